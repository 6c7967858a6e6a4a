/*
 * Pages a fixed list of views that are already built. instantiateItem adds the view at the given
 * position to the container and returns that view as the page key. isViewFromObject matches pages
 * by identity, and destroyItem removes the view, so each view is reused and never inflated again.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * ViewPager adapter of the guide screen: each page is an already inflated guide page view.
 */
public class GuideViewPagerAdapter extends PagerAdapter {

    /**
     * Holds the caller's list by reference; changes to it need notifyDataSetChanged on this
     * adapter.
     */
    private ArrayList<View> guideViews;

    public GuideViewPagerAdapter(ArrayList<View> guideViews) {
        this.guideViews = guideViews;
    }

    @Override
    public int getCount() {
        return guideViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = guideViews.get(position);
        // A view can have only one parent, so destroyItem must remove it before the same page is
        // instantiated again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
