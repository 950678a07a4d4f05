/*
 * Fragment that lists a user's complaints between two dates, which are picked through a
 * date-picker dialog and both start as today. Creating the view and each press of Show start a
 * LoadMoreItems task that posts the user and date range to the server off the UI thread and turns
 * the returned data array into ComplaintHistoryItem objects. When the task completes, it copies
 * those objects into complaintList, the same list the ComplainListAdapter reads. Tapping a row
 * toggles that item's expanded flag so the adapter shows or hides its extra details. The date
 * fields are disabled when Show is pressed and re-enabled when any load finishes.
 */
package com.talbevel.rechargeonclick;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talbevel.rechargeonclick.util.AppConstant;
import com.talbevel.rechargeonclick.util.JSONParser;
import com.talbevel.rechargeonclick.util.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ComplaintDetails extends BaseFragment {

	public static final String TAG = "Complaint";

	TextView actiontext;
	ActionBar actionBar;
	/**
	 * Set only for loads that show the footer spinner, and cleared after every load.
	 */
	boolean isDataFilling = false;
	Button btnShow;
	TextView txtDateFrom, txtDateTo;
	ListView listview;
	ComplainListAdapter adapter;

	/**
	 * Owned here and shared by reference with the adapter; it is refilled in place rather than
	 * replaced.
	 */
	List<ComplaintHistoryItem> complaintList = new ArrayList<ComplaintHistoryItem>();
	int startLimit = 0;
	int endLimit = 20;
	private View footer;
	TextView txtNoDataFound;
	ProgressBar progressBar;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.complaint_details, container, false);

		// Assumes the activity's action bar carries a custom view containing textViewaction.
		actionBar = getActivity().getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actiontext = (TextView) actionBar.getCustomView().findViewById(R.id.textViewaction);
		actiontext.setText("Complaint Detail");
		txtDateFrom = (TextView) view.findViewById(R.id.txtDateFromcomplaint);
		txtDateTo = (TextView) view.findViewById(R.id.txtDateTocomplaint);
		String strCurrentDate = AppConstant.getCurrentDate();
		txtDateFrom.setText(strCurrentDate);
		txtDateTo.setText(strCurrentDate);

		btnShow = (Button) view.findViewById(R.id.btnShowcomplaint);
		listview = (ListView) view.findViewById(R.id.listviewComplaintdetail);
		adapter = new ComplainListAdapter(getActivity(), complaintList, this);
		listview.setAdapter(adapter);

		// Changes the item's flag and the row's views together; notifyDataSetChanged then lets
		// getView reapply the same state from the flag, which keeps it after scrolling.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				ComplaintHistoryItem complaintItem = (ComplaintHistoryItem) parent.getItemAtPosition(position);

				LinearLayout linearComplaintdetail2 = (LinearLayout) view.getTag(R.id.linearComplaintdetail2);
				ImageView arrow = (ImageView) view.getTag(R.id.imgArrowListExpand);

				if (complaintItem.IsVisible()) {
					complaintItem.SetIsVisible(false);
					linearComplaintdetail2.setVisibility(View.GONE);
					arrow.setImageResource(R.drawable.arrow);
				} else {
					complaintItem.SetIsVisible(true);
					linearComplaintdetail2.setVisibility(View.VISIBLE);
					arrow.setImageResource(R.drawable.arrow_down);
				}
				adapter.notifyDataSetChanged();
			}
		});

		// The footer is inflated once and is attached to the list only while a footer-style load
		// is running.
		footer = getActivity().getLayoutInflater().inflate(R.layout.list_footer_progress_bar, null);
		progressBar = (ProgressBar) footer.findViewById(R.id.listProgressBar);
		progressBar.setVisibility(View.GONE);
		txtNoDataFound = (TextView) view.findViewById(R.id.txtNoComplaintDataFound);

		txtDateFrom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDatePopUp(1);

			}
		});

		txtDateTo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDatePopUp(2);

			}
		});

		btnShow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startLimit = 0;
				endLimit = 20;
				// Uses the blocking dialog style; the date fields stay disabled until
				// onPostExecute re-enables them, so the range cannot be changed mid-request.
				new LoadMoreItems(txtDateFrom.getText().toString(), txtDateTo.getText().toString(), false, true)
						.execute();
				setEnablityOfDatePickup(false);
			}
		});

		// The first load uses today for both dates, the values just written to the text fields.
		new LoadMoreItems(txtDateFrom.getText().toString(), txtDateTo.getText().toString(), false, true).execute();
		return view;
	}

	private void setEnablityOfDatePickup(boolean shouldEnable) {

		txtDateFrom.setEnabled(shouldEnable);
		txtDateTo.setEnabled(shouldEnable);
	}

	/**
	 * i selects the target field: 1 writes the chosen date to the From field, and any other value
	 * writes it to the To field. Cancel writes nothing, so the field keeps its old date.
	 */
	private void showDatePopUp(final int i) {

		final Dialog popUpDateDialog = new Dialog(getActivity());
		popUpDateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popUpDateDialog.setContentView(R.layout.date_pop_up);
		final DatePicker datePickerReport = (DatePicker) popUpDateDialog.findViewById(R.id.datePickerReport);
		Button btnDatePopUpCancel = (Button) popUpDateDialog.findViewById(R.id.btnDateCancel);
		Button btnDatePopUpOk = (Button) popUpDateDialog.findViewById(R.id.btnDateOk);

		popUpDateDialog.show();

		btnDatePopUpCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popUpDateDialog.dismiss();
			}
		});

		btnDatePopUpOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (i == 1) {
					txtDateFrom.setText(AppConstant.getDateFromDatePicker(datePickerReport));
				} else {
					txtDateTo.setText(AppConstant.getDateFromDatePicker(datePickerReport));

				}
				popUpDateDialog.dismiss();
			}
		});

	}

	/**
	 * Runs one fetch. onPreExecute shows progress on the UI thread, doInBackground builds the
	 * request and parses rows into its own item list, and onPostExecute publishes them. The two
	 * boolean flags pick the progress style; when both are true only the footer is used.
	 */
	private class LoadMoreItems extends AsyncTask<Void, Void, Void> {
		List<ComplaintHistoryItem> item = new ArrayList<ComplaintHistoryItem>();
		boolean showListProgress;
		boolean showMainProgress;
		ProgressDialog dialog;
		String fromDate, toDate;
		/**
		 * code stays null if the request or parsing fails before the code is read, which
		 * onPostExecute reports as the server being unreachable.
		 */
		String from, to, code;

		public LoadMoreItems(String fromDate, String toDate, boolean showListProgress, boolean showMainProgress) {
			super();
			this.from = String.valueOf(from);
			this.to = String.valueOf(to);
			this.toDate = toDate;
			this.fromDate = fromDate;
			this.showListProgress = showListProgress;
			this.showMainProgress = showMainProgress;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Whichever branch runs here is mirrored in onPostExecute, so the dialog is cancelled
			// only when it was created.
			if (showListProgress) {
				isDataFilling = true;
				listview.addFooterView(footer);
				progressBar.setVisibility(View.VISIBLE);
			} else if (showMainProgress) {
				dialog = new ProgressDialog(getActivity());
				dialog.setCancelable(false);
				dialog.setMessage("Please Wait...");
				dialog.isIndeterminate();
				dialog.show();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {

			JSONParser jsonParser = new JSONParser(getActivity());
			try {
				String[] user = User.getUserDetail(getActivity());
				// The request body is {user_id, user_level, from_date, to_date}, taken from the
				// stored user details and from the dates exactly as shown on screen.
				JSONStringer jsonStringer = new JSONStringer().object().key("user_id").value(user[0]).key("user_level")
						.value(user[1]).key("from_date").value(fromDate).key("to_date").value(toDate).endObject();
				String json = jsonParser.postRequestToServer(getResources().getString(R.string.api)
						+ getResources().getString(R.string.api_getcomplaint_details), jsonStringer);

				JSONObject jObj = new JSONObject(json);

				code = jObj.getString("code");
				jObj.getString("message");

				// Rows are read only when the server answers with code "1"; any other code leaves
				// item empty.
				if (code.equalsIgnoreCase("1")) {

					JSONArray dataArray = jObj.getJSONArray("data");

					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject dataObj = dataArray.getJSONObject(i);
						String status, amount, Complaintdate, operator, circle, refNo, AcoountNo, getStat;

						// Every missing key falls back to "NA", so a row is built even from a
						// partial record.
						if (dataObj.has("op_account_no")) {
							AcoountNo = dataObj.getString("op_account_no");
						} else {
							AcoountNo = "NA";
						}
						if (dataObj.has("amount")) {
							amount = dataObj.getString("amount");
						} else {
							amount = "NA";
						}
						if (dataObj.has("complain_date")) {
							Complaintdate = dataObj.getString("complain_date");
						} else {
							Complaintdate = "NA";
						}
						if (dataObj.has("status")) {
							status = dataObj.getString("status");
						} else {
							status = "NA";
						}
						if (dataObj.has("op_name")) {
							operator = dataObj.getString("op_name");
						} else {
							operator = "NA";
						}
						if (dataObj.has("op_circle")) {
							circle = dataObj.getString("op_circle");
						} else {
							circle = "NA";
						}
						if (dataObj.has("transcation_no")) {
							refNo = dataObj.getString("transcation_no");
						} else {
							refNo = "NA";
						}

						// The raw status is mapped to a display label: "0" becomes "Refund
						// Successfull" and anything else, including a missing status, becomes
						// "Refund UnSuccessfull". For example, {"status":"0","amount":"50"} yields
						// a collapsed item with amount "50", the success label and "NA" in the
						// other five fields.
						if (status.equalsIgnoreCase("0")) {
							getStat = "Refund Successfull";
						} else {
							getStat = "Refund UnSuccessfull";
						}
						

						item.add(new ComplaintHistoryItem(AcoountNo, amount, Complaintdate, getStat, operator, circle,
								refNo, false));

					}

				}
			} catch (NullPointerException e) {
				// A JSON or null failure ends the loop, so rows parsed before it stay in item and
				// the rest are dropped.
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (showListProgress) {
				progressBar.setVisibility(View.GONE);
				try {
					listview.removeFooterView(footer);
				} catch (ClassCastException e) {
					Log.e(TAG, e.toString());
				}
			} else if (showMainProgress) {
				dialog.cancel();
			}
			// Runs after every load, successful or not, undoing the disable done on Show.
			setEnablityOfDatePickup(true);
			isDataFilling = false;

			try {
				// The no-data text is shown for any empty result before the code is checked, so it
				// also appears alongside the unreachable-server toast.
				if (item.size() == 0) {
					txtNoDataFound.setVisibility(View.VISIBLE);
				}
				if (code == null) {
					Toast.makeText(getActivity(), "Server is not reachable, try after some time!", Toast.LENGTH_SHORT).show();
				}
				// Only a successful reply with rows touches complaintList: it is cleared and
				// refilled in place so the adapter, which holds the same list, sees the new rows.
				// An empty or failed reply hides the list but leaves its earlier contents
				// untouched.
				if ("1".equalsIgnoreCase(code)) {

					if (item.size() == 0) {
						listview.setVisibility(View.GONE);
						txtNoDataFound.setVisibility(View.VISIBLE);

					} else {
						txtNoDataFound.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
						complaintList.clear();
						complaintList.addAll(item);
						adapter.notifyDataSetChanged();
					}

				} else {
					listview.setVisibility(View.GONE);
					txtNoDataFound.setVisibility(View.VISIBLE);
				}

			} catch (NullPointerException e) {

			}

		}

	}

}
