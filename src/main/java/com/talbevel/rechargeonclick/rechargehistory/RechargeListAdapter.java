package com.talbevel.rechargeonclick.rechargehistory;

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

/**
 * Backs the recharge history list. Rows are read straight from the held list by position, so the
 * screen order is the list order.
 */
public class RechargeListAdapter extends BaseAdapter{
	LayoutInflater inflater;
	RechargeHistoryFrag homeFrag;
	private List<RechargeHistoryItems> rechargeHistoryList = null;
	protected int count;
	Context context;
	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param rechargeHistoryListItems
	 * @param rechargeHistoryFragment
	 */
	public RechargeListAdapter(Context context,List<RechargeHistoryItems> rechargeHistoryListItems, RechargeHistoryFrag rechargeHistoryFragment) {
		this.context = context;
		// The caller's list is kept as given. Later changes to it appear only after
		// notifyDataSetChanged, which refresh calls.
		this.rechargeHistoryList = rechargeHistoryListItems;
		inflater = LayoutInflater.from(context);
		this.homeFrag=rechargeHistoryFragment;
	}
	/**
	 * Swaps in a new list and redraws. The list must not be null, since getCount reads its size.
	 */
	public void refresh(List<RechargeHistoryItems> rowWebList) {
		this.rechargeHistoryList = rowWebList;
		notifyDataSetChanged();
	}
	/**
	 * Get Number of items in the list.
	 * 
	 * @return the list size
	 */
	@Override
	public int getCount() {
		return rechargeHistoryList.size();
	}

	/**
	 * Get the recharge history item at the given position.
	 * 
	 * @param position
	 * @return the item
	 */
	@Override
	public RechargeHistoryItems getItem(int position) {
		return rechargeHistoryList.get(position);
	}

	/**
	 * Get the id of the item.
	 * 
	 * @param position
	 * @return the position
	 */
	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever refresh changes the list's order or length.
		return position;
	}
	public class ViewHolder {
		LinearLayout rechargeHistoryRow;
		TextView txtSrNo;
		TextView txtAccNo;
		TextView txtOperator;
		TextView txtAmt;
	}
	/**
	 * Set data in recharge history row.
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return the view with associated recharge details.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		Log.d("Position", String.valueOf(position));
		if (convertView == null) {

			holder = new ViewHolder();

			// With no parent passed, the row root's layout_ attributes from XML are not applied.
			convertView = inflater.inflate(R.layout.rechare_history_row, null);

			holder.rechargeHistoryRow = (LinearLayout) convertView.findViewById(R.id.rechargeHistoryRow);
			holder.txtSrNo = (TextView) convertView.findViewById(R.id.txtSrNo);
			holder.txtAccNo = (TextView) convertView.findViewById(R.id.txtAccNo);
			holder.txtOperator = (TextView) convertView.findViewById(R.id.txtOperator);
			holder.txtAmt = (TextView) convertView.findViewById(R.id.txtAmt);
			// The holder is stored on the row so a recycled convertView skips the findViewById
			// lookups.
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			// Code "0" marks a success row. Both branches set the background, so a recycled row
			// never keeps the previous row's look.
			if (rechargeHistoryList.get(position).getcode().equals("0")) {
				holder.txtAmt.setBackgroundColor(context.getResources().getColor(R.color.code_success));
			} else { 
				holder.txtAmt.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.listview_last_cell_border));
			}
		
			// Serial numbers are 1-based: position 0 shows "1".
			holder.txtSrNo.setText(String.valueOf(position + 1));
			holder.txtAccNo.setText(rechargeHistoryList.get(position).getaccountNo());
			holder.txtOperator.setText(rechargeHistoryList.get(position).getoperatorName());
			holder.txtAmt.setText(context.getString(R.string.rupee_symbol)+rechargeHistoryList.get(position).getamount());

		} catch (IndexOutOfBoundsException e) {
			// Reached if the list shrank under the ListView. The row is then returned still
			// showing whatever it last held.
			Log.d("CreditListAdapter", e.toString());

		}

		return convertView;
	}

	/**
	 * set scale animation on the given image.
	 * 
	 * @param imgWish
	 */
	protected void setScaleAnim(ImageView imgWish) {
		// Grows from zero to full size around the view's centre, where 0.5 is the midpoint. The
		// overshoot passes full size briefly before settling, over 300 ms.
		ScaleAnimation scale = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		scale.setDuration(300L);
		scale.setInterpolator(new OvershootInterpolator());
		imgWish.startAnimation(scale);
	}
}
