/*
 * Shows a feedback screen that collects a message and an optional phone number and sends them on a
 * background thread. The constructor inflates the views first and then wires the listeners and
 * builds the progress, success, failure and no-network dialogs, so every field exists before any
 * click arrives. Pressing send or retry runs startSendFeedback, which checks the network, strips
 * characters outside the kept Unicode ranges and starts a worker that builds a report, zips logs
 * and uploads them. Results come back as messages to UIHanlder, which replaces the progress dialog
 * with the success or failure dialog.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.NoNetDialog;
import com.drabefen.fastmeetingcloud.util.Feedback;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.NetUtils;
import com.drabefen.fastmeetingcloud.util.StringUtil;
import com.drabefen.fastmeetingcloud.util.SystemUtils;
import com.drabefen.nativeapi.interfaces.UserManager;
import com.wbtech.ums.UmsAgent;

public class FeedbackLayout extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "FeedbackLayout";
    private ImageView btnBack;
    private Button btnSend;
    private EditText edtTxtFeedback;
    private EditText edtTxtPhoneNumber;
    private FeedbackListener feedbackListener;
    private Context context;
    private TextView tvNumber;
    private Feedback feedBack;
    private ProgressDialog progressDialog;
    private UIHanlder hanlder;
    private Dialog feedbackSuccessDialog;
    private Button btnFeedbackOK;
    private Dialog feedbackFailDialog;
    private Button btnTryoutFeedback;
    private Button btnCancel;
    private NoNetDialog noNetDialog;
    /**
     * When true, the worker passes the local user from UserManager into the report; otherwise it
     * passes null. It stays false until setIsInMeeting is called.
     */
    private boolean isInMeeting = false;

    public void setFeedbackListener(FeedbackListener feedbackListener) {
        this.feedbackListener = feedbackListener;
    }

    public FeedbackLayout(Context context) {
        this(context, null);
    }

    /**
     * This is the only constructor that builds anything, since the others delegate here. initView
     * must run before initData, because initData attaches listeners to the views that initView
     * finds.
     */
    public FeedbackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        initData();
    }

    /**
     * defStyleAttr is ignored, so styling comes only from attrs.
     */
    public FeedbackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    /**
     * defStyleAttr and defStyleRes are both dropped.
     */
    public FeedbackLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs);
    }

    private void initView() {
        // Inflating with attachToRoot true makes the inflated children part of this layout, and
        // the returned view is this layout itself.
        View view = LayoutInflater.from(context).inflate(R.layout.view_feedback_layout, this, true);
        btnBack = (ImageView) view.findViewById(R.id.btn_back);
        btnSend = (Button) view.findViewById(R.id.btn_send);
        edtTxtFeedback = (EditText) view.findViewById(R.id.edtTxt_feedback);
        edtTxtPhoneNumber = (EditText) view.findViewById(R.id.edtTxt_phone);
        tvNumber = (TextView) view.findViewById(R.id.tv_number);
    }


    private void initData() {
        btnBack.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        edtTxtFeedback.addTextChangedListener(editTextWatcher);
        feedBack = new Feedback(context);
        progressDialog = new ProgressDialog(context);
        // It is not cancelable, so only a handler message can hide it during an upload.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(context.getString(R.string.sending));
        // The no-argument Handler binds to the looper of the thread that constructs this layout,
        // so handleMessage shows the dialogs on that thread even though the upload runs on a
        // worker.
        hanlder = new UIHanlder();

        // 反馈成功对话框
        feedbackSuccessDialog = new Dialog(context, R.style.inputRoomPasswordDialog);
        feedbackSuccessDialog.setContentView(R.layout.dialog_feedback_success);
        btnFeedbackOK = (Button) feedbackSuccessDialog.findViewById(R.id.btn_ok);
        btnFeedbackOK.setOnClickListener(this);

        //反馈失败对话框
        feedbackFailDialog = new Dialog(context, R.style.inputRoomPasswordDialog);
        feedbackFailDialog.setContentView(R.layout.dialog_feedback_fail);
        btnTryoutFeedback = (Button) feedbackFailDialog.findViewById(R.id.btn_tryout);
        btnCancel = (Button) feedbackFailDialog.findViewById(R.id.btn_cancel);
        btnTryoutFeedback.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // 无网络提示对话框
        noNetDialog = new NoNetDialog(context, R.style.inputRoomPasswordDialog);
        UmsAgent.onEvent(context, "feedback_load");
    }

    @Override
    public void onClick(View view) {
        // One listener serves the layout buttons and the dialog buttons, and it tells them apart
        // by view id.
        if (view.getId() == R.id.btn_back) {
            if (feedbackListener != null) {
                feedbackListener.onBack();
            }
        } else if (view.getId() == R.id.btn_send) {
            UmsAgent.onEvent(context, "feedback_send");
            startSendFeedback();
        } else if (view.getId() == R.id.btn_ok) {
            feedbackSuccessDialog.dismiss();
            if (feedbackListener != null) {
                feedbackListener.onBack();
            }
        } else if (view.getId() == R.id.btn_cancel) {
            feedbackFailDialog.dismiss();
        } else if (view.getId() == R.id.btn_tryout) {
            feedbackFailDialog.dismiss();
            // A retry resends whatever the fields hold now, not the text from the failed attempt.
            startSendFeedback();
        }
    }

    public void setIsInMeeting(boolean isInMeeting) {
        this.isInMeeting = isInMeeting;
    }

    public void clearEditContent() {
        // The guard keeps this a no-op if it is called before initView has found the fields.
        if (edtTxtFeedback != null && edtTxtPhoneNumber != null) {
            edtTxtFeedback.getText().clear();
            edtTxtPhoneNumber.getText().clear();
            edtTxtFeedback.requestFocus();
        }
    }

    private TextWatcher editTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // For example, 12 characters display as "12/400". The 400 is only shown here and is
            // not enforced.
            int length = edtTxtFeedback.length();
            tvNumber.setText(length + "/400");
            // Send is enabled only when StringUtil.isEmptyChat returns false for the current text.
            if (StringUtil.isEmptyChat(s.toString())) {
                btnSend.setEnabled(false);
            } else {
                btnSend.setEnabled(true);
            }
        }
    };

    private void startSendFeedback() {
        // The keyboard is hidden first so that the progress dialog or no-network dialog is not
        // covered by it.
        SystemUtils.hideSoftInput(context, btnSend);
        // 判断无网络
        if (NetUtils.isNetworkAvailable()) {
            progressDialog.show();
            String oldFeedback = edtTxtFeedback.getText().toString();
            // deEmoji returns null for empty text and "" when every character is stripped. Both
            // cases are caught by the isEmpty check in the worker.
            final String feedback = deEmoji(oldFeedback);

            String oldPhoneNumber = edtTxtPhoneNumber.getText().toString();
            // An empty phone field becomes "" rather than the null that deEmoji would return.
            final String phoneNumber = oldPhoneNumber.isEmpty() ? "" : deEmoji(oldPhoneNumber);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // If nothing is left after stripping, the upload fails at once and the user
                    // sees the failure dialog instead of a hanging progress dialog.
                    if (TextUtils.isEmpty(feedback)) {
                        hanlder.sendEmptyMessage(Feedback.MSG_UPLOAD_FAILED);
                        return;
                    }
                    try {
                        // The report is built, then the logs are zipped, then the upload runs.
                        // uploadFTP reports success or failure through the handler itself.
                        feedBack.createFeedbackXML(feedback, phoneNumber, "User Feedback",
                                isInMeeting ? UserManager.getInstance().getLocalUser() : null);
                        feedBack.zipLogFile();
                        feedBack.uploadFTP(hanlder);
                    } catch (Throwable e) {
                        LogUtil.e(TAG, e);
                        hanlder.sendEmptyMessage(Feedback.MSG_UPLOAD_FAILED);
                    }
                }
            }).start();
        } else {
            noNetDialog.show();
        }

    }

    private class UIHanlder extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the failure and success codes change the UI, and the codes 104 and 101 are
            // accepted and ignored.
            if (msg.what == Feedback.MSG_UPLOAD_FAILED) {
                progressDialog.dismiss();
                feedbackFailDialog.show();
            } else if (msg.what == 104) {
            } else if (msg.what == Feedback.MSG_UPLOAD_SUCCESS) {
                progressDialog.dismiss();
                feedbackSuccessDialog.show();
            } else if (msg.what == 101) {
            }
        }
    }

    public interface FeedbackListener {
        void onBack();
    }

    /**
     * 去除表情
     */
    private String deEmoji(String source) {
        // Empty or null input gives null, not "".
        if (TextUtils.isEmpty(source)) {
            return null;
        } else {
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < source.length(); i++) {
                char codePoint = source.charAt(i);
                // The check runs on single UTF-16 chars. A character stored as a surrogate pair,
                // such as many emoji, loses both halves because 0xD800–0xDFFF lies in no kept
                // range, so "a😀b" becomes "ab".
                if (isNoEmoji(codePoint)) {
                    buf.append(codePoint);
                }
            }
            return buf.toString();
        }
    }

    private boolean isNoEmoji(char codePoint) {
        // The chars kept are 0x0, tab, line feed, carriage return, 0x20–0xD7FF and 0xE000–0xFFFD.
        // Other control characters, surrogates, 0xFFFE and 0xFFFF are dropped.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of the back key is consumed and forwarded; repeats from a held key
        // fall through to super. The key is consumed even when no listener is set.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (feedbackListener != null) {
                feedbackListener.onBack();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
