/*
 * A stand-in for the shop's server, for tests and tries (not the real server).
 * Store: the loaded records, their indexes, the sessions and the answers computed from the
 * records (joined names, running balances, sums, counts). Nothing here is a fixed answer.
 */
package com.renvera.stub;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class Store {

	/** A logged-in client: the account and the shop it currently works on. */
	static final class Session {
		final String token;
		final Records.Account account;
		volatile String currentShopId;

		Session(String token, Records.Account account) {
			this.token = token;
			this.account = account;
			this.currentShopId = account.shopId;
		}
	}

	/** Inclusive date range on yyyy-MM-dd strings; a null bound is open. */
	static final class Range {
		final String start, end;

		Range(String start, String end) {
			this.start = start;
			this.end = end;
		}

		boolean contains(String date) {
			if (date == null) {
				return false;
			}
			return (start == null || date.compareTo(start) >= 0) && (end == null || date.compareTo(end) <= 0);
		}

		boolean notAfterEnd(String date) {
			return date != null && (end == null || date.compareTo(end) <= 0);
		}
	}

	/** A member's card state before and after one bill. */
	static final class Step {
		Object bill; // ConsumeBill or RechargeBill
		String createTime;
		String billDate;
		BigDecimal cashBefore, cashAfter, bonusBefore, bonusAfter;
		long pointsAfter;
	}

	/** A member's card, walked through all its bills in time order. */
	static final class Ledger {
		final List<Step> steps = new ArrayList<Step>();
		BigDecimal cash, bonus, vouchers, owed, totalCash, totalBonus;
		long points;
		int consumeCount, rechargeCount;
		String lastConsumeDate;
	}

	/** A complaint as kept at run time (new ones are added in memory). */
	static final class Complaint {
		String id;
		String shopId;
		String memberId;
		long createTime;
		String title;
		String content;
		String updatorName;
		Long updateTime;
		String reply;
	}

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	final Records r;
	final Map<String, Records.Shop> shops = new HashMap<String, Records.Shop>();
	final Map<String, Records.Duty> duties = new HashMap<String, Records.Duty>();
	final Map<String, Records.Employee> employees = new HashMap<String, Records.Employee>();
	final Map<String, Records.CardLevel> levels = new HashMap<String, Records.CardLevel>();
	final Map<String, Records.Member> members = new HashMap<String, Records.Member>();
	final Map<String, Records.ConsumeBill> consumeBills = new HashMap<String, Records.ConsumeBill>();
	final Map<String, Records.Ware> wares = new HashMap<String, Records.Ware>();
	final Map<String, Records.Warehouse> warehouses = new HashMap<String, Records.Warehouse>();
	final Map<String, Ledger> ledgers = new HashMap<String, Ledger>();
	final Map<Object, Step> stepOfBill = new IdentityHashMap<Object, Step>();
	final Map<String, List<Records.Achievement>> achievementsOfBill = new HashMap<String, List<Records.Achievement>>();
	final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	final List<Complaint> complaints = new ArrayList<Complaint>();
	private final AtomicInteger complaintSeq = new AtomicInteger();

	static Store load(String file) throws IOException {
		Records r;
		Reader in = new InputStreamReader(Files.newInputStream(Paths.get(file)), StandardCharsets.UTF_8);
		try {
			r = new Gson().fromJson(in, Records.class);
		} finally {
			in.close();
		}
		if (r == null) {
			throw new IOException("empty data file " + file);
		}
		return new Store(r);
	}

	private Store(Records r) {
		this.r = r;
		for (Records.Shop s : r.shops) shops.put(s.id, s);
		for (Records.Duty d : r.duties) duties.put(d.id, d);
		for (Records.Employee e : r.employees) employees.put(e.id, e);
		for (Records.CardLevel l : r.cardLevels) levels.put(l.id, l);
		for (Records.Member m : r.members) members.put(m.id, m);
		for (Records.ConsumeBill b : r.consumeBills) consumeBills.put(b.id, b);
		for (Records.Ware w : r.wares) wares.put(w.id, w);
		for (Records.Warehouse w : r.warehouses) warehouses.put(w.id, w);
		for (Records.Achievement a : r.achievements) {
			List<Records.Achievement> l = achievementsOfBill.get(a.billId);
			if (l == null) {
				l = new ArrayList<Records.Achievement>();
				achievementsOfBill.put(a.billId, l);
			}
			l.add(a);
		}
		for (Records.Member m : r.members) ledgers.put(m.id, walk(m));
		for (Records.Complaint c : r.complaints) {
			Complaint k = new Complaint();
			k.id = c.id;
			k.shopId = c.shopId;
			k.memberId = c.memberId;
			k.createTime = millis(c.createTime);
			k.title = c.title;
			k.content = c.content;
			k.updatorName = c.updatorName;
			k.updateTime = c.updateTime == null ? null : Long.valueOf(millis(c.updateTime));
			k.reply = c.reply;
			complaints.add(k);
		}
	}

	// ------------------------------------------------------------------ helpers

	static BigDecimal z(BigDecimal b) {
		return b == null ? BigDecimal.ZERO : b;
	}

	/** Money as sent: no trailing zeros, never in exponent form. */
	static BigDecimal out(BigDecimal b) {
		BigDecimal v = z(b).stripTrailingZeros();
		return v.scale() < 0 ? v.setScale(0) : v;
	}

	static BigDecimal round2(BigDecimal b) {
		return out(z(b).setScale(2, RoundingMode.HALF_UP));
	}

	static long millis(String time) {
		return LocalDateTime.parse(time, TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	static String nz(String s) {
		return s == null ? "" : s;
	}

	String shopName(String shopId) {
		Records.Shop s = shops.get(shopId);
		return s == null ? null : s.name;
	}

	String employeeName(String employeeId) {
		Records.Employee e = employeeId == null ? null : employees.get(employeeId);
		return e == null ? null : e.name;
	}

	String memberName(String memberId) {
		Records.Member m = memberId == null ? null : members.get(memberId);
		return m == null ? null : m.name;
	}

	String dutyName(String dutyId) {
		Records.Duty d = dutyId == null ? null : duties.get(dutyId);
		return d == null ? null : d.name;
	}

	String levelName(String levelId) {
		Records.CardLevel l = levelId == null ? null : levels.get(levelId);
		return l == null ? null : l.name;
	}

	List<Records.Shop> branchesOf(String shopId) {
		List<Records.Shop> l = new ArrayList<Records.Shop>();
		for (Records.Shop s : r.shops) {
			if (shopId != null && shopId.equals(s.headShopId)) l.add(s);
		}
		return l;
	}

	static BigDecimal consumeTotal(Records.ConsumeBill b) {
		return z(b.paymentOfCash).add(z(b.paymentOfBank)).add(z(b.paymentOfTimes)).add(z(b.paymentOfDirected))
				.add(z(b.paymentOfMemberCash)).add(z(b.paymentOfMemberBonus)).add(z(b.paymentOfVoucher))
				.add(z(b.owedAmount));
	}

	static BigDecimal rechargeOwed(Records.RechargeBill b) {
		return z(b.rechargeOfMemberCash).subtract(z(b.paymentOfCash)).subtract(z(b.paymentOfBank));
	}

	/** A member's card walked through its consume and recharge bills in time order. */
	private Ledger walk(Records.Member m) {
		Ledger l = new Ledger();
		List<Step> steps = new ArrayList<Step>();
		for (Records.ConsumeBill b : r.consumeBills) {
			if (m.id.equals(b.memberId)) {
				Step s = new Step();
				s.bill = b;
				s.createTime = b.createTime;
				s.billDate = b.billDate;
				steps.add(s);
			}
		}
		for (Records.RechargeBill b : r.rechargeBills) {
			if (m.id.equals(b.memberId)) {
				Step s = new Step();
				s.bill = b;
				s.createTime = b.createTime;
				s.billDate = b.billDate;
				steps.add(s);
			}
		}
		Collections.sort(steps, new Comparator<Step>() {
			public int compare(Step a, Step b) {
				return nz(a.createTime).compareTo(nz(b.createTime));
			}
		});
		BigDecimal cash = z(m.initialCash), bonus = z(m.initialBonus);
		l.vouchers = z(m.initialVouchers);
		l.owed = z(m.initialOwedAmount);
		l.totalCash = z(m.initialCash);
		l.totalBonus = z(m.initialBonus);
		long points = 0;
		for (Step s : steps) {
			s.cashBefore = cash;
			s.bonusBefore = bonus;
			if (s.bill instanceof Records.ConsumeBill) {
				Records.ConsumeBill b = (Records.ConsumeBill) s.bill;
				cash = cash.subtract(z(b.paymentOfMemberCash));
				bonus = bonus.subtract(z(b.paymentOfMemberBonus));
				l.vouchers = l.vouchers.subtract(z(b.paymentOfVoucher));
				l.owed = l.owed.add(z(b.owedAmount));
				points += b.point;
				l.consumeCount++;
				if (l.lastConsumeDate == null || nz(b.billDate).compareTo(l.lastConsumeDate) > 0) {
					l.lastConsumeDate = b.billDate;
				}
			} else {
				Records.RechargeBill b = (Records.RechargeBill) s.bill;
				cash = cash.add(z(b.rechargeOfMemberCash));
				bonus = bonus.add(z(b.rechargeOfMemberBonus));
				l.owed = l.owed.add(rechargeOwed(b));
				l.totalCash = l.totalCash.add(z(b.rechargeOfMemberCash));
				l.totalBonus = l.totalBonus.add(z(b.rechargeOfMemberBonus));
				l.rechargeCount++;
			}
			s.cashAfter = cash;
			s.bonusAfter = bonus;
			s.pointsAfter = points;
			stepOfBill.put(s.bill, s);
		}
		l.steps.addAll(steps);
		l.cash = cash;
		l.bonus = bonus;
		l.points = points;
		return l;
	}

	// ------------------------------------------------------------------ rows

	Map<String, Object> shopObject(Records.Shop s) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("id", s.id);
		o.put("name", s.name);
		o.put("crmCode", s.crmCode);
		o.put("mobilePhone", s.mobilePhone);
		o.put("phone", s.phone);
		o.put("address", s.address);
		o.put("expireDate", s.expireDate);
		o.put("smsBalance", s.smsBalance);
		o.put("branchShopName", s.branchShopName);
		o.put("regionName", s.regionName);
		o.put("passportNumber", s.passportNumber);
		o.put("branch", s.headShopId != null);
		return o;
	}

	Map<String, Object> employeeRow(Records.Employee e) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("id", e.id);
		o.put("name", e.name);
		o.put("sex", e.sex);
		o.put("code", e.code);
		o.put("dutyId", e.dutyId);
		o.put("dutyName", dutyName(e.dutyId));
		o.put("deptName", e.deptName);
		o.put("shopId", e.shopId);
		o.put("shopName", shopName(e.shopId));
		o.put("birthDay", e.birthDay);
		o.put("phone", e.phone);
		o.put("email", e.email);
		o.put("qq", e.qq);
		return o;
	}

	Map<String, Object> memberRow(Records.Member m) {
		Ledger l = ledgers.get(m.id);
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("id", m.id);
		o.put("levelId", m.levelId);
		o.put("levelName", levelName(m.levelId));
		o.put("cardNumber", m.cardNumber);
		o.put("shopId", m.shopId);
		o.put("shopName", shopName(m.shopId));
		o.put("creatorName", employeeName(m.creatorId));
		o.put("createDate", m.createDate);
		o.put("password", m.password);
		o.put("communityPassword", m.communityPassword);
		o.put("name", m.name);
		o.put("address", m.address);
		o.put("alias", m.alias);
		o.put("sex", m.sex);
		o.put("birthType", m.birthType);
		o.put("birthDay", m.birthDay);
		o.put("headerImageAttachId", m.headerImageAttachId);
		o.put("mobilePhone", m.mobilePhone);
		o.put("initialCash", out(m.initialCash));
		o.put("initialBonus", out(m.initialBonus));
		o.put("initialOwedAmount", out(m.initialOwedAmount));
		o.put("balanceOfCash", out(l.cash));
		o.put("balanceOfBonus", out(l.bonus));
		o.put("balanceOfVouchers", out(l.vouchers));
		o.put("totalConsumedTimes", l.consumeCount);
		o.put("totalRechargedTimes", l.rechargeCount);
		o.put("totalCash", out(l.totalCash));
		o.put("totalBonus", out(l.totalBonus));
		o.put("owedAmount", out(l.owed));
		o.put("cardFee", out(m.cardFee));
		o.put("paymentOfCashForCardFee", out(m.paymentOfCashForCardFee));
		o.put("paymentOfBankForCardFee", out(m.paymentOfBankForCardFee));
		o.put("balanceOfPoints", l.points);
		o.put("totalPoints", l.points);
		o.put("status", m.status);
		o.put("expireDate", m.expireDate);
		o.put("lastConsumeDate", l.lastConsumeDate);
		o.put("consumable", m.consumable);
		o.put("rechargable", m.rechargable);
		o.put("managerName", employeeName(m.managerId));
		o.put("introducerName", memberName(m.introducerId));
		return o;
	}

	private boolean crossShop(String billShopId, String memberId) {
		Records.Member m = memberId == null ? null : members.get(memberId);
		return m != null && !m.shopId.equals(billShopId);
	}

	Map<String, Object> consumeRow(Records.ConsumeBill b) {
		Step s = stepOfBill.get(b);
		Records.Member m = b.memberId == null ? null : members.get(b.memberId);
		BigDecimal total = consumeTotal(b);
		StringBuilder names = new StringBuilder();
		BigDecimal achievement = BigDecimal.ZERO, deduction = BigDecimal.ZERO;
		List<Records.Achievement> parts = achievementsOfBill.get(b.id);
		if (parts != null) {
			for (Records.Achievement a : parts) {
				String n = employeeName(a.employeeId);
				if (n != null && names.indexOf(n) < 0) {
					if (names.length() > 0) names.append(',');
					names.append(n);
				}
				achievement = achievement.add(achievementOf(a, b));
				deduction = deduction.add(z(a.deduction));
			}
		}
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("id", b.id);
		o.put("memberId", b.memberId);
		o.put("memberName", m == null ? null : m.name);
		o.put("cardNumber", m == null ? null : m.cardNumber);
		o.put("billNumber", b.billNumber);
		o.put("billDate", b.billDate);
		o.put("summary", b.summary);
		o.put("allCost", out(b.allCost));
		o.put("totalCost", out(total));
		o.put("totalDiscount", out(z(b.allCost).subtract(total)));
		o.put("paymentOfCash", out(b.paymentOfCash));
		o.put("paymentOfBank", out(b.paymentOfBank));
		o.put("paymentOfTimes", out(b.paymentOfTimes));
		o.put("paymentOfDirected", out(b.paymentOfDirected));
		o.put("paymentOfMemberCash", out(b.paymentOfMemberCash));
		o.put("paymentOfMemberBonus", out(b.paymentOfMemberBonus));
		o.put("paymentOfVoucher", out(b.paymentOfVoucher));
		o.put("owedAmount", out(b.owedAmount));
		o.put("point", b.point);
		o.put("lastBalanceOfCash", s == null ? null : out(s.cashBefore));
		o.put("currentBalanceOfCash", s == null ? null : out(s.cashAfter));
		o.put("lastBalanceOfBonus", s == null ? null : out(s.bonusBefore));
		o.put("currentBalanceOfBonus", s == null ? null : out(s.bonusAfter));
		o.put("employeeNames", names.toString());
		o.put("achievement", out(achievement));
		o.put("deduction", out(deduction));
		o.put("highQuality", b.highQuality);
		o.put("crossShop", crossShop(b.shopId, b.memberId));
		o.put("shopId", b.shopId);
		o.put("shopName", shopName(b.shopId));
		o.put("serialNumber", b.serialNumber);
		o.put("creatorName", employeeName(b.creatorId));
		o.put("createDate", b.createTime);
		return o;
	}

	Map<String, Object> rechargeRow(Records.RechargeBill b) {
		Step s = stepOfBill.get(b);
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("id", b.id);
		o.put("billNumber", b.billNumber);
		o.put("billDate", b.billDate);
		o.put("rechargeOfMemberCash", out(b.rechargeOfMemberCash));
		o.put("rechargeOfMemberBonus", out(b.rechargeOfMemberBonus));
		o.put("balanceOfMemberCashBefore", out(s.cashBefore));
		o.put("balanceOfMemberCashAfter", out(s.cashAfter));
		o.put("balanceOfMemberBonusBefore", out(s.bonusBefore));
		o.put("balanceOfMemberBonusAfter", out(s.bonusAfter));
		o.put("paymentOfCash", out(b.paymentOfCash));
		o.put("paymentOfBank", out(b.paymentOfBank));
		o.put("owedAmount", out(rechargeOwed(b)));
		o.put("crossShop", crossShop(b.shopId, b.memberId));
		o.put("shopId", b.shopId);
		o.put("shopName", shopName(b.shopId));
		o.put("creatorName", employeeName(b.creatorId));
		o.put("createDate", b.createTime);
		return o;
	}

	/** One line of a member's statement: the bill's money and the card's balances after it. */
	Map<String, Object> transactionRow(Step s) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		if (s.bill instanceof Records.ConsumeBill) {
			Records.ConsumeBill b = (Records.ConsumeBill) s.bill;
			o.put("billNumber", b.billNumber);
			o.put("billDate", b.billDate);
			o.put("summary", b.summary);
			o.put("totalCost", out(consumeTotal(b)));
			o.put("paymentOfCash", out(b.paymentOfCash));
			o.put("paymentOfBank", out(b.paymentOfBank));
			o.put("paymentOfMemberCash", out(b.paymentOfMemberCash));
			o.put("paymentOfMemberBonus", out(b.paymentOfMemberBonus));
			o.put("paymentOfVoucher", out(b.paymentOfVoucher));
			o.put("owedAmount", out(b.owedAmount));
			o.put("shopName", shopName(b.shopId));
		} else {
			Records.RechargeBill b = (Records.RechargeBill) s.bill;
			o.put("billNumber", b.billNumber);
			o.put("billDate", b.billDate);
			o.put("summary", b.summary);
			o.put("totalCost", out(b.rechargeOfMemberCash));
			o.put("paymentOfCash", out(b.paymentOfCash));
			o.put("paymentOfBank", out(b.paymentOfBank));
			o.put("paymentOfMemberCash", out(BigDecimal.ZERO));
			o.put("paymentOfMemberBonus", out(BigDecimal.ZERO));
			o.put("paymentOfVoucher", out(BigDecimal.ZERO));
			o.put("owedAmount", out(rechargeOwed(b)));
			o.put("shopName", shopName(b.shopId));
		}
		o.put("balanceOfMemberCash", out(s.cashAfter));
		o.put("balanceOfMemberBonus", out(s.bonusAfter));
		o.put("balanceOfMemberPoints", s.pointsAfter);
		o.put("createDate", s.createTime);
		return o;
	}

	private static BigDecimal part(BigDecimal amount, BigDecimal share) {
		return z(amount).multiply(share == null ? BigDecimal.ONE : share);
	}

	/** computed achievement of one employee's part: the bill's paid money times the share */
	private static BigDecimal computedOf(Records.Achievement a, Records.ConsumeBill b) {
		return part(consumeTotal(b).subtract(z(b.owedAmount)), a.share);
	}

	private static BigDecimal achievementOf(Records.Achievement a, Records.ConsumeBill b) {
		return computedOf(a, b).subtract(z(a.deduction));
	}

	Map<String, Object> achievementRow(Records.Achievement a) {
		Records.ConsumeBill b = consumeBills.get(a.billId);
		Records.Employee e = employees.get(a.employeeId);
		Records.Member m = b.memberId == null ? null : members.get(b.memberId);
		BigDecimal achievement = achievementOf(a, b);
		BigDecimal salary = round2(achievement.multiply(z(a.salaryRate)).add(z(a.appointedSalary))
				.add(z(a.manualSalary)));
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("id", a.id);
		o.put("billId", b.id);
		o.put("billDate", b.billDate);
		o.put("billNumber", b.billNumber);
		o.put("employeeId", a.employeeId);
		o.put("employeeCode", e == null ? null : e.code);
		o.put("employeeName", e == null ? null : e.name);
		o.put("dutyName", e == null ? null : dutyName(e.dutyId));
		o.put("modeName", a.modeName);
		o.put("computedAchievement", round2(computedOf(a, b)));
		o.put("achievement", round2(achievement));
		o.put("achievementOfAppointed", out(a.achievementOfAppointed));
		o.put("appointedSalary", out(a.appointedSalary));
		o.put("manualSalary", out(a.manualSalary));
		o.put("salary", salary);
		o.put("deductionAmount", out(a.deduction));
		o.put("deduction", out(a.deduction));
		o.put("achievementOfMemberCash", round2(part(b.paymentOfMemberCash, a.share)));
		o.put("achievementOfMemberBonus", round2(part(b.paymentOfMemberBonus, a.share)));
		o.put("achievementOfCash", round2(part(b.paymentOfCash, a.share)));
		o.put("achievementOfBank", round2(part(b.paymentOfBank, a.share)));
		o.put("achievementOfVoucher", round2(part(b.paymentOfVoucher, a.share)));
		o.put("achievementOfTimes", round2(part(b.paymentOfTimes, a.share)));
		o.put("achievementOfDirected", round2(part(b.paymentOfDirected, a.share)));
		o.put("name", a.name);
		o.put("categoryName", a.categoryName);
		o.put("subtotalCost", round2(part(consumeTotal(b), a.share)));
		o.put("memberName", m == null ? null : m.name);
		o.put("memberLevelName", m == null ? null : levelName(m.levelId));
		o.put("memberSex", m == null ? 0 : m.sex);
		o.put("crossShop", crossShop(b.shopId, b.memberId));
		o.put("shopName", shopName(b.shopId));
		o.put("creatorName", employeeName(b.creatorId));
		o.put("createDate", b.createTime);
		return o;
	}

	Map<String, Object> timesRow(Records.TimesRecord t) {
		BigDecimal listCost = z(t.posPrice).multiply(BigDecimal.valueOf(t.rechargedTimes));
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("id", t.id);
		o.put("billDate", t.billDate);
		o.put("poolName", t.poolName);
		o.put("rechargedTimes", t.rechargedTimes);
		o.put("remainedTimes", t.remainedTimes);
		o.put("expireDate", t.expireDate);
		o.put("subtotalCost", out(t.subtotalCost));
		o.put("posPrice", out(t.posPrice));
		o.put("truePerCost", out(t.truePerCost));
		o.put("discount", out(listCost.subtract(z(t.subtotalCost))));
		o.put("perCost", t.rechargedTimes == 0 ? out(BigDecimal.ZERO)
				: out(z(t.subtotalCost).divide(BigDecimal.valueOf(t.rechargedTimes), 2, RoundingMode.HALF_UP)));
		o.put("crossShop", crossShop(t.shopId, t.memberId));
		o.put("shopName", shopName(t.shopId));
		o.put("creatorName", employeeName(t.creatorId));
		o.put("createDate", t.createTime);
		return o;
	}

	Map<String, Object> directedRow(Records.DirectedRecord d) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("id", d.id);
		o.put("categoryName", d.categoryName);
		o.put("billDate", d.billDate);
		o.put("rechargeAmount", out(d.rechargeAmount));
		o.put("remainedAmount", out(d.remainedAmount));
		o.put("expireDate", d.expireDate);
		o.put("shopName", shopName(d.shopId));
		return o;
	}

	Map<String, Object> complaintRow(Complaint c) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("id", c.id);
		o.put("creatorName", memberName(c.memberId));
		o.put("createTime", c.createTime);
		o.put("title", c.title);
		o.put("content", c.content);
		o.put("updatorName", c.updatorName);
		o.put("updateTime", c.updateTime);
		o.put("reply", c.reply);
		return o;
	}

	synchronized List<Complaint> complaintsOf(String shopId) {
		List<Complaint> l = new ArrayList<Complaint>();
		for (Complaint c : complaints) {
			if (c.shopId.equals(shopId)) l.add(c);
		}
		Collections.sort(l, new Comparator<Complaint>() {
			public int compare(Complaint a, Complaint b) {
				if (a.createTime != b.createTime) return a.createTime > b.createTime ? -1 : 1;
				return complaints.indexOf(b) - complaints.indexOf(a);
			}
		});
		return l;
	}

	synchronized Complaint addComplaint(String shopId, String memberId, String title, String content) {
		Complaint c = new Complaint();
		c.id = "new" + complaintSeq.incrementAndGet();
		c.shopId = shopId;
		c.memberId = memberId;
		c.createTime = System.currentTimeMillis();
		c.title = title;
		c.content = content;
		complaints.add(c);
		return c;
	}

	// ------------------------------------------------------------------ stock

	/** Stock figures of one ware over a range (amounts in the range, stock on hand at its end). */
	private static final class WareFigures {
		int stock, stockGift, stockReturn, retail, retailGift, retailReturn, moreOrLess, onHand;
		boolean moved;
		BigDecimal stockCost = BigDecimal.ZERO, sales = BigDecimal.ZERO, returned = BigDecimal.ZERO;
		int costQty; // bought or given, up to the end
		BigDecimal costSum = BigDecimal.ZERO;
	}

	private static int signOnHand(String type) {
		if ("stock".equals(type) || "stockGift".equals(type) || "retailReturn".equals(type) || "moreOrLess".equals(type)) {
			return 1;
		}
		return -1;
	}

	private BigDecimal averageCost(Records.Ware w, WareFigures f) {
		if (f.costQty == 0) return z(w.stockPrice);
		return f.costSum.divide(BigDecimal.valueOf(f.costQty), 2, RoundingMode.HALF_UP);
	}

	private WareFigures figures(Records.Ware w, Range range) {
		WareFigures f = new WareFigures();
		for (Records.StockMove mv : r.stockMoves) {
			if (!w.id.equals(mv.wareId) || !range.notAfterEnd(mv.date)) continue;
			f.onHand += signOnHand(mv.type) * mv.amount;
			if ("stock".equals(mv.type) || "stockGift".equals(mv.type)) {
				f.costQty += mv.amount;
				f.costSum = f.costSum.add(z(mv.price).multiply(BigDecimal.valueOf(mv.amount)));
			}
			if (!range.contains(mv.date)) continue;
			f.moved = true;
			BigDecimal money = z(mv.price).multiply(BigDecimal.valueOf(mv.amount));
			if ("stock".equals(mv.type)) {
				f.stock += mv.amount;
				f.stockCost = f.stockCost.add(money);
			} else if ("stockGift".equals(mv.type)) {
				f.stockGift += mv.amount;
			} else if ("stockReturn".equals(mv.type)) {
				f.stockReturn += mv.amount;
				f.stockCost = f.stockCost.subtract(money);
			} else if ("retail".equals(mv.type)) {
				f.retail += mv.amount;
				f.sales = f.sales.add(money);
			} else if ("retailGift".equals(mv.type)) {
				f.retailGift += mv.amount;
			} else if ("retailReturn".equals(mv.type)) {
				f.retailReturn += mv.amount;
				f.returned = f.returned.add(money);
			} else if ("moreOrLess".equals(mv.type)) {
				f.moreOrLess += mv.amount;
			}
		}
		return f;
	}

	private void putWare(Map<String, Object> o, Records.Ware w) {
		o.put("wareId", w.id);
		o.put("name", w.name);
		o.put("code", w.code);
		o.put("categoryName", w.categoryName);
		o.put("spellCode", w.spellCode);
		o.put("shortName", w.shortName);
		o.put("stockPrice", out(w.stockPrice));
		o.put("retailPrice", out(w.retailPrice));
		o.put("posPrice", out(w.posPrice));
		o.put("smallUnit", w.smallUnit);
		o.put("bigUnit", w.bigUnit);
		o.put("guaranteePeriod", w.guaranteePeriod);
		o.put("barcode", w.barcode);
		o.put("spec", w.spec);
		o.put("model", w.model);
		o.put("weight", w.weight);
		o.put("dimension", w.dimension);
		o.put("unitConvertConstant", w.unitConvertConstant);
		o.put("alertAmount", w.alertAmount);
	}

	/** Inventory report: one row per ware of the shop that moved in the range. */
	List<Map<String, Object>> inventoryRows(String shopId, Range range) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Records.Ware w : r.wares) {
			if (!shopId.equals(w.shopId)) continue;
			WareFigures f = figures(w, range);
			if (!f.moved) continue;
			BigDecimal avg = averageCost(w, f);
			BigDecimal retailProfit = f.sales.subtract(avg.multiply(BigDecimal.valueOf(f.retail)))
					.subtract(f.returned.subtract(avg.multiply(BigDecimal.valueOf(f.retailReturn))))
					.subtract(avg.multiply(BigDecimal.valueOf(f.retailGift)));
			BigDecimal mlProfit = avg.multiply(BigDecimal.valueOf(f.moreOrLess));
			Map<String, Object> o = new LinkedHashMap<String, Object>();
			putWare(o, w);
			o.put("inventoryAmount", f.stock + f.stockGift - f.stockReturn - f.retail - f.retailGift + f.retailReturn + f.moreOrLess);
			o.put("stockAmount", f.stock);
			o.put("stockGiftAmount", f.stockGift);
			o.put("totalStockAmount", f.stock + f.stockGift);
			o.put("stockReturnAmount", f.stockReturn);
			o.put("stockCost", out(f.stockCost));
			o.put("retailAmount", f.retail);
			o.put("retailGiftAmount", f.retailGift);
			o.put("totalRetailAmount", f.retail + f.retailGift);
			o.put("retailMoney", out(f.sales.subtract(f.returned)));
			o.put("storageAmount", f.onHand);
			o.put("moreOrLessAmount", f.moreOrLess);
			o.put("totalRetailProfit", round2(retailProfit));
			o.put("retailReturnAmount", f.retailReturn);
			o.put("moreOrLessProfit", round2(mlProfit));
			o.put("totalProfit", round2(retailProfit.add(mlProfit)));
			o.put("averagePerCost", out(avg));
			rows.add(o);
		}
		return rows;
	}

	static String unitText(int amount, Records.Ware w) {
		int k = w.unitConvertConstant;
		if (k <= 1 || w.bigUnit == null || w.bigUnit.isEmpty() || Math.abs(amount) < k) {
			return amount + nz(w.smallUnit);
		}
		int big = amount / k, small = amount % k;
		return big + w.bigUnit + (small == 0 ? "" : Math.abs(small) + nz(w.smallUnit));
	}

	static boolean matches(String query, String... texts) {
		if (query == null || query.isEmpty()) return true;
		String q = query.toLowerCase();
		for (String t : texts) {
			if (t != null && t.toLowerCase().contains(q)) return true;
		}
		return false;
	}

	/** Storage: one row per ware and warehouse holding a movement, stock on hand now. */
	List<Map<String, Object>> storageRows(String shopId, String query) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		Range all = new Range(null, null);
		for (Records.Ware w : r.wares) {
			if (!shopId.equals(w.shopId) || !matches(query, w.name, w.code)) continue;
			Map<String, Integer> perHouse = new TreeMap<String, Integer>();
			int total = 0;
			for (Records.StockMove mv : r.stockMoves) {
				if (!w.id.equals(mv.wareId)) continue;
				int d = signOnHand(mv.type) * mv.amount;
				Integer v = perHouse.get(mv.warehouseId);
				perHouse.put(mv.warehouseId, (v == null ? 0 : v) + d);
				total += d;
			}
			BigDecimal avg = averageCost(w, figures(w, all));
			for (Map.Entry<String, Integer> h : perHouse.entrySet()) {
				Records.Warehouse house = warehouses.get(h.getKey());
				Map<String, Object> o = new LinkedHashMap<String, Object>();
				putWare(o, w);
				o.put("wareHouseId", h.getKey());
				o.put("wareHouseName", house == null ? null : house.name);
				o.put("amount", h.getValue());
				o.put("amountUnitAssistant", unitText(h.getValue(), w));
				o.put("storageAmount", total);
				o.put("storageAmountUnitAssistant", unitText(total, w));
				o.put("averagePerCost", out(avg));
				rows.add(o);
			}
		}
		return rows;
	}

	// ------------------------------------------------------------------ reports

	/** Business report: total_* over all the shop's bills in the range, consume_* over consume bills. */
	Map<String, Object> verify(String shopId, Range range) {
		BigDecimal[] t = new BigDecimal[9], c = new BigDecimal[9];
		for (int i = 0; i < 9; i++) {
			t[i] = BigDecimal.ZERO;
			c[i] = BigDecimal.ZERO;
		}
		int tCount = 0, cCount = 0;
		for (Records.ConsumeBill b : r.consumeBills) {
			if (!shopId.equals(b.shopId) || !range.contains(b.billDate)) continue;
			BigDecimal[] v = { consumeTotal(b), z(b.paymentOfBank), z(b.paymentOfTimes), z(b.paymentOfCash),
					z(b.paymentOfMemberCash), z(b.paymentOfMemberBonus), z(b.paymentOfDirected), z(b.owedAmount),
					z(b.paymentOfVoucher) };
			for (int i = 0; i < 9; i++) {
				t[i] = t[i].add(v[i]);
				c[i] = c[i].add(v[i]);
			}
			tCount++;
			cCount++;
		}
		for (Records.RechargeBill b : r.rechargeBills) {
			if (!shopId.equals(b.shopId) || !range.contains(b.billDate)) continue;
			BigDecimal[] v = { z(b.rechargeOfMemberCash), z(b.paymentOfBank), BigDecimal.ZERO, z(b.paymentOfCash),
					BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, rechargeOwed(b), BigDecimal.ZERO };
			for (int i = 0; i < 9; i++) t[i] = t[i].add(v[i]);
			tCount++;
		}
		String[] names = { "totalCost", "pBank", "pTimes", "pCash", "pMemberCash", "pMemberBonus", "pDirected",
				"owedAmount", "pVoucher" };
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		for (int i = 0; i < 9; i++) o.put("total_" + names[i], out(t[i]));
		o.put("total_billCount", tCount);
		for (int i = 0; i < 9; i++) o.put("consume_" + names[i], out(c[i]));
		o.put("consume_billCount", cCount);
		return o;
	}

	/** Balance sheet: funds and debts of the shop, plus what its members owe and hold on their cards. */
	Map<String, Object> balanceSheet(String shopId) {
		List<Object[]> fund = new ArrayList<Object[]>(), debts = new ArrayList<Object[]>();
		BigDecimal f = BigDecimal.ZERO, d = BigDecimal.ZERO;
		for (Records.Entry e : r.funds) {
			if (shopId.equals(e.shopId)) {
				fund.add(new Object[] { e.name, out(e.amount) });
				f = f.add(z(e.amount));
			}
		}
		for (Records.Entry e : r.debts) {
			if (shopId.equals(e.shopId)) {
				debts.add(new Object[] { e.name, out(e.amount) });
				d = d.add(z(e.amount));
			}
		}
		BigDecimal owed = BigDecimal.ZERO, cash = BigDecimal.ZERO;
		boolean any = false;
		for (Records.Member m : r.members) {
			if (!shopId.equals(m.shopId)) continue;
			any = true;
			Ledger l = ledgers.get(m.id);
			owed = owed.add(l.owed);
			cash = cash.add(l.cash);
		}
		if (any && r.labels != null) {
			if (r.labels.memberOwedFund != null) {
				fund.add(new Object[] { r.labels.memberOwedFund, out(owed) });
				f = f.add(owed);
			}
			if (r.labels.memberCashDebt != null) {
				debts.add(new Object[] { r.labels.memberCashDebt, out(cash) });
				d = d.add(cash);
			}
		}
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("success", true);
		o.put("fund", fund);
		o.put("debts", debts);
		o.put("balance", out(f.subtract(d)));
		return o;
	}

	/** Member statistics: one entry per card level of the shop. */
	List<Map<String, Object>> memberCards(String shopId) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Records.CardLevel lv : r.cardLevels) {
			if (!shopId.equals(lv.shopId)) continue;
			int count = 0;
			BigDecimal owed = BigDecimal.ZERO, cash = BigDecimal.ZERO, bonus = BigDecimal.ZERO;
			for (Records.Member m : r.members) {
				if (!shopId.equals(m.shopId) || !lv.id.equals(m.levelId)) continue;
				Ledger l = ledgers.get(m.id);
				count++;
				owed = owed.add(l.owed);
				cash = cash.add(l.cash);
				bonus = bonus.add(l.bonus);
			}
			BigDecimal balance = cash.add(bonus);
			Map<String, Object> o = new LinkedHashMap<String, Object>();
			o.put("levelId", lv.id);
			o.put("levelName", lv.name);
			o.put("memberCount", count);
			o.put("owedAmount", out(owed));
			o.put("balanceOfCash", out(cash));
			o.put("balanceOfBonus", out(bonus));
			o.put("balance", out(balance));
			o.put("average", count == 0 ? BigDecimal.ZERO.setScale(2)
					: balance.divide(BigDecimal.valueOf(count), 2, RoundingMode.HALF_UP));
			list.add(o);
		}
		return list;
	}

	BigDecimal rate(String a, String b) {
		for (Records.Rate x : r.crossShopRates) {
			if ((a.equals(x.shopId) && b.equals(x.otherShopId)) || (b.equals(x.shopId) && a.equals(x.otherShopId))) {
				return z(x.rate);
			}
		}
		return BigDecimal.ONE;
	}

	/**
	 * Cross-shop statistics of a shop, one row per other shop with cross-shop bills in the range.
	 * Consumption: xfys = what this shop's card members paid by card (card cash + card bonus) at the
	 * other shop (this shop is the card owner's shop: receivable); xfyf = what the other shop's
	 * members paid by card here (this shop is the swiping shop: payable). Recharge: czys = money
	 * (cash + bank) this shop's members paid into their cards at the other shop; czyf = money the
	 * other shop's members paid here. xf = xfys - xfyf, cz = czys - czyf, hj = xf + cz, ys = hj * xs.
	 */
	List<Map<String, Object>> crossShopRows(String shopId, Range range) {
		Map<String, BigDecimal[]> per = new TreeMap<String, BigDecimal[]>();
		for (Records.ConsumeBill b : r.consumeBills) {
			Records.Member m = b.memberId == null ? null : members.get(b.memberId);
			if (m == null || m.shopId.equals(b.shopId) || !range.contains(b.billDate)) continue;
			BigDecimal card = z(b.paymentOfMemberCash).add(z(b.paymentOfMemberBonus));
			if (shopId.equals(m.shopId)) acc(per, b.shopId)[0] = acc(per, b.shopId)[0].add(card);
			else if (shopId.equals(b.shopId)) acc(per, m.shopId)[1] = acc(per, m.shopId)[1].add(card);
		}
		for (Records.RechargeBill b : r.rechargeBills) {
			Records.Member m = b.memberId == null ? null : members.get(b.memberId);
			if (m == null || m.shopId.equals(b.shopId) || !range.contains(b.billDate)) continue;
			BigDecimal paid = z(b.paymentOfCash).add(z(b.paymentOfBank));
			if (shopId.equals(m.shopId)) acc(per, b.shopId)[2] = acc(per, b.shopId)[2].add(paid);
			else if (shopId.equals(b.shopId)) acc(per, m.shopId)[3] = acc(per, m.shopId)[3].add(paid);
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map.Entry<String, BigDecimal[]> e : per.entrySet()) {
			BigDecimal[] v = e.getValue();
			BigDecimal xf = v[0].subtract(v[1]), cz = v[2].subtract(v[3]), hj = xf.add(cz);
			BigDecimal xs = rate(shopId, e.getKey());
			Map<String, Object> o = new LinkedHashMap<String, Object>();
			o.put("otherShopId", e.getKey());
			o.put("otherShopName", shopName(e.getKey()));
			o.put("xfys", out(v[0]));
			o.put("xfyf", out(v[1]));
			o.put("xf", out(xf));
			o.put("czys", out(v[2]));
			o.put("czyf", out(v[3]));
			o.put("cz", out(cz));
			o.put("hj", out(hj));
			o.put("xs", out(xs));
			o.put("ys", round2(hj.multiply(xs)));
			rows.add(o);
		}
		return rows;
	}

	private static BigDecimal[] acc(Map<String, BigDecimal[]> per, String otherShopId) {
		BigDecimal[] v = per.get(otherShopId);
		if (v == null) {
			v = new BigDecimal[] { BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO };
			per.put(otherShopId, v);
		}
		return v;
	}
}
