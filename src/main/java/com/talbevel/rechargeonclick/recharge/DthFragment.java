/*
 * DTH recharge screen built on the shared recharge layout. It repurposes the mobile-number field
 * as an account number of up to 13 characters, hides the circle spinner, and offers a fixed list
 * of six operators with icons. The recharge button validates the amount and the account, shows a
 * confirmation dialog, and on OK starts RechargeTask with this fragment as its callback. When the
 * task reports completion through OnRechargeDone, the credit shown in the action bar is refreshed
 * from stored user data and the form is reset.
 */
package com.talbevel.rechargeonclick.recharge;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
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

public class DthFragment extends BaseFragment implements RechargeDone{
	public static final String TAG = "DTH";
	Spinner spinnerOperator,spinnerCircle;
	EditText etAmount,etDthNo,etEmail,etName;
	Button btnRecharge;
	MySpinnerAdapter spinneradapter;
	ActionBar actionBar;
	/**
	 * spinnerValues and spinnerImages are parallel arrays indexed by spinner position. They must
	 * keep the same length and order, because the adapter reads both at one index.
	 */
	String[] spinnerValues = new String [] {"AIRTELDTH", "BIGTV", "DISH", "SUNDIRECT", "TATASKY", "VIDEOCON"};
    Integer[] spinnerImages = new Integer[]{R.drawable.icon_airteltv,R.drawable.icon_bigtv,R.drawable.icon_dishtv,R.drawable.icon_sundirect,R.drawable.icon_tatasky,R.drawable.icon_videocontv};
    TextView txtCredit,txtLabel;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View currentLayout =  inflater.inflate(R.layout.recharge, container, false);
		// actionBar must be set before initializeViews, which looks up the credit view inside the
		// action bar's custom view.
		actionBar = getActivity().getActionBar();
		initializeViews(currentLayout);
		setCredit();
		ArrayList<String> operator = new ArrayList<String>();
		operator.add("Operator");
		DbServiceName dbAdapter = new DbServiceName(getActivity());
		dbAdapter.open();
		// Collects operator names from the third column of the stored DTH services, after a
		// placeholder entry. moveToFirst followed by the isAfterLast check means an empty result
		// adds nothing past the placeholder.
		Cursor cursor = dbAdapter.getServiceByType("DTH");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			operator.add(cursor.getString(2));
			cursor.moveToNext();
		}
		cursor.close();
		dbAdapter.close();

		spinneradapter = new MySpinnerAdapter(getActivity(), R.layout.spinnerrow, spinnerValues);
        spinnerOperator.setAdapter(spinneradapter);
        
		btnRecharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The amount check runs first. Any value above 4999 is refused, so 4999 passes
				// while 4999.5 or 5000 get the toast. A blank amount skips this check and falls
				// through to the required-values message.
				if(etAmount.getText().length()>0 && Double.parseDouble(etAmount.getText().toString())>4999)
					Toast.makeText(getActivity(), "Please enter amount less than 5000 Rs.", Toast.LENGTH_SHORT).show();
				else if(etDthNo.getText().length()>0 && etAmount.getText().length()>0)
					showConfirmationDialog();
				else
					Toast.makeText(getActivity(), "Please enter required values.", Toast.LENGTH_SHORT).show();
			}
		});	
		
		return currentLayout;
	}

	private void setCredit() {
		// Shows the rupee symbol, a space, then the credit string stored by User.
		txtCredit.setText(getString(R.string.rupee_symbol) + " "+User.getUserCredit(getActivity()));
	}

	private void initializeViews(View currentLayout) {
		spinnerOperator = (Spinner) currentLayout.findViewById(R.id.spinnerOperator);
		spinnerCircle = (Spinner) currentLayout.findViewById(R.id.spinnerCircle);
		// DTH recharges use no circle choice; the task is sent the fixed value "All Circle"
		// instead.
		spinnerCircle.setVisibility(View.GONE);
		btnRecharge = (Button) currentLayout.findViewById(R.id.btnRecharge);
		etDthNo = (EditText) currentLayout.findViewById(R.id.etMobileNo);
		etDthNo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_copy, 0);
		etDthNo.setHint("Account No");
		InputFilter[] FilterArray = new InputFilter[1];
		// Caps the account number at 13 characters.
		FilterArray[0] = new InputFilter.LengthFilter(13);
		etDthNo.setFilters(FilterArray);
		etDthNo.setVisibility(View.VISIBLE);
		etAmount = (EditText) currentLayout.findViewById(R.id.etAmount);
		txtCredit = (TextView) actionBar.getCustomView().findViewById(R.id.textView2);
		txtCredit.setVisibility(View.VISIBLE);
		
		etDthNo.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
				    try{
				    // a touch on the right-hand drawable pastes the stored account number
				    if (event.getRawX() >= (etDthNo.getRight() - etDthNo.getCompoundDrawables()[2].getBounds().width())) {
				    	etDthNo.setText(User.pasteAcc(getActivity()));
				    	return true;
					}
					}
					catch(NullPointerException e){
						Log.e("On Touch", e.toString());
					}
				}
				return false;
			}
		});
	}
	
	private void clearFields(){
		etDthNo.getText().clear();
		etAmount.getText().clear();
		// The operator spinner's first entry is AIRTELDTH, not a blank prompt, so after a reset
		// that operator is preselected.
		spinnerCircle.setSelection(0);
		spinnerOperator.setSelection(0);
	}

	/**
	 * This fragment is passed to RechargeTask as its RechargeDone; it refreshes the shown credit,
	 * and clearing here resets both spinners to position 0.
	 */
	@Override
	public void OnRechargeDone() {
		setCredit();
		clearFields();
	}	
	
	private void showConfirmationDialog() {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.rechargeconfo_dialog);
		
		TextView txtDialogAmt = (TextView) dialog.findViewById(R.id.txtDialogAmount);
		txtDialogAmt.setText(getResources().getString(R.string.rupee_symbol)+" "+ etAmount.getText().toString());
		
		TextView txtDialogMobileNo = (TextView) dialog.findViewById(R.id.txtDialogMobileNo);
		txtDialogMobileNo.setHint("Account No");
		txtDialogMobileNo.setText(etDthNo.getText().toString());
		Button dialogButtonOk = (Button) dialog.findViewById(R.id.btnDialogOk);
		Button dialogButtonCancel = (Button) dialog.findViewById(R.id.btnDialogCancel);
		dialogButtonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the task starts. The operator sent is the
				// selected spinnerValues string, the account and amount are read from the fields
				// at this moment, and the first two entries of User.getUserDetail are passed
				// through unchanged.
				dialog.dismiss();
				String[] userInfo = User.getUserDetail(getActivity());
				new RechargeTask(getActivity(),DthFragment.this,userInfo[0],userInfo[1],spinnerOperator.getSelectedItem().toString(),
						"All Circle",etDthNo.getText().toString(),etAmount.getText().toString(),"","","DTH").execute();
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
	
	public class MySpinnerAdapter extends ArrayAdapter<String>{
    	
		LayoutInflater inflater;
		public MySpinnerAdapter(Context context, int txtViewResourceId,
				String[] objects) {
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
		public View getCustomView(int position, View convertView,
				ViewGroup parent) {
			inflater = getActivity().getLayoutInflater();
			// A fresh row is inflated on each call and convertView is not reused. The closed
			// spinner and its dropdown share this one row layout.
			View row = inflater.inflate(R.layout.spinnerrow, parent, false);
			TextView spinnertext = (TextView)row.findViewById(R.id.txtSpinnerText);
			ImageView spinnerimage = (ImageView)row.findViewById(R.id.imgSpinnerImage);
			// position indexes both arrays directly, so the adapter's item count, set from
			// spinnerValues, must not exceed the length of spinnerImages.
			spinnertext.setText(spinnerValues[position]);
	        spinnerimage.setImageResource(spinnerImages[position]);
			return row;
		}
			       
	}

}
