/*
 * Shows the user's credit entries between two picked dates, page by page, with the total amount,
 * and lets the user ask for more credit. onCreateView fills both dates with today and runs a first
 * LoadMoreItems. The Show button starts a new search from the first page, and scrolling to the end
 * asks for the next page while the server's count exceeds the rows held. LoadMoreItems posts the
 * user and range as JSON, parses rows in the background, then on the UI thread replaces or appends
 * rows and advances startLimit and endLimit. The request-credit dialog passes a chosen amount to
 * RequestCreditTask.
 */
package com.talbevel.rechargeonclick.credithistory;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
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

public class CreditFrag extends BaseFragment implements OnClickListener
{

	ProgressBar progressBar;

	TextView txtDateFrom, txtDateTo, txtNoDataFound, txtShowTotal, actiontext, txtShowTotalcredit;

	Button btnShow, btnReqCredit;

	ListView listView;

	CreditListAdapter adapter;

	/**
	 * This list backs the adapter, so every change to it is followed by notifyDataSetChanged.
	 */
	List<CreditHistoryItems> creditHistoryList = new ArrayList<CreditHistoryItems>();

	public static final String TAG = "Credit";
	/**
	 * True while a scroll-triggered page load is running. It blocks a second page request until
	 * onPostExecute clears it.
	 */
	boolean isDataFilling = false;
	
	private View header, footer;
	/**
	 * The row count the server reports for the current search. It is written on the background
	 * thread and compared with the list size to decide whether more pages exist.
	 */
	private int totalItemCount = 0;
	/**
	 * The area under the list that shows the total; it is hidden when a search returns no rows.
	 */
	View belowList;

	/**
	 * The row range of the next request, sent as from_limit and to_limit. The first request is 0
	 * to 20; after it succeeds the range becomes 21 to 40, then 41 to 60.
	 */
	int startLimit = 0;
	int endLimit = 20;
	/**
	 * Dates of the search the list shows. Later pages are asked for these, not for dates picked
	 * since.
	 */
	String searchFrom, searchTo;

