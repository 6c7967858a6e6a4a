package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.util.DensityUtil;

import java.util.Arrays;

/**
 * Small red badge (e.g. the unread message count) laid over a target view: the target is moved
 * into a FrameLayout that takes its place in the parent, and the badge is the second child of it.
 * The badge is hidden until show() is called; its text is set with setText().
 */
public class BadgeView extends TextView {

    /**
     * At the top edge, centred over the right end of the target's centred content (its top
     * icon, or its text when it has no top icon).
     */
    public static final int POSITION_TOP_CENTER_RIGHT = 6;

    private static final int BADGE_COLOR = Color.parseColor("#CCFF0000");

    private final TextView target;

    private int badgePosition;

    public BadgeView(Context context, TextView target) {
        super(context);
        this.target = target;

        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        int padding = DensityUtil.dip2px(context, 4);
        setPadding(padding, 0, padding, 0);
        setMinWidth(DensityUtil.dip2px(context, 16));
        setBackground(createBackground(DensityUtil.dip2px(context, 8)));
        setVisibility(GONE);

        attachToTarget();
    }

    /**
     * @param badgePosition one of the POSITION_* constants
     */
    public void setBadgePosition(int badgePosition) {
        this.badgePosition = badgePosition;
    }

    public void show() {
        applyLayoutParams();
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private void attachToTarget() {
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);

        FrameLayout container = new FrameLayout(getContext());
        parent.addView(container, index, targetParams);
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void applyLayoutParams() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        if (badgePosition == POSITION_TOP_CENTER_RIGHT) {
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.leftMargin = getTargetContentWidth() / 2;
        }
        setLayoutParams(params);
    }

    private int getTargetContentWidth() {
        Drawable topDrawable = target.getCompoundDrawables()[1];
        if (topDrawable != null) {
            return topDrawable.getBounds().width();
        }
        return (int) target.getPaint().measureText(target.getText().toString());
    }

    private static Drawable createBackground(int radius) {
        float[] radii = new float[8];
        Arrays.fill(radii, radius);
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        drawable.getPaint().setColor(BADGE_COLOR);
        return drawable;
    }
}
