/*
 * Checks the app's screens in Robolectric without a server: the drawer's screens and titles, the
 * home pager's tabs, the recharge forms' input checks, the icons inside the number fields, the
 * contact picker, the contact links, the login checks, back-to-exit and the copy buttons of the
 * recharge popup. Each test stores a login through mainAs, so MainActivity opens as that user. It
 * then drives views with click, clickItem and idle and reads the results from toasts, dialogs,
 * started intents and the User preferences. The last test compares the int fields of the drawer
 * library's R classes with those of the app's R.
 */
package com.talbevel.rechargeonclick;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talbevel.rechargeonclick.credithistory.CreditFrag;
import com.talbevel.rechargeonclick.home.HomeFragment;
import com.talbevel.rechargeonclick.login.LogIn;
import com.talbevel.rechargeonclick.rechargehistory.RechargeHistoryFrag;
import com.talbevel.rechargeonclick.rechargehistory.RechargeHistoryItems;
import com.talbevel.rechargeonclick.util.AppConstant;
import com.talbevel.rechargeonclick.util.User;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens and the checks that need no server. */
public class AppScreensTest extends AppTestBase {

	/**
	 * Reads the title TextView inside the action bar's custom view, the one each screen writes
	 * when it is created.
	 */
	private static TextView title(Activity activity) {
		return (TextView) activity.getActionBar().getCustomView().findViewById(R.id.textViewaction);
	}

	/**
	 * The fragment now placed in the frame container, which is the screen the drawer last opened.
	 */
	private static Object shownFragment(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
	}

