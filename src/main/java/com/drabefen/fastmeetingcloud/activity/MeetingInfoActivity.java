/*
 * Shows one meeting room's details, loaded from the server by the id passed in the launching
 * intent, and lets the user share an invite link, open the room for editing or delete it. The HTTP
 * callbacks never touch views. They post message codes to UIHandler, which fills the text views,
 * dismisses the progress dialog and shows toasts. Room info is also stored in GlobalData, and
 * doInvite reads it back from there. Deletion starts only from the confirmation dialog's sure
 * callback, which shows the progress dialog before sending the request.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.callback.NoRepeatClickListener;
import com.drabefen.fastmeetingcloud.dialog.SureDialog;
import com.drabefen.fastmeetingcloud.domain.CurrentUserInfo;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.GsonCommon;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.manager.HstActivityManager;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.UiHelper;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Response;

public class MeetingInfoActivity extends AppCompatActivity
{
	private Button btnBack;
	private Button btnEdit;
	private Button btnDelete;
	private Button btnInvite;
	private TextView tvMeetingName;
	private TextView tvMeetingNumber;
	private TextView tvOnlineNumber;
	private TextView tvUserRole;
	private ProgressDialog progressDialog;
	private SureDialog sureDialog;
	/**
	 * Holds the activity only through a weak reference, so a queued message does not keep a
	 * finished activity alive.
	 */
	private UIHandler handler = new UIHandler(this);
	/**
	 * All four buttons share this one listener, which dispatches on the clicked view's id.
	 */
	private NoRepeatClickListener buttonClickListener = new SimpleNoRepeatClickListener();

	/**
	 * fail() forwards the raw error code as the message's what, so these constants share one value
	 * space with ProtocolError codes in handleMessage.
	 */
	private static final int HANDLER_MSG_ROOM_INFO = 1;
	private static final int HANDLER_MSG_DELETE_ROOM_SUCCESS = 2;
	private static final int HANDLER_MSG_UKNOW_ERROR = 3;
	private static final int HANDLER_MSG_DELETE_ROOM_FAILE = 4;

	private static final String TAG = "MeetingInfoActivity";
	/**
	 * Stays -1 when the intent has no "roomId" extra.
	 */
	private long roomId;
	/**
	 * Fallback online count, used only when the server reports zero users.
	 */
	private long curUserCount;
	private boolean isFromMyRoom = false;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ScreenUtils.setScreenOrientation(this, R.layout.activity_meeting_info);
        HstActivityManager.getInstance().addActivity(this);
		// Must run before initData, because setEdtAndDelBtnVisibility reads isFromMyRoom.
		dealIntent();
		// Must run before initData, which attaches listeners to the buttons looked up here.
		initView();
		initData();
	}

	private void initView()
	{
		btnBack = (Button)findViewById(R.id.btn_back);
		btnEdit = (Button)findViewById(R.id.btn_edit);
		btnDelete = (Button)findViewById(R.id.btn_delete);
		btnInvite = (Button)findViewById(R.id.btn_invite);
		tvMeetingName = (TextView)findViewById(R.id.tv_meeting_name);
		tvMeetingNumber = (TextView)findViewById(R.id.tv_meeting_number);
		tvOnlineNumber = (TextView)findViewById(R.id.tv_meeting_current_number);
		tvUserRole = (TextView)findViewById(R.id.tv_meeting_role);
	}

	private void initData()
	{
		btnBack.setOnClickListener(buttonClickListener);
		btnEdit.setOnClickListener(buttonClickListener);
		btnDelete.setOnClickListener(buttonClickListener);
		btnInvite.setOnClickListener(buttonClickListener);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.waiting));
		sureDialog = new SureDialog(this, R.style.inputRoomPasswordDialog);
		sureDialog.setClickListener(clickListener);
		// Button visibility is decided once, at creation, and is not rechecked on resume.
		setEdtAndDelBtnVisibility();
	}

	private void dealIntent()
	{
		Intent intent = getIntent();
		roomId = intent.getLongExtra("roomId", -1);
		curUserCount = intent.getLongExtra("curUserCount", 0);
		isFromMyRoom = intent.getBooleanExtra("isFromMyRoom", false);
	}

	/**
	 * Changes visibility only when the user qualifies; with no current user or an empty level it
	 * returns and leaves the layout's own visibility unchanged. INVISIBLE hides the invite button
	 * but keeps its layout space.
	 */
	private void setEdtAndDelBtnVisibility()
	{
		CurrentUserInfo currentUserInfo = GlobalData.getCurrentUserInfo();
		if (null == currentUserInfo){
			return;
		}
		String userLevel = currentUserInfo.getUserLevel();
		if (TextUtils.isEmpty(userLevel)){
			return;
		}
		boolean shouldShow = shouldShowAdminButton(userLevel);
		if (shouldShow){
			btnEdit.setVisibility(View.VISIBLE);
			btnDelete.setVisibility(View.VISIBLE);
			btnInvite.setVisibility(View.INVISIBLE);
		}
	}
	
	private boolean shouldShowAdminButton(String userLevel)
	{
		// Requires level "1" or "2" and the isFromMyRoom flag from the intent. For example, level
		// "2" with the flag false returns false.
		return ((userLevel.equals("2") || userLevel.equals("1")) && isFromMyRoom);
	}
	
	@Override protected void onPause()
	{
		super.onPause();
		LogUtil.i(TAG, "onPause()");
	}
	
	@Override protected void onResume()
	{
		super.onResume();
		LogUtil.i(TAG, "onResume()");

		// Requests room info on every resume, not only the first, so the screen is refreshed after
		// returning from another activity.
		requestRoomInfo(roomId);
	}
	
	@Override protected void onDestroy()
	{
		super.onDestroy();
        HstActivityManager.getInstance().finishActivity(this);
	}

	private class SimpleNoRepeatClickListener extends NoRepeatClickListener
	{
		@Override protected void onNoRepeatClick(View v)
		{
			int id = v.getId();
			if (id == R.id.btn_back)
			{
				UiHelper.finishWithLeftEnterAndQuitAnimation(MeetingInfoActivity.this);
			}else if (id == R.id.btn_invite)
			{
				doInvite();
			} else if (id == R.id.btn_edit)
			{
				startEditRoomActivity();
			} else if (id == R.id.btn_delete)
			{
				// The cancel button is made visible after show(), each time the dialog opens.
				sureDialog.show();
				sureDialog.setCancelBtnVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 请求会议室信息
	 */
	private void requestRoomInfo(long roomId)
	{
		HttpRequest httpRequest = new HttpRequest(this);
		httpRequest.roomInfoRequest(roomId, roomInfoRequestCallback);
	}

	/**
	 * An empty body or a parse failure posts the unknown-error code. A reply without room info
	 * posts nothing, so the screen stays as it was.
	 */
	private HttpCallback roomInfoRequestCallback = new HttpCallback()
	{
		@Override public void success(Call call, Response response)
		{
			if (null == response)
			{
				handler.sendEmptyMessage(HANDLER_MSG_UKNOW_ERROR);
				return;
			}
			try
			{
				// The body is read once here, and an IOException from the read falls into the
				// catch below.
				String jsonRet = response.body().string();
				if (TextUtils.isEmpty(jsonRet))
				{
					handler.sendEmptyMessage(HANDLER_MSG_UKNOW_ERROR);
					return;
				}
				LogUtil.i(TAG, jsonRet);
				Gson gson = new Gson();
				GsonCommon gsonCommon = gson.fromJson(jsonRet, GsonCommon.class);
				MeetingRoomInfo roomInfo = gsonCommon.getRoomInfo();
				if (null != roomInfo)
				{
					// For example, if the server reports 0 and the intent carried 5, then 5 is
					// both shown and stored in GlobalData.
					if (roomInfo.getCurUserCount() == 0)
					{
						// 在线人数为0时，使用启动页面时传入的人数
						roomInfo.setCurUserCount(curUserCount);
					}
					// Stored before the message is posted, so doInvite can find the latest room
					// info.
					GlobalData.setRoomInfo(roomInfo);
					Message message = handler.obtainMessage();
					message.what = HANDLER_MSG_ROOM_INFO;
					message.obj = roomInfo;
					handler.sendMessage(message);
				}
			} catch (IOException | JsonParseException e)
			{
				LogUtil.e(TAG, "catch exception");
				handler.sendEmptyMessage(HANDLER_MSG_UKNOW_ERROR);
			}
		}
		@Override public void fail(Call call, int errorCode)
		{
			// The error code itself becomes the message's what.
			handler.sendEmptyMessage(errorCode);
		}
	};

	private static class UIHandler extends Handler
	{
		private WeakReference<MeetingInfoActivity> weakReference;

		UIHandler(MeetingInfoActivity activity)
		{
			weakReference = new WeakReference<>(activity);
		}

		@Override public void handleMessage(Message msg)
		{
			MeetingInfoActivity activity = weakReference.get();
			// Drops the message if the activity has been collected or is no longer active.
			if (!UiHelper.isActivityActive(activity))
			{
				return;
			}
			if (msg.what == HANDLER_MSG_ROOM_INFO)
			{
				MeetingRoomInfo roomInfo = (MeetingRoomInfo)msg.obj;
				activity.handler.displayMeetingInfo(roomInfo, activity);
			} else if (msg.what == HANDLER_MSG_DELETE_ROOM_SUCCESS)
			{
				activity.progressDialog.dismiss();
				activity.showDeleteRoomSuccessToastWithFinish();
			} else if (msg.what == HANDLER_MSG_UKNOW_ERROR)
			{
				handleUnknownErrorMsg(activity);
			} else if (msg.what == ProtocolError.WPROTOCOL_RESULT_NET_ERROR) // 网络错误，显示提示信息
			{
				activity.progressDialog.dismiss();
				ToastUtils.shortToast(activity.getString(R.string.netError));
			} else if (msg.what == HANDLER_MSG_DELETE_ROOM_FAILE)
			{
				activity.progressDialog.dismiss();
				// The toast text is the server's own resMessage, carried in msg.obj.
				ToastUtils.shortToast((String)msg.obj);
			} else
			{
				handleUnknownErrorMsg(activity);
			}
		}
		private void handleUnknownErrorMsg(MeetingInfoActivity activity)
		{
			// Also reached for room-info errors, where the progress dialog was never shown.
			activity.progressDialog.dismiss();
			ToastUtils.shortToast(activity.getString(R.string.uknowError));
		}

		/**
		 * A null room changes nothing. An empty name or role string leaves the previous text,
		 * while the id and online count are always rewritten.
		 */
		private void displayMeetingInfo(MeetingRoomInfo roomInfo, MeetingInfoActivity meetingInfoActivity)
		{
			if (null == roomInfo)
			{
				return;
			}
			String roomName = roomInfo.getRoomName();
			if (!TextUtils.isEmpty(roomName))
			{
				meetingInfoActivity.tvMeetingName.setText(roomName);
			}
			long selectedRoomId = roomInfo.getRoomId();
			meetingInfoActivity.tvMeetingNumber.setText(String.valueOf(selectedRoomId));
			long userCount = roomInfo.getCurUserCount();
			meetingInfoActivity.tvOnlineNumber.setText(String.valueOf(userCount));
			byte userRight = roomInfo.getUserRight();
			String string = meetingInfoActivity.getUserRightString(userRight);
			if (!TextUtils.isEmpty(string))
			{
				meetingInfoActivity.tvUserRole.setText(string);
			}
			// 设置按钮可点击
			meetingInfoActivity.btnEdit.setEnabled(true);
			meetingInfoActivity.btnDelete.setEnabled(true);
			meetingInfoActivity.btnInvite.setEnabled(true);
		}
	}

	/**
	 * Maps the four known rights to strings; any other value yields an empty string, so
	 * displayMeetingInfo keeps the old role text.
	 */
	private String getUserRightString(byte userRight)
	{
		String userRightStr = "";
		if (userRight == MeetingRoomInfo.USER_RIGHT_NULL)
		{
			userRightStr = getString(R.string.metting_roletype0);
		} else if (userRight == MeetingRoomInfo.USER_RIGHT_LISTENER)
		{
			userRightStr = getString(R.string.metting_roletype1);
		} else if (userRight == MeetingRoomInfo.USER_RIGHT_ATTENDER)
		{
			userRightStr = getString(R.string.metting_roletype2);
		} else if (userRight == MeetingRoomInfo.USER_RIGHT_CHAIR)
		{
			userRightStr = getString(R.string.metting_roletype3);
		}
		return userRightStr;
	}

	private void startEditRoomActivity()
	{
		// No extras are attached; only the action string is set on the intent.
		Intent intent = new Intent(this, CreateMeetingActivity.class);
		intent.setAction("INTENT_EDIT_ROOM");
		startActivity(intent);
		overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
	}

	private void deleteRoom(long roomId)
	{
		HttpRequest httpRequest = new HttpRequest(this);
		httpRequest.deleteRoom(roomId, deleteCallback);
	}

	/**
	 * Success requires resCode 1 and a resMessage of exactly "success". A resCode of -1 shows the
	 * server's message, and anything else counts as an unknown error. For example, resCode 1 with
	 * the message "ok" shows the unknown-error toast.
	 */
	private HttpCallback deleteCallback = new HttpCallback()
	{
		@Override public void success(Call call, Response response)
		{
			if (null == response)
			{
				handler.sendEmptyMessage(HANDLER_MSG_UKNOW_ERROR);
				return;
			}
			try
			{
				String jsonRet = response.body().string();
				if (TextUtils.isEmpty(jsonRet))
				{
					handler.sendEmptyMessage(HANDLER_MSG_UKNOW_ERROR);
					return;
				}
				Gson gson = new Gson();
				GsonCommon gsonCommon = gson.fromJson(jsonRet, GsonCommon.class);
				if (gsonCommon.getResCode() == 1
						&& gsonCommon.getResMessage().equals("success"))
				{
					handler.sendEmptyMessage(HANDLER_MSG_DELETE_ROOM_SUCCESS);
				} else if (gsonCommon.getResCode() == -1)
				{
					Message msg = handler.obtainMessage();
					msg.what = HANDLER_MSG_DELETE_ROOM_FAILE;
					msg.obj = gsonCommon.getResMessage();
					handler.sendMessage(msg);
				} else
				{
					handler.sendEmptyMessage(HANDLER_MSG_UKNOW_ERROR);
				}
			} catch (IOException | JsonParseException e)
			{
				LogUtil.e(TAG, "catch exception");
				handler.sendEmptyMessage(HANDLER_MSG_UKNOW_ERROR);
			}
		}
		@Override public void fail(Call call, int errorCode)
		{
			handler.sendEmptyMessage(errorCode);
		}
	};

	/**
	 * 显示删除会议室成功，同时关闭当前页面
	 */
	private void showDeleteRoomSuccessToastWithFinish()
	{
		// Shows the toast first, then finishes with the same exit animation as the back key.
		ToastUtils.shortToast(R.string.deleteSuccess);
		finish();
		overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first key-down of the back key is handled here; repeated events go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			finish();
			overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private SureDialog.ClickListener clickListener = new SureDialog.ClickListener()
	{
		// Only the confirm action is handled; the progress dialog stays up until a handler message
		// dismisses it.
		@Override public void sure(SureDialog dialog)
		{
			progressDialog.show();
			deleteRoom(roomId);
		}
	};

	/**
	 * Reads the room from GlobalData rather than from a field, so nothing happens until a
	 * room-info reply has been stored.
	 */
	private void doInvite()
	{
		MeetingRoomInfo roomInfo = GlobalData.getRoomInfo();
		if (null == roomInfo){
			return;
		}
		// This check runs even in anonymous mode, so an empty registered-user URL stops the invite
		// although that mode uses the other URL.
		if (TextUtils.isEmpty(roomInfo.getRegUserAttendURL())){
			return;
		}

		String roomIdData;
		if (roomInfo.getVerifyMode() == MeetingRoomInfo.VERIFY_MODE_ANON){
			// 游客模式, 也就是使用游客ID登录的模式
			roomIdData = roomInfo.getNonRegUserAttendURL();
		} else {
			// 其他模式使用注册用户的参会地址
			roomIdData = roomInfo.getRegUserAttendURL();
		}

		// The invite text is the localized message followed directly by the chosen attend URL.
		String inviteUrl = getString(R.string.invite_msg) + roomIdData;

		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT, inviteUrl);
		shareIntent.setType("text/plain");
		// Opens a system chooser so the user can pick any app that accepts plain-text shares.
		startActivity(Intent.createChooser(shareIntent, getString(R.string.share_to)));
	}
}
