/*
 * Drives the home screen's four recharge tabs (mobile, postpaid, DTH and data card) against the
 * test server. Each test goes from filling the form, through the confirm dialog, to the server's
 * record and the balance bar. Other tests cover the news line, the balance refresh, the checks
 * made before sending, and picking a number from a phone book served by a content provider. Every
 * test calls signInToRecharge first, because the other helpers read the home view it sets.
 */
package com.mobile.rechblast.mparecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import topup.TopupServer;

public class RechargeTest extends AppTest {

	/** The phone's contacts, as the host's contacts provider holds them. */
	public static class Contacts extends ContentProvider {
		/**
		 * Returns the same three contacts for any query, ignoring projection, selection and order,
		 * so any narrowing of the list comes from the dialog itself.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { Phone.DISPLAY_NAME, Phone.NUMBER });
			// The numbers carry a country code, a leading zero, spaces and dashes. Reducing them
			// to the last ten digits, as the pick test expects, turns +91 98111-22334 into
			// 9811122334.
			cursor.addRow(new Object[] { "Meera", "+91 98111-22334" });
			cursor.addRow(new Object[] { "Anil", "09822 334455" });
			cursor.addRow(new Object[] { "Sunil", "+91 91234 56789" });
			return cursor;
		}

		/**
		 * Only query returns data. The other operations return null or 0.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * The content frame of the signed-in MainActivity, set by signInToRecharge.
	 */
	private View home;

	private void signInToRecharge() {
		home = signIn(RETAILER, RETAILER_PIN).findViewById(R.id.content_frame);
		// An empty balance bar means the first balance answer has not arrived yet.
		waitFor(() -> !text(home, R.id.textuserbalance).isEmpty());
	}

	/** Fills a tab's operator, number and amount, presses Proceed and returns what the confirm dialog says. */
	private String proceed(int tab, int spinner, int position, int number, String numberText, int amount, String amountText,
			int proceed) {
		// Clicking the tab header shows its form before the fields are filled.
		click(home, tab);
		((Spinner) home.findViewById(spinner)).setSelection(position);
		type(home, number, numberText);
		type(home, amount, amountText);
		click(home, proceed);
		// Returns "" when no custom dialog has opened, and "title: message" otherwise.
		return dialogTitle().isEmpty() ? "" : dialogTitle() + ": " + dialogMessage();
	}

	/**
	 * Presses OK on the confirm dialog and waits for the Info answer. It checks that answer
	 * against the newest recharge the server recorded and the retailer's balance, formatted in the
	 * US locale so the decimal separator is a dot.
	 */
	private TopupServer.Recharge confirmAndRecharge() {
		dialogButton(R.id.BTN_OK1);
		String answer = infoAnswer();
		TopupServer.Recharge last = server.recharges.get(server.recharges.size() - 1);
		assertEquals("Recharge Successful. Id: " + last.id + ", Balance: "
				+ String.format(java.util.Locale.US, "%.2f", server.accounts.get(RETAILER).balance), answer);
		return last;
	}

	@Test
	public void newsLineAndBalanceBarFollowTheServer() {
		signInToRecharge();
		waitFor(() -> text(home, R.id.textnews).contains(server.news));
		// startsWith allows the stored newsmsg to carry more text after the server's news.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(home.getContext()).getString("newsmsg", "")
				.startsWith(server.news));
		assertEquals("Ravi", text(home, R.id.textusername));
		// Changing the balance on the server shows in the bar only after the refresh button is
		// pressed.
		server.accounts.get(RETAILER).balance = 420;
		click(home, R.id.ib_refresh);
		waitFor(() -> text(home, R.id.textuserbalance).equals("420.00"));
	}

	@Test
	public void mobileRecharge() {
		signInToRecharge();
		// Spinner position 3 on the mobile tab is Airtel, which the server records as AT. The
		// balance goes from 1000 - 50 to 950.
		assertEquals("Confirm Details: Airtel 9811122334 50 ****", proceed(R.id.linlayhrzrecharge, R.id.rechspinoperator,
				3, R.id.rechedtmobile, "9811122334", R.id.rechedtamount, "50", R.id.rechbtnproceed));
		TopupServer.Recharge r = confirmAndRecharge();
		assertEquals("Mobile AT 9811122334 50.0", r.rechargeType + " " + r.company + " " + r.number + " " + r.amount);
		assertEquals(950, server.accounts.get(RETAILER).balance, 0);
		waitFor(() -> text(home, R.id.textuserbalance).equals("950.00"));

		// With the server stopped, the same recharge ends in the app's error text in the Info
		// dialog.
		server.stop();
		proceed(R.id.linlayhrzrecharge, R.id.rechspinoperator, 3, R.id.rechedtmobile, "9811122334", R.id.rechedtamount,
				"50", R.id.rechbtnproceed);
		dialogButton(R.id.BTN_OK1);
		assertEquals("Error in sending request.", infoAnswer());
	}

