/*
 * Drives the signed-in app's report screens under Robolectric against the in-memory top-up server
 * held in the shared server field, then compares what the screens show with the records that
 * server keeps. Each test seeds its data first, through recharge(...) or by calling the transfer
 * page directly, and only then signs in and opens a screen, so the list or report fetched on
 * opening already holds that data. The helpers row and report read one list row, or one date-range
 * report, back as plain text. Several tests stop the server partway through to check that a failed
 * request leaves the report empty and shows the error toast.
 */
package com.mobile.rechblast.mparecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Histories, daily report, balance codes, change password, contact us and the report screen. */
public class ReportsTest extends AppTest {

	/**
	 * Computed once when the class loads; the expected report ranges are built from it, and the
	 * server counts a recharge by the calendar day of its own creation time, so both must fall on
	 * the same day.
	 */
	private static final LocalDate TODAY = LocalDate.now();

	/**
	 * Builds a fresh row view with no recycled view and returns the text of its one text field,
	 * which carries the whole record as one multi-line string.
	 */
	private static String row(ListView list, int position) {
		return text(list.getAdapter().getView(position, null, list), R.id.spinnerTarget56);
	}

	/** Picks the range on the two date fields, presses Submit and returns the report that shows. */
	private static String report(View screen, LocalDate from, LocalDate to) {
		click(screen, R.id.edtStartDT);
		// The picker takes a zero-based month, so May (getMonthValue 5) is passed as 4.
		pickDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
		click(screen, R.id.edtEndDT);
		pickDate(to.getYear(), to.getMonthValue() - 1, to.getDayOfMonth());
		// The end field must already show the picked date in yyyy/MM/dd, the pattern the expected
		// report headers use.
		assertEquals(to.format(DateTimeFormatter.ofPattern("yyyy/MM/dd")), text(screen, R.id.edtEndDT));
		click(screen, R.id.btnSubmit);
		settle();
		return text(screen, R.id.tvDetails);
	}

	/**
	 * Seeds two recharges by the retailer (Mobile 50, DTH 300) and one by the other user, so the
	 * per-user filtering can be checked; the server's counter starts at 1001, so they get ids
	 * 1001, 1002 and 1003.
	 */
	private void twoRechargesTodayAndOneOfAnother() throws Exception {
		recharge(RETAILER, RETAILER_PIN, "Mobile", "AT", "9811122334", 50);
		recharge(RETAILER, RETAILER_PIN, "DTH", "TS", "1234567890123", 300);
		recharge(USER, USER_PIN, "Mobile", "VF", "9000000000", 20);
	}

	/**
	 * The fourth recharge has an empty number and still succeeds, since the server does not check
	 * the number. That gives the retailer ids 1001, 1002 and 1004; the other user's 1003 is left
	 * out, hence a count of 3. Row 2 is the blank-number recharge, so its last line is "Number : "
	 * with nothing after it.
	 */
	@Test
	public void rechargeHistoryListsTheUsersRecharges() throws Exception {
		twoRechargesTodayAndOneOfAnother();
		recharge(RETAILER, RETAILER_PIN, "Mobile", "AT", "", 10);
		ListView list = (ListView) open(signIn(RETAILER, RETAILER_PIN), 6).findViewById(R.id.ListViewCrDr);
		assertEquals(3, list.getAdapter().getCount());
		// The expected date is read from the server's own record because it is stamped at creation
		// time and cannot be predicted.
		String date = server.recharges.get(1).date.format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss"));
		assertEquals("( 2 )\nRecharge Id : 1002\nCompany : TS\nAmount : 300.00\nRecharge Date : " + date
				+ "\nStatus : Success\nNumber : 1234567890123\n", row(list, 1));
		assertTrue(row(list, 2).endsWith("\nNumber : \n"));
	}

