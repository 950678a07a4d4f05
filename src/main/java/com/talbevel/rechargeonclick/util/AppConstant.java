/*
 * Static helpers used by the app's screens: MM-dd-yyyy date strings from a DatePicker or the
 * clock, hiding the soft keyboard, a popup that shows one recharge history record, screen size
 * lookups, and intents to dial a number or send mail. The popup reads its fields from one
 * RechargeHistoryItems entry. Its copy icons store text through User's preference helpers rather
 * than the system clipboard, so the value must later be read back with User.pasteref or
 * User.pasteAcc. No method keeps state between calls.
 */
package com.talbevel.rechargeonclick.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talbevel.rechargeonclick.R;
import com.talbevel.rechargeonclick.rechargehistory.RechargeHistoryItems;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class AppConstant {
	/**
	 * Builds the date from the picker's day, zero-based month and year. The java.sql.Date
	 * constructor takes the year minus 1900 and a month with the same zero base, so the offsets
	 * line up. Example: a pick of 5 March 2021 gives getMonth 2 and year 121, which formats as
	 * 03-05-2021.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDateFromDatePicker(DatePicker datePicker) {
		int day = datePicker.getDayOfMonth();
		int month = datePicker.getMonth();
		int year = datePicker.getYear();
		Log.d("", "" + datePicker.getYear());
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
		String formatedDate = sdf.format(new java.sql.Date(year - 1900, month, day));
		Log.d("", formatedDate);
		return formatedDate;
	}

	/**
	 * Asks the input method manager to close the soft keyboard attached to the window that holds
	 * the given view.
	 */
	public static void hide_keyboard_from(Context context, View view) {

		InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Fills a popup without a title bar with the record at position. The position must be a valid
	 * index into historyListItems, or get throws IndexOutOfBoundsException. setContentView must
	 * come before the findViewById lookups, or each lookup returns null.
	 */
	public static void showRechargeDetailDialog(final Activity context,
			final List<RechargeHistoryItems> historyListItems, int position) {
		final Dialog popDetailDialog = new Dialog(context);

		popDetailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popDetailDialog.setContentView(R.layout.recharge_detail_popup);

		popDetailDialog.show();
		final ImageView copyRef = (ImageView) popDetailDialog.findViewById(R.id.imgDialogCopyRefNo);
		final ImageView copyTran = (ImageView) popDetailDialog.findViewById(R.id.imgDialogCopyTranNo);
		final ImageView copyAccNo = (ImageView) popDetailDialog.findViewById(R.id.imgDialogCopyAccNo);
		final Button btnPopUpOk = (Button) popDetailDialog.findViewById(R.id.btnStockPopUpOk);
		TextView txtUserName = (TextView) popDetailDialog.findViewById(R.id.txtDialogUserNamename);
		TextView txtOperatorName = (TextView) popDetailDialog.findViewById(R.id.txtDialogOperatorName);
		TextView txtServiceType = (TextView) popDetailDialog.findViewById(R.id.txtDialogServiceType);
		final TextView txtAccountNo = (TextView) popDetailDialog.findViewById(R.id.txtDialogAccNo);
		TextView txtamount = (TextView) popDetailDialog.findViewById(R.id.txtDialogAmt);
		TextView txtCommission = (TextView) popDetailDialog.findViewById(R.id.txtDialogCommission);
		TextView txtBalance = (TextView) popDetailDialog.findViewById(R.id.txtDialogBalance);
		final TextView txtRefNo = (TextView) popDetailDialog.findViewById(R.id.txtDialogRefNo);
		final TextView txtTranNo = (TextView) popDetailDialog.findViewById(R.id.txtDialogTranNo);
		TextView txtMessage = (TextView) popDetailDialog.findViewById(R.id.txtDialogMessage);
		TextView txtDialogDate = (TextView) popDetailDialog.findViewById(R.id.txtDialogDate);

		txtUserName.setText(historyListItems.get(position).getuserName());
		txtOperatorName.setText(historyListItems.get(position).getoperatorName());
		txtServiceType.setText(historyListItems.get(position).gettype());
		txtAccountNo.setText(historyListItems.get(position).getaccountNo());
		txtamount.setText(historyListItems.get(position).getamount());
		txtCommission.setText(historyListItems.get(position).getcommission());
		txtBalance.setText(historyListItems.get(position).getbalance());
		txtRefNo.setText(historyListItems.get(position).getrefNo());
		txtTranNo.setText(historyListItems.get(position).gettraNo());
		txtMessage.setText(historyListItems.get(position).getmessage());
		txtDialogDate.setText(historyListItems.get(position).getrechargeDate());
		popDetailDialog.show();
		// The transaction and reference numbers are read from the text views when the icon is
		// tapped. Both go through User.Copyref, which clears its preference file first, so they
		// share one slot and only the last copied value remains.
		copyTran.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
					String data = txtTranNo.getText().toString();
					User.Copyref(context, data);
					Toast.makeText(context, "Text copied", Toast.LENGTH_SHORT).show();

			}

		});
		copyRef.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
					String data = txtRefNo.getText().toString();
					User.Copyref(context, data);
					Toast.makeText(context, "Text copied", Toast.LENGTH_SHORT).show();

			}

		});
		// The account number is kept in a separate preference file through User.CopyAcc, so it
		// does not replace a copied reference or transaction number. No toast is shown for it.
		copyAccNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
							String data = txtAccountNo.getText().toString();
							User.CopyAcc(context, data);
			}

		});

		btnPopUpOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				popDetailDialog.dismiss();
			}
		});

	}

	/**
	 * Formats the current moment in the device's default time zone, using the same MM-dd-yyyy
	 * pattern as getDateFromDatePicker, so both methods give strings of the same shape. It also
	 * prints the value to standard output.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentDate() {
		DateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");
		Calendar cal = Calendar.getInstance();
		String currentDate = dateFormat.format(cal.getTime());
		System.out.println(dateFormat.format(cal.getTime()));
		return currentDate;

	}
	/**
	 * calculate and get the screen-width.
	 * 
	 * @param ctx
	 * @param mWindowManager
	 * @return the calculate screen width of the device
	 */
	@SuppressLint("NewApi")
	public static final int getScreenWidth(Context ctx, WindowManager mWindowManager) {

		int Measuredwidth;
		Point size = new Point();
		// Display.getSize exists from API 13 (HONEYCOMB_MR2) on, and older devices fall back to
		// Display.getWidth. Both report the default display's usable width in pixels.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {

			mWindowManager.getDefaultDisplay().getSize(size);
			Measuredwidth = size.x;
		} else {

			Display d = mWindowManager.getDefaultDisplay();
			Measuredwidth = d.getWidth();
		}

		return Measuredwidth;

	}

	/**
	 * calculate and get the screen-height.
	 * 
	 * @param ctx
	 * @param mWindowManager
	 * @return the calculate screen height of the device
	 */
	@SuppressLint("NewApi")
	public static final int getScreenHeight(Context ctx, WindowManager mWindowManager) {

		int Measuredheight;

		Point size = new Point();
		// Uses the same version split as getScreenWidth, taking the y component or getHeight.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			mWindowManager.getDefaultDisplay().getSize(size);
			Measuredheight = size.y;
		} else {
			Display d = mWindowManager.getDefaultDisplay();
			Measuredheight = d.getHeight();
		}

		return Measuredheight;

	}

	public static void makeCall(Context context, String phoneNo) {
		// ACTION_VIEW with a tel: URI opens an app that shows the number ready to dial rather than
		// placing the call. startActivity throws ActivityNotFoundException if no installed app
		// handles it.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("tel:" + phoneNo));
		context.startActivity(intent);
	}

	public static void sendEmail(Context context, String emailId) {
		// EXTRA_EMAIL expects an array of recipient addresses, so the single id is wrapped in a
		// one-element array. The chooser lets the user pick which app sends it.
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailId });
		context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}
}
