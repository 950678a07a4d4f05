/*
 * Runs the server-backed features end to end. A test starts RechargeServer on the API port, goes
 * through LogIn or a remembered login on the splash screen, then drives the screens and checks
 * both what the app shows and stores and the balance the server reports through balanceOf. The
 * helpers shorten setup: retailer logs in as user 101, whose server balance starts at 5000.00;
 * recharged posts a recharge straight to the server; rechargeOnPage fills a form and confirms it.
 * Tests that never start the server, or stop it midway, cover the unreachable-server paths.
 */
package com.talbevel.rechargeonclick;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talbevel.rechargeonclick.login.LogIn;
import com.talbevel.rechargeonclick.util.DbServiceName;
import com.talbevel.rechargeonclick.util.JSONParser;
import com.talbevel.rechargeonclick.util.User;

import java.time.Duration;

import org.json.JSONStringer;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Every job that talks to the server, through the app's screens against the server's stand-in. */
public class ServerJobsTest extends AppTestBase {
	static final String RUPEE = "\u20B9";

	/**
	 * Fills the login form and presses the button. Tasks run at once and click idles the looper,
	 * so the request has finished when this returns.
	 */
	private LogIn logIn(String name, String password, boolean remember) {
		LogIn logIn = Robolectric.setupActivity(LogIn.class);
		((EditText) logIn.findViewById(R.id.etEmail)).setText(name);
		((EditText) logIn.findViewById(R.id.etPassword)).setText(password);
		((CheckBox) logIn.findViewById(R.id.checkBoxrememberme)).setChecked(remember);
		click(logIn.findViewById(R.id.btnLogin));
		return logIn;
	}

	/** Logs the retailer in through LogIn and opens the MainActivity that it starts. */
	private MainActivity retailer() throws Exception {
		// The server must be up before the login click, because the request is sent during it.
		startServer();
		return mainAfter(logIn("retailer", "retail123", false));
	}

	/** Opens the MainActivity that a successful login started. */
	private static MainActivity mainAfter(LogIn logIn) {
		// Builds MainActivity from the very intent LogIn started, so any extras it carries are
		// kept.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(logIn).getNextStartedActivity()).setup().get();
		idle();
		return main;
	}

	/**
	 * Finds the drawer row by its label, so the tests still work when the user's level changes
	 * which rows exist.
	 */
	private void open(MainActivity main, String item) {
		ListView drawer = (ListView) main.findViewById(R.id.drawerlist);
		for (int i = 0; i < drawer.getCount(); i++) {
			if (drawer.getItemAtPosition(i).equals(item)) {
				clickItem(drawer, i);
				return;
			}
		}
		throw new AssertionError("no drawer item " + item);
	}

	/** A recharge sent as the app's RechargeTask sends it, without its screen. */
	private void recharged(MainActivity main, String number, String amount) throws Exception {
		// Only the number and the amount vary; user 101 at level 1 is charged. The non-null check
		// below shows only that the server answered.
		JSONStringer request = new JSONStringer().object().key("user_id").value("101").key("user_level").value("1")
				.key("operator_name").value("AIRTEL").key("op_circle").value("All Circle").key("op_account_no").value(number)
				.key("amount").value(amount).key("customer_name").value("").key("email_id").value("").key("type").value("MOBILE")
				.endObject();
		assertNotNull(new JSONParser(main).postRequestToServer(main.getString(R.string.api) + main.getString(R.string.api_recharge), request));
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Selecting the last row and then reporting an idle scroll state to the list's own scroll
	 * listener makes the screen fetch its next page, as the later counts show (22 rows become 23).
	 */
	private static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idle();
	}

	/**
	 * Picks the operator by index, fills the number and the amount, checks that the confirmation
	 * repeats the number and presses OK, which sends the recharge. The form is returned so callers
	 * can check whether it was cleared.
	 */
	private static View rechargeOnPage(MainActivity main, int page, int operators, int operator, String number, String amount) {
		View form = AppScreensTest.rechargePage(main, page, operators);
		((Spinner) form.findViewById(R.id.spinnerOperator)).setSelection(operator);
		((EditText) form.findViewById(R.id.etMobileNo)).setText(number);
		((EditText) form.findViewById(R.id.etAmount)).setText(amount);
		click(form.findViewById(R.id.btnRecharge));
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(number, text(confirm.getWindow().getDecorView(), R.id.txtDialogMobileNo));
		click(confirm.findViewById(R.id.btnDialogOk));
		return form;
	}

