/*
 * Shows contact details and makes them actionable: after inflating its layout it retitles the
 * shared custom action bar, then wires the phone and email text views so that a tap hands their
 * displayed text to the AppConstant call and email helpers.
 */
package com.talbevel.rechargeonclick;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talbevel.rechargeonclick.util.AppConstant;

public class ContactUs extends BaseFragment {

	TextView MobileNo;
	TextView Email;
	ActionBar actionBar;
	TextView actiontext;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable final ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.contact_us,
				container, false);

		actionBar = getActivity().getActionBar();
		// The custom view belongs to the hosting activity's action bar, so this lookup needs that
		// view to be installed before the fragment's view is created.
		actiontext = (TextView) actionBar.getCustomView().findViewById(
				R.id.textViewaction);
		actiontext.setText("Contact Us");

		MobileNo = (TextView) view.findViewById(R.id.txtContactMobile);
		Email = (TextView) view.findViewById(R.id.txtContactEmail);

		MobileNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The text the layout shows is the number that is dialed, so changing the
				// displayed number changes the call target.
				AppConstant.makeCall(getActivity(),
						MobileNo.getText().toString());
			}
		});

		Email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AppConstant
						.sendEmail(getActivity(), Email.getText().toString());
			}
		});

		return view;
	}
}
