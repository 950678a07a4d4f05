/*
 * Submits a complaint for one reference number. A blocking progress dialog is shown, the user id
 * and reference number are posted as JSON on a background thread, and the reply's code and message
 * are kept for onPostExecute. There the dialog is dismissed and a one-button dialog reports one of
 * three outcomes: success with the stored credit, the server's message on any other code, or an
 * unreachable-server notice when no code was read.
 */
package com.talbevel.rechargeonclick;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.talbevel.rechargeonclick.errorhandler.ErrorHandler;
import com.talbevel.rechargeonclick.errorhandler.OneButtonListener;
import com.talbevel.rechargeonclick.util.JSONParser;
import com.talbevel.rechargeonclick.util.User;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ComplaintRechargTask extends AsyncTask<Void, Void, Void> {

	Context context;
	ProgressDialog dialog;
	String strUserId, strRefNo;
	String code, message;

	public ComplaintRechargTask(Context context, String strUserId, String strRefNo) {
		super();
		this.context = context;
		this.strRefNo = strRefNo;
		this.strUserId = strUserId;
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
	protected Void doInBackground(Void... params) {

		JSONParser jsonParser = new JSONParser(context);
		try {
			JSONStringer jsonStringer = new JSONStringer().object().key("user_id").value(strUserId).key("reference_no")
					.value(strRefNo).endObject();
			String json = jsonParser.postRequestToServer(
					context.getString(R.string.api) + context.getString(R.string.api_complaintreq), jsonStringer);
			JSONObject jObj = new JSONObject(json);
			// If the reply has a code but no message key, code is set and message stays null.
			code = jObj.getString("code");
			message = jObj.getString("message");
			Log.d("Json", json);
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

		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		if (code != null) {

			if (code.equalsIgnoreCase("1")) {

				// The credit comes from locally stored user data, not from this reply, and must
				// parse as a float; for example, "250" is shown as "250.0" after the rupee symbol.
				String strCredit = User.getUserCredit(context);
				float Credit = Float.valueOf(strCredit);
				ErrorHandler.showOneButtonErrorModel(context, "Message",
						"Your complaint is successfully submit." + "\n"
								+ "Your credit is : " + context.getResources().getString(R.string.rupee_symbol)
								+ String.valueOf(Credit),
						new OneButtonListener() {

							@Override
							public void button1_Click() {

							}
						});
			} else {
				ErrorHandler.showOneButtonErrorModel(context, "Error!!!", message, new OneButtonListener() {

					@Override
					public void button1_Click() {
					}
				});

			}

		} else {
			ErrorHandler.showOneButtonErrorModel(context, "Error!!!", "Server is not reachable, try after some time!", null);
		}

	}
}
