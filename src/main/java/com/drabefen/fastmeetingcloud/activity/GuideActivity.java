/*
 * Shows a two-page swipeable guide on the first launch and goes straight to JoinMeetingActivity on
 * later launches. onCreate first refuses a second start while another activity is active, then
 * initData reads a saved flag from private preferences. If the flag is set, the join screen is
 * started; if not, ServerConfig is initialized. initView fills the pager with the pages and
 * initPoint adds one dot per page and measures their spacing after layout. The page listener then
 * slides the red dot by that spacing, and enterOnClick stores the flag so later launches skip the
 * guide.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.GuideViewPagerAdapter;
import com.drabefen.fastmeetingcloud.manager.HstActivityManager;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.manager.config.ServerConfig;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;

/**
 * 应用引导页面
 */
public class GuideActivity extends AppCompatActivity {

    private static final String TAG = "Guide2Activity";

    private static final String HAS_SHOW_GUIDE = "has_show_guide";

    /**
     * Static, so it lasts for the whole process; together with the activity manager check it ends
     * any new instance while the app already has an active activity.
     */
    private static boolean isStarted = false;

    private LinearLayout llGroup;

    private View redPointView;

    /**
     * Pixel distance between the left edges of neighbouring dots; it stays zero until the first
     * layout pass, so the red dot does not move before then.
     */
    private int pointWidth;

    private ArrayList<View> guideViews = new ArrayList<View>();

    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "onCreate()");
        if (isStarted && HstActivityManager.getInstance().hasActiveActivity()) {
            LogUtil.i(TAG, "app have started, finish and return now");
            finish();
            return;
        }

        isStarted = true;
        HstActivityManager.getInstance().addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ScreenUtils.setScreenOrientation(this, R.layout.activity_guide);
        // initData returns false only when startJoinActivity throws IllegalArgumentException; the
        // activity then closes without building any views.
        if (!initData()) {
            finish();
            return;
        }
        initView();
        initPoint();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HstActivityManager.getInstance().finishActivity(this);
    }

    private boolean initData() {
        UmsAgent.onEvent(this, "app_launch");
        // The preference file is named after TAG, and enterOnClick writes the flag to the same
        // file.
        sharedPreferences = getSharedPreferences(TAG, MODE_PRIVATE);
        boolean hasShowGuide = sharedPreferences.getBoolean(HAS_SHOW_GUIDE, false);
        if (hasShowGuide) {
            try {
                startJoinActivity();
            } catch (IllegalArgumentException e) {
                LogUtil.e(TAG, "startJoinActivity fail");
                return false;
            }
        } else {
            // Reached only while the flag is unset, so ServerConfig is initialized here only until
            // the guide has been completed once.
            ServerConfig.initSharePreference(this);
        }
        return true;
    }

    private void initView() {
        // The number of pages added here sets how many dots initPoint creates, so initView must
        // run before initPoint.
        guideViews.add(LayoutInflater.from(this).inflate(R.layout.guide_page_2, null));
        guideViews.add(LayoutInflater.from(this).inflate(R.layout.guide_page_3, null));
        ViewPager vpGuide = (ViewPager) findViewById(R.id.vp_guide);
        llGroup = (LinearLayout) findViewById(R.id.rl_point_group);
        redPointView = findViewById(R.id.point_red);
        GuideViewPagerAdapter guideViewPagerAdapter = new GuideViewPagerAdapter(guideViews);
        vpGuide.setAdapter(guideViewPagerAdapter);
        vpGuide.setOnPageChangeListener(new GuideViewPagerChangeListener());
    }

    private void initPoint() {
        for (int i = 0; i < guideViews.size(); i++) {
            View view = new View(this);
            view.setBackgroundResource(R.drawable.launcher_point);

            float density = getResources().getDisplayMetrics().density;
            // Converts 8 dp to pixels; a density of 3.0 gives 24 px squares.
            int width = (int) (8 * density);
            int height = (int) (8 * density);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            if (i > 0) {
                // Each dot after the first gets a left margin equal to its width, so 24 px dots
                // have left edges 48 px apart.
                params.leftMargin = width;
            }
            view.setLayoutParams(params);

            llGroup.addView(view);
        }

        llGroup.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // 执行移除操作
                        llGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Reads the positions of children 0 and 1, so it depends on at least two
                        // pages; with 24 px dots this gives 48.
                        pointWidth = llGroup.getChildAt(1).getLeft() - llGroup.getChildAt(0).getLeft();
                    }
                });
    }

    private class GuideViewPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // 当界面滑动的时候会不断回调这个方法。
            // 两点之间距离 = 手指滑动的百分比（positionOffset）* 每两个原点之间的距离
            float leftMargin = position * pointWidth + positionOffset * pointWidth;

            // The cast requires the red dot's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams redPointViewLayoutParams = (RelativeLayout.LayoutParams) redPointView.getLayoutParams();
            redPointViewLayoutParams.leftMargin = (int) leftMargin;
            redPointView.setLayoutParams(redPointViewLayoutParams);
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private void startJoinActivity() {
        Intent intent = new Intent(this, JoinMeetingActivity.class);
        startActivity(intent);

        // Finishing removes the guide from the back stack, so Back from the join screen does not
        // return to it.
        finish();
    }

    public void enterOnClick(View view) {

        // The flag is stored before leaving, so the next launch takes the skip path in initData.
        sharedPreferences.edit().putBoolean(HAS_SHOW_GUIDE, true).apply();

        startJoinActivity();
    }
}
