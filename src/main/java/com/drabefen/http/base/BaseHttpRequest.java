/*
 * Sends form-based HTTP requests with OkHttp to servers whose base URLs and client credentials are
 * held in static fields, together with the logged-in token. setNetConfig (from an XML asset) or
 * setHttpInfo fills those fields, and every instance shares them. Subclasses call httpGet,
 * httpPost, httpPut or httpDelete, which first record the path, body, method and callback in
 * instance fields and then enqueue the call. Each reply is posted to the main thread and routed by
 * handleMessage. Token-endpoint replies replace the shared login info, 200 replies are parsed into
 * a BaseResponse, and a 403 triggers one refresh-token request, after which the recorded request
 * is rebuilt and resent. An instance keeps only its latest request and callback, so a reply is
 * delivered to whichever callback was set last.
 */
package com.drabefen.http.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.drabefen.http.model.BaseResponse;
import com.drabefen.http.model.ResLoginInfo;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Meant to be extended: the request methods are protected, while configuration, language and
 * listeners are set through the public methods.
 */
public class BaseHttpRequest {
	public static final String TAG = "BaseHttpNet";
	/**
	 * These codes are stored in oldType so that httpRequest() can rebuild the recorded request
	 * with the same HTTP method.
	 */
	private static final int HTTP_REQUEST_GET = 1;
	private static final int HTTP_REQUEST_POST = 2;
	private static final int HTTP_REQUEST_PUT = 3;
	private static final int HTTP_REQUEST_DELETE = 4;

	// 中心地址
	private static String serveroauth = null;
	/**
	 * Base URL for every path except the token path, the config-features path and the check-update
	 * path.
	 */
	private static String serverinterface = null;

	/**
	 * Joined as "id:value" into the Basic Authorization header sent to the token path and to
	 * /open/ paths.
	 */
	private static String oauthid = null;
	private static String oauthvalue = null;

	/**
	 * While null, no Accept-Language header is added.
	 */
	private static String acceptLanguage = null;

	/**
	 * Static, so one login is shared by all instances. It is replaced by each token reply that is
	 * handled, including an empty one after a failed refresh.
	 */
	public static ResLoginInfo loginInfo = null;

	/**
	 * The method, body and path of the last non-token request, kept so it can be resent after a
	 * token refresh.
	 */
	private int oldType = 0;
	private FormBody oldBody = null;
	private String oldMethodPath = null;
	/**
	 * Receives the final result; when it is null, both success and failure are dropped.
	 */
	private HttpResult httpResult = null;

	/**
	 * Non-null only while a refresh is in flight, so that the next token reply is treated as a
	 * refresh rather than a login.
	 */
	private Request refreshRequest = null;
	// 当前请求是否已因403刷新令牌并重新发送过
	private boolean tokenRefreshed = false;
	private OnBaseResponseListener baseResponseListener;

	public void setOnBaseResponse(OnBaseResponseListener baseResponseListener) {
		this.baseResponseListener = baseResponseListener;
	}

	/**
	 * Writes static fields, so the change affects every instance. Clearing loginInfo makes later
	 * non-token requests send an empty Authorization value until the next login.
	 */
	public void setHttpInfo(String webServerUrl, String restServerUrl, String theId, String theValue) {
		serveroauth = webServerUrl;
		serverinterface = restServerUrl;
		oauthid = theId;
		oauthvalue = theValue;
		loginInfo = null;
	}

	public static void setLanguage(String language) {
		acceptLanguage = language;
	}

