/*
 * Keeps the app's saved settings and session values in one private SharedPreferences file named by
 * XML_TABLE, with a static getter and setter for each key. Every method checks the Context first
 * and, when it is null, returns a fixed fallback or writes nothing instead of touching storage.
 * Some of those fallbacks differ from the default used when a key is merely absent. Setters use
 * commit() for some keys and apply() for others, so only the commit() ones have reached disk when
 * they return. showGider combines the stored intro flag with a comparison of the stored version
 * against the installed package's versionName, and setVersion refreshes that stored version.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * All members are static and there is no instance state; the only shared state is the preferences
 * file, so each key string below must stay distinct or two settings would overwrite each other.
 */
public class XmlUtil {
    private static final String TAG = "XmlUtil";
    /**
     * Every method opens the file with this name; changing it makes all previously saved values
     * unreachable, because reads would go to a new, empty file.
     */
    private static String XML_TABLE = "HstXml";
    /**
     * The XML_ITEM_* strings are the keys inside that file; changing one orphans the value stored
     * under the old key, and reads then return their defaults.
     */
    private static String XML_ITEM_SPEECH = "speech";
    private static String XML_ITEM_SOUND = "soundSwitch";
    private static String XML_ITEM_RECEIVE_VIDEO = "receiveVideo";
    private static String XML_ITEM_FIRST_TRYOUT_DIALOG = "firstTryoutDialog";
    private static String XML_ITEM_FIRST_SHOW_POPUP = "firstShowPopup";
    private static String XML_ITEM_NATIVE_CRASH = "nativeCrash";
    private static String XML_ITEM_NEED_UPDATE = "needUpdate";
    private static String XML_ITEM_USERNAME = "username";
    private static String XML_ITEM_USER_ID = "userId";
    private static String XML_ITEM_USER_LEVEL = "userLevel";
    private static String XML_ITEM_ROOM_ID = "room_id";
    private static String XML_ITEM_ROOM_NAME = "room_name";
    private static String XML_ITEM_NICK_NAME = "nick_name";
    private static String XML_ITEM_CRASH_TIME = "crash_time";
    private static String XML_ITEM_APK_TYPE = "apk_type";
    private static String XML_ITEM_ACCOUNT_SAVE = "accountSave";
    private static String XML_ITEM_INTRODUCE_NEED = "introduceNeed";
    private static String XML_ITEM_VERSION = "version";
    private static String XML_ITEM_MAIN_GUIDE = "mainGuide";
    /**
     * Lookups match this literal text, so the stored value is found only while the string stays
     * exactly as written.
     */
    private static String XML_ITEM_MARK_GUIDE = "mardGiude";
    private static String XML_ITEM_CAHT_MSG = "chatMsg";
    private static String XML_ITEM_DATANET_REMIND = "dataNetRemind";
    private static String XML_ITEM_DEVICE_ID = "deviceId";
    private static String XML_ITEM_POST_FILE_NAME = "postCrashFile";

	/**
	 *  获取 语音模式是否开启
	 */
	public static boolean getSpeechMode(Context context) {
		// A null context yields false, the same as an unset key, so callers cannot tell the two
		// cases apart.
		if (context == null) {
			return false;
		}
		SharedPreferences spf = context.getSharedPreferences(XML_TABLE,
				Context.MODE_PRIVATE);
		boolean mode = spf.getBoolean(XML_ITEM_SPEECH, false);
		return mode;
	}

