/*
 * Robolectric UI tests that log in as the shop account and drive the employee and member tabs
 * against the loaded server data. They check the rows, pager states, titles, dialogs and which
 * flipper page is on show. The private helpers wrap the repeated steps and build on the waiting
 * and view helpers inherited from AppTestBase. load marks the toast count before a press and waits
 * past it, pickDate and november set a search range, pager condenses the pager into one string,
 * and record opens one member-record page and checks it came to the front. Each test logs in
 * first, then opens a tab and a page before searching.
 */
package com.renvera;

import static java.util.Arrays.asList;
import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.renvera.data.TableData;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StaffAndMembersTest extends AppTestBase {
	/**
	 * The shop name expected in employee and member detail cells, where each person shows the shop
	 * they belong to.
	 */
	private static final String SHOP = "丽人坊美容会所(总店)";

	/** Waits for a new dialog other than the loading one and returns it. */
	private static AlertDialog dialogAfter(final AlertDialog before) {
		// The message waitForAlert returns is dropped here, and the dialog itself is read from the
		// Robolectric shadow registry once a new one is showing.
		waitForAlert(before);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses the view and waits for the table's "共有N条记录" toast. */
	private static void load(View v) {
		// The count is taken before the press so that only a toast raised by this press ends the
		// wait; a toast left by an earlier load would otherwise satisfy it at once.
		int n = ShadowToast.shownToastCount();
		assertTrue(v.performClick());
		waitFor("a table", () -> ShadowToast.shownToastCount() > n);
	}

	/** Picks a day in the date field's picker. */
	private static void pickDate(View page, int id, int day) {
		click(page, id);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 10 is November: pickDate(page, R.id.startDate, 1)
		// sets 2026-11-01.
		d.updateDate(2026, 10, day);
		d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// Runs the main-looper tasks the OK press posted, so the date field holds the picked day
		// before the next step reads or searches.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Searches November 2026 on a dated page. */
	private static void november(View page) {
		pickDate(page, R.id.startDate, 1);
		pickDate(page, R.id.endDate, 30);
		load(page.findViewById(R.id.textSearchBtn));
	}

	/** The left column of a page's table, one text per row. */
	private static List<String> rows(View page) {
		return texts(page.findViewById(R.id.nameBody));
	}

	/** First shown / total, and whether previous and next are enabled. */
	private static String pager(View page) {
		// For example "1-10/15 false true" means rows 1 to 10 of 15 are shown, previous is
		// disabled and next is enabled.
		return text(page, R.id.pager_current) + "/" + text(page, R.id.pager_total) + " "
				+ page.findViewById(R.id.pager_pre).isEnabled() + " " + page.findViewById(R.id.pager_next).isEnabled();
	}

	private static ViewGroup list(View page, int n) {
		ViewGroup l = (ViewGroup) page.findViewById(R.id.listtableitem);
		// n counts every child of the list. In these tests the rows sit at even indexes, so the
		// duty list's 7 children hold 4 duties at 0, 2, 4 and 6.
		waitFor(n + " list rows", () -> l.getChildCount() == n);
		return l;
	}

	private static void back(View page) {
		click(page, R.id.search_back);
	}

	/** The button the page put in its head (refresh, 查看业绩). */
	private static void headButton(View page) {
		// The first child of the head is the button the page added there, and idling lets the
		// click's follow-up run.
		assertTrue(((ViewGroup) page.findViewById(R.id.searchhead)).getChildAt(0).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the duty picker and picks an item. */
	private static void pickDuty(View page, int which) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		page.findViewById(R.id.duty_id).performClick();
		// Passing the alert that was latest before the click keeps an older dialog from being
		// taken for the picker.
		shadowOf(dialogAfter(before)).clickOnItem(which);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses a record button of the member's details and returns the page it shows. */
	private static View record(View detail, int button, int id, String title) {
		click(detail, button);
		View page = detail.findViewById(id);
		// Record pages live in the detail page's own flipper, so the pressed button must bring
		// exactly this page to the front.
		assertEquals(page, ((ViewFlipper) detail.findViewById(R.id.member_detailFlipper)).getCurrentView());
		assertEquals(title, text(page, R.id.search_title_text));
		return page;
	}

	@Test
	public void employeeSearchFiltersByDutyAndText() {
		View emp = tab(login("shop", "123456"), "tab_emp");
		click(emp, R.id.employeesearch);
		View page = emp.findViewById(R.id.employee_search);
		assertEquals(page, ((ViewFlipper) emp.findViewById(R.id.employeeFlipper)).getCurrentView());
		assertEquals("员工查询", text(page, R.id.search_title_text));
		// Pressed before the duties arrive: the picker opens once they do.
		page.findViewById(R.id.duty_id).performClick();
		// Passing null accepts the first alert shown, which is the picker opened once the duties
		// arrive.
		AlertDialog picker = dialogAfter(null);
		// 全部 comes first and then the shop's four duties, so index 2 picks 美容师.
		assertEquals(asList("全部", "店长", "美容师", "前台", "实习生"), asList(shadowOf(picker).getItems()));
		shadowOf(picker).clickOnItem(2);
		assertEquals("美容师", text(page, R.id.duty_id));
		load(page.findViewById(R.id.textSearchBtn));
		// With only the duty set, the search lists the two 美容师 employees; adding the text 周 below
		// narrows it to one row.
		assertEquals(asList("周婷", "吴芳"), rows(page));
		setText(page, R.id.searchText, "周");
		load(page.findViewById(R.id.textSearchBtn));
		assertEquals(asList("周婷"), rows(page));
		assertEquals(asList("女", "A002", "美容师", "美容部", SHOP, "06-12", "13900000001", "zhouting@example.com",
				"100001"), texts(page.findViewById(R.id.detailBody)));
		// Index 0 puts the filter back to 全部, so the name search and the empty search that follow
		// cover every duty, and the empty one lists all four employees.
		pickDuty(page, 0);
		setText(page, R.id.searchText, "孙");
		load(page.findViewById(R.id.textSearchBtn));
		assertEquals(asList("孙涛"), rows(page));
		setText(page, R.id.searchText, "");
		load(page.findViewById(R.id.textSearchBtn));
		assertEquals(asList("周婷", "吴芳", "郑丽", "孙涛"), rows(page));
	}

	@Test
	public void dutiesOpenEmployeesDetailsAndAchievements() {
		View emp = tab(login("shop", "123456"), "tab_emp");
		click(emp, R.id.employeeduty);
		ViewFlipper flipper = (ViewFlipper) emp.findViewById(R.id.empDutyFlipper);
		View duties = emp.findViewById(R.id.employeeDuty_search);
		ViewGroup dl = list(duties, 7);
		// Each duty row gives its name, an empty cell, a head count and 查看.
		assertEquals(asList("店长", "", "1位", "查看", "美容师", "", "2位", "查看", "前台", "", "1位", "查看", "实习生", "",
				"0位", "查看"), texts(dl));
		// Child 6 is 实习生, which has 0 employees, so pressing it keeps the duty page on show.
		assertTrue(dl.getChildAt(6).performClick());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(duties, flipper.getCurrentView());

		// Child 2 is 美容师, which opens the review page listing its two employees.
		assertTrue(dl.getChildAt(2).performClick());
		View review = emp.findViewById(R.id.employee_review);
		assertEquals(review, flipper.getCurrentView());
		ViewGroup el = list(review, 3);
		assertEquals("美容师", text(review, R.id.search_title_text));
		assertEquals(asList("周婷", "美容部", "A002", "业绩", "详情", "吴芳", "美容部", "A003", "业绩", "详情"), texts(el));

		click(el.getChildAt(0), R.id.detailBtn);
		View detail = emp.findViewById(R.id.employee_detail);
		assertEquals(detail, flipper.getCurrentView());
		assertEquals("周婷", text(detail, R.id.search_title_text));
		assertEquals(asList("姓名", "周婷", "性别", "女", "编号", "A002", "职务", "美容师", "部门名称", "美容部", "所在店铺", SHOP,
				"生日", "06-12", "电话", "13900000001", "Email", "zhouting@example.com", "QQ", "100001"),
				texts(detail.findViewById(R.id.listtableitem)));

		// On the detail page the head button is 查看业绩, which opens that employee's achievements.
		headButton(detail);
		View achieve = emp.findViewById(R.id.employee_archieve);
		assertEquals(achieve, flipper.getCurrentView());
		assertEquals("周婷", text(achieve, R.id.search_title_text));
		november(achieve);
		assertEquals(asList("2026-11-02", "2026-11-04", "2026-11-06", "2026-11-07", "2026-11-08", "2026-11-10",
				"2026-11-11", "2026-11-12", "2026-11-13", "2026-11-14"), rows(achieve));
		// November holds 15 rows and a page shows 10, so page one is 1-10 and page two holds the
		// remaining 5 as 11-15.
		assertEquals("1-10/15 false true", pager(achieve));
		load(achieve.findViewById(R.id.pager_next));
		assertEquals(asList("2026-11-16", "2026-11-18", "2026-11-21", "2026-11-24", "2026-11-27"), rows(achieve));
		assertEquals("11-15/15 true false", pager(achieve));
		load(achieve.findViewById(R.id.pager_pre));
		assertEquals("1-10/15 false true", pager(achieve));
		// Back moves one page at a time: achievements, then detail, then review.
		back(achieve);
		assertEquals(detail, flipper.getCurrentView());
		back(detail);
		assertEquals(review, flipper.getCurrentView());

		// Child 2 is 吴芳's row; its archieveBtn opens achievements straight from the list, so going
		// back returns to review rather than to detail.
		click(el.getChildAt(2), R.id.archieveBtn);
		assertEquals(achieve, flipper.getCurrentView());
		assertEquals("吴芳", text(achieve, R.id.search_title_text));
		back(achieve);
		assertEquals(review, flipper.getCurrentView());
		back(review);
		assertEquals(duties, flipper.getCurrentView());
	}

	@Test
	public void memberSearchOpensDetailsRecordsAndPasswords() {
		View mem = tab(login("shop", "123456"), "tab_member");
		click(mem, R.id.memberSearch);
		View search = mem.findViewById(R.id.member_search);
		setText(search, R.id.searchText, "王");
		click(search, R.id.textSearchBtn);
		ViewGroup ml = list(search, 1);
		assertEquals(asList("王丽", "88000001", "", "查看"), texts(ml));
		assertTrue(ml.getChildAt(0).performClick());
		View detail = mem.findViewById(R.id.member_detail);
		assertEquals(detail, ((ViewFlipper) mem.findViewById(R.id.member_searchFlipper)).getCurrentView());
		assertEquals("王丽", text(detail, R.id.search_title_text));
		// The name field's parent holds every detail value, and they are checked in on-screen
		// order.
		assertEquals(asList("王丽", "女", "05-20", "13700000001", "88000001", "金卡", SHOP, "正常", "2028-03-15",
				"2025-03-15 10:20:00", "孙涛", "2026-11-27", "2197", "382", "50", "431", "431", "50", "20", "500", "50",
				"0", "6000", "550", "3", "17"), texts((View) detail.findViewById(R.id.memberdetail_name).getParent()));

		ViewFlipper records = (ViewFlipper) detail.findViewById(R.id.member_detailFlipper);
		View home = records.getCurrentView();
		// consume and statement: paged
		View page = record(detail, R.id.comsumerecord_btn, R.id.md_cardmanage_comsume, "王丽:消费统计");
		november(page);
		assertEquals(10, rows(page).size());
		assertEquals("1-10/15 false true", pager(page));
		load(page.findViewById(R.id.pager_next));
		// detailBody holds every cell of each row, so only the texts starting with XF, the bill
		// numbers, are kept for the check.
		assertEquals(asList("XF202611190016", "XF202611210012", "XF202611240013", "XF202611250017", "XF202611270014"),
				texts(page.findViewById(R.id.detailBody)).stream().filter(t -> t.startsWith("XF")).collect(toList()));
		assertEquals("11-15/15 true false", pager(page));
		back(page);
		assertEquals(home, records.getCurrentView());
		page = record(detail, R.id.billrecord_btn, R.id.md_cardmanage_bill, "王丽:对账单");
		november(page);
		// 17 statement rows give a first page of 1-10 and a second page of 7 rows, 11-17.
		assertEquals("1-10/17 false true", pager(page));
		load(page.findViewById(R.id.pager_next));
		assertEquals(asList("划卡消费(部分欠款)", "划卡消费", "卡金充值", "银联消费", "划卡消费", "划卡消费", "划卡消费"), rows(page));
		assertEquals("11-17/17 true false", pager(page));
		back(page);
		page = record(detail, R.id.rechargerecord_btn, R.id.md_cardmanage_charge, "王丽:卡金充值记录");
		november(page);
		assertEquals(asList("2026-11-15", "2026-11-20"), rows(page));
		// Two rows fit on one page, so both pager buttons are disabled.
		assertEquals("1-2/2 false false", pager(page));
		back(page);
		page = record(detail, R.id.rechargetimerecord_btn, R.id.md_cardmanage_chargetime, "王丽:次数充值记录");
		november(page);
		assertEquals(asList("2026-11-03", "2026-11-05", "2026-11-09"), rows(page));
		back(page);
		// remaining times and directed money load at once; refresh loads again
		int n = ShadowToast.shownToastCount();
		page = record(detail, R.id.membertimes_btn, R.id.md_cardmanage_membertimes, "王丽:剩余次数");
		waitFor("times", () -> ShadowToast.shownToastCount() > n);
		assertEquals(asList("面部护理疗程", "肩颈按摩", "精油SPA"), rows(page));
		// The refresh button in the head loads again and must give the same three rows.
		load(((ViewGroup) page.findViewById(R.id.searchhead)).getChildAt(0));
		assertEquals(asList("面部护理疗程", "肩颈按摩", "精油SPA"), rows(page));
		back(page);
		int m = ShadowToast.shownToastCount();
		page = record(detail, R.id.directmoney_btn, R.id.md_cardmanage_directmoney, "王丽:剩余定向金额");
		waitFor("directed money", () -> ShadowToast.shownToastCount() > m);
		assertEquals(asList("美发类", "产品类", "护理类"), rows(page));
		assertEquals(asList("2025-12-01", "300", "0", "2026-12-01"),
				texts(((ViewGroup) page.findViewById(R.id.detailBody)).getChildAt(0)));
		back(page);
		assertEquals(home, records.getCurrentView());
		// passwords
		click(detail, R.id.cardmanage_checkcomsumepswbtn);
		// The first alert shows the consume password; the second button raises a new alert whose
		// message waitForAlert(first) returns.
		AlertDialog first = dialogAfter(null);
		assertEquals("654321", alertMessage());
		click(detail, R.id.cardmanage_checksearchpswbtn);
		assertEquals("112233", waitForAlert(first));
	}

	@Test
	public void memberWithoutPasswordsThenSearchAgainAfterDetails() {
		View mem = tab(login("shop", "123456"), "tab_member");
		click(mem, R.id.memberSearch);
		View search = mem.findViewById(R.id.member_search);
		// The card-number prefix matches several members; child 4 is 张敏, whose card is 挂失.
		setText(search, R.id.searchText, "8800000");
		click(search, R.id.textSearchBtn);
		ViewGroup ml = list(search, 7);
		assertTrue(ml.getChildAt(4).performClick());
		View detail = mem.findViewById(R.id.member_detail);
		assertEquals("张敏", text(detail, R.id.search_title_text));
		assertEquals("挂失", text(detail, R.id.memberdetail_cardstatus));
		click(detail, R.id.cardmanage_checkcomsumepswbtn);
		AlertDialog first = dialogAfter(null);
		// With no password stored, both alerts show 未设定.
		assertEquals("未设定", alertMessage());
		click(detail, R.id.cardmanage_checksearchpswbtn);
		assertEquals("未设定", waitForAlert(first));
		// After going back and searching again, the same detail view is filled with the new
		// member, 赵's row, whose sex is 男.
		back(detail);
		setText(search, R.id.searchText, "赵");
		click(search, R.id.textSearchBtn);
		ml = list(search, 1);
		assertTrue(ml.getChildAt(0).performClick());
		assertEquals("男", text(detail, R.id.memberdetail_sex));
	}

	@Test
	public void memberStatisticsShowOneBlockPerLevelAndRefreshOnce() {
		View mem = tab(login("shop", "123456"), "tab_member");
		click(mem, R.id.memberstatistics);
		View page = mem.findViewById(R.id.member_statistics);
		assertEquals(page, ((ViewFlipper) mem.findViewById(R.id.memberFlipper)).getCurrentView());
		List<String> blocks = asList("金卡", "2", "4657", "682", "5339", "150", "2669.5", "银卡", "1", "540", "80", "620",
				"200", "620", "普通卡", "1", "300", "30", "330", "0", "330");
		ViewGroup table = (ViewGroup) page.findViewById(R.id.listtable);
		// The table is waited on until it has 7 children, then read as one block of seven texts
		// for each of 金卡, 银卡 and 普通卡.
		waitFor("levels", () -> table.getChildCount() == 7);
		assertEquals(blocks, texts(table));
		headButton(page);
		waitFor("levels again", () -> table.getChildCount() > 0);
		// The texts must equal the first load exactly, so a refresh that appended a second set of
		// blocks would fail here.
		assertEquals(blocks, texts(table));
	}

	@Test
	public void dutyPickerUsesTheDutiesTheDutyPageLoaded() {
		View emp = tab(login("shop", "123456"), "tab_emp");
		click(emp, R.id.employeeduty);
		// The duty page loads the duties, and the search page's picker then lists the same five
		// items.
		list(emp.findViewById(R.id.employeeDuty_search), 7);
		back(emp.findViewById(R.id.employeeDuty_search));
		click(emp, R.id.employeesearch);
		View page = emp.findViewById(R.id.employee_search);
		page.findViewById(R.id.duty_id).performClick();
		assertEquals(asList("全部", "店长", "美容师", "前台", "实习生"), asList(shadowOf(dialogAfter(null)).getItems()));
	}

	@Test
	public void refusalsShowTheServersMessage() {
		LoginHomeActivity a = login("shop", "123456");
		View emp = tab(a, "tab_emp");
		click(emp, R.id.employeesearch);
		// Waiting for all four duties keeps the duty load out of the session drop, so the failing
		// request is the search itself.
		waitFor("duties", () -> TableData.duties.size() == 4);
		server.load(DATA); // the session is gone
		// Each request after the reload is refused, and the server's message appears in an alert.
		click(emp.findViewById(R.id.employee_search), R.id.textSearchBtn);
		AlertDialog first = dialogAfter(null);
		assertEquals("未登录或登录已失效，请重新登录", alertMessage());
		click(tab(a, "tab_member"), R.id.memberstatistics);
		// The statistics refusal must raise a new alert, distinct from the search's alert,
		// carrying the same message.
		assertEquals("未登录或登录已失效，请重新登录", waitForAlert(first));
	}
}