	ActionBar actionBar;
	

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.credit, container, false);
		
		actionBar = getActivity().getActionBar();
		// Standard mode gives an action bar without tab or list navigation.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		
		// actionBar must be set before this call, because initializeViews reads its custom view.
		initializeViews(view);
		
		String strCurrentDate = AppConstant.getCurrentDate();
		txtDateFrom.setText(strCurrentDate);
		txtDateTo.setText(strCurrentDate);
		
		adapter = new CreditListAdapter(getActivity(), creditHistoryList, this);
		// The header is added before setAdapter; before API 19, adding a header after the adapter
		// is set throws.
		listView.addHeaderView(header);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new OnScrollListener()
		{

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// The next page is requested only once scrolling stops at the last row.
				if (scrollState == SCROLL_STATE_IDLE)
				{
					int threshold = 1;
					// The count includes the header row and any footer, not just credit rows.
					int count = listView.getCount();

					// With a threshold of 1, this holds once the last row, by the ListView's own
					// count, is on screen.
					if (listView.getLastVisiblePosition() >= count - threshold)
					{
						// More rows exist on the server than the list holds; otherwise the end of
						// the results has been reached.
						if (totalItemCount > creditHistoryList.size())
						{
							if (!isDataFilling)
							{
								new LoadMoreItems(searchFrom, searchTo, startLimit, endLimit, true, false).execute();
							}
						}
						else
						{
							Log.d("Not", "Called");
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{

			}
		});

		// The first load uses today's date for both ends and shows the blocking progress dialog.
		// Because it is not a page load, it also sets searchFrom and searchTo.
		new LoadMoreItems(txtDateFrom.getText().toString(), txtDateTo.getText().toString(), startLimit, endLimit, false, true).execute();
		
		return view;
	}

	@SuppressLint("InflateParams")
	private void initializeViews(View view)
	{
		actiontext=(TextView)actionBar.getCustomView().findViewById(R.id.textViewaction);
		actiontext.setText("Credit Detail");
		btnShow = (Button) view.findViewById(R.id.btnShowcreddit);

		txtDateFrom = (TextView) view.findViewById(R.id.txtDateFromcredit);
		txtDateTo = (TextView) view.findViewById(R.id.txtDateTocredit);

		txtDateFrom.setOnClickListener(this);
		txtDateTo.setOnClickListener(this);
		btnShow.setOnClickListener(this);
		
		// The header and footer are inflated without a parent because the ListView attaches them
		// later; that is what the InflateParams suppression covers.
		header = getActivity().getLayoutInflater().inflate(R.layout.credit_list_header, null);
		footer = getActivity().getLayoutInflater().inflate(R.layout.list_footer_progress_bar, null);
		progressBar = (ProgressBar) footer.findViewById(R.id.listProgressBar);
		// The footer spinner stays hidden until a page load shows it.
		progressBar.setVisibility(View.GONE);
		
		listView = (ListView) view.findViewById(R.id.creditHistoryList);
		belowList = view.findViewById(R.id.belowCreditList);

		txtNoDataFound = (TextView) view.findViewById(R.id.txtNoCreditDataFound);
		txtShowTotal = (TextView) view.findViewById(R.id.txtTotalLblcredit);

		btnReqCredit = (Button) view.findViewById(R.id.btnReqCredit);

		btnReqCredit.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				showReqCreditDialog();
			}
		});

	}
	
	/**
	 * The date fields are disabled while a new search runs and enabled again when any load
	 * finishes.
	 */
	private void setEnablityOfDatePickup(boolean shouldEnable)
	{
		txtDateFrom.setEnabled(shouldEnable);
		txtDateTo.setEnabled(shouldEnable);
	}
	
	
	private void showReqCreditDialog()
	{
		final Dialog reqCreditDialog = new Dialog(getActivity());
		reqCreditDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		reqCreditDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		reqCreditDialog.setContentView(R.layout.req_credit_dialog);
		reqCreditDialog.show();

		final Spinner spinnerReqAmount = (Spinner) reqCreditDialog.findViewById(R.id.spinnerReqAmount);
		// The spinner's adapter wraps this same list in the same order, so a selected position
		// indexes straight back into it.
		final ArrayList<Integer> reqAmt = new ArrayList<Integer>();
		reqAmt.add(1000);
		reqAmt.add(2000);
		reqAmt.add(5000);
		reqAmt.add(10000);

		ArrayAdapter<Integer> spinnerReqAmtAdapter = new ArrayAdapter<Integer>(getActivity(), R.layout.spinner_item, reqAmt);
		spinnerReqAmount.setAdapter(spinnerReqAmtAdapter);

		Button btnReqCreditSubmit = (Button) reqCreditDialog.findViewById(R.id.btnReqCreditSubmit); 
		Button btnReqCancel = (Button) reqCreditDialog.findViewById(R.id.btnReqCreditCancel);

		btnReqCancel.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				reqCreditDialog.dismiss();
			}
		});
		
		btnReqCreditSubmit.setOnClickListener(new OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				// Selecting position 2, for example, gives reqAmt.get(2), which is 5000.
				int reqAmount = reqAmt.get(spinnerReqAmount.getSelectedItemPosition());
				String userInfo[] = User.getUserDetail(getActivity());
				// The dialog is dismissed right after the task starts; it does not wait for the
				// request's result.
				new RequestCreditTask(getActivity(), userInfo[0], userInfo[1], reqAmount).execute();
				reqCreditDialog.dismiss();
			}
		});
		reqCreditDialog.show();
	}
	
	
	//METHOD FOR GENERATING DATE PICKER POPUP
	private void showDatePopUp(final int dateField)
	{
		final Dialog popUpDateDialog = new Dialog(getActivity());
		popUpDateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popUpDateDialog.setContentView(R.layout.date_pop_up);

		final DatePicker datePickerReport = (DatePicker) popUpDateDialog.findViewById(R.id.datePickerReport);
		Button btnDatePopUpCancel = (Button) popUpDateDialog.findViewById(R.id.btnDateCancel);
		Button btnDatePopUpOk = (Button) popUpDateDialog.findViewById(R.id.btnDateOk);
		popUpDateDialog.show();

		btnDatePopUpCancel.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				popUpDateDialog.dismiss();
			}
		});


		btnDatePopUpOk.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				if (dateField == 1)
				{
					txtDateFrom.setText(AppConstant.getDateFromDatePicker(datePickerReport));
				}
				else
				{
					txtDateTo.setText(AppConstant.getDateFromDatePicker(datePickerReport));
				}

				popUpDateDialog.dismiss();
			}
		});

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.txtDateFromcredit:
			showDatePopUp(1);
			break;

		case R.id.txtDateTocredit:
			showDatePopUp(2);
			break;

		case R.id.btnShowcreddit:
			if(txtDateFrom.getText().toString().length()<0 && txtDateTo.getText().toString().length()<0)
			{
				Toast.makeText(getActivity(), "Please select dates.", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Resetting the range makes a new search start again at the first page.
				startLimit=0;
				endLimit=20;
				// Because this is not a page load, the task updates searchFrom and searchTo, and
				// the old rows are cleared before the results are added.
				new LoadMoreItems(txtDateFrom.getText().toString(), txtDateTo.getText().toString(),startLimit , endLimit, false, true).execute();
				setEnablityOfDatePickup(false);
			}
			break;
		default:
			break;
		}
	}


	/**
	 * Runs one request to the credit-details API. showListProgress marks a next-page load, which
	 * shows the footer spinner and appends rows. Otherwise the load is a new search that replaces
	 * the rows and may show a progress dialog.
	 */
	private class LoadMoreItems extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog dialog;
		
		List<CreditHistoryItems> item = new ArrayList<CreditHistoryItems>();
		String code, total_amount;
		String from, to, fromDate, toDate;
		
		boolean showListProgress, showMainProgress;
		
		/**
		 * The limits are sent as strings. A new search stores its dates on the fragment as soon as
		 * the task is built, before the request runs.
		 */
		public LoadMoreItems(String fromDate, String toDate, int from, int to, boolean showListProgress, boolean showMainProgress)
		{
			this.from = String.valueOf(from);
			this.to = String.valueOf(to);
			this.toDate = toDate;
			this.fromDate = fromDate;

			this.showListProgress = showListProgress;
			this.showMainProgress = showMainProgress;
			if (!showListProgress)
			{
				searchFrom = fromDate;
				searchTo = toDate;
			}
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			if (showListProgress)
			{
				isDataFilling = true;
				// The footer is attached only while the page loads; onPostExecute removes it.
				listView.addFooterView(footer);
				progressBar.setVisibility(View.VISIBLE);
			}
			else if (showMainProgress)
			{
				dialog = new ProgressDialog(getActivity());
				dialog.setCancelable(false);
				dialog.setMessage("Please Wait...");
				dialog.isIndeterminate();
				dialog.show();
			}

		}

		@Override
		protected Void doInBackground(Void... params)
		{
			JSONParser jsonParser = new JSONParser(getActivity());
			try
			{
				String[] user = User.getUserDetail(getActivity());
				// The request body holds the keys user_id, user_level, from_date, to_date,
				// from_limit and to_limit, all sent as string values.
				JSONStringer jsonStringer = new JSONStringer().object().key("user_id").value(user[0]).key("user_level").value(user[1]).key("from_date").value(fromDate).key("to_date").value(toDate).key("from_limit").value(from).key("to_limit").value(to).endObject();

				// The URL is the base api string followed by the credit-details path, both taken
				// from resources.
				String json = jsonParser.postRequestToServer(getResources().getString(R.string.api) + getResources().getString(R.string.api_getcredit_details), jsonStringer);

				JSONObject jObj = new JSONObject(json);
				code = jObj.getString("code");
				// count is parsed before code is checked, so totalItemCount follows the server's
				// count even when the reply's code is not "1".
				totalItemCount = Integer.parseInt(jObj.getString("count"));
				// Only a reply with code "1" carries amount and data.
				if (code.equalsIgnoreCase("1"))
				{
					total_amount = jObj.getString("amount");
					JSONArray dataArray = jObj.getJSONArray("data");
					Log.d("len==>", dataArray.length() + "");
					for (int i = 0; i < dataArray.length(); i++)
					{
						JSONObject dataObj = dataArray.getJSONObject(i);

						// Any field missing from a row is shown as "NA".
						String date = "";
						if (dataObj.has("date"))
						{
							date = dataObj.getString("date");
						}
						else
						{
							date = "NA";
						}

						String remark = "";
						if (dataObj.has("remarks"))
						{
							remark = dataObj.getString("remarks");
						}
						else
						{
							remark = "NA";
						}

						String amountText = "";

						if (dataObj.has("amount"))
						{
							amountText = dataObj.getString("amount");
						}
						else
						{
							amountText = "NA";
						}
						// Rows are collected in this task's own list. The adapter's list is only
						// touched later, on the UI thread.
						item.add(new CreditHistoryItems(remark, amountText, date));
					}

				}
				else
					return null;
			}
			catch (NullPointerException e)
			{
				e.printStackTrace();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			// This undoes whichever progress UI onPreExecute showed.
			if (showListProgress)
			{
				progressBar.setVisibility(View.GONE);
				try
				{
					listView.removeFooterView(footer);
				}
				catch (ClassCastException e)
				{
					Log.e(TAG, e.toString());
				}
			}
			else if (showMainProgress)
			{
				dialog.isShowing();
				dialog.cancel();
			}
			// These run after every load, whatever the outcome, so the date fields and the next
			// page request are always unlocked.
			setEnablityOfDatePickup(true);
			isDataFilling = false;
			try
			{
				if (totalItemCount == 0)
				{
					txtNoDataFound.setVisibility(View.VISIBLE);
				}

				if (code == null)
				{
					Toast.makeText(getActivity(), "Server is not reachable, try after some time!", Toast.LENGTH_SHORT).show();
				}
				// When code is null this call throws, and the outer catch ends the method, so a
				// failed request shows only the toast and leaves the rows as they were.
				if (code.equalsIgnoreCase("1"))
				{

					if (!showListProgress)
					{
						// A new search drops the previous rows before its first page is added; a
						// page load keeps them.
						creditHistoryList.clear();
						adapter.notifyDataSetChanged();
					}
					if (totalItemCount == 0)
					{
						txtNoDataFound.setVisibility(View.VISIBLE);
						belowList.setVisibility(View.GONE);
					}
					else
					{
						try
						{
							// The range advances only on a non-empty success: 0 to 20 becomes 21
							// to 40.
							startLimit = endLimit + 1;
							endLimit += 20;

							txtNoDataFound.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							belowList.setVisibility(View.VISIBLE);
							// The total comes from the reply's amount field, shown after the rupee
							// symbol.
							txtShowTotal.setText(getResources().getString(R.string.rupee_symbol) + " " + total_amount);
							
							creditHistoryList.addAll(item);
							adapter.notifyDataSetChanged();
							Log.d("Total amount==>", creditHistoryList.size() + "");
						}
						catch (IllegalStateException e)
						{
							Log.e("OnPostExecute", e.toString());
						}
					}

				}
				else if (!showListProgress)
				{
					// A refused new search shows no rows and no total.
					creditHistoryList.clear();
					adapter.notifyDataSetChanged();
					belowList.setVisibility(View.GONE);
				}
			}
			catch (NullPointerException e)
			{

			}
		}
	}

}
