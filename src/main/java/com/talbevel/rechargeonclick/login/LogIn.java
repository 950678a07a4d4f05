/*
 * Login screen. It checks that both fields are filled, then runs an inner background task that
 * posts the credentials. On success it stores the returned account data and service list locally
 * and then opens the main screen. While a request is in flight, a rotating border image runs and
 * the login button is disabled; the task starts both in its constructor and undoes both in
 * onPostExecute. The task's fields are written in doInBackground and read only in onPostExecute. A
 * forgot-password link opens a small dialog that hands its two inputs to ForgotPasswordTask.
 */
package com.talbevel.rechargeonclick.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talbevel.rechargeonclick.MainActivity;
import com.talbevel.rechargeonclick.R;
import com.talbevel.rechargeonclick.errorhandler.ErrorHandler;
import com.talbevel.rechargeonclick.errorhandler.OneButtonListener;
import com.talbevel.rechargeonclick.util.AppConstant;
import com.talbevel.rechargeonclick.util.DbServiceName;
import com.talbevel.rechargeonclick.util.JSONParser;
import com.talbevel.rechargeonclick.util.User;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class LogIn extends Activity implements View.OnClickListener{
	EditText etUserName,etPass;
	Button btnLogin;	
	ImageView imgLogo,imgBorder;
	TextView txtPoweredBy,txtForgotPass;
	CheckBox rememberme;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// getActionBar exists only from API 11, which is why the hide is guarded and the NewApi
		// lint warning is suppressed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().hide();
		}
		etUserName = (EditText) findViewById(R.id.etEmail);
		etPass = (EditText) findViewById(R.id.etPassword);
		txtForgotPass= (TextView) findViewById(R.id.txtForgotPass);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		rememberme = (CheckBox) findViewById(R.id.checkBoxrememberme);
		imgLogo = (ImageView) findViewById(R.id.imglogoCenter);
		imgBorder = (ImageView) findViewById(R.id.imglogoBorder);
		
		btnLogin.setOnClickListener(this);
		txtForgotPass.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogin:
			String strEmail,strPass;
			strEmail = etUserName.getText().toString();
			strPass = etPass.getText().toString();
			// Empty fields give no feedback; the request is simply not sent. Input is not trimmed,
			// so a field holding only spaces still passes.
			if (strEmail.length()>0 && strPass.length()>0) {
				// The task's constructor, not onPreExecute, starts the animation and disables the
				// button; that works because the constructor runs here on the UI thread before
				// execute.
				new LogInTask(strEmail,strPass).execute();
				AppConstant.hide_keyboard_from(this, btnLogin);
			}
			break;
		case R.id.txtForgotPass:
			showForgotPasDialog();
			break;
		default:
			break;
		}
		
	}
	
	/**************************************************************************
	 ****************************  ASYNC TASK *********************************
	 **************************************************************************/
	private class LogInTask extends AsyncTask<Void, Void, Void>{
		String strEmail,strPass;
		/**
		 * Starts at -1 so that a task whose response never set it cannot match the success value
		 * 1.
		 */
		int code = -1;
		String message;
		/**
		 * Holds one map per service entry, with keys service_type, operator_circle and
		 * operator_name; on success this list replaces the stored service table.
		 */
		ArrayList<HashMap<String, String>> serviceList;
		JSONObject jObj;
		String user_level,user_id,merchant_id,user_balance;
		String strServiceType,strOperatorCircle,strOperatorName;
		public LogInTask(String strEmail,String strPass){
			this.strEmail = strEmail;
			this.strPass = strPass;
			StartOrStopAnimation(true);
			btnLogin.setEnabled(false);
			serviceList = new ArrayList<HashMap<String,String>>();
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			JSONParser jsonParser = new JSONParser(LogIn.this);
			JSONStringer jsonStringer;
			try {
				jsonStringer = new JSONStringer().object()
					     .key("user_name").value(strEmail).key("password").value(strPass).endObject();
				Log.d("Stringer", getString(R.string.api)+getString(R.string.api_login));
				String json = jsonParser.postRequestToServer(getString(R.string.api)+getString(R.string.api_login), jsonStringer);	
				// jObj stays set only once the whole response parses, and onPostExecute reads null
				// as "server not reachable".
				jObj = new JSONObject(json);
				
				code = jObj.getInt("code");
				message = jObj.getString("message");
				Log.d("json", json);
				// Account fields and the service list are read only when code is 1; for any other
				// code only message is kept, for the error dialog.
				if (code == 1) {
					user_level = jObj.getString("user_level");
					user_id = jObj.getString("user_id");
					merchant_id = jObj.getString("merchant_id");
					user_balance = jObj.getString("user_balance");
					
					JSONArray data = jObj.getJSONObject("Data").getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject dataObj = data.getJSONObject(i);
						HashMap<String,String> tempList = new HashMap<String,String>();
						
						// Missing keys become empty strings instead of failing the whole response.
						// For example, an entry holding only service_type DTH is stored with a
						// blank circle and a blank operator name.
						strServiceType = (dataObj.has("service_type")? dataObj.getString("service_type"):"");
						strOperatorCircle = dataObj.has("operator_circle")? dataObj.getString("operator_circle"):"";
						strOperatorName = dataObj.has("operator_name")?dataObj.getString("operator_name"):"";
						
						tempList.put("service_type", strServiceType);
						tempList.put("operator_circle", strOperatorCircle);
						tempList.put("operator_name",strOperatorName);
						serviceList.add(tempList);
					}
				}
			} catch (JSONException e) {
				// Because jObj is nulled here, a response with code 1 whose Data array fails to
				// parse is also reported as server unreachable, and no partial login is saved.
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
			StartOrStopAnimation(false);
			btnLogin.setEnabled(true);
			// A non-null jObj means the whole response parsed; code then chooses between success
			// and the server's own message.
			if (jObj != null) {
				if (code == 1) {
										
					DbServiceName dbAdapter = new DbServiceName(LogIn.this);
					dbAdapter.open();
					// The table is cleared before the insert, so the stored services are exactly
					// those from this login; the recharge screens read them back by type.
					dbAdapter.resetTable("service");
					dbAdapter.addServiceType(serviceList);
					dbAdapter.close();

					if (rememberme.isChecked()) {
						User.SaveIsUserRemeber(LogIn.this,true);
					}else {
						User.SaveIsUserRemeber(LogIn.this,false);
					}
					
					// Session data and credit are saved before MainActivity starts, so that screen
					// can read them.
					User.SaveUserLogInActivity(LogIn.this,true,user_id,user_level,merchant_id);
					User.SaveUserCredit(LogIn.this,user_balance);
										
					Intent mainActivity = new Intent(LogIn.this,MainActivity.class);
					startActivity(mainActivity);
					// finish removes the login screen from the back stack, so Back from the main
					// screen does not return here.
					LogIn.this.finish();
					clearFields();
				}
				else {
					if(message!=null)
						ErrorHandler.showOneButtonErrorModel(LogIn.this, "Error!!!",message,new OneButtonListener() {
							@Override
							public void button1_Click() {
							}
						});
					btnLogin.setEnabled(true);
				}
			}
			else {
				ErrorHandler.showOneButtonErrorModel(LogIn.this, "Error!!!","Server is not reachable, try after some time!",new OneButtonListener() {
					@Override
					public void button1_Click() {
					}
				});
				
			}
		}
	}
	/**************************************************************************
	 ****************************  END ASYNC TASK *****************************
	 **************************************************************************/
	
	/* Function to Start or Stop Animation */
	private void StartOrStopAnimation(boolean booleanAnimation) {

		// The rotation animation is loaded on every call, but only the start branch uses it;
		// stopping just clears whatever animation is attached to the border image.
		Animation animation = AnimationUtils.loadAnimation(LogIn.this,
				R.anim.rotation_anim);
		if (booleanAnimation)
			imgBorder.startAnimation(animation);
		else
			imgBorder.clearAnimation();		
	}
	
	public void clearFields(){
		etUserName.setText("");
		etPass.setText("");
	}

	private void showForgotPasDialog() {
		// The dialog has no title and a transparent window, so the forgot_pass_dialog layout alone
		// defines its look.
		final Dialog showForgotPasDialog = new Dialog(LogIn.this);
		showForgotPasDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		showForgotPasDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		showForgotPasDialog.setContentView(R.layout.forgot_pass_dialog);
		showForgotPasDialog.show();

		final EditText txtForgotEmail = (EditText) showForgotPasDialog.findViewById(R.id.txtForgotEmail);
		final EditText txtForgotUserName = (EditText) showForgotPasDialog.findViewById(R.id.txtForgotUserName);
		Button btnForgotPassSubmit = (Button) showForgotPasDialog.findViewById(R.id.btnForgotPassSubmit);
		
		btnForgotPassSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String forgotEmail = txtForgotEmail.getText().toString();
				String forgotUsername = txtForgotUserName.getText().toString();
				// Both inputs must be non-empty for the request to be sent. Either way the dialog
				// is dismissed afterwards, so an incomplete entry has to be typed again.
				if(forgotEmail.length()>0 && forgotUsername.length()>0)
					new ForgotPasswordTask(LogIn.this,forgotEmail,forgotUsername).execute();
				else
					Toast.makeText(LogIn.this, "Both fields are necessary", Toast.LENGTH_SHORT).show();
				
				showForgotPasDialog.dismiss();				
			}
		});
		
		showForgotPasDialog.show();
	}
	
}
