/*
 * Hosts the app's main screen: a navigation drawer whose menu entries swap fragments into
 * content_frame, plus the balance lookup and the dialogs the screen shows. onCreate reads the
 * stored user type, credentials and menu, wires the drawer and action bar, then opens the recharge
 * page through selectItem. Drawer taps go through DrawerItemClickListener to selectItem, which
 * maps a list position to a fragment, a title or an action. Every title change goes through the
 * overridden setTitle, and mTitle also feeds the title shown when the drawer opens. The balance
 * check builds a GET URL from the credentials in Apputils and runs DownloadBalance, which shows
 * the result in an alert.
 */
package com.mobile.rechblast.mparecharge;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import java.net.URLEncoder;

public class MainActivity extends SherlockFragmentActivity {

	private String TAG = "MainActivity";
	/**
	 * Set to this activity in onCreate and used as the Context for preferences and for every
	 * dialog built here, so those calls need onCreate to have run first.
	 */
	static Context contMain;
	DrawerLayout mDrawerLayout;
	ListView mDrawerList;
	ActionBarDrawerToggle mDrawerToggle;
	MenuListAdapter mMenuAdapter;
	/**
	 * Page title shown in the action bar; it starts as "Quick Topup" and selectItem(0) replaces it
	 * on a fresh launch.
	 */
	private CharSequence mTitle = "Quick Topup";

	/**
	 * Parallel to title: entry i of the drawer shows title[i] with icon[i], so both arrays must
	 * have the same length and order.
	 */
	int[] icon;
	String[] title;

