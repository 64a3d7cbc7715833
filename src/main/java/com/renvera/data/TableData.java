/*
 * Groups fixed display data used for listing records. Each public TableColum array describes one
 * listing: members and their consumption, recharges and prepaid times, employees, employee
 * achievement, inventory, storage and cross-shop settlement. A map links employee level keys to
 * ids, and a static list holds EmployeeDuty objects. The arrays are built when a TableData is
 * created, and nothing here changes them afterwards. The map is filled only through putEmpDutyId
 * and read through getEmpDutyId, so a lookup returns something only after a matching put on the
 * same instance.
 */
package com.renvera.data;

import com.renvera.domain.EmployeeDuty;
import com.renvera.domain.TableColum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every field except duties belongs to the instance, so each new TableData builds its own copy of
 * all the TableColum arrays and starts with an empty id map. Code that fills the map on one
 * instance and reads it through another gets null back. Each TableColum is built from three
 * values: a Chinese label, a camelCase key such as "name" or "billDate", and an integer.
 */
public class TableData {
	/**
	 * Being static, this one list is shared by every TableData instance and by any other class,
	 * and it starts empty. Nothing in this class adds to it, so its contents depend entirely on
	 * outside callers, and clearing or replacing it affects all of them.
	 */
	public static List<EmployeeDuty> duties = new ArrayList<EmployeeDuty>();
	
	/**
	 * Maps an employee level key, per the getter's Javadoc, to that level's id as a String. It is
	 * a plain HashMap, so keys compare by equals, iteration order is not defined, and a null key
	 * or a null id is accepted.
	 */
	private Map<String, String> EMP_DUTY_IDS = new HashMap<String, String>();
	/**
	 * Stores or replaces the id for key, so a second call with the same key overwrites the earlier
	 * id; putting "A" with "1" and then "A" with "2" leaves "2".
	 */
	public void putEmpDutyId(String key, String dutyId) {
		// HashMap.put returns the previous id, and that value is discarded here, so callers cannot
		// tell whether an existing mapping was replaced.
		EMP_DUTY_IDS.put(key, dutyId);
	}
	
	/**
	 * 
	 * @param key :员工级别
	 * @return 员工级别ID
	 */
	public String getEmpDutyId(String key) {
		// Returns null both when the key was never put and when null was stored as its id, so a
		// null result cannot tell these two cases apart. Callers must check for null before using
		// the result.
		return EMP_DUTY_IDS.get(key);
	}
	
	/**
	 * These arrays are final, so each field always points to the same array, but any caller can
	 * still replace the array's elements. Keys repeat across arrays (shopName, createDate,
	 * billDate, crossShop), and labels can repeat inside one array. TABLE_CROSSSHOP uses 应收, 应付
	 * and 结余 twice each with different keys, so only the key tells those columns apart.
	 * TABLE_CROSSSHOP_PARENTHEAD holds three entries, each with a null key and 0. Their labels
	 * match the three groups of three keys that follow otherShopName in TABLE_CROSSSHOP: the xf
	 * keys, the cz keys, then hj, xs and ys.
	 */
	public final TableColum[] TABLE_MEMBER = new TableColum[] {
		new TableColum("姓名", "name", 100),
		new TableColum("性别", "sex", 80),
		new TableColum("生日", "birthDay", 80),
		new TableColum("手机", "mobilePhone", 150),
		new TableColum("卡赠金总额", "totalBonus", 140),
		new TableColum("卡现金", "balanceOfCash", 80),
		new TableColum("卡赠金", "balanceOfBonus", 80),
		new TableColum("积分", "balanceOfPoints", 80),
		new TableColum("代金券", "balanceOfVouchers", 80),
		new TableColum("欠款", "owedAmount", 80),
		new TableColum("消费次数", "totalConsumedTimes", 100),
		new TableColum("最后消费日期", "lastConsumeDate", 150),
		new TableColum("充值次数", "totalRechargedTimes", 100),
		new TableColum("可消费", "consumable", 80),
		new TableColum("可充值", "rechargable", 80),
		new TableColum("办卡店铺", "shopName", 100),
		new TableColum("经理姓名", "managerName", 100),
		new TableColum("注册日期", "createDate", 150),
		new TableColum("推荐人", "introducerName", 100)
	};
	
	
	/** 顾客消费 */
	public final TableColum[] TABLE_MEMBER_CONSUME = new TableColum[] {
		new TableColum("会员卡号", "cardNumber", 120),
		new TableColum("单号", "billNumber", 80),
		new TableColum("消费日期", "billDate", 150),
		new TableColum("摘要", "summary", 150),		//各类条目名称：如划卡消费
		
		new TableColum("应收", "allCost", 80),
		new TableColum("实收", "totalCost", 80),
		new TableColum("折让", "totalDiscount", 60),
		
		new TableColum("现金支付", "paymentOfCash", 100),
		new TableColum("银联支付", "paymentOfBank", 100),
		new TableColum("次数支付", "paymentOfTimes", 100),
		new TableColum("定向支付", "paymentOfDirected", 100),
		
		new TableColum("卡现金支付", "paymentOfMemberCash", 150),
		new TableColum("卡赠金支付", "paymentOfMemberBonus", 150),
		new TableColum("代金券支付", "paymentOfVoucher", 150),
		
		new TableColum("欠款", "owedAmount", 80),
		new TableColum("产生积分", "point", 100),
		
		new TableColum("消费前卡现金余额", "lastBalanceOfCash", 200),
		new TableColum("消费后卡现金余额", "currentBalanceOfCash", 200),
		new TableColum("消费前卡赠金余额", "lastBalanceOfBonus", 200),
		new TableColum("消费后卡赠金余额", "currentBalanceOfBonus", 200),
		
		new TableColum("参与员工", "employeeNames", 100),
		new TableColum("总业绩", "achievement", 80),
		new TableColum("总公帐", "deduction", 80),
		new TableColum("优质单", "highQuality", 80),
		new TableColum("跨店", "crossShop", 60),
		new TableColum("店铺名称", "shopName", 100),		
		new TableColum("流水号", "serialNumber", 100),
		new TableColum("收银员", "creatorName", 100),
		new TableColum("收银时间", "createDate", 200)			
	};
	
