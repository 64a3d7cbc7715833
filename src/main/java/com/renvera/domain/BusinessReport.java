/*
 * Report value holder with two parallel groups of ten BigDecimal fields, one prefixed total_ and
 * one prefixed consume_. Every field is tagged with InjectMsg, whose title is an R.id resource id.
 * Code that reads the annotation by reflection can therefore pair each value with a screen element
 * without per-field code. No field has an initializer, so all values start null until set. The
 * class has only accessors and a toString.
 */
package com.renvera.domain;

import com.renvera.R;

import java.math.BigDecimal;

/**
 * Unlike Member, this class does not implement Serializable, and it relies on the implicit
 * no-argument constructor.
 */
public class BusinessReport {
   
	/**
	 * Each title is a distinct R.id constant. The matching field stays null until its setter runs,
	 * so a consumer must handle null before formatting or doing arithmetic.
	 */
	@InjectMsg(title=R.id.btotalcost) 
	private BigDecimal total_totalCost;
	@InjectMsg(title=R.id.bbank) 
	private BigDecimal total_pBank;
	@InjectMsg(title=R.id.btimes) 
	private BigDecimal total_pTimes;
	/**
	 * A bill count stored as BigDecimal, so every annotated field in the class has the same type.
	 */
	@InjectMsg(title=R.id.btotalbill) 
	private BigDecimal total_billCount;
	@InjectMsg(title=R.id.bcash) 
	private BigDecimal total_pCash;
	@InjectMsg(title=R.id.bcardcash) 
	private BigDecimal total_pMemberCash;
	@InjectMsg(title=R.id.bcardbonus) 
	private BigDecimal total_pMemberBonus;
	@InjectMsg(title=R.id.bdirectmoney) 
	private BigDecimal total_pDirected;
	@InjectMsg(title=R.id.bowed) 
	private BigDecimal total_owedAmount;
	@InjectMsg(title=R.id.bvoucher) 
	private BigDecimal total_pVoucher;
	