	/**
	 * ERROR_NET shows the string resource resId; any other code shows errorMsg as given.
	 */
	public void handlerError(Context context, int error, String errorMsg, int resId) {
		if (error == ERROR_NET) {
			Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Example: id "a" and value "b" give "a:b", whose Base64 form yields "Basic YTpi". Both fields
	 * must be set, because concat on a null reference throws.
	 */
	private String getAuthorization() {
		/**
		 * 默认格式userid:userpasswd
		 */
		String orgnization = oauthid.concat(":").concat(oauthvalue);
		byte[] encodedata = Base64.encodeBase64(orgnization.getBytes());
		orgnization = "Basic ".concat(new String(encodedata));
		return orgnization;
	}

	/**
	 * Returns "" when there is no login or no access token, otherwise "Bearer " followed by the
	 * token.
	 */
	private String getAccessToken() {
		String acess_token = "";
		if (loginInfo != null) {
			if (loginInfo.getAccess_token() != null) {
				acess_token = "Bearer ".concat(loginInfo.getAccess_token());
			}
		}

		return acess_token;
	}

	/**
	 * Example: "/conf/v1/features/net" resolves to configCenterUrl plus that path. String
	 * concatenation turns an unset base into the text "null".
	 */
	protected String getUrl(String methodPath) {
		String url = "";
		if (methodPath.equals(METHOD_LOGIN)) {
			url = serveroauth + methodPath;
		}else  if(methodPath.equals(METHOD_REQUEST_CONF_FEATURES)){
			url = configCenterUrl + methodPath;
		}else if(methodPath.equals(BaseHttpRequest.METHOD_REQUEST_CHECK_UPDATE)){
			url = hstAnalysis + methodPath;
		}else {
			url = serverinterface + methodPath;
		}
		return url;
	}

	/**
	 * The token path is matched exactly, while any path containing "/open/" also gets Basic; for
	 * example "/open/users/A2" is sent with the client credentials.
	 */
	private String getHeader(String methodPath) {
/**
 *  /oauth2/token为获取登录令牌接口，授权标识放在Authorization头中
 *  /open/*为注册用户接口(例如注册A2)，授权标识放在Authorization头中
 *  其余接口需要将登录令牌放在Authorization头中
*/
		String authorization = "";
		if (methodPath.equals(METHOD_LOGIN) || methodPath.contains("/open/")) {
			authorization = getAuthorization();
		} else {
			authorization = getAccessToken();
		}

		return authorization;

	}

	/**
	 * The check-update path gets only an Accept header, with no Authorization or language. Every
	 * request asks the server to close the connection.
	 */
	private Request.Builder getBuilder(String methodPath) {
		Request.Builder builder = new Request.Builder();
		builder.url(getUrl(methodPath));
		if(methodPath.equals(BaseHttpRequest.METHOD_REQUEST_CHECK_UPDATE)){
			builder.addHeader("Accept", "application/json");
		}else{
			builder.addHeader("Authorization", getHeader(methodPath));
			if(acceptLanguage != null)
				builder.addHeader("Accept-Language", acceptLanguage);
		}
		builder.addHeader("connection", "close");

		return builder;
	}


	/**
	 * Callbacks and all reads and writes of the shared fields in handleMessage therefore happen on
	 * the main thread.
	 */
	private void runOnUiThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/**
	 * 刷新令牌，使用原来的refreshtoken发送一次刷新请求，再利用当前的授权标识获取到新的access
	 * token和refresh_token
	 */
	private void refreshToken() {

		// Callers check first that loginInfo and its refresh token are non-null.
		String methodPath = METHOD_LOGIN;
		FormBody.Builder params = new FormBody.Builder();
		params.add("grant_type", "refresh_token");
		params.add("refresh_token", loginInfo.getRefresh_token());
		// 保留原请求的回调，重新发送后仍能收到结果
		HttpResult currentResult = httpResult;
		// Passing null as the callback makes saveRequest clear httpResult and return early for the
		// token path, so the recorded request is kept for replay. The callback is restored right
		// after enqueuing, before the reply is handled.
		httpPost(null, methodPath, params.build());
		httpResult = currentResult;
	}

	/**
	 * Tags it does not recognise are ignored, and a repeated tag overwrites the earlier value.
	 * Parse or read errors are printed and end the loop, leaving the values read so far in place.
	 */
	public static void setNetConfig(Context context, String fileName) {
		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
			xmlPullParser.setInput(context.getAssets().open(fileName), "utf-8");
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tag = xmlPullParser.getName();
					if (tag.equals("serverOauth")) {
						serveroauth = xmlPullParser.nextText();
					} else if (tag.equals("serverInterface")) {
						serverinterface = xmlPullParser.nextText();
					} else if (tag.equals("oauthId")) {
						oauthid = xmlPullParser.nextText();
					} else if (tag.equals("oauthValue")) {
						oauthvalue = xmlPullParser.nextText();
					}else if(tag.equals("configCenterUrl")){
						configCenterUrl = xmlPullParser.nextText();
					}else if(tag.equals("hstAnalysis")){
						hstAnalysis = xmlPullParser.nextText();
					}
					break;
				}
				eventType = xmlPullParser.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Missing keys become "" (or 0 for expires_in). Invalid JSON returns the new info untouched,
	 * which handleMessage treats as having an empty access token.
	 */
	private ResLoginInfo parseLogin(String resString) {
		ResLoginInfo info = new ResLoginInfo();
		try {
			JSONObject jsonObject = new JSONObject(resString);
			info.setScope(jsonObject.optString("scope"));
			info.setAccess_token(jsonObject.optString("access_token"));
			info.setToken_type(jsonObject.optString("token_type"));
			info.setExpires_in(jsonObject.optInt("expires_in"));
			info.setRefresh_token(jsonObject.optString("refresh_token"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return info;
	}

	/**
	 * Every key other than the four known ones is stringified into result, so with several such
	 * keys the last one iterated wins. A non-numeric resCode or totalCount throws and ends
	 * parsing, keeping the fields already set.
	 */
	private BaseResponse parseResult(String resString) {
		BaseResponse result = new BaseResponse();
		try {
			JSONObject jsonObject = new JSONObject(resString);
			Iterator<?> it = jsonObject.keys();
			while (it.hasNext()) {
				String id = (String) it.next();
				if (id.equals("resCode")) {
					result.setResCode(jsonObject.getInt(id));
				} else if (id.equals("resMessage")) {
					result.setResMessage(jsonObject.getString(id));
				} else if (id.equals("totalCount")) {
					result.setTotalCount(jsonObject.getInt(id));
				} else if (id.equals("errorInfo")) {
					result.setErrorInfo(jsonObject.optString(id));
				}else {
					String res = jsonObject.opt(id).toString();
					result.setResult(res);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Runs only when a callback is set, so the base-response listener is also skipped without one.
	 * A resCode of 1 delivers the extracted result, and config or update URLs deliver the raw
	 * body. Any other code fails with the server's code and message.
	 */
	private void handlerSuccess(String url, String result) {
		if (httpResult != null) {
			BaseResponse resResult = parseResult(result);
			if(baseResponseListener != null) {
                baseResponseListener.onBaseResponse(resResult);
            }
			if (resResult.getResCode() == 1) {
				httpResult.onSuccess(url, resResult.getResult());
			}else if (url.contains(METHOD_REQUEST_CONF_FEATURES) || url.contains(METHOD_REQUEST_CHECK_UPDATE)){
				//配置中心和检查更新接口出错时返回原始数据
				httpResult.onSuccess(url, result);
			}	 else {
				handlerFail(url, resResult.getResCode(), resResult.getResMessage());
			}
		}
	}

	/**
	 * Used for transport errors, HTTP codes other than 200 and 403, repeated 403s and failed
	 * refreshes.
	 */
	public static final int ERROR_NET = -47;

	private void handlerFail(String url, int resCode, String resMsg) {
		if (httpResult != null) {
			httpResult.onFailure(url, resCode, resMsg);
		}
	}

	/**
	 * 30000 ms, applied separately to connect, read and write.
	 */
	private static final int DEFAULT_TIMEOUT = 30 * 1000;

	/**
	 * Each request builds its own client with the given timeouts.
	 */
	private OkHttpClient getOkHttpClient(int timeout) {
		OkHttpClient.Builder Builder = new OkHttpClient().newBuilder();
		Builder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
		Builder.readTimeout(timeout, TimeUnit.MILLISECONDS);
		Builder.writeTimeout(timeout, TimeUnit.MILLISECONDS);
		return Builder.build();
	}

	/**
	 * Reported instead of ERROR_NET when the failure is an SSLHandshakeException.
	 */
	public  static final int ERROR_HAND_SHAKE_CERT = 2002;
	public  static final String METHOD_LOGIN = "/oauth2/token";
	public static final String METHOD_REGISTER_USER_A2 = "/open/users/A2";
	public static final String METHOD_REQUEST_CHECK_UPDATE = "/checkUpdate";
	public  static final String METHOD_REQUEST_CONF_FEATURES = "/conf/v1/features/net";
	/**
	 * Both are set only by setNetConfig.
	 */
	private static String configCenterUrl;
	private static String hstAnalysis;

	/**
	 * The order of branches matters. A pending refresh is checked first, then token replies or
	 * bodies containing "error_description", and only then the HTTP code, so a 403 whose body
	 * contains "error_description" fails instead of refreshing. Example: the first 403 sets
	 * tokenRefreshed and refreshes, and if the replay also gets 403, the flag is still set and the
	 * request fails with ERROR_NET.
	 */
	private void handleMessage(Request request,int code,String result) {
		String url = request.url().toString();
		// 令牌接口的返回含有令牌，不写入日志
		Log.i(TAG,"code : "+ + code + ", "+ (url.contains(METHOD_LOGIN) ? "***" : result));
		if (refreshRequest != null && url.contains(METHOD_LOGIN)) {
			// 重新刷新token
			loginInfo = parseLogin(result);
			// Replay rebuilds the request from the saved fields, so getHeader picks up the new
			// Bearer token.
			if (TextUtils.isEmpty(loginInfo.getAccess_token())) {
				handlerFail(url, ERROR_NET, null);
			} else {
				// 重新发送请求
				httpRequest();
			}
			// 清零后，后续的令牌返回按普通登录处理
			refreshRequest = null;
		} else if (url.contains(METHOD_LOGIN) || result.contains("error_description")) {
			ResLoginInfo resLoginInfo = parseLogin(result);
			if (httpResult != null) {
				if (!TextUtils.isEmpty(resLoginInfo.getAccess_token())) {
					loginInfo = resLoginInfo;
					httpResult.onSuccess(url, result);
				} else {
					handlerFail(url, code, result);
				}
			}
		} else {
			if (code == 200) {
				handlerSuccess(url, result);
			} else if (code == 403) {
				// 重新刷新token
				if (!tokenRefreshed && loginInfo != null && loginInfo.getRefresh_token() != null) {
					Log.i(TAG,"refresh token");
					// 记录当前请求，重新获取token后，再次发送
					tokenRefreshed = true;
					refreshRequest = request;
					refreshToken();
				} else {
					handlerFail(url, ERROR_NET, null);
				}
			} else {
				handlerFail(url, ERROR_NET, null);
			}
		}
								
	}

	/**
	 * Uses the default timeout; this is also what a replay after a refresh uses, whatever timeout
	 * the original call was given.
	 */
	protected void httpRequest(Request request) {
		httpRequest(request, DEFAULT_TIMEOUT);
	}

	protected void httpRequest(Request request, int timeout) {
		Log.i(TAG,"start http request");
		OkHttpClient client = getOkHttpClient(timeout);
		client.newCall(request).enqueue(new Callback() {

			@Override
			public void onResponse(final Call call,final Response response) throws IOException {
				final int code = response.code();
				// Runs on OkHttp's background thread, so the body is read here and only the code
				// and text are passed to the main thread.
				final String result = response.body().string();
				Log.i(TAG, "code : "+code);
				// 令牌接口的返回含有令牌，不写入日志
				Log.i(TAG, "result : "+(request.url().toString().contains(METHOD_LOGIN) ? "***" : result));
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						handleMessage(request,code,result);
											
					}
				});

				response.body().close();
				if (!call.isCanceled()) {
					call.cancel();
				}
			}

			@Override
			public void onFailure(Call call, final IOException exception) {
				final String error = exception.getMessage();
				Log.d(TAG, "exception : "+exception.toString());
				Log.i(TAG, "错误信息 : "+ error);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Handshake failures get their own code; every other IOException is
						// reported as ERROR_NET with the exception message.
						if (exception instanceof SSLHandshakeException) {
							handlerFail(request.url().toString(), ERROR_HAND_SHAKE_CERT, error);
						}else {
							handlerFail(request.url().toString(), ERROR_NET, error);
						}
											
					}
				});
				if (!call.isCanceled()) {
					call.cancel();
				}
			}
		});
	}

	/**
	 * Does nothing when oldType matches no case, as before any non-token request has been
	 * recorded.
	 */
	private void httpRequest() {
		switch (oldType) {
		case HTTP_REQUEST_GET:
			httpRequest(getBuilder(oldMethodPath).get().build());
			break;
		case HTTP_REQUEST_POST:
			httpRequest(getBuilder(oldMethodPath).post(oldBody).build());
			break;
		case HTTP_REQUEST_PUT:
			httpRequest(getBuilder(oldMethodPath).put(oldBody).build());
			break;
		case HTTP_REQUEST_DELETE:
			httpRequest(getBuilder(oldMethodPath).delete().build());
			break;
		}
	}

	/**
	 * The callback is stored for every call, but the token path returns before the saved request
	 * or tokenRefreshed is touched. This lets a refresh resend the original request, and a fresh
	 * non-token request allows one new refresh.
	 */
	private void saveRequest(HttpResult onHttpResult, String methodPath, FormBody body, int type) {
		httpResult = onHttpResult;
		if (methodPath.equals(METHOD_LOGIN)) {
			return;
		}
		tokenRefreshed = false;
		oldType = type;
		oldBody = body;
		oldMethodPath = methodPath;
	}

	public void setHttpResult(HttpResult httpResult) {
		this.httpResult = httpResult;
	}

	/**
	 * PUT请求
	 * 
	 * @param body
	 */
	protected void httpPut(HttpResult httpResult, String methodPath, FormBody body) {
		// The request is recorded before it is sent, so a 403 on it can be replayed.
		saveRequest(httpResult, methodPath, body, HTTP_REQUEST_PUT);
		httpRequest(getBuilder(methodPath).put(body).build());
	}

	/**
	 *
	 * POST请求
	 *
	 * @param body
	 */
	protected void httpPost(HttpResult httpResult, String methodPath, FormBody body) {
		// Delegates with the 30-second default.
		httpPost(httpResult, methodPath, body, DEFAULT_TIMEOUT);
	}

	/**
	 * POST请求
	 * 
	 * @param timeout
	 */
	protected void httpPost(HttpResult httpResult, String methodPath, FormBody body,int timeout) {
		// The timeout applies only to this send.
		saveRequest(httpResult, methodPath, body, HTTP_REQUEST_POST);
		httpRequest(getBuilder(methodPath).post(body).build(),timeout);
	}

	/**
	 * GET请求
	 * 
	 * @param httpResult
	 * @param methodPath
	 */
	protected void httpGet(HttpResult httpResult, String methodPath) {
		// A GET records a null body, and its replay sends none.
		saveRequest(httpResult, methodPath, null, HTTP_REQUEST_GET);
		httpRequest(getBuilder(methodPath).get().build());
	}


	/**
	 * DELETE请求
	 * 
	 * @param httpResult
	 * @param methodPath
	 */
	protected void httpDelete(HttpResult httpResult, String methodPath) {
		// The request is recorded with a null body and resent as a bodyless DELETE.
		saveRequest(httpResult, methodPath, null, HTTP_REQUEST_DELETE);
		httpRequest(getBuilder(methodPath).delete().build());
	}

	/**
	 * Both methods are called on the main thread. For the token path, onSuccess gets the raw body;
	 * otherwise it gets the extracted result, or the raw body for config and update errors.
	 */
	public interface HttpResult {
		void onSuccess(String url, String result);
		void onFailure(String url, int resCode, String resMsg);
	}

	/**
	 * Called on the main thread with every parsed 200 reply from a non-token path, before the
	 * result callback, and only while a callback is set.
	 */
	public interface OnBaseResponseListener {
	    /**
         * 服务器返回数据解析
         * @param baseResponse
         */
	    void onBaseResponse(BaseResponse baseResponse);
    }
	 
}
