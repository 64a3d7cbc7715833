/*
 * Process-wide static holder for session state: the operator, the main shop and the shop currently
 * shown, area and YunHaoMsg data, a branch shop list, screen metrics and one shared cached thread
 * pool. The object fields start null until other code assigns them, and none of these fields or
 * methods is synchronized. HomeActivity fills dMetrics at startup and calls shutdownPool when the
 * user confirms exit.
 */
package com.renvera;

import android.util.DisplayMetrics;

import com.renvera.domain.AreaMsg;
import com.renvera.domain.Operator;
import com.renvera.domain.Shop;
import com.renvera.domain.YunHaoMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppBase {
	/**
	 * Each value is a width times height pixel count, for example 1280*720 = 921600, so a screen
	 * can be matched by its area.
	 */
	public final static Integer SCREEN_1280X720 = 921600;// 1280*720
	public final static Integer SCREEN_1280X800 = 1024000;// 1280*800
	public final static Integer SCREEN_960X640 = 614400; // 960*640
	public final static Integer SCREEN_960X540 = 518400; // 960*540
	public static final Integer SCREEN_1920X1080 = 2073600;//1920*1080

	/**
	 * One shared instance that HomeActivity.init fills in place through getMetrics.
	 */
	public static DisplayMetrics dMetrics = new DisplayMetrics();

	public static AreaMsg areaMsg;
	public static Operator operator;
	public static Shop mainShop;
	public static Shop currentShop;
	public static YunHaoMsg yhMsg;
	public static List<Shop> branchShops = new ArrayList<Shop>();

	public static ExecutorService threadPool = Executors.newCachedThreadPool();
	public static boolean firstLogin = true;

	private AppBase() {

	};

	/**
	 * 是否是管理员用户
	 */
	public static boolean isManager() {
		// Requires operator and mainShop to be set, or this throws NullPointerException. Manager
		// means a shop account whose shop name matches the main shop's.
		return operator.type == Operator.TYPE_SHOP && mainShop.getName().equals(operator.shop.getName());
	}
	
	/**
	 * 是否是虚拟登陆
	 * @return 返回true 表示为虚拟登录
	 */
	public static boolean isVirtualLogin(){
		// Compares references, not shop names, so a different Shop object with the same data still
		// counts as virtual login, as does one side being null.
		return mainShop != currentShop;
	}
	
	public static void addBranchShop(Shop shop) {
		branchShops.add(shop);
	}
	
	public static void removeBranchShop(Shop shop) {
		branchShops.remove(shop);
	}
	
	/**
	 * shutdownNow interrupts running tasks and drops queued ones, and the pool accepts no new
	 * tasks afterwards.
	 */
	public static void shutdownPool() {
		threadPool.shutdownNow();
	}
}
