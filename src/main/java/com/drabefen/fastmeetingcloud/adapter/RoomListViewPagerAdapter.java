/*
 * Pages a fixed list of views with a parallel list of titles. Views are added and removed by
 * identity, as in a plain view pager adapter. getPageTitle returns the title at the same index, so
 * the two lists must be in the same order.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * ViewPager adapter of the room list: the "can join" and "my rooms" list pages, with the page
 * titles shown by the TabLayout.
 */
public class RoomListViewPagerAdapter extends PagerAdapter {

    private ArrayList<View> views;

    /**
     * Read by index in getPageTitle, so it needs at least as many entries as views.
     */
    private ArrayList<String> titles;

    public RoomListViewPagerAdapter(ArrayList<View> views, ArrayList<String> titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With 2 views and 1 title, position 1 throws IndexOutOfBoundsException.
        return titles.get(position);
    }
}