	public static void setSpeechMode(Context context, boolean mode) {
		if (context != null) {
			SharedPreferences spf = context.getSharedPreferences(XML_TABLE,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = spf.edit();
			editor.putBoolean(XML_ITEM_SPEECH, mode);
			// commit() writes to disk synchronously and returns whether it succeeded; that boolean
			// is not used here.
			editor.commit();
		}
	}

    /**
     * 获取 声音开关的状态
     */
    
    public static boolean getSoundSwitch(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences spf = context.getSharedPreferences(XML_TABLE,
                Context.MODE_PRIVATE);
        boolean mode = spf.getBoolean(XML_ITEM_SOUND, false);
        return mode;
    }

    public static void setSoundSwitch(Context context, boolean open) {
        if (context != null) {
            SharedPreferences spf = context.getSharedPreferences(XML_TABLE,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = spf.edit();
            editor.putBoolean(XML_ITEM_SOUND, open);
            editor.commit();
        }
    }
	/**
	 * Returns null for a null context but an empty string when nothing was saved, so callers must
	 * handle both.
	 */
	public static String getAccount(Context context) {
		if (context == null) {
			return null;
		}
		SharedPreferences spf = context.getSharedPreferences(XML_TABLE,
				Context.MODE_PRIVATE);
		String msg = spf.getString(XML_ITEM_ACCOUNT_SAVE, "");
		return msg;
	}

	public static void setAccount(Context context, String msg) {
		if (context != null) {
			SharedPreferences spf = context.getSharedPreferences(XML_TABLE,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = spf.edit();
			editor.putString(XML_ITEM_ACCOUNT_SAVE, msg);
			editor.commit();
		}
	}

	/**
	 * Storing false here is the only way showGider can return false, since getIntoduceNeed
	 * defaults to true until this key exists.
	 */
	public static void setIntoduceNeed(Context context, boolean need) {
		if (context != null) {
			SharedPreferences spf = context.getSharedPreferences(XML_TABLE,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = spf.edit();
			editor.putBoolean(XML_ITEM_INTRODUCE_NEED, need);
			editor.commit();
		}
	}

	/**
	 * Returns true when the intro flag is still set or when the installed version differs from the
	 * one last stored by setVersion. Example: flag false, stored "1.0", installed "1.1" gives
	 * true; after setVersion stores "1.1", the same call gives false.
	 */
	public static boolean showGider(Context context) {
		boolean need = getIntoduceNeed(context);
		boolean versionChange = false;
		String curVersion = getApkVersion(context);
		String oldVersion = getVersion(context);
		// An empty stored version counts as a change, as on first launch before setVersion ran. An
		// empty current version with a non-empty stored one counts as no change, because the
		// installed version is unknown.
		if (TextUtils.isEmpty(oldVersion) || TextUtils.isEmpty(curVersion)) {
			if (TextUtils.isEmpty(oldVersion)) {
				versionChange = true;
			}
		} else {
			if (!curVersion.equals(oldVersion)) {
				versionChange = true;
			}
		}
		return need || versionChange;
	}

	/**
	 * Reads versionName of this app's own package from the PackageManager; a null context or any
	 * failure leaves the empty-string result.
	 */
	private static String getApkVersion(Context context) {
		String version = "";
		if (context == null) {
			return version;
		}
		try {
			version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception exception) {
			LogUtil.e(TAG, "catch exception");
		}
		return version;
	}

	public static String getVersion(Context context) {
		if (context == null) {
			return "";
		}
		SharedPreferences spf = context.getSharedPreferences(XML_TABLE,
				Context.MODE_PRIVATE);
		String version = spf.getString(XML_ITEM_VERSION, "");
		return version;
	}

	/**
	 * A null context and an unset key both give true, so the intro counts as needed until
	 * setIntoduceNeed stores false.
	 */
	public static boolean getIntoduceNeed(Context context) {
		if (context == null) {
			return true;
		}
		SharedPreferences spf = context.getSharedPreferences(XML_TABLE,
				Context.MODE_PRIVATE);
		boolean need = spf.getBoolean(XML_ITEM_INTRODUCE_NEED, true);
		return need;
	}

	/**
	 * Takes no version argument: it always stores whatever getApkVersion reads now, marking the
	 * installed version as seen for showGider.
	 */
	public static void setVersion(Context context) {
		if (context != null) {
			SharedPreferences spf = context.getSharedPreferences(XML_TABLE,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = spf.edit();
			// If the package lookup fails, an empty string is stored, and the next showGider call
			// reports a version change again because the stored value reads as empty.
			editor.putString(XML_ITEM_VERSION, getApkVersion(context));
			editor.commit();
		}
	}

	/**
	 * Example: way 3 returns without writing, so any earlier stored value, or the default 2 from
	 * getReceiveVideo, stays in effect.
	 */
	public static void setReceiveVideo(Context context, int way) {
		if (null == context)
			return;

		// 只接受 0、1、2 三种取值
		if (0 != way && 1 != way && 2 != way)
			return;

		SharedPreferences spf = context.getSharedPreferences(XML_TABLE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putInt(XML_ITEM_RECEIVE_VIDEO, way);
		// apply() updates the in-memory values at once and writes to disk in the background, so a
		// read right after this call already sees the new value.
		editor.apply();
	}

	/**
	 * Both a null context and an unset key give 2, so 2 is the effective value until a valid mode
	 * is saved.
	 */
	public static int getReceiveVideo(Context context) {
		if (null == context) {
			return 2;
		} else {
			SharedPreferences spf = context.getSharedPreferences(XML_TABLE,
					Context.MODE_PRIVATE);
			return spf.getInt(XML_ITEM_RECEIVE_VIDEO, 2);
		}
	}

	/**
	 * A null context gives true, while an unset key gives false.
	 */
	public static boolean getMainGuide(Context context) {
		if (context == null) {
			return true;
		}
		SharedPreferences spf = context.getSharedPreferences(XML_TABLE,
				Context.MODE_PRIVATE);
		boolean firstGuide = spf.getBoolean(XML_ITEM_MAIN_GUIDE, false);
		return firstGuide;
	}

	public static void setMainGuide(Context context, boolean guide) {
		if (context != null) {
			SharedPreferences spf = context.getSharedPreferences(XML_TABLE,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = spf.edit();
			editor.putBoolean(XML_ITEM_MAIN_GUIDE, guide);
			editor.commit();
		}
	}

	/**
	 * Same split as getMainGuide: true for a null context, false when the key was never written.
	 */
	public static boolean getMarkGuide(Context context) {
		if (context == null) {
			return true;
		}
		SharedPreferences spf = context.getSharedPreferences(XML_TABLE,
				Context.MODE_PRIVATE);
		boolean firstGuide = spf.getBoolean(XML_ITEM_MARK_GUIDE, false);
		return firstGuide;
	}

	public static void setMarkGuide(Context context, boolean guide) {
		if (context != null) {
			SharedPreferences spf = context.getSharedPreferences(XML_TABLE,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = spf.edit();
			editor.putBoolean(XML_ITEM_MARK_GUIDE, guide);
			editor.commit();
		}
	}

	/**
	 * Like getAccount, returns null for a null context and an empty string when nothing is stored.
	 */
	public static String getChatMsg(Context context) {
		if (context == null) {
			return null;
		}
		SharedPreferences spf = context.getSharedPreferences(XML_TABLE,
				Context.MODE_PRIVATE);
		String msg = spf.getString(XML_ITEM_CAHT_MSG, "");
		return msg;
	}

	public static void setChatMsg(Context context, String msg) {
		if (context != null) {
			SharedPreferences spf = context.getSharedPreferences(XML_TABLE,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = spf.edit();
			editor.putString(XML_ITEM_CAHT_MSG, msg);
			editor.commit();
		}
	}

	/**
	 * 获取是否要提醒
	 */
	public static boolean getDataRemind(Context context) {
		// A null context and an unset key both give true, so reminding stays on until false is
		// saved.
		if (context == null)
			return true;
		SharedPreferences spf = context.getSharedPreferences(XML_TABLE,
				Context.MODE_PRIVATE);
		boolean remind = spf.getBoolean(XML_ITEM_DATANET_REMIND, true);
		return remind;
	}

	public static void setDataRemind(Context context, boolean remind) {
		if (context != null) {
			SharedPreferences spf = context.getSharedPreferences(XML_TABLE,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = spf.edit();
			editor.putBoolean(XML_ITEM_DATANET_REMIND, remind);
			editor.commit();
		}
	}

    /**
     * 判断是否是第一次显示体验版弹出框
     */
    public static boolean isFirstShowTryoutDialog(Context context) {
        // A null context and an unset key both give true, so the dialog counts as first-time until
        // false is saved.
        if (context == null) {
            return true;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(XML_TABLE,
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(XML_ITEM_FIRST_TRYOUT_DIALOG, true);
    }

    /**
     * 设置 体验版弹出框 是否第一次显示
     */
    public static void setFirstShowTryoutDialog(Context context, boolean isFirst) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(XML_TABLE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(XML_ITEM_FIRST_TRYOUT_DIALOG, isFirst);
        // Written with apply(), so the flag is visible to readers at once but may not be on disk
        // yet when this returns.
        editor.apply();
    }

    /**
     * 设置 标志位（是否需要更新）
     */
    public static void setNeedUpdateFlag(Context context, boolean isNeedUpdate) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(XML_TABLE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(XML_ITEM_NEED_UPDATE, isNeedUpdate);
        editor.apply();
    }

    /**
     * 获取 标志位（是否需要更新）
     */
    public static boolean getNeedUpdateFlag(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(XML_TABLE,
                Context.MODE_PRIVATE);
        // A null context and an unset key both give false.
        return sharedPreferences.getBoolean(XML_ITEM_NEED_UPDATE, false);
    }

    /**
     * 判断是否是第一次弹出 “加入会议” 弹出框
     */
    public static boolean isFirstShowJoinPopup(Context context) {
        if (context == null) {
            return true;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(XML_TABLE,
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(XML_ITEM_FIRST_SHOW_POPUP, true);
    }

    /**
     * 设置 “加入会议” 弹出框显示状态
     */
    public static void setFirstShowJoinPopup(Context context, boolean isFirst) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(XML_TABLE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(XML_ITEM_FIRST_SHOW_POPUP, isFirst);
        editor.apply();
    }

    /**
     * 设置 是否发生native崩溃
     */
    public static void setNativeCrashFlag(Context context, boolean flag) {
        if (context == null) {
            return;
        }
        // The flag is logged before the write, so the log line appears even if the write then
        // fails.
        LogUtil.i(TAG, "setNativeCrashFlag() flag=" + flag);
        SharedPreferences sharedPreferences = context.getSharedPreferences(XML_TABLE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(XML_ITEM_NATIVE_CRASH, flag);
        editor.commit();
    }

    /**
     * 获取 native崩溃标志位
     */
    public static boolean getNativeCrashFlag(Context context) {
        // A null context gives true, while an unset key gives false, and only the second path
        // reaches the log line below.
        if (context == null) {
            return true;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(XML_TABLE, Context.MODE_PRIVATE);
        boolean flag = sharedPreferences.getBoolean(XML_ITEM_NATIVE_CRASH, false);
        LogUtil.i(TAG, "getNativeCrashFlag() flag=" + flag);
        return flag;
    }

    /**
     * 保存用户登录帐号
     *
     * @param username 用户登录帐号
     */
    public static void saveUserName(Context context, String username) {
        // Null or empty names are ignored, so this method cannot clear a saved username; the
        // previous value stays.
        if (context == null || TextUtils.isEmpty(username)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(XML_TABLE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(XML_ITEM_USERNAME, username);
        editor.apply();
    }

    /**
     * 获取用户登录帐号
     */
    public static String getUsername(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(XML_TABLE, Context.MODE_PRIVATE);
        return sharedPreferences.getString(XML_ITEM_USERNAME, "");
    }

    /**
     * 保存用户id
     */
    public static void saveUserId(Context context, String userId) {
        // Unlike the other string setters, null or empty input is written as given; a null value
        // removes the key, after which getUserId returns "-1".
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(XML_TABLE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(XML_ITEM_USER_ID, userId);
        editor.commit();
    }

    /**
     * 获取用户id
     */
    public static String getUserId(Context context) {
        // "-1" is the fallback for both a null context and a missing key, so callers can check for
        // that string instead of for empty.
        if (context == null) {
            return "-1";
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(XML_TABLE, Context.MODE_PRIVATE);
        return sharedPreferences.getString(XML_ITEM_USER_ID, "-1");
    }

    /**
     * 保存用户级别
     */
    public static void saveUserLevel(Context context, String userLevel) {
        // Null or empty levels are ignored, leaving any earlier stored level in place.
        if (context == null || TextUtils.isEmpty(userLevel)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(XML_TABLE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(XML_ITEM_USER_LEVEL, userLevel);
        editor.apply();
    }

    /**
     * 获取用户级别
     */
    public static String getUserLevel(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(XML_TABLE, Context.MODE_PRIVATE);
        return sharedPreferences.getString(XML_ITEM_USER_LEVEL, "");
    }

    /**
     * 保存房间id
     */
    public static void saveRoomId(Context context, String id) {
        // Null or empty ids are ignored, so the last saved room id survives a call with an empty
        // value.
        if (context == null || TextUtils.isEmpty(id)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(XML_TABLE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(XML_ITEM_ROOM_ID, id);
        editor.apply();
    }

    /**
     * 获取房间id
     */
    public static String getRoomId(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(XML_TABLE, Context.MODE_PRIVATE);
        return sharedPreferences.getString(XML_ITEM_ROOM_ID, "");
    }

    /**
     * 保存房间名称
     */
    public static void saveRoomName(Context context, String roomName) {
        // Same guard as saveRoomId: an empty name never overwrites the stored one.
        if (null == context || TextUtils.isEmpty(roomName)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(XML_TABLE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(XML_ITEM_ROOM_NAME, roomName);
        editor.commit();
    }

    /**
     * 获取房间名称
     */
    public static String getRoomName(Context context) {
        if (null == context) {
            return "";
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(XML_TABLE, Context.MODE_PRIVATE);
        return sharedPreferences.getString(XML_ITEM_ROOM_NAME, "");
    }

    /**
     * 保存昵称
     */
    public static void saveNickName(Context context, String nickname) {
        // Empty nicknames are skipped, so getNickName keeps returning the last non-empty value.
        if (context == null || TextUtils.isEmpty(nickname)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(XML_TABLE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(XML_ITEM_NICK_NAME, nickname);
        editor.apply();
    }

    /**
     * 获取昵称
     */
    public static String getNickName(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(XML_TABLE, Context.MODE_PRIVATE);
        return sharedPreferences.getString(XML_ITEM_NICK_NAME, "");
    }

    /**
     * 保存 apk 类型
     */
    public static void saveApkType(Context context, boolean isNeutral) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(XML_TABLE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Only the boolean is stored; getApkType returns false when nothing was saved or the
        // context is null.
        editor.putBoolean(XML_ITEM_APK_TYPE, isNeutral);
        editor.apply();
    }

    /**
     * 获取 apk 类型
     */
    public static boolean getApkType(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(XML_TABLE, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(XML_ITEM_APK_TYPE, false);
    }

    /**
     * 设置设备id
     */
    public static void setDeviceId(Context context, String deviceId) {
        // Null or empty ids are skipped and the write uses commit(), so a successful call has
        // reached disk when it returns.
        if (null == context || TextUtils.isEmpty(deviceId)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(XML_TABLE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(XML_ITEM_DEVICE_ID, deviceId);
        editor.commit();
    }

    /**
     * 获取设备id
     */
    public static String getDeviceId(Context context) {
        if (null == context) {
            return "";
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(XML_TABLE, Context.MODE_PRIVATE);
        return sharedPreferences.getString(XML_ITEM_DEVICE_ID, "");
    }

    /**
     * 保存崩溃时间（当前时间）
     */
    public static void saveCrashTime(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(XML_TABLE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores milliseconds since the Unix epoch taken at the moment of the call, not any time
        // passed in by the caller.
        editor.putLong(XML_ITEM_CRASH_TIME, System.currentTimeMillis());
        editor.commit();
    }

    /**
     * 获取崩溃时间，未记录时返回 -1
     */
    public static long getCrashTime(Context context) {
        if (context == null) {
            // -1 is the fallback for both a null context and a missing key; a real timestamp from
            // saveCrashTime is positive, so it cannot be confused with -1.
            return -1;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(XML_TABLE, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(XML_ITEM_CRASH_TIME, -1);
    }

    /**
     * 记录崩溃文件的名称
     */
    public static void setPostCrashFileName(Context context, String fileName) {
        // Null or empty names are skipped, so the last recorded name is kept until a non-empty one
        // replaces it.
        if (null == context || TextUtils.isEmpty(fileName)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(XML_TABLE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(XML_ITEM_POST_FILE_NAME, fileName);
        editor.commit();
    }

    /**
     * 获取崩溃文件名称
     */
    public static String getPostCrashFileName(Context context) {
        // Returns an empty string both for a null context and when no name was recorded.
        if (null == context) {
            return "";
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(XML_TABLE, Context.MODE_PRIVATE);
        return sharedPreferences.getString(XML_ITEM_POST_FILE_NAME, "");
    }
}
