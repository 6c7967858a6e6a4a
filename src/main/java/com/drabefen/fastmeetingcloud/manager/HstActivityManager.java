/*
 * Keeps one shared list of open Activity objects so they can all be finished at once or checked
 * for liveness. Screens register with addActivity and leave the list through finishActivity.
 * finishAllActivity asks each listed activity to finish, then empties the list. hasActiveActivity
 * asks UiHelper about a copy of the list.
 */
package com.drabefen.fastmeetingcloud.manager;

import android.app.Activity;

import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.UiHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 和Activity相关的管理类
 * 
 */
public class HstActivityManager
{
	private static final String TAG = "HstActivityManager";
	
	private static HstActivityManager instance;
	/**
	 * Entries stay in the order they were added, and duplicates are allowed because addActivity
	 * does no check.
	 */
	private ArrayList<Activity> activities = new ArrayList<Activity>();
	
	private HstActivityManager()
	{
	}

	/**
	 * Title: getInstance<br>
	 * Description: 获取单例对象<br>
	 */
	public static HstActivityManager getInstance()
	{
		// The instance is created on the first call, and every later call returns that same
		// object, so all callers share one list.
		if (null == instance)
		{
			instance = new HstActivityManager();
		
		}
		
		return instance;
	}
	
	/**
	 * Title: addActivity<br>
	 * Description: add a activity to the list<br>
	 */
	public void addActivity(Activity activity) {
		// A null argument is ignored, so this method never puts null into the list.
		if (null == activity) {
			return;
		}
		
		LogUtil.i(TAG, "addActivity() " + activity.toString());
		
		activities.add(activity);
	}
	
	/**
	 * Title: finishActivity<br>
	 * Description: remove a activity from the list<br>
	 */
	public void finishActivity(Activity activity) {
		if (null == activity) {
			return;
		}
		
		LogUtil.i(TAG, "finishActivity() " + activity.toString()); 
		
		// This removes only the first matching entry and does not call finish on the activity
		// itself.
		activities.remove(activity);
	}
	
	/**
	 * Title: finishAllActivity<br>
	 * Description: finish all activity<br>
	 * 
	 */
	public void finishAllActivity() {
		LogUtil.i(TAG, "finishAllActivity() size=" + activities.size()); 
		
		try {
			// 逐个finish掉Activity
			for (Activity activity : activities) {
				// Activities that are already finishing are skipped, so finish is not requested
				// twice.
				if (activity != null && !activity.isFinishing()) {
					activity.finish();
				}
			}
			
			// 清空Activity列表
			activities.clear();
		} catch (Exception e) {
			// If anything in the loop throws, the clear above is skipped and the list keeps its
			// entries.
			e.printStackTrace(); 
		}
	}
	
	
	/**
	 * 是否存在活跃的Activity。没有返回false。
	 */
	public boolean hasActiveActivity() {
		try {
			// The loop walks a snapshot copy rather than the shared list itself.
			List<Activity> activityList = new ArrayList<>();
			activityList.addAll(activities);
			for (Activity activity: activityList) {
				if (UiHelper.isActivityActive(activity)) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			// Any exception is reported as "no active activity".
			return false;
		}
	}

}
