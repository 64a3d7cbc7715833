/*
 * Checks what a shop manager sees after logging in: the five-tab layout, the home tab's shop and
 * contact details, and the report pages under the reports tab. The report helper logs in afresh
 * and opens one report in the tab's ViewFlipper; pick and range set date fields through the
 * DatePickerDialog each field opens; waitText and waitFor poll until an answer has filled a view.
 * Expected figures come from the test server's rows, and several assertions pin the arithmetic:
 * totals are sums of their parts, net assets are funds minus debts, and cross-shop balances follow
 * from receivable, payable and coefficient.
 */
package com.renvera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ShopManagerReportsTest extends AppTestBase {
	/**
	 * Ten names expected on the first inventory page in server order, checked again after paging
	 * back to prove the first page is restored.
	 */
	private static final String[] INVENTORY_PAGE1 = { "玫瑰精油", "薰衣草精油", "茶树精油", "玫瑰面膜", "补水面膜",
			"美白面膜", "洁面乳", "爽肤水", "保湿乳液", "眼霜" };

	/** Logs the shop manager in and opens one report from the reports tab. */
	private static View report(int button, int page) {
		// Each call logs in again, so every test starts from its own activity.
		View tab = tab(login("shop", "123456"), "tab_report");
		click(tab, button);
		View report = tab.findViewById(page);
		ViewFlipper flipper = (ViewFlipper) tab.findViewById(R.id.reportFlipper);
		// The clicked button must make the requested report the flipper's shown page.
		assertEquals(report, flipper.getCurrentView());
		return report;
	}

	/** Taps a date field and sets the date (yyyy-MM-dd) in the picker it opens. */
	private static void pick(View root, int id, String date) {
		click(root, id);
		String[] ymd = date.split("-");
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 2026-11-01 becomes updateDate(2026, 10, 1).
		d.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the date-set callback before the field's text is compared with the same
		// yyyy-MM-dd string.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(date, text(root, id));
	}

	private static void range(View root, String start, String end) {
		pick(root, R.id.startDate, start);
		pick(root, R.id.endDate, end);
	}

	private static void waitText(final View root, final int id, final String expected) {
		waitFor(expected, () -> expected.equals(text(root, id)));
	}

	/** The first cell of each body row. */
	private static List<String> names(View root) {
		// nameBody holds the fixed name column, one child per row.
		return texts(root.findViewById(R.id.nameBody));
	}

	/**
	 * Checks the pager text and whether previous and next are enabled; the message names the
	 * button that failed.
	 */
	private static void assertPager(View root, String current, String total, boolean pre, boolean next) {
		assertEquals(current, text(root, R.id.pager_current));
		assertEquals(total, text(root, R.id.pager_total));
		assertEquals("pre", pre, root.findViewById(R.id.pager_pre).isEnabled());
		assertEquals("next", next, root.findViewById(R.id.pager_next).isEnabled());
	}

	@Test
	public void shopManagerGetsHomeReportsEmployeesMembersMore() {
		LoginHomeActivity a = login("shop", "123456");
		// The activity names the home tab's own bar, the only bar a tab shows.
		View home = tab(a, "tab_home");
		// The same view instance, so a title set through the activity lands in the home tab's bar.
		assertSame(home.findViewById(R.id.search_title_text), a.findViewById(R.id.search_title_text));
		assertEquals("店铺信息", text(home, R.id.search_title_text));
		assertEquals(View.INVISIBLE, home.findViewById(R.id.search_back).getVisibility());
		TabHost host = tabs(a);
		String[] tags = { "tab_home", "tab_report", "tab_emp", "tab_member", "tab_more" };
		String[] titles = { "主页", "报表", "员工", "会员", "更多" };
		for (int i = 0; i < tags.length; i++) {
			TabHost.TabSpec spec = shadowOf(host).getSpecByTag(tags[i]);
			assertNotNull(tags[i], spec);
			// Only the first text of each tab indicator is compared.
			assertEquals(titles[i], texts(shadowOf(spec).getIndicatorAsView()).get(0));
		}
		for (String other : new String[] { "tab_empdetail", "tab_empachieve", "tab_memberdetail",
				"tab_membermanage", "tab_membershopintro", "tab_membercomment" }) {
			assertNull(other, shadowOf(host).getSpecByTag(other));
		}
	}

	@Test
	public void homeTabShowsTheShopAndTheContacts() {
		// A Chinese SIM: Linkify reads the region of the numbers from it.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setSimCountryIso("cn");
		// The SIM region is set before logging in, so the tab is built with it.
		View home = tab(login("shop", "123456"), "tab_home");
		assertEquals(Arrays.asList("丽人坊美容会所(总店)", "CRM10086", "管理员", "13800138001", "021-55550001",
				"上海市徐汇区漕溪北路88号", "2027-06-30", "1200", "华东分公司"),
				Arrays.asList(text(home, R.id.accountType), text(home, R.id.id), text(home, R.id.name),
						text(home, R.id.mobile), text(home, R.id.phone), text(home, R.id.address),
						text(home, R.id.expireTime), text(home, R.id.smsBalance), text(home, R.id.regionName)));
		// Contact groups can hold several entries, one child view each; the base line, for one,
		// lists two numbers.
		assertEquals(Arrays.asList("400-800-1234", "021-66668888"), texts(home.findViewById(R.id.basetel)));
		assertEquals(Arrays.asList("021-66668889"), texts(home.findViewById(R.id.financetel)));
		assertEquals(Arrays.asList("021-66668890"), texts(home.findViewById(R.id.fax)));
		assertEquals(Arrays.asList("13900001111(李经理)", "800012345"), texts(home.findViewById(R.id.complaintel)));
		assertEquals(Arrays.asList("021-66668891", "800012346"), texts(home.findViewById(R.id.card_designtel)));
		assertEquals(Arrays.asList("上海市长宁区示例路100号"), texts(home.findViewById(R.id.baseaddress)));
		assertEquals(Arrays.asList("周一至周六 9:00-18:00"), texts(home.findViewById(R.id.worktime)));
		assertEquals(Arrays.asList("021-51110001"), texts(home.findViewById(R.id.servicetel)));
		assertEquals(Arrays.asList("021-51110002"), texts(home.findViewById(R.id.businesstel)));
		// Phone numbers are links; the fax and the QQ numbers are not.
		for (int id : new int[] { R.id.basetel, R.id.financetel, R.id.complaintel, R.id.card_designtel,
				R.id.servicetel, R.id.businesstel }) {
			TextView phone = (TextView) ((ViewGroup) home.findViewById(id)).getChildAt(0);
			assertEquals(Linkify.PHONE_NUMBERS, phone.getAutoLinkMask());
			assertEquals(phone.getText().toString(), 1, phone.getUrls().length);
		}
		// The fax and the second complaint entry have no auto-link mask at all.
		assertEquals(0, ((TextView) ((ViewGroup) home.findViewById(R.id.fax)).getChildAt(0)).getAutoLinkMask());
		assertEquals(0, ((TextView) ((ViewGroup) home.findViewById(R.id.complaintel)).getChildAt(1)).getAutoLinkMask());
	}

	@Test
	public void businessReportSumsBothGroupsAndRefusesBadRanges() {
		View r = report(R.id.businessreport_btn, R.id.business_report);
		assertEquals("经营报表", text(r, R.id.search_title_text));
		// A start date after the end date is refused first.
		range(r, "2026-11-10", "2026-11-01");
		click(r, R.id.textSearchBtn);
		assertEquals("起始日期不能大于结束日期!", alertMessage());
		// October 1 to November 30 spans more than a month and is refused.
		range(r, "2026-10-01", "2026-11-30");
		click(r, R.id.textSearchBtn);
		assertEquals("搜索日期间隔不能超过一个月!", alertMessage());
		// 86400000 ms is one day, so the end date is tomorrow.
		range(r, "2026-11-20", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L)));
		click(r, R.id.textSearchBtn);
		assertEquals("结束日期不能大于今日!", alertMessage());
		// None of the refused searches has filled the report.
		assertEquals("", text(r, R.id.btotalbill));

		range(r, "2026-11-01", "2026-11-30");
		click(r, R.id.textSearchBtn);
		// The test waits on the bill count, then reads every field at once.
		waitText(r, R.id.btotalbill, "24");
		int[] ids = { R.id.btotalcost, R.id.bcash, R.id.bbank, R.id.bcardcash, R.id.bcardbonus, R.id.bdirectmoney,
				R.id.btimes, R.id.bvoucher, R.id.bowed, R.id.btotalbill, R.id.report_worktotalcost,
				R.id.report_workcash, R.id.report_workbank, R.id.report_workcardcash, R.id.report_workcardbonus,
				R.id.report_workdirectmoney, R.id.report_worktimes, R.id.report_workvoucher,
				R.id.report_workowed, R.id.report_worktotalbill };
		String[] shown = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			shown[i] = text(r, ids[i]);
		}
		// Each group's total is the sum of its eight payment fields:
		// 3206+2708+4275+188+200+168+50+250 = 11045 and 606+708+4275+188+200+168+50+50 = 6245. The
		// first group exceeds the work group by 2600 in cash, 2000 in bank and 200 owed, and has
		// 24 bills against 20.
		assertArrayEquals(new String[] { "11045", "3206", "2708", "4275", "188", "200", "168", "50", "250", "24",
				"6245", "606", "708", "4275", "188", "200", "168", "50", "50", "20" }, shown);
	}

	@Test
	public void assetsAndLiabilitiesShowOnceAfterRefresh() {
		View r = report(R.id.assetsliabilities_btn, R.id.assets_liabilities);
		assertEquals("资产负债", text(r, R.id.search_title_text));
		List<String> fund = Arrays.asList("现金", "12000", "工商银行", "58000.5", "支付宝", "6800", "会员欠款", "350");
		List<String> debts = Arrays.asList("应付货款", "8000", "应付房租", "15000", "会员卡现金余额", "5497");
		List<String> balance = Arrays.asList("净资产", "48653.5");
		// Net assets are funds minus debts: 12000+58000.5+6800+350 = 77150.5, less 8000+15000+5497
		// = 28497, gives 48653.5.
		waitFor("balance", () -> balance.equals(texts(r.findViewById(R.id.assets_balance))));
		assertEquals(fund, texts(r.findViewById(R.id.assets_fund)));
		assertEquals(debts, texts(r.findViewById(R.id.assets_debt)));

		// The refresh button is the first child of the search header.
		View refresh = ((ViewGroup) r.findViewById(R.id.searchhead)).getChildAt(0);
		assertEquals("刷新", ((TextView) refresh).getText().toString());
		refresh.performClick();
		// Refresh empties the balance list at once; the same three lists then come back unchanged,
		// not added twice.
		assertTrue(texts(r.findViewById(R.id.assets_balance)).isEmpty());
		waitFor("balance", () -> balance.equals(texts(r.findViewById(R.id.assets_balance))));
		assertEquals(fund, texts(r.findViewById(R.id.assets_fund)));
		assertEquals(debts, texts(r.findViewById(R.id.assets_debt)));
	}

	@Test
	public void inventoryPagesForwardAndBack() {
		View r = report(R.id.inventory_btn, R.id.inventory_report);
		assertEquals("库存统计", text(r, R.id.search_title_text));
		// Before any search the pager is blank with both buttons disabled.
		assertPager(r, "", "", false, false);
		range(r, "2026-11-01", "2026-11-30");
		click(r, R.id.textSearchBtn);
		waitText(r, R.id.pager_current, "1-10");
		// 13 rows at ten per page: the first page shows 1-10 with only next enabled.
		assertPager(r, "1-10", "13", false, true);
		assertEquals(Arrays.asList(INVENTORY_PAGE1), names(r));
		// The first row under its columns: sold 6 at 168 is 1008 of sales, 120 is the wholesale price.
		List<String> head = texts(r.findViewById(R.id.detailHead));
		List<String> row = texts(((ViewGroup) r.findViewById(R.id.detailBody)).getChildAt(0));
		// Cells are matched to columns by header text, so a change in column order does not break
		// these checks.
		assertEquals(head.size(), row.size());
		assertEquals("1008", row.get(head.indexOf("销售金额")));
		assertEquals("120", row.get(head.indexOf("批发价")));
		assertEquals("41", row.get(head.indexOf("库存数量")));

		click(r, R.id.pager_next);
		// The second page holds the remaining three rows, 11-13, with only previous enabled.
		waitText(r, R.id.pager_current, "11-13");
		assertPager(r, "11-13", "13", true, false);
		assertEquals(Arrays.asList("洗发水", "护发素", "沐浴露"), names(r));

		click(r, R.id.pager_pre);
		waitText(r, R.id.pager_current, "1-10");
		assertPager(r, "1-10", "13", false, true);
		assertEquals(Arrays.asList(INVENTORY_PAGE1), names(r));
	}

	@Test
	public void storageQueriesByTextAndListsAllWithoutOne() {
		View r = report(R.id.storage_btn, R.id.storage_report);
		assertEquals("领用统计", text(r, R.id.search_title_text));
		// The search text filters by item name; four rows match, duplicates included, on one page,
		// so both buttons stay disabled.
		setText(r, R.id.searchText, "精油");
		click(r, R.id.textSearchBtn);
		waitText(r, R.id.pager_current, "1-4");
		assertPager(r, "1-4", "4", false, false);
		assertEquals(Arrays.asList("玫瑰精油", "玫瑰精油", "薰衣草精油", "茶树精油"), names(r));

		// An empty search lists all 17 rows, on pages 1-10 and 11-17.
		setText(r, R.id.searchText, "");
		click(r, R.id.textSearchBtn);
		waitText(r, R.id.pager_current, "1-10");
		assertPager(r, "1-10", "17", false, true);
		click(r, R.id.pager_next);
		waitText(r, R.id.pager_current, "11-17");
		assertPager(r, "11-17", "17", true, false);
		assertEquals(Arrays.asList("爽肤水", "保湿乳液", "眼霜", "洗发水", "护发素", "沐浴露", "身体乳"), names(r));
	}

	@Test
	public void crossShopStatisticsHaveTwoHeaderRowsAndTheRange() {
		View r = report(R.id.branchstatistics_btn, R.id.branch_report);
		assertEquals("跨店统计", text(r, R.id.search_title_text));
		assertEquals(Arrays.asList("店铺名称"), texts(r.findViewById(R.id.nameHead)));
		ViewGroup head = (ViewGroup) r.findViewById(R.id.detailHead);
		// The header has two rows: the parent groups above their columns.
		assertEquals(2, head.getChildCount());
		ViewGroup parents = (ViewGroup) head.getChildAt(0), columns = (ViewGroup) head.getChildAt(1);
		assertEquals(Arrays.asList("跨店消费", "跨店充值", "结算转款"), texts(parents));
		assertEquals(Arrays.asList("应收", "应付", "结余", "应收", "应付", "结余", "合计金额", "转款系数", "应收金额"),
				texts(columns));
		// Each parent cell spans its three columns, margins included.
		for (int p = 0; p < 3; p++) {
			int spanned = 0;
			for (int c = 3 * p; c < 3 * p + 3; c++) {
				// Each cell adds 2 of margin, so three columns of width w take 3(w+2) and the
				// parent must be 3w+4 wide; columns of 80, for example, need a parent of 244.
				spanned += columns.getChildAt(c).getLayoutParams().width + 2;
			}
			assertEquals(spanned, parents.getChildAt(p).getLayoutParams().width + 2);
		}

		range(r, "2026-11-01", "2026-11-30");
		click(r, R.id.textSearchBtn);
		waitText(r, R.id.pager_current, "1-2");
		assertPager(r, "1-2", "2", false, false);
		assertEquals(Arrays.asList("丽人坊美容会所(静安店)", "丽人坊美容会所(浦东店)"), names(r));
		// Nine cells per shop. First shop: 432-380 = 52, 500-0 = 500, total 552, times 0.9 gives
		// 496.8. Second shop: 216-0 = 216, 0-800 = -800, total -584, times 0.85 gives -496.4.
		assertEquals(Arrays.asList("432", "380", "52", "500", "0", "500", "552", "0.9", "496.8", "216", "0", "216",
				"0", "800", "-800", "-584", "0.85", "-496.4"), texts(r.findViewById(R.id.detailBody)));
	}

	@Test
	public void tappedCellShowsItsFullText() {
		View r = report(R.id.branchstatistics_btn, R.id.branch_report);
		range(r, "2026-11-01", "2026-11-30");
		click(r, R.id.textSearchBtn);
		waitText(r, R.id.pager_current, "1-2");
		// The second row of the name column, the second shop.
		ViewGroup row = (ViewGroup) ((ViewGroup) r.findViewById(R.id.nameBody)).getChildAt(1);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// Tapping a cell opens an alert with its whole text, so names cut off in the narrow column
		// can be read in full.
		row.getChildAt(0).performClick();
		assertEquals("丽人坊美容会所(浦东店)", waitForAlert(before));
	}

	@Test
	public void refusedReportRequestsShowTheServersMessage() {
		View r = report(R.id.inventory_btn, R.id.inventory_report);
		range(r, "2026-11-01", "2026-11-30");
		server.load(DATA); // drops the session
		click(r, R.id.textSearchBtn);
		String refused = "未登录或登录已失效，请重新登录";
		// The refusal shows as an alert carrying the server's message.
		waitFor("refusal", () -> refused.equals(alertMessage()));
		// After the refusal the pager stays blank and no loading dialog is left open.
		assertPager(r, "", "", false, false);
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse("loading left open", d instanceof ProgressDialog && d.isShowing());
		}
	}
}
