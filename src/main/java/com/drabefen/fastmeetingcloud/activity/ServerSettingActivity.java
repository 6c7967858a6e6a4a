/*
 * Screen for choosing a custom server address and port. It acts as the view half of a presenter
 * pair: the activity shows state and forwards user actions, and the presenter decides what to
 * show. A switch turns custom input on or off. Switch changes, back actions and spinner taps go to
 * the presenter, which answers through the view methods below. The spinner opens a popup of stored
 * servers that is built on first use; tapping an item fills both fields directly, and tapping
 * delete goes back to the presenter. The views must exist before the presenter starts, and
 * listeners are attached only after that.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.contract.IServerSettingContract;
import com.drabefen.fastmeetingcloud.model.login.ServerParam;
import com.drabefen.fastmeetingcloud.presenter.ServerSettingPresenterImpl;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.util.SystemUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.UiHelper;
import com.drabefen.fastmeetingcloud.view.ServerListPopWindow;

import java.util.List;

public class ServerSettingActivity extends BaseActivity implements IServerSettingContract.IServerSettingView,
        View.OnClickListener {

    ImageView backImageView;
    TextView titleTextView;
    SwitchCompat serverSettingSwitch;
    TextInputEditText serverAddressEditText;
    TextInputEditText serverPortEditText;
    RelativeLayout serverInputContainer;
    ImageView spinnerImageView;
    TextInputLayout serverAddressLayout;
    TextInputLayout serverPortLayout;

    private IServerSettingContract.IServerSettingPresenter presenter;

    private ServerListPopWindow serverListPopWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setScreenOrientation(this, R.layout.activity_server_setting);
        // The new presenter is not stored here. The field is only assigned in setPresenter, so
        // this constructor must hand itself back through that method before presenter.start()
        // runs.
        new ServerSettingPresenterImpl(this);
        initViews();
        // Runs after initViews, so any view callbacks the presenter makes during start find their
        // widgets. It runs before initListeners, so switch changes made during start do not reach
        // onSwitchClick.
        presenter.start();
        initValues();
        initListeners();
    }

    @Override
    protected void initViews() {
        backImageView = (ImageView) findViewById(R.id.back_imageview);
        titleTextView = (TextView) findViewById(R.id.title_textview);
        serverSettingSwitch = (SwitchCompat) findViewById(R.id.server_setting_switch);
        serverAddressEditText = (TextInputEditText) findViewById(R.id.server_address_edittext);
        serverPortEditText = (TextInputEditText) findViewById(R.id.server_port_edittext);
        serverInputContainer = (RelativeLayout) findViewById(R.id.server_input_container);
        spinnerImageView = (ImageView) findViewById(R.id.spinner_imageview);
        serverAddressLayout = (TextInputLayout) findViewById(R.id.server_address_layout);
        serverPortLayout = (TextInputLayout) findViewById(R.id.server_port_layout);

        titleTextView.setText(R.string.setting_server_title);
        // The switch is read before the presenter has set it, so the fields start disabled
        // whenever the layout's initial switch state is unchecked.
        if (!serverSettingSwitch.isChecked()) {
            setServerPortDisable();
            setServerAddressDisable();
            spinnerImageView.setEnabled(false);
        }

    }

    @Override
    protected void initValues() { }

    @Override
    protected void initListeners() {
        setSwitchCheckedChangeListener();
        spinnerImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        serverAddressEditText.setOnFocusChangeListener(focusChangeListener);
        serverPortEditText.setOnFocusChangeListener(focusChangeListener);
    }

    /**
     * Fires both when a field gains and when it loses focus, and casts the view to EditText, so it
     * must only be attached to EditText fields.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            UiHelper.setEditTextSelectionToEnd((EditText) view);
        }
    };

    @Override
    public void setPresenter(IServerSettingContract.IServerSettingPresenter serverSettingPresenter) {
        this.presenter = serverSettingPresenter;
    }

    @Override
    public void setServerSwitchButtonState(boolean isCheck) {
        // Only touches the switch when the state differs. Once listeners are attached, a change
        // made here also triggers onSwitchClick.
        if (serverSettingSwitch.isChecked() != isCheck) {
            serverSettingSwitch.setChecked(isCheck);
        }
    }

    @Override
    public void setServerAddress(String address) {
        serverAddressEditText.setText(address);
        // Moves the cursor after the new text only while the field has focus. The length call
        // needs a non-null address.
        if (serverAddressEditText.isFocused()) {
            serverAddressEditText.setSelection(address.length());
        }
    }

    @Override
    public void setServerPort(String port) {
        serverPortEditText.setText(port);
    }

    @Override
    public void quitServerSetting() {
        // The keyboard is hidden before finishing, and the transition is set right after finish so
        // it applies to this exit.
        SystemUtils.hideSoftInput(this, serverAddressEditText);
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }

    @Override
    public void showServerList(List<ServerParam> list) {
        SystemUtils.hideSoftInput(this, serverAddressEditText);
        // The popup is created on first use and reused afterwards. The keyboard is hidden before
        // the list is shown.
        getServerListPopWindow().showAtTopLeftWithTargetView(list);
    }

    @Override
    public void hideServerList() {
        // The null check covers the case where the list was never opened.
        if (serverListPopWindow != null && serverListPopWindow.isShowing()) {
            serverListPopWindow.dismiss();
        }
    }

    @Override
    public void showServerSettingIllegal() {
        ToastUtils.shortToast(R.string.server_setting_illegal);
    }

    @Override
    public void setServerInputAndSoftInputDisable() {
        setServerAddressDisable();
        setServerPortDisable();
        spinnerImageView.setEnabled(false);
        SystemUtils.hideSoftInput(this, serverAddressEditText);
    }

    @Override
    public void setServerInputAndSoftInputEnable() {
        serverAddressEditText.setEnabled(true);
        serverPortEditText.setEnabled(true);
        spinnerImageView.setEnabled(true);
        // Turning touch focus back on undoes setServerAddressDisable and setServerPortDisable.
        // Focus goes to the address field before the keyboard is shown for it.
        serverAddressEditText.setFocusableInTouchMode(true);
        serverPortEditText.setFocusableInTouchMode(true);
        serverAddressEditText.requestFocus();
        SystemUtils.showSoftInput(this, serverAddressEditText);
    }

    @Override
    public String getCurAddress() {
        // Returns the raw text, with no trimming or checks; validation is left to the caller.
        return serverAddressEditText.getText().toString();
    }

    @Override
    public String getCurPort() {
        return serverPortEditText.getText().toString();
    }

    @Override
    public void showServerHistoryListEmpty() {
        ToastUtils.shortToast(R.string.no_server_history_list_empty);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.spinner_imageview:
                presenter.onSpinnerClick();
                break;
            case R.id.back_imageview:
                onBack();
                break;
            // Clicks on any other view are ignored.
            default:

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back key follows the same path as the back arrow, so the presenter decides
        // whether the screen closes.
        onBack();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a popup that is still open before the activity is destroyed.
        hideServerList();
        super.onDestroy();
    }

    private void setServerAddressDisable() {
        serverAddressEditText.setEnabled(false);
        // Disabling alone does not stop touch focus, so focusable-in-touch-mode is also turned off
        // and focus is cleared from the surrounding layout.
        serverAddressEditText.setFocusableInTouchMode(false);
        serverAddressLayout.clearFocus();
    }

    private void setServerPortDisable() {
        serverPortEditText.setEnabled(false);
        serverPortEditText.setFocusableInTouchMode(false);
        serverPortLayout.clearFocus();
    }

    private void onBack() {
        // Sends the current switch state to the presenter; nothing here finishes the activity.
        presenter.onBack(serverSettingSwitch.isChecked());
    }

    private void setSwitchCheckedChangeListener() {
        serverSettingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Fires for user toggles and also for setChecked calls made after listeners are
                // attached.
                presenter.onSwitchClick(isChecked);
            }
        });
    }

    private ServerListPopWindow getServerListPopWindow() {
        if (serverListPopWindow == null) {
            // Anchored to the address layout; the click listener is set once, at creation.
            serverListPopWindow = new ServerListPopWindow(this, serverAddressLayout);
            serverListPopWindow.setServerListItemClickListener(new ServerListListener());
        }

        return serverListPopWindow;
    }

    private class ServerListListener implements ServerListPopWindow.ServerListClickListener {

        @Override
        public void onServerListItemClick(String address, String port) {
            // Picking a stored server fills both fields locally without a presenter call; only
            // deletions go back to the presenter.
            serverAddressEditText.setText(address);
            serverPortEditText.setText(port);
            UiHelper.setEditTextSelectionToEnd(serverAddressEditText);
        }

        @Override
        public void onDeleteButtonClick(ServerParam serverParam) {
            presenter.onServerListDeleteClick(serverParam);
        }
    }
}
