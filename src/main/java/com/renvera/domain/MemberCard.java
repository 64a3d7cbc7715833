/*
 * Plain data holder for one member-card level: an id and name, a member count, and several
 * BigDecimal money figures (owed amount, balance, bonus balance, cash balance, average). Each has
 * a getter and setter, and toString lists them all. It does no arithmetic and checks nothing, so
 * every value is exactly what a caller set.
 */
package com.renvera.domain;

import java.math.BigDecimal;

/**
 * 
 * <b>className</b>:MemberCard
 * <b>function</b>:会员卡基本信息
 *
 */
public class MemberCard {
	private String levelId;
	private String levelName;
	/**
	 * Boxed Integer, so it stays null until set; unboxing it while unset throws
	 * NullPointerException.
	 */
	private Integer memberCount;
	/**
	 * Every BigDecimal field is null until set, and no relation between them is enforced here.
	 */
	private BigDecimal owedAmount;
	private BigDecimal balance;
	private BigDecimal balanceOfBonus;
	private BigDecimal balanceOfCash;
	private BigDecimal average;
	
	public String getLevelId() {
		return levelId;
	}
	public void setLevelId(String levelId) {
		this.levelId = levelId;
	}
	public String getLevelName() {
		return levelName;
	}
	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}
	public Integer getMemberCount() {
		return memberCount;
	}
	public void setMemberCount(Integer memberCount) {
		this.memberCount = memberCount;
	}
	public BigDecimal getOwedAmount() {
		return owedAmount;
	}
	public void setOwedAmount(BigDecimal owedAmount) {
		this.owedAmount = owedAmount;
	}
	public BigDecimal getBalance() {
		return balance;
	}
	public void setBalance(BigDecimal balance) {
		this.balance = balance;
	}
	public BigDecimal getBalanceOfBonus() {
		return balanceOfBonus;
	}
	public void setBalanceOfBonus(BigDecimal balanceOfBonus) {
		this.balanceOfBonus = balanceOfBonus;
	}
	public BigDecimal getBalanceOfCash() {
		return balanceOfCash;
	}
	public void setBalanceOfCash(BigDecimal balanceOfCash) {
		this.balanceOfCash = balanceOfCash;
	}
	public BigDecimal getAverage() {
		return average;
	}
	public void setAverage(BigDecimal average) {
		this.average = average;
	}
	@Override
	public String toString() {
		// Fields that are null print as the text null.
		return "MemberCard [levelId=" + levelId + ", levelName=" + levelName
				+ ", memberCount=" + memberCount + ", owedAmount=" + owedAmount
				+ ", balance=" + balance + ", balanceOfBonus=" + balanceOfBonus
				+ ", balanceOfCash=" + balanceOfCash + ", average=" + average
				+ "]";
	}
}
