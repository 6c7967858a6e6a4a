package com.drabefen.fastmeetingcloud.contract;

/**
 * MVP contract of the meeting connection state (network changes, reconnecting, kicked, closed).
 */
public interface ConnectStateContract {

    interface IConnectStatePresenter {
        void start();

        void onStop();

        void onDestroy();

        /**
         * @param dontShowAgain true when the user asked not to be told about mobile data again
         */
        void setMobileNetTipsShowFlag(boolean dontShowAgain);
    }

    interface IConnectStateView {
        void setPresenter(IConnectStatePresenter presenter);

        void showMobileNetTips();

        /**
         * Hides the mobile data tips.
         *
         * @return whether receiving video is enabled
         */
        boolean hideMobileNetTips();

        void showChangeNeverReceiveTip();

        void showConnectedWifiReceiveVideoToast();

        void showSessionReconnecting();

        void showSessionReconnectedToast();

        void showNetworkDisable();

        void showRoomClosed();

        void showKicked(long kickUserId);
    }
}