	@Test
	public void loginStoresTheServicesAndCreditAndOpensMain() throws Exception {
		startServer();
		LogIn logIn = logIn("retailer", "retail123", true);
		Intent next = shadowOf(logIn).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(logIn.isFinishing());
		// Login saves the server's credit of 5000.00 along with remember-me and the user id, level
		// and merchant id.
		assertEquals("5000.00", User.getUserCredit(logIn));
		assertTrue(User.IsUserRemember(logIn));
		assertArrayEquals(new String[] { "101", "1", "M101" }, User.getUserDetail(logIn));
		// Login also fills the local service table; the six DTH rows match the six entries of the
		// DTH spinner.
		DbServiceName db = new DbServiceName(logIn).open();
		Cursor dth = db.getServiceByType("DTH");
		assertEquals(6, dth.getCount());
		dth.close();
		db.close();
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		startServer();
		LogIn logIn = logIn("retailer", "wrong", false);
		// The dialog shows the server's own text, and the login button is enabled again for
		// another try.
		assertEquals("Invalid user name or password.", dialogText(R.id.txtMessage));
		assertNull(shadowOf(logIn).getNextStartedActivity());
		assertTrue(logIn.findViewById(R.id.btnLogin).isEnabled());
	}

	@Test
	public void serverDownIsReported() {
		// No server is started, so the post fails and JSONParser returns null.
		LogIn logIn = logIn("retailer", "retail123", true);
		assertEquals("Server is not reachable, try after some time!", dialogText(R.id.txtMessage));
		// Remember-me is not saved after a failed login, even though the box was checked.
		assertFalse(User.IsUserRemember(logIn));
	}

	@Test
	public void forgotPasswordAsksTheServer() throws Exception {
		startServer();
		LogIn logIn = Robolectric.setupActivity(LogIn.class);
		// The same user name with a different email expects the failure text instead of the
		// success text.
		String[][] tries = { { "retailer", "retailer@example.com", "Password sent to your Email Id." },
				{ "retailer", "admin@example.com", "Something went wrong.\nPlease try after some time." } };
		for (String[] tried : tries) {
			click(logIn.findViewById(R.id.txtForgotPass));
			Dialog dialog = ShadowDialog.getLatestDialog();
			((EditText) dialog.findViewById(R.id.txtForgotUserName)).setText(tried[0]);
			((EditText) dialog.findViewById(R.id.txtForgotEmail)).setText(tried[1]);
			click(dialog.findViewById(R.id.btnForgotPassSubmit));
			assertEquals(tried[2], dialogText(R.id.txtMessage));
		}
	}

	/** Starts the app as the phone does and runs the splash animation to its end. */
	private SplashScreen splashOfRemembered(String userId) {
		// Saves a remembered login for the given user so the splash screen checks it with the
		// server instead of opening LogIn; 3 s of idle time covers the animation and the request.
		Activity context = Robolectric.setupActivity(Activity.class);
		User.SaveUserLogInActivity(context, true, userId, "1", "M101");
		User.SaveUserCredit(context, "5000.00");
		User.SaveIsUserRemeber(context, true);
		SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return splash;
	}

