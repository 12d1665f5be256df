/*
 * Sends the app's server calls through one shared Volley queue and hands each reply to a toast, to
 * the shared UserData, or to an ApiCallback. Callers get the singleton from getInstance and give
 * it the foreground Activity with setCurrentActivity. Every request method uses that Activity for
 * its loading box, its toasts and the queue's Context. Most methods put CommonConfig.mUrl in front
 * of the given path, send a POST, cancel their loading box on any reply, and read "result" and
 * "message" from the JSON body. They pass "1" to onSuccess and "-1" to onFailure. Some methods
 * move the query string into a form body through formRequest or formJsonRequest, and others first
 * append a map of parameters to the URL.
 */
package com.torrivio.hzjy.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.torrivio.hzjy.MainActivity;
import com.torrivio.hzjy.view.activity.common.MessageBox;
import com.torrivio.hzjy.view.data.UserData;
import com.torrivio.hzjy.view.db.LoginUserManager;

import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps no per-request state except the current Activity; each call builds a new request object
 * and adds it to the static queue.
 */
public class ServerSDK{
	/**
	 * Built on the first getInstance call and returned unchanged after that.
	 */
	private static ServerSDK mInstance;
	
	/**
	 * Used as the Context for loading boxes, toasts and the queue, and finished after a login that
	 * asks for it. It stays null until setCurrentActivity is called, so it has to be set before
	 * the first request.
	 */
	private Activity mCurrentActivity;
	
	/**
	 * A pool of five threads, created by getInstance when none exists yet.
	 */
	private static ExecutorService mexecutorService;
	
	/**
	 * Shared by every request method. It is built from the application Context, so it does not
	 * keep a reference to the Activity that happened to create it.
	 */
	private static RequestQueue mQueue;
	
	
	/**
	 * Creates the instance and the five-thread pool on first use. Both are static, so they outlive
	 * any single Activity.
	 */
	public static ServerSDK getInstance() {
		if(mInstance == null){
			mInstance = new ServerSDK();
		}
		if(mexecutorService == null){
			setExecutorService(Executors.newFixedThreadPool(5));
		}
		return mInstance;
	}

	private static void setExecutorService(ExecutorService executorService) {
		mexecutorService = executorService;
	}

	/**
	 * 应用唯一的请求队列：每个请求新建队列会启动永不停止的分发线程
	 */
	public static RequestQueue getRequestQueue(Context context) {
		// The context argument is used only when the queue is first built; later calls ignore it.
		if(mQueue == null){
			mQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return mQueue;
	}
	
	/**
	 * 以POST发送url，查询串放在表单正文中，密码不出现在地址里
	 */
	public static StringRequest formRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		final String[] parts = url.split("\\?", 2);
		// StringRequest already declares its body as form-encoded UTF-8 by default, so only
		// getBody needs overriding here.
		return new StringRequest(Method.POST, parts[0], listener, errorListener) {
			@Override
			public byte[] getBody() {
				// The text is sent as it stands, in the platform charset (UTF-8 on Android), so
				// the caller must percent-encode the values beforehand.
				return parts.length > 1 ? parts[1].getBytes() : null;
			}
		};
	}
	
	/**
	 * 同formRequest，应答按JSON读取
	 */
	public static JsonObjectRequest formJsonRequest(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		final String[] parts = url.split("\\?", 2);
		// A null JSON body is passed because getBody is overridden below; the reply is still
		// parsed into a JSONObject before the listener runs.
		return new JsonObjectRequest(Method.POST, parts[0], null, listener, errorListener) {
			@Override
			public String getBodyContentType() {
				return "application/x-www-form-urlencoded; charset=UTF-8";
			}
			
			@Override
			public byte[] getBody() {
				return parts.length > 1 ? parts[1].getBytes() : null;
			}
		};
	}

	/**
	 * Returned as a Context, although the stored value is always the Activity given to
	 * setCurrentActivity.
	 */
	public Context getCurrentActivity() {
		return mCurrentActivity;
	}

