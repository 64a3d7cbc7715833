/*
 * Holds fixed payment-account details: one holder name, six banks each paired by array index with
 * a card number and branch address, and a notice text.
 */
package com.renvera.data;

public class BankData {

	/**
	 * 户名
	 */
	public final String ACCOUNT_NAME;
	
	/**
	 * 银行名称
	 */
	public final String[] BANK_NAME;
	
	/**
	 * 银行卡号
	 */
	public final String[][] ACCOUNT_ID;
	
	/**
	 * 开户地址
	 */
	public final String[][] ACCOUNT_ADDRESS;
	
	/**
	 * 提醒信息
	 */
	public final String NOTICE;
	
	public BankData(){
		ACCOUNT_NAME = "张三";
		
		BANK_NAME = new String[]{
				"工商银行", "建设银行", "农业银行",
				"中国银行", "交通银行", "邮政储蓄",
		};
		
		// Row i belongs to BANK_NAME[i] and holds one number, read as ACCOUNT_ID[i][0].
		ACCOUNT_ID = new String[][]{
				{"0000 0000 0000 0000 001"},
				{"0000 0000 0000 0000 002"},
				{"0000 0000 0000 0000 003"},
				{"0000 0000 0000 0000 004"},
				{"0000 0000 0000 0000 005"},
				{"0000 0000 0000 0000 006"},
		};
		
		// Same order as BANK_NAME, one address per row.
		ACCOUNT_ADDRESS = new String[][]{
				{"工商银行股份有限公司成都石灰街支行"},
				{"成都市一支行西月城街分理处(西月城街258号)"},
				{"四川省成都市中国农业银行三洞桥支行"},
				{"中国银行成都金牛支行"},
				{"四川省成都市西安路支行"},
				{"中国邮政储蓄银行石灰街支行石灰街85号附1号"},
		};
		
		NOTICE = "为了保护各位客户合法权益,所有示例软件相关款项,请务必转到以上账户.转款后请及时联系公司财务专线:000-00000000 李女士:10000000000 在联系时请告知客户编号,店铺名称,转款金额,转款事由(比如充短信,续费等).";
	}
}