	/** The page of the home pager whose operator spinner lists that many operators. */
	static View rechargePage(MainActivity main, int page, int operators) {
		// Finds the page by its spinner's operator count, not by child index, because ViewPager's
		// children need not be in page order. Selecting the page and idling first makes sure that
		// page is attached; for example, (2, 6) returns the DTH form.
		ViewPager pager = (ViewPager) main.findViewById(R.id.pagerKnowValue);
		pager.setCurrentItem(page);
		idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			Spinner spinner = (Spinner) pager.getChildAt(i).findViewById(R.id.spinnerOperator);
			if (spinner.getAdapter().getCount() == operators) {
				return pager.getChildAt(i);
			}
		}
		// Reached when no attached page's spinner has that many entries.
		throw new AssertionError("no page with " + operators + " operators");
	}

	/**
	 * Sends a single ACTION_DOWN close to the field's right edge, where its icon is drawn, and
	 * idles so that whatever the app starts on that touch has run.
	 */
	static void touchRightIcon(EditText field) {
		MotionEvent touch = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
				MotionEvent.ACTION_DOWN, field.getRight() - 1, 5, 0);
		field.dispatchTouchEvent(touch);
		idle();
	}

	@Test
	public void drawerItemsOpenTheirScreens() {
		// User 101 at level 1 sees nine drawer rows; the eight screens listed take rows 0 to 7,
		// and row 8 is log-out.
		MainActivity main = mainAs("101", "1", "M101", "100");
		ListView drawer = (ListView) main.findViewById(R.id.drawerlist);
		assertEquals(9, drawer.getCount());
		Object[][] screens = { { HomeFragment.class, "Recharge On Click" }, { RechargeHistoryFrag.class, "Recharge Detail" },
				{ CreditFrag.class, "Credit Detail" }, { Complaintfrag.class, "Complaint" },
				{ ComplaintDetails.class, "Complaint Detail" }, { Feedback.class, "Feedback" }, { Aboutus.class, "About Us" },
				{ ContactUs.class, "Contact Us" } };
		// Opening the rows in turn also checks that each screen sets its own title, because a
		// title left over from the previous screen would fail the comparison.
		for (int i = 0; i < screens.length; i++) {
			clickItem(drawer, i);
			assertEquals(screens[i][0], shownFragment(main).getClass());
			assertEquals(screens[i][1], title(main).getText().toString());
		}
		// Row 6 is About Us; its text must be the R.string.aboutus resource.
		clickItem(drawer, 6);
		TextView about = (TextView) main.findViewById(R.id.textviewabout);
		assertEquals(main.getString(R.string.aboutus), about.getText().toString());
	}

	@Test
	public void levelZeroHasNoCreditNorFeedback() {
		// Level 0 drops Credit and Feedback, so nine rows become seven and later rows move up:
		// Complaint is row 2 instead of 3, and Contact Us is row 5 instead of 7.
		MainActivity main = mainAs("1", "0", "M001", "100");
		ListView drawer = (ListView) main.findViewById(R.id.drawerlist);
		assertEquals(7, drawer.getCount());
		clickItem(drawer, 2);
		assertEquals(Complaintfrag.class, shownFragment(main).getClass());
		clickItem(drawer, 5);
		assertEquals(ContactUs.class, shownFragment(main).getClass());
	}

	@Test
	public void logOutClearsTheLoginAndOpensLogIn() {
		MainActivity main = mainAs("101", "1", "M101", "100");
		// Remember-me is set first so the test shows that log-out clears it as well as the login
		// flag and the credit, which becomes "0".
		User.SaveIsUserRemeber(main, true);
		ListView drawer = (ListView) main.findViewById(R.id.drawerlist);
		clickItem(drawer, 8);
		assertFalse(User.IsUserLoggedIn(main));
		assertEquals("0", User.getUserCredit(main));
		assertFalse(User.IsUserRemember(main));
		assertEquals(LogIn.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void homeShowsThreeTabsKeptInStepWithThePager() {
		MainActivity main = mainAs("101", "1", "M101", "250");
		// The strip is a scroll view whose only child is the row of tabs, hence getChildAt(0).
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabsKnowValue)).getChildAt(0);
		assertEquals(3, tabs.getChildCount());
		assertEquals("Dth", ((TextView) tabs.getChildAt(2)).getText().toString());
		ViewPager pager = (ViewPager) main.findViewById(R.id.pagerKnowValue);
		// A tab click moves the pager; setCurrentItem(1) afterwards checks the other direction,
		// with the pager's change reaching the strip's listener and moving the mark.
		click(tabs.getChildAt(2));
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(1);
		idle();
		assertTrue(tabs.getChildAt(1).isSelected());
		assertFalse(tabs.getChildAt(2).isSelected());
		// The credit button ends with the credit stored by mainAs, here 250.
		assertTrue(((TextView) main.findViewById(R.id.btnViewCredit)).getText().toString().endsWith("250"));
	}

	@Test
	public void rechargeFormsRefuseBadInput() {
		MainActivity main = mainAs("101", "1", "M101", "100");
		// Each pair is a page index and that page's operator count: 25 on page 0 and 7 on page 1.
		int[][] pages = { { 0, 25 }, { 1, 7 } };
		for (int[] page : pages) {
			View form = rechargePage(main, page[0], page[1]);
			EditText number = (EditText) form.findViewById(R.id.etMobileNo);
			EditText amount = (EditText) form.findViewById(R.id.etAmount);
			// The checks run in this order on each form. A five-digit number fails the number
			// check; 5000 fails the amount limit, so the limit is strict; an empty amount gives
			// the required-values message.
			number.setText("98765");
			amount.setText("100");
			click(form.findViewById(R.id.btnRecharge));
			assertEquals("Please enter valid Mobile Number.", ShadowToast.getTextOfLatestToast());
			number.setText("9876543210");
			amount.setText("5000");
			click(form.findViewById(R.id.btnRecharge));
			assertEquals("Please enter amount less than 5000 Rs.", ShadowToast.getTextOfLatestToast());
			amount.setText("");
			click(form.findViewById(R.id.btnRecharge));
			assertEquals("Please enter required values.", ShadowToast.getTextOfLatestToast());
		}
		// The DTH form is checked without the number rule: 5000 is refused, and 300 with the
		// account field empty gives the required-values message.
		View dth = rechargePage(main, 2, 6);
		((EditText) dth.findViewById(R.id.etAmount)).setText("5000");
		click(dth.findViewById(R.id.btnRecharge));
		assertEquals("Please enter amount less than 5000 Rs.", ShadowToast.getTextOfLatestToast());
		((EditText) dth.findViewById(R.id.etAmount)).setText("300");
		click(dth.findViewById(R.id.btnRecharge));
		assertEquals("Please enter required values.", ShadowToast.getTextOfLatestToast());
		// No dialog at all shows that none of the refused inputs reached the confirmation step.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void dthIconPastesTheCopiedAccountNumber() {
		MainActivity main = mainAs("101", "1", "M101", "100");
		// CopyAcc stores an account number as the recharge popup's copy button does; touching the
		// icon of the DTH account field must paste it.
		User.CopyAcc(main, "3012345678");
		EditText account = (EditText) rechargePage(main, 2, 6).findViewById(R.id.etMobileNo);
		touchRightIcon(account);
		assertEquals("3012345678", account.getText().toString());
	}

	/** Stands in for the phone's contacts app: one contact with one number. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Phone lookups go to a path under data/phones. They get the single number only when
			// the selection ends with contact id 7; any other contact gets an empty cursor.
			if (uri.getPath().startsWith("/data/phones")) {
				MatrixCursor phones = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
				if (selection.endsWith("= 7")) {
					phones.addRow(new Object[] { "+91 98765-43210" });
				}
				return phones;
			}
			// Every other query is the contact lookup: one row with id 7 and a phone number,
			// matching the URI the test hands back from the picker.
			MatrixCursor contact = new MatrixCursor(new String[] { ContactsContract.Contacts._ID,
					ContactsContract.Contacts.HAS_PHONE_NUMBER });
			contact.addRow(new Object[] { "7", "1" });
			return contact;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void contactIconPicksAContactsNumber() {
		// Registering under ContactsContract.AUTHORITY makes the app's contact queries reach the
		// Contacts class above.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		MainActivity main = mainAs("101", "1", "M101", "100");
		int[][] pages = { { 0, 25 }, { 1, 7 } };
		for (int[] page : pages) {
			EditText number = (EditText) rechargePage(main, page[0], page[1]).findViewById(R.id.etMobileNo);
			touchRightIcon(number);
			// The icon starts a pick for a result; the test answers it with the contact URI ending
			// in 7, as if the user had chosen that contact.
			ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
			shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
					new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
			idle();
			// The stored "+91 98765-43210" arrives as 9876543210, without the country code, space
			// and dash.
			assertEquals("9876543210", number.getText().toString());
		}
	}

	@Test
	public void contactUsDialsAndMailsTheShownAddresses() {
		MainActivity main = mainAs("101", "1", "M101", "100");
		// Row 7 is Contact Us for a level-1 user.
		clickItem((ListView) main.findViewById(R.id.drawerlist), 7);
		TextView mobile = (TextView) main.findViewById(R.id.txtContactMobile);
		TextView email = (TextView) main.findViewById(R.id.txtContactEmail);
		click(mobile);
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Uri.parse("tel:" + mobile.getText()), dial.getData());
		click(email);
		// Mail goes through a chooser, so the send intent is found wrapped in the started intent's
		// EXTRA_INTENT.
		Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { email.getText().toString() }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void logInWithAnEmptyFieldStartsNoRequest() {
		// Only the user name is filled, so the password is empty.
		LogIn logIn = Robolectric.setupActivity(LogIn.class);
		((EditText) logIn.findViewById(R.id.etEmail)).setText("retailer");
		click(logIn.findViewById(R.id.btnLogin));
		// Neither a progress dialog nor a logo animation appears, the two things the screen shows
		// once a login request begins.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(logIn.findViewById(R.id.imglogoBorder).getAnimation());
	}

	@Test
	public void forgotPasswordNeedsBothFields() {
		LogIn logIn = Robolectric.setupActivity(LogIn.class);
		// Opens the forgot-password dialog and fills only the user name, leaving the email empty.
		click(logIn.findViewById(R.id.txtForgotPass));
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txtForgotUserName)).setText("retailer");
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btnForgotPassSubmit));
		assertEquals("Both fields are necessary", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backTwiceClosesMain() {
		MainActivity main = mainAs("101", "1", "M101", "100");
		// The first back press only warns and the second finishes. The clock is not advanced
		// between them, so they count as one double press.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("Press once again to exit!", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void copyingNumbersKeepsRememberMeAndEachCopy() {
		MainActivity main = mainAs("101", "1", "M101", "100");
		User.SaveIsUserRemeber(main, true);
		// One history row at index 0; its reference number 100001 and its account number are what
		// the two copy buttons store.
		List<RechargeHistoryItems> rows = Collections.singletonList(new RechargeHistoryItems("retailer", "AIRTEL", "MOBILE",
				"9876543210", "100", "2", "4900", "100001", "TXN100001", "0", "done", "12-17-2026"));
		AppConstant.showRechargeDetailDialog(main, rows, 0);
		Dialog popup = ShadowDialog.getLatestDialog();
		click(popup.findViewById(R.id.imgDialogCopyRefNo));
		click(popup.findViewById(R.id.imgDialogCopyAccNo));
		// Remember-me survives both copies, and each copy is kept under its own key: the account
		// copy does not replace the reference copy.
		assertTrue(User.IsUserRemember(main));
		assertEquals("100001", User.pasteref(main));
		assertEquals("9876543210", User.pasteAcc(main));
	}

	/** aapt builds the library's R from the same table, so every id the code names must match R.java. */
	@Test
	public void compiledResourceIdsAreThoseOfRJava() throws Exception {
		// Walks each nested class of the app's R, loads the library class of the same simple name
		// and compares every int field the two share.
		int compared = 0;
		for (Class<?> type : R.class.getClasses()) {
			Class<?> compiled;
			try {
				compiled = Class.forName("net.simonvt.menudrawer.R$" + type.getSimpleName());
			} catch (ClassNotFoundException e) {
				// A resource type the library lacks is skipped.
				continue;
			}
			for (Field field : compiled.getFields()) {
				// Only plain int ids are compared; int[] fields such as styleable arrays are left
				// out.
				if (field.getType() == int.class) {
					try {
						assertEquals(type.getSimpleName() + "." + field.getName(), type.getField(field.getName()).getInt(null),
								field.getInt(null));
						compared++;
					} catch (NoSuchFieldException added) {
						// a resource of MenuDrawer 3.0.6 that R.java, from an older MenuDrawer, does not name
					}
				}
			}
		}
		// More than 200 comparisons guards against the loop passing without comparing anything,
		// for example when no library R class loads.
		assertTrue(compared > 200);
	}
}
