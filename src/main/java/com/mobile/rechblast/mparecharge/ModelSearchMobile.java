package com.mobile.rechblast.mparecharge;

// A row of the search: a recharge, as the recharge history holds it, under the names the search screen uses
public class ModelSearchMobile extends ModelRechargeHistory {

	public String getRechargeId() {
		return getRechargeID();
	}

	public void setRechargeId(String rechargeId) {
		setRechargeID(rechargeId);
	}

	public String getRecharge_Date() {
		return getRechargeDate();
	}

	public void setRecharge_Date(String recharge_Date) {
		setRechargeDate(recharge_Date);
	}
}
