package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;

/**
 * Title bar with a back button on the left and a centred title (About / Setting screens).
 */
public class BackToolBar extends RelativeLayout implements View.OnClickListener {

    private ImageView backImageView;

    private TextView titleTextView;

    private BackListener backListener;

    public BackToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_back_toolbar, this, true);
        backImageView = (ImageView) findViewById(R.id.back_imageview);
        titleTextView = (TextView) findViewById(R.id.title_textview);
        backImageView.setOnClickListener(this);
        // a wrap_content bar is as high as a toolbar of the current orientation
        setMinimumHeight(getToolBarHeight());
    }

    public void setTitleTextView(String title) {
        titleTextView.setText(title);
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    /**
     * Sets the height of the bar to the toolbar height of the current orientation.
     */
    public void setToolBarHeight() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = getToolBarHeight();
        setLayoutParams(layoutParams);
    }

    private int getToolBarHeight() {
        int dimenId = ScreenUtils.isPortrait(getContext()) ? R.dimen.toolbarHeight : R.dimen.toolbarHeightLand;
        return (int) getResources().getDimension(dimenId);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_imageview && backListener != null) {
            backListener.onBack();
        }
    }

    /**
     * Back button of the bar was pressed.
     */
    public interface BackListener {
        void onBack();
    }
}
