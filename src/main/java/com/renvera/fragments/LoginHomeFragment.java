/*
 * Builds the post-login home page for operators who are not members, using the statics filled by
 * the login step. Shop details come from `AppBase.currentShop`. Contact and area rows are made by
 * reflection over fields of `AppBase.areaMsg` and `AppBase.yhMsg` annotated with `InjectMsg`. Each
 * such field becomes a `TextView` added to the layout whose id is the annotation's `title`.
 */
package com.renvera.fragments;

import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvera.AppBase;
import com.renvera.R;
import com.renvera.domain.InjectMsg;
import com.renvera.domain.Operator;
import com.renvera.domain.Shop;
import com.renvera.utils.ActivityUtils;
import com.renvera.utils.NetWorkUtil;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LoginHomeFragment extends BaseSearchFragment{

	public static final int ADDRESS = R.id.baseaddress;
	/**
	 * Value of `InjectMsg.type` that turns a row into a tappable phone link.
	 */
	public static final int TEL = 1;
	public static final int WORKTIME = R.id.worktime;
	public static final int SERVICE_TEL = R.id.servicetel;
	public static final int FINANCE_TEL = R.id.financetel;
	public static final int COMPLAINTS_TEL = R.id.complaintel;
	public static final int DESIGN_TEL = R.id.card_designtel;
	public static final int FAX = R.id.fax;
	public static final int BASE_TEL = R.id.basetel;
	public static final int BUSINESS_TEL = R.id.businesstel;
	private SimpleDateFormat sdf;
	private Shop shop;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v  = inflater.inflate(R.layout.search, container, false);

        setViewLayout(v);
        return v;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sdf = new SimpleDateFormat("yyyy-MM-dd");
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// Member operators get no home content, so none of the lookups below run for them.
    	if (AppBase.operator.type != Operator.TYPE_MEMBER){
			setView(
				null,
				View.inflate(mainActivity, R.layout.login_homepage,
						null),
				null);
        	// `setView` must place the homepage layout first, because both init methods find their
        	// views in `mainView`.
        	init();
        	initShopInfo();
    	}
	}

    // 初始化首页
	public void init() {
		initCompanyInfo();
	}
    
    // 初始化店铺首页
    public void initShopInfo(){
    	shop = AppBase.currentShop;
		
    	((TextView)(mainView.findViewById(R.id.accountType))).setText(shop.getName());
 		((TextView)(mainView.findViewById(R.id.id))).setText(shop.getCrmCode());
 		((TextView)(mainView.findViewById(R.id.name))).setText(AppBase.isManager()?"管理员":AppBase.operator.emp.getName());
 		((TextView)(mainView.findViewById(R.id.mobile))).setText(shop.getMobilePhone());
 		((TextView)(mainView.findViewById(R.id.address))).setText(shop.getAddress());
 		((TextView)(mainView.findViewById(R.id.expireTime))).setText(sdf.format(shop.getExpireDate()));
 		((TextView)(mainView.findViewById(R.id.smsBalance))).setText(Integer.toString(shop.getSmsBalance()));
 		((TextView)(mainView.findViewById(R.id.phone))).setText(shop.getPhone());
 		
 		((TextView)(mainView.findViewById(R.id.regionName))).setText(shop.getBranchShopName());
    }
	
	public void initCompanyInfo(){
		fillValue(AppBase.areaMsg);
		fillValue(AppBase.yhMsg);
	}
	
	/**
	 * Reads each annotated field's value as the row label. If `refField` is named, that field's
	 * value is added in parentheses. Example: " Hours " with ref " 9-18 " gives "Hours(9-18)". A
	 * null label throws at `trim`, and the catch then stops the remaining fields of that object.
	 */
	private <T> void fillValue(T t){
		try{
			Field[] fields = t.getClass().getDeclaredFields();
			for (Field f : fields) {
				InjectMsg msgAnno = f.getAnnotation(InjectMsg.class);
				// A `title` of -1 marks a field that is not shown.
				if (msgAnno != null && msgAnno.title() != -1) {
					Map<String, String> item = new HashMap<String, String>();
					String keyValue = (String) ActivityUtils.getFieldValue(f.getName(), t);
					String value = "";
					if (NetWorkUtil.hasLength(msgAnno.refField())) {
						value = (String) ActivityUtils.getFieldValue(msgAnno
								.refField(), t);
					}
					boolean isTel;
					if (msgAnno.type() == TEL) {
						isTel = true;
					} else {
						isTel = false;
					}
					item.put(keyValue.trim(), value.trim());
					addItem((LinearLayout) mainView.findViewById(msgAnno
							.title()), item, isTel);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * `fillValue` passes a one-entry map, so each call adds a single row; for larger maps, rows
	 * follow the `HashMap` key order.
	 */
	public void addItem(LinearLayout layout, Map<String, String> params, boolean isTel) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		Set<String> keys = params.keySet();
		for (String str : keys) {
			String text = str;
			TextView newText = new TextView(mainActivity);
			if (isTel){
				newText.setAutoLinkMask(Linkify.PHONE_NUMBERS);
				newText.setBackgroundResource(R.drawable.textlink);
			}
			// With no reference value, only the key text is shown, with no parentheses.
			if (NetWorkUtil.hasLength(params.get(str))) {
				text += "(" + params.get(str) + ")";
			}
			newText.setText(text);
			layout.addView(newText, layoutParams);
		}
	}

}
