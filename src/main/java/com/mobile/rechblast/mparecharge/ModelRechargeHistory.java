/*
 * Holds one recharge-history row: serial number, recharge id, company, amount, date, status and
 * number, each with a getter and setter.
 */
package com.mobile.rechblast.mparecharge;

public class ModelRechargeHistory {
	/**
	 * The serial number is the only int field. Every other value, including amount and date, is
	 * stored and returned as the string given, with no parsing or checks.
	 */
	private int SrNo;
	private String RechargeID;
	private String Company;
	private String Amount;
	private String RechargeDate;
	private String Status;
	private String Number;

	public int getSrNo() {
		return SrNo;
	}

	public void setSrNo(int srNo) {
		this.SrNo = srNo;
	}

	public String getRechargeID() {
		return RechargeID;
	}

	public void setRechargeID(String rechargeID) {
		this.RechargeID = rechargeID;
	}

	public String getCompany() {
		return Company;
	}

	public void setCompany(String company) {
		this.Company = company;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		this.Amount = amount;
	}

	public String getRechargeDate() {
		return RechargeDate;
	}

	public void setRechargeDate(String rechargeDate) {
		this.RechargeDate = rechargeDate;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		this.Status = status;
	}

	public String getNumber() {
		return Number;
	}

	public void setNumber(String number) {
		this.Number = number;
	}
}