	@Test
	public void rememberedUserStartsWithTheServersServicesAndBalance() throws Exception {
		MainActivity main = retailer();
		// The 700 recharge leaves 4300.00 on the server, and splashOfRemembered writes 5000.00
		// back into the stored credit, so reading 4300.00 afterwards proves the splash fetched it.
		recharged(main, "9876543210", "700");
		SplashScreen splash = splashOfRemembered("101");
		assertEquals("4300.00", User.getUserCredit(splash));
		DbServiceName db = new DbServiceName(splash).open();
		Cursor bills = db.getServiceByType("BILL");
		// The seven BILL rows match the seven operators of the postpaid spinner.
		assertEquals(7, bills.getCount());
		bills.close();
		db.close();
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void rememberedUserWithServerDownIsToldAndTheAppCloses() {
		SplashScreen splash = splashOfRemembered("101");
		// Without a server the splash shows the error and starts nothing; its button then closes
		// the app.
		assertEquals("Server is not reachable, try after some time!", dialogText(R.id.txtMessage));
		assertNull(shadowOf(splash).getNextStartedActivity());
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btnError));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void rememberedUserTheServerRefusesIsToldAndLogsInAgain() throws Exception {
		startServer();
		// User 999 is unknown to the server. Its refusal is shown, and the button leads to LogIn
		// instead of closing the app.
		SplashScreen splash = splashOfRemembered("999");
		assertEquals("User not found.", dialogText(R.id.txtMessage));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btnError));
		assertEquals(LogIn.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void prepaidPostpaidAndDthRechargesChargeTheBalance() throws Exception {
		MainActivity main = retailer();
		// Each recharge is checked by its success text, the server balance, the stored credit and
		// the action-bar figure, and by the cleared field: 5000 − 100 = 4900, − 400 = 4500, − 500
		// = 4000.
		View form = rechargeOnPage(main, 0, 25, 1, "9876543210", "100");
		assertEquals("Recharge of Rs.100.00 on 9876543210 is successful.", dialogText(R.id.txtMessage));
		assertEquals("4900.00", server.balanceOf("101"));
		assertEquals("4900.00", User.getUserCredit(main));
		assertEquals("", text(form, R.id.etMobileNo));
		assertEquals(RUPEE + " 4900.00", text(main.getActionBar().getCustomView(), R.id.textView2));

		form = rechargeOnPage(main, 1, 7, 0, "9123456780", "400");
		assertEquals("Recharge of Rs.400.00 on 9123456780 is successful.", dialogText(R.id.txtMessage));
		assertEquals("4500.00", server.balanceOf("101"));
		assertEquals("", text(form, R.id.etAmount));

		form = rechargeOnPage(main, 2, 6, 4, "3012345678", "500");
		assertEquals("Recharge of Rs.500.00 on 3012345678 is successful.", dialogText(R.id.txtMessage));
		assertEquals("4000.00", server.balanceOf("101"));
		assertEquals("4000.00", User.getUserCredit(main));
		assertEquals("", text(form, R.id.etMobileNo));
		assertEquals(RUPEE + " 4000.00", text(main.getActionBar().getCustomView(), R.id.textView2));
	}

	@Test
	public void rechargePastTheBalanceChargesNothing() throws Exception {
		MainActivity main = retailer();
		// Two direct recharges of 2400 leave 5000 − 4800 = 200.00 on the server while the stored
		// credit still reads 5000.00. The app's own check therefore passes, and the server's
		// refusal is what gets tested.
		for (int i = 0; i < 2; i++) {
			recharged(main, "9000000000", "2400");
		}
		View form = rechargeOnPage(main, 0, 25, 1, "9876543210", "300");
		assertEquals("Insufficient balance: your balance is Rs.200.00, the recharge needs Rs.300.00.", dialogText(R.id.txtMessage));
		assertEquals("200.00", server.balanceOf("101"));
		assertEquals("5000.00", User.getUserCredit(main));
		// Nothing is charged, and the form keeps the number for another try.
		assertEquals("9876543210", text(form, R.id.etMobileNo));
	}

	@Test
	public void rechargeDetailListsPagesAndCopiesNumbers() throws Exception {
		MainActivity main = retailer();
		// Numbers run from 9000000010 to 9000000031, one recharge of 100 each.
		for (int i = 0; i < 22; i++) {
			recharged(main, "90000000" + (10 + i), "100");
		}
		open(main, "Recharge Detail");
		ListView list = (ListView) main.findViewById(R.id.rechargeHistoryList);
		// The list counts one row besides the 21 loaded records, so position 1 is the first
		// record. The totals still cover all 22 recharges: 22 × 100 = 2200.00, and the commission
		// of 44.00 is 2% of that.
		assertEquals(1 + 21, list.getCount());
		assertEquals(RUPEE + " 2200.00", text(main.getWindow().getDecorView(), R.id.txtShowTotal));
		assertEquals(RUPEE + " 44.00", text(main.getWindow().getDecorView(), R.id.txtShowCommission));
		assertEquals(View.VISIBLE, main.findViewById(R.id.belowList).getVisibility());

		scrollToEnd(list);
		assertEquals(1 + 22, list.getCount());

		// Position 1 holds the first recharge made, reference 100001 and number 9000000010.
		clickItem(list, 1);
		Dialog popup = ShadowDialog.getLatestDialog();
		assertEquals("100001", text(popup.getWindow().getDecorView(), R.id.txtDialogRefNo));
		assertEquals("9000000010", text(popup.getWindow().getDecorView(), R.id.txtDialogAccNo));
		click(popup.findViewById(R.id.imgDialogCopyRefNo));
		click(popup.findViewById(R.id.imgDialogCopyAccNo));
		assertEquals("100001", User.pasteref(main));
		assertEquals("9000000010", User.pasteAcc(main));
		click(popup.findViewById(R.id.btnStockPopUpOk));

		// Both date fields get the same date, on which there are no recharges. The field shows
		// month-day-year with the month counted from 1, although DatePicker counts it from 0.
		for (int field : new int[] { R.id.txtDateFrom, R.id.txtDateTo }) {
			click(main.findViewById(field));
			Dialog dates = ShadowDialog.getLatestDialog();
			((DatePicker) dates.findViewById(R.id.datePickerReport)).updateDate(2020, 0, 15);
			click(dates.findViewById(R.id.btnDateOk));
		}
		assertEquals("01-15-2020", text(main.getWindow().getDecorView(), R.id.txtDateFrom));
		click(main.findViewById(R.id.btnShow));
		// With no records the list falls back to its single extra row and the totals area is
		// hidden.
		assertEquals(View.VISIBLE, main.findViewById(R.id.txtNoDataFound).getVisibility());
		assertEquals(1, list.getCount());
		assertEquals(View.GONE, main.findViewById(R.id.belowList).getVisibility());
	}

	@Test
	public void requestedCreditIsAddedAndListed() throws Exception {
		MainActivity main = retailer();
		open(main, "Credit & Detail");
		click(main.findViewById(R.id.btnReqCredit));
		Dialog request = ShadowDialog.getLatestDialog();
		((Spinner) request.findViewById(R.id.spinnerReqAmount)).setSelection(1);
		click(request.findViewById(R.id.btnReqCreditSubmit));
		assertEquals("Your credit request is successfully done.\nYour credit is : " + RUPEE + "7000.0", dialogText(R.id.txtMessage));
		assertEquals("7000.00", server.balanceOf("101"));
		assertEquals("7000.0", User.getUserCredit(main));

		JSONStringer credit = new JSONStringer().object().key("user_id").value("101").key("user_level").value("1").key("amount")
				.value(100).endObject();
		// 21 more requests of 100 make 22 credit records, and the list total shows 2000 + 21 × 100
		// = 4100.00.
		for (int i = 0; i < 21; i++) {
			assertNotNull(new JSONParser(main).postRequestToServer(main.getString(R.string.api) + main.getString(R.string.api_req_credit), credit));
		}
		click(main.findViewById(R.id.btnShowcreddit));
		ListView list = (ListView) main.findViewById(R.id.creditHistoryList);
		assertEquals(1 + 21, list.getCount());
		assertEquals(RUPEE + " 4100.00", text(main.getWindow().getDecorView(), R.id.txtTotalLblcredit));
		// Row 1 is the first record; its status text payment gets the green background.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("payment", text(row, R.id.txtStatus));
		assertEquals(main.getResources().getColor(R.color.green),
				((ColorDrawable) row.findViewById(R.id.txtStatus).getBackground()).getColor());
		scrollToEnd(list);
		assertEquals(1 + 22, list.getCount());

		// Switching the stored user to 999, whom the server does not know, gives an empty history:
		// one row and a hidden totals area.
		User.SaveUserLogInActivity(main, true, "999", "1", "M101");
		click(main.findViewById(R.id.btnShowcreddit));
		assertEquals(1, list.getCount());
		assertEquals(View.GONE, main.findViewById(R.id.belowCreditList).getVisibility());

		// With the server stopped the request reports unreachable, and Home still shows the last
		// stored credit, 7000.0.
		server.stop();
		click(main.findViewById(R.id.btnReqCredit));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btnReqCreditSubmit));
		assertEquals("Server is not reachable, try after some time!", dialogText(R.id.txtMessage));
		open(main, "Home");
		assertEquals(RUPEE + " 7000.0", text(main.getWindow().getDecorView(), R.id.btnViewCredit));
	}

	@Test
	public void levelZeroSeesEveryonesRechargesWithTheAdminBalance() throws Exception {
		MainActivity main = retailer();
		// Admin at level 0 then opens the retailer's recharge; the popup names the retailer and
		// shows the admin's balance.
		recharged(main, "9876543210", "100");
		main = mainAfter(logIn("admin", "admin123", false));
		open(main, "Recharge Detail");
		ListView list = (ListView) main.findViewById(R.id.rechargeHistoryList);
		clickItem(list, 1);
		View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("retailer", text(popup, R.id.txtDialogUserNamename));
		assertEquals("100000.00", text(popup, R.id.txtDialogBalance));
	}

	@Test
	public void complaintOnACopiedReferenceIsRefundedAndListed() throws Exception {
		MainActivity main = retailer();
		recharged(main, "9876543210", "150");
		// Copyref stores the first recharge's reference, 100001, as the popup's copy button would.
		User.Copyref(main, "100001");
		open(main, "Complaint");
		EditText reference = (EditText) main.findViewById(R.id.etRefNo);
		// An empty reference is refused with a toast; the icon then pastes the copied reference.
		click(main.findViewById(R.id.btnReqComlaintSubmit));
		assertEquals("Please Enter Reference No.", ShadowToast.getTextOfLatestToast());
		AppScreensTest.touchRightIcon(reference);
		assertEquals("100001", reference.getText().toString());
		click(main.findViewById(R.id.btnReqComlaintSubmit));
		// The refund restores the balance: 5000 − 150 + 150 = 5000.00.
		assertEquals("Your complaint is successfully submit.\nYour credit is : " + RUPEE + "5000.0", dialogText(R.id.txtMessage));
		assertEquals("5000.00", server.balanceOf("101"));

		// A reference that matches none of this user's recharges gets the server's refusal text.
		reference.setText("999999");
		click(main.findViewById(R.id.btnReqComlaintSubmit));
		assertEquals("No recharge of yours has reference no 999999.", dialogText(R.id.txtMessage));

		open(main, "Complaint Detail");
		ListView list = (ListView) main.findViewById(R.id.listviewComplaintdetail);
		// Only the accepted complaint is listed, and its status uses the right_true image.
		assertEquals(1, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Refund Successfull", text(row, R.id.txtStatus));
		assertEquals(R.drawable.right_true,
				shadowOf(((ImageView) row.findViewById(R.id.imgviewstatus)).getDrawable()).getCreatedFromResId());
		// Clicking the row expands its detail part, and a view built fresh for the same position
		// is expanded too, so the expanded state outlives the row view.
		list.performItemClick(row, 0, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.linearComplaintdetail2).getVisibility());
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.linearComplaintdetail2).getVisibility());

		open(main, "Complaint");
		((EditText) main.findViewById(R.id.etRefNo)).setText("100001");
		// The server is stopped after the reference is filled, so the request itself fails.
		server.stop();
		click(main.findViewById(R.id.btnReqComlaintSubmit));
		assertEquals("Server is not reachable, try after some time!", dialogText(R.id.txtMessage));
	}

	@Test
	public void feedbackIsSentForAKnownMerchantOnly() throws Exception {
		MainActivity main = retailer();
		open(main, "Feedback");
		EditText message = (EditText) main.findViewById(R.id.editTextMessage);
		// An empty message is refused without any request.
		click(main.findViewById(R.id.btnFeedbacksubmit));
		assertEquals("Write Suitable Message...", ShadowToast.getTextOfLatestToast());
		message.setText("Recharges are quick.");
		click(main.findViewById(R.id.btnFeedbacksubmit));
		assertEquals("Feedback sent successfully...", ShadowToast.getTextOfLatestToast());
		// The message field is cleared after a successful send.
		assertEquals("", message.getText().toString());

		// Merchant id M999 is one the server does not know, so sending fails.
		User.SaveUserLogInActivity(main, true, "101", "1", "M999");
		message.setText("Who reads this?");
		click(main.findViewById(R.id.btnFeedbacksubmit));
		assertEquals("Feedback not sent properly..", ShadowToast.getTextOfLatestToast());
	}
}