	/**
	 * Mirrors the total_ group field for field, using report_work ids. A field added to one group
	 * needs its counterpart, annotation and accessors added to the other.
	 */
	@InjectMsg(title=R.id.report_worktotalcost) 
	private BigDecimal consume_totalCost;
	@InjectMsg(title=R.id.report_workbank) 
	private BigDecimal consume_pBank;
	@InjectMsg(title=R.id.report_worktimes) 
	private BigDecimal consume_pTimes;
	@InjectMsg(title=R.id.report_worktotalbill) 
	private BigDecimal consume_billCount;
	@InjectMsg(title=R.id.report_workcash) 
	private BigDecimal consume_pCash;
	@InjectMsg(title=R.id.report_workcardcash) 
	private BigDecimal consume_pMemberCash;
	@InjectMsg(title=R.id.report_workcardbonus) 
	private BigDecimal consume_pMemberBonus;
	@InjectMsg(title=R.id.report_workdirectmoney) 
	private BigDecimal consume_pDirected;
	@InjectMsg(title=R.id.report_workowed) 
	private BigDecimal consume_owedAmount;
	@InjectMsg(title=R.id.report_workvoucher) 
	private BigDecimal consume_pVoucher;
	/**
	 * Accessor names keep the underscore, so getTotal_pCash maps to a property named total_pCash
	 * under bean-style naming.
	 */
	public BigDecimal getTotal_pCash() {
		return total_pCash;
	}
	public void setTotal_pCash(BigDecimal total_pCash) {
		this.total_pCash = total_pCash;
	}
	public BigDecimal getTotal_pMemberCash() {
		return total_pMemberCash;
	}
	public void setTotal_pMemberCash(BigDecimal total_pMemberCash) {
		this.total_pMemberCash = total_pMemberCash;
	}
	public BigDecimal getTotal_pMemberBonus() {
		return total_pMemberBonus;
	}
	public void setTotal_pMemberBonus(BigDecimal total_pMemberBonus) {
		this.total_pMemberBonus = total_pMemberBonus;
	}
	public BigDecimal getTotal_pDirected() {
		return total_pDirected;
	}
	public void setTotal_pDirected(BigDecimal total_pDirected) {
		this.total_pDirected = total_pDirected;
	}
	public BigDecimal getTotal_billCount() {
		return total_billCount;
	}
	public void setTotal_billCount(BigDecimal total_billCount) {
		this.total_billCount = total_billCount;
	}
	public BigDecimal getTotal_pTimes() {
		return total_pTimes;
	}
	public void setTotal_pTimes(BigDecimal total_pTimes) {
		this.total_pTimes = total_pTimes;
	}
	public BigDecimal getTotal_pBank() {
		return total_pBank;
	}
	public void setTotal_pBank(BigDecimal total_pBank) {
		this.total_pBank = total_pBank;
	}
	public BigDecimal getTotal_totalCost() {
		return total_totalCost;
	}
	public void setTotal_totalCost(BigDecimal total_totalCost) {
		this.total_totalCost = total_totalCost;
	}
	public BigDecimal getTotal_owedAmount() {
		return total_owedAmount;
	}
	public void setTotal_owedAmount(BigDecimal total_owedAmount) {
		this.total_owedAmount = total_owedAmount;
	}
	public BigDecimal getTotal_pVoucher() {
		return total_pVoucher;
	}
	public void setTotal_pVoucher(BigDecimal total_pVoucher) {
		this.total_pVoucher = total_pVoucher;
	}
	public BigDecimal getConsume_pCash() {
		return consume_pCash;
	}
	public void setConsume_pCash(BigDecimal consume_pCash) {
		this.consume_pCash = consume_pCash;
	}
	public BigDecimal getConsume_pMemberCash() {
		return consume_pMemberCash;
	}
	public void setConsume_pMemberCash(BigDecimal consume_pMemberCash) {
		this.consume_pMemberCash = consume_pMemberCash;
	}
	public BigDecimal getConsume_pMemberBonus() {
		return consume_pMemberBonus;
	}
	public void setConsume_pMemberBonus(BigDecimal consume_pMemberBonus) {
		this.consume_pMemberBonus = consume_pMemberBonus;
	}
	public BigDecimal getConsume_pDirected() {
		return consume_pDirected;
	}
	public void setConsume_pDirected(BigDecimal consume_pDirected) {
		this.consume_pDirected = consume_pDirected;
	}
	public BigDecimal getConsume_billCount() {
		return consume_billCount;
	}
	public void setConsume_billCount(BigDecimal consume_billCount) {
		this.consume_billCount = consume_billCount;
	}
	public BigDecimal getConsume_pTimes() {
		return consume_pTimes;
	}
	public void setConsume_pTimes(BigDecimal consume_pTimes) {
		this.consume_pTimes = consume_pTimes;
	}
	public BigDecimal getConsume_pBank() {
		return consume_pBank;
	}
	public void setConsume_pBank(BigDecimal consume_pBank) {
		this.consume_pBank = consume_pBank;
	}
	public BigDecimal getConsume_totalCost() {
		return consume_totalCost;
	}
	public void setConsume_totalCost(BigDecimal consume_totalCost) {
		this.consume_totalCost = consume_totalCost;
	}
	public BigDecimal getConsume_owedAmount() {
		return consume_owedAmount;
	}
	public void setConsume_owedAmount(BigDecimal consume_owedAmount) {
		this.consume_owedAmount = consume_owedAmount;
	}
	public BigDecimal getConsume_pVoucher() {
		return consume_pVoucher;
	}
	public void setConsume_pVoucher(BigDecimal consume_pVoucher) {
		this.consume_pVoucher = consume_pVoucher;
	}
	
	/**
	 * Prints only the ten total_ fields. The consume_ values never appear in this output, so a
	 * logged report hides them.
	 */
	@Override
	public String toString() {
		return "BusinessReport [total_pCash=" + total_pCash
				+ ", total_pMemberCash=" + total_pMemberCash
				+ ", total_pMemberBonus=" + total_pMemberBonus
				+ ", total_pDirected=" + total_pDirected + ", total_billCount="
				+ total_billCount + ", total_pTimes=" + total_pTimes
				+ ", total_pBank=" + total_pBank + ", total_totalCost="
				+ total_totalCost + ", total_owedAmount=" + total_owedAmount
				+ ", total_pVoucher=" + total_pVoucher + "]";
	}
 
}
