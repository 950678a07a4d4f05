/*
 * Screen where the user types or pastes a transaction reference number and submits it as a
 * complaint. The Submit button checks that the field is not empty. It then hands the text, with
 * the stored user id, to ComplaintRechargTask, which shows its own progress and result dialogs.
 */
package com.talbevel.rechargeonclick;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talbevel.rechargeonclick.util.User;

public class Complaintfrag extends BaseFragment {

	TextView actiontext;
	ActionBar actionBar;
	EditText etRefNo;
	Context context;

	@Override
	public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.complaintfrag, container, false);

		actionBar = getActivity().getActionBar();
		actiontext = (TextView) actionBar.getCustomView().findViewById(R.id.textViewaction);
		actiontext.setText("Complaint");

		etRefNo = (EditText) view.findViewById(R.id.etRefNo);
		Button btnReqComplaintSubmit = (Button) view.findViewById(R.id.btnReqComlaintSubmit);

		// A touch on the right-hand drawable pastes the reference number
		etRefNo.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    try
                    {
                        // Index 2 of getCompoundDrawables() is the right-hand drawable, and a
                        // touch whose x lies within its width of the field's right edge counts as
                        // a tap on it. If no right drawable is set, the lookup throws
                        // NullPointerException, which is logged before the touch is passed on.
                        if (event.getRawX() >= (etRefNo.getRight() - etRefNo.getCompoundDrawables()[2].getBounds().width()))
                        {
                            etRefNo.setText(User.pasteref(getActivity()));
                            // Returning true consumes the touch so the EditText does not also
                            // handle it.
                            return true;
                        }
                    }
                    catch (NullPointerException e)
                    {
                        Log.e("On Touch", e.toString());
                    }
                }
                return false;
            }
        });

		btnReqComplaintSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String strRefNo = etRefNo.getText().toString();
				if (strRefNo.length() > 0) {

					// Element 0 of the stored user details is the user id, the same value
					// ComplaintDetails sends as user_id.
					String[] userInfo = User.getUserDetail(getActivity());
					new ComplaintRechargTask(getActivity(), userInfo[0], strRefNo).execute();

				} else {
					Toast.makeText(getActivity(), "Please Enter Reference No.", Toast.LENGTH_SHORT).show();
				}
			}
		});

		return view;
	}

}
