/*
 * Feeds the navigation drawer list with rows that pair a label and an icon, taken from two
 * parallel arrays at the same position. getView reuses recycled rows through a ViewHolder kept in
 * each row's tag, so the child views are looked up only when a row is first inflated.
 */
package com.talbevel.rechargeonclick;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomListAdapter extends BaseAdapter {
	private final Activity context;
	String[] listtext;
	Integer[] icon;
	int[] colors;

	public CustomListAdapter(Activity context, String[] listtext,
			Integer[] icon) {
		this.context = context;
		this.listtext = listtext;
		this.icon = icon;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder vh;

		if (view == null) {
			// Inflated with no parent; the ListView attaches the returned row itself.
			view = context.getLayoutInflater().inflate(R.layout.list, null);
			vh = new ViewHolder();

			vh.row = (LinearLayout) view.findViewById(R.id.rowDrawerlist);
			vh.textview = (TextView) view.findViewById(R.id.txt);
			vh.imageview = (ImageView) view.findViewById(R.id.img);

			view.setTag(vh);
		}

		else {
			vh = (ViewHolder) view.getTag();
		}

		vh.textview.setText(listtext[position]);
		// The row count comes from listtext, so icon must hold at least as many entries or this
		// index goes out of range.
		vh.imageview.setImageResource(icon[position]);
		return view;
	}

	static class ViewHolder {
		LinearLayout row;
		TextView textview;
		ImageView imageview;
	}

	@Override
	public int getCount() {
		return listtext.length;
	}

	@Override
	public Object getItem(int position) {
		return listtext[position];
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
}
