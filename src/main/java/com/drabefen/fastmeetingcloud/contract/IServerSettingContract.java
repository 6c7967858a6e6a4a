/*
 * Pairs a server-setting presenter with its view. The presenter handles back with the switch
 * state, the history dropdown, the switch, and deleting a ServerParam entry. The view sets and
 * reads the address and port, shows or hides the history list or its empty state, reports invalid
 * input, enables or disables input and the soft keyboard, and quits.
 */
package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.fastmeetingcloud.model.login.ServerParam;

import java.util.List;

/**
 * MVP contract of the private server setting screen.
 */
public interface IServerSettingContract {

    interface IServerSettingPresenter {
        void start();

        void onStop();

        void onBack(boolean isChecked);

        void onSpinnerClick();

        void onSwitchClick(boolean isChecked);

        void onServerListDeleteClick(ServerParam server);
    }

    interface IServerSettingView {
        void setPresenter(IServerSettingPresenter presenter);

        void setServerSwitchButtonState(boolean isCheck);

        void setServerAddress(String address);

        void setServerPort(String port);

        String getCurAddress();

        String getCurPort();

        void quitServerSetting();

        void showServerList(List<ServerParam> list);

        void hideServerList();

        void showServerHistoryListEmpty();

        void showServerSettingIllegal();

        void setServerInputAndSoftInputDisable();

        void setServerInputAndSoftInputEnable();
    }
}