	/** 会员充值 */
	public final TableColum[] TABLE_MEMBER_CHARGE = new TableColum[] {
		new TableColum("充值时间", "billDate", 150),
		
		new TableColum("卡现金充值金额", "rechargeOfMemberCash", 180),
		new TableColum("卡赠金充值金额", "rechargeOfMemberBonus", 180),
		
		new TableColum("充值前卡现金余额", "balanceOfMemberCashBefore", 200),
		new TableColum("充值后卡现金余额", "balanceOfMemberCashAfter", 200),
		new TableColum("充值前卡赠金余额", "balanceOfMemberBonusBefore", 200),
		new TableColum("充值后卡赠金余额", "balanceOfMemberBonusAfter", 200),

		new TableColum("现金支付", "paymentOfCash", 100),
		new TableColum("银联充值", "paymentOfBank", 100),
		new TableColum("欠款", "owedAmount", 80),		
		new TableColum("跨店", "crossShop", 60),
		
		new TableColum("店铺名称", "shopName", 100),
		new TableColum("收银员", "creatorName", 80),
		new TableColum("收银时间", "createDate", 200)
			
	};
	
	/** 充值次数 */
	public final TableColum[] TABLE_MEMBER_CHARGETIMES = new TableColum[] {
		new TableColum("充值时间", "billDate", 150),
		new TableColum("项目名称", "poolName", 100),
		new TableColum("充值次数", "rechargedTimes", 100),
		new TableColum("剩余次数", "remainedTimes", 100),
		new TableColum("过期时间", "expireDate", 150),		
		new TableColum("金额", "subtotalCost", 80),
		new TableColum("单价", "posPrice", 80),
		new TableColum("成本单价", "truePerCost", 100),
		
		new TableColum("优惠", "discount", 80),
		new TableColum("每次业绩金额", "perCost", 160),
		new TableColum("跨店", "crossShop", 60),
		
		new TableColum("店铺名称", "shopName", 100),
		new TableColum("收银员", "creatorName", 80),
		new TableColum("收银时间", "createDate", 200)	
			
	};
	
	/** 顾客消费记录条目 */
	public final TableColum[] TABLE_MEMBER_BILL = new TableColum[] {
		new TableColum("摘要", "summary", 150),		//各类条目名称：如划卡消费
		new TableColum("金额", "totalCost", 80),
		
		new TableColum("现金支付", "paymentOfCash", 100),
		new TableColum("银联支付", "paymentOfBank", 100),
		new TableColum("卡现金支付", "paymentOfMemberCash", 140),
		new TableColum("卡赠金支付", "paymentOfMemberBonus", 140),
		new TableColum("代金券支付", "paymentOfVoucher", 140),
		new TableColum("欠款", "owedAmount", 100),
		
		new TableColum("卡现金余额", "balanceOfMemberCash", 140),
		new TableColum("卡赠金余额", "balanceOfMemberBonus", 140),		
		new TableColum("有效积分", "balanceOfMemberPoints", 100)
			
	};
	
