/*
 * Mutable record for one bill. It holds the customer and plan names, the bill period, individual
 * charges, adjustments, discount, payments, balance, status and due dates, mostly as strings, plus
 * a standard-bill flag. The 24-argument constructor sets every field, and each getter and setter
 * pair reads or replaces one field. No amount is computed or checked here: the net payable amount,
 * balance and charges are stored exactly as passed in, so any arithmetic on them happens outside
 * this class.
 */
package com.fensalio.tcs.list;

public class MyBillList {
	private String name="";
	private String billPlan="";
	private String billPeriodDid="";
	private String billPeriod="";
	private String billName="";
	private String previousBal="";
	private String actualAmount="";
	private String boxCount="";
	private String voicechargs="";
	private String adjustment="";
	private String serviceCharge="";
	private String smsChargs="";
	private String reactivation="";
	private String othercharges="";
	private String netPaybleAmount="";
	private String paymentrecieved="";
	private String discount="";
	/**
	 * fromDate has no "" default, unlike its neighbours, but the constructor always assigns it, so
	 * this only matters if that changes.
	 */
	private String fromDate;
	private String billNo="";
	private String balance="";
	/**
	 * This is the only non-string field; it marks whether the bill is a standard one.
	 */
	private boolean standradbill;
	private String status="";
	private String dueDate="";
	private String afterdate="";
	

	/**
	 * The parameters are positional and almost all strings, so a swapped argument compiles
	 * silently. After mDiscount the order runs from date, bill number, balance, the boolean
	 * standard flag, status, due date, then the after-due date.
	 */
	public MyBillList(String mName, String mBillPlan, String mBillPeriodeDId,
			String mBillPeriod, String mBillName, String mPreviousBal,
			String mActualAmount, String mBoxCount, String mVoiceCharges,
			String mAdjustment, String mServiceCharge, String mSmsChagrs,
			String mReactivation, String mOtherCharges,
			String mNetPayableAmount, String mPaymentRecievied,
			String mDiscount, String mFromDate, String mBillNo,String mBalance,
			boolean mStdrad, String mStatus,String duedate, String afterduedate) {
		
		this.name = mName;
		this.billPlan = mBillPlan;
		// The bill period id and the bill period are separate fields, filled from the third and
		// fourth arguments.
		this.billPeriodDid = mBillPeriodeDId;
		this.billPeriod = mBillPeriod;
		this.billName = mBillName;
		this.previousBal = mPreviousBal;
		this.actualAmount = mActualAmount;
		this.boxCount = mBoxCount;
		this.voicechargs = mVoiceCharges;
		this.adjustment = mAdjustment;
		this.serviceCharge = mServiceCharge;
		this.smsChargs = mSmsChagrs;
		this.reactivation = mReactivation;
		this.othercharges = mOtherCharges;
		// The net payable amount is taken as given and is not derived from the charges, discount
		// or payments.
		this.netPaybleAmount = mNetPayableAmount;
		this.paymentrecieved = mPaymentRecievied;
		this.discount = mDiscount;
		this.fromDate = mFromDate;
		this.billNo = mBillNo;
		this.balance = mBalance;
		// The boolean sits between balance and status in the argument list.
		this.standradbill = mStdrad;
		this.status = mStatus;
		// The last two arguments fill dueDate and afterdate, in that order.
		this.dueDate = duedate;
		this.afterdate = afterduedate;
		
	}
	public String getDueDate() {
		return dueDate;
	}
	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}
	/**
	 * Returns the value passed as the constructor's final argument, afterduedate.
	 */
	public String getAfterdate() {
		return afterdate;
	}
	public void setAfterdate(String afterdate) {
		this.afterdate = afterdate;
	}
	/**
	 * The getter follows the boolean "is" naming and keeps the field's spelling.
	 */
	public boolean isStandradbill() {
		return standradbill;
	}
	public void setStandradbill(boolean standradbill) {
		this.standradbill = standradbill;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getBillPlan() {
		return billPlan;
	}
	public void setBillPlan(String billPlan) {
		this.billPlan = billPlan;
	}
	public String getBillPeriodDid() {
		return billPeriodDid;
	}
	public void setBillPeriodDid(String billPeriodDid) {
		this.billPeriodDid = billPeriodDid;
	}
	public String getBillPeriod() {
		return billPeriod;
	}
	public void setBillPeriod(String billPeriod) {
		this.billPeriod = billPeriod;
	}
	public String getBillName() {
		return billName;
	}
	public void setBillName(String billName) {
		this.billName = billName;
	}
	public String getPreviousBal() {
		return previousBal;
	}
	public void setPreviousBal(String previousBal) {
		this.previousBal = previousBal;
	}
	public String getActualAmount() {
		return actualAmount;
	}
	public void setActualAmount(String actualAmount) {
		this.actualAmount = actualAmount;
	}
	public String getBoxCount() {
		return boxCount;
	}
	public void setBoxCount(String boxCount) {
		this.boxCount = boxCount;
	}
	public String getVoicechargs() {
		return voicechargs;
	}
	public void setVoicechargs(String voicechargs) {
		this.voicechargs = voicechargs;
	}
	public String getAdjustment() {
		return adjustment;
	}
	public void setAdjustment(String adjustment) {
		this.adjustment = adjustment;
	}
	public String getServiceCharge() {
		return serviceCharge;
	}
	public void setServiceCharge(String serviceCharge) {
		this.serviceCharge = serviceCharge;
	}
	public String getSmsChargs() {
		return smsChargs;
	}
	public void setSmsChargs(String smsChargs) {
		this.smsChargs = smsChargs;
	}
	public String getReactivation() {
		return reactivation;
	}
	public void setReactivation(String reactivation) {
		this.reactivation = reactivation;
	}
	public String getOthercharges() {
		return othercharges;
	}
	public void setOthercharges(String othercharges) {
		this.othercharges = othercharges;
	}
	/**
	 * All amount getters return the raw strings given at construction or by a setter, which may be
	 * "" or null.
	 */
	public String getNetPaybleAmount() {
		return netPaybleAmount;
	}
	public void setNetPaybleAmount(String netPaybleAmount) {
		this.netPaybleAmount = netPaybleAmount;
	}
	public String getPaymentrecieved() {
		return paymentrecieved;
	}
	public void setPaymentrecieved(String paymentrecieved) {
		this.paymentrecieved = paymentrecieved;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getFromDate() {
		return fromDate;
	}
	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}
	public String getBillNo() {
		return billNo;
	}
	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
}
