/*
 * A stand-in for the shop's server, for tests and tries (not the real server).
 * Records: the plain facts read from the data file (stubs/data.json or another file).
 * Field names here are the data file's keys; everything that can be derived
 * (joined names, sums, balances, counts) is derived in Store, not stored here.
 */
package com.renvera.stub;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

final class Records {

	/** Version file offered at /version.xml. */
	static final class Version {
		String version;
		String url;
	}

	/** The software company's contacts (YunHaoMsg fields). */
	static final class Company {
		String yunhaoPhone1;
		String yunhaoPhone2;
		String yunhaoFinacePhone;
		String yunhaoFax;
		String complaintsPhone;
		String complaintsName;
		String complaintsQQ;
		String designPhone;
		String designQQ;
		String yunhaoAddress;
		String workTime;
	}

	/** A regional branch company; a shop names it in branchShopName (AreaMsg fields). */
	static final class BranchCompany {
		String name;
		String servicePhone;
		String businessPhone;
	}

	/** Names of the balance-sheet rows the server computes itself (from the members). */
	static final class Labels {
		String memberOwedFund;
		String memberCashDebt;
	}

	static final class Shop {
		String id;
		String name;
		String crmCode;
		String mobilePhone;
		String phone;
		String address;
		String expireDate;
		int smsBalance;
		String branchShopName;
		String regionName;
		String passportNumber;
		/** Head shop of a branch; null for a head shop. A shop is a branch when this is set. */
		String headShopId;
		/** The shop's activity page (html). */
		String activityPage;
	}

	static final class Account {
		String username;
		String password;
		/** 0 shop manager, 1 employee, 2 partner, 3 member */
		int type;
		String shopId;
		String employeeId;
		String memberId;
	}

	static final class Duty {
		String id;
		String shopId;
		String name;
	}

	static final class Employee {
		String id;
		String shopId;
		String dutyId;
		String code;
		String name;
		int sex;
		String deptName;
		String birthDay;
		String phone;
		String email;
		String qq;
	}

	static final class CardLevel {
		String id;
		String shopId;
		String name;
	}

	static final class Member {
		String id;
		String shopId;
		String levelId;
		String cardNumber;
		String name;
		String alias;
		String address;
		int sex;
		int birthType;
		String birthDay;
		String mobilePhone;
		String headerImageAttachId;
		String password;
		String communityPassword;
		/** employee who opened the card */
		String creatorId;
		/** employee who looks after the member */
		String managerId;
		/** member who introduced this one */
		String introducerId;
		String createDate;
		String expireDate;
		int status;
		boolean consumable;
		boolean rechargable;
		BigDecimal initialCash;
		BigDecimal initialBonus;
		BigDecimal initialOwedAmount;
		BigDecimal initialVouchers;
		BigDecimal cardFee;
		BigDecimal paymentOfCashForCardFee;
		BigDecimal paymentOfBankForCardFee;
	}

	/** A consume bill; shopId is the shop where it was paid, memberId null for a walk-in. */
	static final class ConsumeBill {
		String id;
		String shopId;
		String memberId;
		String billNumber;
		String serialNumber;
		String billDate;
		String createTime;
		String creatorId;
		String summary;
		BigDecimal allCost;
		BigDecimal paymentOfCash;
		BigDecimal paymentOfBank;
		BigDecimal paymentOfTimes;
		BigDecimal paymentOfDirected;
		BigDecimal paymentOfMemberCash;
		BigDecimal paymentOfMemberBonus;
		BigDecimal paymentOfVoucher;
		BigDecimal owedAmount;
		long point;
		boolean highQuality;
	}

	/** A card-money recharge; what is not paid in cash or by bank is owed. */
	static final class RechargeBill {
		String id;
		String shopId;
		String memberId;
		String billNumber;
		String billDate;
		String createTime;
		String creatorId;
		String summary;
		BigDecimal rechargeOfMemberCash;
		BigDecimal rechargeOfMemberBonus;
		BigDecimal paymentOfCash;
		BigDecimal paymentOfBank;
	}

