/*
 * Binds a list of ComplaintHistoryItem objects to rows of the complaint_list_row layout for a
 * ListView. getView inflates a row only when no recycled view is given, caches the row's child
 * views in a ViewHolder stored as the row's tag, and then refills every field from the item at
 * that position. Each item's Visible flag decides whether the second detail section is shown and
 * which arrow is drawn, so expanded state survives row recycling. The detail layout and arrow are
 * also stored under their own ids as row tags so a click listener can reach them from the row view
 * alone.
 */
package com.talbevel.rechargeonclick;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class ComplainListAdapter extends BaseAdapter {
	public class ViewHolder {
		TextView txtReferenceNo;
		TextView txtComplaintDate;
		TextView txtRefundDate;
		TextView txtAmt;
		TextView txtStatus;
		TextView txtOperatorName;
		TextView txtCircle;
		TextView txtAccountNo;
		ImageView imgStatus;
		ImageView imgListrowExpand;
		LinearLayout linear2;
		LinearLayout rechargeHistoryRow;
	}

	private List<ComplaintHistoryItem> complaintList = null;
	public boolean Visible = false;
	Context context;
	LayoutInflater inflater;
	protected int count;
	ComplaintDetails homeFrag;

	ViewHolder vh;

	/**
	 * Keeps the caller's list object itself. ComplaintDetails clears and refills that same list
	 * and then calls notifyDataSetChanged, so the adapter sees the new rows without being handed a
	 * new list.
	 */
	public ComplainListAdapter(Context context, List<ComplaintHistoryItem> homeItemList,
			ComplaintDetails ComplaintDetailsfragment) {
		this.context = context;
		complaintList = homeItemList;
		inflater = LayoutInflater.from(context);
		this.homeFrag = ComplaintDetailsfragment;
	}

	/**
	 * Swaps in a different list and redraws; the previous list is no longer read.
	 */
	public void refresh(List<ComplaintHistoryItem> homeItemList) {
		this.complaintList = homeItemList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return complaintList.size();
	}

	@Override
	public Object getItem(int position) {
		return complaintList.get(position);

	}

	/**
	 * Rows have no stable ids, so the position doubles as the id.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Only a fresh row needs inflating and view lookups; a recycled row already carries its
		// ViewHolder from the setTag below.
		if (convertView == null) {
			vh = new ViewHolder();

			convertView = inflater.inflate(R.layout.complaint_list_row, null);

			vh.rechargeHistoryRow = (LinearLayout) convertView.findViewById(R.id.rechargeHistoryRow);
			vh.linear2 = (LinearLayout) convertView.findViewById(R.id.linearComplaintdetail2);

			vh.imgStatus = (ImageView) convertView.findViewById(R.id.imgviewstatus);
			vh.imgListrowExpand = (ImageView) convertView.findViewById(R.id.imgArrowListExpand);

			vh.txtComplaintDate = (TextView) convertView.findViewById(R.id.txtcomplaintdate);
			vh.txtAccountNo = (TextView) convertView.findViewById(R.id.txtAccountNo);
			vh.txtAmt = (TextView) convertView.findViewById(R.id.txtAmmount);
			vh.txtStatus = (TextView) convertView.findViewById(R.id.txtStatus);

			vh.txtOperatorName = (TextView) convertView.findViewById(R.id.txtOperatorName);
			vh.txtCircle = (TextView) convertView.findViewById(R.id.txtCircle);
			vh.txtReferenceNo = (TextView) convertView.findViewById(R.id.txtReferenceNo);

			vh.imgStatus.setTag(position);
			// These keyed tags let the item-click listener in ComplaintDetails fetch the arrow and
			// detail layout through view.getTag(id) without going through the ViewHolder.
			convertView.setTag(R.id.imgArrowListExpand, vh.imgListrowExpand);
			convertView.setTag(R.id.linearComplaintdetail2, vh.linear2);

			convertView.setTag(vh);
		}

		else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.imgListrowExpand.setTag("i" + position);
		vh.linear2.setTag("l" + position);

		try {
			// The detail section and the arrow are set from the item's flag on every bind, because
			// a recycled row may still show another item's expanded state.
			vh.linear2.setVisibility(complaintList.get(position).IsVisible() ? View.VISIBLE : View.GONE);
			vh.imgListrowExpand.setImageResource(complaintList.get(position).IsVisible() ? R.drawable.arrow_down : R.drawable.arrow);
			vh.txtComplaintDate.setText(complaintList.get(position).getcomplaintdate());
			vh.txtStatus.setText(complaintList.get(position).getstatus());
			// The compared text is the label ComplaintDetails assigns when the server status is
			// "0"; any other status, including "NA", gets the wrong_false icon.
			if (complaintList.get(position).getstatus().equalsIgnoreCase("Refund Successfull")) {
				vh.imgStatus.setImageResource(R.drawable.right_true);
			} else {
				vh.imgStatus.setImageResource(R.drawable.wrong_false);
			}
			vh.txtAccountNo.setText(complaintList.get(position).getaccount());
			vh.txtAmt.setText(complaintList.get(position).getamount());
			vh.txtOperatorName.setText(complaintList.get(position).getoperatorname());
			vh.txtCircle.setText(complaintList.get(position).getcircle());
			vh.txtReferenceNo.setText(complaintList.get(position).getreferenceno());

		} catch (IndexOutOfBoundsException e) {
			Log.d("ComplaintListAdapter", e.toString());
		}

		return convertView;

	}
}
