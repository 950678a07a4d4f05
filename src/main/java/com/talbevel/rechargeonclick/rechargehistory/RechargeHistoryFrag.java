/*
 * Shows the signed-in user's recharge history for a date range as a paged list with totals.
 * onCreateView puts today's date in both fields and starts the first LoadMoreItems. The Show
 * button starts a new search from the 0–20 window, and scrolling to the end loads the next window
 * for the stored search dates. LoadMoreItems posts the user id, level, dates and limits, then
 * turns each returned row into a RechargeHistoryItems. Its onPostExecute either replaces the list
 * (new search) or appends to it (next page) and moves the window on. The task and the fragment
 * share historyListItems, the limits, totalItemCount, isDataFilling and the search dates.
 */
package com.talbevel.rechargeonclick.rechargehistory;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talbevel.rechargeonclick.BaseFragment;
import com.talbevel.rechargeonclick.R;
import com.talbevel.rechargeonclick.util.AppConstant;
import com.talbevel.rechargeonclick.util.JSONParser;
import com.talbevel.rechargeonclick.util.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

@SuppressLint("InflateParams")
public class RechargeHistoryFrag extends BaseFragment implements OnClickListener {
	public static final String TAG = "RechargeHistory";

	TextView txtShowTotal, txtShowCommission;
	RechargeListAdapter adapter;
	ListView listView;
	Button btnShow;
	TextView actiontext;
	ActionBar actionBar;
	ProgressBar progressBar;
	View belowList;
	ImageView imgCalender1, imgCalender2;
	TextView txtDateFrom, txtDateTo, txtNoDataFound;
	/**
	 * These are the rows the adapter shows. A new search replaces them and each further page is
	 * appended.
	 */
	List<RechargeHistoryItems> historyListItems = new ArrayList<RechargeHistoryItems>();
	/**
	 * True while a page load runs, so further scrolls to the end start no second load until
	 * onPostExecute clears it.
	 */
	boolean isDataFilling = false;
	private View footer;
	private View header;
	/**
	 * Total row count the server reports for the date range. It is compared with the rows loaded
	 * to decide whether more pages remain.
	 */
	private int totalItemCount = 0;
	/**
	 * The row window asked of the server. A new search resets it to 0 and 20, and each successful
	 * load moves it on by 20.
	 */
	int startLimit = 0, endLimit = 20;
	/**
	 * Dates of the search the list shows. Later pages are asked for these, not for dates picked
	 * since.
	 */
	String searchFrom, searchTo;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.recharge_history, container, false);

		// actionBar must be set before initializeViews runs, because that method reads its custom
		// view.
		actionBar = getActivity().getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	
		initializeViews(view);

		// The totals show zero until the first reply arrives.
		setTotal("0", "0");
		String strCurrentDate = AppConstant.getCurrentDate();

		txtDateFrom.setText(strCurrentDate);
		txtDateTo.setText(strCurrentDate);
		
		adapter = new RechargeListAdapter(getActivity(), historyListItems, this);
		// The header is added before setAdapter and takes position 0, so list positions are one
		// more than indexes into historyListItems.
		listView.addHeaderView(header);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// count includes the header row, and the footer while it is shown. With the header
				// and 20 rows, count is 21, so a load starts once position 20, the last row, is
				// visible.
				int threshold = 1;
				int count = listView.getCount();

				if (scrollState == SCROLL_STATE_IDLE) {
					if (listView.getLastVisiblePosition() >= count - threshold) {
						// Load the next page once the end of the list is reached
						if (totalItemCount > historyListItems.size()) {
							if (isDataFilling == false) {
								// showListProgress true marks this as a page load. The stored
								// search dates are kept and the new rows are appended.
								new LoadMoreItems(searchFrom, searchTo, startLimit, endLimit, true, false).execute();
							}
						} else {
							Log.d("Not", "Called");
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position != 0) {
					// One is subtracted to skip the header row; tapping the header at position 0
					// does nothing.
					AppConstant.showRechargeDetailDialog(getActivity(), historyListItems, position - 1);
				}
			}
		});
		// The first load uses today's date for both ends and shows the blocking dialog.
		new LoadMoreItems(txtDateFrom.getText().toString(), txtDateTo.getText().toString(), startLimit, endLimit, false, true).execute();
		return view;
	}

	private void initializeViews(View view) {
		btnShow = (Button) view.findViewById(R.id.btnShow);
		actiontext=(TextView)actionBar.getCustomView().findViewById(R.id.textViewaction);
		actiontext.setText("Recharge Detail");
		
		txtDateFrom = (TextView) view.findViewById(R.id.txtDateFrom);
		txtDateTo = (TextView) view.findViewById(R.id.txtDateTo);
		txtDateFrom.setOnClickListener(this);
		txtDateTo.setOnClickListener(this);
		btnShow.setOnClickListener(this);
		// The header and footer are inflated once. The footer is added and removed around each
		// page load.
		header = getActivity().getLayoutInflater().inflate(R.layout.list_header, null);
		footer = getActivity().getLayoutInflater().inflate(R.layout.list_footer_progress_bar, null);
		progressBar = (ProgressBar) footer.findViewById(R.id.listProgressBar);
		// The spinner stays hidden until a page load shows the footer.
		progressBar.setVisibility(View.GONE);
		listView = (ListView) view.findViewById(R.id.rechargeHistoryList);
		belowList=view.findViewById(R.id.belowList);
		txtNoDataFound = (TextView) view.findViewById(R.id.txtNoDataFound);

		txtShowTotal = (TextView) view.findViewById(R.id.txtShowTotal);
		txtShowCommission = (TextView) view.findViewById(R.id.txtShowCommission);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.txtDateFrom :
				showDatePopUp(1);
				break;

			case R.id.btnShow :
				if (txtDateFrom.getText().toString().length() < 0 && txtDateTo.getText().toString().length() < 0) {
					Toast.makeText(getActivity(), "Please select dates.", Toast.LENGTH_SHORT).show();
				} else {
					// A new search restarts from the first window of rows.
					startLimit = 0;
					endLimit = 20;
					new LoadMoreItems(txtDateFrom.getText().toString(), txtDateTo.getText().toString(), startLimit, endLimit, false, true).execute();
					// The date fields stay locked until the load finishes, when onPostExecute
					// turns them back on.
					setEnablityOfDatePickup(false);
				}
				break;

			case R.id.txtDateTo :
				showDatePopUp(2);
				break;

		}

	}

	private void setEnablityOfDatePickup(boolean shouldEnable) {
		txtDateFrom.setEnabled(shouldEnable);
		txtDateTo.setEnabled(shouldEnable);
	}

	/**
	 * i selects the field: 1 writes the start date, and any other value writes the end date.
	 * Picking a date only changes the text; nothing loads until Show is pressed.
	 */
	private void showDatePopUp(final int i) {
		final Dialog popUpDateDialog = new Dialog(getActivity());
		popUpDateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popUpDateDialog.setContentView(R.layout.date_pop_up);
		final DatePicker datePickerReport = (DatePicker) popUpDateDialog.findViewById(R.id.datePickerReport);
		Button btnDatePopUpCancel = (Button) popUpDateDialog.findViewById(R.id.btnDateCancel);
		Button btnDatePopUpOk = (Button) popUpDateDialog.findViewById(R.id.btnDateOk);
		popUpDateDialog.show();
		btnDatePopUpCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popUpDateDialog.dismiss();
			}
		});

		btnDatePopUpOk.setOnClickListener(new OnClickListener() {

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
	 * Loads one window of history rows, in one of two modes set by the flags. With
	 * showListProgress true it fetches a next page appended below the list. With it false it runs
	 * a new search that replaces the list, shown with a blocking dialog when showMainProgress is
	 * true.
	 */
	private class LoadMoreItems extends AsyncTask<Void, Void, Void> {
		ProgressDialog dialog;
		String from, to, code, commission, total_amount, fromDate, toDate;
		List<RechargeHistoryItems> item = new ArrayList<RechargeHistoryItems>();
		boolean showListProgress, showMainProgress;

		public LoadMoreItems(String fromDate, String toDate, int from, int to, boolean showListProgress, boolean showMainProgress) {
			// The limits are sent as strings in the request body.
			this.from = String.valueOf(from);
			this.to = String.valueOf(to);
			this.toDate = toDate;
			this.fromDate = fromDate;
			this.showListProgress = showListProgress;
			this.showMainProgress = showMainProgress;
			// Only a new search records its dates, so later pages follow the search on screen even
			// if the fields have been changed since.
			if (!showListProgress) {
				searchFrom = fromDate;
				searchTo = toDate;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// isDataFilling is raised only here, for page loads.
			if (showListProgress) {
				isDataFilling = true;
				listView.addFooterView(footer);
				progressBar.setVisibility(View.VISIBLE);
			} else {
				if (showMainProgress) {
					dialog = new ProgressDialog(getActivity());
					dialog.setCancelable(false);
					dialog.setMessage("Please Wait...");
					dialog.isIndeterminate();
					dialog.show();
				}
			}
		}

		@Override
		protected Void doInBackground(Void... arg) {
			JSONParser jsonParser = new JSONParser(getActivity());

			try {
				// user[0] and user[1] are sent as the user id and level. The level also picks the
				// balance field below.
				String[] user = User.getUserDetail(getActivity());
				JSONStringer stringer = new JSONStringer().object().key("user_id").value(user[0]).key("user_level").value(user[1]).key("from_date").value(fromDate).key("to_date")
						.value(toDate).key("from_limit").value(from).key("to_limit").value(to).endObject();

				String json = jsonParser.postRequestToServer(getResources().getString(R.string.api) + getResources().getString(R.string.api_getrecharge_details), stringer);
				JSONObject jObj = new JSONObject(json);
				code = jObj.getString("code");
				// count is stored before the code check, so the total that scrolling compares
				// against changes with every reply.
				totalItemCount = Integer.parseInt(jObj.getString("count"));
				// Totals and rows are read only when code is "1"; otherwise item stays empty.
				if (code.equalsIgnoreCase("1")) {
					total_amount = jObj.getString("r_amount");
					commission = jObj.getString("c_amount");
					JSONArray dataArray = jObj.getJSONArray("data");
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject dataObj = dataArray.getJSONObject(i);
						String userName;
						// Any missing key becomes "NA", so every row gets all twelve values.
						if (dataObj.has("user_name")) {
							userName = dataObj.getString("user_name");
						} else {
							userName = "NA";
						}
						String operatorName;
						if (dataObj.has("op_name")) {
							operatorName = dataObj.getString("op_name");
						} else {
							operatorName = "NA";
						}
						String type;
						if (dataObj.has("service_type")) {
							type = dataObj.getString("service_type");
						} else {
							type = "NA";
						}
						String recharge_no;
						if (dataObj.has("op_account_no")) {
							recharge_no = dataObj.getString("op_account_no");
						} else {
							recharge_no = "NA";
						}
						String amount;
						if (dataObj.has("amount")) {
							amount = dataObj.getString("amount");
						} else {
							amount = "NA";
						}
						// This local commission hides the task's field, which keeps the reply's
						// overall c_amount for setTotal.
						String commission;
						if (dataObj.has("comission_amount")) {
							commission = dataObj.getString("comission_amount");
						} else {
							commission = "NA";
						}

						String balance;
						// Level "0" reads admin_final_balance; any other level reads
						// user_final_balance.
						if (user[1].equals("0")) {
							if (dataObj.has("admin_final_balance")) {
								balance = dataObj.getString("admin_final_balance");
							} else {
								balance = "NA";
							}
						} else {
							if (dataObj.has("user_final_balance")) {
								balance = dataObj.getString("user_final_balance");
							} else {
								balance = "NA";
							}
						}
						String traNo;
						if (dataObj.has("TXN_ID")) {
							traNo = dataObj.getString("TXN_ID");
						} else {
							traNo = "NA";
						}
						String refNo;
						if (dataObj.has("transcation_no")) {
							refNo = dataObj.getString("transcation_no");
						} else {
							refNo = "NA";
						}
						// This local code hides the task's field, so a row's error_code never
						// changes the reply code checked in onPostExecute.
						String code;
						if (dataObj.has("error_code")) {
							code = dataObj.getString("error_code");
						} else {
							code = "NA";
						}
						String message;
						if (dataObj.has("error_message")) {
							message = dataObj.getString("error_message");
						} else {
							message = "NA";
						}
						String rechargeDate;
						if (dataObj.has("request_date")) {
							rechargeDate = dataObj.getString("request_date");
						} else {
							rechargeDate = "NA";
						}
						// The arguments follow the constructor order: transcation_no goes in as
						// refNo and TXN_ID as traNo.
						item.add(new RechargeHistoryItems(userName, operatorName, type, recharge_no, amount, commission, balance, refNo, traNo, code, message, rechargeDate));
					}
				}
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

			// A page load only removes its footer spinner, while a new search closes its dialog.
			if (showListProgress) {
				progressBar.setVisibility(View.GONE);
				try {
					listView.removeFooterView(footer);
					belowList.setVisibility(View.VISIBLE);

				}

				catch (ClassCastException e) {
					Log.e("RechargeHistory", e.toString());
				}
			} else {
				if (showMainProgress) {
					dialog.isShowing();
					dialog.cancel();
				}
			}
			// The date fields are re-enabled and the loading flag cleared after every load,
			// whatever the reply.
			setEnablityOfDatePickup(true);
			isDataFilling = false;
			try {
				// The empty message shows whenever the server counts no rows, before the code is
				// checked.
				if (totalItemCount == 0) {
					txtNoDataFound.setVisibility(View.VISIBLE);
				}
				if (code == null) {
					Toast.makeText(getActivity(), "Server is not reachable, try after some time!", Toast.LENGTH_SHORT).show();
				}
				if (code.equalsIgnoreCase("1")) {
					// A new search drops the previous rows only here, after the reply arrives, so
					// the old list stays visible until then.
					if (!showListProgress) {
						historyListItems.clear();
						adapter.notifyDataSetChanged();
					}
					if (totalItemCount == 0) {
						txtNoDataFound.setVisibility(View.VISIBLE);
						belowList.setVisibility(View.GONE);
					} else {
						// Moves the window on for the next page. After the first load asks for 0
						// to 20, the next asks for 21 to 40, then 41 to 60.
						startLimit = endLimit + 1;
						endLimit = endLimit + 20;
						txtNoDataFound.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						belowList.setVisibility(View.VISIBLE);
						historyListItems.addAll(item);
						adapter.notifyDataSetChanged();
						// The totals are replaced by the latest reply's figures, not added up
						// across pages.
						setTotal(total_amount, commission);
					}
				} else if (!showListProgress) {
					// A refused new search shows no rows and no totals.
					historyListItems.clear();
					adapter.notifyDataSetChanged();
					belowList.setVisibility(View.GONE);
				}
			} catch (NullPointerException e) {

			}
		}
	}

	/**
	 * Both values get the rupee symbol and a space in front of them. getResources throws
	 * IllegalStateException once the fragment is no longer attached, and catching it keeps a reply
	 * that arrives afterwards from crashing.
	 */
	public void setTotal(String total, String commission) {
		try {
			txtShowTotal.setText(getResources().getString(R.string.rupee_symbol) + " " + total);
			txtShowCommission.setText(getResources().getString(R.string.rupee_symbol) + " " + commission);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}

}
