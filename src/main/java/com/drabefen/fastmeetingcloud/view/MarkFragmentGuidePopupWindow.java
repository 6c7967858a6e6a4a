/*
 * A full-screen guide overlay for marking that closes when the finger lifts. The constructor
 * inflates the guide layout and sets it as the content before the init steps run, because each
 * step reads rootView. initViews binds the tip text and hand image and sizes the window.
 * initListeners attaches the touch handler that dismisses the overlay. changeGuideImage chooses
 * the hand picture for the current orientation, and this class never calls it on its own.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BasePopWindow;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;

public class MarkFragmentGuidePopupWindow extends BasePopWindow implements View.OnTouchListener {
    TextView guideTip;
    ImageView guideHand;

    private View rootView;
    private Context context;

    public MarkFragmentGuidePopupWindow(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.guide_mark_fragment, null);
        setContentView(rootView);
        initViews();
        initValues();
        initListeners();
    }

    @Override
    protected void initViews(Object... values) {
        guideTip = (TextView) rootView.findViewById(R.id.mark_guide_tip);
        guideHand = (ImageView) rootView.findViewById(R.id.mark_guide_hand);
        // MATCH_PARENT in both directions makes the overlay cover the whole screen, so any tap
        // lands on rootView and reaches onTouch.
        initWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
    }

    @Override
    protected void initValues(Object... values) {

    }

    @Override
    protected void initListeners(Object... values) {
        rootView.setOnTouchListener(this);
    }

    /**
     * Reads the orientation at call time, so a caller must invoke this again after a rotation to
     * get the port or land drawable.
     */
    public void changeGuideImage() {
        if (ScreenUtils.isPortrait(context)) {
            guideHand.setImageResource(R.drawable.mark_guide_port);
        } else {
            guideHand.setImageResource(R.drawable.mark_guide_land);
        }
    }

    /**
     * Returns true for every action, including ACTION_DOWN. Without consuming the down event this
     * listener would never get the ACTION_UP that dismisses the overlay.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_UP:
                dismiss();
                break;

            default:
                break;
        }
        return true;
    }

}
