/*
 * Builds form-encoded HTTP requests to the meeting server and sends them asynchronously with
 * OkHttp, reporting each outcome to an HttpCallback. Each public request method stores its
 * callback in the shared httpCallback field and assembles a FormBody. It then wraps the body
 * through getRequest (bearer token from GlobalData) or getBasicRequest (Basic client credentials)
 * and enqueues it with startRequest. All responses go through one shared Callback, which turns
 * status codes into success or fail codes. On the first 403 it posts a refresh_token grant, stores
 * the new login info, and resends the request held in the shared builder field with the new bearer
 * header. Because httpCallback, builder and tokenRefreshed belong to the instance, a later call on
 * the same instance replaces the callback and builder that an earlier pending request would use.
 */
package com.drabefen.fastmeetingcloud.okhttp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.HttpLoginInfo;
import com.drabefen.fastmeetingcloud.domain.RoomParameter;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.NetworkXML;
import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.fastmeetingcloud.util.SystemUtils;
import com.drabefen.manager.config.ServerConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.codec.binary.Base64;

public class HttpRequest {
    private static final String HTTP_REQUEST_HEAD_AUTHORIZATION = "Authorization";
    private static final String HTTP_REQUEST_HEAD_LANGUAGE = "Accept-Language";
    private static final String TAG = "HttpRequest";


    /**
     * Receiver for the most recent request on this instance. Every public method sets it before
     * sending, and both the shared callback and the refresh callback read it.
     */
    private HttpCallback httpCallback;

    /**
     * Builder of the most recently built request, kept so the refresh path can rebuild it with a
     * new Authorization header. requestWXTokent sets it to null, so a 403 there refreshes the
     * token but nothing is resent.
     */
    private Request.Builder builder;
    // 当前请求是否已因403刷新令牌并重新发送过
    private boolean tokenRefreshed = false;

    /**
     * Values passed to loginRequest as grantType and sent unchanged as the grant_type form field.
     */
    public final static String GRANT_TYPE_ACCOUNT_PWD = "password";
    public final static String GRANT_TYPE_QQ = "third_party_qq";
    public final static String GRANT_TYPE_WX = "third_party_wx";

    //第三方账号绑定类型：3.微信；4:qq.
    public final static int BINDING_TYPE_QQ = 4;
    public final static int BINDING_TYPE_WX = 3;

    //1.手机号字段；2.邮箱字段
    public final static int BINDING_TYPE_EMAIL = 2; //邮箱
    public final static int BINDING_TYPE_PHONE = 1;//手机号


    /**
     * Client id and value used by getAuthorization. They are static, so every constructor call
     * overwrites them for all instances with the values read through NetworkXML.
     */
    private static String OUTH_ID = "YOUR_OAUTH_CLIENT_ID";
    private static String OUTH_VALUE = "YOUR_OAUTH_CLIENT_SECRET";

    /**
     * With a null activity the static credentials keep whatever the initial values or an earlier
     * constructor set.
     */
    public HttpRequest(Activity activity) {
        if (activity == null) {
            return;
        }

        OUTH_ID = NetworkXML.getOuthID(activity);
        OUTH_VALUE = NetworkXML.getOuthValue(activity);
    }

    /**
     * Reads the credentials through the application context from HstApplication, so it works
     * without an Activity.
     */
    public HttpRequest() {
        Context applicationContext = HstApplication.getContext();
        OUTH_ID = NetworkXML.getOuthID(applicationContext);
        OUTH_VALUE = NetworkXML.getOuthValue(applicationContext);
    }


