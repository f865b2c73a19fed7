/*
 * Drives LoginActivity through its start state and a sign-in that saves the account to default
 * shared preferences and starts MainActivity. It also covers the checks on empty and wrong input,
 * the length limit on the number field, and the two buttons that open web pages in
 * WebViewActivity. Sign-ins go to the test server through AppTest's helpers.
 */
package com.mobile.rechblast.mparecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

	/**
	 * A fresh start shows the version text, an empty number field and Remember Me unchecked.
	 */
	@Test
	public void startsFromTheManifestWithItsFieldsAndVersion() {
		LoginActivity login = start(LoginActivity.class, null);
		assertEquals("Version: 1.0", text(login.getWindow().getDecorView(), R.id.txtVersion));
		assertEquals("", text(login.getWindow().getDecorView(), R.id.et_un));
		assertFalse(((CheckBox) login.findViewById(R.id.chkbxremember)).isChecked());
	}

	/**
	 * With Remember Me checked, a sign-in finishes LoginActivity and shows the welcome toast. It
	 * saves the id, PIN and the server's account details (type, balance, name) in preferences.
	 */
	@Test
	public void signInStoresTheAccountAndRememberMeFillsTheNextStart() {
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.et_un, RETAILER);
		type(login, R.id.et_pw, RETAILER_PIN);
		((CheckBox) login.findViewById(R.id.chkbxremember)).setChecked(true);
		pressLogin(login);

		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals("Welcome To Quick Topup", ShadowToast.getTextOfLatestToast());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(login);
		assertEquals(RETAILER, prefs.getString("userid", ""));
		assertEquals(RETAILER_PIN, prefs.getString("password", ""));
		assertTrue(prefs.getBoolean("rememberme", false));
		assertEquals("Retailer", prefs.getString("ut_type", ""));
		assertEquals("1000.00", prefs.getString("ub_balance", ""));
		assertEquals("Ravi", prefs.getString("un_name", ""));

		// A second LoginActivity reads the remembered id and PIN back into its fields.
		LoginActivity again = start(LoginActivity.class, null);
		assertEquals(RETAILER, text(again.getWindow().getDecorView(), R.id.et_un));
		assertEquals(RETAILER_PIN, text(again.getWindow().getDecorView(), R.id.et_pw));
	}

	/**
	 * Each call to login() starts a new LoginActivity. Only the last one, with the wrong PIN, is
	 * checked for starting no activity.
	 */
	@Test
	public void refusesAnEmptyNumberAnEmptyPasswordAndAWrongPassword() {
		LoginActivity login = login("", RETAILER_PIN);
		assertEquals("Invalid Mobile Number", ShadowToast.getTextOfLatestToast());
		login = login(RETAILER, "");
		assertEquals("Invalid Password.", ShadowToast.getTextOfLatestToast());
		login = login(RETAILER, "9999");
		assertEquals("Sorry!! Incorrect Mobile Number or Password.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/**
	 * Setting eleven digits leaves the field empty, because the whole replacement is refused. Ten
	 * digits are accepted as typed.
	 */
	@Test
	public void numberFieldTakesNoEleventhDigit() {
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.et_un, "98765432101");
		assertEquals("", text(login.getWindow().getDecorView(), R.id.et_un));
		type(login, R.id.et_un, RETAILER);
		assertEquals(RETAILER, text(login.getWindow().getDecorView(), R.id.et_un));
	}

	/**
	 * btn_1 leads to the sign-up page and btn_2 to the forgot-password page. Each opens
	 * WebViewActivity with the address in its "url" extra.
	 */
	@Test
	public void registerAndForgotPasswordOpenTheirPages() {
		LoginActivity login = start(LoginActivity.class, null);
		for (int button : new int[] { R.id.btn_1, R.id.btn_2 }) {
			login.findViewById(button).performClick();
			Intent page = shadowOf(login).getNextStartedActivity();
			assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
			// Starting WebViewActivity from the captured intent makes it load the address that the
			// intent carries.
			WebViewActivity web = start(WebViewActivity.class, page);
			String url = page.getStringExtra("url");
			assertTrue(url, url.endsWith(button == R.id.btn_1 ? "mobile-signup.aspx" : "mobile-forgot.aspx"));
			assertEquals(url, shadowOf(webViewOf(web)).getLastLoadedUrl());
		}
	}

	/**
	 * WebViewActivity makes its WebView the content view, so the WebView is the first child of
	 * android.R.id.content.
	 */
	private static WebView webViewOf(WebViewActivity web) {
		return (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
	}
}
