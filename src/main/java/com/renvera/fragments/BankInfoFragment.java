/*
 * Fragment that shows bank account details. It inflates the bankinfo layout, then fills it from
 * BankData once the activity exists. It adds a large header for each bank, one bank_item row for
 * each account, and a bordered notice text at the end.
 */
package com.renvera.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvera.R;
import com.renvera.data.BankData;
import com.renvera.utils.ActivityUtils;

/**
 * 
 * <b>className</b>:BankInfoFragment <b>function</b>:银行信息
 * 
 */
public class BankInfoFragment extends Fragment {
	/**
	 * Captured in onCreate and used for every findViewById and every view built in init.
	 */
	private Activity mainActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bankinfo, container, false);
	}


	/**
	 * init runs here rather than in onCreateView because it looks views up through the activity,
	 * which finds them only once this fragment's view is attached.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		BankData bankData = new BankData();

		TextView textView_accountname =  (TextView)mainActivity.findViewById(R.id.bank_accountName);
		textView_accountname.setText("李明");

		LinearLayout bankInfoLayout = (LinearLayout) mainActivity.findViewById(R.id.bank_accountDetail);

		// BANK_NAME, ACCOUNT_ID and ACCOUNT_ADDRESS are parallel arrays. ACCOUNT_ID[i] and
		// ACCOUNT_ADDRESS[i] must both exist for each bank, and ACCOUNT_ADDRESS[i] needs at least
		// as many entries as ACCOUNT_ID[i]. For example, two banks with 3 and 1 accounts give 2
		// headers and 4 rows.
		for (int i = 0; i < bankData.BANK_NAME.length; i++) {
			bankInfoLayout.addView(getLeftTitle(bankData.BANK_NAME[i]));

			for (int j = 0; j < bankData.ACCOUNT_ID[i].length; j++) {

				LinearLayout inflatelayout = (LinearLayout) View.inflate(
						mainActivity, R.layout.bank_item, null);

				TextView numberText = (TextView) inflatelayout
						.findViewById(R.id.bank_number);
				numberText.setText(bankData.ACCOUNT_ID[i][j]);

				TextView addressText = (TextView) inflatelayout
						.findViewById(R.id.bank_address);
				addressText.setText(bankData.ACCOUNT_ADDRESS[i][j]);

				bankInfoLayout.addView(inflatelayout);
			}
		}
		
		//add warn message
		LinearLayout layout = new LinearLayout(mainActivity);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.setMargins(0, 10, 0, 10);
		layout.setBackgroundResource(R.drawable.layout_line);
		layout.setLayoutParams(llp);
		layout.setPadding(2, 2, 2, 2);
		TextView warn = new TextView(mainActivity);
		// Phone numbers in the notice become tappable links.
		warn.setAutoLinkMask(Linkify.PHONE_NUMBERS);
		warn.setText("为了保护各位客户合法权益,所有示例软件相关款项,请务必转到以上账户.转款后请及时联系公司财务专线:028-12345678 王女士:13800000000 在联系时请告知客户编号,店铺名称,转款金额,转款事由(比如充短信,续费等).");
		warn.setTextColor(Color.BLACK);
		layout.addView(warn);
		
		bankInfoLayout.addView(layout);
		
		// A tap on the account list area hides the soft keyboard.
		bankInfoLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//为了取消焦点
				ActivityUtils.hideInput(v);
			}
		});
	}

	/**
	 * 生成标题
	 */
	private TextView getLeftTitle(String title) {
		// The margins are in pixels, and the text size of 20 is in scaled pixels.
		TextView view = new TextView(mainActivity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 5, 10, 0);
		view.setLayoutParams(params);
		view.setText(title);
		view.setTextColor(Color.BLACK);
		view.setTextSize(20);
		return view;
	}

}