	/** One employee's part of a consume bill: share of the bill, commission rate, extras. */
	static final class Achievement {
		String id;
		String billId;
		String employeeId;
		String modeName;
		String name;
		String categoryName;
		BigDecimal share;
		BigDecimal salaryRate;
		BigDecimal achievementOfAppointed;
		BigDecimal appointedSalary;
		BigDecimal manualSalary;
		BigDecimal deduction;
	}

	/** Times bought for a service pool. */
	static final class TimesRecord {
		String id;
		String shopId;
		String memberId;
		String poolName;
		String billDate;
		String createTime;
		String creatorId;
		int rechargedTimes;
		int remainedTimes;
		String expireDate;
		BigDecimal subtotalCost;
		BigDecimal posPrice;
		BigDecimal truePerCost;
	}

	/** Money set aside for one category. */
	static final class DirectedRecord {
		String id;
		String shopId;
		String memberId;
		String categoryName;
		String billDate;
		BigDecimal rechargeAmount;
		BigDecimal remainedAmount;
		String expireDate;
	}

	static final class Ware {
		String id;
		String shopId;
		String code;
		String name;
		String spellCode;
		String shortName;
		String categoryName;
		BigDecimal stockPrice;
		BigDecimal retailPrice;
		BigDecimal posPrice;
		String smallUnit;
		String bigUnit;
		int unitConvertConstant;
		String guaranteePeriod;
		String barcode;
		String spec;
		String model;
		String weight;
		String dimension;
		int alertAmount;
	}

	static final class Warehouse {
		String id;
		String shopId;
		String name;
	}

	/**
	 * A stock movement. type: stock, stockGift, stockReturn, retail, retailGift, retailReturn,
	 * moreOrLess (amount signed). price: unit price paid (stock) or got (retail, retailReturn).
	 */
	static final class StockMove {
		String wareId;
		String warehouseId;
		String date;
		String type;
		int amount;
		BigDecimal price;
	}

	/** A fund or a debt line of a shop's balance sheet. */
	static final class Entry {
		String shopId;
		String name;
		BigDecimal amount;
	}

	/** Transfer coefficient between two shops (either direction). */
	static final class Rate {
		String shopId;
		String otherShopId;
		BigDecimal rate;
	}

	static final class Complaint {
		String id;
		String shopId;
		String memberId;
		/** yyyy-MM-dd HH:mm:ss */
		String createTime;
		String title;
		String content;
		String updatorName;
		String updateTime;
		String reply;
	}

	Version version;
	String modelCustomerPage;
	Company company;
	Labels labels;
	List<BranchCompany> branchCompanies = new ArrayList<BranchCompany>();
	List<Shop> shops = new ArrayList<Shop>();
	List<Account> accounts = new ArrayList<Account>();
	List<Duty> duties = new ArrayList<Duty>();
	List<Employee> employees = new ArrayList<Employee>();
	List<CardLevel> cardLevels = new ArrayList<CardLevel>();
	List<Member> members = new ArrayList<Member>();
	List<ConsumeBill> consumeBills = new ArrayList<ConsumeBill>();
	List<RechargeBill> rechargeBills = new ArrayList<RechargeBill>();
	List<Achievement> achievements = new ArrayList<Achievement>();
	List<TimesRecord> timesRecords = new ArrayList<TimesRecord>();
	List<DirectedRecord> directedRecords = new ArrayList<DirectedRecord>();
	List<Ware> wares = new ArrayList<Ware>();
	List<Warehouse> warehouses = new ArrayList<Warehouse>();
	List<StockMove> stockMoves = new ArrayList<StockMove>();
	List<Entry> funds = new ArrayList<Entry>();
	List<Entry> debts = new ArrayList<Entry>();
	List<Rate> crossShopRates = new ArrayList<Rate>();
	List<Complaint> complaints = new ArrayList<Complaint>();
}
