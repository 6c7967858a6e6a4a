/*
 * Searches rooms by a typed keyword and lists the matches; tapping a match opens LoadingActivity
 * for that room and closes this screen. On the public server the keyword goes to an HTTP room list
 * request, while on any other server the cached list from RoomListManager is filtered locally by
 * room name. Both paths end in updateKeywordListAndSendMsg, which posts the list to a handler on
 * the main thread. The handler updates the adapter, closes the progress dialog and shows a toast
 * when there are no results or the request failed. The keyword is lower-cased before searching and
 * also handed to the adapter.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.RoomListListViewAdapter;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.domain.RoomListJson;
import com.drabefen.fastmeetingcloud.domain.RoomListManager;
import com.drabefen.fastmeetingcloud.manager.HstActivityManager;
import com.drabefen.fastmeetingcloud.model.DropTextWatcher;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.MeetingUtils;
import com.drabefen.fastmeetingcloud.util.NetUtils;
import com.drabefen.fastmeetingcloud.util.StringUtil;
import com.drabefen.fastmeetingcloud.util.SystemUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.UiHelper;
import com.wbtech.ums.UmsAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * <p/>
 * Package Path          com.drabefen.fastmeetingcloud.activity
 * <p/>
 * Description           搜索房间
 */

public class SearchActivity extends LinkEnterFinishActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "SearchActivity";
    /**
     * Message codes for UIHandler: a result message carries the room list in obj, while a failure
     * message carries nothing.
     */
    private static final int HANDLER_SEARCH_RESULT = 1;
    private static final int HANDLER_REQUEST_FAIL = 2;

    private Toolbar toolbar;
    private Button btnSearch;
    private Button btnBack;
    private EditText edtTxtSearch;
    private ListView lvRoomList;

    private RoomListListViewAdapter adapter;
    private ProgressDialog progressDialog;
    /**
     * Created during construction on the main thread, so it is bound to the main looper and its
     * messages run there even when they are sent from the HTTP callback.
     */
    private UIHandler handler = new UIHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setScreenOrientation(this, R.layout.activity_search);
        HstActivityManager.getInstance().addActivity(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HstActivityManager.getInstance().finishActivity(this);
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        btnBack = (Button) findViewById(R.id.btn_back);
        btnSearch = (Button) findViewById(R.id.btn_search);
        edtTxtSearch = (EditText) findViewById(R.id.edtTxt_search);
        lvRoomList = (ListView) findViewById(R.id.lv_room_list);
    }

    private void initData() {
        setSupportActionBar(toolbar);
        btnBack.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.waiting));
        // Starts empty; it is filled only from search results.
        adapter = new RoomListListViewAdapter(this, new ArrayList<MeetingRoomInfo>());
        lvRoomList.setAdapter(adapter);
        lvRoomList.setOnItemClickListener(this);
        edtTxtSearch.addTextChangedListener(new DropTextWatcher(edtTxtSearch));
        edtTxtSearch.setOnFocusChangeListener(focusChangeListener);
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            finish();
            overridePendingTransition(R.anim.activity_translate8,
                    R.anim.activity_translate7);
        } else if (id == R.id.btn_search) {
            UmsAgent.onEvent(this, "meeting_search_ok");
            startSearch();
        }
    }

    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Every focus change, gained or lost, moves the cursor to the end of the text.
            UiHelper.setEditTextSelectionToEnd(((EditText) v));
        }
    };

    private void startSearch() {
        // The keyboard is hidden before any check, so it closes even when the search stops early.
        SystemUtils.hideSoftInput(this, btnSearch);

        // Lower-cased once here so the local filter can compare it with lower-cased room names.
        String keyword = edtTxtSearch.getText().toString().toLowerCase();
        // Empty input does nothing: no dialog is shown and no request is made.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(getString(R.string.netError));
            return;
        }
        // Shown before either path; only UIHandler closes it, on a result or a failure message.
        progressDialog.show();
        adapter.setKeyWord(keyword);

        if (ServerManager.getInstance().isCurFMServer()) {
            fmKeywordRoomSearch(keyword);
        } else {
            // Results from a private server hide the adapter's room info button.
            adapter.setRoomInfoButtonVisible(false);
            privateKeywordRoomSearch(keyword);
        }
    }

    /**
     * 自建服务器，关键字查询
     *
     * @param keyword 查询的关键字
     */
    private void privateKeywordRoomSearch(String keyword) {
        // The rooms are copied into a new list before the loop, so the filter works on a snapshot
        // of the shared list.
        List<MeetingRoomInfo> allRoomList = new ArrayList<>();
        allRoomList.addAll(RoomListManager.getRoomList());

        List<MeetingRoomInfo> list = new ArrayList<>();
        if (StringUtil.isEmptyChat(keyword)) {
            list.addAll(allRoomList);
        } else {
            for (MeetingRoomInfo roomInfo : allRoomList) {
                //搜索房间名称
                if (roomInfo.getRoomName().toLowerCase().contains(keyword)) {
                    list.add(roomInfo);
                }
            }
        }
        // Local results also go through the handler, so both paths update the UI in the same way.
        updateKeywordListAndSendMsg(list);
    }

    /**
     * FM服务器，关键字查询
     *
     * @param keyword 查询的关键字
     */
    private void fmKeywordRoomSearch(String keyword) {
        HttpRequest httpRequest = new HttpRequest(this);
        // The response arrives in roomListCallback.
        httpRequest.getRoomListRequest(roomListCallback, keyword, 100);
    }

    private HttpCallback roomListCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                // Reading the body can throw IOException, which is reported as a request failure.
                String responseString = response.body().string();
                if (TextUtils.isEmpty(responseString)) {
                    return;
                }
                Gson gson = new Gson();
                RoomListJson roomListJson = gson.fromJson(responseString, RoomListJson.class);
                List<MeetingRoomInfo> roomList = roomListJson.getRoomList();
                // A missing room list counts as an empty result, which leads to the no-results
                // toast.
                if (roomList == null) {
                    roomList = new ArrayList<>();
                }
                updateKeywordListAndSendMsg(roomList);
            } catch (IOException | JsonParseException e) {
                // Read errors and malformed JSON both end in the network error toast.
                e.printStackTrace();
                handler.sendEmptyMessage(HANDLER_REQUEST_FAIL);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            LogUtil.i(TAG, "fail() errorCode=" + errorCode);
            handler.sendEmptyMessage(HANDLER_REQUEST_FAIL);
        }
    };

    private void updateKeywordListAndSendMsg(List<MeetingRoomInfo> keywordRoomList) {
        // Message.obtain takes a message from the shared pool instead of allocating a new one.
        Message msg = Message.obtain();
        msg.what = HANDLER_SEARCH_RESULT;
        msg.obj = keywordRoomList;
        handler.sendMessage(msg);
    }

    private static class UIHandler extends Handler {
        private WeakReference<SearchActivity> weakReference;

        UIHandler(SearchActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The weak reference lets the activity be collected while messages are pending; a
            // message that arrives after that is dropped.
            SearchActivity activity = weakReference.get();
            if (activity != null) {
                if (msg.what == HANDLER_SEARCH_RESULT) {
                    List<MeetingRoomInfo> roomList = (List) msg.obj;
                    activity.adapter.updateData(roomList);
                    activity.adapter.notifyDataSetChanged();
                    activity.progressDialog.dismiss();
                    // An empty list still replaces the old results, so the list is cleared before
                    // the toast is shown.
                    if (roomList.size() == 0) {
                        ToastUtils.shortToast(activity.getString(R.string.noSearchResult));
                    }
                } else if (msg.what == HANDLER_REQUEST_FAIL) {
                    activity.progressDialog.dismiss();
                    ToastUtils.shortToast(activity.getString(R.string.netError));
                }
            }
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a network, a tap only shows a toast and opens nothing.
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(getString(R.string.netError));
            return;
        }

        MeetingRoomInfo roomInfo = (MeetingRoomInfo) adapter.getItem(position);
        Intent intent = new Intent(this, LoadingActivity.class);
        intent.setAction("INTENT_ACTION_SEARCH_ROOM");
        long roomId = roomInfo.getRoomId();
        String roomNodeId = roomInfo.getRoomNodeId();
        intent.putExtra("roomId", roomId);
        // roomNodeId is optional; when present it is sent as an extra and also stored with
        // MeetingUtils under the room id.
        if (roomNodeId != null) {
            LogUtil.i(TAG, "roomNodeId = " + roomNodeId);
            intent.putExtra("roomNodeId", roomNodeId);
            MeetingUtils.setRoomNodeIdByRoomId(roomId, roomNodeId);
        }
        startActivityForResult(intent, 1);
        // This screen finishes right after starting LoadingActivity, so it is not on the back
        // stack behind that activity.
        finish();
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like btnBack: it finishes with the same slide-out animation and consumes
        // the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.activity_translate8,
                    R.anim.activity_translate7);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
