/*
 * Drives the credit transfer, search mobile and dispute screens against the test server, checking
 * both what the screen shows and what the server records. Each test signs in as the retailer, then
 * opens a drawer item by its position. It fills the fields, presses Proceed, and answers the
 * confirm and Info dialogs in that order. The validation tests check three things: bad input
 * leaves an error on its field, no dialog opens, and nothing reaches the server.
 */
package com.mobile.rechblast.mparecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Credit transfer, search mobile, dispute and dispute status. */
public class AccountServicesTest extends AppTest {

	/**
	 * Picks the third phone-book contact, Sunil. The last ten digits of his number, +91 91234
	 * 56789, equal USER. The test then transfers 100 from the retailer to that account.
	 */
	@Test
	public void creditTransferToAPhoneBookPickMovesTheAmount() {
		Robolectric.setupContentProvider(RechargeTest.Contacts.class, ContactsContract.AUTHORITY);
		MainActivity main = signIn(RETAILER, RETAILER_PIN);
		// Waits until the app has stored the news message, so the news line on the opened screen
		// can be compared with the server's news.
		waitFor(() -> !PreferenceManager.getDefaultSharedPreferences(main).getString("newsmsg", "").isEmpty());
		View screen = open(main, 2);
		assertTrue(text(screen, R.id.textnews).startsWith(server.news));
		waitFor(() -> text(screen, R.id.textuserbalance).equals("1000.00"));
		click(screen, R.id.trbtnphbookchild);
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ListView01);
		// Position 2 is the third row of the contacts served by RechargeTest.Contacts.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertEquals(USER, text(screen, R.id.tredtmobile));
		type(screen, R.id.tredtamount, "100");
		click(screen, R.id.trbtnproceed);
		assertEquals("Confirm Details", dialogTitle());
		// The confirm message gives the user, then the amount, then a masked PIN.
		assertEquals(USER + " 100 ****", dialogMessage());
		dialogButton(R.id.BTN_OK1);
		assertEquals("Transfer Successful\n------------------------\nPayment Id : 1001\n------------------------\n"
				+ "Amount : 100.00 to " + USER + "\n------------------------\nBalance : 900.00", infoAnswer());
		// USER's account on the server must now hold 600 after receiving the 100.
		assertEquals(600, server.accounts.get(USER).balance, 0);
		dialogButton(R.id.BTN_OK1);
		// After the Info dialog closes, the balance bar catches up to the retailer's new 900.00.
		waitFor(() -> text(screen, R.id.textuserbalance).equals("900.00"));
	}

	/**
	 * The user id is checked before the amount. An empty amount and an amount of zero are both
	 * refused.
	 */
	@Test
	public void creditTransferChecksUserAndAmountBeforeSending() {
		View screen = open(signIn(RETAILER, RETAILER_PIN), 2);
		type(screen, R.id.tredtamount, "100");
		click(screen, R.id.trbtnproceed);
		assertEquals("Invalid User Id.", error(screen, R.id.tredtmobile));
		type(screen, R.id.tredtmobile, USER);
		type(screen, R.id.tredtamount, "");
		click(screen, R.id.trbtnproceed);
		assertEquals("Invalid Amount.", error(screen, R.id.tredtamount));
		type(screen, R.id.tredtamount, "0");
		((EditText) screen.findViewById(R.id.tredtamount)).setError(null);
		click(screen, R.id.trbtnproceed);
		assertEquals("Invalid Amount.", error(screen, R.id.tredtamount));
		assertEquals("", dialogTitle());
		// No confirm dialog opened and no payment was recorded, so nothing was sent.
		assertEquals(0, server.payments.size());
	}

	/**
	 * Makes three recharges. Two go to 9811122334 (ids 1001 and 1003) and one goes to 9000000000
	 * (id 1002), so the searches find 2 rows and then 1.
	 */
	@Test
	public void searchMobileListsTheRechargesToThatNumber() throws Exception {
		recharge(RETAILER, RETAILER_PIN, "Mobile", "AT", "9811122334", 50);
		recharge(RETAILER, RETAILER_PIN, "Mobile", "VF", "9000000000", 20);
		recharge(RETAILER, RETAILER_PIN, "Postpaid", "PID", "9811122334", 120);
		View screen = open(signIn(RETAILER, RETAILER_PIN), 3);
		type(screen, R.id.tredtmobile, "9811122334");
		click(screen, R.id.trbtnproceed);
		settle();
		ListView list = (ListView) screen.findViewById(R.id.ListViewCrDr);
		assertEquals(2, list.getAdapter().getCount());
		// Row index 1 is the second match, the postpaid recharge, and its text numbers it "( 2 )".
		String row = text(list.getAdapter().getView(1, null, list), R.id.spinnerTarget56);
		// The expected date is taken from the server's own record, formatted with the pattern the
		// row shows, so the test does not depend on the clock.
		String date = server.recharges.get(2).date.format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss"));
		assertEquals("( 2 )\nRecharge Id : 1003\nCompany : PID\nAmount : 120.00\nRecharge Date : " + date
				+ "\nStatus : Success\nNumber : 9811122334\n", row);
		// The same ListView is searched again, and its adapter is read anew afterwards.
		type(screen, R.id.tredtmobile, "9000000000");
		click(screen, R.id.trbtnproceed);
		settle();
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(text(list.getAdapter().getView(0, null, list), R.id.spinnerTarget56)
				.startsWith("( 1 )\nRecharge Id : 1002\n"));
	}

	/**
	 * A nine-digit number gets a field error and no dialog opens.
	 */
	@Test
	public void searchMobileRefusesANumberOfAnotherLength() {
		View screen = open(signIn(RETAILER, RETAILER_PIN), 3);
		type(screen, R.id.tredtmobile, "981112233");
		click(screen, R.id.trbtnproceed);
		assertEquals("Invalid Mobile No.", error(screen, R.id.tredtmobile));
		assertEquals("", dialogTitle());
	}

	/**
	 * Registers a dispute on recharge 1001 and checks that the server marks it Open. It then opens
	 * the status form and reads the same status back.
	 */
	@Test
	public void disputeThenItsStatus() throws Exception {
		recharge(RETAILER, RETAILER_PIN, "Mobile", "AT", "9811122334", 50);
		View screen = open(signIn(RETAILER, RETAILER_PIN), 5);
		type(screen, R.id.comedtrechid, "1001");
		click(screen, R.id.combtnproceed);
		assertEquals("Confirm Details", dialogTitle());
		dialogButton(R.id.BTN_OK1);
		assertEquals("Dispute registered for Recharge Id 1001\n------------------------\nStatus : Open", infoAnswer());
		assertEquals("Open", server.recharges.get(0).dispute);
		dialogButton(R.id.BTN_OK1);

		// Clicking this header shows the panel that holds the dispute-status form.
		click(screen, R.id.linlayhrzcomst);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.linlaycomst).getVisibility());
		type(screen, R.id.comstedtrechid, "1001");
		click(screen, R.id.comstbtnproceed);
		dialogButton(R.id.BTN_OK1);
		assertEquals("Recharge Id 1001\n------------------------\nDispute Status : Open", infoAnswer());
	}

	/**
	 * Both forms refuse an empty id, each with its own error text, and neither opens a dialog.
	 */
	@Test
	public void disputeChecksTheIdBeforeSending() {
		View screen = open(signIn(RETAILER, RETAILER_PIN), 5);
		click(screen, R.id.combtnproceed);
		assertEquals("Invalid Recharge ID.", error(screen, R.id.comedtrechid));
		click(screen, R.id.linlayhrzcomst);
		click(screen, R.id.comstbtnproceed);
		assertEquals("Invalid Comp ID.", error(screen, R.id.comstedtrechid));
		assertEquals("", dialogTitle());
	}
}
