/*
 * Serializable member card record with public fields, many tagged with InjectMsg and an R.id title
 * for reflective display. It defines card status codes and a static map from each code to its
 * label. Money amounts default to zero and counters default to 0. toString lists most fields but
 * leaves out password and communityPassword.
 */
package com.renvera.domain;

import android.annotation.SuppressLint;

import com.renvera.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Silences the Android lint suggestion to use a sparse array in place of the Integer-keyed HashMap
 * below.
 */
@SuppressLint("UseSparseArrays")
public class Member implements Serializable{
	  /**
	   * Codes stored in the status field. A status outside 0 to 3 gets null from cardStatus.get.
	   */
	  public final static int STATUS_NORMAL = 0;
	  public final static int STATUS_LOST = 1;
	  public final static int STATUS_FREEZED = 2;
	  public final static int STATUS_EXPIRED = 3;
	/**
	 * Filled once by the static block when the class loads. It is a public mutable HashMap, so any
	 * code can add to or change it for all users.
	 */
	public static final Map<Integer, String> cardStatus = new HashMap<Integer, String>(); 
	static{
		cardStatus.put(STATUS_NORMAL, "正常");
		cardStatus.put(STATUS_LOST, "挂失");
		cardStatus.put(STATUS_FREEZED, "冻结");
		cardStatus.put(STATUS_EXPIRED, "过期");
	}
	/**
	 * Changing this value stops previously serialized Member objects from deserializing.
	 */
	private static final long serialVersionUID = -8302357833759266557L;
	/**
	 * Not annotated, unlike levelName, so it carries no title for the annotation-driven display.
	 */
	public String levelId;
	@InjectMsg(title=R.id.memberdetail_level)
	public String levelName;
	@InjectMsg(title=R.id.memberdetail_cardnum)
	public String cardNumber;
	@InjectMsg(title=R.id.memberdetail_belong)
	public String shopName;
	@InjectMsg(title=R.id.memberdetail_cardregemp)
	public String creatorName;
	@InjectMsg(title=R.id.memberdetail_cardreg)
	public String createDate;
	/**
	 * Neither password field is annotated, and both are left out of toString.
	 */
	public String password;
	public String communityPassword;
	
	public String id;
	@InjectMsg(title=R.id.memberdetail_name)
	public String name;
	public String address;
    public String alias;
    @InjectMsg(title=R.id.memberdetail_sex)
    public int sex;
    public int birthType;
    @InjectMsg(title=R.id.memberdetail_birthday)
    public String birthDay;
    
	public String headerImageAttachId;
	/**
	 * The only field here with type=1; every other annotated field uses the default 0.
	 */
	@InjectMsg(title=R.id.memberdetail_moblie, type=1)
	public String mobilePhone;
	@InjectMsg(title=R.id.memberdetail_begaincash)
	public BigDecimal initialCash = new BigDecimal(0);
	@InjectMsg(title=R.id.memberdetail_begainbonus)
	public BigDecimal initialBonus = new BigDecimal(0);
	@InjectMsg(title=R.id.memberdetail_begainowed)
	public BigDecimal initialOwedAmount = new BigDecimal(0);
    @InjectMsg(title=R.id.memberdetail_cardbc)
    public BigDecimal balanceOfCash = new BigDecimal(0);
    @InjectMsg(title=R.id.memberdetail_cardbb)
    public BigDecimal balanceOfBonus = new BigDecimal(0);
    @InjectMsg(title=R.id.memberdetail_balanceofvouchers)
    public BigDecimal balanceOfVouchers = new BigDecimal(0);
    @InjectMsg(title=R.id.memberdetail_totalcomsumetime)
    public long totalConsumedTimes;
    @InjectMsg(title=R.id.memberdetail_totalchargetime)
    public long totalRechargedTimes;
    @InjectMsg(title=R.id.memberdetail_totalchargemoney)
    public BigDecimal totalCash =  new BigDecimal(0);// 累计充值
    @InjectMsg(title=R.id.memberdetail_totalgift)
    public BigDecimal totalBonus =  new BigDecimal(0);// 累计赠送
    @InjectMsg(title=R.id.memberdetail_owed)
    public BigDecimal owedAmount = new BigDecimal(0);// 欠款
    @InjectMsg(title=R.id.memberdetail_cardfee)
    public BigDecimal cardFee = new BigDecimal(0);// 办卡费
    /**
     * Not annotated. Nothing in this class checks that these two parts add up to cardFee.
     */
    public BigDecimal paymentOfCashForCardFee = new BigDecimal(0);// 办卡费现金
    public BigDecimal paymentOfBankForCardFee = new BigDecimal(0);// 办卡费刷卡额
    @InjectMsg(title=R.id.memberdetail_cardpoint)
    public long balanceOfPoints;
    @InjectMsg(title=R.id.memberdetail_totalpoints)
    public long totalPoints;
    @InjectMsg(title=R.id.memberdetail_cardstatus)
    public int status;
    @InjectMsg(title=R.id.memberdetail_cardexpire)
    public String expireDate;
    @InjectMsg(title=R.id.memberdetail_cardlastcomsume)
    public String lastConsumeDate;
    
    /**
     * Both start false and are not annotated, so they are set by other code rather than shown.
     */
    public boolean consumable = false;
    public boolean rechargable = false;
	
	/**
	 * Prints every field except password and communityPassword, in declaration order.
	 */
	@Override
	public String toString() {
		return "Member [levelId=" + levelId + ", levelName=" + levelName
				+ ", cardNumber=" + cardNumber + ", shopName=" + shopName
				+ ", creatorName=" + creatorName + ", createDate=" + createDate
				+ ", id=" + id + ", name=" + name
				+ ", address=" + address + ", alias=" + alias + ", sex=" + sex
				+ ", birthType=" + birthType + ", birthDay=" + birthDay
				+ ", headerImageAttachId=" + headerImageAttachId
				+ ", mobilePhone=" + mobilePhone + ", initialCash="
				+ initialCash + ", initialBonus=" + initialBonus
				+ ", initialOwedAmount=" + initialOwedAmount
				+ ", balanceOfCash=" + balanceOfCash + ", balanceOfBonus="
				+ balanceOfBonus + ", balanceOfVouchers=" + balanceOfVouchers
				+ ", totalConsumedTimes=" + totalConsumedTimes
				+ ", totalRechargedTimes=" + totalRechargedTimes
				+ ", totalCash=" + totalCash + ", totalBonus=" + totalBonus
				+ ", owedAmount=" + owedAmount + ", cardFee=" + cardFee
				+ ", paymentOfCashForCardFee=" + paymentOfCashForCardFee
				+ ", paymentOfBankForCardFee=" + paymentOfBankForCardFee
				+ ", balanceOfPoints=" + balanceOfPoints + ", totalPoints="
				+ totalPoints + ", status=" + status + ", expireDate="
				+ expireDate + ", lastConsumeDate=" + lastConsumeDate
				+ ", consumable=" + consumable + ", rechargable=" + rechargable
				+ "]";
	}
    
    
}
