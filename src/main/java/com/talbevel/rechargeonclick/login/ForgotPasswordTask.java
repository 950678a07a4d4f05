/*
 * Sends a password-reset request for an email and user name pair off the UI thread and reports the
 * outcome in a one-button dialog. onPreExecute shows a blocking progress dialog, doInBackground
 * posts the request and stores the response code in a field, and onPostExecute dismisses the
 * progress dialog and picks a message from that field. The context passed in is used on both
 * threads, for the dialogs, the string resources and the parser, so it must be one that can host a
 * dialog.
 */
package com.talbevel.rechargeonclick.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbevel.rechargeonclick.R;
import com.talbevel.rechargeonclick.errorhandler.ErrorHandler;
import com.talbevel.rechargeonclick.errorhandler.OneButtonListener;
import com.talbevel.rechargeonclick.util.JSONParser;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ForgotPasswordTask extends AsyncTask<Void, Void, Void> {
	Context context;
	String emailId,userName;
	ProgressDialog dialog;
	/**
	 * code is written in doInBackground and read in onPostExecute; AsyncTask runs these one after
	 * the other, so the field needs no locking.
	 */
	String code,message;
	public ForgotPasswordTask(Context context, String emailId, String user_name) {
		this.context = context;
		this.emailId = emailId;
		this.userName = user_name;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Not cancelable, so the user cannot back out while the request is in flight;
		// onPostExecute is the only place it is dismissed.
		dialog = new ProgressDialog(context);
		dialog.setCancelable(false);
		dialog.setMessage("Please Wait...");
		dialog.setIndeterminate(true);
		dialog.show();
	}

	@Override
	protected Void doInBackground(Void... params) {
		JSONParser jsonParser = new JSONParser(context);
		JSONStringer jsonStringer;
		try {
			// The request body is a single JSON object with user_email and user_name keys.
			jsonStringer = new JSONStringer().object()
					.key("user_email").value(emailId).key("user_name").value(userName).endObject();
			
			// The endpoint URL is the base api string resource followed by the forgot-password
			// path resource.
			String json = jsonParser.postRequestToServer(context.getString(R.string.api)+context.getString(R.string.api_forgot_pass), jsonStringer);
			JSONObject jObj = new JSONObject(json);
			// Only the string "1" counts as success; any other value shows the generic error. If
			// there is no response or it does not parse, code stays null and the server is said to
			// be unreachable.
			code = jObj.getString("code");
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
		if(dialog.isShowing())
			dialog.dismiss();
		// A parsed code of "1" shows the success message, any other code the generic error, and a
		// null code the unreachable message.
		if(code!=null){
			if(code.equalsIgnoreCase("1"))
				ErrorHandler.showOneButtonErrorModel(context, "Message","Password sent to your Email Id.",new OneButtonListener() {
					@Override
					public void button1_Click() {
						
					}
				});
			else 
				ErrorHandler.showOneButtonErrorModel(context, "Error!!!","Something went wrong.\nPlease try after some time.",new OneButtonListener() {
					@Override
					public void button1_Click() {
						
					}
				});
		} else
			ErrorHandler.showOneButtonErrorModel(context, "Error!!!", "Server is not reachable, try after some time!", null);
	}
	
}