	/**
	 * These fragments are static, so each menu choice reuses the same instance, and that instance
	 * outlives any single activity object.
	 */
	static Fragment fragmentrecharge = new FragmentRecharge();
	static Fragment fragmentabout = new FragmentAbout();
	static Fragment fragmentbalcode = new FragmentBalancecode();
	static Fragment fragmentchgpin = new FragmentChangePin();
	static Fragment fragmentcom = new FragmentComStatus();
	static Fragment fragmentcrdr = new FragmentRechargeHistory();
	static Fragment fragmentPaymenthistory = new FragmentPaymentHistory();
	static Fragment fragmentSearch = new FragmentSearchMobile();
	static Fragment fragmentDailyReport = new FragmentDailyReport();
	static Fragment fragmentinquiry = new Fragment_Utility();
	static Fragment fragmentCredittransfer = new FragmentCreditTransfer();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawer_main);
		contMain = this;
		// Resets the page marker that onBackPressed reads, so a new screen starts out treated as
		// the first page.
		Apputils.pagepos = 0;

		SharedPreferences sharedPrefsrr = PreferenceManager.getDefaultSharedPreferences(contMain);

		String usertype = sharedPrefsrr.getString("ut_type", "Unknown");

		// The drawer menu depends on the "ut_type" preference, compared without regard to case.
		if (usertype.equalsIgnoreCase("FOS")) {

		} else if (usertype.equalsIgnoreCase("user")) {

			// Twelve entries, with no "Change Passsword"; selectItem's cases 10 and 11 check the
			// same preference to match these positions.
			title = new String[] { "Recharge", "Utility", "Credit Transfer", "Search Mobile", "Check Balance", "Dispute", "Recharge History",
					"Daily Report", "Payment History", "Balance Code", "Contact Us", "Exit" };

			icon = new int[] { R.drawable.mainrecharge, R.drawable.inbox, R.drawable.moneytrfr, R.drawable.ds, R.drawable.checkbalance,
					R.drawable.maincomplaint, R.drawable.mainreport, R.drawable.report, R.drawable.banklogo, R.drawable.balancecode, R.drawable.aboutlo,
					R.drawable.exit };

		} else {

			// Thirteen entries; "Change Passsword" sits at position 10, so "Contact Us" is at 11
			// and "Exit" at 12.
			title = new String[] { "Recharge", "Utility", "Credit Transfer", "Search Mobile", "Check Balance", "Dispute", "Recharge History",
					"Daily Report", "Payment History", "Balance Code", "Change Passsword", "Contact Us", "Exit" };

			icon = new int[] { R.drawable.mainrecharge, R.drawable.inbox, R.drawable.moneytrfr, R.drawable.mainreport, R.drawable.checkbalance,
					R.drawable.maincomplaint, R.drawable.ds, R.drawable.report, R.drawable.banklogo, R.drawable.balancecode, R.drawable.changecode,
					R.drawable.aboutlo, R.drawable.exit };

		}

		// The stored user id and password are copied into Apputils, where updatebalance and
		// doRequest read them to build request URLs; each defaults to "" when absent.
		Apputils.RECHARGE_REQUEST_MOBILENO = sharedPrefsrr.getString("userid", "");
		Apputils.RECHARGE_REQUEST_PIN = sharedPrefsrr.getString("password", "");

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.listview_drawer);

		// Set a custom shadow that overlays the main content when the drawer
		// opens
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		// Pass string arrays to MenuListAdapter
		mMenuAdapter = new MenuListAdapter(this, title, icon);
		// Set the MenuListAdapter to the ListView
		mDrawerList.setAdapter(mMenuAdapter);
		// Capture listview menu item click
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		getSupportActionBar().setIcon(R.drawable.trp);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#D09728")));

		// ActionBarDrawerToggle ties together the the proper interactions
		// between the sliding drawer and the action bar app icon
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {

			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
			}

			public void onDrawerOpened(View drawerView) {
				// Re-applies the current mTitle in white when the drawer opens.
				getSupportActionBar().setTitle(Html.fromHtml("<font color=#ffffff>" + mTitle + "</font>"));
				super.onDrawerOpened(drawerView);
			}
		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// Only a fresh launch opens page 0; after recreation the FragmentManager restores the
		// previous page on its own.
		if (savedInstanceState == null) {
			selectItem(0);
		}

	}

	@Override
	public void onBackPressed() {
		// Pages 0 and 1 ask whether to exit; any other value returns to the recharge fragment,
		// with drawer entry 0 checked and the drawer closed.
		int pos = Apputils.pagepos;

		if ((pos == 0) || pos == 1) {
			getExitDialog();
		} else {

			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.replace(R.id.content_frame, fragmentrecharge);

			ft.commit();

			mDrawerList.setItemChecked(0, true);
			mTitle = " Recharge & Bills";
			setTitle(Html.fromHtml("<font color=#ffffff>" + mTitle + "</font>"));

			if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
				mDrawerLayout.closeDrawer(mDrawerList);
			}

		}

	}

	/**
	 * Builds the customdialog layout as an exit confirmation: the title and text are set here, and
	 * the two buttons are relabelled "Exit" and "Cancel".
	 */
	private void getExitDialog() {

		final Dialog dialog2 = new Dialog(contMain);

		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog2.setContentView(R.layout.customdialog);
		dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		TextView texttile = (TextView) dialog2.findViewById(R.id.textViewtitle1);
		texttile.setText("Exit!");

		TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
		textmsg.setText("Are you sure want to Exit?");
		textmsg.setMovementMethod(new ScrollingMovementMethod());

		// Not cancelable, so the back key and outside taps do not close it; only the two buttons
		// do.
		dialog2.setCancelable(false);

		Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
		buttonOK.setText("Exit");
		buttonOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog2.dismiss();
				// Finishes the activity and also sends the task to the background.
				finish();
				moveTaskToBack(true);
			} // onClick
		});

		Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setText("Cancel");
		buttonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			} // onClick
		});

		dialog2.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar home/up action should open or close the drawer.
		if (item.getItemId() == android.R.id.home) {
			// The home icon toggles the drawer; the item is still passed on to the superclass
			// afterwards.
			if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
				mDrawerLayout.closeDrawer(mDrawerList);
			} else {
				mDrawerLayout.openDrawer(mDrawerList);
			}
		}
		return super.onOptionsItemSelected(item);
	}

	// The click listener for ListView in the navigation drawer
	private class DrawerItemClickListener implements ListView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectItem(position);
		}
	}

	/**
	 * Maps a drawer position to a page, one transaction per call. Example: position 6 sets mTitle
	 * to " Recharge History", puts fragmentcrdr in content_frame, checks row 6, sets the white
	 * title and closes the drawer.
	 */
	private void selectItem(int position) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contMain);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();

		switch (position) {

		case 0:
			mTitle = " Recharge & Bills";
			ft.replace(R.id.content_frame, fragmentrecharge);
			break;
		case 1:
			mTitle = " Utility";
			ft.replace(R.id.content_frame, fragmentinquiry);
			break;
		case 2:
			mTitle = " Credit Transfer";
			ft.replace(R.id.content_frame, fragmentCredittransfer);
			break;
		case 3:
			mTitle = " Search Mobile";
			ft.replace(R.id.content_frame, fragmentSearch);
			break;

		case 4:

			// Check Balance swaps no fragment and leaves mTitle as it was, so the current page and
			// title stay while the balance request runs.
			updatebalance();

			break;
		case 5:
			mTitle = " Dispute";
			ft.replace(R.id.content_frame, fragmentcom);
			break;

		case 6:
			mTitle = " Recharge History";
			ft.replace(R.id.content_frame, fragmentcrdr);
			break;

		case 7:
			mTitle = " Daily Report";
			ft.replace(R.id.content_frame, fragmentDailyReport);
			break;

		case 8:
			mTitle = " Payment History";
			ft.replace(R.id.content_frame, fragmentPaymenthistory);
			break;

		case 9:
			mTitle = " Balance Code";
			ft.replace(R.id.content_frame, fragmentbalcode);
			break;
		case 10:
			// The "user" menu has no Change Password entry, so its later
			// positions are shifted by one
			String ut = sharedPrefs.getString("ut_type", "Unknown");

			if (ut.equalsIgnoreCase("user")) {
				mTitle = " Contact Us";
				ft.replace(R.id.content_frame, fragmentabout);
			} else {
				mTitle = " Change Password";
				ft.replace(R.id.content_frame, fragmentchgpin);
			}
			break;

		// For "user" position 11 is Exit; otherwise it is Contact Us.
		case 11:
			String ut1 = sharedPrefs.getString("ut_type", "Unknown");

			if (ut1.equalsIgnoreCase("user")) {
				finish();
				moveTaskToBack(true);
			} else {
				mTitle = " Contact Us";
				ft.replace(R.id.content_frame, fragmentabout);
			}
			break;

		// Position 12 exists only in the thirteen-entry menu, so it is the Exit there.
		case 12:
			finish();
			moveTaskToBack(true);
			break;

		default:
			break;
		}

		// Committed for every position, including those that add no replace step.
		ft.commit();

		mDrawerList.setItemChecked(position, true);
		setTitle(Html.fromHtml("<font color=#ffffff>" + mTitle + "</font>"));
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	/**
	 * Shows a progress dialog, waits on a worker thread, then posts message 2. The handler that
	 * receives it fetches an authentication response and shows it in the info dialog.
	 */
	private void doRequest() throws Exception {

		final ProgressDialog progressDialog;
		progressDialog = ProgressDialog.show(contMain, "Sending Request!!!", "Please Wait...");

		Thread background = new Thread() {

			// Created when the anonymous Thread object is built, on the thread that called
			// doRequest, so handleMessage runs on that thread and not on the worker.
			private Handler responseHandler = new Handler() {

				@Override
				public void handleMessage(Message reply) {
					super.handleMessage(reply);

					switch (reply.what) {

					case 2:


						// The Password parameter carries "bal", a space and the stored PIN,
						// URL-encoded as one value.
						String msg = "bal" + " " + Apputils.RECHARGE_REQUEST_PIN;

						String res = "";

						String URL = new String("http://topup-service.example/mobile/Authenticaton.aspx?");

						String parameter = new String("UserName=<mobile_number>&android=1&Password=<message>");

						parameter = parameter.replaceAll("<message>", URLEncoder.encode(msg));
						parameter = parameter.replaceAll("<mobile_number>", Apputils.RECHARGE_REQUEST_MOBILENO);

						try {
							// If the request throws, res stays "" and the info dialog opens with
							// empty text.
							res = CustomHttpClient.executeHttpGet(URL + parameter);
						} catch (Exception e) {
							e.printStackTrace();
						}

						System.out.println("res=" + res);

						progressDialog.dismiss();

						String spli = "\n------------------------\n";
						// Each "</br>" in the response becomes a dashed separator line. For
						// example, "A</br>B" is shown as "A", a dashed line, then "B".
						res = res.replace("</br>", spli);

						getInfoDialog(res);

						break;
					}
				}
			};

			public void run() {

				try {
					// Sleeps 3 × 100 ms, so message 2 is posted about 300 ms after the thread
					// starts.
					int waited = 0;

					while (waited < 300) {
						sleep(100);
						waited += 100;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				Message reply = Message.obtain();

				reply.what = 2;

				String text = "done";

				Bundle b = new Bundle();
				b.putString("text", text);
				reply.setData(b);

				responseHandler.sendMessage(reply);

			}
		};
		background.start();

	}

	/**
	 * Shows message in the same customdialog layout titled "Info"; both buttons only dismiss it,
	 * and the text scrolls when it is long.
	 */
	private void getInfoDialog(String message) {

		final Dialog dialog2 = new Dialog(contMain);

		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog2.setContentView(R.layout.customdialog);
		dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		TextView texttile = (TextView) dialog2.findViewById(R.id.textViewtitle1);
		texttile.setText("Info");

		TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
		textmsg.setText(message);
		textmsg.setMovementMethod(new ScrollingMovementMethod());

		dialog2.setCancelable(false);

		Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			} // onClick
		});

		Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			} // onClick
		});

		dialog2.show();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Passed on so the drawer indicator follows the new configuration.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Every title goes through here. The value is kept in mTitle and shown wrapped in a white
		// font tag; Html.fromHtml turns that markup into styled text.
		mTitle = title;
		getSupportActionBar().setTitle(Html.fromHtml("<font color=#ffffff>" + mTitle + "</font>"));
	}

	/**
	 * Runs the balance GET off the UI thread and shows the outcome in an AlertDialog on the UI
	 * thread.
	 */
	public class DownloadBalance extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {

			String response = "";
			// With several URLs, only the last response is returned; an exception makes that
			// response "".
			for (String url : urls) {
				try {
					response = CustomHttpClient.executeHttpGet(url);

					System.out.println("balance=" + response);
				} catch (Exception e) {
					response = "";
					e.printStackTrace();
				}
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.e(TAG, "BALANCE :" + result);

			AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
			alertDialog.setTitle("Balance Details");
			// An empty result means failure. Otherwise the text is prefixed; for example, "150.00"
			// shows as "Your Balance is Rs : 150.00".
			alertDialog.setMessage(result.equals("") ? "Error in sending request." : "Your Balance is Rs : " + result);
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
				}
			});
			alertDialog.show();

		}

	}

	/**
	 * Fills the UserName and Password placeholders of the balance query, then starts
	 * DownloadBalance. The PIN is URL-encoded before it is inserted, and the mobile number is
	 * inserted as stored.
	 */
	private void updatebalance() {
		String checkbal_URL = new String("http://topup-service.example/mobile/Balance.aspx?");
		String parameters = new String("UserName=<mobile_number>&Password=<message>");
		parameters = parameters.replaceAll("<message>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));
		parameters = parameters.replaceAll("<mobile_number>", Apputils.RECHARGE_REQUEST_MOBILENO);
		DownloadBalance task = new DownloadBalance();
		task.execute(checkbal_URL + parameters);
	}

	/**
	 * Opens the activity_reports layout as a full-screen dialog that dims the screen behind it.
	 */
	private void statementMethod() {

		final Dialog dialogReports = new Dialog(contMain);
		Window dialogW = dialogReports.getWindow();

		// Window flags are set before setContentView, while the window is still being set up.
		dialogW.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialogReports.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.activity_reports, null);
		dialogReports.setContentView(dialogView);
		dialogReports.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		final RelativeLayout layout = (RelativeLayout) dialogReports.findViewById(R.id.relDailyStatement);

		RelativeLayout layout1 = (RelativeLayout) dialogReports.findViewById(R.id.relStatementReport);

		RelativeLayout relRechargeReport = (RelativeLayout) dialogReports.findViewById(R.id.relRechargeReport);

		relRechargeReport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Closes this activity before RechargeReportActivity starts, so that activity
				// replaces it and is not stacked on top of it.
				finish();

				Intent DailyStmt = new Intent(contMain, RechargeReportActivity.class);
				startActivity(DailyStmt);
			}
		});

		dialogReports.show();

	}

}
