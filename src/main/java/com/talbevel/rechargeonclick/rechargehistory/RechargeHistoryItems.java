/*
 * Holds one recharge history row as read from the server, with every value kept as a string. The
 * loader puts "NA" wherever the reply had no value. Fields are public and are also exposed through
 * getters; nothing is converted or checked.
 */
package com.talbevel.rechargeonclick.rechargehistory;

public class RechargeHistoryItems {

	public String userName, operatorName, type, accountNo, amount, commission,balance,refNo,traNo,code,message,rechargeDate;
	/**
	 * refNo comes before traNo here, the reverse of the field list, so callers must pass them in
	 * this order.
	 */
	public RechargeHistoryItems(String username, String operatorname, String type, String accountNo, String amount, String commission, String balance, String refNo, String traNo, String code, String message, String rechargeDate) {
		super();
		this.userName = username;
		this.operatorName = operatorname;
		this.type = type;
		this.accountNo = accountNo;
		this.amount = amount;
		this.commission = commission;
		this.balance = balance;
		this.refNo = refNo;
		this.traNo = traNo;
		this.code = code;
		this.message = message;
		this.rechargeDate = rechargeDate;
	}

	public String getaccountNo(){
		return accountNo;
	}
	
	public String getuserName(){
		return userName;
	}
	
	public String getamount(){
		return amount;
	}
	
	public String getoperatorName(){
		return operatorName;
	}
	
	public String gettype(){
		return type;
	}
	
	public String getcommission(){
		return commission;
	}
	
	public String getbalance(){
		return balance;
	}
	
	public String getrefNo(){
		return refNo;
	}
	
	public String gettraNo(){
		return traNo;
	}
	
	public String getcode(){
		return code;
	}
	
	public String getmessage(){
		return message;
	}
	
	public String getrechargeDate(){
		return rechargeDate;
	}
}