	/** 顾客次数资料列表 */
	public final TableColum[] TABLE_MEMBER_TIMES = new TableColum[] {
		new TableColum("项目名称", "poolName", 120),
		new TableColum("充值日期", "billDate", 140),
		new TableColum("充值次数", "rechargedTimes", 150),
		new TableColum("剩余次数", "remainedTimes", 160),
		new TableColum("失效日期", "expireDate", 140)			
	};
	
	/** 顾客定向资料列表 */
	public final TableColum[] TABLE_MEMBER_DIRECTMONEY = new TableColum[] {
		new TableColum("项目类别", "categoryName", 120),
		new TableColum("充值日期", "billDate", 140),		
		new TableColum("可消费金额", "rechargeAmount", 150),
		new TableColum("剩余消费金额", "remainedAmount", 160),
		new TableColum("失效日期", "expireDate", 140)			
	};
	

	/** 员工资料列表 */
	public final TableColum[] TABLE_EMPLOYEE = new TableColum[] {
		new TableColum("姓名", "name", 80),
		new TableColum("性别", "sex", 60),
		new TableColum("编号", "code", 80),
		new TableColum("职务", "dutyName", 80),
	    new TableColum("部门名称", "deptName", 100),
	    new TableColum("所在店铺", "shopName", 100),
		new TableColum("生日", "birthDay", 80),
		new TableColum("电话", "phone", 100),		
		new TableColum("Email", "email", 90),
		
		new TableColum("QQ", "qq", 80)
	};
	
	/** 员工业绩列表 */
	public final TableColum[] TABLE_EMP_ARCHIEVE = new TableColum[] {
		new TableColum("单据日期", "billDate", 140),
		new TableColum("单据编号", "billNumber", 100),
		
		new TableColum("员工姓名", "employeeName", 100),
		new TableColum("员工级别", "dutyName", 100),
		new TableColum("业绩模式", "modeName", 100),

		new TableColum("系统生成总业绩", "computedAchievement", 170),
		new TableColum("员工实得业绩", "achievement", 150),
		new TableColum("次数业绩", "achievementOfAppointed", 100),
		new TableColum("次数提成", "appointedSalary", 100),
		new TableColum("自定义提成", "manualSalary", 120),
		new TableColum("员工实得提成", "salary", 150),
		new TableColum("累积扣除金额", "deductionAmount", 150),
		new TableColum("公帐金额", "deduction", 100),
		
		new TableColum("卡现金业绩", "achievementOfMemberCash", 130),
		new TableColum("卡赠金业绩", "achievementOfMemberBonus", 130),
		new TableColum("现金业绩", "achievementOfCash", 100),
		new TableColum("银联业绩", "achievementOfBank", 100),
		new TableColum("代金券业绩", "achievementOfVoucher", 130),
		new TableColum("次数支付业绩", "achievementOfTimes", 150),
		new TableColum("定向金额业绩", "achievementOfDirected", 150),
		
		new TableColum("商品或项目名称", "name", 170),
		new TableColum("所属分类", "categoryName", 100),
		new TableColum("销售金额", "subtotalCost", 100),
		
		new TableColum("会员姓名", "memberName", 100),
		new TableColum("会员级别", "memberLevelName", 100),
		new TableColum("会员性别", "memberSex", 100),
		
		new TableColum("跨店", "crossShop", 60),
		new TableColum("收银员", "creatorName", 100),
		new TableColum("收银时间", "createDate", 140)
	};
	
