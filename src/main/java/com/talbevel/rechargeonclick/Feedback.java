/*
 * Collects a feedback category and message and posts them to the server in the background. A
 * submit click checks that the message is not empty, captures both values in a FeedbackTask,
 * starts it and clears the form. The task builds a JSON body that includes a stored user detail,
 * reads the response code, and back on the main thread picks a toast from that code, treating a
 * missing code as no connection.
 */
package com.talbevel.rechargeonclick;

import android.app.ActionBar;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talbevel.rechargeonclick.util.JSONParser;
import com.talbevel.rechargeonclick.util.User;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class Feedback extends BaseFragment {

	Button btnSubmitFeedback;
	EditText etMessage;
	Spinner spinnerFeedbacktype;
	/**
	 * Index 0 is the value clearfield restores, so reordering this array changes the default
	 * category.
	 */
	String feedbacktype[] = { "Payment", "Recharge", "Credit", "Other" };
	ActionBar actionBar;
	TextView actiontext;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable final ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.feedback, container,
				false);

		actionBar = getActivity().getActionBar();
		actiontext = (TextView) actionBar.getCustomView().findViewById(
				R.id.textViewaction);
		actiontext.setText("Feedback");

		btnSubmitFeedback = (Button) view.findViewById(R.id.btnFeedbacksubmit);
		etMessage = (EditText) view.findViewById(R.id.editTextMessage);
		spinnerFeedbacktype = (Spinner) view
				.findViewById(R.id.spinnerFeedbacktype);

		ArrayAdapter<String> feedbacktypeAdapter = new ArrayAdapter<String>(
				getActivity(), R.layout.spinner_item, feedbacktype);
		spinnerFeedbacktype.setAdapter(feedbacktypeAdapter);

		btnSubmitFeedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an empty message is rejected; text made only of spaces still passes this
				// check.
				if (etMessage.getText().toString().length() > 0) {
					FeedbackTask feedbackTask = new FeedbackTask(
							spinnerFeedbacktype.getSelectedItem().toString(),
							etMessage.getText().toString());
					feedbackTask.execute();
					// Clearing right after execute does not affect the request, because the task
					// already copied the category and message in its constructor.
					clearfield();
				} else
					Toast.makeText(getActivity(),
							"Write Suitable Message...", Toast.LENGTH_SHORT)
							.show();
			}
		});

		return view;
	}

	private void clearfield() {
		etMessage.setText("");
		spinnerFeedbacktype.setSelection(0);
	}

	private class FeedbackTask extends AsyncTask<Void, Void, Void> {
		String strFeedbackType;
		String strMessage;
		/**
		 * Stays null unless a response was parsed, which onPostExecute uses to tell a failed
		 * request from one the server rejected.
		 */
		String code;

		public FeedbackTask(String strFeedbackType, String strMessage) {
			this.strFeedbackType = strFeedbackType;
			this.strMessage = strMessage;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			JSONParser jsonParser = new JSONParser(getActivity());
			try {
				Log.d("Called background", "Called background");
				String[] user = User.getUserDetail(getActivity());
				// The third entry of the stored user details is sent as mid, together with the
				// chosen category and the message text.
				JSONStringer jsonStringer = new JSONStringer()
						.object()
						.key("mid").value(user[2])
						.key("feedbacktype").value(strFeedbackType)
						.key("message").value(strMessage).endObject();

				// The endpoint URL is the api base string followed by the feedback path resource.
				String jsonstring = jsonParser.postRequestToServer(getResources()
						.getString(R.string.api)
						+ getResources().getString(R.string.api_feedback),
						jsonStringer);

				JSONObject jObj;

				jObj = new JSONObject(jsonstring);
				code = jObj.getString("code");

			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			try {
				// Only the code "1", compared ignoring case, counts as success; any other returned
				// code gets the not-sent toast.
				if (code.equalsIgnoreCase("1")) {	
					Toast.makeText(getActivity(), "Feedback sent successfully...",
							Toast.LENGTH_SHORT).show();
				}
				else
					Toast.makeText(getActivity(), "Feedback not sent properly..",Toast.LENGTH_SHORT)
					.show();
			} catch (NullPointerException e) {
				// no response code was received
				Toast.makeText(getActivity(), "Connection not found..",Toast.LENGTH_SHORT)
				.show();
				e.printStackTrace();
			}
		}
	}
}
