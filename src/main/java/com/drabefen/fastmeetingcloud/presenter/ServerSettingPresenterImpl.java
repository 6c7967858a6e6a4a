/*
 * Backs a server settings screen where the user either enters a custom server address and port or
 * falls back to the default server. start and onSwitchClick fill empty fields from the first saved
 * server record. onBack validates and saves a custom server, then requests the entrance config,
 * whose result comes back through the handler; otherwise it switches to the default server.
 * Deleting a history entry clears any field that matches it and then refreshes or hides the list.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.contract.IServerSettingContract;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigCenterCallBack;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigModel;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.model.login.ServerParam;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.StringUtil;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.model.ConfigChannelModel;
import com.drabefen.manager.model.EntranceConfigModel;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import java.util.List;

public class ServerSettingPresenterImpl implements IServerSettingContract.IServerSettingPresenter {
    /**
     * Message code given to ConfigCenterCallBack so the handler can recognize the entrance-config
     * result.
     */
    public final static int HANDLER_MSG_CONFIG_CENTER = 1;
    private IServerSettingContract.IServerSettingView serverSettingView;
    private ServerManager serverManager;

    public ServerSettingPresenterImpl(IServerSettingContract.IServerSettingView serverSettingView) {
        this.serverSettingView = serverSettingView;
        // The presenter registers itself with the view, so the view must be ready to accept it
        // during construction.
        serverSettingView.setPresenter(this);
        serverManager = ServerManager.getInstance();
    }

    @Override
    public void start() {
        boolean isUserSetServer = serverManager.isUserServerSetting();
        // An empty address and the port "1089" both count as unset, so both fields take the first
        // saved record; with no saved records the fields are left untouched.
        setAddressAndPortByFirstRecord("", "1089");
        serverSettingView.setServerSwitchButtonState(isUserSetServer);
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onBack(boolean isChecked) {
        // The switch state is stored before the input is checked, so it is kept even when the
        // early return below leaves the screen open.
        serverManager.setIsUserSetServer(isChecked);
        if (isChecked) {
            String newAddress = serverSettingView.getCurAddress();
            String newPort = serverSettingView.getCurPort();
            if (StringUtil.isLegalServerAddress(newAddress)
                    && StringUtil.isLegalServerPort(newPort)) {
                serverManager.saveServerToGlobalAndLocal(newAddress, newPort);
                // The result arrives later on the handler, tagged with HANDLER_MSG_CONFIG_CENTER.
                EntranceConfigModel.getInstance().requestEntranceConfig(new ConfigCenterCallBack(handler, HANDLER_MSG_CONFIG_CENTER));
            } else {
                serverSettingView.showServerSettingIllegal();
                // Returning here skips the refresh and quit steps, so the user stays on the screen
                // to correct the input.
                return;
            }
        } else {
            serverManager.setCurDefaultFmServer();
        }
        // This runs after either a valid custom server or the default choice, before the screen
        // closes.
        ConfigModel.getInstance().freshFeatureVersion();
        ConfigChannelModel.getInstance().clear();
        serverSettingView.quitServerSetting();
    }

    @Override
    public void onSpinnerClick() {
        List<ServerParam> serverParams = serverManager.getSavedServers();
        if (serverParams.size() == 0) {
            serverSettingView.showServerHistoryListEmpty();
        } else {
            serverSettingView.showServerList(serverParams);
        }
    }

    @Override
    public void onSwitchClick(boolean isChecked) {
        if (isChecked) {
            serverSettingView.setServerInputAndSoftInputEnable();
            // The current field values are passed as defaults, so a typed port such as 2000 is
            // kept, while an empty port or "1089" is replaced by the saved one.
            setAddressAndPortByFirstRecord(
                    serverSettingView.getCurAddress(), serverSettingView.getCurPort());
        } else {
            serverSettingView.setServerInputAndSoftInputDisable();
        }
    }

    @Override
    public void onServerListDeleteClick(ServerParam server) {
        serverManager.deleteSavedServer(server);
        resetAddressAndPortIfDeleted(server);
        refreshOrDismissServerList();
    }

    private void refreshOrDismissServerList() {
        List<ServerParam> deletedServerList = serverManager.getSavedServers();
        if (deletedServerList.size() == 0) {
            serverSettingView.hideServerList();
        } else {
            serverSettingView.showServerList(deletedServerList);
        }
    }

    private void resetAddressAndPortIfDeleted(ServerParam deletedServer) {
        // The address is compared ignoring case and the port exactly, and each field is reset on
        // its own; deleting hostA:1089 while the fields show hostA and 2000 clears only the
        // address.
        if (deletedServer.mServerAddress.equalsIgnoreCase(serverSettingView.getCurAddress())) {
            serverSettingView.setServerAddress("");
        }
        if (deletedServer.mServerPort.equals(serverSettingView.getCurPort())) {
            serverSettingView.setServerPort("1089");
        }
    }

    private void setAddressAndPortByFirstRecord(String defaultAddress, String defaultPort) {
        List<ServerParam> serverParams = serverManager.getSavedServers();
        // Only the first saved record is used.
        if (serverParams.size() != 0) {
            if (TextUtils.isEmpty(defaultAddress)) {
                serverSettingView.setServerAddress(serverParams.get(0).mServerAddress);
            }
            if (TextUtils.isEmpty(defaultPort) || "1089".equals(defaultPort)) {
                serverSettingView.setServerPort(serverParams.get(0).mServerPort);
            }
        }
    }

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that builds the
     * presenter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_MSG_CONFIG_CENTER:
                    Bundle data = msg.getData();
                    // A message without a bundle is ignored.
                    if (data == null) return;
                    if (data.getBoolean("isSuccess")) {
                        String serverType = data.getString("server");
                        // 设置成公有云服务器
                        if ("public".equals(serverType)) {
                            // Only when the current server is not the default server is the last
                            // address from the cached login info registered as a public cloud
                            // server.
                            if (!ServerManager.getInstance().isCurFMServer()) {// 当前非 默认fm服
                                LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
                                ServerConfig.addPublicCloudServer(HstApplication.getContext(), loginParam.lastServerAddr);
                            }
                        }
                    }
                    break;
            }
        }
    };
}
