/*
 * Fetches the shop introduction for a member operator and shows it as HTML in a WebView added to
 * the list item. A pool thread calls the server and parses the JSON reply. It then posts a Message
 * to a Handler created on the UI thread. A positive what renders the msg text, and a negative what
 * shows it in an error dialog.
 */
package com.renvera.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.renvera.AppBase;
import com.renvera.LoginHomeActivity;
import com.renvera.R;
import com.renvera.data.LinkData;
import com.renvera.domain.Operator;
import com.renvera.domain.TaskParams;

import org.json.JSONObject;

public class MemberShopIntroFragment extends BaseSearchFragment{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout_ attributes on the layout's root are not
		// applied.
		View v = inflater.inflate(R.layout.list_table, null);
		setViewLayout(v);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// For non-member operators nothing is requested, and the item stays empty.
		if(AppBase.operator.type == Operator.TYPE_MEMBER){
		init();
		}
	}
	private void init(){
		final LinearLayout item = (LinearLayout) mainView.findViewById(R.id.listtableitem);
		
		final TaskParams params = new TaskParams();
		params.setCharset("UTF-8");
		params.setUrl(LinkData.BASE_URL+"shopPhone/club/getShopIntro.cloud");
		params.putParams("v",LoginHomeActivity.VERSION);
		params.putParams("token", LinkData.TOKEN_VALUE);
		
		// Created inside init on the main thread, so handleMessage runs there and may add views.
		final Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Object o = msg.obj;
				// Only String payloads are acted on. If the server's msg is not a string, neither
				// the page nor an error appears.
				if(o instanceof String){
					String str = o.toString();
					if(msg.what>0){
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.setMargins(5,5,5,5);
						
						
						WebView wv = new WebView(mainActivity);
						wv.setWebViewClient(new WebViewClient(){
							@Override
							public boolean shouldOverrideUrlLoading(WebView view, String url) {
								view.loadUrl(url);
								return false;
							}
						});
						// The msg text is loaded as an HTML document with a null base URL.
						wv.loadDataWithBaseURL (null, str, "text/html", "UTF-8", null);
						item.addView(wv,lp);
					}else{
						showAlertDialog("出错了！",str);
					}
				}
			}
		};
		
		AppBase.threadPool.execute(new Thread(){
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				try {
					String ret = util.getDataFromServer(params.getUrl(),
							params.getCharset(), params.getParams());
					JSONObject jo = new JSONObject(ret);
					// A reply counts as a failure only when it has success set to false. A reply
					// with no success key is treated as a success, and its msg, or an empty
					// string, is rendered.
					if(jo.has("success")&&!jo.getBoolean("success")){//执行出错
						msg.what = -1;
						msg.obj = jo.has("msg")?jo.get("msg"):"查询失败，请重试";
						mHandler.sendMessage(msg);
					}else{
						msg.what = 1;
						msg.obj = jo.has("msg")?jo.get("msg"):"";
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = "查询失败，请重试";
					mHandler.sendMessage(msg);
				}
			}
		});
	}
}