    /**
     * Shared handler for every request sent through startRequest and for the resend after a token
     * refresh. A 200 goes to success, 400 and 502 are passed through as fail codes, and a 403 is
     * handled below. Any other status becomes fail with 2000, for example 404 gives fail(call,
     * 2000). Callbacks run on OkHttp's background threads, not the Android main thread.
     */
    private Callback callback = new Callback() {
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            switch (response.code()) {
                case 200:
                    if (httpCallback != null) {
                        httpCallback.success(call, response);
                    }
                    break;

                case 400:
                    if (httpCallback != null) {
                        httpCallback.fail(call, 400);
                    }
                    break;

                case 502:
                    if (httpCallback != null) {
                        httpCallback.fail(call, 502);
                    }
                    break;

                case 403:
                    // The first 403 starts a refresh and reports nothing yet; the resend's result
                    // returns through this same callback. Since tokenRefreshed is only ever set to
                    // true, a second 403 on this instance, including the resend's, is reported as
                    // fail(call, 403).
                    if (!tokenRefreshed) {
                        tokenRefreshed = true;
                        LogUtil.d(TAG, "the token is out of day, so fresh token");
                        refreshTokenRequest();
                    } else if (httpCallback != null) {
                        httpCallback.fail(call, 403);
                    }
                    break;

                default:
                    if (httpCallback != null) {
                        httpCallback.fail(call, 2000);
                    }
                    break;
            }

            // The body is closed right after dispatch, so success() must read the response body
            // before it returns.
            response.body().close();
            call.cancel();
        }

