/*
 * Shows a full-screen user search dialog that collects a keyword and lists matching users, but
 * does no searching itself. Tapping the search icon hides the keyboard and hands the typed text to
 * the registered ISearchClickListener. The caller then pushes results back through
 * refreshSearchUserList or showMatchEmptyToast. The constructor sets the layout before binding
 * views and listeners. The soft keyboard opens shortly after show and closes on dismiss or when
 * the window loses focus.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.UserListAdapter;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.util.SystemUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.model.user.BaseUser;

import java.util.ArrayList;

public class UserSearchDialog extends FullScreenWithStatusBarDialog implements View.OnClickListener {

    /**
     * The adapter starts with an empty list and is reused for every search; new results replace
     * its data rather than creating a new adapter.
     */
    private UserListAdapter searchedAdapter;

    ImageView backImageView;
    EditText searchKeywordEditText;
    ImageView searchImageView;
    ListView userListView;
    RelativeLayout navToolbar;

    public UserSearchDialog(Context context) {
        super(context, R.style.dialog_screen_with_status_bar_color_accent_white_style);
        // Must run before initViews, otherwise the findViewById calls there find no views and the
        // later setAdapter and setOnClickListener calls fail.
        setContentView(R.layout.dialog_user_search);
        initViews();
        initValues();
        initListener();

    }

    @Override
    protected void initViews() {
        backImageView = (ImageView) findViewById(R.id.back_imageview);
        searchKeywordEditText = (EditText) findViewById(R.id.search_keyword_edittext);
        searchImageView = (ImageView) findViewById(R.id.right_one_imageview);
        userListView = (ListView) findViewById(R.id.attend_listview);
        navToolbar = (RelativeLayout) findViewById(R.id.nav_toolbar);

        searchedAdapter = new UserListAdapter(getContext(), new ArrayList<BaseUser>());
        userListView.setAdapter(searchedAdapter);
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initListener() {
        searchImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_imageview) {
            dismiss();
        } else if (id == R.id.right_one_imageview) {
            SystemUtils.hideSoftInput(getContext(), searchImageView);
            // With no listener registered, a tap only hides the keyboard. The keyword is passed
            // exactly as typed, untrimmed and possibly empty, so filtering empty input is left to
            // the listener.
            if (searchClickListener != null) {
                searchClickListener.onSearchClick(searchKeywordEditText.getText().toString());
            }

        }
    }

    @Override
    public void show() {
        super.show();
        delayShowSoftInputAfterShow();
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before super.dismiss, while the edit text is still attached to
        // the dialog window.
        SystemUtils.hideSoftInput(getContext(), searchKeywordEditText);
        super.dismiss();
    }

    /**
     * Reads the orientation at call time and is not called anywhere in this class, so the caller
     * must invoke it, for example after a rotation. getDimension returns a float that the cast
     * truncates, so 56.7 px becomes 56.
     */
    public void setToolBarHeight() {
        if (ScreenUtils.isPortrait(getContext())) {
            ViewGroup.LayoutParams layoutParams = navToolbar.getLayoutParams();
            layoutParams.height = (int) getContext().getResources().getDimension(R.dimen.toolbarHeight);
            navToolbar.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = navToolbar.getLayoutParams();
            layoutParams.height = (int) getContext().getResources().getDimension(R.dimen.toolbarHeightLand);
            navToolbar.setLayoutParams(layoutParams);
        }
    }



    public void setSearchUserItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        userListView.setOnItemClickListener(onItemClickListener);
    }


    private ISearchClickListener searchClickListener;

    public void setSearchClickListener(ISearchClickListener searchClickListener) {
        this.searchClickListener = searchClickListener;
    }

    public interface ISearchClickListener {
        void onSearchClick(String keyword);
    }

    /**
     * Replaces the adapter's current results with the given list instead of appending to them.
     */
    public void refreshSearchUserList(ArrayList<BaseUser> searchedUser) {
        searchedAdapter.updateDataAndNotifyDataChanged(searchedUser);
    }


    public void showMatchEmptyToast() {
        ToastUtils.shortToast(R.string.search_user_unfit);
    }

    private void delayShowSoftInputAfterShow() {
        // The Handler binds to the calling thread's Looper, and the 200 ms delay makes the
        // keyboard request after show has returned and the window is attaching.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SystemUtils.showSoftInput(getContext(), searchKeywordEditText);
            }
        }, 200);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only losing focus is handled, so regaining focus does not reopen the keyboard.
        if (!hasFocus) {
            SystemUtils.hideSoftInput(getContext(), searchKeywordEditText);
        }
    }
}
