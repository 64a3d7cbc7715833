/*
 * Builds the "more" tab, whose sub-pages live in a ViewFlipper inherited from BaseSearchFragment.
 * Each sub-page is the branch shop list, the bank remittance details or a web page of model
 * customers, and it is filled on its first click and then only flipped to. Other entries open the
 * about screen or start an update check. A branch row can switch the session to that shop: the
 * request runs on AppBase.threadPool and posts its result to a Handler, which sets
 * AppBase.currentShop and restarts at LoginHomeActivity.
 */
package com.renvera.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.renvera.AboutUsActivity;
import com.renvera.AppBase;
import com.renvera.LoginHomeActivity;
import com.renvera.R;
import com.renvera.data.BankData;
import com.renvera.data.LinkData;
import com.renvera.domain.Shop;
import com.renvera.domain.TaskParams;
import com.renvera.utils.DialogUtil;
import com.renvera.utils.UpdateUtil;

import java.util.List;

import org.json.JSONObject;

public class MoreFragment extends BaseSearchFragment {
	public MoreFragment() {
		super();
	}

	/**
	 * These three pages stay null until their entry is first clicked, so the null check both finds
	 * the page and makes sure its contents are added only once.
	 */
	private LinearLayout branchShop;
	private LinearLayout bankinfo;
	private LinearLayout modelCustomer;
	/**
	 * SUCCESS and FAILED are the msg.what codes the worker in virtualLogin sends to its Handler.
	 */
	private final int SUCCESS = 0;
	private final int FAILED = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.more, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	private void init() {
		// The flipper must be set here, before any listener below calls flipper.indexOfChild.
		setFlipper((ViewFlipper) mainActivity.findViewById(R.id.moretab_flipper));
		
		// 分店列表
		if (!AppBase.currentShop.isBranch() && AppBase.isManager()) {
			View branchShopview = mainActivity.findViewById(R.id.item_branchshops);
			branchShopview.setVisibility(View.VISIBLE);
			branchShopview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (branchShop == null) {
						branchShop = (LinearLayout) mainActivity.findViewById(R.id.more_branchShop);
						setBranchShopView();
					}
					flipTo(flipper.indexOfChild(branchShop));
				}
			});
		}
		
		// 银行汇款信息
		OnClickListener bankinfoListener = new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (bankinfo == null) {
					bankinfo = (LinearLayout) mainActivity.findViewById(R.id.more_bankinfo);
					setBankInfoView();
				}
				flipTo(flipper.indexOfChild(bankinfo));
			}
		};
		mainActivity.findViewById(R.id.item_bankinfo).setOnClickListener(bankinfoListener);
		
		// 关于我们
		mainActivity.findViewById(R.id.item_aboutus).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(mainActivity, AboutUsActivity.class));
			}
		});
		
		// 模型客户
		OnClickListener modelCustomerListener = new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (modelCustomer == null) {
					modelCustomer = (LinearLayout) mainActivity.findViewById(R.id.more_modelCustomer);
					setModelCustomerView();
				}
				flipTo(flipper.indexOfChild(modelCustomer));
			}
		};
		mainActivity.findViewById(R.id.item_modelcustomer).setOnClickListener(modelCustomerListener);

		// 检查更新
		mainActivity.findViewById(R.id.item_checkupdate).setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				try {									
				    // The dialog is shown before the check starts and is passed to it; if starting
				    // throws, the catch cancels it and shows a failure alert instead.
				    loading = DialogUtil.getLoadDialog(mainActivity, "提示：", "正在检测新版本");				
				    loading.show();				    
					UpdateUtil.startCheckUpdate(mainActivity, loading);
				} catch (Exception e) {
					if(loading != null)
						loading.cancel();
					
					DialogUtil.getAlertDialog(mainActivity, "提示：", "获取版本信息失败", null, null, "确认", null).show();
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 分店列表布局
	 */
	private void setBranchShopView(){
		// The inherited helpers are pointed at this page's searchLayout and filled with a
		// list_table, whose item container the rows below are added to.
		setViewLayout(branchShop.findViewById(R.id.searchLayout));
		setView(null, View.inflate(mainActivity, R.layout.list_table, null), null);
		List<Shop> shops = AppBase.branchShops;
		// With a null or empty branchShops the table gets no rows, but the title and back button
		// are still set.
		if (shops != null && !shops.isEmpty()) {
			ScrollView listscroll = (ScrollView) branchShop.findViewById(R.id.listscroll);
			LinearLayout itemlayout = (LinearLayout) listscroll.findViewById(R.id.listtableitem);
			for (int i = 0; i < shops.size(); i++) {
				// shop is final so each row's login listener keeps its own shop.
				final Shop shop = shops.get(i);
				LinearLayout childLayout = (LinearLayout) View.inflate(mainActivity, R.layout.branchshop_review, null);
				((TextView) childLayout.findViewById(R.id.branchshop_name)).setText(shop.getName());
				((TextView) childLayout.findViewById(R.id.branchshop_passportNumber)).setText(shop.getPassportNumber());
				((TextView) childLayout.findViewById(R.id.branchshop_regionName)).setText(shop.getRegionName());
				((TextView) childLayout.findViewById(R.id.branchshop_sms)).setText(Integer.toString(shop.getSmsBalance()));
				View branchLoginBtn = childLayout.findViewById(R.id.branch_loginBtn);
				branchLoginBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						DialogUtil.getAlertDialog(mainActivity, "提示:", "确定虚拟登录到 " + shop.getName() + " ?", "确认",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										showLoadingDialog("请稍等", "跳转中...");
										TaskParams task = new TaskParams();
										task.setCharset("UTF-8");
										// The request asks the server to change the shop in the
										// session, sending the branch id and the token.
										String action = LinkData.BASE_URL + "shopPhone/changeShopInSession.cloud";
										task.setUrl(action);
										task.putParams("branchShopId", shop.getId());
										task.putParams("token", LinkData.TOKEN_VALUE);
										// On success the Handler cancels the loading dialog shown
										// above.
										virtualLogin(task, shop);
									}
								}, null, null).show();
					}
				});
				itemlayout.addView(childLayout);
				// Dividers go only between rows, so three shops give rows 0 and 1 a line after
				// them and row 2 none, two lines in all.
				if (i != shops.size() - 1) {
					itemlayout.addView(getRowLine());
				}
			}
		}
		setTitle(R.string.branchshops);
		setBtnListener(null, getBackListener());
	}

	
	/**
	 * 虚拟登录
	 */
	private void virtualLogin(final TaskParams params, final Shop shop){
		// The Handler is created on the thread running the dialog click, the UI thread, so
		// handleMessage can touch views.
		final Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == SUCCESS) {
					// currentShop is set before LoginHomeActivity starts so that it sees the
					// branch, and the current activity is then finished.
					AppBase.currentShop = shop;
					Intent intent = new Intent();
					intent.setClass(mainActivity, LoginHomeActivity.class);
					mainActivity.startActivity(intent);
					
					cancelLoadingDialog();
					mainActivity.finish();
				} else {
					// The server's msg is shown if present; the catch below sends no obj, so
					// exceptions fall back to the timeout text.
					showAlertDialog("出错了！", msg.obj != null ? msg.obj.toString() : "查询超时");
				}
			}
		};
		
		AppBase.threadPool.execute(new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				try {
					// Any exception, including a timeout, ends in FAILED, and so does a refusal, with
					// the server's message.
					JSONObject jo = new JSONObject(util.getDataFromServer(params.getUrl(), params.getCharset(), params.getParams()));
					// A reply without a "success" key counts as success; only an explicit false
					// fails.
					if (jo.has("success") && !jo.getBoolean("success")) {
						msg.what = FAILED;
						// With no "msg" in the reply, obj stays null and the Handler uses its
						// default text.
						msg.obj = jo.optString("msg", null);
					} else {
						msg.what = SUCCESS;
					}
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = FAILED;
					mHandler.sendMessage(msg);
				}
			}
		});
	}
	
	/**
	 * 银行汇款信息布局
	 */
	private void setBankInfoView(){
		setViewLayout(bankinfo.findViewById(R.id.searchLayout));
		setView(null, View.inflate(mainActivity, R.layout.bankinfo, null), null);
		setTitle(R.string.bankinfo);
		setBtnListener(null, getBackListener());
		// 获取银行账号等信息
		BankData bankdata = new BankData();
		// Found through mainActivity, so this relies on setView above having attached the bankinfo
		// layout.
		TextView accountName = (TextView) mainActivity.findViewById(R.id.bank_accountName);
		accountName.setText("张三");
		LinearLayout bankdetailitem = (LinearLayout) mainActivity.findViewById(R.id.bank_accountDetail);
		// Each BANK_NAME[i] heads a group, and ACCOUNT_ID[i] and ACCOUNT_ADDRESS[i] are parallel
		// arrays paired by j, so ACCOUNT_ADDRESS[i] must be at least as long as ACCOUNT_ID[i].
		for (int i = 0; i < bankdata.BANK_NAME.length; i++) {
			bankdetailitem.addView(getBankLeftTitle(bankdata.BANK_NAME[i]));
			// 添加the items
			for (int j = 0; j < bankdata.ACCOUNT_ID[i].length; j++) {
				LinearLayout childLayout = (LinearLayout) View.inflate(mainActivity, R.layout.bank_item, null);
				((TextView) childLayout.findViewById(R.id.bank_number)).setText(bankdata.ACCOUNT_ID[i][j]);
				((TextView) childLayout.findViewById(R.id.bank_address)).setText(bankdata.ACCOUNT_ADDRESS[i][j]);
				bankdetailitem.addView(childLayout);
			}
		}
		LinearLayout warnLayout = new LinearLayout(mainActivity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		warnLayout.setBackgroundResource(R.drawable.layout_line);
		warnLayout.setLayoutParams(lp);
		warnLayout.setPadding(2, 2, 2, 2);
		TextView tv = new TextView(mainActivity);
		// Phone numbers in the notice become tappable links.
		tv.setAutoLinkMask(Linkify.PHONE_NUMBERS);
		tv.setText("为了保护各位客户合法权益,所有示例软件相关款项,请务必转到以上账户.转款后请及时联系公司财务专线:000-00000000 李女士:13800000000 在联系时请告知客户编号,店铺名称,转款金额,转款事由(比如充短信,续费等).");
		tv.setTextColor(Color.BLACK);
		warnLayout.addView(tv);
		// A getPlace spacer goes before and after the notice at the end of the list.
		bankdetailitem.addView(getPlace());
		bankdetailitem.addView(warnLayout);
		bankdetailitem.addView(getPlace());
	}
	
	/**
	 * Builds a group heading: black 20-size text with margins of 10 on the left and right and 5 on
	 * top.
	 */
	private TextView getBankLeftTitle(String param){
		TextView tv = new TextView(mainActivity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(10, 5, 10, 0);
		tv.setLayoutParams(lp);
		tv.setText(param);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(20f);
		return tv;
	}
	
	// 模型客户
	private void setModelCustomerView(){
		// The page chrome is set before the modelcustomer frame is inflated and passed to setView.
		setViewLayout(modelCustomer.findViewById(R.id.searchLayout));
		setTitle(R.string.modelcustomer);
		setBtnListener(null, getBackListener());
		FrameLayout layout = (FrameLayout)View.inflate(mainActivity, R.layout.modelcustomer, null);
		setView(null, layout, null);
		WebView mWebView = (WebView) layout.findViewById(R.id.moduleCustomer);
		mWebView.setWebViewClient(new WebViewClient(){
			// Each link is loaded again in this same WebView rather than handed to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}
		});
		// Because the page is built only once, this URL is requested on first open, not on every
		// flip.
		mWebView.loadUrl("http://customers.example/khmd.jsp");				
	}
}