	/**
	 * Every request made after this call uses the given Activity for its dialogs, toasts and
	 * finish call.
	 */
	public void setCurrentActivity(Activity currentActivity) {
		this.mCurrentActivity = currentActivity;
	}
	
	/**
	 * Shows a loading box on mCurrentActivity and returns it, so the request's listeners can
	 * cancel it when the reply or error arrives.
	 */
	public MessageBox showLoadingDialog(String message){
		MessageBox mb = new MessageBox(mCurrentActivity,message,MessageBox.Type.mbLoading);
		mb.showLoadingDialog();
		return mb;
	}
	
	/**
	 * 登录功能
	 *@param username
	 *@param password
	 *@param isRemLogin
	 *@param isFinish
	 *@param fragment
	 */
	public void login(String username, String password, boolean isRemLogin, boolean isFinish, String fragment) {
		// Both listeners cancel this box before any toast or readUserData runs.
		final MessageBox mb = showLoadingDialog("");
		RequestQueue mRequestQueue = getRequestQueue(mCurrentActivity);
		// Both values are percent-encoded with the single-argument URLEncoder.encode, which uses
		// the platform charset. For example, a password "a&b" becomes "a%26b", so it cannot split
		// the pair. formJsonRequest then moves everything after '?' into the POST body.
		String url = CommonConfig.mUrl + "/mobile/userlogin.do?username="
				+ URLEncoder.encode(username) + "&password=" + URLEncoder.encode(password);
		
		JsonObjectRequest jsonObjectRequest = formJsonRequest(
				url, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						mb.cancel();
						String message;
						try {
							// Both keys are read before the branch. A reply without "message"
							// therefore lands in the catch and shows the failure toast even when
							// result is "1". A result other than "1" or "-1" only closes the box.
							String result = response.getString("result");
							message = response.getString("message");
							if(result.equals("1")){
								// isRemLogin, isFinish and fragment are captured from login's
								// parameters; the inner class can use them because they are never
								// reassigned.
								readUserData(response, isRemLogin, isFinish, fragment);
							}else if(result.equals("-1")){
								Toast.makeText(mCurrentActivity,
										message, Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							Toast.makeText(mCurrentActivity,
									"登录失败", Toast.LENGTH_LONG).show();
							e.printStackTrace();
						} 
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mb.cancel();
						// Network errors, timeouts and HTTP error statuses all arrive here, and so
						// does a body that is not a JSON object, because this request parses JSON
						// before delivery.
						Toast.makeText(mCurrentActivity,
								"登录失败", Toast.LENGTH_LONG).show();
						error.printStackTrace();
					}
				});
		// add returns at once. Volley calls the listeners later on the main thread by default, so
		// the toasts and dialog calls inside them run on the UI thread.
		mRequestQueue.add(jsonObjectRequest);
	}
	
