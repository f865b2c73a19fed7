package com.mobile.rechblast.mparecharge;

public class ModelSearchMobile {
	private int SrNo;
	private String RechargeId;
	private String Company;
	private String Amount;
	private String Recharge_Date;
	private String Status;
	private String Number;

	public int getSrNo() {
		return SrNo;
	}

	public void setSrNo(int srNo) {
		this.SrNo = srNo;
	}

	public String getRechargeId() {
		return RechargeId;
	}

	public void setRechargeId(String rechargeId) {
		this.RechargeId = rechargeId;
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

	public String getRecharge_Date() {
		return Recharge_Date;
	}

	public void setRecharge_Date(String recharge_Date) {
		this.Recharge_Date = recharge_Date;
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
