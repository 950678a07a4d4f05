/*
 * Posts one recharge request to the server in the background and reports the outcome on the screen
 * that started it. A constructor stores the request values and one of three fragments.
 * onPreExecute shows a blocking progress dialog, and doInBackground builds the JSON body and reads
 * code, message, balance and error code from the reply. onPostExecute then closes the dialog; on
 * success it saves the new balance and calls that fragment's OnRechargeDone, and a reply that
 * could not be read shows a server-unreachable message.
 */
package com.talbevel.rechargeonclick.recharge;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;

import com.talbevel.rechargeonclick.R;
import com.talbevel.rechargeonclick.errorhandler.ErrorHandler;
import com.talbevel.rechargeonclick.errorhandler.OneButtonListener;
import com.talbevel.rechargeonclick.util.JSONParser;
import com.talbevel.rechargeonclick.util.User;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class RechargeTask extends AsyncTask<Void, Void, Void> {
	Context context;
	Dialog dialog;
	JSONObject jObj;

	/**
	 * Starts at -1, so a reply without "code", or one that never arrives, cannot pass the code ==
	 * 1 check in onPostExecute.
	 */
	int code = -1;
	String errorMessage, errorCode, postAmount;
	String strAccountNo, strCustomerName, strOperatorName, strAmount, strEmailId, strOperatorCircle, strUserId, strUserLevel,strType;
	DthFragment dthFragment;
	MobileFragment mobileFragment;
	PostPaidFragment postpaidFragment;

	/**
	 * The three constructors differ only in which fragment field they fill, and the other two stay
	 * null. That one non-null field decides which screen is told of a successful recharge.
	 */
	public RechargeTask(Context context, PostPaidFragment postpaidFrag,String strUserId,String strUserLevel, String strOperatorName, String strOperatorCircle, String strAccountNo, String strAmount,String strCustomerName, String strEmailId,String operatorType) {
		this.context = context;
		postpaidFragment=postpaidFrag;
		this.strUserId=strUserId;
		this.strUserLevel=strUserLevel;
		this.strType=operatorType;
		this.strOperatorCircle = strOperatorCircle;
		this.strOperatorName = strOperatorName;
		this.strAccountNo = strAccountNo;
		this.strAmount = strAmount;
		this.strCustomerName = strCustomerName;
		this.strEmailId = strEmailId;
	}
	public RechargeTask(Context context, MobileFragment mobileFrag,String strUserId,String strUserLevel, String strOperatorName, String strOperatorCircle, String strAccountNo, String strAmount,String strCustomerName, String strEmailId,String operatorType) {
		this.context = context;
		mobileFragment=mobileFrag;
		this.strUserId=strUserId;
		this.strUserLevel=strUserLevel;
		this.strType=operatorType;
		this.strOperatorCircle = strOperatorCircle;
		this.strOperatorName = strOperatorName;
		this.strAccountNo = strAccountNo;
		this.strAmount = strAmount;
		this.strCustomerName = strCustomerName;
		this.strEmailId = strEmailId;
	}
	public RechargeTask(Context context, DthFragment dthFrag,String strUserId,String strUserLevel, String strOperatorName, String strOperatorCircle, String strAccountNo, String strAmount,String strCustomerName, String strEmailId,String operatorType) {
		this.context = context;
		dthFragment=dthFrag;
		this.strUserId=strUserId;
		this.strUserLevel=strUserLevel;
		this.strType=operatorType;
		this.strOperatorCircle = strOperatorCircle;
		this.strOperatorName = strOperatorName;
		this.strAccountNo = strAccountNo;
		this.strAmount = strAmount;
		this.strCustomerName = strCustomerName;
		this.strEmailId = strEmailId;
	}
	/**
	 * The dialog is not cancelable, so the user cannot back out or resubmit while the request
	 * runs. onPostExecute is the only place that dismisses it.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.progress_bar);
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected Void doInBackground(Void... arg) {
		JSONParser jsonParser = new JSONParser(context);
		JSONStringer stringer;
		try {
			// Every value, amount included, is sent as a string under the keys the recharge
			// endpoint reads.
			stringer = new JSONStringer().object().key("user_id").value(strUserId).key("user_level").value(strUserLevel).key("operator_name").value(strOperatorName).key("op_circle")
					.value(strOperatorCircle).key("op_account_no").value(strAccountNo).key("amount").value(strAmount).key("customer_name").value(strCustomerName).key("email_id")
					.value(strEmailId).key("type").value(strType).endObject();

			// The address is the base api string with the recharge path appended.
			String json = jsonParser.postRequestToServer(context.getString(R.string.api) + context.getString(R.string.api_recharge), stringer);
			// jObj is set before any field is read. A reply that parses but lacks a field
			// therefore still counts as reached in onPostExecute, and the fields after the missing
			// one keep their previous values.
			jObj = new JSONObject(json);
			code = jObj.getInt("code");
			JSONObject dataObj = jObj.getJSONObject("data");
			errorMessage = dataObj.getString("Error_Message");
			postAmount = dataObj.getString("final_balance_of_user");
			errorCode=dataObj.getString("Error_code");

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return null;
	}
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// The progress dialog is closed before any outcome is shown, whichever branch follows.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		if (jObj != null) {
			if (code == 1) {
				// Error code "0" is the success case. Only then is final_balance_of_user saved as
				// the user's credit and the originating screen notified.
				if(errorCode.equals("0")){
					User.SaveUserCredit(context, postAmount);
					// Each constructor fills one fragment field, so at most one OnRechargeDone
					// runs.
					if (mobileFragment != null) {
						mobileFragment.OnRechargeDone();
					} else if (postpaidFragment != null) {
						postpaidFragment.OnRechargeDone();
					} else if (dthFragment != null) {
						dthFragment.OnRechargeDone();
					}
					
				}
				// When code is 1, the server's message is shown whether or not the recharge
				// succeeded. Any other code shows nothing at all.
				ErrorHandler.showOneButtonErrorModel(context, "Message", errorMessage, new OneButtonListener() {

					@Override
					public void button1_Click() {
					}
				});
			}

		} else {
			// Reached only when jObj was never set, meaning the reply was not parsed as a JSON
			// object.
			ErrorHandler.showOneButtonErrorModel(context, "Error!!!", "Server is not reachable, try after some time!", new OneButtonListener() {

				@Override
				public void button1_Click() {
				}
			});
		}
	}
}
