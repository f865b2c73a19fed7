/*
 * Drives a recharge screen with four forms (mobile, postpaid, DTH and data card) that share one
 * layout and are switched by tab clicks. onCreateView loads saved credentials into Apputils
 * statics, starts background downloads of a scrolling news line and the account balance, and shows
 * the mobile form. Each form's proceed button checks its input, stores number, amount, spinner
 * position and operator code in shared fields, and opens a confirm dialog. The dialog's OK starts
 * a worker thread that sends an HTTP GET and posts the reply back to the UI thread, which shows it
 * in an info dialog and refreshes the balance. A contact picker can fill the number field of any
 * form.
 */
package com.mobile.rechblast.mparecharge;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FragmentRecharge extends SherlockFragment {
	/**
	 * Set from MainActivity.contMain in onCreateView. Every dialog, toast, preference read and
	 * hideKeyboard uses this static context, so it must be assigned before any of them run.
	 */
	private static Context contfrggrech;
	/**
	 * The operator arrays are parallel tables: for the mobile form, index i of the names, the id
	 * codes and the images all describe the same operator, and each of the three holds 26 entries.
	 * Index 0 is the "Select Operator" row with code "0" and image 0, and every proceed handler
	 * rejects it.
	 */
	static final String[] mobileProviderArray = new String[] { "Select Operator", "Vodafone", "Aircel", "Airtel",
			"BSNL Topup", "BSNL Recharge", "Idea", "Jio", "Loop Mobile", "MTNL Topup", "MTNL Recharge/Special", "MTS",
			"Reliance CDMA", "Reliance GSM", "S Tel", "T24 Topup", "T24 Special", "Tata Docomo Topup",
			"Tata Docomo Special", "Tata Indicom", "Uninor Topup", "Uninor Special", "Videocon Topup",
			"Videocon Special", "Virgin CDMA", "Virgin GSM" };
	/**
	 * Looked up by spinner position when proceed is pressed; for example, position 2 yields "AS",
	 * which is put into the request as operatorcode.
	 */
	static final String[] mobileProvideridArray = new String[] { "0", "VF", "AS", "AT", "BS", "BR", "ID", "JIO", "LM",
			"ML", "MR", "MT", "RC", "RG", "ST", "T24", "T24S", "TD", "TL", "TA", "US", "UN", "VT", "VS", "VC", "VG" };
	static final Integer[] mobileProviderArrayImages = new Integer[] { 0, R.drawable.vodafon_rgh,
			R.drawable.aircel_rgh, R.drawable.airtel_rgh, R.drawable.bsnl_rgh, R.drawable.bsnl_rgh, R.drawable.idea_logo,
			R.drawable.jiom, R.drawable.loop_logo, R.drawable.mtnl_logo, R.drawable.mtnl_logo, R.drawable.mts_india,
			R.drawable.reliance_rgh, R.drawable.reliance_rgh, R.drawable.stel, R.drawable.t24, R.drawable.t24,
			R.drawable.tatadocomo_rgh, R.drawable.tatadocomo_rgh, R.drawable.tataindicom_logo, R.drawable.uninor,
			R.drawable.uninor, R.drawable.videocon_logo, R.drawable.videocon_logo, R.drawable.virgin_logo,
			R.drawable.virgin_logo };
	/**
	 * The DTH names, images and codes each hold 7 entries, matched by index, with the placeholder
	 * at 0.
	 */
	static final String[] dthProviders = new String[] { "Select Operator", "AIRTEL DIGITAL TV", "DISH TV",
			"RELIANCE DIGITAL TV", "SUN DIRECT", "TATA SKY", "VIDEOCON D2H" };
	static final Integer[] dthProvidersImages = new Integer[] { 0, R.drawable.airtel_dth, R.drawable.dishtv_dth,
			R.drawable.reliancetv, R.drawable.sun_dth, R.drawable.tatasky_dth, R.drawable.videocon_dth };
	static final String[] dthProvideridArray = new String[] { "0", "AD", "DS", "BT", "SD", "TS", "VD" };
	/**
	 * 16 names, matched by index with the 16 ids in freechargeidArray.
	 */
	static final String[] freechargeArray = new String[] { "Aircel", "Airtel", "BSNL", "Tata Docomo", "Idea", "Loop",
			"MTNL Delhi", "MTS", "Reliance", "TataIndicom", "Uninor", "Videocon", "Vodafone", "Reliance CDMA",
			"Virgin", "MTNL Mumbai" };
	static final String[] freechargeidArray = new String[] { "1", "2", "3", "5", "6", "8", "9", "22", "11", "12", "13",
			"24", "14", "10", "30", "54" };
	/**
	 * 10 entries, matched by index with postpaidProviderArray and postpaidProviderArrayImages.
	 */
	static final String[] postpaidProvideridArray = new String[] { "0", "PAT", "PBS", "PTD", "PID", "PLM", "PRL", "PRG",
			"TTP", "PVF" };
	/**
	 * 8 entries, matched by index with datacardProviderArray and datacardProviderArrayImages.
	 */
	static final String[] datacardProvideridArray = new String[] { "0", "AIC", "BSC", "MS", "RLC", "TDC", "TIC", "VFC" };

	/**
	 * Per-instance tables with the same layout as the static ones: placeholder at 0, then names
	 * matched by index to the image and code arrays.
	 */
	private final String[] postpaidProviderArray = new String[] { "Select Operator", "AIRTEL", "BSNL", "DOCOMO",
			"IDEA", "LOOP MOBILE", "RELIANCE CDMA", "RELIANCE GSM", "TATA TELESERVICE", "VODAFONE" };
	private final Integer[] postpaidProviderArrayImages = new Integer[] { 0, R.drawable.airtel_rgh, R.drawable.bsnl_rgh,
			R.drawable.tatadocomo_rgh, R.drawable.idea_logo, R.drawable.loginmobile, R.drawable.reliance_rgh,
			R.drawable.reliance_rgh, R.drawable.tatadocomo_rgh, R.drawable.vodafon_rgh };
	private final String[] datacardProviderArray = new String[] { "Select Operator", "AIRCEL", "BSNL", "MTS",
			"RELIANCE", "TATA DOCOMO", "TATA INDICOM", "VODAFONE" };
	private final Integer[] datacardProviderArrayImages = new Integer[] { 0, R.drawable.aircel_rgh, R.drawable.bsnl_rgh,
			R.drawable.mts_india, R.drawable.reliance_rgh, R.drawable.tatadocomo_rgh, R.drawable.tatadocomo_rgh,
			R.drawable.vodafon_rgh };
	/**
	 * Spinner positions saved when proceed is pressed; the confirm dialogs use them to look up the
	 * operator name they display.
	 */
	int postpaidrecharge_selection;
	int dthrecharge_selection;
	int mobilerecharge_selection;
	int datacard_selection;
	/**
	 * Operator codes saved when proceed is pressed. The worker threads read them only when they
	 * build the URL.
	 */
	String operator_code;
	String pp_operator_code;
	String dth_operator_code;
	String datacard_operator_code;
	/**
	 * Shared by all four forms. Each proceed handler writes them, the confirm dialog reads them,
	 * and the worker thread reads them again when it builds the request, so a later proceed on any
	 * form overwrites what a pending request will send.
	 */
	String mob;
	String amnt;

	private View rootView;
	private TextView textnews;
	private ImageButton ibtn_refresh;
	private LinearLayout linlayrecharge, linlaydth, linlaypp, linlaydatacard;
	private TextView txtlinerecharge, txtlinerechargepp, txtlinedth, txtlineut;
	private TextView textusername;
	private TextView textuserbalance;
	private LinearLayout linlaybottombalance;
	private TextView textusertype;

	/**
	 * State of the contact picker, refilled each time FetchFromContact opens it.
	 */
	ArrayAdapter<String> adapterc;
	String fetchednumberc = "";
	String cnumberc = "";
	/**
	 * Cleared and rebuilt on every picker open. Each nameListc entry is "name\nnumber", and the
	 * click handler relies on that newline to split off the number.
	 */
	private List<ContactBean> listc = new ArrayList<ContactBean>();
	private List<String> nameListc = new ArrayList<String>();
	private String TAG = "FragmentRecharge Fragment";

	/**
	 * Hides the soft keyboard for the window of the static context cast to Activity. Any exception
	 * is swallowed, such as a null context or one that is not an Activity, so callers never fail
	 * here.
	 */
	public static void hideKeyboard() {
		try {
			InputMethodManager inputManager = (InputMethodManager) contfrggrech
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(((Activity) contfrggrech).getWindow().getDecorView()
					.getWindowToken(), 0);
		} catch (Exception sptex) {
		}

	}

	/**
	 * Inflates the shared layout, binds the views, loads credentials and starts the news and
	 * balance downloads. It then shows the mobile form and wires the four tabs and the refresh
	 * button.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragmenthome, container, false);
		// This must come before the preference reads and the downloads below, because they all go
		// through contfrggrech.
		contfrggrech = MainActivity.contMain;
		Apputils.pagepos = 1;
		LinearLayout linlayhrzrecharge = (LinearLayout) rootView.findViewById(R.id.linlayhrzrecharge);
		LinearLayout linlayhrzrechargepp = (LinearLayout) rootView.findViewById(R.id.linlayhrzrechargepp);
		LinearLayout linlayhrzdth = (LinearLayout) rootView.findViewById(R.id.linlayhrzdth);
		LinearLayout linlayhrzut = (LinearLayout) rootView.findViewById(R.id.linlayhrzdatacard);
		txtlinerecharge = (TextView) rootView.findViewById(R.id.txtlinerecharge);
		txtlinerechargepp = (TextView) rootView.findViewById(R.id.txtlinerechargepp);
		txtlinedth = (TextView) rootView.findViewById(R.id.txtlinedth);
		txtlineut = (TextView) rootView.findViewById(R.id.txtlineut);
		linlayrecharge = (LinearLayout) rootView.findViewById(R.id.linlayrecharge);
		linlaydth = (LinearLayout) rootView.findViewById(R.id.linlaydth);
		linlaypp = (LinearLayout) rootView.findViewById(R.id.linlaypp);
		linlaydatacard = (LinearLayout) rootView.findViewById(R.id.linlaydatacard);
		textnews = (TextView) rootView.findViewById(R.id.textnews);
		ibtn_refresh = (ImageButton) rootView.findViewById(R.id.ib_refresh);
		linlaybottombalance = (LinearLayout) rootView.findViewById(R.id.linlaybottombalance);
		textusertype = (TextView) rootView.findViewById(R.id.textusertype);
		textusername = (TextView) rootView.findViewById(R.id.textusername);
		textuserbalance = (TextView) rootView.findViewById(R.id.textuserbalance);
		// Credentials are copied into Apputils statics here. updatebalance and every confirm
		// dialog read them, so this has to run before updatebalance. A missing key gives an empty
		// string.
		SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
		Apputils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString("userid", "");
		Apputils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString("password", "");

		textnews.setVisibility(View.VISIBLE);

		// Selection lets the MARQUEE ellipsize scroll without focus, and a repeat limit of -1
		// makes it scroll forever.
		textnews.setSelected(true);
		textnews.setSingleLine(true);
		textnews.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		textnews.setMarqueeRepeatLimit(-1);
		textnews.setHorizontallyScrolling(true);
		textnews.setFocusableInTouchMode(true);
		// Runs asynchronously; the text is filled in later by DownloadNews.onPostExecute.
		updatenews();

		linlaybottombalance.setVisibility(View.VISIBLE);

		String username = sharedPrefsdd.getString("un_name", "Unknown");
		textusername.setText("" + username);
		// Left blank until DownloadBalance delivers a result.
		textuserbalance.setText("");
		updatebalance();

		// The mobile form is the default one shown.
		methodRecharge();

		// Each tab rebuilds its form and then refreshes the balance by simulating a click on the
		// refresh button. That listener is attached further down, but tab clicks happen only after
		// this method returns, so the listener is already in place.
		linlayhrzrecharge.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				methodRecharge();
				ibtn_refresh.callOnClick();
			}
		});

		linlayhrzrechargepp.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				methodRechargePP();
				ibtn_refresh.callOnClick();
			}
		});

		linlayhrzdth.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				methodDth();
				ibtn_refresh.callOnClick();
			}
		});

		linlayhrzut.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				methodDatacard();
				ibtn_refresh.callOnClick();
			}
		});

		// A refresh only asks for the balance again. The recharge handlers also call it after each
		// reply.
		ibtn_refresh.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				updatebalance();
			}
		});

		return rootView;
	}

	/**
	 * Fills the query template by replacing placeholders. The password is URL-encoded and inserted
	 * first, so its encoded text has no '<' and cannot look like the later "<mobile_number>"
	 * placeholder. replaceAll reads '$' and '\' in its replacement argument specially; the encoded
	 * password contains neither, but the user id is inserted as is.
	 */
	private void updatebalance() {
		String checkbal_URL = new String("http://topup-portal.example/mobile/Balance.aspx?");
		String parameters = new String("UserName=<mobile_number>&Password=<message>");
		parameters = parameters.replaceAll("<message>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));
		parameters = parameters.replaceAll("<mobile_number>", Apputils.RECHARGE_REQUEST_MOBILENO);

		// Only the base URL is logged, not the query with the credentials.
		Log.e(TAG + " BALANCE", ":" + checkbal_URL);

		// An AsyncTask instance can run only once, so each refresh creates a new one.
		DownloadBalance task = new DownloadBalance();
		task.execute(new String[] { checkbal_URL + parameters });
	}

	private void updatenews() {
		DownloadNews task = new DownloadNews();
		task.execute(new String[] { "http://topup-portal.example/mobile/news.aspx" });
	}

	/**
	 * Fetches each URL in turn and keeps only the last response. A failed request gives "", which
	 * onPostExecute treats as having no news.
	 */
	public class DownloadNews extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			String response = "";
			for (String url : urls) {
				try {
					response = CustomHttpClient.executeHttpGet(url);

				} catch (Exception e) {
					response = "";
					e.printStackTrace();
				}
			}

			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// A non-empty reply is trimmed and repeated three times with runs of spaces
				// between, which gives the marquee a long loop. It is saved under "newsmsg" and
				// shown as HTML. An empty or null reply saves and shows a fixed welcome line, also
				// repeated three times.
				if (result != null && !result.equals("")) {
					SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
					SharedPreferences.Editor editor = sharedPrefs.edit();
					editor.putString("newsmsg", result.trim() + "                           " + result.trim()
							+ "                                  " + result.trim());
					editor.commit();
					textnews.setText(Html.fromHtml(result.trim() + "                           " + result.trim()
							+ "                                  " + result.trim()));
				} else {
					SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
					SharedPreferences.Editor editor = sharedPrefs.edit();
					editor.putString("newsmsg",
							"Welcome To Sample Topup                           Welcome To Sample Topup                                  Welcome To Sample Topup                                  ");
					editor.commit();
					textnews.setText(
							"Welcome To Sample Topup                           Welcome To Sample Topup                                  Welcome To Sample Topup                                  ");
				}
			} catch (Exception e) {
				// Any failure while saving or rendering falls back to the same fixed welcome text
				// as an empty reply.
				e.printStackTrace();

				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putString("newsmsg",
						"Welcome To Sample Topup                           Welcome To Sample Topup                                  Welcome To Sample Topup                                  ");
				editor.commit();
				textnews.setText(
						"Welcome To Sample Topup                           Welcome To Sample Topup                                  Welcome To Sample Topup                                  ");
			}

		}
	}

	/**
	 * Fetches the balance. If the request fails, the response becomes the error text "Error in
	 * sending request.", and onPostExecute shows that text in the balance field as is.
	 */
	public class DownloadBalance extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			String response = "";
			for (String url : urls) {
				try {
					response = CustomHttpClient.executeHttpGet(url);

					System.out.println("balance=" + response);
				} catch (Exception e) {

					response = "Error in sending request.";
					e.printStackTrace();
				}
			}

			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.e(TAG, "BALANCE :" + result);
			try {
				// The reply is shown word for word; for example, "125.50" appears as "125.50". A
				// null or empty reply, or an exception while setting the text, shows "0.00".
				if (result != null && !result.equals("")) {
					if (result != null) {
						textuserbalance.setText("" + result);
					}else{
						textuserbalance.setText("0.00");
					}
				}else{
					textuserbalance.setText("0.00");
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				textuserbalance.setText("0.00");
			}
		}
	}

	/**
	 * Shows the mobile form and its tab underline and hides the other three. The spinner gets a
	 * new adapter on every call, so its selection resets to position 0. The listeners set below
	 * replace those from earlier calls on the same views, so repeated tab clicks do not stack
	 * handlers.
	 */
	private void methodRecharge() {

		txtlinerecharge.setVisibility(View.VISIBLE);
		txtlinerechargepp.setVisibility(View.INVISIBLE);
		txtlinedth.setVisibility(View.INVISIBLE);
		txtlineut.setVisibility(View.INVISIBLE);
		linlaydatacard.setVisibility(View.GONE);
		linlayrecharge.setVisibility(View.VISIBLE);
		linlaydth.setVisibility(View.GONE);
		linlaypp.setVisibility(View.GONE);

		final Spinner spinrech = (Spinner) rootView.findViewById(R.id.rechspinoperator);
		CustomAdapter adapter = new CustomAdapter(contfrggrech, R.layout.spinner, mobileProviderArray,
				mobileProviderArrayImages);
		spinrech.setAdapter(adapter);

		final EditText rechedtmobile = (EditText) rootView.findViewById(R.id.rechedtmobile);
		final EditText rechedtamount = (EditText) rootView.findViewById(R.id.rechedtamount);
		Button rechbtnphbook = (Button) rootView.findViewById(R.id.rechbtnphbook);
		Button rechbtnproceed = (Button) rootView.findViewById(R.id.rechbtnproceed);

		hideKeyboard();
		// setFilters replaces any filters from the layout with InputFilterMinMaxLength, using
		// bounds 0 and 10 for the number and 0 and 8 for the amount.
		rechedtmobile.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0, 10) });
		rechedtamount.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0, 8) });
		rechbtnphbook.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				hideKeyboard();
				FetchFromContact(rechedtmobile);
			}
		});

		// Choosing an operator only hides the keyboard; the position is read again when proceed is
		// pressed.
		spinrech.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				hideKeyboard();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		rechbtnproceed.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {


				// Values are trimmed before the length checks, so " 1234567890 " counts as 10
				// characters.
				mob = rechedtmobile.getText().toString().trim();
				amnt = rechedtamount.getText().toString().trim();
				// The position is read when the click happens and used to index the code table.
				// Position 0 gives code "0", and the check below rejects it.
				int optselection = spinrech.getSelectedItemPosition();
				mobilerecharge_selection = optselection;
				operator_code = mobileProvideridArray[optselection];

				Log.e(TAG, "selected operator recharge " + optselection);
				Log.e(TAG, "selected operator recharge code  " + operator_code);

				// Checks run in order (number, then amount, then operator), and only the first
				// failure is shown. The amount must only be non-empty; its format is not checked
				// here.
				if ((mob.length() != 10)) {
					Toast.makeText(contfrggrech, "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
				} else if ((amnt.length() <= 0)) {
					Toast.makeText(contfrggrech, "Invalid Amount.", Toast.LENGTH_LONG).show();
				} else if (optselection == 0) {
					Toast.makeText(contfrggrech, "Please Select Operator.", Toast.LENGTH_LONG).show();
				} else {
					// Clearing the fields leaves mob and amnt untouched, and those already hold
					// the values the dialog and the request will use.
					rechedtmobile.setText("");
					rechedtamount.setText("");
					// The stored PIN is passed on as message and becomes the Password parameter of
					// the request.
					createConfirmDialog(Apputils.RECHARGE_REQUEST_PIN);
				}
			}
		});
	}

	/**
	 * Same flow as methodRecharge, but with the postpaid views and tables; a valid proceed leads
	 * to createConfirmDialogpostpid.
	 */
	private void methodRechargePP() {

		txtlinerecharge.setVisibility(View.INVISIBLE);
		txtlinerechargepp.setVisibility(View.VISIBLE);
		txtlinedth.setVisibility(View.INVISIBLE);
		txtlineut.setVisibility(View.INVISIBLE);
		linlaydatacard.setVisibility(View.GONE);
		linlaypp.setVisibility(View.VISIBLE);
		linlayrecharge.setVisibility(View.GONE);
		linlaydth.setVisibility(View.GONE);

		final Spinner spinrech = (Spinner) rootView.findViewById(R.id.ppspinoperator);
		CustomAdapter adapter = new CustomAdapter(contfrggrech, R.layout.spinner, postpaidProviderArray,
				postpaidProviderArrayImages);
		spinrech.setAdapter(adapter);

		final EditText rechedtmobile = (EditText) rootView.findViewById(R.id.ppedtmobile);
		final EditText rechedtamount = (EditText) rootView.findViewById(R.id.ppedtamount);
		Button rechbtnphbook = (Button) rootView.findViewById(R.id.ppbtnphbook);
		Button rechbtnproceed = (Button) rootView.findViewById(R.id.ppbtnproceed);

		hideKeyboard();
		rechedtmobile.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0, 10) });
		rechedtamount.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0, 8) });
		rechbtnphbook.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				hideKeyboard();
				FetchFromContact(rechedtmobile);
			}
		});

		spinrech.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				hideKeyboard();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		rechbtnproceed.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				mob = rechedtmobile.getText().toString().trim();
				amnt = rechedtamount.getText().toString().trim();
				int optselection = spinrech.getSelectedItemPosition();
				postpaidrecharge_selection = optselection;
				// Indexes postpaidProvideridArray; both it and the name array have 10 entries, so
				// any spinner position is in range.
				pp_operator_code = postpaidProvideridArray[postpaidrecharge_selection];

				Log.e(TAG, "selected  Postpid operator id " + postpaidrecharge_selection);
				Log.e(TAG, "selected Postpid operator code " + pp_operator_code);

				if ((mob.length() != 10)) {
					Toast.makeText(contfrggrech, "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
				} else if ((amnt.length() <= 0)) {
					Toast.makeText(contfrggrech, "Invalid Amount.", Toast.LENGTH_LONG).show();
				} else if (optselection == 0) {
					Toast.makeText(contfrggrech, "Please Select Operator.", Toast.LENGTH_LONG).show();
				} else {
					rechedtmobile.setText("");
					rechedtamount.setText("");
					createConfirmDialogpostpid(Apputils.RECHARGE_REQUEST_PIN);
				}
			}
		});
	}

	/**
	 * Same flow for the DTH views, with filter bounds of 16 for the number and 5 for the amount.
	 * Here the number is accepted once it is longer than five characters instead of exactly ten.
	 */
	protected void methodDth() {

		txtlinerecharge.setVisibility(View.INVISIBLE);
		txtlinerechargepp.setVisibility(View.INVISIBLE);
		txtlinedth.setVisibility(View.VISIBLE);
		txtlineut.setVisibility(View.INVISIBLE);
		linlaydatacard.setVisibility(View.GONE);
		linlayrecharge.setVisibility(View.GONE);
		linlaydth.setVisibility(View.VISIBLE);
		linlaypp.setVisibility(View.GONE);

		final Spinner spindth = (Spinner) rootView.findViewById(R.id.dthspinoperator);
		CustomAdapter adapter = new CustomAdapter(contfrggrech, R.layout.spinner, dthProviders, dthProvidersImages);
		spindth.setAdapter(adapter);

		final EditText dthedtmobile = (EditText) rootView.findViewById(R.id.dthedtmobile);
		final EditText dthedtamount = (EditText) rootView.findViewById(R.id.dthedtamount);
		Button dthbtnphbook = (Button) rootView.findViewById(R.id.dthbtnphbook);
		Button dthbtnproceed = (Button) rootView.findViewById(R.id.dthbtnproceed);

		hideKeyboard();

		dthedtmobile.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0, 16) });
		dthedtamount.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0, 5) });
		dthbtnphbook.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				hideKeyboard();
				FetchFromContact(dthedtmobile);
			}
		});

		spindth.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				hideKeyboard();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		dthbtnproceed.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				mob = dthedtmobile.getText().toString().trim();
				amnt = dthedtamount.getText().toString().trim();
				int optselection = spindth.getSelectedItemPosition();
				dthrecharge_selection = optselection;
				dth_operator_code = dthProvideridArray[dthrecharge_selection];

				Log.e(TAG, "selected dth operator id " + dthrecharge_selection);
				Log.e(TAG, "selected dth operator  " + dth_operator_code);

				// For example, "123456" (6 characters) passes, while "12345" is rejected.
				if ((mob.length() <= 5)) {
					Toast.makeText(contfrggrech, "Invalid Mobile/Sr Number.", Toast.LENGTH_LONG).show();
				} else if ((amnt.length() <= 0)) {
					Toast.makeText(contfrggrech, "Invalid Amount.", Toast.LENGTH_LONG).show();
				} else if (optselection == 0) {
					Toast.makeText(contfrggrech, "Please Select Operator.", Toast.LENGTH_LONG).show();
				} else {
					dthedtmobile.setText("");
					dthedtamount.setText("");

					createConfirmDialogdth(Apputils.RECHARGE_REQUEST_PIN);
				}
			}
		});
	}
	/**
	 * Same flow for the data card views. The number must be exactly 10 characters, and the amount
	 * filter bound is 5.
	 */
	protected void methodDatacard() {

		txtlinerecharge.setVisibility(View.INVISIBLE);
		txtlinerechargepp.setVisibility(View.INVISIBLE);
		txtlinedth.setVisibility(View.INVISIBLE);
		txtlineut.setVisibility(View.VISIBLE);
		linlaydatacard.setVisibility(View.VISIBLE);
		linlayrecharge.setVisibility(View.GONE);
		linlaydth.setVisibility(View.GONE);
		linlaypp.setVisibility(View.GONE);

		final Spinner spindth = (Spinner) rootView.findViewById(R.id.datacardspinoperator);
		CustomAdapter adapter = new CustomAdapter(contfrggrech, R.layout.spinner, datacardProviderArray, datacardProviderArrayImages);
		spindth.setAdapter(adapter);

		final EditText datacardedtmobile = (EditText) rootView.findViewById(R.id.datacardedtmobile);
		final EditText datacardedtamount = (EditText) rootView.findViewById(R.id.datahedtamount);
		Button databtnphbook = (Button) rootView.findViewById(R.id.datacardbtnphbook);
		Button datacardbtnproceed = (Button) rootView.findViewById(R.id.databtnproceed);

		hideKeyboard();

		datacardedtmobile.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0, 10) });
		datacardedtamount.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0, 5) });
		databtnphbook.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				hideKeyboard();
				FetchFromContact(datacardedtmobile);
			}
		});

		spindth.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				hideKeyboard();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		datacardbtnproceed.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				mob = datacardedtmobile.getText().toString().trim();
				amnt = datacardedtamount.getText().toString().trim();
				int optselection = spindth.getSelectedItemPosition();
				datacard_selection = optselection;
				datacard_operator_code = datacardProvideridArray[datacard_selection];

				Log.e(TAG, "selected datacard operator id " + datacard_selection);
				Log.e(TAG, "selected datacard operator  " + datacard_operator_code);

				if ((mob.length() != 10)) {
					Toast.makeText(contfrggrech, "Invalid Mobile/Sr Number.", Toast.LENGTH_LONG).show();
				} else if ((amnt.length() <= 0)) {
					Toast.makeText(contfrggrech, "Invalid Amount.", Toast.LENGTH_LONG).show();
				} else if (optselection == 0) {
					Toast.makeText(contfrggrech, "Please Select Operator.", Toast.LENGTH_LONG).show();
				} else {
					datacardedtmobile.setText("");
					datacardedtamount.setText("");

					createConfirmDialogdatacard(Apputils.RECHARGE_REQUEST_PIN);
				}
			}
		});
	}

	/**
	 * ListView adapter over the rows of a two-dimensional string array. Each row becomes one list
	 * item, and the item count is the number of rows.
	 */
	public class PlanAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private Context activity;
		private String[][] plan3darray;
		private Dialog viewDialog;

		public PlanAdapter(Context contmain, String[][] plan3darray, Dialog viewDialog) {
			activity = contmain;
			this.plan3darray = plan3darray;
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.viewDialog = viewDialog;
		}

		public int getCount() {
			return plan3darray.length;
		}

		/**
		 * Returns the boxed position, not the row data.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates planlistrow only when there is no recycled view. The DataHolder on the view's
		 * tag caches the four TextViews, so findViewById is not repeated when a view is reused.
		 * Columns 1 to 4 are shown and column 0 is not, so every row needs at least five entries;
		 * a null entry shows as the text "null".
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			DataHolder holder;

			if (convertView == null) {
				vi = inflater.inflate(R.layout.planlistrow, null);

				holder = new DataHolder();
				holder.ttalktime = (TextView) vi.findViewById(R.id.ttalktime);
				holder.tvalidity = (TextView) vi.findViewById(R.id.tvalidity);
				holder.tvalue = (TextView) vi.findViewById(R.id.tvalue);
				holder.tdiscription = (TextView) vi.findViewById(R.id.tdiscription);

				vi.setTag(holder);
			} else {
				holder = (DataHolder) vi.getTag();
			}
			holder.ttalktime.setText("" + plan3darray[position][1]);
			holder.tvalidity.setText("" + plan3darray[position][2]);
			holder.tvalue.setText("" + plan3darray[position][3]);
			holder.tdiscription.setText("" + plan3darray[position][4]);

			return vi;
		}

		/**
		 * Caches one row's TextViews; it is stored as the row view's tag.
		 */
		public class DataHolder {
			TextView ttalktime;
			TextView tvalidity;
			TextView tvalue;
			TextView tdiscription;

		}

	}

	/**
	 * Shows a message in the shared custom dialog layout. The dialog is not cancelable, so the
	 * back key does not close it; both buttons dismiss it. The text scrolls, so long server
	 * replies stay readable.
	 */
	private void getInfoDialog(String message) {

		final Dialog dialog = new Dialog(contfrggrech);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		TextView txtdialogtitle = (TextView) dialog.findViewById(R.id.textViewtitle1);
		txtdialogtitle.setText("Info");
		TextView textmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
		textmsg.setText(message);
		textmsg.setMovementMethod(new ScrollingMovementMethod());
		dialog.setCancelable(false);
		Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Shows the operator name, number and amount, plus one asterisk per PIN character; for
	 * example, PIN "1234" shows as "****". It reads mobilerecharge_selection, mob and amnt, so the
	 * proceed handler must set them before calling this.
	 */
	private void createConfirmDialog(final String message) {

		final Dialog dialog = new Dialog(contfrggrech);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		TextView txtdialogtitle = (TextView) dialog.findViewById(R.id.textViewtitle1);
		txtdialogtitle.setText("Confirm Details");
		String maskedPw = "";
		for (int j = 0; j < Apputils.RECHARGE_REQUEST_PIN.length(); j++) {
			maskedPw = maskedPw + "*";
		}
		String msg1 = mobileProviderArray[mobilerecharge_selection] + " " + mob + " " + amnt + " " + maskedPw;
		TextView textmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
		textmsg.setText(msg1);
		dialog.setCancelable(false);
		Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Only exceptions thrown synchronously by doRequest are caught here. Network
				// failures happen on the worker thread and are handled there. The dialog is
				// dismissed in both cases.
				try {
					doRequest(Apputils.RECHARGE_REQUEST_MOBILENO, message);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(contfrggrech, "Error in sending request.", Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
			}
		});

		// Cancelling sends nothing; the form fields were already cleared by the proceed handler.
		Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Postpaid version of the confirm dialog: reads postpaidrecharge_selection for the name and
	 * sends through doRequestpp.
	 */
	private void createConfirmDialogpostpid(final String message) {

		final Dialog dialog = new Dialog(contfrggrech);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		TextView txtdialogtitle = (TextView) dialog.findViewById(R.id.textViewtitle1);
		txtdialogtitle.setText("Confirm Details");
		String maskedPw = "";
		for (int j = 0; j < Apputils.RECHARGE_REQUEST_PIN.length(); j++) {
			maskedPw = maskedPw + "*";
		}

		String msg1 = postpaidProviderArray[postpaidrecharge_selection] + " " + mob + " " + amnt + " " + maskedPw;
		TextView textmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
		textmsg.setText(msg1);
		dialog.setCancelable(false);
		Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					doRequestpp(Apputils.RECHARGE_REQUEST_MOBILENO, message);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(contfrggrech, "Error in sending request.", Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
			}
		});

		Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * DTH version of the confirm dialog: reads dthrecharge_selection and sends through
	 * doRequestdth.
	 */
	private void createConfirmDialogdth(final String message) {

		final Dialog dialog = new Dialog(contfrggrech);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		TextView txtdialogtitle = (TextView) dialog.findViewById(R.id.textViewtitle1);
		txtdialogtitle.setText("Confirm Details");
		String maskedPw = "";
		for (int j = 0; j < Apputils.RECHARGE_REQUEST_PIN.length(); j++) {
			maskedPw = maskedPw + "*";
		}

		String msg1 = dthProviders[dthrecharge_selection] + " " + mob + " " + amnt + " " + maskedPw;
		TextView textmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
		textmsg.setText(msg1);
		dialog.setCancelable(false);
		Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					doRequestdth(Apputils.RECHARGE_REQUEST_MOBILENO, message);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(contfrggrech, "Error in sending request.", Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
			}
		});

		Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * Data card version of the confirm dialog: reads datacard_selection and sends through
	 * doRequestdatacard.
	 */
	private void createConfirmDialogdatacard(final String message) {

		final Dialog dialog = new Dialog(contfrggrech);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		TextView txtdialogtitle = (TextView) dialog.findViewById(R.id.textViewtitle1);
		txtdialogtitle.setText("Confirm Details");
		String maskedPw = "";
		for (int j = 0; j < Apputils.RECHARGE_REQUEST_PIN.length(); j++) {
			maskedPw = maskedPw + "*";
		}

		String msg1 = datacardProviderArray[datacard_selection] + " " + mob + " " + amnt + " " + maskedPw;
		TextView textmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
		textmsg.setText(msg1);
		dialog.setCancelable(false);
		Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					doRequestdatacard(Apputils.RECHARGE_REQUEST_MOBILENO, message);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(contfrggrech, "Error in sending request.", Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
			}
		});

		Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Shows a progress dialog, then starts a worker thread that performs the GET and passes the
	 * reply to responseHandler. The handler shows the reply, refreshes the balance and closes the
	 * progress dialog.
	 */
	private void doRequest(final String mobileNumber, final String message) throws Exception {

		final ProgressDialog progressDialog = new ProgressDialog(contfrggrech, R.style.MyTheme);

		progressDialog.setMessage("Please Wait...");
		progressDialog.show();
		Thread thread = new Thread() {
			// This Handler is created in a field initializer of the anonymous Thread. That
			// initializer runs when new Thread() is evaluated on the calling UI thread, so the
			// Handler binds to the UI looper and handleMessage can touch views.
			private Handler responseHandler = new Handler() {
				@Override
				public void handleMessage(Message reply) {
					super.handleMessage(reply);
					// Only what == 2 is handled, and run always sends 2.
					switch (reply.what) {
					case 2:
						try {
							// The trimmed reply goes into an info dialog and the balance is
							// refreshed. Any exception here, such as a null text, shows a toast
							// instead. The progress dialog is dismissed on both paths.
							String answer = reply.getData().getString("text").trim();

							getInfoDialog("" + answer);
							ibtn_refresh.callOnClick();
						} catch (Exception e) {
							Toast.makeText(contfrggrech, "" + e.getMessage(), Toast.LENGTH_LONG).show();
						}

						progressDialog.dismiss();
						break;
					default:
						break;

					}
				}
			};

			@Override
			public void run() {
				String answer = "";
				try {
					String URL = new String("http://topup-portal.example/mobile/MobRecharge.aspx?");
					// circlecode is fixed at 12, rechargeType is Mobile and dob is "na". The
					// password is encoded and inserted first, so it cannot contain a later
					// placeholder. The number, amount and code are inserted without encoding.
					String parameter = new String("UserName=<mobile_number>&Password=<message>&circlecode=12&operatorcode=<code>&number=<recharge_number>&amount=<amt>&rechargeType=Mobile&dob=na");

					parameter = parameter.replaceAll("<message>", URLEncoder.encode(message));
					parameter = parameter.replaceAll("<mobile_number>", mobileNumber);
					// mob, amnt and operator_code are read here on the worker thread, when it
					// runs. For example, "1234567890", "50" and "AS" give
					// "operatorcode=AS&number=1234567890&amount=50&rechargeType=Mobile&dob=na" at
					// the end of the query.
					parameter = parameter.replaceAll("<recharge_number>",mob);
					parameter = parameter.replaceAll("<amt>", amnt);
					parameter = parameter.replaceAll("<code>", operator_code);

					System.out.println(URL);
					// Only the base URL is logged; the query holding the password is not.
					Log.e(TAG, "mobile recharge : " + URL);

					answer = CustomHttpClient.executeHttpGet(URL + parameter);

				} catch (InterruptedException e) {
					e.printStackTrace();
					answer = "";
				} catch (Exception e) {
					e.printStackTrace();
					answer = "Error in sending request.";
					e.printStackTrace();
				}

				// The reply is posted on every path, so the progress dialog is always dismissed on
				// the UI thread.
				Message reply = Message.obtain();
				reply.what = 2;
				Bundle b = new Bundle();
				b.putString("text", answer);
				reply.setData(b);
				responseHandler.sendMessage(reply);
			}

		};

		thread.start();
	}

	/**
	 * Same as doRequest, but with rechargeType Postpaid and pp_operator_code. It also shows a
	 * short toast before the progress dialog.
	 */
	private void doRequestpp(final String mobileNumber, final String message) throws Exception {
		Toast.makeText(getActivity(), "doRequestpp", Toast.LENGTH_SHORT).show();

		final ProgressDialog progressDialog = new ProgressDialog(contfrggrech, R.style.MyTheme);

		progressDialog.setMessage("Please Wait...");
		progressDialog.show();
		Thread thread = new Thread() {
			private Handler responseHandler = new Handler() {
				@Override
				public void handleMessage(Message reply) {
					super.handleMessage(reply);
					switch (reply.what) {
					case 2:
						try {
							String answer = reply.getData().getString("text").trim();

							getInfoDialog("" + answer);
							ibtn_refresh.callOnClick();
						} catch (Exception e) {
							Toast.makeText(contfrggrech, "" + e.getMessage(), Toast.LENGTH_LONG).show();
						}

						progressDialog.dismiss();
						break;
					default:
						break;

					}
				}
			};

			@Override
			public void run() {
				String answer = "";
				try {
					String URL = new String("http://topup-portal.example/mobile/MobRecharge.aspx?");
					String parameter = new String("UserName=<mobile_number>&Password=<message>&circlecode=12&operatorcode=<code>&number=<recharge_number>&amount=<amt>&rechargeType=Postpaid&dob=na");
					parameter = parameter.replaceAll("<message>", URLEncoder.encode(message));
					parameter = parameter.replaceAll("<mobile_number>", mobileNumber);
					parameter = parameter.replaceAll("<recharge_number>",mob);
					parameter = parameter.replaceAll("<amt>", amnt);
					parameter = parameter.replaceAll("<code>", pp_operator_code);
					System.out.println(URL);
					Log.e(TAG, "postpaid recharge : " + URL);
					answer = CustomHttpClient.executeHttpGet(URL + parameter);

				} catch (InterruptedException e) {
					e.printStackTrace();
					answer = "";
				} catch (Exception e) {
					e.printStackTrace();
					answer = "Error in sending request.";
					e.printStackTrace();
				}

				Message reply = Message.obtain();
				reply.what = 2;
				Bundle b = new Bundle();
				b.putString("text", answer);
				reply.setData(b);
				responseHandler.sendMessage(reply);
			}

		};

		thread.start();
	}

	/**
	 * Same as doRequest, but with rechargeType DTH and dth_operator_code; mob may hold up to the
	 * 16 characters the DTH form allows.
	 */
	private void doRequestdth(final String mobileNumber, final String message) throws Exception {

		final ProgressDialog progressDialog = new ProgressDialog(contfrggrech, R.style.MyTheme);

		progressDialog.setMessage("Please Wait...");
		progressDialog.show();
		Thread thread = new Thread() {
			private Handler responseHandler = new Handler() {
				@Override
				public void handleMessage(Message reply) {
					super.handleMessage(reply);
					switch (reply.what) {
					case 2:
						try {
							String answer = reply.getData().getString("text").trim();

							getInfoDialog("" + answer);
							ibtn_refresh.callOnClick();
						} catch (Exception e) {
							Toast.makeText(contfrggrech, "" + e.getMessage(), Toast.LENGTH_LONG).show();
						}

						progressDialog.dismiss();
						break;
					default:
						break;

					}
				}
			};

			@Override
			public void run() {
				String answer = "";
				try {
					String URL = new String("http://topup-portal.example/mobile/MobRecharge.aspx?");
					String parameter = new String("UserName=<mobile_number>&Password=<message>&circlecode=12&operatorcode=<code>&number=<recharge_number>&amount=<amt>&rechargeType=DTH&dob=na");
					parameter = parameter.replaceAll("<message>", URLEncoder.encode(message));
					parameter = parameter.replaceAll("<mobile_number>", mobileNumber);
					parameter = parameter.replaceAll("<recharge_number>",mob);
					parameter = parameter.replaceAll("<amt>", amnt);
					parameter = parameter.replaceAll("<code>", dth_operator_code);

					System.out.println(URL);
					Log.e(TAG, "dth recharge : " + URL);
					answer = CustomHttpClient.executeHttpGet(URL + parameter);

				} catch (InterruptedException e) {
					e.printStackTrace();
					answer = "";
				} catch (Exception e) {
					e.printStackTrace();
					answer = "Error in sending request.";
					e.printStackTrace();
				}

				Message reply = Message.obtain();
				reply.what = 2;
				Bundle b = new Bundle();
				b.putString("text", answer);
				reply.setData(b);
				responseHandler.sendMessage(reply);
			}

		};

		thread.start();
	}
	/**
	 * Same as doRequest, but with datacard_operator_code. Its rechargeType value "Data%20Card" is
	 * already percent-encoded in the template, because the template never goes through URLEncoder.
	 */
	private void doRequestdatacard(final String mobileNumber, final String message) throws Exception {

		final ProgressDialog progressDialog = new ProgressDialog(contfrggrech, R.style.MyTheme);
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();
		Thread thread = new Thread() {
			private Handler responseHandler = new Handler() {
				@Override
				public void handleMessage(Message reply) {
					super.handleMessage(reply);
					switch (reply.what) {
					case 2:
						try {
							String answer = reply.getData().getString("text").trim();

							getInfoDialog("" + answer);
							ibtn_refresh.callOnClick();
						} catch (Exception e) {
							Toast.makeText(contfrggrech, "" + e.getMessage(), Toast.LENGTH_LONG).show();
						}

						progressDialog.dismiss();
						break;
					default:
						break;

					}
				}
			};

			@Override
			public void run() {
				String answer = "";
				try {
					String URL = new String("http://topup-portal.example/mobile/MobRecharge.aspx?");
					  String parameter = new String("UserName=<mobile_number>&Password=<message>&circlecode=12&operatorcode=<code>&number=<recharge_number>&amount=<amt>&rechargeType=Data%20Card&dob=na");
					parameter = parameter.replaceAll("<message>", URLEncoder.encode(message));
					parameter = parameter.replaceAll("<mobile_number>", mobileNumber);
					parameter = parameter.replaceAll("<recharge_number>",mob);
					parameter = parameter.replaceAll("<amt>", amnt);
					parameter = parameter.replaceAll("<code>", datacard_operator_code);


					System.out.println(URL);
					Log.e(TAG, "DATACARD recharge : " + URL);
					answer = CustomHttpClient.executeHttpGet(URL + parameter);

				} catch (InterruptedException e) {
					e.printStackTrace();
					answer = "";
				} catch (Exception e) {
					e.printStackTrace();
					answer = "Error in sending request.";
					e.printStackTrace();
				}

				Message reply = Message.obtain();
				reply.what = 2;
				Bundle b = new Bundle();
				b.putString("text", answer);
				reply.setData(b);
				responseHandler.sendMessage(reply);
			}

		};

		thread.start();
	}

	/**
	 * Opens a full-screen picker listing every phone entry on the device, with a search box. The
	 * chosen number is written into edtmob by the click listener, which runs after this method has
	 * returned.
	 */
	public String FetchFromContact(final EditText edtmob) {
		final Dialog contactDialog = new Dialog(contfrggrech);
		contactDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		contactDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) contfrggrech.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.contactsearch, null);
		contactDialog.setContentView(dialogView);
		contactDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		contactDialog.show();

		ListView listView = (ListView) dialogView.findViewById(R.id.ListView01);

		listc.clear();
		nameListc.clear();
		ContentResolver cr = contfrggrech.getContentResolver();
		// One row per phone number, so a contact with two numbers appears twice. While this loop
		// runs, index i of nameListc matches index i of listc.
		Cursor cur = cr.query(Phone.CONTENT_URI, null, null, null, null);
		while (cur.moveToNext()) {
			String name = cur.getString(cur.getColumnIndex(Phone.DISPLAY_NAME));
			String number = cur.getString(cur.getColumnIndex(Phone.NUMBER));
			ContactBean contact = new ContactBean();
			contact.setName(name);
			contact.setPhoneNo(number);
			listc.add(contact);
			nameListc.add(name + "\n" + number);
		}
		cur.close();

		adapterc = new ArrayAdapter<String>(contfrggrech, R.layout.contactrow, nameListc);
		listView.setAdapter(adapterc);
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the text of the clicked view instead of using position. Once the list is
				// filtered, positions no longer match nameListc.
				cnumberc = ((TextView) view).getText().toString();

				// Keeps the text from the newline on, which drops the name. Every row has a
				// newline because nameListc is built as "name\nnumber".
				cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
				fetchednumberc = cnumberc;
				fetchednumberc = fetchednumberc.trim();
				// For example, "\n+00 12345-67890" trims to "+00 12345-67890", and stripping
				// non-digits leaves "001234567890" (12 digits).
				fetchednumberc = SplRemoverInt(fetchednumberc);
				contactDialog.dismiss();

				// keep only the last 10 digits of the number
				if(fetchednumberc.length()>10){
					
					
					// Continuing the example: "001234567890" becomes "1234567890", which fits the
					// 10-character forms.
					fetchednumberc =  fetchednumberc.substring ( (fetchednumberc.length()-10)); 
					
				}
				edtmob.setText(fetchednumberc, BufferType.EDITABLE);
				// Reset so the next pick starts empty.
				fetchednumberc = "";

			}
		});

		EditText inputSearch = (EditText) dialogView.findViewById(R.id.EditText01);

		inputSearch.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable arg0) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Applies the adapter's default filter to the typed text on every change, which
				// narrows the visible rows.
				adapterc.getFilter().filter(s);
			}
		});

		// Sorts listc by display name using String.compareTo, which is case-sensitive. This does
		// not reorder nameListc or the adapter.
		if (listc != null && listc.size() != 0) {
			Collections.sort(listc, new Comparator<ContactBean>() {

				public int compare(ContactBean lhs, ContactBean rhs) {
					int num = lhs.getName().compareTo(rhs.getName());
					return num;
				}

			});
		}

		// Returns cnumberc as it is when the dialog opens; the picked number reaches the form only
		// through edtmob.
		return cnumberc;
	}

	/**
	 * Removes every non-digit character; for example, "(012) 345-6789" becomes "0123456789".
	 */
	public String SplRemoverInt(String text) {
		return text.replaceAll("[^\\d]", "");
	}

}
