package com.mobile.rechblast.mparecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import topup.TopupServer;

/** Starts the server stand-in for each test, points the HTTP proxy at it, and drives the app as a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final String RETAILER = "9876543210", RETAILER_PIN = "1234";
	static final String USER = "9123456789", USER_PIN = "4321";

	protected TopupServer server;
	private final List<ActivityController<?>> started = new ArrayList<>();
	private final List<String> requestsOnTheMainThread = new ArrayList<>();
	private ProxySelector proxies;

	@Before
	public void startServer() throws Exception {
		server = new TopupServer();
		int port = server.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		// like StrictMode's network check: every request the app makes on the main thread is noted
		proxies = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				if (Looper.getMainLooper().isCurrentThread()) {
					requestsOnTheMainThread.add(uri.getPath());
				}
				return proxies.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				proxies.connectFailed(uri, address, e);
			}
		});
	}

	@After
	public void stopAll() {
		// the app keeps its fragments in static fields: each activity must end before the next test
		for (ActivityController<?> controller : started) {
			try {
				controller.pause().stop().destroy();
			} catch (RuntimeException alreadyEnded) {
			}
		}
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		ProxySelector.setDefault(proxies);
		assertEquals("requests made on the main thread", new ArrayList<String>(), requestsOnTheMainThread);
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		started.add(controller);
		return controller.get();
	}

	protected LoginActivity login(String number, String password) {
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.et_un, number);
		type(login, R.id.et_pw, password);
		pressLogin(login);
		return login;
	}

	/** Presses Sign In and waits for the toast that each of its ends shows. */
	protected static void pressLogin(LoginActivity login) {
		int toasts = ShadowToast.shownToastCount();
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
	}

	/** Signs in through LoginActivity and starts MainActivity as the sign-in asks for it. */
	protected MainActivity signIn(String number, String password) {
		Intent next = shadowOf(login(number, password)).getNextStartedActivity();
		assertNotNull("sign-in started nothing", next);
		MainActivity main = start(MainActivity.class, next);
		idle();
		return main;
	}

	/** A recharge the account made earlier, straight to the server. Returns its answer. */
	protected static String recharge(String number, String pin, String type, String operator, String to, int amount)
			throws Exception {
		return get("http://topup.example/mobile/MobRecharge.aspx?UserName=" + number + "&Password=" + pin
				+ "&circlecode=12&operatorcode=" + operator + "&number=" + to + "&amount=" + amount + "&rechargeType="
				+ type + "&dob=na");
	}

	/** A request of the test's own, made off the main thread as the app's are. */
	protected static String get(String url) throws Exception {
		FutureTask<String> request = new FutureTask<>(() -> CustomHttpClient.executeHttpGet(url));
		new Thread(request).start();
		return request.get();
	}

	/** Picks a drawer item as a person would, and returns the screen's root view. */
	protected View open(MainActivity main, int position) {
		ListView drawer = (ListView) main.findViewById(R.id.listview_drawer);
		shadowOf(drawer).performItemClick(position);
		settle();
		return main.findViewById(R.id.content_frame);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until no progress dialog shows: the screen's requests have got their answers. */
	protected static void settle() {
		waitFor(() -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog instanceof ProgressDialog && dialog.isShowing()) {
					return false;
				}
			}
			return true;
		});
	}

	/** Runs the main looper until the condition holds, while the app's background work goes on. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** What the app prints on the standard output while the step runs. */
	protected static String printed(Runnable step) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			step.run();
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	protected static void type(Activity activity, int id, String text) {
		type(activity.getWindow().getDecorView(), id, text);
	}

	protected static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The error that a field shows. */
	protected static String error(View root, int id) {
		CharSequence error = ((TextView) root.findViewById(id)).getError();
		return error == null ? null : error.toString();
	}

	protected static void click(View root, int id) {
		assertEquals(true, root.findViewById(id).performClick());
	}

	/** The title and message of the app's latest custom dialog (Confirm Details, Info, Exit!). */
	protected static String dialogTitle() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView title = dialog == null ? null : (TextView) dialog.findViewById(R.id.textViewtitle1);
		return title == null ? "" : title.getText().toString();
	}

	protected static String dialogMessage() {
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.textViewmsg1);
	}

	protected static void dialogButton(int id) {
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id);
	}

	/** Sets the date on the date picker that shows, and presses its OK. */
	protected static void pickDate(int year, int month, int day) {
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Waits for the Info dialog that a request ends with, and returns its message. */
	protected static String infoAnswer() {
		waitFor(() -> dialogTitle().equals("Info"));
		return dialogMessage();
	}
}
