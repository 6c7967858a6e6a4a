/*
 * Handles actions from the shared document list: closing the list by posting a hide event, and
 * opening an entry. An entry missing from DocManager's full list produces a not-found toast and a
 * full adapter refresh. A file closes the list and posts a request to open a whiteboard with its
 * id. Any other type, such as a directory, reloads the adapter with that entry's id.
 */
package com.drabefen.fastmeetingcloud.presenter;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.IFileListContract;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.share.DocManager;
import com.drabefen.nativeapi.adaptor.FileListItem;

import org.greenrobot.eventbus.EventBus;

public class FileListPresenterImpl implements IFileListContract.IFileListPresenter {
    IFileListContract.IFileListView fileListContractView;

    public FileListPresenterImpl(IFileListContract.IFileListView fileListContractView) {
        this.fileListContractView = fileListContractView;
        // start has an empty body, so calling it before setPresenter has no effect.
        start();
        fileListContractView.setPresenter(this);
    }


    @Override
    public void start() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void exitFileList() {
        BaseDto baseDto = new BaseDto(BaseDto.MEETINGACTIVITY_HIDE_SHARE_POP_FRAGMENT);
        EventBus.getDefault().post(baseDto);
    }

    @Override
    public void openFile(FileListItem fileListItem) {
        if(fileListItem == null) {
            return;
        }
        // The containment check relies on how FileListItem defines equality against the items
        // DocManager currently holds.
        if(!DocManager.getTotalFileList().contains(fileListItem)) {
            // 0: 目录
            if(fileListItem.fileType == DocManager.FILE_TYPE_DIR) {
                ToastUtils.shortToast(HstApplication.getContext(), R.string.wb_directory_not_exit);
            } else {
                ToastUtils.shortToast(HstApplication.getContext(), R.string.wb_file_not_exit);
            }
            //数据错乱，刷新adapter
            fileListContractView.updateAdapter(null);
           return;
        }
        // 2: 文件
        if(fileListItem.fileType == DocManager.FILE_TYPE_FILE) {
            // The list is hidden before OPEN_WHITE_BOARD is posted, so subscribers receive the two
            // events in that order.
            exitFileList();
            BaseDto baseDto = new BaseDto(BaseDto.OPEN_WHITE_BOARD);
            baseDto.setStringValue(fileListItem.guidFile);
            EventBus.getDefault().post(baseDto);
        } else {
            // The directory's id goes to the view in place of null, which asks for a plain
            // refresh.
            fileListContractView.updateAdapter(fileListItem.guidFile);
        }
    }
}
