/*
 * Holds one payment-history row: serial number, payment id, user, type, amount and date.
 */
package com.mobile.rechblast.mparecharge;

public class ModelPaymentHistory {
	/**
	 * The serial number is the only int field. Amount and date are kept as the strings given, so
	 * any number or date formatting happens where they are set or shown.
	 */
	private int SrNO;
	private String PaymentId;
	private String User;
	private String Type;
	private String Amount;
	private String PaymentDate;

	public int getSrNO() {
		return SrNO;
	}

	public void setSrNO(int srNO) {
		this.SrNO = srNO;
	}

	public String getPaymentId() {
		return PaymentId;
	}

	public void setPaymentId(String paymentId) {
		this.PaymentId = paymentId;
	}

	public String getUser() {
		return User;
	}

	public void setUser(String user) {
		this.User = user;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		this.Type = type;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		this.Amount = amount;
	}

	public String getPaymentDate() {
		return PaymentDate;
	}

	public void setPaymentDate(String paymentDate) {
		this.PaymentDate = paymentDate;
	}
}
