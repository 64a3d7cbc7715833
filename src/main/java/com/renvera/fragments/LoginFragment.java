/*
 * Runs the login screen: it restores saved credentials into the form, shows the tips screen on
 * first run or after a version change, and on the login button starts a two-step server login on
 * the shared thread pool. The worker thread first gets a base URL and token, then fetches shop and
 * operator data and stores it in `AppBase` statics. It reports back through a `Handler` made on
 * the UI thread. The string "success" starts `loginIntent` and finishes the activity, and any
 * other string is shown as an alert.
 */
package com.renvera.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.renvera.AppBase;
import com.renvera.LoginHomeActivity;
import com.renvera.R;
import com.renvera.TipsActivity;
import com.renvera.data.LinkData;
import com.renvera.domain.AreaMsg;
import com.renvera.domain.Employee;
import com.renvera.domain.Member;
import com.renvera.domain.Operator;
import com.renvera.domain.Shop;
import com.renvera.domain.TaskParams;
import com.renvera.domain.YunHaoMsg;
import com.renvera.utils.ActivityUtils;
import com.renvera.utils.DialogUtil;
import com.renvera.utils.GsonHelper;
import com.renvera.utils.NetWorkUtil;
import com.renvera.utils.SharedPrefferencesHelper;
import com.renvera.utils.UpdateUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginFragment extends Fragment implements View.OnClickListener{

	public static final String SHARE_NAME = "loginuser";
	private final String SHARE_TIPS = "tips";
	public static final String LOGIN_NAME = "username";
	public static final String LOGIN_PSW = "password";

	private final String SHARE_FIRST_RUN = "isFirstRun";
	private final String SHARE_VERSION = "version";
	private Activity mainActivity;
	private View loginBtn;
	private CheckBox rememberBtn;
	private EditText username;
	private EditText psw;
	private ProgressDialog dialog;
	private NetWorkUtil util;
	private SharedPrefferencesHelper spHelper;
	private SharedPrefferencesHelper tipsHelper;
	/**
	 * Runs after the activity's views exist, so the form widgets can be looked up on the activity.
	 * The saved password is restored only when a saved name is present, and "remember" is ticked
	 * only when both are non-empty, matching how the login step saves them.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		loginBtn = mainActivity.findViewById(R.id.loginbtn);
		loginBtn.setOnClickListener(this);
		rememberBtn = (CheckBox) mainActivity.findViewById(R.id.remember);
		username = (EditText) mainActivity.findViewById(R.id.usernametext);
		psw = (EditText) mainActivity.findViewById(R.id.pswtext);

		String shareName = spHelper.getValue(LOGIN_NAME);
		String sharePsw = spHelper.getValue(LOGIN_PSW);
		if (NetWorkUtil.hasLength(shareName)){
			username.setText(shareName);
			if (NetWorkUtil.hasLength(sharePsw)){
				psw.setText(sharePsw);
				rememberBtn.setChecked(true);
			}
		}
	}

	/**
	 * `mainActivity` and both preference helpers are set here, before `onActivityCreated` and
	 * `onClick` use them.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util = NetWorkUtil.getUtil();
		// 初始化共享首选项控制的类
		mainActivity = getActivity();
		spHelper = new SharedPrefferencesHelper(mainActivity, SHARE_NAME);
		tipsHelper = new SharedPrefferencesHelper(mainActivity, SHARE_TIPS);
		// If reading the local version throws, `version` stays empty and is still compared and
		// stored below.
		String version = "";
		try {
			version = UpdateUtil.getLocalVersion(mainActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!tipsHelper.contains(SHARE_VERSION)){
			tipsHelper.putValue(SHARE_VERSION, version);
		}
		// Example: stored version "1.0" and current "1.1" give `newVersion` true, so the first-run
		// flag is forced true and the tips screen opens.
		boolean newVersion = true;
		if (tipsHelper.getValue(SHARE_VERSION).equals(version)){
			newVersion = false;
		}
		
		if (!tipsHelper.contains(SHARE_FIRST_RUN) || newVersion
				){
			tipsHelper.putBooleanValue(SHARE_FIRST_RUN, true);
		}
		// The flag is cleared and the version is saved before the tips start, so the tips show
		// once per install or upgrade.
		if (tipsHelper.getBooleanValue(SHARE_FIRST_RUN)){
			tipsHelper.putBooleanValue(SHARE_FIRST_RUN, false);
			tipsHelper.putValue(SHARE_VERSION, version);
			Intent tips = new Intent(mainActivity, TipsActivity.class);
			startActivity(tips);
		}
	}

	public void onDestroy() {
		super.onDestroy();
	}

	
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.loginpage, container, false);
	}

	
	
	public void onClick(View v) {
		if (v.getId() == R.id.loginbtn){
			ActivityUtils.hideInput(v);
			String name = username.getText().toString();
			String password = psw.getText().toString();
			if (NetWorkUtil.hasLength(name) && NetWorkUtil.hasLength(password)){
				// Blocks a second tap while a request is running; each result path makes it
				// clickable again.
				loginBtn.setClickable(false);
				dialog = DialogUtil.getLoadDialog(mainActivity, "请稍等","登录中...");
				dialog.show();
				// 登录线程
				final TaskParams taskParams = new TaskParams();
				taskParams.putParams("username", name);
				taskParams.putParams("password", password);
				taskParams.putParams("platform","qht");
				taskParams.setCharset("UTF-8");
				taskParams.setUrl("https://login.appserver.example/mobileLogin");
				
				try {
					// The app version goes as "a" plus the local version; if reading it fails, the
					// "v" parameter is left out.
					taskParams.putParams("v", "a"+UpdateUtil.getLocalVersion(mainActivity));
				} catch (Exception e) {
				}
				
				// The target class is set only in the worker thread, just before "success" is
				// sent, so the handler starts whatever was chosen there.
				final Intent loginIntent = new Intent();
				
				// The no-argument `Handler` binds to the looper of the thread that makes it, which
				// here is the click thread, so the dialogs and navigation run on the UI thread.
				final Handler mHandler = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						Object o = msg.obj;
						if (o instanceof String){
							String result = o.toString();
							if ("success".equals(result)){
								startActivity(loginIntent);
								mainActivity.finish();
							}else {
								DialogUtil.getAlertDialog(mainActivity, "提示："  , result,
										null, null,"确认", null ).show();
							}
							if (dialog != null ){
							    	dialog.cancel();
							    }
							    loginBtn.setClickable(true);
						}
					}
				};
				
				// Step one posts the credentials to the login URL; its JSON must carry `success`
				// and, when true, `rightUrl` and `token`.
				AppBase.threadPool.execute(new Thread(){
					public void run() {
						super.run();
						// Only one `Message` is made per attempt, so each path sends at most one
						// message.
						Message msg = new Message();
						try{
							String result;
							// 获取 URL 以及其他的登录信息
							result = util.getDataFromServer(taskParams.getUrl(), taskParams.getCharset(), taskParams.getParams());
							JSONObject resJo = new JSONObject(result);
							if (resJo.getBoolean("success")){
								// 已获得baseUrl以及token
								LinkData.BASE_URL = resJo.getString("rightUrl")+"/";
								LinkData.TOKEN_VALUE = resJo.getString("token");
								Map<String, String> params = new HashMap<String, String>();
								params.put("token", LinkData.TOKEN_VALUE);
								
								// 请求登录信息（店铺登录），获取商铺信息与人员信息
								result = util.getDataFromServer(LinkData.BASE_URL+"shopPhone/getShopInfo.cloud","UTF-8",params);
								
								resJo = new JSONObject(result);
								if (resJo.getBoolean("success")){
									// A response without "type" keeps -1 and shows the
									// server-error dialog instead of a message.
									int type = -1;
									if (resJo.has("type")){
										type = resJo.getInt("type");
									}
									if (type == -1){
										showErrDialog();
									}else {
									// `break typeSwitch` in the inner cases leaves this outer
									// switch, which skips storing the operator and sending
									// "success".
									typeSwitch: switch(type){
										case Operator.TYPE_PARTNER:{
											msg.obj = "您是合作者帐号,该版本暂不支持合作者登录";
											mHandler.sendMessage(msg);
											break;
										}
										default:{
											// Dates in the shop and operator JSON are parsed as
											// year-month-day.
											Gson gson = GsonHelper.createDateDeserilizeGson("yyyy-MM-dd");
											Shop shop = gson.fromJson(resJo.getString("obj"),Shop.class);
											AppBase.mainShop = shop;
											AppBase.currentShop = shop;
											Operator operator = new Operator();
											// A type not listed here still gets an `Operator` with
											// only `type` set, plus the shop statics set above.
											switch (type){
												case Operator.TYPE_SHOP:{
													operator.shop = shop;
													break;
												}
												case Operator.TYPE_EMPLOYEE:{
													String opStr = resJo.getString("employee");
													// An empty value or the literal text "null" counts
													// as missing and ends the login with the error
													// dialog.
													if (!NetWorkUtil.hasLength(opStr) || "null".equals(opStr)){
														showErrDialog();
														break typeSwitch;
													}
													operator.emp = gson
															.fromJson(opStr,
																	Employee.class);
													break;
												}
												case Operator.TYPE_PARTNER:{
													msg.obj = "您是合作者帐号,该版本暂不支持合作者登录";
													mHandler.sendMessage(msg);
													break typeSwitch;
												}
												case Operator.TYPE_MEMBER:{
													String memberStr = resJo.getString("member");
													if (!NetWorkUtil.hasLength(memberStr) || "null".equals(memberStr)){
														showErrDialog();
														break typeSwitch;
													}
													operator.member = gson.fromJson(resJo.getString("member"), Member.class);
													break;
												}
											}
											operator.type = type;
											AppBase.operator = operator;
											//初始化客服与区域信息
											AppBase.yhMsg = gson.fromJson(resJo.getString("yunhaoMessage"), YunHaoMsg.class);
											// The area data is read from the "rp" object inside
											// "yunhaoMessage", while the whole "yunhaoMessage"
											// object becomes `yhMsg`.
											AppBase.areaMsg = gson.fromJson(resJo.getJSONObject("yunhaoMessage").getString("rp"), AreaMsg.class);
											
											if (resJo.has("branchShops")){
												JSONArray jArr = resJo.getJSONArray("branchShops");
												if (jArr != null && jArr.length()>0){
													for (int i=0;i<jArr.length();i++){
														AppBase.addBranchShop(gson.fromJson(jArr.getString(i), Shop.class));
													}
												}
											}
											// The name is always saved. The password is saved only
											// when "remember" is checked, and is otherwise set
											// empty so the next start does not restore it.
											spHelper.putValue(LoginFragment.LOGIN_NAME
													   , username.getText().toString());
											if(rememberBtn.isChecked())
												spHelper.putValue(LoginFragment.LOGIN_PSW
														   ,psw.getText().toString());
											else
												spHelper.putValue(LoginFragment.LOGIN_PSW, "");
											loginIntent.setClass(mainActivity,LoginHomeActivity.class);
											msg.obj = "success";
											mHandler.sendMessage(msg);
											break;
										}
									
									}
								}

								} else {
									spHelper.clear();
									String errStr = resJo.getString("msg");
									msg.obj = errStr;
									mHandler.sendMessage(msg);
									loginBtn.setClickable(true);
									if (dialog != null){
										dialog.cancel();
									}
								}
							}else {
								spHelper.clear();
								msg.obj = resJo.getString("msg");
								mHandler.sendMessage(msg);
								loginBtn.setClickable(true);
								if (dialog != null){
									dialog.cancel();
								}
							}
							
						}catch (Exception e) {
							e.printStackTrace();
							msg.obj = "网络连接超时";
							mHandler.sendMessage(msg);
						}
					}

					// Posts to the handler instead of sending a message, so `msg` is left unused
					// on these paths and the alert, dialog cancel and button reset run on the UI
					// thread.
					private void showErrDialog() {
						mHandler.post(new Runnable() {
							public void run() {
								DialogUtil.getAlertDialog(mainActivity,
										"错误!", "服务器访问出错!", null, null, null,
										null).show();
								if (dialog != null) {
									dialog.cancel();
								}
								loginBtn.setClickable(true);
							}
						});
					};

				});
			}else{
				// An empty name or password never reaches the network and shows a "cannot be
				// empty" alert.
				DialogUtil.getAlertDialog(mainActivity, "提示："  , "用户名/密码不能为空！",
						null, null,"关闭", null ).show();
			}
		}
	}

}
