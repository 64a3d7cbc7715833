/*
 * Runs the logged-in screen for two test accounts, an employee and a member, against the test
 * server's records. Each test logs in, shows a tab by its tag and reads texts off its views.
 * Answers come back on worker threads, so each check on loaded data first calls waitFor, which
 * idles the main looper until a pager label, row count or adapter shows the answer arrived.
 * Expected strings are exact values from the server's data file, so editing that file means
 * editing them.
 */
package com.renvera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.ViewFlipper;

import com.google.gson.JsonArray;
import com.renvera.domain.InjectMsg;
import com.renvera.domain.Member;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The employee's and the member's own tabs, against the stub's records. */
public class AccountTabsTest extends AppTestBase {

	/** Each tag's indicator shows its title and icon; the absent tags are not added. */
	private static void assertTabs(LoginHomeActivity a, Object[][] tabs, String... absent) {
		// Each tabs row is {tag, title, drawable id}; the icon is checked by the resource id its
		// drawable was created from.
		TabHost host = tabs(a);
		for (Object[] t : tabs) {
			View ind = shadowOf(shadowOf(host).getSpecByTag((String) t[0])).getIndicatorAsView();
			assertEquals(t[1], text(ind, R.id.tabtitle));
			ImageView icon = (ImageView) ind.findViewById(R.id.tabicon);
			assertEquals((int) t[2], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		for (String tag : absent) {
			// getSpecByTag gives null for a tag never added, so this proves the role does not get
			// that tab.
			assertNull(tag, shadowOf(host).getSpecByTag(tag));
		}
	}

	private static ViewGroup body(View page) {
		return (ViewGroup) page.findViewById(R.id.detailBody);
	}

	/** The cells of table row i, left part first. */
	private static List<String> row(View page, int i) {
		// A table row is split across two containers, nameBody for the left cells and detailBody
		// for the rest, with row i at child i of each.
		List<String> r = texts(((ViewGroup) page.findViewById(R.id.nameBody)).getChildAt(i));
		r.addAll(texts(body(page).getChildAt(i)));
		return r;
	}

	/** Picks a date in the field's date dialog, as the user does. */
	private static void pick(View page, int field, int year, int month, int day) {
		click(page, field);
		// Clicking a date field opens a DatePickerDialog, which is then the latest alert dialog.
		DatePickerDialog d = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		d.updateDate(year, month - 1, day);
		// The positive button hands the picked date to the app, which writes it into the field.
		pressAlert(AlertDialog.BUTTON_POSITIVE);
	}

	private static void search(View page, String start, String end, final String range) {
		setText(page, R.id.startDate, start);
		setText(page, R.id.endDate, end);
		click(page, R.id.textSearchBtn);
		// Waits for the pager label to show the expected range, such as "1-10", which marks the
		// answer to this search as shown.
		waitFor(range, () -> range.equals(text(page, R.id.pager_current)));
	}

	@Test
	public void employeeGetsHisTabsAndDetails() {
		LoginHomeActivity a = login("emp", "123456");
		// An employee gets home, info, achievements and more, and none of the tab_report, tab_emp
		// or member tabs.
		assertTabs(a, new Object[][] {{"tab_home", "主页", R.drawable.icon_home},
				{"tab_empdetail", "信息", R.drawable.icon_detail},
				{"tab_empachieve", "业绩", R.drawable.icon_empachieve}, {"tab_more", "更多", R.drawable.icon_more}},
				"tab_report", "tab_emp", "tab_member", "tab_memberdetail", "tab_membercomment");
		assertTrue(texts(tab(a, "tab_home")).containsAll(Arrays.asList("丽人坊美容会所(总店)", "周婷")));
		View v = tab(a, "tab_empdetail");
		assertEquals("个人信息", text(v, R.id.search_title_text));
		String shown = texts(v.findViewById(R.id.listtableitem)).toString();
		// Labels and values alternate in tree order, and the whole list is compared, so order and
		// every field count.
		assertEquals("[姓名, 周婷, 性别, 女, 编号, A002, 职务, 美容师, 部门名称, 美容部, 所在店铺, 丽人坊美容会所(总店), "
				+ "生日, 06-12, 电话, 13900000001, Email, zhouting@example.com, QQ, 100001]", shown);
	}

	@Test
	public void employeeAchievementsForARangePaged() {
		View v = tab(login("emp", "123456"), "tab_empachieve");
		// Dates are set through the picker, so the fields' year-month-day text is checked too.
		pick(v, R.id.startDate, 2026, 11, 1);
		pick(v, R.id.endDate, 2026, 11, 30);
		assertEquals("2026-11-01", text(v, R.id.startDate));
		assertEquals("2026-11-30", text(v, R.id.endDate));
		click(v, R.id.textSearchBtn);
		// The pager label gives the numbers of the page's first and last records.
		waitFor("first page", () -> "1-10".equals(text(v, R.id.pager_current)));
		// 15 records make two pages of 10: "1-10", then "11-15" with 5 rows.
		assertEquals("15", text(v, R.id.pager_total));
		// The toast shows 10, the rows on this page, while pager_total shows all 15.
		assertEquals("共有10条记录", ShadowToast.getTextOfLatestToast());
		assertEquals(10, body(v).getChildCount());
		assertEquals("[2026-11-02, XF202611020003, 周婷, 美容师, 卡金提成]", row(v, 0).subList(0, 5).toString());
		assertFalse(v.findViewById(R.id.pager_pre).isEnabled());
		click(v, R.id.pager_next);
		waitFor("second page", () -> "11-15".equals(text(v, R.id.pager_current)));
		assertFalse(v.findViewById(R.id.pager_next).isEnabled());
		for (int i = 0; i < 5; i++) {
			assertEquals("周婷", row(v, i).get(2));
		}
		click(v, R.id.pager_pre);
		waitFor("back to the first page", () -> "1-10".equals(text(v, R.id.pager_current)));
		assertEquals("XF202611020003", row(v, 0).get(1));
	}

	@Test
	public void memberGetsHisTabsAndEveryDetail() {
		LoginHomeActivity a = login("member", "123456");
		// A member gets five tabs of his own and none of the employee's.
		assertTabs(a, new Object[][] {{"tab_memberdetail", "信息", R.drawable.icon_detail},
				{"tab_membermanage", "查询", R.drawable.icon_search},
				{"tab_membershopintro", "店铺活动", R.drawable.icon_activity},
				{"tab_membercomment", "评论", R.drawable.icon_comments}, {"tab_more", "更多", R.drawable.icon_more}},
				"tab_home", "tab_report", "tab_emp", "tab_member", "tab_empdetail", "tab_empachieve");
		View v = tab(a, "tab_memberdetail");
		assertEquals("个人信息", text(v, R.id.search_title_text));
		Map<String, String> want = new HashMap<String, String>();
		// Each key=value names a Member field and the text it must show; splitting only before
		// word= keeps values with spaces whole, as createDate's time part.
		for (String s : ("levelName=金卡 cardNumber=88000001 shopName=丽人坊美容会所(总店) creatorName=孙涛 "
				+ "createDate=2025-03-15 10:20:00 name=王丽 sex=女 birthDay=05-20 mobilePhone=13700000001 initialCash=500 "
				+ "initialBonus=50 initialOwedAmount=0 balanceOfCash=2197 balanceOfBonus=382 balanceOfVouchers=50 "
				+ "totalConsumedTimes=17 totalRechargedTimes=3 totalCash=6000 totalBonus=550 owedAmount=50 cardFee=20 "
				+ "balanceOfPoints=431 totalPoints=431 status=正常 expireDate=2028-03-15 lastConsumeDate=2026-11-27")
				.split(" (?=\\w+=)")) {
			want.put(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
		}
		int shown = 0;
		// Every field carrying InjectMsg must show its expected value in the view whose id is its
		// title().
		for (Field f : Member.class.getDeclaredFields()) {
			InjectMsg in = f.getAnnotation(InjectMsg.class);
			if (in != null) {
				assertEquals(f.getName(), want.get(f.getName()), text(v, in.title()));
				shown++;
			}
		}
		// With every annotated field checked, equal counts mean each expected key had its own
		// field.
		assertEquals(want.size(), shown);
	}

	@Test
	public void memberSeesHisSixRecordViewsAndPasswords() {
		View v = tab(login("member", "123456"), "tab_membermanage");
		ViewFlipper flipper = (ViewFlipper) v.findViewById(R.id.memberManageFlipper);
		// dated views: a range over a month is allowed for a member
		Object[][] dated = {{R.id.comsumerecord_btn, R.id.cardmanage_comsume, "消费统计", "1-10", "17", "88000001"},
				{R.id.rechargerecord_btn, R.id.cardmanage_charge, "卡金充值记录", "1-3", "3", "2026-10-05"},
				{R.id.rechargetimerecord_btn, R.id.cardmanage_chargetime, "次数充值记录", "1-4", "4", "2026-10-10"},
				{R.id.billrecord_btn, R.id.cardmanage_bill, "对账单", "1-10", "20", "卡金充值"}};
		// Each row is {button, page, title, first-page range, total, first cell of row 0}; the
		// back button must return the flipper to its menu at child 0.
		for (Object[] d : dated) {
			click(v, (Integer) d[0]);
			View page = v.findViewById((Integer) d[1]);
			assertEquals(page, flipper.getCurrentView());
			assertEquals(d[2], text(page, R.id.search_title_text));
			search(page, "2026-10-01", "2026-11-30", (String) d[3]);
			assertEquals(d[4], text(page, R.id.pager_total));
			assertEquals(d[5], row(page, 0).get(0));
			click(page, R.id.search_back);
			assertEquals(0, flipper.getDisplayedChild());
		}
		// Consumption has 17 records, so the second page is 11-17 with 7 rows.
		View consume = v.findViewById(R.id.cardmanage_comsume);
		click(v, R.id.comsumerecord_btn);
		search(consume, "2026-10-01", "2026-11-30", "1-10");
		click(consume, R.id.pager_next);
		waitFor("consume page 2", () -> "11-17".equals(text(consume, R.id.pager_current)));
		for (int i = 0; i < 7; i++) {
			assertEquals("88000001", row(consume, i).get(0));
		}
		click(consume, R.id.search_back);
		// undated views load at once
		Object[][] undated = {{R.id.membertimes_btn, R.id.cardmanage_membertimes, "剩余次数", "[面部护理疗程, 肩颈按摩, 精油SPA]"},
				{R.id.directmoney_btn, R.id.cardmanage_directmoney, "剩余定向金额", "[美发类, 产品类, 护理类]"}};
		for (Object[] d : undated) {
			click(v, (Integer) d[0]);
			View page = v.findViewById((Integer) d[1]);
			assertEquals(d[2], text(page, R.id.search_title_text));
			// No search is pressed; the wait ends when the three records' rows are in.
			waitFor((String) d[2], () -> body(page).getChildCount() == 3);
			List<String> first = new ArrayList<String>();
			for (int i = 0; i < 3; i++) {
				first.add(row(page, i).get(0));
			}
			assertEquals(d[3], first.toString());
			click(page, R.id.search_back);
		}
		// There is no waitFor, so the password alert must be up once the click's main-thread work
		// is done.
		click(v, R.id.cardmanage_checkcomsumepswbtn);
		assertEquals("654321", alertMessage());
		click(v, R.id.cardmanage_checksearchpswbtn);
		assertEquals("112233", alertMessage());
	}

	@Test
	public void shopActivitiesShowTheMembersShopPage() {
		View v = tab(login("member", "123456"), "tab_membershopintro");
		ViewGroup item = (ViewGroup) v.findViewById(R.id.listtableitem);
		// The shop page arrives as HTML and goes into a WebView, the item's only child.
		waitFor("web view", () -> item.getChildCount() == 1);
		WebView web = (WebView) item.getChildAt(0);
		// Robolectric records the last loadDataWithBaseURL call, so the HTML and MIME type are
		// checked without rendering.
		String data = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(data, data.contains("<h3>丽人坊总店十一月会员活动</h3>"));
		assertEquals("text/html", shadowOf(web).getLastLoadDataWithBaseURL().mimeType);
	}

	private static ListView comments(View tab) {
		return (ListView) tab.findViewById(R.id.membercomment_commentlist);
	}

	/** Row texts as the list shows them; the footer shows "更多". */
	private static List<String> shownRow(ListView list, int i) {
		// Builds row i from the adapter with no recycled view, so rows off screen can be read too.
		return texts(list.getAdapter().getView(i, null, list));
	}

	@Test
	public void commentsPageByTenWithMoreAndRefresh() {
		View v = tab(login("member", "123456"), "tab_membercomment");
		ListView list = comments(v);
		waitFor("first ten", () -> list.getAdapter() != null);
		ListAdapter ad = list.getAdapter();
		// Ten comments plus the "更多" footer make 11 adapter rows.
		assertEquals(11, ad.getCount());
		// A comment without a reply ends in three empty cells for the replier, reply time and
		// reply.
		assertEquals("[王丽, 2026-11-29 14:00:00, 新项目咨询, 听说要上新的眼部护理项目，什么时候开始？, , , ]",
				shownRow(list, 0).toString());
		assertEquals("[赵强, 2026-11-21 11:30:00, 产品效果, 玫瑰精油使用后效果不错，想了解套装价格。, 郑丽, 2026-11-21 15:00:00, "
				+ "套装价格请咨询前台，金卡会员可享8.8折。]", shownRow(list, 3).toString());
		assertEquals("[更多]", shownRow(list, 10).toString());
		// Clicking the footer loads the next page; the server has 15, so five rows are appended
		// and the footer removed.
		ad.getView(10, null, list).performClick();
		waitFor("the last five", () -> list.getAdapter().getCount() == 15);
		assertEquals(0, list.getFooterViewsCount());
		assertEquals("空调太冷", shownRow(list, 14).get(2));
		// Refresh drops the appended rows, reloads the first ten and puts the footer back.
		click(v, R.id.membercomment_refresh_btn);
		waitFor("first ten again", () -> list.getAdapter().getCount() == 11);
		assertEquals(1, list.getFooterViewsCount());
		assertEquals("新项目咨询", shownRow(list, 0).get(2));
	}

	@Test
	public void refreshWithNoCommentsEndsItsLoading() throws Exception {
		// Empties the records' complaints, so the comment list loads nothing.
		loadChanged(d -> d.add("complaints", new JsonArray()));
		View v = tab(login("member", "123456"), "tab_membercomment");
		click(v, R.id.membercomment_refresh_btn);
		// Passes only when no ProgressDialog still shows, so an empty answer must close the
		// loading dialog.
		waitFor("the loading to end", () -> ShadowDialog.getShownDialogs().stream()
				.noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		assertNull(comments(v).getAdapter());
	}

	@Test
	public void newCommentIsCheckedCountedAndListedFirst() {
		View v = tab(login("member", "123456"), "tab_membercomment");
		ListView list = comments(v);
		waitFor("list", () -> list.getAdapter() != null);
		ViewFlipper flipper = (ViewFlipper) v.findViewById(R.id.membercommentFlipper);
		click(v, R.id.membercomment_addComment_btn);
		assertEquals(R.id.membercommentScroll, flipper.getCurrentView().getId());
		// The limit labels count typed characters: two characters show "2".
		assertEquals("0", text(v, R.id.membercomment_titlelimit));
		setText(v, R.id.membercomment_title, "前台");
		assertEquals("2", text(v, R.id.membercomment_titlelimit));
		click(v, R.id.membercomment_submit);
		// The alert is read with no wait, so empty content is refused before any request.
		assertEquals("内容不能为空!", alertMessage());
		// refused by the server: shown as the app's error alert
		setText(v, R.id.membercomment_content, "   ");
		// Three spaces count as 3, so the counter does not trim, and the app's own check passes
		// them to the server.
		assertEquals("3", text(v, R.id.membercomment_commentlimit));
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(v, R.id.membercomment_submit);
		// The server's refusal differs from the app's own message by lacking the '!'.
		assertEquals("内容不能为空", waitForAlert(before));
		setText(v, R.id.membercomment_title, "");
		setText(v, R.id.membercomment_content, "前台接待很热情");
		assertEquals("0", text(v, R.id.membercomment_titlelimit));
		assertEquals("7", text(v, R.id.membercomment_commentlimit));
		click(v, R.id.membercomment_submit);
		waitFor("the new comment first", () -> shownRow(list, 0).contains("前台接待很热情"));
		List<String> first = shownRow(list, 0);
		// An empty title is listed as 无主题, and the new comment comes before the old first one.
		assertEquals(Arrays.asList("王丽", "无主题", "前台接待很热情"), Arrays.asList(first.get(0), first.get(2), first.get(3)));
		assertEquals("新项目咨询", shownRow(list, 1).get(2));
		// After a post the flipper is back on the list and the form is cleared.
		assertEquals(0, flipper.getDisplayedChild());
		assertEquals("", text(v, R.id.membercomment_content));
		assertEquals("0", text(v, R.id.membercomment_commentlimit));
	}

	@Test
	public void refusalsOfAnExpiredSessionAreShown() {
		LoginHomeActivity a = login("member", "123456");
		View c = tab(a, "tab_membercomment");
		waitFor("list", () -> comments(c).getAdapter() != null);
		server.load(DATA); // the server forgets the session
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(c, R.id.membercomment_refresh_btn);
		// The session refusal shows as an alert, here from the comment refresh and below from a
		// record view.
		assertEquals("未登录或登录已失效，请重新登录", waitForAlert(before));
		View v = tab(a, "tab_membermanage");
		before = ShadowAlertDialog.getLatestAlertDialog();
		click(v, R.id.membertimes_btn);
		assertEquals("未登录或登录已失效，请重新登录", waitForAlert(before));
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}
}
