/*
 * Holds the preference key names, the request templates for each server call, and static state
 * that the whole process shares. Each call has a base URL ending in '?' and a separate parameter
 * string with no '?'. The parameter values are angle-bracket placeholders such as <mobile_number>,
 * <message> and <amt>, so the two parts join end to end. The static fields below can be written
 * from any class, and the fragments here store their page number in pagepos.
 */
package com.mobile.rechblast.mparecharge;

public class Apputils {
	public static final String REMEMBERME_PREFERENCE="rememberme";
	public static final String PASSWORD_PREFERENCE="password";
	public static final String USERID_PREFERENCE="userid";
	/**
	 * The news text is stored under this key. Both fragments in this document read it with an
	 * empty default and render it as HTML.
	 */
	public static final String NewMsg_PREFERENCE="newsmsg";
	public static final String UB_PREFERENCE="ub_balance";
	public static final String UN_PREFERENCE="un_name";
	public static final String UT_PREFERENCE="ut_type";
	
	/**
	 * All six recharge templates use MobRecharge.aspx and differ only in rechargeType and dob.
	 * Each fixes circlecode at 12, and each sets dob to the literal na except insurance, which has
	 * a <dob> placeholder.
	 */
	public static final String ELECTRICITY_RECHARGE_REQUEST_URL="http://topup.example/mobile/MobRecharge.aspx?";
	public static final String ELECTRICITY_RECHARGE_REQUEST_URL_PARAMETERS="UserName=<mobile_number>&Password=<message>&circlecode=12&operatorcode=<code>&number=<recharge_number>&amount=<amt>&rechargeType=Electricity&dob=na";
	
	public static final String GAS_RECHARGE_REQUEST_URL="http://topup.example/mobile/MobRecharge.aspx?";
	public static final String GAS_RECHARGE_REQUEST_URL_PARAMETERS="UserName=<mobile_number>&Password=<message>&circlecode=12&operatorcode=<code>&number=<recharge_number>&amount=<amt>&rechargeType=Gas&dob=na";
	
	public static final String INSURANCE_RECHARGE_REQUEST_URL="http://topup.example/mobile/MobRecharge.aspx?";
	public static final String INSURANCE_RECHARGE_REQUEST_URL_PARAMETERS="UserName=<mobile_number>&Password=<message>&circlecode=12&operatorcode=<code>&number=<recharge_number>&amount=<amt>&rechargeType=Insurance&dob=<dob>";
	
	public static final String DATACARD_RECHARGE_REQUEST_URL="http://topup.example/mobile/MobRecharge.aspx?";
	/**
	 * The space in the type is already percent-encoded as %20, inside the template itself.
	 */
	public static final String DATACARD_RECHARGE_REQUEST_URL_PARAMETERS="UserName=<mobile_number>&Password=<message>&circlecode=12&operatorcode=<code>&number=<recharge_number>&amount=<amt>&rechargeType=Data%20Card&dob=na";
	
	/**
	 * This call goes to Authenticaton.aspx. It is the only template that sends android=1, and it
	 * has no operator, number or amount.
	 */
	public static final String RECHARGE_REQUEST_URL="http://topup.example/mobile/Authenticaton.aspx?";
	public static final String RECHARGE_REQUEST_URL_PARAMETERS="UserName=<mobile_number>&android=1&Password=<message>";
	
	public static final String MOBILE_RECHARGE_REQUEST_URL="http://topup.example/mobile/MobRecharge.aspx?";
	public static final String MOBILE_RECHARGE_REQUEST_URL_PARAMETERS="UserName=<mobile_number>&Password=<message>&circlecode=12&operatorcode=<code>&number=<recharge_number>&amount=<amt>&rechargeType=Mobile&dob=na";
	
	public static final String DTH_RECHARGE_REQUEST_URL="http://topup.example/mobile/MobRecharge.aspx?";
	public static final String DTH_RECHARGE_REQUEST_URL_PARAMETERS="UserName=<mobile_number>&Password=<message>&circlecode=12&operatorcode=<code>&number=<recharge_number>&amount=<amt>&rechargeType=DTH&dob=na";
	
	public static final String POSTPAID_RECHARGE_REQUEST_URL="http://topup.example/mobile/MobRecharge.aspx?";
	public static final String POSTPAID_RECHARGE_REQUEST_URL_PARAMETERS="UserName=<mobile_number>&Password=<message>&circlecode=12&operatorcode=<code>&number=<recharge_number>&amount=<amt>&rechargeType=Postpaid&dob=na";
	
