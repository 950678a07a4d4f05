/*
 * Runs from the splash screen to load the signed-in user's services and balance, then routes to
 * the main screen or to an error. doInBackground posts user_id and user_level, and on code 1
 * copies the balance and each service entry into fields. onPostExecute then stores the services in
 * the local table and the balance, starts MainActivity and closes the splash screen. A parsed
 * failure code shows the server message before LogIn, and a response that does not parse shows an
 * unreachable-server dialog.
 */
package com.talbevel.rechargeonclick;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.talbevel.rechargeonclick.errorhandler.ErrorHandler;
import com.talbevel.rechargeonclick.errorhandler.OneButtonListener;
import com.talbevel.rechargeonclick.login.LogIn;
import com.talbevel.rechargeonclick.util.DbServiceName;
import com.talbevel.rechargeonclick.util.JSONParser;
import com.talbevel.rechargeonclick.util.User;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class GetUserDetails extends AsyncTask<Void, Void, Void> {

	/**
	 * Starts at -1 so a response that fails before the code is read never counts as success.
	 */
	int code = -1;
	String message;
	String strUserId;
	String strUserLevel;
	String strCredit;
	SplashScreen splashScreen;
	Dialog dialog;
	String strServiceType;
	String strOperatorCircle;
	String strOperatorName;

	/**
	 * Filled in doInBackground and read in onPostExecute; each map holds service_type,
	 * operator_circle and operator_name.
	 */
	ArrayList<HashMap<String, String>> serviceList;
	JSONObject jObj;

	public GetUserDetails(SplashScreen splashScreen, String strUserId,
			String strUserLevel) {
		this.strUserId = strUserId;
		this.strUserLevel = strUserLevel;
		this.splashScreen = splashScreen;
		serviceList = new ArrayList<HashMap<String, String>>();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {

		JSONParser jsonParser = new JSONParser(splashScreen);
		try {
			JSONStringer jsonStringer = new JSONStringer()
					.object()
					.key("user_id").value(strUserId)
					.key("user_level").value(strUserLevel).endObject();

			String jsonstring = jsonParser.postRequestToServer(splashScreen
					.getString(R.string.api)
					+ splashScreen.getString(R.string.api_getservice),
					jsonStringer);


			// jObj stays set only when the whole response parses; onPostExecute treats null as
			// server unreachable.
			jObj = new JSONObject(jsonstring);

			code = jObj.getInt("code");
			message = jObj.getString("message");

			if (code == 1) {
				strCredit = jObj.getString("user_balance");

				JSONArray data = jObj.getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					JSONObject dataObj = data.getJSONObject(i);

					HashMap<String, String> tempList = new HashMap<String, String>();

					// Missing keys become empty strings, so every stored map has all three keys;
					// for example an entry with only service_type gives an empty circle and name.
					strServiceType = dataObj.has("service_type") ? dataObj
							.getString("service_type") : "";
					strOperatorCircle = dataObj.has("operator_circle") ? dataObj
							.getString("operator_circle") : "";
					strOperatorName = dataObj.has("operator_name") ? dataObj
							.getString("operator_name") : "";

					tempList.put("service_type", strServiceType);
					tempList.put("operator_circle", strOperatorCircle);
					tempList.put("operator_name", strOperatorName);

					serviceList.add(tempList);
				}
			}
		} catch (JSONException e) {
			jObj = null;
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		if (jObj != null) {
			// A parsed response with a code other than 1 shows the server's message, then LogIn.
			if (code == 1) {

				DbServiceName dbAdapter = new DbServiceName(splashScreen);
				dbAdapter.open();
				// Resetting before adding replaces the previous service list instead of appending
				// to it.
				dbAdapter.resetTable("service");
				dbAdapter.addServiceType(serviceList);
				dbAdapter.close();

				// user_balance
				User.SaveUserCredit(splashScreen, strCredit);
				
				Intent mainActivity = new Intent(splashScreen,
						MainActivity.class);
				splashScreen.startActivity(mainActivity);
				// Finishing the splash screen removes it from the back stack, so back from
				// MainActivity does not return here.
				splashScreen.finish();
			} else {
				ErrorHandler.showOneButtonErrorModel(splashScreen, "Error!!!", message,
						new OneButtonListener() {

							@Override
							public void button1_Click() {
								splashScreen.startActivity(new Intent(splashScreen, LogIn.class));
								splashScreen.finish();
							}
						});
			}
		} else {
			ErrorHandler.showOneButtonErrorModel(splashScreen, "Error!!!",
					"Server is not reachable, try after some time!",
					new OneButtonListener() {

						@Override
						public void button1_Click() {
							// This path only closes the splash screen and opens no other screen.
							splashScreen.finish();
						}
					});
		}

	}

}
