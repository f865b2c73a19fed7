/*
 * Holds the data for one recharge report entry through a private field with a getter and setter
 * for each value. Numbers use boxed types, so any field never set reads back as null, not 0. No
 * check or conversion is done: each setter stores what it is given and each getter returns it.
 */
package com.mobile.rechblast.mparecharge;

public class ModelClassRechargeReport {

	private String ServiceName;
	private String MobileNo;
	/**
	 * Opening balance, amount, closing balance, surcharge and incentive are Doubles, while
	 * Commission and PSurcharge are stored as Strings, so callers must format or parse them
	 * separately.
	 */
	private Double OpeningBal;
	private Double Amount;
	private Double ClosingBal;
	private String Commission;
	private Double Surcharge;
	private String PSurcharge;
	private Double Incentive;
	private String RechargeType;
	/**
	 * The request date is kept as a String; no date parsing happens here.
	 */
	private String RequestDate;
	private Integer Id;
	private String TransactionId;
	private String ClientTxid;
	private String Source;
	private String Circle;
	/**
	 * Status is a boxed Integer, so code that reads it as an int must handle null first.
	 */
	private Integer Status;

	public String getServiceName() {
		return ServiceName;
	}

	public void setServiceName(String serviceName) {
		this.ServiceName = serviceName;
	}

	public String getMobileNo() {
		return MobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.MobileNo = mobileNo;
	}

	public Double getOpeningBal() {
		return OpeningBal;
	}

	public void setOpeningBal(Double openingBal) {
		this.OpeningBal = openingBal;
	}

	public Double getAmount() {
		return Amount;
	}

	public void setAmount(Double amount) {
		this.Amount = amount;
	}

	public Double getClosingBal() {
		return ClosingBal;
	}

	public void setClosingBal(Double closingBal) {
		this.ClosingBal = closingBal;
	}

	public String getCommission() {
		return Commission;
	}

	public void setCommission(String commission) {
		this.Commission = commission;
	}

	public Double getSurcharge() {
		return Surcharge;
	}

	public void setSurcharge(Double surcharge) {
		this.Surcharge = surcharge;
	}

	public String getPSurcharge() {
		return PSurcharge;
	}

	public void setPSurcharge(String pSurcharge) {
		this.PSurcharge = pSurcharge;
	}

	public Double getIncentive() {
		return Incentive;
	}

	public void setIncentive(Double incentive) {
		this.Incentive = incentive;
	}

	public String getRechargeType() {
		return RechargeType;
	}

	public void setRechargeType(String rechargeType) {
		this.RechargeType = rechargeType;
	}

	public String getRequestDate() {
		return RequestDate;
	}

	public void setRequestDate(String requestDate) {
		this.RequestDate = requestDate;
	}

	public Integer getId() {
		return Id;
	}

	public void setId(Integer id) {
		this.Id = id;
	}

	public String getTransactionId() {
		return TransactionId;
	}

	public void setTransactionId(String transactionId) {
		this.TransactionId = transactionId;
	}

	public String getClientTxid() {
		return ClientTxid;
	}

	public void setClientTxid(String clientTxid) {
		this.ClientTxid = clientTxid;
	}

	public String getSource() {
		return Source;
	}

	public void setSource(String source) {
		this.Source = source;
	}

	public String getCircle() {
		return Circle;
	}

	public void setCircle(String circle) {
		this.Circle = circle;
	}

	public Integer getStatus() {
		return Status;
	}

	public void setStatus(Integer status) {
		this.Status = status;
	}

}
