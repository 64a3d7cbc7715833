/*
 * Holds contact details as private strings with getters and setters, and pairs each annotated
 * field with a resource id through @InjectMsg. Several fields share one id: both main phones use
 * basetel, and the complaints and design phone fields each share an id with their QQ counterpart.
 * Phone fields add type=1, and complaintsPhone also names complaintsName through refField.
 */
package com.renvera.domain;

import com.renvera.R;

/**
 * 
 * <b>className</b>:YunHaoMsg
 * <b>function</b>:公司联系信息
 *
 */
public class YunHaoMsg {
	@InjectMsg(title=R.id.basetel,type=1)
	private String yunhaoPhone1;
	@InjectMsg(title=R.id.basetel,type=1)
	private String yunhaoPhone2;
	@InjectMsg(title=R.id.financetel,type=1)
	private String yunhaoFinacePhone;
	@InjectMsg(title=R.id.fax)
	private String yunhaoFax;
	/**
	 * refField holds the exact name of the complaintsName field below, so renaming that field
	 * means changing this string too.
	 */
	@InjectMsg(title=R.id.complaintel,type=1,refField="complaintsName")
	private String complaintsPhone;
	private String complaintsName;
	/**
	 * complaintsQQ shares complaintel with complaintsPhone but lacks type=1, which every phone
	 * field here carries.
	 */
	@InjectMsg(title=R.id.complaintel)
	private String complaintsQQ;
	@InjectMsg(title=R.id.card_designtel,type=1)
	private String designPhone;
	@InjectMsg(title=R.id.card_designtel)
	private String designQQ;
	@InjectMsg(title=R.id.baseaddress)
	private String yunhaoAddress;
	@InjectMsg(title=R.id.worktime)
	private String workTime;
	
	/**
	 * The accessors below do no validation, and any field may be null.
	 */
	public String getYunhaoPhone1() {
		return yunhaoPhone1;
	}
	public void setYunhaoPhone1(String yunhaoPhone1) {
		this.yunhaoPhone1 = yunhaoPhone1;
	}
	public String getYunhaoPhone2() {
		return yunhaoPhone2;
	}
	public void setYunhaoPhone2(String yunhaoPhone2) {
		this.yunhaoPhone2 = yunhaoPhone2;
	}
	public String getYunhaoFinacePhone() {
		return yunhaoFinacePhone;
	}
	public void setYunhaoFinacePhone(String yunhaoFinacePhone) {
		this.yunhaoFinacePhone = yunhaoFinacePhone;
	}
	public String getYunhaoFax() {
		return yunhaoFax;
	}
	public void setYunhaoFax(String yunhaoFax) {
		this.yunhaoFax = yunhaoFax;
	}
	public String getComplaintsName() {
		return complaintsName;
	}
	public void setComplaintsName(String complaintsName) {
		this.complaintsName = complaintsName;
	}
	public String getComplaintsPhone() {
		return complaintsPhone;
	}
	public void setComplaintsPhone(String complaintsPhone) {
		this.complaintsPhone = complaintsPhone;
	}
	public String getComplaintsQQ() {
		return complaintsQQ;
	}
	public void setComplaintsQQ(String complaintsQQ) {
		this.complaintsQQ = complaintsQQ;
	}
	public String getDesignPhone() {
		return designPhone;
	}
	public void setDesignPhone(String designPhone) {
		this.designPhone = designPhone;
	}
	public String getDesignQQ() {
		return designQQ;
	}
	public void setDesignQQ(String designQQ) {
		this.designQQ = designQQ;
	}
	public String getYunhaoAddress() {
		return yunhaoAddress;
	}
	public void setYunhaoAddress(String yunhaoAddress) {
		this.yunhaoAddress = yunhaoAddress;
	}
	public String getWorkTime() {
		return workTime;
	}
	public void setWorkTime(String workTime) {
		this.workTime = workTime;
	}
}
