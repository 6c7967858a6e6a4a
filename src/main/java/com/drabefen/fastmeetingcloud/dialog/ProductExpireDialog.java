/*
 * A non-cancelable alert with a message and two buttons. One button dials the number in the
 * buyPhoneNumber string through UiHelper and closes the alert; the other only closes it. The
 * layout is inflated in the constructor, so setContent works before show(). show() then installs
 * the inflated view as the window content.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.util.UiHelper;

public class ProductExpireDialog extends AlertDialog implements View.OnClickListener {
    private Context context;
    private View dialogView;
    private TextView tvContent;
    private Button btnCall;
    private Button btnKnow;

    public ProductExpireDialog(Context context) {
        super(context);
        this.context = context;
        // The views are built here rather than in onCreate, so tvContent already exists when
        // setContent is called before show().
        initView();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Inflated with no parent because show() later sets it directly as the window's content
        // view.
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_product_expires, null);
        tvContent = (TextView) dialogView.findViewById(R.id.tv_content);
        btnCall = (Button) dialogView.findViewById(R.id.btn_call);
        btnKnow = (Button) dialogView.findViewById(R.id.btn_know);
    }

    /**
     * 设置对话框的数据
     */
    private void initData() {
        btnCall.setOnClickListener(this);
        btnKnow.setOnClickListener(this);

        // 不可以通过取消事件取消(点击对话框外部或后退键)
        setCancelable(false);
    }

    /**
     * 设置控件的点击事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_call) {
            //拨打联系电话
            String phoneNumber = context.getString(R.string.buyPhoneNumber);
            // The dialer is opened before dismissing; the alert closes in either case.
            UiHelper.turnToPhone(context, phoneNumber);
            dismiss();
        } else if (id == R.id.btn_know) {
            dismiss();
        }
    }

    /**
     * 设置对话框的提示内容，为空时不设置
     */
    public void setContent(String content) {
        // Empty or null content keeps whatever text the layout defines.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        tvContent.setText(content);
    }

    /**
     * 显示Dialog对话框
     */
    @Override
    public void show() {
        super.show();
        if (dialogView == null) {
            return;
        }
        Window window = getWindow();
        //必须要先show()才能设置ContentView()
        window.setContentView(dialogView);
    }
}
