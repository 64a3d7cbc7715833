/*
 * Abstract entity for one commission line. It carries identifiers for the bill, employee, duty,
 * member, category and ware, plus BigDecimal amounts split by payment source and by salary kind.
 * The class has no logic beyond plain accessors and toString, so every total is stored, not
 * derived. Callers must keep related amounts consistent themselves. Every BigDecimal amount starts
 * at zero, so a new record reads 0 rather than null until a setter replaces the value.
 */
package com.renvera.domain;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Being abstract, it can only be instantiated through a subclass, which inherits all the fields
 * and accessors below.
 */
public abstract class AchievementRecord extends BaseEntity{
	/**
	 * Codes for the type field, 0 through 7. TYPE_CONSUME is 0, which is also the int default, so
	 * a record whose type is never set reads as a consume record.
	 */
	public static final int TYPE_CONSUME = 0;
	public static final int TYPE_NEW_CARD = 0x1;
	public static final int TYPE_RECHARGE_CASH = 0x2;
	public static final int TYPE_RECHARGE_TIMES = 0x3;
	public static final int TYPE_RECHARGE_PACKAGE = 0x4;
	public static final int TYPE_REPAY = 0x5;
	public static final int TYPE_RECHARGE_DIRECTED = 0x6;
	public static final int TYPE_RENEW = 0x7;
	private static final long serialVersionUID = -6157641412079830076L;
     /**
      * Holds one of the TYPE_ codes above, but setType accepts any int without a range check.
      */
     private int type;
     private String employeeId;
     private String employeeName;
     private String dutyId;
     private String dutyName;
     private String billNumber;
     private String billId;
     private String itemId;
     private String poolId;
     private String modeId;
     private String modeName;
     private String ruleId;
     /**
      * Like every amount below, it starts at zero so that arithmetic on a fresh record does not
      * meet null. A setter called with null removes that guarantee.
      */
     private BigDecimal subtotalCost = new BigDecimal(0);// 提成基数(消费记录中的实收或手工提成基数)
     private String wareId;
     private String name;
     private BigDecimal deductionAmount = new BigDecimal(0);
     /**
      * Kept apart from deductionAmount; the two are set and read independently, and neither is
      * derived from the other here.
      */
     private BigDecimal deduction = new BigDecimal(0);// 手工提成扣减
     /**
      * The achievementOf fields hold commission per payment source. Nothing in this class sums
      * them into computedAchievement or achievement, so any such total has to be written through
      * its setter.
      */
     private BigDecimal achievementOfMemberCash = new BigDecimal(0);
     private BigDecimal achievementOfMemberBonus = new BigDecimal(0);
     private BigDecimal achievementOfCash = new BigDecimal(0);
     private BigDecimal achievementOfBank = new BigDecimal(0);
     private BigDecimal achievementOfVoucher = new BigDecimal(0);
     private BigDecimal achievementOfTimes = new BigDecimal(0);
     private BigDecimal achievementOfDirected = new BigDecimal(0);
     private BigDecimal achievementOfAppointed = new BigDecimal(0);// 点钟或技师宝钟提成
     /**
      * Stored separately from achievement, so a manual change to the total can differ from this
      * computed value without either overwriting the other.
      */
     private BigDecimal computedAchievement = new BigDecimal(0);// 自动计算出来的提成
     private BigDecimal achievement = new BigDecimal(0);// 合计提成
     /**
      * appointedSalary, manualSalary and salary are independent fields, and salary is not computed
      * from the other two here.
      */
     private BigDecimal appointedSalary = new BigDecimal(0); // 点钟或技师宝钟
     private BigDecimal manualSalary = new BigDecimal(0);
     private BigDecimal salary = new BigDecimal(0);
     private String memberId;
     private String memberName;
     private String categoryId;
     private String categoryName;
     private String memberLevelId;
     private String memberLevelName;
     /**
      * A mutable Date held by reference; getBillDate returns the same instance, so a caller that
      * modifies it changes this record too.
      */
     private Date billDate;
     /**
      * Plain int codes with no constants defined in this class; any value is accepted.
      */
     private int wareProperty;
     private int memberSex;
     /**
      * Defaults to false, so a record is not treated as cross-shop unless setCrossShop(true) is
      * called.
      */
     private boolean crossShop;// 跨店消费
     private String employeeCode;
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getEmployeeId() {
		return employeeId;
	}
	public void setEmployeeId(String employeeId) {
		this.employeeId = employeeId;
	}
	public String getEmployeeName() {
		return employeeName;
	}
	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}
	public String getDutyId() {
		return dutyId;
	}
	public void setDutyId(String dutyId) {
		this.dutyId = dutyId;
	}
	public String getDutyName() {
		return dutyName;
	}
	public void setDutyName(String dutyName) {
		this.dutyName = dutyName;
	}
	public String getBillNumber() {
		return billNumber;
	}
	public void setBillNumber(String billNumber) {
		this.billNumber = billNumber;
	}
	public String getBillId() {
		return billId;
	}
	public void setBillId(String billId) {
		this.billId = billId;
	}
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public String getPoolId() {
		return poolId;
	}
	public void setPoolId(String poolId) {
		this.poolId = poolId;
	}
	public String getModeId() {
		return modeId;
	}
	public void setModeId(String modeId) {
		this.modeId = modeId;
	}
	public String getModeName() {
		return modeName;
	}
	public void setModeName(String modeName) {
		this.modeName = modeName;
	}
	public String getRuleId() {
		return ruleId;
	}
	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}
	public BigDecimal getSubtotalCost() {
		return subtotalCost;
	}
	/**
	 * Stores the given reference as is. BigDecimal is immutable, so sharing it is harmless, but
	 * null is accepted and replaces the zero default.
	 */
	public void setSubtotalCost(BigDecimal subtotalCost) {
		this.subtotalCost = subtotalCost;
	}
	public String getWareId() {
		return wareId;
	}
	public void setWareId(String wareId) {
		this.wareId = wareId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public BigDecimal getDeductionAmount() {
		return deductionAmount;
	}
	public void setDeductionAmount(BigDecimal deductionAmount) {
		this.deductionAmount = deductionAmount;
	}
	public BigDecimal getDeduction() {
		return deduction;
	}
	public void setDeduction(BigDecimal deduction) {
		this.deduction = deduction;
	}
	
	public BigDecimal getComputedAchievement() {
		return computedAchievement;
	}
	public void setComputedAchievement(BigDecimal computedAchievement) {
		this.computedAchievement = computedAchievement;
	}
	public BigDecimal getManualSalary() {
		return manualSalary;
	}
	public void setManualSalary(BigDecimal manualSalary) {
		this.manualSalary = manualSalary;
	}	
	/**
	 * Its setter sits further down, after the category accessors, at setAchievement.
	 */
	public BigDecimal getAchievement() {
		return achievement;
	}
	public String getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	/**
	 * Replaces the total commission without touching computedAchievement or any per-source amount.
	 */
	public void setAchievement(BigDecimal achievement) {
		this.achievement = achievement;
	}
	public BigDecimal getAchievementOfMemberCash() {
		return achievementOfMemberCash;
	}
	public void setAchievementOfMemberCash(BigDecimal achievementOfMemberCash) {
		this.achievementOfMemberCash = achievementOfMemberCash;
	}
	public BigDecimal getAchievementOfMemberBonus() {
		return achievementOfMemberBonus;
	}
	public void setAchievementOfMemberBonus(BigDecimal achievementOfMemberBonus) {
		this.achievementOfMemberBonus = achievementOfMemberBonus;
	}
	public BigDecimal getAchievementOfCash() {
		return achievementOfCash;
	}
	public void setAchievementOfCash(BigDecimal achievementOfCash) {
		this.achievementOfCash = achievementOfCash;
	}
	public BigDecimal getAchievementOfBank() {
		return achievementOfBank;
	}
	public void setAchievementOfBank(BigDecimal achievementOfBank) {
		this.achievementOfBank = achievementOfBank;
	}
	public BigDecimal getAchievementOfVoucher() {
		return achievementOfVoucher;
	}
	public void setAchievementOfVoucher(BigDecimal achievementOfVoucher) {
		this.achievementOfVoucher = achievementOfVoucher;
	}
	public BigDecimal getAchievementOfTimes() {
		return achievementOfTimes;
	}
	public void setAchievementOfTimes(BigDecimal achievementOfTimes) {
		this.achievementOfTimes = achievementOfTimes;
	}
	public BigDecimal getAchievementOfDirected() {
		return achievementOfDirected;
	}
	public void setAchievementOfDirected(BigDecimal achievementOfDirected) {
		this.achievementOfDirected = achievementOfDirected;
	}
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public String getMemberName() {
		return memberName;
	}
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	public String getMemberLevelId() {
		return memberLevelId;
	}
	public void setMemberLevelId(String memberLevelId) {
		this.memberLevelId = memberLevelId;
	}
	public String getMemberLevelName() {
		return memberLevelName;
	}
	public void setMemberLevelName(String memberLevelName) {
		this.memberLevelName = memberLevelName;
	}
	public Date getBillDate() {
		return billDate;
	}
	/**
	 * Keeps the caller's Date instance rather than a copy, so later changes to that object show up
	 * here.
	 */
	public void setBillDate(Date billDate) {
		this.billDate = billDate;
	}
	public int getWareProperty() {
		return wareProperty;
	}
	public void setWareProperty(int wareProperty) {
		this.wareProperty = wareProperty;
	}
	public int getMemberSex() {
		return memberSex;
	}
	public void setMemberSex(int memberSex) {
		this.memberSex = memberSex;
	}
	public boolean isCrossShop() {
		return crossShop;
	}
	public void setCrossShop(boolean crossShop) {
		this.crossShop = crossShop;
	}
	public BigDecimal getAchievementOfAppointed() {
		return achievementOfAppointed;
	}
	public void setAchievementOfAppointed(BigDecimal achievementOfAppointed) {
		this.achievementOfAppointed = achievementOfAppointed;
	}
	public BigDecimal getAppointedSalary() {
		return appointedSalary;
	}
	public void setAppointedSalary(BigDecimal appointedSalary) {
		this.appointedSalary = appointedSalary;
	}
	public BigDecimal getSalary() {
		return salary;
	}
	public void setSalary(BigDecimal salary) {
		this.salary = salary;
	}
	
	public String getEmployeeCode() {
		return employeeCode;
	}
	public void setEmployeeCode(String employeeCode) {
		this.employeeCode = employeeCode;
	}
	/**
	 * Lists every field declared in this class, starting with billDate and type, in an order
	 * unlike the declarations. A new field must be added here by hand to appear in the output.
	 * BigDecimal values print with their scale, so 0 and 0.00 show differently.
	 */
	@Override
	public String toString() {
		return "AchievementRecord [billDate=" + billDate + ", type=" + type
				+ ", employeeCode=" + employeeCode
				+ ", employeeId=" + employeeId + ", employeeName="
				+ employeeName + ", dutyId=" + dutyId + ", dutyName="
				+ dutyName + ", billNumber=" + billNumber + ", billId="
				+ billId + ", itemId=" + itemId + ", poolId=" + poolId
				+ ", wareId=" + wareId + ", wareProperty=" + wareProperty
				+ ", name=" + name + ", categoryId=" + categoryId
				+ ", categoryName=" + categoryName + ", memberId=" + memberId
				+ ", memberName=" + memberName + ", memberLevelId="
				+ memberLevelId + ", memberLevelName=" + memberLevelName
				+ ", memberSex=" + memberSex + ", modeId=" + modeId
				+ ", modeName=" + modeName + ", ruleId=" + ruleId
				+ ", subtotalCost=" + subtotalCost + ", deductionAmount="
				+ deductionAmount + ", deduction=" + deduction
				+ ", achievementOfMemberCash=" + achievementOfMemberCash
				+ ", achievementOfMemberBonus=" + achievementOfMemberBonus
				+ ", achievementOfCash=" + achievementOfCash
				+ ", achievementOfBank=" + achievementOfBank
				+ ", achievementOfVoucher=" + achievementOfVoucher
				+ ", achievementOfTimes=" + achievementOfTimes
				+ ", achievementOfDirected=" + achievementOfDirected
				+ ", achievementOfAppointed=" + achievementOfAppointed
				+ ", computedAchievement=" + computedAchievement
				+ ", achievement=" + achievement + ", appointedSalary="
				+ appointedSalary + ", manualSalary=" + manualSalary
				+ ", salary=" + salary + ", crossShop=" + crossShop + "]";
	}   
	
}
