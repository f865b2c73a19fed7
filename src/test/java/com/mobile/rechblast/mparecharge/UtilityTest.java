/*
 * Fills in and submits the electricity, gas and insurance bill forms on the signed-in utility
 * screen, each through the same confirm dialog and Info answer, then checks the recharge the
 * server recorded. The screen field is set only by openUtility, so each test calls it first.
 * openUtility waits for the balance bar to show 1000.00, and every later balance is checked
 * against that starting figure. Local checks for a missing account number, amount or operator must
 * stop a bill before any request reaches the server.
 */
package com.mobile.rechblast.mparecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import topup.TopupServer;

public class UtilityTest extends AppTest {

	private View screen;

	private void openUtility() {
		screen = open(signIn(RETAILER, RETAILER_PIN), 1);
		// Waiting for the starting balance ensures the screen has loaded it before any bill is
		// paid, so the later balance checks compare against 1000.00.
		waitFor(() -> text(screen, R.id.textuserbalance).equals("1000.00"));
	}

	/**
	 * Chooses the operator by its spinner position and types the account number and amount into
	 * the given fields; positions follow the app's spinner list, such as 5 for TORRENT POWER.
	 */
	private void fill(int spinner, int position, int number, String numberText, int amount, String amountText) {
		((Spinner) screen.findViewById(spinner)).setSelection(position);
		type(screen, number, numberText);
		type(screen, amount, amountText);
	}

	/** OK on the confirm dialog: the Info dialog shows the server's answer, and the balance bar refreshes. */
	private TopupServer.Recharge pay(String balanceAfter) {
		dialogButton(R.id.BTN_OK1);
		assertTrue(infoAnswer().startsWith("Recharge Successful. Id: "));
		// For example, paying 750 from 1000.00 leaves 250.00.
		waitFor(() -> text(screen, R.id.textuserbalance).equals(balanceAfter));
		// The server appends recharges in order, so the last one recorded is the bill just paid.
		return server.recharges.get(server.recharges.size() - 1);
	}

	@Test
	public void newsLineShowsTheServersNewsForThePassword() {
		openUtility();
		waitFor(() -> text(screen, R.id.textnews).startsWith(server.news));
	}

	@Test
	public void electricityBill() {
		openUtility();
		fill(R.id.electricity_rechspinoperator, 5, R.id.rechedtelectricity, "5566778899", R.id.electricity_rechedtamount,
				"750");
		click(screen, R.id.electricity_rechbtnproceed);
		assertEquals("TORRENT POWER 5566778899 750 ****", dialogMessage());
		TopupServer.Recharge r = pay("250.00");
		// Spinner position 5 is sent as operator code TPE, and the amount comes back as a double,
		// 750.0.
		assertEquals("Electricity TPE 5566778899 750.0", r.rechargeType + " " + r.company + " " + r.number + " " + r.amount);

		// With the server stopped, the same bill still reaches the confirm dialog; the failure
		// only appears in the Info dialog after OK.
		server.stop();
		fill(R.id.electricity_rechspinoperator, 5, R.id.rechedtelectricity, "5566778899", R.id.electricity_rechedtamount,
				"750");
		click(screen, R.id.electricity_rechbtnproceed);
		dialogButton(R.id.BTN_OK1);
		assertEquals("Error in sending request.", infoAnswer());
	}

	@Test
	public void gasTabIsJoinedAndPaysTheBill() {
		openUtility();
		// Opening the gas tab shows its form and underline and hides the electricity form.
		click(screen, R.id.linlayhrz_gas);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.linlay_gas).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.txtlinerecharge_gas).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.linlayrecharge_electricity).getVisibility());
		fill(R.id.gas_spinoperator, 2, R.id.gas_mobile, "1002003004", R.id.gas_amount, "200");
		click(screen, R.id.gas_btnproceed);
		assertEquals("Adani Gas Limited 1002003004 200 ****", dialogMessage());
		TopupServer.Recharge r = pay("800.00");
		assertEquals("Gas AGS 1002003004 200.0", r.rechargeType + " " + r.company + " " + r.number + " " + r.amount);

		click(screen, R.id.linlayhrz_insurance);
		// Leaving the gas tab makes its underline INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.txtlinerecharge_gas).getVisibility());
	}

	@Test
	public void insurancePremiumWithTheBirthDateFromThePicker() {
		openUtility();
		click(screen, R.id.linlayhrz_insurance);
		click(screen, R.id.insurance_date);
		// Month 4 is May in the zero-based picker, so the field shows 05/17/90 (MM/dd/yy), and
		// that same text is sent to the server as the birth date.
		pickDate(1990, 4, 17);
		assertEquals("05/17/90", text(screen, R.id.insurance_date));
		fill(R.id.insurance_spinoperator, 1, R.id.insurance_mobile, "POL778899", R.id.insurance_amount, "500");
		click(screen, R.id.insurance_btnproceed);
		assertEquals("TATA AIG LIFE POL778899 500 ****", dialogMessage());
		// Paying 500 from 1000.00 leaves 500.00.
		TopupServer.Recharge r = pay("500.00");
		assertEquals("Insurance LMT POL778899 500.0 05/17/90",
				r.rechargeType + " " + r.company + " " + r.number + " " + r.amount + " " + r.dob);
	}

	@Test
	public void checksBeforeSendingShowTheirToastAndSendNothing() {
		openUtility();
		fill(R.id.electricity_rechspinoperator, 1, R.id.rechedtelectricity, "", R.id.electricity_rechedtamount, "10");
		click(screen, R.id.electricity_rechbtnproceed);
		assertEquals("Invalid Account Number.", ShadowToast.getTextOfLatestToast());
		click(screen, R.id.linlayhrz_gas);
		fill(R.id.gas_spinoperator, 1, R.id.gas_mobile, "1002003004", R.id.gas_amount, "");
		click(screen, R.id.gas_btnproceed);
		assertEquals("Invalid Amount.", ShadowToast.getTextOfLatestToast());
		click(screen, R.id.linlayhrz_insurance);
		fill(R.id.insurance_spinoperator, 0, R.id.insurance_mobile, "POL1", R.id.insurance_amount, "10");
		click(screen, R.id.insurance_btnproceed);
		assertEquals("Please Select Operator.", ShadowToast.getTextOfLatestToast());
		// No dialog has opened and the server has recorded nothing, so all three bills were
		// stopped within the app.
		assertEquals("", dialogTitle());
		assertEquals(0, server.recharges.size());
	}
}
