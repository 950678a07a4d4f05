/*
 * Inflates the about-us layout as a fragment and, while building its view, writes "About Us" into
 * the title TextView of the activity's custom action bar.
 */
package com.talbevel.rechargeonclick;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Aboutus extends BaseFragment {

	ActionBar actionBar;
	TextView actiontext;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable final ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.about_us, container, false);

		// The title view lives in the action bar's custom view, which every screen shares, so this
		// fragment must overwrite it each time its view is built.
		actionBar = getActivity().getActionBar();
		actiontext = (TextView) actionBar.getCustomView().findViewById(
				R.id.textViewaction);
		actiontext.setText("About Us");

		return view;
	}
}
