/*
 * A document browser for the meeting's shared files that shows one folder of DocManager's tree at
 * a time. currentDirGuid holds the folder on screen, and updateAdapter reloads the adapter from
 * DocManager for that folder. The back button climbs to the parent folder, or asks the presenter
 * to exit when already at the top. Showing the fragment again always resets to the root folder.
 * Tapping an entry passes it to the presenter, which may call updateAdapter with another folder.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.FileListAdapter;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.IFileListContract;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.share.DocManager;
import com.drabefen.nativeapi.adaptor.FileListItem;

public class FileListFragment extends BaseFragment implements IFileListContract.IFileListView, View.OnClickListener, AdapterView.OnItemClickListener {
    //关闭
    Button closeButton;
    //后退
    Button backButton;
    //列表
    ListView docsListView;
    //标题
    TextView titleTextView;
    //标题栏高度占位
    Toolbar fileListToolbar;

    private FileListAdapter listAdapter;
    private IFileListContract.IFileListPresenter fileListPresenter;
    /**
     * Starts at the root guid and is set again in initAdapter; it changes only in updateAdapter
     * with a non-null guid.
     */
    private String currentDirGuid = DocManager.getRootDirGuid();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        initValues();
        initListeners();
        return view;
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_file_list, null);
    }

    @Override
    protected void initViews(View view) {
        backButton = view.findViewById(R.id.file_list_back_btn);
        closeButton = view.findViewById(R.id.file_list_close_btn);
        docsListView = view.findViewById(R.id.file_list);
        titleTextView = view.findViewById(R.id.file_list_title_tv);
        fileListToolbar = view.findViewById(R.id.file_list_toolbar);
    }

    @Override
    protected void initValues() {
        initAdapter();
        docsListView.setAdapter(listAdapter);
        // The toolbar height is set at creation only on phones, but onConfigurationChanged adjusts
        // it on any device.
        if (ScreenUtils.isPhone()) {
            setToolBarHeight();
        }
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        docsListView.setOnItemClickListener(this);
    }

    private void initAdapter() {
        DocManager.getCurDocList(DocManager.ROOT_DIR_PARENT_GUID);
        currentDirGuid = DocManager.getRootDirGuid();
        listAdapter = new FileListAdapter(getActivity(), DocManager.getCurDocList(currentDirGuid));
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.file_list_back_btn) {
            // Going back moves up only when the current folder is neither the root nor the root's
            // parent marker; otherwise it closes the list.
            if (currentDirGuid != null && !currentDirGuid.equals(DocManager.getRootDirGuid()) && !currentDirGuid.equals(DocManager.ROOT_DIR_PARENT_GUID)) {
                // The parent comes from the folder's own item; if DocManager no longer knows the
                // item, the view falls back to the root.
                if (DocManager.getFileListItem(currentDirGuid) != null) {
                    updateAdapter(DocManager.getFileListItem(currentDirGuid).guidParent);
                } else {
                    updateAdapter(DocManager.getRootDirGuid());
                }

            } else {
                fileListPresenter.exitFileList();
            }

        } else if (i == R.id.file_list_close_btn) {
            fileListPresenter.exitFileList();

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            // Each time the view is shown it returns to the root folder.
            updateAdapter(DocManager.getRootDirGuid());
            // Scrolls to the top only when the reloaded list has entries; with null or empty data
            // it stops after the reload.
            if(listAdapter.getAdapterData() == null || listAdapter.getAdapterData().size() <= 0){
                return;
            }
            docsListView.setSelection(0);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setToolBarHeight();
    }

    private void setToolBarHeight() {
        if (ScreenUtils.isPortrait(getContext())) {
            ViewGroup.LayoutParams layoutParams = fileListToolbar.getLayoutParams();
            layoutParams.height = (int) getResources().getDimension(R.dimen.toolbarHeight);
            fileListToolbar.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = fileListToolbar.getLayoutParams();
            layoutParams.height = (int) getResources().getDimension(R.dimen.toolbarHeightLand);
            fileListToolbar.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter data directly, which holds because the list has no
        // header rows.
        FileListItem item = listAdapter.getAdapterData().get(position);
        fileListPresenter.openFile(item);
    }

    @Override
    public void setPresenter(final IFileListContract.IFileListPresenter presenter) {
        fileListPresenter = presenter;
    }

    @Override
    public void updateAdapter(String curDocIndex) {
        // A null guid keeps the current folder, but the list is still reloaded from DocManager, so
        // a null call acts as a refresh.
        if (curDocIndex != null) {
            currentDirGuid = curDocIndex;
        }
        listAdapter.updateDataAndNotifyDataChanged(DocManager.getCurDocList(currentDirGuid));
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.shortToast(getActivity(), msg);
    }
}
