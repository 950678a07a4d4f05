/*
 * Holds one credit-history row as text strings parsed from the server reply, with "NA" for any
 * field the reply lacked.
 */
package com.talbevel.rechargeonclick.credithistory;

public class CreditHistoryItems {
	
	public String remark;
	public String amount;
	public String date;

	public CreditHistoryItems(String remark, String amount, String date) {
		
		this.remark = remark;
		this.amount = amount;

		this.date=date;
	}

	public String getremark() {
		return remark;
	}

	public String getamount() {
		return amount;
	}

	public String getdate() {
		return date;
	}

}
