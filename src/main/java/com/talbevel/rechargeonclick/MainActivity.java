/*
 * Hosts the app's main screen: it installs a custom action bar view, attaches a left-side sliding
 * drawer that holds the navigation list, and swaps fragments in frame_container as drawer items
 * are chosen. The menu labels and icons depend on the stored user level, and clicks are dispatched
 * by label, with logOut resetting the stored session and returning to LogIn. On first creation it
 * shows HomeFragment, and it intercepts the back key so that a second press within two seconds
 * exits.
 */
package com.talbevel.rechargeonclick;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.talbevel.rechargeonclick.credithistory.CreditFrag;
import com.talbevel.rechargeonclick.home.HomeFragment;
import com.talbevel.rechargeonclick.login.LogIn;
import com.talbevel.rechargeonclick.rechargehistory.RechargeHistoryFrag;
import com.talbevel.rechargeonclick.util.AppConstant;
import com.talbevel.rechargeonclick.util.User;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class MainActivity extends FragmentActivity {

	// Nav Drawer
	private MenuDrawer navMenuDrawer;
	ImageView toggleimage;
	private ListView navDrawerList;
	String[] ListText;
	Integer[] ListIcon;
	boolean doubleBackToExitPressedOnce;
	CustomListAdapter adapter;
	/**
	 * The inflated action bar view; fragments look up their title text in it, and it is handed to
	 * the keyboard helper when the drawer changes state.
	 */
	View view;

	/**
	 * Set only by makeFragmentVisible, so fragments opened from the drawer do not update it.
	 */
	BaseFragment currentFrag = null;

	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		view = LayoutInflater.from(this).inflate(R.layout.actionbar, null);
		ActionBar actionbar = getActionBar();
		actionbar.setCustomView(view);

		// setDisplayOptions replaces every display flag, so only the custom view is shown and the
		// default title and home icon are hidden.
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		navMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND,
				Position.LEFT, MenuDrawer.MENU_DRAG_WINDOW);

		navMenuDrawer.setContentView(R.layout.activity_main);
		navMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_FULLSCREEN);
		navMenuDrawer.setMenuView(R.layout.drawerlist);
		navMenuDrawer.setDropShadowSize(5);

		toggleimage = (ImageView) findViewById(R.id.imagetoggle);
		// Tapping the toggle image opens or closes the drawer as an alternative to dragging it.
		toggleimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navMenuDrawer.toggleMenu();
			}
		});

		navMenuDrawer.setOnDrawerStateChangeListener(new MenuDrawer.OnDrawerStateChangeListener() {
					@Override
					public void onDrawerStateChange(int oldState, int newState) {
						// While the drawer is enabled, every state change hides the soft keyboard,
						// so a keyboard opened in a fragment is not left over the menu.
						if (navMenuDrawer.isEnabled()) {
							AppConstant.hide_keyboard_from(MainActivity.this,
									view);
							navMenuDrawer.setEnabled(true);
						} else
							navMenuDrawer.setEnabled(false);					
					}

					@Override
					public void onDrawerSlide(float openRatio, int offsetPixels) {
					}
				});

		navDrawerList = (ListView) findViewById(R.id.drawerlist);
		// Labels and icons are parallel: each icon sits at the same index as its label, because
		// the adapter reads both by position.
		ListText = new String[] { "Home", "Recharge Detail",
				"Credit & Detail", "Complaint", "Complaint Detail", "Feedback",
				"About Us", "Contact Us", "logOut" };
		ListIcon = new Integer[] { R.drawable.d_home, R.drawable.d_recharge, R.drawable.d_credit,
				R.drawable.d_complaint, R.drawable.d_complaint, R.drawable.d_feedback,
				R.drawable.d_aboutus, R.drawable.d_contactus, R.drawable.d_logout };

		// User level "0" gets a seven-item menu without Credit & Detail and Feedback; any other
		// level keeps all nine.
		if (User.getUserLevel(this).equals("0")) {

			ListText = new String[] { "Home", "Recharge Detail",
					"Complaint", "Complaint Detail",
					 "About Us", "Contact Us", "logOut" };
			ListIcon = new Integer[] { R.drawable.d_home, R.drawable.d_recharge,
					R.drawable.d_complaint, R.drawable.d_complaint, R.drawable.d_aboutus,
					R.drawable.d_contactus, R.drawable.d_logout };
		}

		adapter = new CustomListAdapter(this, ListText, ListIcon);
		navDrawerList.setAdapter(adapter);

		navDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View clickedView,
					int position, long id) {

				navMenuDrawer.closeMenu();

				// Dispatching on the label rather than the index keeps both menu variants working,
				// since the same position names different screens in each; a label that matches no
				// case does nothing beyond closing the drawer.
				switch (ListText[position]) {

				case "Home":
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.frame_container, new HomeFragment())
							.commit();
					break;

				case "Recharge Detail":
					getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.frame_container, new RechargeHistoryFrag())
							.commit();
					break;

				case "Credit & Detail":
					getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.frame_container, new CreditFrag())
							.commit();
					break;
					
				case "Complaint":
					getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.frame_container, new Complaintfrag())
							.commit();
					break;
					
				case "Complaint Detail":
					getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.frame_container, new ComplaintDetails())
							.commit();
					break;
						
				case "Feedback":
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.frame_container, new Feedback())
							.commit();
					break;
					
				case "About Us":
					getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.frame_container, new Aboutus())
							.commit();
					break;
					
				case "Contact Us":
					getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.frame_container, new ContactUs())
							.commit();
					break;

				case "logOut":
					   // Logging out stores a logged-out flag with "0" for the other three values,
					   // resets the credit to "0" and turns remember-me off, so a later start does
					   // not resume the session.
					   User.SaveUserLogInActivity(MainActivity.this, false, "0","0", "0");
					   User.SaveUserCredit(MainActivity.this, "0");
					   User.SaveIsUserRemeber(MainActivity.this, false);
					   

					// finish current activity.
					finish();
					// start activity LogIn
					Intent login = new Intent(MainActivity.this, LogIn.class);
					// If LogIn is already in the task, the activities above it are removed instead
					// of a new copy being stacked on top.
					login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(login);
					break;
				}
			}
		});

		// After recreation the fragment manager restores the fragment that was shown, so
		// HomeFragment is added only on first creation.
		if (savedInstanceState == null) {
			currentFrag = new HomeFragment();
			makeFragmentVisible(currentFrag, "Home");
		}
	}

	@SuppressLint("NewApi")
	public void makeFragmentVisible(BaseFragment fragment, String strName) {
		FragmentManager fragMgr = getSupportFragmentManager();
		// Tagging with strName lets the fragment be found later by that name.
		fragMgr.beginTransaction()
		.replace(R.id.frame_container, fragment, strName)
		.commit();	
		currentFrag = fragment;
		setTitle(strName);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Starts true so that a handled back press reports the event as consumed; other keys
		// return the superclass result.
		boolean handled = true;
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (action == KeyEvent.ACTION_DOWN) {
				if (doubleBackToExitPressedOnce) {
					finish();
					return true;
				}

				// Example: a press at time 0 sets the flag and shows the toast; a second press
				// before 2000 ms finishes the activity, while a press after the delayed reset
				// starts the cycle again.
				this.doubleBackToExitPressedOnce = true;
				Toast toast = Toast.makeText(this.getBaseContext(),
						"Press once again to exit!", Toast.LENGTH_SHORT);
				toast.show();

				// The Handler is bound to the main thread's looper, so the reset runs on the UI
				// thread after 2000 ms.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						doubleBackToExitPressedOnce = false;
					}
				}, 2000);
				break;
			}
			// other back key actions fall through to the default handling
		default:
			handled = super.dispatchKeyEvent(event);
			break;
		}
		return handled;
	}
}