	/**
	 * Only the retailer has recharged, so the other user's list must be empty rather than show the
	 * retailer's rows.
	 */
	@Test
	public void rechargeHistoryIsEmptyForAUserWithNone() throws Exception {
		recharge(RETAILER, RETAILER_PIN, "Mobile", "AT", "9811122334", 50);
		ListView list = (ListView) open(signIn(USER, USER_PIN), 6).findViewById(R.id.ListViewCrDr);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void dailyReportCountsOnlyTheRechargesInTheRange() throws Exception {
		twoRechargesTodayAndOneOfAnother();
		// A password containing '+' checks that the app encodes it: the server URL-decodes query
		// values, so an unencoded '+' would arrive as a space and the requests would be refused.
		server.accounts.get(RETAILER).password = "12+4";
		View screen = open(signIn(RETAILER, "12+4"), 7);
		String range = TODAY.format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
		// Only the retailer's two recharges from today count: Mobile 1 for 50.00 and DTH 1 for
		// 300.00, giving a total of 2 for 350.00; the other user's 20 is excluded.
		assertEquals("Report from " + range + " to " + range + "\nMobile : 1 recharge(s), Rs 50.00\n"
				+ "DTH : 1 recharge(s), Rs 300.00\nTotal : 2 recharge(s), Rs 350.00\n", report(screen, TODAY, TODAY));
		// A range ending yesterday holds none of today's recharges, so only the zero Total line
		// follows the header.
		assertTrue(report(screen, TODAY.minusDays(30), TODAY.minusDays(1)).endsWith("Total : 0 recharge(s), Rs 0.00\n"));

		// Once the server is stopped the request fails, the details field is cleared and a toast
		// reports the error.
		server.stop();
		assertEquals("", report(screen, TODAY, TODAY));
		assertEquals("Error in sending request.", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The retailer sends 100 to the user, then the user sends 30 back. With no recharges before
	 * them, the shared id counter gives these 1001 and 1002. Seen from the retailer, the first is
	 * a Debit and the second a Credit, and User names the other party in both.
	 */
	@Test
	public void paymentHistoryListsTransfersToAndFromTheUser() throws Exception {
		get("http://topup.example/mobile/CreditTransfer.aspx?UserName=" + RETAILER
				+ "&Password=" + RETAILER_PIN + "&TransType=C&Amount=100&CreditUser=" + USER);
		get("http://topup.example/mobile/CreditTransfer.aspx?UserName=" + USER
				+ "&Password=" + USER_PIN + "&TransType=C&Amount=30&CreditUser=" + RETAILER);
		ListView list = (ListView) open(signIn(RETAILER, RETAILER_PIN), 8).findViewById(R.id.ListViewCrDr);
		assertEquals(2, list.getAdapter().getCount());
		String date = server.payments.get(1).date.format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss"));
		// Only the start of row 0 is compared, so its unpredictable date need not be rebuilt.
		assertTrue(row(list, 0).startsWith("( 1 )\nPayment Id : 1001\nUser : " + USER + "\nType : Debit\nAmount : 100.00"));
		assertEquals("( 2 )\nPayment Id : 1002\nUser : " + USER + "\nType : Credit\nAmount : 30.00\nPayment Date : "
				+ date + "\n", row(list, 1));
	}

	/**
	 * For each of the nine operator cells, the test checks the label and icon, clicks the cell and
	 * reads the dialog title from the first child of the dialog's content layout; each dialog is
	 * dismissed before the next cell is clicked.
	 */
	@Test
	public void balanceCodeGridOpensEachOperatorsCodes() {
		GridView grid = (GridView) open(signIn(RETAILER, RETAILER_PIN), 9).findViewById(R.id.gridView1submenu);
		String[] operators = { "AIRCEL", "AIRTEL", "BSNL", "IDEA", "RELIANCE", "TATA DOCOMO", "VODAFONE", "UNINOR",
				"ALL DTH" };
		assertEquals(operators.length, grid.getAdapter().getCount());
		for (int i = 0; i < operators.length; i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			assertEquals(operators[i], text(cell, R.id.textViewgrid));
			assertNotNull(((ImageView) cell.findViewById(R.id.imageViewrecharge)).getDrawable());
			grid.performItemClick(cell, i, i);
			ViewGroup codes = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content))
					.getChildAt(0);
			assertEquals(operators[i] + " Balance Codes", ((TextView) codes.getChildAt(0)).getText().toString());
			ShadowDialog.getLatestDialog().dismiss();
		}
	}

	@Test
	public void changePasswordThenSignInWithTheNewOne() {
		MainActivity main = signIn(RETAILER, RETAILER_PIN);
		View screen = open(main, 10);
		type(screen, R.id.chgedtoldpin, "9999");
		type(screen, R.id.chgedtnewpin, "5678");
		click(screen, R.id.chgbtnpin);
		// A wrong old pin is flagged as an error on the old-pin field itself.
		assertEquals("Please Enter Correct Pin", error(screen, R.id.chgedtoldpin));
		type(screen, R.id.chgedtoldpin, RETAILER_PIN);
		type(screen, R.id.chgedtnewpin, "");
		click(screen, R.id.chgbtnpin);
		assertEquals("Please Enter Pin", error(screen, R.id.chgedtnewpin));
		// Neither failed check has raised a dialog, so no dialog title shows yet.
		assertEquals("", dialogTitle());

		type(screen, R.id.chgedtnewpin, "567890");
		click(screen, R.id.chgbtnpin);
		// The confirm text hides the old pin as **** and shows the new one in full.
		assertEquals("Change password **** 567890", dialogMessage());
		dialogButton(R.id.BTN_OK1);
		assertEquals("Password change successfully", infoAnswer());
		// The change must reach both the server's account and the app's stored "password"
		// preference.
		assertEquals("567890", server.accounts.get(RETAILER).password);
		assertEquals("567890", PreferenceManager.getDefaultSharedPreferences(main).getString("password", ""));
		// OK on the Info dialog sends the user back to LoginActivity and finishes MainActivity.
		dialogButton(R.id.BTN_OK1);
		Intent back = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(main.isFinishing());

		// After the change, the old pin is refused with a toast, while the new one signs in and
		// starts the next activity.
		login(RETAILER, RETAILER_PIN);
		assertEquals("Sorry!! Incorrect Mobile Number or Password.", ShadowToast.getTextOfLatestToast());
		assertNotNull(shadowOf(login(RETAILER, "567890")).getNextStartedActivity());
	}

	/**
	 * The screen shows the news held in the "newsmsg" preference, so the test waits until that
	 * preference is filled before opening the screen.
	 */
	@Test
	public void contactUsShowsTheStoredNews() {
		MainActivity main = signIn(RETAILER, RETAILER_PIN);
		waitFor(() -> !PreferenceManager.getDefaultSharedPreferences(main).getString("newsmsg", "").isEmpty());
		View screen = open(main, 11);
		assertTrue(text(screen, R.id.textnews).startsWith(server.news));
	}

	/**
	 * Starts the report screen directly from the login activity, bypassing the main menu; its
	 * start field defaults to today's date.
	 */
	@Test
	public void rechargeReportScreenShowsTheRangesReportAndBackReturnsToMain() throws Exception {
		recharge(RETAILER, RETAILER_PIN, "Mobile", "AT", "9811122334", 50);
		LoginActivity login = login(RETAILER, RETAILER_PIN);
		RechargeReportActivity reports = start(RechargeReportActivity.class,
				new Intent(login, RechargeReportActivity.class));
		View screen = reports.getWindow().getDecorView();
		String today = TODAY.format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
		assertEquals(today, text(screen, R.id.edtStartDT));
		// The output captured by printed while the report runs must not contain the retailer's pin
		// as a Password= query value.
		String log = printed(() -> assertTrue(report(screen, TODAY.minusDays(3), TODAY).endsWith("Total : 1 recharge(s), Rs 50.00\n")));
		assertFalse(log, log.contains("Password=" + RETAILER_PIN));
		// After Submit, the start field keeps the picked date instead of resetting to today.
		assertEquals(TODAY.minusDays(3).format(DateTimeFormatter.ofPattern("yyyy/MM/dd")), text(screen, R.id.edtStartDT));
		server.stop();
		assertEquals("", report(screen, TODAY, TODAY));
		assertEquals("Error in sending request.", ShadowToast.getTextOfLatestToast());

		// Back, sent as a key event, must open MainActivity and finish this screen.
		reports.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(), shadowOf(reports).getNextStartedActivity().getComponent().getClassName());
		assertTrue(reports.isFinishing());
	}
}
