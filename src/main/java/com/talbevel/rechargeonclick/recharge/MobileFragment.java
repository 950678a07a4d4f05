/*
 * Shows a prepaid mobile recharge form: an operator spinner with icons, a circle spinner, number
 * and amount fields, and the user's credit in the action bar. onCreateView reads the required
 * "rechargeType" argument and wires the views. A valid Recharge click opens a confirmation dialog,
 * and its OK button starts a RechargeTask with this fragment as its RechargeDone listener.
 * OnRechargeDone then refreshes the credit and resets the form. Touching the contact icon in the
 * number field opens the contact picker, and onActivityResult puts the picked contact's last 10
 * digits into that field.
 */
package com.talbevel.rechargeonclick.recharge;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talbevel.rechargeonclick.BaseFragment;
import com.talbevel.rechargeonclick.R;
import com.talbevel.rechargeonclick.util.DbServiceName;
import com.talbevel.rechargeonclick.util.User;

import java.util.ArrayList;

public class MobileFragment extends BaseFragment implements RechargeDone {

	public static final String TAG = "Mobile";
	ActionBar actionBar;
	Spinner spinnerOperator, spinnerCircle;
	Button btnRecharge;
	EditText etMobileNo, etAmount, etEmail, etName;
	Dialog confirmationDialog;
	ImageView imgContacts;
	TextView txtCredit, txtLabel;
	String rechargeType;

	/**
	 * Operator codes shown in the operator spinner; the selected string is sent unchanged as the
	 * operator to RechargeTask. Index i must stay paired with spinnerImages[i], because
	 * MySpinnerAdapter reads both arrays by the same position.
	 */
	String[] spinnerValues = { "AIRCEL", "AIRTEL", "BSNL", "BSNLRECH", "IDEA", "LOOP", "MTNL", "MTS", "MTSDATACARD", "RELIANCECDMA", "RELIANCEGSM",
			"RELIDATACARD", "STEL", "TATA", "TATADATACARD", "TATADOCOMO", "TATADOCOMOSP", "UNINOR", "UNINORS", "VIDEOCONSP", "VIDEOCONT", "VIRGIN",
			"VIRGINGSM", "VODAFONE", "VODAFONESPLC" };

	String[] postpaid_spnrValues = { "AIRTELPOST", "IDEAPOST", "RELIANCECDMAPOST", "RELIANCEGSMPOST", "TATADOCOMOPOST", "TATAPOST", "VODAFONEPOST" };

	/**
	 * Icons parallel to spinnerValues, 25 entries each; related codes reuse one icon, e.g. index 2
	 * "BSNL" and index 3 "BSNLRECH" both use icon_bsnl. Adding a code without its icon here makes
	 * getCustomView index past the end of this array.
	 */
	Integer[] spinnerImages = { R.drawable.icon_aircel, R.drawable.icon_airtel, R.drawable.icon_bsnl, R.drawable.icon_bsnl, R.drawable.icon_idea,
			R.drawable.icon_loop, R.drawable.icon_mtnl, R.drawable.icon_mts, R.drawable.icon_mts, R.drawable.icon_reliance, R.drawable.icon_reliance,
			R.drawable.icon_reliance, R.drawable.icon_stel, R.drawable.icon_tata, R.drawable.icon_tata, R.drawable.icon_docomo,
			R.drawable.icon_docomo, R.drawable.icon_uninor, R.drawable.icon_uninor, R.drawable.icon_videocon, R.drawable.icon_videocon,
			R.drawable.icon_virgin, R.drawable.icon_virgin, R.drawable.icon_vodafone, R.drawable.icon_vodafone };

	MySpinnerAdapter spinneradapter;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// Inflate the layout defined previously for the Fragment
		View view = inflater.inflate(R.layout.recharge, container, false);
		// Must be read before initializeViews, which looks up the credit TextView inside this
		// action bar's custom view.
		actionBar = getActivity().getActionBar();

		initializeViews(view);
		// Runs after initializeViews because txtCredit is assigned there.
		setCredit();
		Bundle args = getArguments();
		// getArguments() must hold "rechargeType"; the value drives the service query below and is
		// passed on to RechargeTask.
		rechargeType = args.getString("rechargeType");
		ArrayList<String> operator = new ArrayList<>();
		ArrayList<String> circle = new ArrayList<>();