	public static final String CREDIT_TRANSFER_REQUEST_URL="http://topup.example/mobile/CreditTransfer.aspx?";
	/**
	 * TransType is fixed to C, and the receiving user reuses the <recharge_number> placeholder
	 * name.
	 */
	public static final String CREDIT_TRANSFER_REQUEST_URL_PARAMETERS="UserName=<mobile_number>&Password=<message>&TransType=C&Amount=<amt>&CreditUser=<recharge_number>";

	public static final String CHECK_BALANCE_URL="http://topup.example/mobile/Balance.aspx?";
	public static final String CHECK_BALANCE_URL_PARAMETERS="UserName=<mobile_number>&Password=<message>";
	
	
	public static final String RECHARGE_HISTORY_REQUEST_URL="http://topup.example/mobile/MobReport.aspx?";
	public static final String RECHARGE_HISTORY_REQUEST_URL_PARAMETERS="UserName=<mobile_number>&Password=<message>";
	
	public static final String PAYMENT_HISTORY_REQUEST_URL="http://topup.example/mobile/PayReport.aspx?";
	public static final String PAYMENT_HISTORY_REQUEST_URL_PARAMETERS="UserName=<mobile_number>&Password=<message>";
	
	public static final String CHANGE_PASSWORD_REQUEST_URL="http://topup.example/mobile/ChangePwd.aspx?";
	public static final String CHANGE_PASSWORD_REQUEST_URL_PARAMETERS="UserName=<mobile_number>&Password=<message>&OldPassword=<old_password>&NewPassword=<new_password>";
	
	public static final String DISPUTE_REQUEST_URL="http://topup.example/mobile/Dispute.aspx?";
	/**
	 * Raising a dispute and checking its status share Dispute.aspx. They differ only in TransType:
	 * RD here, CD in the status template.
	 */
	public static final String DISPUTE_REQUEST_URL_PARAMETERS="UserName=<mobile_number>&Password=<message>&TransType=RD&RechargeId=<rid>";
	
	public static final String DISPUTE_STATUS_REQUEST_URL="http://topup.example/mobile/Dispute.aspx?";
	public static final String DISPUTE_STATUS_REQUEST_URL_PARAMETERS="UserName=<mobile_number>&Password=<message>&TransType=CD&RechargeId=<rid>";
	
	public static final String SEARCH_MOBILE_REQUEST_URL="http://topup.example/mobile/MobNoReport.aspx?";
	public static final String SEARCH_MOBILE_REQUEST_URL_PARAMETERS="UserName=<mobile_number>&Password=<message>&Number=<num>";
	
	/**
	 * Unlike the others, this holds the whole URL and its query in one string. Its placeholders
	 * have different names: <mobileno>, <pinnumber>, <startdt> and <enddt>.
	 */
	public static final String DAILY_REPORT_REQUEST_URL_PARAMETERS="http://topup.example/mobile/Statistics.aspx?UserName=<mobileno>&Password=<pinnumber>&from=<startdt>&to=<enddt>";  

	
	/**
	 * These statics are mutable, start empty and are not tied to any one screen.
	 */
	public static String RECHARGE_REQUEST_PIN="";
	public static String RECHARGE_REQUEST_MOBILENO="";
	/**
	 * onCreateView sets this to 7 in FragmentAbout and to 8 in FragmentBalancecode.
	 */
	public static int pagepos=0;
	public static final String NEWS_URL="http://topup.example/mobile/news.aspx";
	
	// Joins the non-empty entries with commas
	public static String arrayToString(String[] data) {
        // A null array throws NullPointerException at data.length. An empty array, or one with
        // only null or empty entries, gives an empty string. Example: {"A", null, "", "B"} gives
        // "A,B".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
                // Whether a comma is added depends on the index, not on whether anything was
                // appended yet. So when the first entry is empty, {"", "B"} gives ",B".
                if (i == 0) {
                        if (data[i] == null || data[i].equals("")) {
                                // don't add it
                        } else {
                                sb.append(data[i]);
                        }
                } else {
                        if (data[i] == null || data[i].equals("")) {
                                // don't add it
                        } else {
                                sb.append("," + data[i]);
                        }

                }
        }

        return sb.toString();
	}


}