        @Override
        public void onFailure(Call call, IOException e) {
            e.printStackTrace();
            if (httpCallback != null) {

                // A TLS handshake failure gets its own certificate error code. Every other
                // IOException, including connect timeouts, is reported as a network error.
                if (e instanceof SSLHandshakeException) {
                    httpCallback.fail(call, ProtocolError.WPROTOCOL_RESULT_CERT_ERROR);
                } else {
                    httpCallback.fail(call, ProtocolError.WPROTOCOL_RESULT_NET_ERROR);
                }
            }

            call.cancel();
        }
    };

    /**
     * Joins id and value with a colon, Base64-encodes the platform-default bytes and prefixes
     * "Basic ". For example, id "a" and value "b" give "a:b", which becomes "Basic YTpi".
     */
    private String getAuthorization() {
        String oauth = OUTH_ID.concat(":").concat(OUTH_VALUE);
        byte[] result = Base64.encodeBase64(oauth.getBytes());
        String authorization = "Basic ".concat(new String(result));
        return authorization;
    }

    /**
     * Maps the SystemUtils language to an Accept-Language value: "en" gives en-us and "zh_tw"
     * gives zh-tw. Empty or any other value gives zh-cn.
     */
    private String getAcceptLanguage() {
        String acceptLanguage;
        String language = SystemUtils.getLanguage();

        if (TextUtils.isEmpty(language)) {
            acceptLanguage = "zh-cn";
            return acceptLanguage;
        }

        if (language.equals("en")) {
            acceptLanguage = "en-us";
        } else if (language.equals("zh_tw")) {
            acceptLanguage = "zh-tw";
        } else {
            acceptLanguage = "zh-cn";
        }

        return acceptLanguage;
    }

    /**
     * Returns "Bearer " plus the stored token. With no login info or an empty token it returns
     * just "Bearer", with no space, and the header is still sent.
     */
    private String getAccessToken() {
        String accessToken = null;
        HttpLoginInfo loginInfo = GlobalData.getHttpLoginInfo();
        if (loginInfo == null) {
            return "Bearer";
        }
        accessToken = loginInfo.getAccessToken();

        if (TextUtils.isEmpty(accessToken)) {
            return "Bearer";
        }

        accessToken = "Bearer ".concat(accessToken);
        return accessToken;
    }

    /**
     * Returns null for an empty url; startRequest then does nothing and the callback is never
     * called. The request is a POST when a body is given, otherwise a GET. The builder is stored
     * in the field so a 403 can resend it.
     */
    private Request getRequest(String url, FormBody formBody) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        builder = new Request.Builder();
        builder.url(url);
        builder.addHeader(HTTP_REQUEST_HEAD_AUTHORIZATION, getAccessToken());
        builder.addHeader(HTTP_REQUEST_HEAD_LANGUAGE, getAcceptLanguage());
        builder.addHeader("connection", "close");

        if (formBody != null) {
            builder.post(formBody);
        }

        return builder.build();
    }

    /**
     * Like getRequest, but it uses client Basic credentials and no connection header. Because it
     * also fills the builder field, a 403 retry replaces the Basic header with a bearer header.
     */
    private Request getBasicRequest(String url, FormBody formBody) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        builder = new Request.Builder();
        builder.url(url);
        builder.addHeader(HTTP_REQUEST_HEAD_AUTHORIZATION, getAuthorization());
        builder.addHeader(HTTP_REQUEST_HEAD_LANGUAGE, getAcceptLanguage());

        if (formBody != null) {
            builder.post(formBody);
        }

        return builder.build();
    }

    /**
     * Creates a new client for each request with a 15-second connect timeout; the call is enqueued
     * and returns at once.
     */
    private void startRequest(Request request) {
        if (request == null) {
            return;
        }
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(15, TimeUnit.SECONDS);
        OkHttpClient client = clientBuilder.build();
        Call call = client.newCall(request);
        call.enqueue(callback);
    }

    /**
     * Same as above, but the connect timeout is given in seconds by the caller; getRoomInfo passes
     * 2.
     */
    private void startRequest(Request request, int connectTimeout) {
        if (request == null) {
            return;
        }
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
        OkHttpClient client = clientBuilder.build();
        Call call = client.newCall(request);
        call.enqueue(callback);
    }

    //当token过期时，重新请求新的登录信息，之后重新发送请求。
    private void refreshTokenRequest() {
        // With no login info or no refresh token, it fails with 403 at once and makes no network
        // call, passing a null Call.
        HttpLoginInfo loginInfo = GlobalData.getHttpLoginInfo();
        if (loginInfo == null) {
            if (httpCallback != null) {
                httpCallback.fail(null, 403);
            }
            return;
        }

        String refreshToken = loginInfo.getRefreshToken();

        if (TextUtils.isEmpty(refreshToken)) {
            if (httpCallback != null) {
                httpCallback.fail(null, 403);
            }
            return;
        }

        FormBody.Builder requestBuilder = new FormBody.Builder();
        requestBuilder.add("grant_type", "refresh_token");
        requestBuilder.add("refresh_token", refreshToken);

        FormBody formBody = requestBuilder.build();

        Request.Builder tokenRequestBuilder = new Request.Builder();

        // OkHttp's Request.Builder.url throws IllegalArgumentException for a malformed URL; that
        // case is reported as 2333.
        try {
            tokenRequestBuilder.url(ServerConfig.getAddress("OAUTH_GET_TOKEN"));
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }

        tokenRequestBuilder.post(formBody);

        Request request = tokenRequestBuilder.build();

        // Uses a default client, so the library's default timeouts apply rather than the 15
        // seconds used by startRequest.
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                LogUtil.d(TAG, "refresh token is response, the code = " + response.code());

                if (response.code() == 200) {

                    // string() reads and closes the body. An empty result returns without
                    // notifying httpCallback.
                    String result = response.body().string();

                    if (TextUtils.isEmpty(result)) {
                        return;
                    }

                    LogUtil.i(TAG, "refresh token success");

                    Gson gson = new Gson();
                    // The parsed login info replaces the global one, so every later getAccessToken
                    // call in the app uses the new token.
                    HttpLoginInfo loginInfo = gson.fromJson(result, HttpLoginInfo.class);
                    GlobalData.setHttpLoginInfo(loginInfo);

                    // A null builder, as after requestWXTokent, ends here with the token stored
                    // but no resend.
                    if (builder == null) {
                        return;
                    }

                    // Swaps only the Authorization header and rebuilds the last request, including
                    // its original body and URL. The resend goes to the shared callback, so its
                    // result reaches the same httpCallback.
                    builder.removeHeader(HTTP_REQUEST_HEAD_AUTHORIZATION);
                    builder.addHeader(HTTP_REQUEST_HEAD_AUTHORIZATION, getAccessToken());
                    Request request = builder.build();
                    OkHttpClient client = new OkHttpClient();
                    Call oldCall = client.newCall(request);
                    oldCall.enqueue(callback);
                } else {
                    // A non-200 refresh is reported with the refresh endpoint's own status, for
                    // example 401 gives fail(call, 401).
                    response.body().close();
                    if (httpCallback != null) {
                        httpCallback.fail(call, response.code());
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "refresh token fail", e);
                // A network failure during refresh is reported as a network error for the refresh
                // call.
                httpCallback.fail(call, ProtocolError.WPROTOCOL_RESULT_NET_ERROR);
            }
        });
    }

    public void loginRequest(String userName, String password,
                             String grantType, HttpCallback httpCallback) {
        // Without a callback nothing happens. The callback is stored before the argument checks,
        // so an empty user name, password or grant type returns silently with no callback.
        if (httpCallback == null) {
            return;
        }

        this.httpCallback = httpCallback;

        if (TextUtils.isEmpty(userName)) {
            return;
        }

        if (TextUtils.isEmpty(password)) {
            return;
        }

        if (TextUtils.isEmpty(grantType)) {
            return;
        }

        FormBody.Builder requestBuilder = new FormBody.Builder();
        requestBuilder.add("grant_type", grantType);
        requestBuilder.add("username", userName);
        requestBuilder.add("password", password);

        builder = new Request.Builder();

        try {
            builder.url(ServerConfig.getAddress("OAUTH_GET_TOKEN"));
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }

        // The token endpoint is called with client Basic credentials and the form fields
        // grant_type, username and password. The token JSON arrives through success() for the
        // caller to parse.
        builder.addHeader(HTTP_REQUEST_HEAD_AUTHORIZATION, getAuthorization());
        builder.addHeader("connection", "close");

        FormBody formBody = requestBuilder.build();
        builder.post(formBody);

        Request request = builder.build();

        startRequest(request);
    }

    /**
     * 查询会议详情
     *
     * @param roomId 房间id
     */
    public void getRoomInfo(HttpCallback httpCallback, String roomId) {
        if (httpCallback == null) {
            return;
        }

        this.httpCallback = httpCallback;

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("roomId", roomId);
        FormBody formBody = bodyBuilder.build();

        Request request;
        // The address is read outside the try, so only exceptions raised while building the
        // request are turned into 2333.
        String url = ServerConfig.getAddress("INTERFACE_QUERY_MEETINGROOMINFO_NEW");

        try {
            request = getBasicRequest(url, formBody);
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }

        // Uses client credentials instead of the user token, and a 2-second connect timeout
        // instead of the default 15.
        startRequest(request, 2);
    }

    /**
     * 查询会议室列表
     *
     * @param pageSize 每页记录数
     */
    public void getRoomListRequest(HttpCallback callback, String roomName, int pageSize) {
        if (callback == null) {
            return;
        }

        this.httpCallback = callback;

        FormBody.Builder requestBuilder = new FormBody.Builder();

        // roomName is sent only when it is non-empty. pageSize is sent as a decimal string, so 20
        // becomes "20".
        if (!TextUtils.isEmpty(roomName)) {
            requestBuilder.add("roomName", roomName);
        }

        requestBuilder.add("pageSize", pageSize + "");

        FormBody formBody = requestBuilder.build();

        Request request;
        String url = ServerConfig.getAddress("INTERFACE_QUERY_ALLMEETINGROOM");

        try {
            request = getRequest(url, formBody);
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }

        startRequest(request);

    }

    /**
     * 获取当前用户信息
     */
    public void getCurrentUserInfoRequest(HttpCallback callback) {
        if (callback == null) {
            return;
        }

        this.httpCallback = callback;

        Request request;
        String url = ServerConfig.getAddress("INTERFACE_QUERY_USERINFO");

        // No body, so this is a GET. There is no try block, so an IllegalArgumentException from a
        // malformed address reaches the caller instead of fail(2333).
        request = getRequest(url, null);

        startRequest(request);
    }

    /**
     * 请求过期产品提醒
     *
     * @param httpCallback 服务器回调
     */
    public void requestExpiredProductRemind(HttpCallback httpCallback) {
        if (httpCallback == null) {
            return;
        }

        this.httpCallback = httpCallback;

        // An empty form body still makes the request a POST, with no fields.
        FormBody formBodyBuilder = new FormBody.Builder()
                .build();

        Request request;
        String url = ServerConfig.getAddress("INTERFACE_QUERY_REMINDMESSAGE");

        try {
            request = getRequest(url, formBodyBuilder);
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request);

    }

    /**
     * 查询用户管理的会议列表
     *
     * @param pageSize 每页记录数
     */
    public void myRoomListRequest(HttpCallback callback, int pageSize) {
        if (callback == null) {
            return;
        }

        this.httpCallback = callback;

        FormBody.Builder requestBuilder = new FormBody.Builder();
        requestBuilder.add("pageSize", pageSize + "");
        FormBody formBody = requestBuilder.build();
        Request request;
        String url = ServerConfig.getAddress("ALLMANAGERMEEINGROOM");

        try {
            request = getRequest(url, formBody);
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }

        startRequest(request);

    }

    /**
     * 查询会议信息
     *
     * @param roodId room Id.
     */
    public void roomInfoRequest(long roodId, HttpCallback callback) {
        if (callback == null) {
            return;
        }

        this.httpCallback = callback;

        FormBody.Builder requestBuilder = new FormBody.Builder();
        // The long room id is sent as its decimal string.
        requestBuilder.add("roomId", roodId + "");
        FormBody formBody = requestBuilder.build();

        Request request;
        String url = ServerConfig.getAddress("INTERFACE_QUERY_MEETINGROOMINFO");

        try {
            request = getRequest(url, formBody);
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }

        startRequest(request);

    }

    /**
     * 创建或者修改会议
     *
     * @param type          1.创建；2.修改
     * @param roomParameter 房间信息
     * @param callback      回调
     */
    public void createOrEditRoomRequest(int type, RoomParameter roomParameter, HttpCallback callback) {
        if (callback == null) {
            return;
        }

        if (roomParameter == null) {
            return;
        }

        this.httpCallback = callback;

        String roomName = roomParameter.getRoomName();

        // An empty room name returns silently after the callback has been stored, so the caller is
        // never notified.
        if (TextUtils.isEmpty(roomName)) {
            return;
        }

        int verifyMode = roomParameter.getLoginType();

        // A login type of 0 also returns silently without sending anything.
        if (verifyMode == 0) {
            return;
        }

        int memeberCount = roomParameter.getMaxUserCount();

        FormBody.Builder requestBuilder = new FormBody.Builder();
        requestBuilder.add("roomName", roomName);
        requestBuilder.add("verifyMode", verifyMode + "");
        requestBuilder.add("maxUserCount", memeberCount + "");

        boolean enableChairPassword = roomParameter.isEnableChairPassword();

        // When the chair password is enabled but empty, neither ifChairPwd nor chairPassword is
        // sent. When it is disabled, ifChairPwd is "0".
        if (enableChairPassword) {
            String chairPwd = roomParameter.getChairPassword();

            if (!TextUtils.isEmpty(chairPwd)) {
                requestBuilder.add("ifChairPwd", "1");
                requestBuilder.add("chairPassword", chairPwd);
            }
        } else {
            requestBuilder.add("ifChairPwd", "0");
        }

        boolean useRoomPwd = roomParameter.isEnableMeetingPassword();

        // Same rule for the meeting password: enabled and non-empty sends ifRoomPwd "1" plus
        // password, disabled sends "0", and enabled but empty sends neither.
        if (useRoomPwd) {
            String roomPwd = roomParameter.getRoomPassword();

            if (!TextUtils.isEmpty(roomPwd)) {
                requestBuilder.add("ifRoomPwd", "1");
                requestBuilder.add("password", roomPwd);
            }

        } else {
            requestBuilder.add("ifRoomPwd", "0");
        }

        String url = null;

        // Type 1 creates a room. Type 2 edits one and needs a room id, otherwise it returns
        // silently. Any other type leaves url null, so getRequest returns null and nothing is
        // sent.
        if (type == 1) {
            url = ServerConfig.getAddress("INTERFACE_CREATE_MEETINGROOM");
        } else if (type == 2) {
            url = ServerConfig.getAddress("INTERFACE_EDIT_MEETINGROOM");
            String roomId = roomParameter.getRoomId();

            if (TextUtils.isEmpty(roomId)) {
                return;
            }

            requestBuilder.add("roomId", roomId);
        }

        FormBody formBody = requestBuilder.build();

        Request request;

        try {
            request = getRequest(url, formBody);
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }

        startRequest(request);

    }

    /**
     * 请求获取验证码
     *
     * @param httpCallback 回调接口
     * @param phoneNumber  手机号
     */
    public void getVerifyCodeRequest(HttpCallback httpCallback, String phoneNumber) {
        if (null == httpCallback) {
            return;
        }

        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        this.httpCallback = httpCallback;

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("mobile", phoneNumber);
        // The contentTemplate value is fixed. The request uses client Basic credentials rather
        // than a user token.
        bodyBuilder.add("contentTemplate", "password");

        FormBody formBody = bodyBuilder.build();

        Request request;
        String url = ServerConfig.getAddress("INTERFACE_QUERY_MOBILECODE");

        try {
            request = getBasicRequest(url, formBody);
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }

        startRequest(request);

    }

    /**
     * 注册用户请求
     *
     * @param httpCallback 回调接口
     * @param phoneNumber  手机号
     * @param verifyCode   验证码
     */
    public void registerRequest(HttpCallback httpCallback, String phoneNumber, String verifyCode) {
        if (null == httpCallback) {
            return;
        }

        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        if (TextUtils.isEmpty(verifyCode)) {
            return;
        }

        this.httpCallback = httpCallback;

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("mobile", phoneNumber);
        bodyBuilder.add("verifyCode", verifyCode);
        // Registration sends the mobile number, the verification code and a fixed clientSource
        // value, authorized with client credentials.
        bodyBuilder.add("clientSource", "Android自注册");

        FormBody formBody = bodyBuilder.build();

        Request request;

        String url = ServerConfig.getAddress("INTERFACE_CREATE_USER_V2");

        try {
            request = getBasicRequest(url, formBody);
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }

        startRequest(request);

    }

    /**
     * 删除会议
     *
     * @param roomId 房间id
     */
    public void deleteRoom(long roomId, HttpCallback httpCallback) {
        if (httpCallback == null) {
            return;
        }

        this.httpCallback = httpCallback;

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("roomId", roomId + "");
        FormBody formBody = bodyBuilder.build();

        Request request;
        String url = ServerConfig.getAddress("INTERFACE_REMOVE_MEETINGROOM");

        try {
            request = getRequest(url, formBody);
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }

        startRequest(request);
    }


    /**
     * 绑定第三方账号
     *
     * @param userId    用户id
     * @param bindUid   第三方账号id
     * @param bindToken 第三方令牌
     * @param bindType  绑定类型：3.微信；4:qq
     */
    public void bindingAccount(String userId, String bindUid, String bindToken, int bindType, HttpCallback httpCallback) {

        if (httpCallback == null) {
            return;
        }

        if (TextUtils.isEmpty(userId)) {
            return;
        }

        if (TextUtils.isEmpty(bindUid)) {
            return;
        }

        if (TextUtils.isEmpty(bindToken)) {
            return;
        }

        this.httpCallback = httpCallback;

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("bindingValue", bindUid);
        bodyBuilder.add("thirdPartyToken", bindToken);
        bodyBuilder.add("bindingType", bindType + "");

        Request request;
        // The userId is appended directly to the configured address with no separator added, so
        // the address must already end where the id belongs.
        String url = ServerConfig.getAddress("INTERFACE_CREATE_BINDINFO") + userId;
        FormBody formBody = bodyBuilder.build();

        try {
            request = getRequest(url, formBody);
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request);
    }

    /**
     * 请求微信的token
     *
     * @param wxAppid  微信appid
     * @param wxSecret 微信secret
     * @param code     微信code
     */
    public void requestWXTokent(String wxAppid, String wxSecret, String code, HttpCallback httpCallback) {
        if (httpCallback == null) {
            return;
        }

        if (TextUtils.isEmpty(wxAppid)) {
            return;
        }

        if (TextUtils.isEmpty(wxSecret)) {
            return;
        }

        if (TextUtils.isEmpty(code)) {
            return;
        }

        this.httpCallback = httpCallback;

        // The app id, secret and code are concatenated into the query string exactly as given. The
        // request is a GET with no Authorization or language headers.
        StringBuffer strBuffer = new StringBuffer("https://api.weixin.qq.com/sns/oauth2/access_token");
        strBuffer.append("?appid=" + wxAppid);
        strBuffer.append("&secret=" + wxSecret);
        strBuffer.append("&code=" + code);
        strBuffer.append("&grant_type=authorization_code");

        // Clearing builder means a 403 here refreshes the server token but does not resend this
        // request.
        builder = null;
        Request request = new Request.Builder().url(strBuffer.toString()).build();
        startRequest(request);
    }
}
