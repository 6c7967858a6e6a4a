/*
 * Shows the screen-sending controls, a stop button and a clickable container, and passes their
 * clicks and any activity results to the presenter, which decides what to do. The presenter has to
 * be injected through setPresenter before the view is created, because view setup starts it. Both
 * quitRoom and onDestroyView call the presenter's onStop, so it can run twice in one session.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.IShareVncSendContract;

public class ShareVncSendFragment extends BaseFragment  implements View.OnClickListener, IShareVncSendContract.IShareVncSendView {
    Button vncStopButton;
    LinearLayout containerLl;

    private IShareVncSendContract.IShareVncSendPresenter shareVncSendPresenter;
    public ShareVncSendFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound before the presenter starts and before listeners are attached, because
        // initListeners uses the bound button and container.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        initValues();
        initListeners();
        return view;

    }

    @Override
    protected void initViews(View view) {
        vncStopButton = view.findViewById(R.id.vnc_stop_button);
        containerLl = view.findViewById(R.id.container_ll);
    }

    @Override
    protected void initValues() {
        shareVncSendPresenter.start();
    }



    @Override
    protected void initListeners() {
        vncStopButton.setOnClickListener(this);
        // Marking the container clickable lets taps on it be consumed here and passed to the
        // presenter, rather than reaching views behind it.
        containerLl.setClickable(true);
        containerLl.setOnClickListener(this);
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_share_vnc_send,null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started from this fragment go to the presenter, which matches them
        // by request code.
        shareVncSendPresenter.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onClick(View view) {
        // Both the stop button and the container send their clicks here, so the presenter tells
        // them apart by the view passed in.
        shareVncSendPresenter.onClick(view);
    }

    public void quitRoom(){
        shareVncSendPresenter.onStop();
    }


    @Override
    public void onDestroyView() {
        // The presenter is stopped before the base class tears down the view.
        shareVncSendPresenter.onStop();
        super.onDestroyView();
    }


    @Override
    public void setPresenter(IShareVncSendContract.IShareVncSendPresenter share) {
        shareVncSendPresenter = share;
    }
}