	@Test
	public void postpaidRecharge() {
		signInToRecharge();
		// Spinner position 4 on the postpaid tab is IDEA, recorded as PID. The balance goes from
		// 1000 - 120 to 880.
		assertEquals("Confirm Details: IDEA 9811122334 120 ****", proceed(R.id.linlayhrzrechargepp, R.id.ppspinoperator,
				4, R.id.ppedtmobile, "9811122334", R.id.ppedtamount, "120", R.id.ppbtnproceed));
		TopupServer.Recharge r = confirmAndRecharge();
		assertEquals("Postpaid PID 9811122334 120.0", r.rechargeType + " " + r.company + " " + r.number + " " + r.amount);
		assertEquals(880, server.accounts.get(RETAILER).balance, 0);
	}

	@Test
	public void dthRecharge() {
		signInToRecharge();
		// DTH takes a 13-digit number. Position 5 is TATA SKY, recorded as TS, and the balance
		// goes from 1000 - 300 to 700.
		assertEquals("Confirm Details: TATA SKY 1234567890123 300 ****", proceed(R.id.linlayhrzdth, R.id.dthspinoperator,
				5, R.id.dthedtmobile, "1234567890123", R.id.dthedtamount, "300", R.id.dthbtnproceed));
		TopupServer.Recharge r = confirmAndRecharge();
		assertEquals("DTH TS 1234567890123 300.0", r.rechargeType + " " + r.company + " " + r.number + " " + r.amount);
		assertEquals(700, server.accounts.get(RETAILER).balance, 0);
	}

	@Test
	public void dataCardRecharge() {
		signInToRecharge();
		// Spinner position 3 on the data card tab is MTS, recorded as MS. The balance goes from
		// 1000 - 99 to 901.
		assertEquals("Confirm Details: MTS 9811122334 99 ****", proceed(R.id.linlayhrzdatacard, R.id.datacardspinoperator,
				3, R.id.datacardedtmobile, "9811122334", R.id.datahedtamount, "99", R.id.databtnproceed));
		TopupServer.Recharge r = confirmAndRecharge();
		assertEquals("Data Card MS 9811122334 99.0", r.rechargeType + " " + r.company + " " + r.number + " " + r.amount);
		assertEquals(901, server.accounts.get(RETAILER).balance, 0);
	}

	/**
	 * Each form gets one bad value: a nine-digit mobile number, an empty postpaid amount, the DTH
	 * operator left at position 0, and a five-digit DTH number.
	 */
	@Test
	public void checksBeforeSendingShowTheirToastAndSendNothing() {
		signInToRecharge();
		proceed(R.id.linlayhrzrecharge, R.id.rechspinoperator, 3, R.id.rechedtmobile, "981112233", R.id.rechedtamount,
				"50", R.id.rechbtnproceed);
		assertEquals("Invalid Mobile Number.", ShadowToast.getTextOfLatestToast());
		proceed(R.id.linlayhrzrechargepp, R.id.ppspinoperator, 3, R.id.ppedtmobile, "9811122334", R.id.ppedtamount, "",
				R.id.ppbtnproceed);
		assertEquals("Invalid Amount.", ShadowToast.getTextOfLatestToast());
		proceed(R.id.linlayhrzdth, R.id.dthspinoperator, 0, R.id.dthedtmobile, "1234567", R.id.dthedtamount, "100",
				R.id.dthbtnproceed);
		assertEquals("Please Select Operator.", ShadowToast.getTextOfLatestToast());
		proceed(R.id.linlayhrzdth, R.id.dthspinoperator, 2, R.id.dthedtmobile, "12345", R.id.dthedtamount, "100",
				R.id.dthbtnproceed);
		assertEquals("Invalid Mobile/Sr Number.", ShadowToast.getTextOfLatestToast());
		// No dialog opened and the server recorded no recharge, so none of the four forms sent
		// anything.
		assertEquals("", dialogTitle());
		assertEquals(0, server.recharges.size());
	}

	/**
	 * Typing "Mee" narrows the three contacts to Meera. Picking her fills the postpaid number with
	 * the last ten digits of +91 98111-22334.
	 */
	@Test
	public void phoneBookPickFillsTheLastTenDigits() {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		signInToRecharge();
		click(home, R.id.linlayhrzrechargepp);
		click(home, R.id.ppbtnphbook);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		ListView list = (ListView) dialog.findViewById(R.id.ListView01);
		assertEquals(3, list.getAdapter().getCount());
		type(dialog, R.id.EditText01, "Mee");
		// The list narrows only after the typed text is processed, so the count is waited for
		// instead of read at once.
		waitFor(() -> list.getAdapter().getCount() == 1);
		// Each item joins the contact's name and number with a newline.
		assertEquals("Meera\n+91 98111-22334", list.getAdapter().getItem(0));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("9811122334", text(home, R.id.ppedtmobile));
	}
}
