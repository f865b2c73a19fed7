/*
 * Checks MainActivity's navigation drawer. For both a retailer and a user, every item must open
 * its fragment under its title. The home button must open the drawer. Back must return to Recharge
 * or ask to exit, and the check-balance item must show the server's balance.
 */
package com.mobile.rechblast.mparecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends AppTest {

	/**
	 * Drawer order for a retailer, as pairs of title and fragment class. The null pair at position
	 * 4 is the balance check, which shows an alert instead of a screen. An Exit row follows the
	 * last pair.
	 */
	private static final Object[][] RETAILER_MENU = { { "Recharge & Bills", FragmentRecharge.class },
			{ "Utility", Fragment_Utility.class }, { "Credit Transfer", FragmentCreditTransfer.class },
			{ "Search Mobile", FragmentSearchMobile.class }, { null, null }, { "Dispute", FragmentComStatus.class },
			{ "Recharge History", FragmentRechargeHistory.class }, { "Daily Report", FragmentDailyReport.class },
			{ "Payment History", FragmentPaymentHistory.class }, { "Balance Code", FragmentBalancecode.class },
			{ "Change Password", FragmentChangePin.class }, { "Contact Us", FragmentAbout.class } };

	private static String title(MainActivity main) {
		return main.getSupportActionBar().getTitle().toString().trim();
	}

	private static Fragment screen(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/**
	 * shift is 1 for a user, whose menu has no Change Password (index 10), so later items move up
	 * one place. For example, a user's Contact Us, index 11, opens at position 10.
	 */
	private void opensEveryItem(String number, String pin, int shift) {
		MainActivity main = signIn(number, pin);
		ListView drawer = (ListView) main.findViewById(R.id.listview_drawer);
		// Twelve pairs plus Exit gives 13 rows for a retailer and 12 for a user.
		assertEquals(RETAILER_MENU.length + 1 - shift, drawer.getCount());
		assertEquals("Recharge & Bills", title(main));
		for (int i = 0; i < RETAILER_MENU.length; i++) {
			if (RETAILER_MENU[i][0] == null || (shift == 1 && i == 10)) {
				continue;
			}
			open(main, i < 10 ? i : i - shift);
			assertEquals(RETAILER_MENU[i][0], title(main));
			assertEquals(RETAILER_MENU[i][1], screen(main).getClass());
		}
		// The last row is Exit, which finishes the activity.
		open(main, drawer.getCount() - 1);
		assertTrue("Exit ends the app", main.isFinishing());
	}

	@Test
	public void everyDrawerItemOpensItsScreenForARetailer() {
		opensEveryItem(RETAILER, RETAILER_PIN, 0);
	}

	@Test
	public void theUserMenuHasNoChangePassword() {
		opensEveryItem(USER, USER_PIN, 1);
	}

	@Test
	public void homeButtonOpensTheDrawer() {
		MainActivity main = signIn(RETAILER, RETAILER_PIN);
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		shadowOf(main).clickMenuItem(android.R.id.home);
		// Advances the main looper in 16 ms steps, 640 ms in all, calling computeScroll each time
		// so the drawer's opening animation can finish.
		for (int i = 0; i < 40; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
			drawer.computeScroll();
		}
		assertTrue(drawer.isDrawerOpen(main.findViewById(R.id.listview_drawer)));
	}

	/**
	 * Back on any screen other than Recharge returns to Recharge. On Recharge, Back opens the
	 * Exit! dialog, where Cancel keeps the app running and OK finishes it.
	 */
	@Test
	public void backOnRechargeAsksToExitAndElsewhereReturnsToRecharge() {
		MainActivity main = signIn(RETAILER, RETAILER_PIN);
		open(main, 5);
		main.onBackPressed();
		idle();
		assertEquals("Recharge & Bills", title(main));
		assertEquals(FragmentRecharge.class, screen(main).getClass());

		main.onBackPressed();
		assertEquals("Exit!", dialogTitle());
		assertEquals("Are you sure want to Exit?", dialogMessage());
		dialogButton(R.id.BTN_CANCEL1);
		assertFalse(main.isFinishing());
		main.onBackPressed();
		dialogButton(R.id.BTN_OK1);
		assertTrue(main.isFinishing());
	}

	@Test
	public void checkBalanceShowsTheServersBalance() {
		// The balance is set on the server before sign-in, and the alert shows it with two
		// decimals, 765.50.
		server.accounts.get(RETAILER).balance = 765.5;
		MainActivity main = signIn(RETAILER, RETAILER_PIN);
		open(main, 4);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Balance Details", shadowOf(dialog).getTitle().toString());
		assertEquals("Your Balance is Rs : 765.50", shadowOf(dialog).getMessage().toString());
	}
}
