/*
 * Holds the display strings for one complaint row, plus a Visible flag that records whether the
 * row's extra details are expanded. ComplaintDetails creates these objects and ComplainListAdapter
 * reads them through the getters.
 */
package com.talbevel.rechargeonclick;

public class ComplaintHistoryItem {
	public String AcoountNo;
	public String amount;
	public String Complaintdate;
	public String Status;
	public String Operatorname;
	public String Circle;
	public String ReferenceNo;

	public boolean Visible;

	public ComplaintHistoryItem(String AcoountNo, String amount, String Complaintdate, String status,
			String operator, String circle, String refNo, boolean visible) {
		this.AcoountNo = AcoountNo;
		this.amount = amount;
		this.Complaintdate = Complaintdate;
		this.Status = status;
		this.Operatorname = operator;
		this.Circle = circle;
		this.Visible = visible;
		this.ReferenceNo = refNo;
	}

	/**
	 * Assigns the flag and returns the value just set.
	 */
	public boolean SetIsVisible(boolean visible) {
		return Visible = visible;

	}

	public boolean IsVisible() {
		return Visible;
	}

	public String getaccount() {
		return AcoountNo;
	}

	public String getamount() {
		return amount;
	}

	public String getcomplaintdate() {
		return Complaintdate;
	}

	public String getstatus() {
		return Status;
	}
	public String getoperatorname() {
		return Operatorname;
	}
	public String getcircle() {
		return Circle;
	}
	public String getreferenceno() {
		return ReferenceNo;
	}
	
}