		operator.add("Operator");
		circle.add("All Circle");
		DbServiceName dbAdapter = new DbServiceName(getActivity());
		dbAdapter.open();
		// Collects column 2 of each service row for this type after the "Operator" placeholder; on
		// an empty cursor, moveToFirst leaves isAfterLast true and the loop body never runs.
		Cursor cursor = dbAdapter.getServiceByType(rechargeType);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			operator.add(cursor.getString(2));
			cursor.moveToNext();
		}
		cursor.close();
		dbAdapter.close();

		// The operator spinner is backed by the fixed spinnerValues array, so getSelectedItem
		// returns one of those code strings.
		spinneradapter = new MySpinnerAdapter(getActivity(), R.layout.spinnerrow, spinnerValues);
		spinnerOperator.setAdapter(spinneradapter);
		// The circle list holds only "All Circle", so that string is the circle passed to
		// RechargeTask.
		ArrayAdapter<String> spinnerCircleAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, circle);
		spinnerCircle.setAdapter(spinnerCircleAdapter);

		btnRecharge.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Checks run in order: fewer than 10 characters is rejected first, then any amount
				// above 4999 (4999.5 is rejected too, since it is parsed as a double). Only
				// exactly 10 characters with a non-empty amount opens the dialog, so an 11-digit
				// number or an empty amount falls through to "required values".
				if (etMobileNo.getText().length() < 10)
					Toast.makeText(getActivity(), "Please enter valid Mobile Number.", Toast.LENGTH_SHORT).show();
				else if (etAmount.getText().length() > 0 && Double.parseDouble(etAmount.getText().toString()) > 4999)
					Toast.makeText(getActivity(), "Please enter amount less than 5000 Rs.", Toast.LENGTH_SHORT).show();
				else if (etMobileNo.getText().length() == 10 && etAmount.getText().length() > 0)
					showConfirmationDialog();
				else
					Toast.makeText(getActivity(), "Please enter required values.", Toast.LENGTH_SHORT).show();
			}
		});

		return view;
	}

	private void initializeViews(View view) {
		spinnerOperator = (Spinner) view.findViewById(R.id.spinnerOperator);
		spinnerCircle = (Spinner) view.findViewById(R.id.spinnerCircle);
		btnRecharge = (Button) view.findViewById(R.id.btnRecharge);
		etMobileNo = (EditText) view.findViewById(R.id.etMobileNo);
		etMobileNo.setHint("Mobile No");
		etMobileNo.setVisibility(View.VISIBLE);
		etAmount = (EditText) view.findViewById(R.id.etAmount);
		etEmail = (EditText) view.findViewById(R.id.etEmail);
		// Requires the activity's action bar to have a custom view containing textView2; the
		// credit label lives there, not in this fragment's layout.
		txtCredit = (TextView) actionBar.getCustomView().findViewById(R.id.textView2);
		txtCredit.setVisibility(View.VISIBLE);
		etMobileNo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_addcontact, 0);
		// Touching the right-hand contact icon opens the contact picker
		etMobileNo.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN is checked, so the picker opens once per touch rather than
				// again on the move and up events.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					try {
						// Index 2 of getCompoundDrawables is the right drawable set above. With
						// getRight() 700 and an icon 48 wide, a touch at rawX 652 or more counts
						// as a tap on the icon.
						if (event.getRawX() >= (etMobileNo.getRight() - etMobileNo.getCompoundDrawables()[2].getBounds().width())) {
							openContacts();
							return true;
						}
					} catch (NullPointerException e) {
						Log.e("On Touch", e.toString());
					}
				// Returning false lets the EditText handle the touch itself (focus, cursor
				// placement).
				return false;
			}
		});
	}

	/**
	 * RechargeDone callback: shows the updated credit, then empties the form for the next
	 * recharge.
	 */
	public void OnRechargeDone() {
		setCredit();
		clearFields();
	}

	private void clearFields() {
		etMobileNo.getText().clear();
		etAmount.getText().clear();
		// Position 0 is "All Circle" for the circle spinner and "AIRCEL" for the operator spinner.
		spinnerCircle.setSelection(0);
		spinnerOperator.setSelection(0);
	}

	// To Set Credit in ActionBar
	private void setCredit() {
		// Shows the rupee-symbol string, a space, then the credit stored by User for this
		// activity.
		txtCredit.setText(getString(R.string.rupee_symbol) + " " + User.getUserCredit(getActivity()));
	}

	// For showing Recharge confirmation dialog Box
	private void showConfirmationDialog() {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The transparent window background leaves only the rechargeconfo_dialog layout visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.rechargeconfo_dialog);
		TextView txtDialogAmt = (TextView) dialog.findViewById(R.id.txtDialogAmount);
		txtDialogAmt.setText(getResources().getString(R.string.rupee_symbol) + " " + etAmount.getText().toString());
		TextView txtDialogMobileNo = (TextView) dialog.findViewById(R.id.txtDialogMobileNo);
		txtDialogMobileNo.setText(etMobileNo.getText().toString());
		// if button is clicked, close the custom dialog
		Button dialogButtonOk = (Button) dialog.findViewById(R.id.btnDialogOk);
		Button dialogButtonCancel = (Button) dialog.findViewById(R.id.btnDialogCancel);
		dialogButtonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Fields and spinners are read when OK is tapped; entries [0] and [1] of the user
				// detail become RechargeTask's first two user arguments.
				String[] userInfo = User.getUserDetail(getActivity());
				// Passes this fragment as the RechargeDone listener, then the operator code,
				// circle, number and amount, two empty strings, and rechargeType.
				new RechargeTask(getActivity(), MobileFragment.this, userInfo[0], userInfo[1], spinnerOperator.getSelectedItem().toString(), spinnerCircle
						.getSelectedItem().toString(), etMobileNo.getText().toString(), etAmount.getText().toString(), "", "", rechargeType).execute();
			}
		});

		dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Request code that onActivityResult matches to recognise the contact picker's reply.
	 */
	static final int PICK_CONTACT = 1;

	private void openContacts() {
		Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		// Calling startActivityForResult on the fragment sends the result back to this fragment's
		// onActivityResult.
		startActivityForResult(i, PICK_CONTACT);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case PICK_CONTACT:
			// A cancelled pick or an unknown request code leaves the number field unchanged.
			if (resultCode == Activity.RESULT_OK) {
				Uri contactData = data.getData();
				@SuppressWarnings("deprecation")
				Cursor c = getActivity().managedQuery(contactData, null, null, null, null);
				if (c.moveToFirst()) {
					String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

					String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

					// The contact's flag column holds "1" when it has at least one phone number;
					// any other value shows the toast instead.
					if (hasPhone.equalsIgnoreCase("1")) {
						// Looks up phone rows by contact id; only the first row is read, so a
						// contact with several numbers yields its first one.
						Cursor phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
						phones.moveToFirst();
						String cNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replaceAll("[^0-9]", "");
						phones.close();
						System.out.println("number is:" + cNumber);
						// Keep only the last 10 digits (drops country code / prefix)
						if (cNumber.length() > 10) {
							// "+00 1234-567890" keeps "001234567890", of length 12, so substring(2, 12)
							// gives "1234567890".
							String strMobileNo = cNumber.substring(cNumber.length() - 10, cNumber.length());
							etMobileNo.setText(strMobileNo);
						} else
							etMobileNo.setText(cNumber);
					} else {
						Toast.makeText(getActivity(), "Phone number not found.", Toast.LENGTH_LONG).show();
					}
				}
			}
			break;
		}

	}

	public class MySpinnerAdapter extends ArrayAdapter<String> {
		LayoutInflater inflater;

		public MySpinnerAdapter(Context context, int txtViewResourceId, String[] objects) {
			super(context, txtViewResourceId, objects);
		}

		@Override
		public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
			return getCustomView(position, cnvtView, prnt);
		}

		@Override
		public View getView(int pos, View cnvtView, ViewGroup prnt) {
			return getCustomView(pos, cnvtView, prnt);
		}

		/**
		 * Both the closed spinner and its dropdown rows come from here; a new spinnerrow view is
		 * inflated on every call, and position indexes spinnerValues and spinnerImages together.
		 */
		public View getCustomView(int position, View cnvtView, ViewGroup prnt) {
			inflater = getActivity().getLayoutInflater();
			View mySpinner = inflater.inflate(R.layout.spinnerrow, prnt, false);
			TextView spinnerText = (TextView) mySpinner.findViewById(R.id.txtSpinnerText);
			ImageView spinnerImage = (ImageView) mySpinner.findViewById(R.id.imgSpinnerImage);
			spinnerText.setText(spinnerValues[position]);
			spinnerImage.setImageResource(spinnerImages[position]);

			return mySpinner;
		}
	}
}
