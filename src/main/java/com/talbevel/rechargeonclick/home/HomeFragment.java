/*
 * Home screen that pages between prepaid, postpaid and DTH recharge screens under a sliding tab
 * strip and shows the stored credit on a button. onCreateView inflates the layout, joins a
 * state-saving pager adapter to the ViewPager and tab strip, and sets the action bar title. It
 * also makes the action bar's amount view visible, and onDestroy hides that view again. onResume
 * rewrites the credit text each time the fragment returns to the front, so credit saved elsewhere,
 * for example after a credit request, appears on return.
 */
package com.talbevel.rechargeonclick.home;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevel.rechargeonclick.BaseFragment;
import com.talbevel.rechargeonclick.R;
import com.talbevel.rechargeonclick.customcontrols.PagerSlidingTabStrip;
import com.talbevel.rechargeonclick.recharge.DthFragment;
import com.talbevel.rechargeonclick.recharge.MobileFragment;
import com.talbevel.rechargeonclick.recharge.PostPaidFragment;
import com.talbevel.rechargeonclick.util.User;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
	public static final String TAG = "Home";

	private MyPagerAdapter adapter;
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	Button btnViewCredit;
	Button btnViewReport;
	ImageButton imgbtnLogout;
	ImageView imgPrepaidRecharge;
	ImageView imgPostpaidRecharge;
	ImageView imgDthRecharge;

	boolean doubleBackToExitPressedOnce;
	ActionBar.Tab Tab1, Tab2, Tab3;

	ActionBar actionBar;
	TextView actiontext, txtAmountAction;

	@SuppressLint("RtlHardcoded")
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_frag, container, false);
		// The host activity's action bar must carry a custom view holding textViewaction and
		// textView2, which this fragment and onDestroy both look up.
		actionBar = getActivity().getActionBar();

		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabsKnowValue);
		pager = (ViewPager) view.findViewById(R.id.pagerKnowValue);

		adapter = new MyPagerAdapter(getActivity()
				.getSupportFragmentManager());

		pager.setAdapter(adapter);
		pager.setPageMargin(0);
		// The adapter is set on the pager first so the tab strip can take its page titles and
		// count from it.
		tabs.setViewPager(pager);
	 actiontext = (TextView) actionBar.getCustomView().findViewById(
				R.id.textViewaction);
		actiontext.setText("Recharge On Click");


		txtAmountAction = (TextView) actionBar.getCustomView().findViewById(
				R.id.textView2);
		// The amount view stays visible only while this fragment exists; onDestroy sets it back to
		// GONE.
		txtAmountAction.setVisibility(View.VISIBLE);

		btnViewCredit = (Button) view.findViewById(R.id.btnViewCredit);
		btnViewReport = (Button) view.findViewById(R.id.btnViewReport);
		imgPrepaidRecharge = (ImageView) view.findViewById(R.id.imgPrepaidRecharge);
		imgPostpaidRecharge = (ImageView) view.findViewById(R.id.imgPostpaidRecharge);
		imgDthRecharge = (ImageView) view.findViewById(R.id.imgDthRecharge);
		return view;

	}

	@Override
	public void onResume() {
		super.onResume();
		// btnViewCredit is null until onCreateView has run, so the credit text is set only once
		// the view exists.
		if (btnViewCredit != null) {
			setCredit();

		}
	}

	private void setCredit() {
		btnViewCredit.setText(getString(R.string.rupee_symbol) + " "
				+ User.getUserCredit(getActivity()));
	}

	/**
	 * Builds a new page fragment for each requested position; the state-saving base class can drop
	 * off-screen pages and keep only their saved state.
	 */
	public class MyPagerAdapter extends FragmentStatePagerAdapter {
		private final String[] TITLES = { "Prepaid", "Postpaid", "Dth" };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Positions run from 0 to 2, matching getCount; any other index throws.
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment pageFragment = null;
			MobileFragment mobileFrag = new MobileFragment();
			PostPaidFragment postpaidFrag = new PostPaidFragment();
			Bundle bundle = new Bundle();
			switch (position) {
			case 0:
				// Page 0 gets rechargeType "MOBILE", page 1 gets "BILL", and page 2 gets no
				// arguments.
				bundle.putString("rechargeType", "MOBILE");
				mobileFrag.setArguments(bundle);
				pageFragment = mobileFrag;
				break;
			case 1:
				bundle.putString("rechargeType", "BILL");
				postpaidFrag.setArguments(bundle);
				pageFragment = postpaidFrag;
				break;
			case 2:
				pageFragment = new DthFragment();
				break;

			// A position past 2 would return null, but getCount keeps the pager to three pages.
			default:
				break;
			}
			return pageFragment;
		}

	}

	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		 // The amount view is looked up again from the action bar's custom view before it is
		 // hidden.
		 txtAmountAction = (TextView) actionBar.getCustomView().findViewById(
			      R.id.textView2);
		txtAmountAction.setVisibility(View.GONE);
	}

}