	/** 库存管理 */
	public final TableColum[] TABLE_INVENTORY = new TableColum[] {
		new TableColum("商品名称", "name", 100),
		new TableColum("分类", "categoryName", 100),
	    new TableColum("进销库存", "inventoryAmount", 100),
	    
	    new TableColum("进货量", "stockAmount", 80),
	    new TableColum("获赠数量", "stockGiftAmount", 100),

	    new TableColum("总进货量", "totalStockAmount", 100),
	    new TableColum("采购退货", "stockReturnAmount", 100),
	    new TableColum("进货成本", "stockCost", 100),
	    new TableColum("售出量", "retailAmount", 80),
	    new TableColum("赠送量", "retailGiftAmount", 80),
	    
	    new TableColum("销售总量", "totalRetailAmount", 100),
	    new TableColum("销售金额", "retailMoney", 100),
	    new TableColum("库存数量", "storageAmount", 100),
	    
	    
	    new TableColum("预警值", "alertAmount", 80),
	    new TableColum("报溢数量", "moreOrLessAmount", 100),
	    new TableColum("销售利润", "totalRetailProfit", 100),
	    new TableColum("销售退货", "retailReturnAmount", 100),
	    new TableColum("报溢利润", "moreOrLessProfit", 100),
	    new TableColum("利润合计", "totalProfit", 100),
	    new TableColum("商品编号", "code", 100),
	    new TableColum("拼音编码", "spellCode", 100),
	    new TableColum("简称", "shortName", 80),
	    
	    new TableColum("进价", "stockPrice", 80),		
	    new TableColum("批发价", "retailPrice", 80),		
	    new TableColum("零售价", "posPrice", 80),	
	    new TableColum("成本均价", "averagePerCost", 100),	    
	    
	    new TableColum("小单位", "smallUnit", 80),	
	    new TableColum("大单位", "bigUnit", 80),		    
	    new TableColum("有效期", "guaranteePeriod", 80),
	    new TableColum("条形码", "barcode", 80),
	    
	    new TableColum("规格", "spec", 60),	
	    new TableColum("型号", "model", 60),	
	    new TableColum("重量", "weight", 60),	
	    new TableColum("尺寸", "dimension", 60),	
	    
	    new TableColum("换算数量", "unitConvertConstant", 100)	
	}; 
	
	/** 库房管理 */
	public final TableColum[] TABLE_STORAGE = new TableColum[] {	    
		new TableColum("商品名称", "name", 100),
		new TableColum("编号", "code", 60),		
		new TableColum("分类", "categoryName", 100),
	    new TableColum("总数", "amount", 70),
	    new TableColum("数量详情", "amountUnitAssistant", 120),
	    
	    
	    new TableColum("库存总数", "storageAmount", 100),
	    new TableColum("预警值", "alertAmount", 80),	    
	    new TableColum("库存数量详情", "storageAmountUnitAssistant", 150),
	    new TableColum("库房名称", "wareHouseName", 100),
	    new TableColum("简称", "shortName", 80),
	    new TableColum("小单位", "smallUnit", 80),	
	    new TableColum("大单位", "bigUnit", 80),		    
	    new TableColum("有效期", "guaranteePeriod", 80),

	    new TableColum("进价", "stockPrice", 80),		
	    new TableColum("零售价", "posPrice", 80),	
	    new TableColum("批发价", "retailPrice", 80),	
	    new TableColum("成本均价", "averagePerCost", 100),
	    new TableColum("条形码", "barcode", 80),
	    new TableColum("规格", "spec", 60),	
	    new TableColum("型号", "model", 60),	
	    new TableColum("重量", "weight", 60),	
	    new TableColum("尺寸", "dimension", 60),	    
	    new TableColum("换算数量", "unitConvertConstant", 100)	
	}; 
	
	
	/** 跨店支付展开 */
	public final TableColum[] TABLE_CROSSSHOP = new TableColum[] {	    
		new TableColum("店铺名称", "otherShopName", 120),
		new TableColum("应收", "xfys", 100),		//卡主人所在店应收(消费)
		new TableColum("应付", "xfyf", 100),		//刷卡店应付(消费)
		new TableColum("结余", "xf", 120),		//卡主人所在店应收-刷卡店应付(消费)
		
		new TableColum("应收", "czys", 100),		//卡主人所在店应收(充值)
		new TableColum("应付", "czyf", 100),		//刷卡店应付(充值)
		new TableColum("结余", "cz", 120),			//卡主人所在店应收-刷卡店应付(充值)
		
		new TableColum("合计金额", "hj", 120),
		new TableColum("转款系数", "xs", 120),
		new TableColum("应收金额", "ys", 120)
	}; 
	
	/** 跨店支付展开表头 */
	public final TableColum[] TABLE_CROSSSHOP_PARENTHEAD = new TableColum[] {	    
		new TableColum("跨店消费", null, 0),
		new TableColum("跨店充值", null, 0),
		new TableColum("结算转款", null, 0)
	};

}