	/**
	 * 为登录用户设置数据
	 *@param response
	 *@param isRemLogin
	 *@param isFinish
	 *@param fragment
	 */
	private void readUserData(JSONObject response, boolean isRemLogin, boolean isFinish, String fragment) {
		// The shared UserData is cleared before it is filled, so no field from an earlier account
		// carries over. getString throws on the first missing key, which leaves the fields read so
		// far set and the rest as reset left them.
		UserData mUserData = UserData.getInstance();
		mUserData.reset();
		try {
			mUserData.mUserType = response.getString("usertype");
			mUserData.mUserName = response.getString("username");
			mUserData.mPassword = response.getString("password");
			mUserData.mPersonalNumber = response.getString("aac001");
			mUserData.mMemberState = response.getString("cac041");
			mUserData.mUnitID = response.getString("aab001");
			mUserData.mMemberDeadline = response.getString("cab042");
			mUserData.mName = response.getString("aac003");
			mUserData.mId = response.getString("aac002");
			mUserData.mGender = response.getString("aac004");
			mUserData.mBirthData = response.getString("birthday");
			mUserData.mEmail = response.getString("email");
			mUserData.mResumeNumber = response.getString("cccw10");
			mUserData.mZwsqCount = response.getString("zwsqcount");
			mUserData.mZwscCount = response.getString("zwsccount");
			mUserData.mUnitName = response.getString("aab004");
			mUserData.mConcatPhone = response.getString("aae005");
			mUserData.mHireStaffCount = response.getString("ze42Size");
			mUserData.mTalentFavoriteCount = response.getString("talentSize");
			mUserData.mMessageCount = response.getString("messageSize");
			// These flags are set only after every field has been read, so a missing key leaves
			// them as reset left them.
			mUserData.mIsLast = true;
			mUserData.isAutoLogin = isRemLogin;
			mUserData.isReadyLogin = true;

			// LoginUserManager receives the username, password and type that the server returned,
			// not the typed ones, and the isAutoLogin passed here always equals isRemLogin.
			LoginUserManager.addLogin(mUserData.mUserName,
					mUserData.mPassword, mUserData.mUserType,
					mUserData.isAutoLogin);
			LoginUserManager.reSetIsLastLogin(mUserData.mUserName);
			LoginUserManager.reSetRemUser(mUserData.mUserName,
					isRemLogin);
			Toast.makeText(mCurrentActivity, "登录成功",
					Toast.LENGTH_LONG).show();
			// mCurrentActivity still points to the finished Activity afterwards, so a new one has
			// to be set before the next request.
			if(isFinish) {
				mCurrentActivity.finish();
			}
			// fragment must not be null. A null throws here inside the try, and the failure toast
			// then follows the success toast even though UserData is already filled.
			if(fragment.equals("meFragment")){
				MainActivity.mInstance.setChioceItem(0);
			}
		} catch (Exception e) {
			Toast.makeText(mCurrentActivity, "登录失败",
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 获取规定请求地址的下拉框的数据
	 *@param url
	 *@param callback
	 */
	public void getChooseData(String url, final ApiCallback callback) {
		// Here success depends only on the "data" key, not on a result field, and onSuccess always
		// receives "1".
		final MessageBox mb = showLoadingDialog("");
		RequestQueue mRequestQueue = getRequestQueue(mCurrentActivity);
		// No parameters are added, and this plain StringRequest sends no body, so any query string
		// in the path stays in the URL.
		url = CommonConfig.mUrl + url;
		
		StringRequest stringRequest = new StringRequest(
				Method.POST, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mb.cancel();
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A missing or non-array "data" value, like any other parse error,
							// ends in the catch, which only prints the trace, so the callback is
							// not called.
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							if(jsonArray != null) {
								callback.onSuccess(jsonObject, "1");
							}else {
								callback.onFailure("获取数据失败", "-1");
							}
						} catch (Exception e) {
							e.printStackTrace();
						} 
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mb.cancel();
						callback.onFailure("获取数据失败", "-1");
						error.printStackTrace();
					}
				});
		mRequestQueue.add(stringRequest);
	}
	
	
	/**
	 * 注册时保存注册的基本信息
	 */
	public void saveRegisterInfo(String url, final ApiCallback callback) {
		final MessageBox mb = showLoadingDialog("");
		RequestQueue mRequestQueue = getRequestQueue(mCurrentActivity);
		url = CommonConfig.mUrl + url;
		
		// formRequest moves the caller's query string into the POST body instead of the URL.
		StringRequest stringRequest = formRequest(
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mb.cancel();
						String message;
						try {
							JSONObject jsonObject = new JSONObject(response);
							String result = jsonObject.getString("result");
							message = jsonObject.getString("message");
							if(result.equals("1")){
								callback.onSuccess(jsonObject, result);
							}else if(result.equals("-1")){
								callback.onFailure(message, result);
							}
						} catch (Exception e) {
							// This catch also reports a failure, so a malformed reply still
							// reaches the callback, unlike most of the other readers here.
							callback.onFailure("获取数据失败", "-1");
							e.printStackTrace();
						} 
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mb.cancel();
						callback.onFailure("获取数据失败", "-1");
						error.printStackTrace();
					}
				});
		mRequestQueue.add(stringRequest);
	}
	
	/**
	 * 保存用户的简历更新信息
	 *@param url
	 *@param data
	 *@param callback
	 */
	public void saveResumeData(String url, Map<String, Object> data, final ApiCallback callback) {
		final MessageBox mb = showLoadingDialog("");
		RequestQueue mRequestQueue = getRequestQueue(mCurrentActivity);
		url = CommonConfig.mUrl + url;
		String value;
		// Each pair is appended right after the given path, so the caller's url supplies the '?'
		// separator. For example, "/r.do?" with {name: "a b"} becomes ".../r.do?name=a+b&", and
		// the trailing '&' is cut below. Pairs follow the map's iteration order.
		for(Map.Entry<String,Object> entry : data.entrySet()){
			String key = entry.getKey();
			// The cast needs every value to be a String. Any other type throws ClassCastException
			// here, after the loading box is already showing and before anything is queued.
			value = (String) entry.getValue();
			// A null value skips encoding, and concatenation then writes it as the text "null".
			if(value != null) {
				value = URLEncoder.encode(value);
			}
			url += key+"="+value+"&";
		}
		// Removes the separator left by the last pair. With an empty map the URL stays as built,
		// unless the path itself ended in '&'.
		if(url.charAt(url.length()-1) == '&') {
			url = url.substring(0, url.length()-1);
		}
		// No body is supplied, so the encoded pairs reach the server only through the URL query.
		StringRequest stringRequest = new StringRequest(
				Method.POST, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mb.cancel();
						String message;
						try {
							JSONObject jsonObject = new JSONObject(response);
							String result = jsonObject.getString("result");
							message = jsonObject.getString("message");
							if(result.equals("1")){
								callback.onSuccess(jsonObject, result);
							}else if(result.equals("-1")){
								callback.onFailure(message, result);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} 
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mb.cancel();
						callback.onFailure("获取数据失败", "-1");
						error.printStackTrace();
					}
				});
		mRequestQueue.add(stringRequest);
	}
	
	/**
	 * 获取简历详细数据
	 *@param url
	 *@param callback
	 */
	public void getResumeData(String url, final ApiCallback callback) {
		final MessageBox mb = showLoadingDialog("");
		RequestQueue mRequestQueue = getRequestQueue(mCurrentActivity);
		url = CommonConfig.mUrl + url;
		
		StringRequest stringRequest = new StringRequest(
				Method.POST, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mb.cancel();
						String message;
						try {
							JSONObject jsonObject = new JSONObject(response);
							String result = jsonObject.getString("result");
							message = jsonObject.getString("message");
							if(result.equals("1")){
								callback.onSuccess(jsonObject, result);
							}else if(result.equals("-1")){
								callback.onFailure(message, result);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} 
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mb.cancel();
						callback.onFailure("获取数据失败", "-1");
						error.printStackTrace();
					}
				});
		mRequestQueue.add(stringRequest);
	}
	
	/**
	 * 获取简历详细数据
	 *@param url
	 *@param data
	 *@param callback
	 */
	public void getResumeData(String url, Map<String, Object> data, final ApiCallback callback) {
		final MessageBox mb = showLoadingDialog("");
		RequestQueue mRequestQueue = getRequestQueue(mCurrentActivity);
		url = CommonConfig.mUrl + url;
		// Values are not percent-encoded here; each is joined through its string form. For
		// example, {page: 2, size: 10} adds "page=2&size=10&", so callers must pass values that
		// are already valid in a query.
		for(Map.Entry<String, Object> entry : data.entrySet()) {
			String key = entry.getKey();
			Object o = entry.getValue();
			url += key + "=" + o + "&";
		}
		if(url.charAt(url.length()-1) == '&') {
			url = url.substring(0, url.length()-1);
		}
		StringRequest stringRequest = new StringRequest(
				Method.POST, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mb.cancel();
						String message;
						try {
							JSONObject jsonObject = new JSONObject(response);
							String result = jsonObject.getString("result");
							message = jsonObject.getString("message");
							if(result.equals("1")){
								callback.onSuccess(jsonObject, result);
							}else if(result.equals("-1")){
								callback.onFailure(message, result);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} 
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mb.cancel();
						callback.onFailure("获取数据失败", "-1");
						error.printStackTrace();
					}
				});
		mRequestQueue.add(stringRequest);
	}
	
	/**
	 * 获取最新招聘信息功能
	 *@param url
	 *@param callback
	 */
	public void getZxzxData(String url, final ApiCallback callback) {
		final MessageBox mb = showLoadingDialog("");
		RequestQueue mRequestQueue = getRequestQueue(mCurrentActivity);
		url = CommonConfig.mUrl + url;
		
		StringRequest stringRequest = new StringRequest(
				Method.POST, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mb.cancel();
						String message;
						try {
							JSONObject jsonObject = new JSONObject(response);
							String result = jsonObject.getString("result");
							message = jsonObject.getString("message");
							if(result.equals("1")){
								callback.onSuccess(jsonObject, result);
							}else if(result.equals("-1")){
								callback.onFailure(message, result);
							}
						} catch (Exception e) {
							// A parse failure is passed to the callback after the trace is
							// printed, so callers see "-1" for both network and format errors.
							e.printStackTrace();
							callback.onFailure("获取数据失败", "-1");
						} 
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mb.cancel();
						callback.onFailure("获取数据失败", "-1");
						error.printStackTrace();
					}
				});
		mRequestQueue.add(stringRequest);
	}
	
	/**
	 * 获取招聘会信息功能
	 *@param url
	 *@param callback
	 */
	public void getZphData(String url, final ApiCallback callback) {
		final MessageBox mb = showLoadingDialog("");
		RequestQueue mRequestQueue = getRequestQueue(mCurrentActivity);
		url = CommonConfig.mUrl + url;
		
		StringRequest stringRequest = new StringRequest(
				Method.POST, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mb.cancel();
						String message;
						try {
							JSONObject jsonObject = new JSONObject(response);
							String result = jsonObject.getString("result");
							message = jsonObject.getString("message");
							if(result.equals("1")){
								callback.onSuccess(jsonObject, result);
							}else if(result.equals("-1")){
								callback.onFailure(message, result);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} 
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mb.cancel();
						callback.onFailure("获取数据失败", "-1");
						error.printStackTrace();
					}
				});
		mRequestQueue.add(stringRequest);
	}
	
	/**
	 * 报名或取消报名招聘会信息功能
	 *@param url
	 *@param data
	 *@param callback
	 */
	public void zphSignUp(String url, Map<String, Object> data, final ApiCallback callback) {
		final MessageBox mb = showLoadingDialog("");
		RequestQueue mRequestQueue = getRequestQueue(mCurrentActivity);
		url = CommonConfig.mUrl + url;
		String value;
		for(Map.Entry<String,Object> entry : data.entrySet()){
			String key = entry.getKey();
			value = (String) entry.getValue();
			// Every value is encoded without a null check, so each must be a non-null String; a
			// null makes URLEncoder throw before the request is queued.
			url += key+"="+URLEncoder.encode(value)+"&";
		}
		if(url.charAt(url.length()-1) == '&') {
			url = url.substring(0, url.length()-1);
		}
		StringRequest stringRequest = new StringRequest(
				Method.POST, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mb.cancel();
						String message;
						try {
							JSONObject jsonObject = new JSONObject(response);
							String result = jsonObject.getString("result");
							message = jsonObject.getString("message");
							if(result.equals("1")){
								callback.onSuccess(jsonObject, result);
							}else if(result.equals("-1")){
								callback.onFailure(message, result);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} 
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mb.cancel();
						callback.onFailure("获取数据失败", "-1");
						error.printStackTrace();
					}
				});
		mRequestQueue.add(stringRequest);
	}
	
	
	
	/**
	 * 获取人力供求信息功能
	 *@param url
	 *@param callback
	 */
	public void getSalaryData(String url, final ApiCallback callback) {
		final MessageBox mb = showLoadingDialog("");
		RequestQueue mRequestQueue = getRequestQueue(mCurrentActivity);
		url = CommonConfig.mUrl + url;
		StringRequest stringRequest = new StringRequest(
				Method.POST, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mb.cancel();
						String message;
						try {
							JSONObject jsonObject = new JSONObject(response);
							String result = jsonObject.getString("result");
							message = jsonObject.getString("message");
							// Only "1" and "-1" are routed; any other result closes the box
							// without calling the callback.
							if(result.equals("1")){
								callback.onSuccess(jsonObject, result);
							}else if(result.equals("-1")){
								callback.onFailure(message, result);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} 
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mb.cancel();
						callback.onFailure("获取数据失败", "-1");
						error.printStackTrace();
					}
				});
		mRequestQueue.add(stringRequest);
	}
	
	/**
	 * 获取附近的招聘信息功能
	 *@param url
	 *@param data
	 *@param callback
	 */
	public void getNearByData(String url, Map<String, Object> data, final ApiCallback callback) {
		final MessageBox mb = showLoadingDialog("");
		RequestQueue mRequestQueue = getRequestQueue(mCurrentActivity);
		url = CommonConfig.mUrl + url;
		for(Map.Entry<String,Object> entry : data.entrySet()){
			String key = entry.getKey();
			Object o = entry.getValue();
			// The same unencoded joining as the second getResumeData: each value's toString goes
			// straight into the query.
			url += key+"="+o+"&";
		}
		if(url.charAt(url.length()-1) == '&') {
			url = url.substring(0, url.length()-1);
		}
		StringRequest stringRequest = new StringRequest(
				Method.POST, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mb.cancel();
						String message;
						try {
							JSONObject jsonObject = new JSONObject(response);
							String result = jsonObject.getString("result");
							message = jsonObject.getString("message");
							if(result.equals("1")){
								callback.onSuccess(jsonObject, result);
							}else if(result.equals("-1")){
								callback.onFailure(message, result);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} 
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mb.cancel();
						callback.onFailure("获取数据失败", "-1");
						error.printStackTrace();
					}
				});
		mRequestQueue.add(stringRequest);
	}
	
	/**
	 * 获取活动动态招聘信息功能
	 *@param url
	 *@param callback
	 */
	public void getHotHyData(String url, final ApiCallback callback) {
		final MessageBox mb = showLoadingDialog("");
		RequestQueue mRequestQueue = getRequestQueue(mCurrentActivity);
		url = CommonConfig.mUrl + url;
		
		StringRequest stringRequest = new StringRequest(
				Method.POST, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mb.cancel();
						String message;
						try {
							JSONObject jsonObject = new JSONObject(response);
							String result = jsonObject.getString("result");
							message = jsonObject.getString("message");
							if(result.equals("1")){
								callback.onSuccess(jsonObject, result);
							}else if(result.equals("-1")){
								callback.onFailure(message, result);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} 
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mb.cancel();
						callback.onFailure("获取数据失败", "-1");
						error.printStackTrace();
					}
				});
		mRequestQueue.add(stringRequest);
	}
	
	
	/**
	 * 获取人才基本信息
	 *@param url
	 *@param callback
	 */
	public void getPersonalData(String url, final ApiCallback callback) {
		final MessageBox mb = showLoadingDialog("");
		RequestQueue mRequestQueue = getRequestQueue(mCurrentActivity);
		url = CommonConfig.mUrl + url;
		// Plain POST with the query left in the URL; savePersonalData sends the same kind of path
		// as a form body.
		StringRequest stringRequest = new StringRequest(
				Method.POST, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mb.cancel();
						String message;
						try {
							JSONObject jsonObject = new JSONObject(response);
							String result = jsonObject.getString("result");
							message = jsonObject.getString("message");
							if(result.equals("1")){
								callback.onSuccess(jsonObject, result);
							}else if(result.equals("-1")){
								callback.onFailure(message, result);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} 
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mb.cancel();
						callback.onFailure("获取数据失败", "-1");
						error.printStackTrace();
					}
				});
		mRequestQueue.add(stringRequest);
	}
	
	/**
	 * 保存人才基本信息
	 *@param url
	 *@param callback
	 */
	public void savePersonalData(String url, final ApiCallback callback) {
		final MessageBox mb = showLoadingDialog("");
		RequestQueue mRequestQueue = getRequestQueue(mCurrentActivity);
		url = CommonConfig.mUrl + url;
		// formRequest takes everything after the first '?' as the body, so the saved fields travel
		// form-encoded instead of in the URL.
		StringRequest stringRequest = formRequest(
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mb.cancel();
						String message;
						try {
							JSONObject jsonObject = new JSONObject(response);
							String result = jsonObject.getString("result");
							message = jsonObject.getString("message");
							if(result.equals("1")){
								callback.onSuccess(jsonObject, result);
							}else if(result.equals("-1")){
								callback.onFailure(message, result);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} 
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mb.cancel();
						callback.onFailure("获取数据失败", "-1");
						error.printStackTrace();
					}
				});
		mRequestQueue.add(stringRequest);
	}
	
	/**
	 * 获取公司详细信息
	 *@param url
	 *@param callback
	 */
	public void getCompanyInfo(String url, final ApiCallback callback) {
		final MessageBox mb = showLoadingDialog("");
		RequestQueue mRequestQueue = getRequestQueue(mCurrentActivity);
		url = CommonConfig.mUrl + url;
		StringRequest stringRequest = new StringRequest(
				Method.POST, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mb.cancel();
						String message;
						try {
							JSONObject jsonObject = new JSONObject(response);
							String result = jsonObject.getString("result");
							message = jsonObject.getString("message");
							if(result.equals("1")){
								callback.onSuccess(jsonObject, result);
							}else if(result.equals("-1")){
								callback.onFailure(message, result);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} 
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mb.cancel();
						callback.onFailure("获取数据失败", "-1");
						error.printStackTrace();
					}
				});
		mRequestQueue.add(stringRequest);
	}
	
	
	/**
	 * 保存公司详细信息
	 *@param url
	 *@param data
	 *@param callback
	 */
	public void saveCompanyInfo(String url, Map<String, Object> data, final ApiCallback callback) {
		final MessageBox mb = showLoadingDialog("");
		RequestQueue mRequestQueue = getRequestQueue(mCurrentActivity);
		url = CommonConfig.mUrl + url;
		String value;
		for(Map.Entry<String,Object> entry : data.entrySet()){
			String key = entry.getKey();
			value = (String) entry.getValue();
			// Encoded the same way as zphSignUp, so every value must be a non-null String.
			url += key+"="+URLEncoder.encode(value)+"&";
		}
		if(url.charAt(url.length()-1) == '&') {
			url = url.substring(0, url.length()-1);
		}
		StringRequest stringRequest = new StringRequest(
				Method.POST, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mb.cancel();
						String message;
						try {
							JSONObject jsonObject = new JSONObject(response);
							String result = jsonObject.getString("result");
							message = jsonObject.getString("message");
							if(result.equals("1")){
								callback.onSuccess(jsonObject, result);
							}else if(result.equals("-1")){
								callback.onFailure(message, result);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} 
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mb.cancel();
						callback.onFailure("获取数据失败", "-1");
						error.printStackTrace();
					}
				});
		mRequestQueue.add(stringRequest);
	}
	
	/**
	 * 求职相关的功能
	 *@param url
	 *@param data
	 *@param callback
	 */
	public void getWorkData(String url, Map<String, Object> data, final ApiCallback callback) {
		final MessageBox mb = showLoadingDialog("");
		RequestQueue mRequestQueue = getRequestQueue(mCurrentActivity);
		url = CommonConfig.mUrl + url;
		for(Map.Entry<String,Object> entry : data.entrySet()){
			String key = entry.getKey();
			Object o = entry.getValue();
			// Values go in without encoding, in the map's iteration order, and the trailing '&' is
			// trimmed below.
			url += key+"="+o+"&";
		}
		if(url.charAt(url.length()-1) == '&') {
			url = url.substring(0, url.length()-1);
		}
		StringRequest stringRequest = new StringRequest(
				Method.POST, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mb.cancel();
						String message;
						try {
							JSONObject jsonObject = new JSONObject(response);
							String result = jsonObject.getString("result");
							message = jsonObject.getString("message");
							if(result.equals("1")){
								callback.onSuccess(jsonObject, result);
							}else if(result.equals("-1")){
								callback.onFailure(message, result);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} 
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mb.cancel();
						callback.onFailure("获取数据失败", "-1");
						error.printStackTrace();
					}
				});
		mRequestQueue.add(stringRequest);
	}
	
	/**
	 * 请求数据，不检查result字段，解析成功即回调onSuccess
	 *@param url
	 *@param callback
	 */
	public void getWdcxData(String url, final ApiCallback callback) {
		final MessageBox mb = showLoadingDialog("");
		RequestQueue mRequestQueue = getRequestQueue(mCurrentActivity);
		url = CommonConfig.mUrl + url;
		StringRequest stringRequest = new StringRequest(
				Method.POST, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mb.cancel();
						try {
							JSONObject jsonObject = new JSONObject(response);
							// onSuccess gets "1" whenever the body parses as a JSON object; the
							// callback has to inspect any result or message the server sent.
							callback.onSuccess(jsonObject, "1");
						} catch (Exception e) {
							e.printStackTrace();
						} 
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mb.cancel();
						callback.onFailure("获取数据失败", "-1");
						error.printStackTrace();
					}
				});
		mRequestQueue.add(stringRequest);
		
	}
	
	/**
	 * 简历投递和取消
	 *@param url
	 *@param callback
	 */
	public void getData(String url, final ApiCallback callback) {
		// No loading box is shown, so the request runs without visible progress and neither
		// listener has a box to cancel.
		RequestQueue mRequestQueue = getRequestQueue(mCurrentActivity);
		url = CommonConfig.mUrl + url;
		
		StringRequest stringRequest = formRequest(
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						String message;
						try {
							JSONObject jsonObject = new JSONObject(response);
							String result = jsonObject.getString("result");
							message = jsonObject.getString("message");
							if(result.equals("1")){
								callback.onSuccess(jsonObject, result);
							}else if(result.equals("-1")){
								callback.onFailure(message, result);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} 
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onFailure("获取数据失败", "-1");
						error.printStackTrace();
					}
				});
		mRequestQueue.add(stringRequest);
	}
	
	/**
	 * 关注企业，并提示服务器返回的信息
	 *@param url
	 *@param callback
	 */
	public void concernCompany(String url, final ApiCallback callback) {
		// Runs without a loading box, like getData, and sends the query in the URL rather than in
		// a form body.
		RequestQueue mRequestQueue = getRequestQueue(mCurrentActivity);
		url = CommonConfig.mUrl + url;
		StringRequest stringRequest = new StringRequest(
				Method.POST, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						String message;
						try {
							JSONObject jsonObject = new JSONObject(response);
							String result = jsonObject.getString("result");
							message = jsonObject.getString("message");
							if(result.equals("1")){
								callback.onSuccess(jsonObject, result);
							}else{
								callback.onFailure(message, result);
							}
							// The server's message is shown after either callback returns, so any
							// UI the callback opens appears before this toast.
							Toast.makeText(mCurrentActivity, message, Toast.LENGTH_LONG).show();
						} catch (Exception e) {
							e.printStackTrace();
						} 
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error only shows a toast; the callback is not called in this
						// case.
						Toast.makeText(mCurrentActivity,
								"获取数据失败", Toast.LENGTH_LONG).show();
						error.printStackTrace();
					}
				});
		mRequestQueue.add(stringRequest);
					
	}
}
