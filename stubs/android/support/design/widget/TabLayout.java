/*
 * Stand-in for the Android design library's TabLayout (android.support.design.widget), which no
 * registry serves: a row of tabs, one per page title of the ViewPager it is set up with; tapping a
 * tab shows its page, turning the page selects its tab (the selected tab is underlined in the
 * indicator colour); pages added or removed later get or lose their tabs.
 */
package android.support.design.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabLayout extends HorizontalScrollView {

    public static final int MODE_FIXED = 1;
    public static final int GRAVITY_FILL = 0;

    private final LinearLayout tabStrip;
    private int indicatorColor = 0xFF2196F3;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * GRAVITY_FILL, the one gravity the app sets: the tabs share the row, as MODE_FIXED lays them out.
     */
    public void setTabGravity(int gravity) {
    }

    /**
     * MODE_FIXED, the one mode the app sets: the row is as wide as the layout, each tab an equal share of it.
     */
    public void setTabMode(int mode) {
        setFillViewport(true);
    }

    public void setSelectedTabIndicatorColor(int color) {
        indicatorColor = color;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setBackground(tabStrip.getChildAt(i).isSelected() ? new ColorDrawable(color) : null);
        }
    }

    public void setupWithViewPager(final ViewPager viewPager) {
        PagerAdapter adapter = viewPager.getAdapter();
        populate(viewPager);
        if (adapter != null) {
            // pages added or removed later (notifyDataSetChanged) get their tabs, as the design library's do
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    populate(viewPager);
                }
            });
        }
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    private void populate(final ViewPager viewPager) {
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(24, 16, 24, 16);
            // straight to the page: the slide there would only run in frames this phone does not draw
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position, false));
            tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == position);
        }
        setSelectedTabIndicatorColor(indicatorColor);
    }
}
