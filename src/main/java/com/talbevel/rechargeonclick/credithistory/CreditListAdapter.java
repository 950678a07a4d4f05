/*
 * Feeds a list view with credit history rows, each showing a serial number, date, remark and
 * rupee-prefixed amount. The remark's background is green when it reads "payment" in any letter
 * case and red otherwise. The list given to the constructor or to refresh is stored by reference
 * and read directly by getCount, getItem and getView, so it must not be null. Inflated rows are
 * reused through a ViewHolder kept in each row's tag.
 */
package com.talbevel.rechargeonclick.credithistory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevel.rechargeonclick.R;

import java.util.List;

public class CreditListAdapter extends BaseAdapter {
	protected int count;
	Context context;
	LayoutInflater inflater;
	CreditFrag homeFrag;
	private List<CreditHistoryItems> creditHistoryList = null;

	public CreditListAdapter(Context context,
			List<CreditHistoryItems> creditHistoryList,
			CreditFrag creditFragment) {
		this.context = context;
		this.creditHistoryList = creditHistoryList;
		inflater = LayoutInflater.from(context);
		homeFrag = creditFragment;
	}

	/**
	 * Swaps in a new backing list, then notifyDataSetChanged makes the list view call getCount and
	 * getView again.
	 */
	public void refresh(List<CreditHistoryItems> homeItemList) {
		creditHistoryList = homeItemList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return creditHistoryList.size();
	}

	@Override
	public CreditHistoryItems getItem(int position) {
		return creditHistoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a slot, not a particular credit entry,
		// and changes after refresh.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and searched with findViewById; a recycled row brings its
		// ViewHolder back from the tag.
		if (view == null) {
			holder = new ViewHolder();
			// Inflating without a parent drops the row root's layout params, which is why the
			// InflateParams lint warning is suppressed above.
			view = inflater.inflate(R.layout.credit_detail_row, null);
			holder.rechargeHistoryRow = (LinearLayout) view
					.findViewById(R.id.rechargeHistoryRow);
			holder.txtSrNo = (TextView) view.findViewById(R.id.txtSrNo);
			holder.txtDate = (TextView) view.findViewById(R.id.txtDate);
			holder.txtStatus = (TextView) view.findViewById(R.id.txtStatus);
			holder.txtAmt = (TextView) view.findViewById(R.id.txtAmt);
			view.setTag(holder);
		}

		else {
			holder = (ViewHolder) view.getTag();
		}
		// An out-of-range position is only logged, and the row is returned with whatever text a
		// recycled view already held.
		try {
			if (creditHistoryList.get(position).getremark()
					.equalsIgnoreCase("payment")) {
				holder.txtStatus.setBackgroundColor(context.getResources()
						.getColor(R.color.green));
			} else {
				holder.txtStatus.setBackgroundColor(context.getResources()
						.getColor(R.color.red));
			}
			// Serial numbers start at 1, so position 0 shows "1".
			holder.txtSrNo.setText(String.valueOf(position + 1));
			holder.txtDate.setText(creditHistoryList.get(position).getdate());
			holder.txtStatus.setText(creditHistoryList.get(position)
					.getremark());
			holder.txtAmt.setText(context.getString(R.string.rupee_symbol)
					+ creditHistoryList.get(position).getamount());
		} catch (IndexOutOfBoundsException e) {
			Log.d("CreditListAdapter", e.toString());
		}
		return view;
	}

	/**
	 * Grows the image from zero to full size around its center over 300 ms, overshooting full size
	 * briefly before settling.
	 */
	protected void setScaleAnim(ImageView imgWish) {
		ScaleAnimation scale = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scale.setDuration(300);
		scale.setInterpolator(new OvershootInterpolator());
		imgWish.startAnimation(scale);
	}

	/**
	 * Caches one row's child views so recycled rows skip the view lookups.
	 */
	public class ViewHolder {
		LinearLayout rechargeHistoryRow;
		TextView txtSrNo;
		TextView txtDate;
		TextView txtStatus;
		TextView txtAmt;
	}

}
