/*
 * Sends a credit request for a user and amount to the server in the background and reports the
 * outcome in a dialog. onPreExecute shows a progress dialog that cannot be cancelled.
 * doInBackground posts user_id, user_level and amount as JSON and stores the reply's error_code
 * and message in fields. onPostExecute runs on the UI thread, dismisses the progress dialog and
 * branches on those fields. On code "1" the requested amount is added to the locally stored credit
 * before the success message is shown.
 */
package com.talbevel.rechargeonclick.credithistory;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.talbevel.rechargeonclick.R;
import com.talbevel.rechargeonclick.errorhandler.ErrorHandler;
import com.talbevel.rechargeonclick.errorhandler.OneButtonListener;
import com.talbevel.rechargeonclick.util.JSONParser;
import com.talbevel.rechargeonclick.util.User;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class RequestCreditTask extends AsyncTask<Void, Void, Void> {
	Context context;
	int reqAmount;
	String strUserId;
	String strUserLevel;
	String code, message;
	ProgressDialog dialog;

	public RequestCreditTask(Context context, String strUserId,
			String strUserLevel, int reqAmount) {
		this.context = context;
		this.reqAmount = reqAmount;
		this.strUserId = strUserId;
		this.strUserLevel = strUserLevel;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new ProgressDialog(context);
		dialog.setCancelable(false);
		dialog.setMessage("Please Wait...");
		dialog.setIndeterminate(true);
		dialog.show();
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		JSONParser jsonParser = new JSONParser(context);
		try {
			// Builds a body such as {"user_id":"u1","user_level":"2","amount":500}, posted to the
			// api base string joined with the credit request path.
			JSONStringer jsonStringer = new JSONStringer().object()
					.key("user_id").value(strUserId).key("user_level")
					.value(strUserLevel).key("amount").value(reqAmount)
					.endObject();

			String json = jsonParser
					.postRequestToServer(context.getString(R.string.api)
							+ context.getString(R.string.api_req_credit),
							jsonStringer);
			JSONObject jObj = new JSONObject(json);
			// If error_code is present but message is missing, getString throws after code is set,
			// so code is kept and message stays null.
			code = jObj.getString("error_code");
			message = jObj.getString("message");
			Log.d("Json", json);
		} catch (JSONException e) {
			// After a parse failure, code stays null, and onPostExecute says the server is not
			// reachable.
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (dialog.isShowing())
			dialog.dismiss();
		// code is null when there was no response, or it could not be parsed or lacked
		// "error_code".
		if (code != null) {
			// Only "1", compared without case, counts as success; any other code shows the
			// server's own message.
			if (code.equalsIgnoreCase("1")) {
				String strCredit = User.getUserCredit(context);
				// The stored credit must parse as a float; for example, "250.0" plus a request of
				// 100 gives 350.0, saved back as "350.0".
				float credit = Float.valueOf(strCredit) + reqAmount;
				User.SaveUserCredit(context, String.valueOf(credit));
				ErrorHandler.showOneButtonErrorModel(context, "Message",
						"Your credit request is successfully done."
								+ "\nYour credit is : "
								+ context.getResources().getString(
										R.string.rupee_symbol)
								+ String.valueOf(credit),
						new OneButtonListener() {

							// Empty handler: the button only closes the dialog.
							@Override
							public void button1_Click() {

							}
						});
			} else {
				ErrorHandler.showOneButtonErrorModel(context, "Error!!!",
						message, new OneButtonListener() {

							@Override
							public void button1_Click() {

							}
						});
			}
		} else {
			// A null listener is accepted here because the button handler checks for it before
			// calling.
			ErrorHandler.showOneButtonErrorModel(context, "Error!!!", "Server is not reachable, try after some time!", null);
		}
	}
}
