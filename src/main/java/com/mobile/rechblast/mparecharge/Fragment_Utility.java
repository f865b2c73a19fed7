/*
 * Runs a bill payment screen with three sections (electricity, gas and insurance), where tapping a
 * section header shows that section's form and operator spinner and hides the other two. On
 * creation it loads stored credentials from default shared preferences into Apputils, starts
 * background downloads for the scrolling news banner and the balance line, and opens the
 * electricity section. A proceed tap copies the form into shared fields (mob, amnt, the spinner
 * position, the operator code and, for insurance, dob), then shows a non-cancelable confirm dialog
 * with the PIN masked. Its OK button sends an HTTP GET on a worker thread, and the reply comes
 * back to the UI thread through a Handler. There the reply is shown in an info dialog and the
 * balance is refreshed by clicking the refresh button. Every network call goes through
 * CustomHttpClient.executeHttpGet, and every dialog and toast uses the static context taken from
 * MainActivity.contMain.
 */
package com.mobile.rechblast.mparecharge;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Fragment_Utility extends SherlockFragment
{
	/**
	 * Copied from MainActivity.contMain in onCreateView. Dialogs, toasts, preference reads and
	 * hideKeyboard all use it, so it must be set before any of them run. Because it is static,
	 * every instance of this fragment shares it.
	 */
	private static Context contfrggrech;  
	private LinearLayout linlay_electricity;
	private LinearLayout linlay_gas;
	private LinearLayout linlay_insurance;
	private TextView txtlinerecharge_electricity;
	private TextView txtlinerecharge_gas;
	private TextView txtlinerecharge_insurance;
	private String TAG = "FragmentUtility Fragment";
	private View rootView;
	private TextView textusername, textuserbalance, textusertype, textnews;
	private LinearLayout linlaybottombalance;
	private ImageButton ibtn_refresh;
	private TextView txtlineut;
	int datacard_selection;
	/**
	 * Spinner positions saved at proceed time. The matching confirm dialog indexes its label array
	 * with them, so each one must be set before its dialog is built.
	 */
	int electricity_recharge_selection;
	int gas_recharge_selection;
	int insurance_recharge_selection;
	private EditText et_birthdate;

	/**
	 * The three arrays for each service are parallel. Spinner position i gives label [i], image
	 * [i] and the operator code sent to the server [i]. Index 0 is the placeholder, with image 0
	 * and code "0", and proceed rejects it. Adding an operator means adding an entry at the same
	 * position in all three arrays.
	 */
	static final String[] electricityProviders = new String[] { "Select Operator",
		"BSES YAMUNA", "DGVCL", "MGVCL", "PGVCL", "TORRENT POWER", "UGVCL"};   

	static final Integer[] electricityProvidersImages = {  
		0, R.drawable.bsbs, R.drawable.dakshingujvij, R.drawable.madhyagujvij,
		R.drawable.paschimgujvij, R.drawable.torrent, R.drawable.uttargujvij };  

	static final String[] electricityProvideridArray = new String[] { "0",
		"BSES", "DGVCL", "MGVCL", "PGVCL", "TPE", "UGVCL"};
	
	/**
	 * Same parallel layout as the electricity arrays, with five entries in each of the three gas
	 * arrays.
	 */
	static final String[] gasProviders = new String[] { "Select Operator",
		"Mahanagar Gas Limited", "Adani Gas Limited", "Gujarat Gas Company", "Indraprastha Gas Limited"};   

	static final Integer[] gasProvidersImages = {  
		0, R.drawable.mahanagar, R.drawable.adani, R.drawable.ggas,
		R.drawable.indraprasth };  

	static final String[] gasProvideridArray = new String[] { "0",
		"GMN", "AGS", "GGC", "IGS"};
	
	/**
	 * Two entries in each insurance array: the placeholder at 0 and the single selectable operator
	 * at 1.
	 */
	static final String[] insuranceProviders = new String[] { "Select Operator",
		"TATA AIG LIFE"};   

	static final Integer[] insuranceProvidersImages = {  
		0, R.drawable.tataaig };  

	static final String[] insuranceProvideridArray = new String[] { "0",
		"LMT"};

	/**
	 * All three flows share these. The last proceed tap overwrites them, and the request thread
	 * reads them when it runs, not when the confirm dialog was built.
	 */
	String mob, amnt;
	String electricity_operator_code;
	String gas_operator_code;
	String insurance_operator_code;
	
	 /**
	  * Starts at the current date and keeps the last date picked, so reopening the date picker
	  * begins at the previous choice; updateLabel formats it into the birth date field.
	  */
	 Calendar myCalendar = Calendar.getInstance();

	/**
	 * Birth date text read at insurance proceed. Only the insurance request substitutes it; the
	 * electricity and gas templates send the literal dob=na.
	 */
	String dob;

	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_user_balance, container, false);
		// Same view id as insurance_bdate in methodInsuranceRecharge, so the picker writes and the
		// insurance proceed reads through one view.
		et_birthdate = (EditText) rootView.findViewById(R.id.insurance_date);

		// Must run before the preference read below and the news and balance calls, because all of
		// them use contfrggrech.
		contfrggrech = MainActivity.contMain;
		Apputils.pagepos = 2;

		LinearLayout linlayhrzrecharge_electricity = (LinearLayout) rootView
				.findViewById(R.id.linlayhrzrecharge_electricity);
		LinearLayout linlayhrz_gas = (LinearLayout) rootView
				.findViewById(R.id.linlayhrz_gas);
		LinearLayout linlayhrz_insurance = (LinearLayout) rootView
				.findViewById(R.id.linlayhrz_insurance);
		
		txtlinerecharge_electricity = (TextView) rootView
				.findViewById(R.id.txtlinerecharge_electricity);
		txtlinerecharge_gas = (TextView) rootView
				.findViewById(R.id.txtlinerecharge_gas);
		txtlinerecharge_insurance = (TextView) rootView
				.findViewById(R.id.txtline_insurance);
		
		linlay_electricity = (LinearLayout) rootView
				.findViewById(R.id.linlayrecharge_electricity);
		linlay_gas = (LinearLayout) rootView
				.findViewById(R.id.linlay_gas);
		linlay_insurance = (LinearLayout) rootView
				.findViewById(R.id.linlay_insurance);
		textnews = (TextView) rootView.findViewById(R.id.textnews); 
		ibtn_refresh = (ImageButton) rootView.findViewById(R.id.ib_refresh);
		linlaybottombalance = (LinearLayout) rootView.findViewById(R.id.linlaybottombalance);
		textusertype = (TextView) rootView.findViewById(R.id.textusertype);
		textusername = (TextView) rootView.findViewById(R.id.textusername);
		textuserbalance = (TextView) rootView.findViewById(R.id.textuserbalance);			
		
		// Missing keys give empty strings. The credentials go into Apputils before updatenews and
		// updatebalance run, because both build their request URLs from these two values.
		SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
		Apputils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString("userid","");
		Apputils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString("password","");

		//News		
		textnews.setVisibility(View.VISIBLE);
		// A marquee only scrolls while the TextView is selected, on a single line with horizontal
		// scrolling. The repeat limit of -1 makes it loop without end.
		textnews.setSelected(true);
		textnews.setSingleLine(true);
		textnews.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		textnews.setMarqueeRepeatLimit(-1);
		textnews.setHorizontallyScrolling(true);
		textnews.setFocusableInTouchMode(true);
		updatenews();

		//BottomBalance
		linlaybottombalance.setVisibility(View.VISIBLE);
		// Shows "Unknown" when no name is stored. The balance text stays blank until
		// DownloadBalance posts its result.
		String username = sharedPrefsdd.getString("un_name", "Unknown");        	        	        	
		textusername.setText(""+username);
		textuserbalance.setText("");

		//Balance
		updatebalance();

		// Electricity is the section shown when the view is first created.
		methodElectricityRecharge();
		
		//Electricity header
		linlayhrzrecharge_electricity
		.setOnClickListener(new View.OnClickListener() {
			// Switches to electricity, then refreshes the balance through callOnClick, which runs
			// the refresh button's listener and so calls updatebalance.
			public void onClick(View arg0) {
				methodElectricityRecharge();
				ibtn_refresh.callOnClick();
			}
		});			


		//Gas header
		linlayhrz_gas
		.setOnClickListener(new View.OnClickListener() {
			// Same as the electricity header: switch to gas, then refresh the balance through the
			// refresh button's listener.
			public void onClick(View arg0) {
				methodGasRecharge();
				ibtn_refresh.callOnClick();
			}
		});

		//Insurance header
		linlayhrz_insurance
		.setOnClickListener(new View.OnClickListener() {
			// The insurance header only switches sections; unlike the other two headers, it does
			// not call the refresh button.
			public void onClick(View arg0) {
				methodInsuranceRecharge();
			}
		});	

		ibtn_refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				updatebalance();
			}
		});	

		return rootView;		
	}

	/**
	 * Builds the news request from the stored user id and a message of "news " plus the PIN. URL
	 * encoding turns the space into "+", so a PIN of 1234 is sent as news+1234.
	 */
	private void updatenews()
	{
		String message = "news "+Apputils.RECHARGE_REQUEST_PIN;

		String URL = new String("http://topup.example/mobile/Authenticaton.aspx?");
		String parameter = new String("UserName=<mobile_number>&android=1&Password=<message>");
		// replaceAll reads its replacement as a regex replacement, where $ and backslash are
		// special. URLEncoder output contains neither, and it turns < into %3C, so an encoded
		// value cannot bring back a placeholder.
		parameter = parameter.replaceAll("<message>",URLEncoder.encode(message));        				
		parameter = parameter.replaceAll("<mobile_number>",Apputils.RECHARGE_REQUEST_MOBILENO);        				
		String fnlurl = URL + parameter;

		// The AsyncTask runs the GET off the UI thread and hands the reply to onPostExecute on the
		// UI thread.
		DownloadNews tasknews = new DownloadNews();
		tasknews.execute(fnlurl);		
	}

	/**
	 * Sends the stored user id and the URL-encoded PIN to the balance endpoint. DownloadBalance
	 * writes the reply into textuserbalance.
	 */
	private void updatebalance()
	{
		String checkbal_URL = new String("http://topup.example/mobile/Balance.aspx?");

		String parameters = new String("UserName=<mobile_number>&Password=<message>");
		parameters = parameters.replaceAll("<message>",URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));        	        	
		parameters = parameters.replaceAll("<mobile_number>",Apputils.RECHARGE_REQUEST_MOBILENO);

		// Only the base URL is logged, without the parameter string.
		Log.e(TAG + " BALANCE", ":" + checkbal_URL);

		DownloadBalance task = new DownloadBalance();
		task.execute(checkbal_URL + parameters);
	}
	
	/**
	 * Shows the electricity underline and form and hides the others. Underlines use INVISIBLE,
	 * which keeps their space; forms use GONE, which collapses them. A new adapter and new
	 * listeners are set on every call, so the spinner starts again at the placeholder entry and
	 * earlier listeners are replaced, not stacked.
	 */
	private void methodElectricityRecharge()
	{
		txtlinerecharge_electricity.setVisibility(View.VISIBLE);
		txtlinerecharge_gas.setVisibility(View.INVISIBLE);
		txtlinerecharge_insurance.setVisibility(View.INVISIBLE);

		linlay_electricity.setVisibility(View.VISIBLE);
		linlay_gas.setVisibility(View.GONE);
		linlay_insurance.setVisibility(View.GONE);

		final Spinner spinrech = (Spinner) rootView.findViewById(R.id.electricity_rechspinoperator);
		CustomAdapter adapter = new CustomAdapter(contfrggrech,R.layout.spinner, electricityProviders , electricityProvidersImages );    
		spinrech.setAdapter(adapter);   

		final EditText rechedtelectricity_mobile=(EditText)rootView.findViewById(R.id.rechedtelectricity);   
		final EditText electricity_rechedtamount=(EditText)rootView.findViewById(R.id.electricity_rechedtamount);
		Button electricity_rechbtnproceed =  (Button) rootView.findViewById(R.id.electricity_rechbtnproceed); 
		// Closes any soft keyboard left open from the section shown before.
		hideKeyboard();

		rechedtelectricity_mobile.setFilters(new InputFilter[]{ new InputFilterMinMaxLength(0 , 20)});
		electricity_rechedtamount.setFilters(new InputFilter[]{ new InputFilterMinMaxLength(0 , 8)});

		// Choosing an operator only hides the keyboard; the operator code is read when proceed is
		// tapped.
		spinrech.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{	      			      
				hideKeyboard();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});  

		electricity_rechbtnproceed.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v)
			{				
				//mob,amnt
				mob = rechedtelectricity_mobile.getText().toString().trim(); 
				amnt = electricity_rechedtamount.getText().toString().trim();        	        	
				int optselection = spinrech.getSelectedItemPosition();				
				electricity_recharge_selection = optselection;
				// The code is looked up before validation. Position 0 yields "0", which the
				// operator check below then rejects.
				electricity_operator_code = electricityProvideridArray[optselection];
				Log.e(TAG, "selected electricity operator  " + electricity_recharge_selection);
				Log.e(TAG, "selected electricity operator recharge code  " + electricity_operator_code);

				// Checks run in order (account, amount, operator), and only the first failure
				// shows a toast.
				if(mob.length()<=0)
				{
					Toast.makeText(contfrggrech, "Invalid Account Number.", Toast.LENGTH_LONG).show();
				}				
				else if(amnt.length()<=0)
				{
					Toast.makeText(contfrggrech, "Invalid Amount.", Toast.LENGTH_LONG).show(); 
				}
				else if(optselection == 0)
				{
					Toast.makeText(contfrggrech, "Please Select Operator.", Toast.LENGTH_LONG).show(); 
				}
				else
				{
					// The fields are cleared before the dialog opens. mob and amnt already hold
					// the values, so the dialog and request still see them, but Cancel leaves the
					// form empty.
					rechedtelectricity_mobile.setText("");
					electricity_rechedtamount.setText("");
					createConfirmDialog(Apputils.RECHARGE_REQUEST_PIN);
				}				
			}
		}); 
	}

	/**
	 * message is the PIN. It is passed unchanged to doRequest on OK and appears in the summary
	 * only as a mask.
	 */
	private void createConfirmDialog(String message) { 
		final Dialog dialog3 = new Dialog(contfrggrech);
		dialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog3.setContentView(R.layout.customdialog);
		dialog3.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);			
		TextView texttitle = (TextView) dialog3.findViewById(R.id.textViewtitle1);
		texttitle.setText("Confirm Details");

		String maskedPw = "";

		// One star per PIN character, so a 4-character PIN shows as "****".
		for (int j = 0; j < Apputils.RECHARGE_REQUEST_PIN.length(); j++) {
			maskedPw = maskedPw + "*";
		}       	  


		// Example: selection 1, mob "12345", amnt "100" and a 4-character PIN give the label at
		// index 1 followed by " 12345 100 ****".
		final String msg1 = electricityProviders[electricity_recharge_selection] + " " + mob + " " + amnt +" "+maskedPw;

		final TextView textmsg = (TextView) dialog3.findViewById(R.id.textViewmsg1);		
		textmsg.setText(msg1);
		// Non-cancelable, so back and outside taps are ignored and only the two buttons close it.
		dialog3.setCancelable(false);

		Button buttonOK = (Button) dialog3.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// doRequest returns as soon as its thread starts, so this catch only sees failures
				// in starting the request. The dialog is dismissed in both cases.
				try { 
					doRequest(Apputils.RECHARGE_REQUEST_MOBILENO, message);					
				} catch (Exception e) { 
					e.printStackTrace();
					Toast.makeText(contfrggrech, "Error in sending request.", Toast.LENGTH_LONG).show(); 
				}
				dialog3.dismiss();
			}
		});

		Button buttonCancel = (Button) dialog3.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog3.dismiss();
			}
		});

		dialog3.show();
	}

	/**
	 * Shows a progress dialog and starts a worker thread that sends the electricity request. The
	 * reply is posted back for display.
	 */
	private void doRequest(String mobileNumber,String message) throws Exception {
		final ProgressDialog progressDialog = new ProgressDialog(contfrggrech,R.style.MyTheme);    			
		progressDialog.setMessage("Please Wait...");      
		progressDialog.show();    	    	

		// The Handler field below is set up while new Thread() {...} is built on the calling UI
		// thread, so it binds to the UI looper. run() executes on the new thread, but
		// handleMessage runs on the UI thread, where dialogs may be shown.
		Thread thread = new Thread() {
			public void run() { 
				String answer = "";
				try {
					String URL = new String("http://topup.example/mobile/MobRecharge.aspx?");
					// circlecode and rechargeType are fixed in the template. The number, amount
					// and PIN are URL-encoded before substitution; the user id and operator code
					// are inserted as they are.
					String parameter = new String("UserName=<mobile_number>&Password=<message>&circlecode=12&operatorcode=<code>&number=<recharge_number>&amount=<amt>&rechargeType=Electricity&dob=na");
					parameter = parameter.replaceAll("<message>",URLEncoder.encode(message));        				
					parameter = parameter.replaceAll("<mobile_number>",mobileNumber);        				
					parameter = parameter.replaceAll("<recharge_number>",URLEncoder.encode(mob));        				
					parameter = parameter.replaceAll("<amt>",URLEncoder.encode(amnt));
					parameter = parameter.replaceAll("<code>",electricity_operator_code);
					System.out.println(URL);

					Log.e(TAG, "electricity recharge : " + URL);
					answer = CustomHttpClient.executeHttpGet(URL + parameter);					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}catch (Exception e) { 
					e.printStackTrace(); 
					answer = "Error in sending request.";
					e.printStackTrace();
				}
				// what = 2 is the only value the handler acts on; the message bundle carries the
				// reply under "text".
				Message reply = Message.obtain();
				reply.what = 2;
				Bundle b = new Bundle();
				b.putString("text", answer);
				reply.setData(b);
				responseHandler.sendMessage(reply);          
			}
			private Handler responseHandler = new Handler() {
				@Override
				public void handleMessage(Message reply) {
					super.handleMessage(reply);
					switch (reply.what) {
					case 2: {
						try
						{
							// Trims the reply. Any exception while showing it becomes a toast with
							// the exception message.
							String answer = ( reply.getData().getString("text")).trim();                  			
							getInfoDialog(""+answer);
							// Refreshes the balance through the refresh button's listener after
							// every reply, including an error text.
							ibtn_refresh.callOnClick();

						} catch (Exception e) {
							Toast.makeText(contfrggrech,""+e.getMessage(), Toast.LENGTH_LONG).show();
						}
						// Dismissed after the info dialog, and also when showing it threw, because
						// the try block ends before this line.
						progressDialog.dismiss();
					}
					break; 
					default:
						break;
					} 
				}
			};
		};
		thread.start();		
	}



	/*Gas Recharge Method*/
	/******************************************************************************************/
	private void methodGasRecharge()
	{
		// Gas counterpart of methodElectricityRecharge: shows the gas underline and form, hides
		// the others, and rebuilds the spinner adapter and listeners on every call.
		txtlinerecharge_electricity.setVisibility(View.INVISIBLE);
		txtlinerecharge_gas.setVisibility(View.VISIBLE);
		txtlinerecharge_insurance.setVisibility(View.INVISIBLE);
		
		linlay_electricity.setVisibility(View.GONE);
		linlay_gas.setVisibility(View.VISIBLE);
		linlay_insurance.setVisibility(View.GONE);

		final Spinner spinrech = (Spinner) rootView.findViewById(R.id.gas_spinoperator);
		CustomAdapter adapter = new CustomAdapter(contfrggrech,R.layout.spinner, gasProviders, gasProvidersImages );    
		spinrech.setAdapter(adapter);   

		final EditText gas_mobile=(EditText)rootView.findViewById(R.id.gas_mobile);   
		final EditText gas_amount=(EditText)rootView.findViewById(R.id.gas_amount);
		Button gas_btnproceed =  (Button) rootView.findViewById(R.id.gas_btnproceed); 
		hideKeyboard();

		gas_mobile.setFilters(new InputFilter[]{ new InputFilterMinMaxLength(0 , 20)});
		gas_amount.setFilters(new InputFilter[]{ new InputFilterMinMaxLength(0 , 8)});
      
		spinrech.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{	      			      
				hideKeyboard();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});   

		gas_btnproceed.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v)
			{				
				//mob,amnt
				mob = gas_mobile.getText().toString().trim(); 
				amnt = gas_amount.getText().toString().trim();        	        	
				int optselection = spinrech.getSelectedItemPosition();				
				gas_recharge_selection = optselection;
				// gas_recharge_selection was just set from optselection, so this is the same index
				// the confirm dialog will use for its label.
				gas_operator_code = gasProvideridArray[gas_recharge_selection];
				Log.e(TAG, "selected gas operator  " + gas_recharge_selection);
				Log.e(TAG, "selected gas operator recharge code  " + gas_operator_code);

				// Same order of checks as electricity: recharge number, amount, then operator. A
				// length of 0 is the only empty case here, so this check matches the electricity
				// <= 0 test.
				if(mob.length()==0)
				{
					Toast.makeText(contfrggrech, "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
				}				
				else if(amnt.length()<=0)
				{
					Toast.makeText(contfrggrech, "Invalid Amount.", Toast.LENGTH_LONG).show(); 
				}
				else if(optselection == 0)
				{
					Toast.makeText(contfrggrech, "Please Select Operator.", Toast.LENGTH_LONG).show(); 
				}
				else
				{
					// Fields are cleared after mob and amnt are captured, as in the electricity
					// flow.
					gas_mobile.setText("");
					gas_amount.setText("");
					createConfirmDialogGas(Apputils.RECHARGE_REQUEST_PIN);
				}				
			}
		}); 
	}
	
	/**
	 * Same dialog as createConfirmDialog, but the label comes from gasProviders and OK calls
	 * doRequestGas with the PIN.
	 */
	private void createConfirmDialogGas(String message) { 
		final Dialog dialog3 = new Dialog(contfrggrech);
		dialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog3.setContentView(R.layout.customdialog);
		dialog3.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);			
		TextView texttitle = (TextView) dialog3.findViewById(R.id.textViewtitle1);
		texttitle.setText("Confirm Details");

		String maskedPw = "";

		for (int j = 0; j < Apputils.RECHARGE_REQUEST_PIN.length(); j++) {
			maskedPw = maskedPw + "*";
		}       	  


		// Example: gas selection 2, mob "987", amnt "50" and a 3-character PIN give the label at
		// index 2 followed by " 987 50 ***".
		final String msg1 = gasProviders[gas_recharge_selection] + " " + mob + " " + amnt +" "+maskedPw;

		final TextView textmsg = (TextView) dialog3.findViewById(R.id.textViewmsg1);		
		textmsg.setText(msg1);
		dialog3.setCancelable(false);

		Button buttonOK = (Button) dialog3.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try { 
					// Failures in starting the gas request thread show a toast; the dialog is
					// closed either way.
					doRequestGas(Apputils.RECHARGE_REQUEST_MOBILENO, message);					
				} catch (Exception e) { 
					e.printStackTrace();
					Toast.makeText(contfrggrech, "Error in sending request.", Toast.LENGTH_LONG).show(); 
				}
				dialog3.dismiss();
			}
		});

		Button buttonCancel = (Button) dialog3.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog3.dismiss();
			}
		});

		dialog3.show();
	}

	/**
	 * Same threading and reply path as doRequest. It differs only in rechargeType=Gas and in
	 * sending gas_operator_code.
	 */
	private void doRequestGas(String mobileNumber,String message) throws Exception {
		final ProgressDialog progressDialog = new ProgressDialog(contfrggrech,R.style.MyTheme);    			
		progressDialog.setMessage("Please Wait...");      
		progressDialog.show();    	    	

		// The Handler field is again built on the calling UI thread, so the gas reply is handled
		// on the UI looper.
		Thread thread = new Thread() {
			public void run() { 
				String answer = "";
				try {
					String URL = new String("http://topup.example/mobile/MobRecharge.aspx?");
					String parameter = new String("UserName=<mobile_number>&Password=<message>&circlecode=12&operatorcode=<code>&number=<recharge_number>&amount=<amt>&rechargeType=Gas&dob=na");
					parameter = parameter.replaceAll("<message>",URLEncoder.encode(message));        				
					parameter = parameter.replaceAll("<mobile_number>",mobileNumber);        				
					parameter = parameter.replaceAll("<recharge_number>",URLEncoder.encode(mob));        				
					parameter = parameter.replaceAll("<amt>",URLEncoder.encode(amnt));
					parameter = parameter.replaceAll("<code>",gas_operator_code);
					
					System.out.println(URL);

					Log.e(TAG, "Gas recharge : " + URL);
					answer = CustomHttpClient.executeHttpGet(URL + parameter);					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}catch (Exception e) { 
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
			private Handler responseHandler = new Handler() {
				@Override
				public void handleMessage(Message reply) {
					super.handleMessage(reply);
					switch (reply.what) {
					case 2: {
						try
						{
							String answer = ( reply.getData().getString("text")).trim();                  			
							getInfoDialog(""+answer);
							// Refreshes the balance after each gas reply through the refresh
							// button's listener.
							ibtn_refresh.callOnClick();

						} catch (Exception e) {
							Toast.makeText(contfrggrech,""+e.getMessage(), Toast.LENGTH_LONG).show();
						}
						// The progress dialog is dismissed whether or not the info dialog could be
						// shown.
						progressDialog.dismiss();
					}
					break; 
					default:
						break;
					} 
				}
			};
		};
		thread.start();		
	}

	/*Gas Recharge Method*/
	/******************************************************************************************/


	/*Insurance Recharge Method*/
	/******************************************************************************************/
	private void methodInsuranceRecharge()
	{
		// Insurance counterpart of the other section methods. It also wires the birth date field
		// to a date picker.
		txtlinerecharge_electricity.setVisibility(View.INVISIBLE);
		txtlinerecharge_gas.setVisibility(View.INVISIBLE);
		txtlinerecharge_insurance.setVisibility(View.VISIBLE);

		linlay_electricity.setVisibility(View.GONE);
		linlay_gas.setVisibility(View.GONE);
		linlay_insurance.setVisibility(View.VISIBLE);

		final Spinner spinrech = (Spinner) rootView.findViewById(R.id.insurance_spinoperator);
		CustomAdapter adapter = new CustomAdapter(contfrggrech,R.layout.spinner, insuranceProviders, insuranceProvidersImages );    
		spinrech.setAdapter(adapter);   

		final EditText insurance_mobile=(EditText)rootView.findViewById(R.id.insurance_mobile);   
		final EditText insurance_amount=(EditText)rootView.findViewById(R.id.insurance_amount);
		// Same view id as et_birthdate, so the picker's label and the proceed read use one field.
		final EditText insurance_bdate=(EditText)rootView.findViewById(R.id.insurance_date);
		Button insurance_btnproceed =  (Button) rootView.findViewById(R.id.insurance_btnproceed); 
		hideKeyboard();

		insurance_mobile.setFilters(new InputFilter[]{ new InputFilterMinMaxLength(0 , 20)});
		insurance_amount.setFilters(new InputFilter[]{ new InputFilterMinMaxLength(0 , 8)});
      
		spinrech.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{	      			      
				hideKeyboard();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});   

		 // A tap on the date field opens a DatePickerDialog seeded from myCalendar. It is built
		 // with getActivity(), unlike the other dialogs, which use the static context.
		 insurance_bdate.setOnClickListener(new View.OnClickListener() {
	        	
	        	@Override
	        	public void onClick(View v) {
	        		DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

	        		    @Override
	        		    public void onDateSet(DatePicker view, int year, 
	        		                          int monthOfYear, int dayOfMonth) {
	        		        // DatePicker months are zero-based like Calendar.MONTH, so monthOfYear
	        		        // is stored without adjustment.
	        		        myCalendar.set(Calendar.YEAR, year);
	        		        myCalendar.set(Calendar.MONTH, monthOfYear);
	        		        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	        		        updateLabel();
	        		    }

						

	        		};
	        		new DatePickerDialog(getActivity(), date, myCalendar
	                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
               				myCalendar.get(Calendar.DAY_OF_MONTH)).show();
	        	}			
	        });
	    
		insurance_btnproceed.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v)
			{				
				//mob,amnt
				mob = insurance_mobile.getText().toString().trim(); 
				amnt = insurance_amount.getText().toString().trim();
				// dob is read through et_birthdate, the same view as insurance_bdate. The checks
				// below cover only the number, amount and operator, so an empty date is passed on.
				dob = et_birthdate.getText().toString().trim(); 
				int optselection = spinrech.getSelectedItemPosition();				
				insurance_recharge_selection = optselection;
				insurance_operator_code = insuranceProvideridArray[insurance_recharge_selection];
				Log.e(TAG, "selected insurance operator  " + insurance_recharge_selection);
				Log.e(TAG, "selected insurance operator recharge code  " + insurance_operator_code);

				if(mob.length()==0)
				{
					Toast.makeText(contfrggrech, "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
				}				
				else if(amnt.length()<=0)
				{
					Toast.makeText(contfrggrech, "Invalid Amount.", Toast.LENGTH_LONG).show(); 
				}
				else if(optselection == 0)
				{
					Toast.makeText(contfrggrech, "Please Select Operator.", Toast.LENGTH_LONG).show(); 
				}
				else
				{
					insurance_mobile.setText("");
					insurance_amount.setText("");
					// Clears the date text only; myCalendar keeps the picked date for the next
					// picker.
					insurance_bdate.setText("");
					createConfirmDialogInsurance(Apputils.RECHARGE_REQUEST_PIN);
				}				
			}
		}); 
	}
	
	 /**
	  * Formats myCalendar as MM/dd/yy; for example, year 1990, monthOfYear 4 and day 7 give
	  * "05/07/90". Locale.US keeps the digits and separators fixed whatever the device locale.
	  */
	 private void updateLabel() {

	        String myFormat = "MM/dd/yy";
	        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

	        et_birthdate.setText(sdf.format(myCalendar.getTime()));
	    }
	
	/**
	 * Same dialog as the other two services, with labels from insuranceProviders. The birth date
	 * is not part of the summary text.
	 */
	private void createConfirmDialogInsurance(String message) { 
		final Dialog dialog3 = new Dialog(contfrggrech);
		dialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog3.setContentView(R.layout.customdialog);
		dialog3.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);			
		TextView texttitle = (TextView) dialog3.findViewById(R.id.textViewtitle1);
		texttitle.setText("Confirm Details");

		String maskedPw = "";

		for (int j = 0; j < Apputils.RECHARGE_REQUEST_PIN.length(); j++) {
			maskedPw = maskedPw + "*";
		}       	  


		// Example: insurance selection 1, mob "555", amnt "200" and a 4-character PIN give the
		// label at index 1 followed by " 555 200 ****".
		final String msg1 = insuranceProviders[insurance_recharge_selection] + " " + mob + " " + amnt +" "+maskedPw;

		final TextView textmsg = (TextView) dialog3.findViewById(R.id.textViewmsg1);		
		textmsg.setText(msg1);
		dialog3.setCancelable(false);

		Button buttonOK = (Button) dialog3.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try { 
					doRequestInsurance(Apputils.RECHARGE_REQUEST_MOBILENO, message);					
				} catch (Exception e) { 
					e.printStackTrace();
					Toast.makeText(contfrggrech, "Error in sending request.", Toast.LENGTH_LONG).show(); 
				}
				dialog3.dismiss();
			}
		});

		Button buttonCancel = (Button) dialog3.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog3.dismiss();
			}
		});

		dialog3.show();
	}

	/**
	 * Same threading and reply path as doRequest, but rechargeType=Insurance and
	 * insurance_operator_code. It is the only request that fills the dob placeholder.
	 */
	private void doRequestInsurance(String mobileNumber,String message) throws Exception {
		final ProgressDialog progressDialog = new ProgressDialog(contfrggrech,R.style.MyTheme);    			
		progressDialog.setMessage("Please Wait...");      
		progressDialog.show();    	    	

		Thread thread = new Thread() {
			public void run() { 
				String answer = "";
				try {
					String URL = new String("http://topup.example/mobile/MobRecharge.aspx?");
					String parameter = new String("UserName=<mobile_number>&Password=<message>&circlecode=12&operatorcode=<code>&number=<recharge_number>&amount=<amt>&rechargeType=Insurance&dob=<dob>");
					parameter = parameter.replaceAll("<message>",URLEncoder.encode(message));        				
					parameter = parameter.replaceAll("<mobile_number>",mobileNumber);        				
					parameter = parameter.replaceAll("<recharge_number>",URLEncoder.encode(mob));        				
					parameter = parameter.replaceAll("<amt>",URLEncoder.encode(amnt));
					parameter = parameter.replaceAll("<code>",insurance_operator_code);
					// dob is URL-encoded, so "05/07/90" is sent as 05%2F07%2F90.
					parameter = parameter.replaceAll("<dob>", URLEncoder.encode(dob));
					
					System.out.println(URL);

					Log.e(TAG, "insurance recharge : " + URL);
					answer = CustomHttpClient.executeHttpGet(URL + parameter);					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}catch (Exception e) { 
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
			// Built on the calling UI thread like the other two, so the insurance reply is shown
			// on the UI looper.
			private Handler responseHandler = new Handler() {
				@Override
				public void handleMessage(Message reply) {
					super.handleMessage(reply);
					switch (reply.what) {
					case 2: {
						try
						{
							String answer = ( reply.getData().getString("text")).trim();                  			
							getInfoDialog(""+answer);
							// Refreshes the balance after each insurance reply.
							ibtn_refresh.callOnClick();

						} catch (Exception e) {
							Toast.makeText(contfrggrech,""+e.getMessage(), Toast.LENGTH_LONG).show();
						}
						progressDialog.dismiss();
					}
					break; 
					default:
						break;
					} 
				}
			};
		};
		thread.start();		
	}

	/*Insurance Recharge Method*/
	/******************************************************************************************/

	public class DownloadNews extends AsyncTask<String, Void, String> 
	{
		/**
		 * Fetches each given URL in turn and keeps only the last response. An exception makes the
		 * response empty, which onPostExecute treats as no news.
		 */
		@Override 
		protected String doInBackground(String... urls) 
		{
			String response = "";
			for (String url : urls) { 
				try
				{
					response = CustomHttpClient.executeHttpGet(url);
				} catch (Exception e) {
					response="";
					e.printStackTrace();
				}
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result)  
		{  
			try {
				// A non-empty reply is trimmed and repeated three times with runs of spaces
				// between copies, so the marquee shows several copies per pass. Html.fromHtml
				// renders any markup in the reply.
				if(result!=null && !result.equals(""))
				{
					SharedPreferences sharedPrefs = PreferenceManager
							.getDefaultSharedPreferences(contfrggrech);
					SharedPreferences.Editor editor = sharedPrefs.edit();
					// The same tripled text is saved under "newsmsg". commit writes synchronously
					// before the banner text is set.
					editor.putString("newsmsg",result.trim()+"                           "+result.trim()+"                                  "+result.trim());editor.commit();  			 
					textnews.setText(Html.fromHtml(result.trim()+"                           "+result.trim()+"                                  "+result.trim()));
				} 
				else
				{
					// An empty or null reply stores and shows the fixed welcome banner in place of
					// the news.
					SharedPreferences sharedPrefs = PreferenceManager
							.getDefaultSharedPreferences(contfrggrech);
					SharedPreferences.Editor editor = sharedPrefs.edit();
					editor.putString("newsmsg","Welcome To Acme Topup                           Welcome To Acme Topup                                  Welcome To Acme Topup                                  ");editor.commit();
					textnews.setText("Welcome To Acme Topup                           Welcome To Acme Topup                                  Welcome To Acme Topup                                  ");
				}
			} 
			catch (Exception e)
			{
				// Any failure while storing or showing the news falls back to the same welcome
				// banner.
				e.printStackTrace();
				SharedPreferences sharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(contfrggrech);
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putString("newsmsg","Welcome To Acme Topup                           Welcome To Acme Topup                                  Welcome To Acme Topup                                  ");editor.commit();
				textnews.setText("Welcome To Acme Topup                           Welcome To Acme Topup                                  Welcome To Acme Topup                                  ");
			}
		} 
	} 

	public class DownloadBalance extends AsyncTask<String, Void, String> 
	{
		/**
		 * A failed request yields the fixed error text rather than an empty string, so the error
		 * appears in the balance field instead of "0.00".
		 */
		@Override
		protected String doInBackground(String... urls) 
		{
			String response = "";
			for (String url : urls) {
				try {
					response = CustomHttpClient.executeHttpGet(url);
					System.out.println("balance="+response);
				} catch (Exception e) {
					response="Error in sending request.";
					e.printStackTrace();
				}
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) 
		{    
			Log.e(TAG,"BALANCE :" + result);

			try
			{
				// A non-empty reply is shown as received. An empty or null result, or any
				// exception, shows "0.00".
				if(result!=null && !result.equals(""))
				{
					if(result!=null)
					{		    
						textuserbalance.setText(""+result);
					}
					else
					{
						textuserbalance.setText("0.00");					
					}
				}
				else
				{
					textuserbalance.setText("0.00");
				}
			}
			catch(Exception e1)
			{
				e1.printStackTrace();	
				textuserbalance.setText("0.00");
			}    	
		} 
	}
	

	/**
	 * Hides the soft keyboard for the window of the static context, which is cast to Activity. Any
	 * exception, for example from a null or non-Activity context, is swallowed, so callers never
	 * fail here.
	 */
	public static void hideKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) contfrggrech
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(((Activity) contfrggrech).getWindow()
					.getDecorView().getWindowToken(), 0);
		} catch (Exception e) {
		}
	}

	/**
	 * Reuses the confirm dialog layout with the title "Info" to show a request reply. Both buttons
	 * only dismiss it, and it is non-cancelable, so back does not close it.
	 */
	private void getInfoDialog(String message)
	{ 
		final Dialog dialog = new Dialog(contfrggrech);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);			
		TextView texttitle = (TextView) dialog.findViewById(R.id.textViewtitle1);
		texttitle.setText("Info");

		TextView textmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
		textmsg.setText(message);
		// A scrolling movement method lets a long server reply scroll inside the message view
		// instead of being cut off.
		textmsg.setMovementMethod(new ScrollingMovementMethod());

		dialog.setCancelable(false);

		Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show(); 
	}
}
