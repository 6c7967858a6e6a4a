/*
 * Pairs a file-list presenter, which opens a FileListItem or leaves the list, with a view that
 * refreshes its adapter for the current document index and shows toasts.
 */
package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.nativeapi.adaptor.FileListItem;

/**
 * MVP contract of the shared document (file) list.
 */
public interface IFileListContract {

    interface IFileListPresenter {
        void start();

        void onStop();

        void exitFileList();

        void openFile(FileListItem fileListItem);
    }

    interface IFileListView {
        void setPresenter(IFileListPresenter presenter);

        void updateAdapter(String curDocIndex);

        void showToast(String msg);
    }
}
