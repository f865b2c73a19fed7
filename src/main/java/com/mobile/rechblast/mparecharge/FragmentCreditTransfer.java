/*
 * Shows the logged-in user's name and balance, and lets the user send credit to another user id.
 * The balance comes from a GET to Balance.aspx, run in DownloadBalance and written into
 * textuserbalance. It is requested when the view is created, when the refresh button is pressed
 * and after each transfer reply is acknowledged. A transfer goes from the proceed button through
 * validation to the confirmCommand dialog and then doRequest, whose worker thread calls
 * CreditTransfer.aspx and hands the reply to a handler that shows it in getInfoDialog. Credentials
 * live in the static Apputils fields read from default shared preferences, and the entered id and
 * amount are kept in trretid and tramnt between these steps.
 */
package com.mobile.rechblast.mparecharge;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import java.net.URLEncoder;

public class FragmentCreditTransfer extends SherlockFragment{
	String TAG = FragmentCreditTransfer.class.getSimpleName();
	private Context contfrgpay;
	private View rootView;
	/**
	 * User id and amount from the last accepted proceed click; doRequest reads them later on its
	 * worker thread, after the input fields have already been cleared.
	 */
	String trretid, tramnt;
	private TextView textnews,textusertype,textusername,textuserbalance;
	private ImageButton ibtn_refresh;
	private LinearLayout linlaybottombalance;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_credittransfer, container, false);
		
		// Every dialog and toast built in this class uses this context.
		contfrgpay = container.getContext();
		Apputils.pagepos=10;

		textnews=(TextView)rootView.findViewById(R.id.textnews);
		ibtn_refresh = (ImageButton) rootView.findViewById(R.id.ib_refresh);
		SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(contfrgpay);
		linlaybottombalance=(LinearLayout)rootView.findViewById(R.id.linlaybottombalance);
		textusertype=(TextView)rootView.findViewById(R.id.textusertype);
		textusername=(TextView)rootView.findViewById(R.id.textusername);
		textuserbalance=(TextView)rootView.findViewById(R.id.textuserbalance);
		
		textnews.setVisibility(View.VISIBLE);
        textnews.setSelected(true);
        textnews.setSingleLine(true);
        textnews.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A limit of -1 repeats the marquee without end, and the selected state set above is what
        // lets it scroll.
        textnews.setMarqueeRepeatLimit(-1);
        textnews.setHorizontallyScrolling(true);
        textnews.setFocusableInTouchMode(true);
        String news = sharedPrefsdd.getString("newsmsg", "");
        // News text is stored as HTML and rendered through Html.fromHtml; a missing preference
        // gives an empty line.
        textnews.setText(Html.fromHtml(news));
   
		linlaybottombalance.setVisibility(View.VISIBLE);
		String username=sharedPrefsdd.getString("un_name", "Unknown");
		textusername.setText(""+username);
		textuserbalance.setText("");
		
		// This runs before the credentials below are read, so it sends whatever the static
		// Apputils fields held at this point.
		updatebalance();
		
		ibtn_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				updatebalance();
			}
		});
		linlaybottombalance.setVisibility(View.VISIBLE);
		// These static fields are used as UserName and Password in every request this class sends.
		Apputils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString("userid", "");
		Apputils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString("password", "");
	
		methodTransfer();

		// Triggers updatebalance again, now with the credentials just loaded.
		ibtn_refresh.callOnClick();

		return rootView;
	}
	
	private void methodTransfer()
	{
		final EditText tredtmobile = (EditText) rootView.findViewById(R.id.tredtmobile);
		final EditText tredtamount = (EditText) rootView.findViewById(R.id.tredtamount);
		Button button =(Button)rootView.findViewById(R.id.trbtnphbookchild);
		Button trbtnproceed=(Button)rootView.findViewById(R.id.trbtnproceed);
		tredtmobile.setFilters(new InputFilter[]{new InputFilterMinMaxLength(0, 10)});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((FragmentRecharge) MainActivity.fragmentrecharge).FetchFromContact(tredtmobile);
			}
		});
		trbtnproceed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				trretid = tredtmobile.getText().toString().trim();
				tramnt = tredtamount.getText().toString().trim();
				// Checks run in order: empty id, then empty amount, then a parsed amount of zero
				// or less; the first failure puts an error on its field and stops.
				if (trretid.length()==0) {
					tredtmobile.setError("Invalid User Id.");
				} else if (tramnt.length()<=0) {
					tredtamount.setError("Invalid Amount.");
				} else {
					int inttramnt = Integer.parseInt(tramnt);
					if (inttramnt<= 0) {
						tredtamount.setError("Invalid Amount.");
					} else {
						// One star per PIN character, so a four-character PIN with id R42 and
						// amount 500 gives "R42 500 ****" as the text to confirm.
						String maskedPw = "";
						for (int j = 0; j < (Apputils.RECHARGE_REQUEST_PIN.length()); j++) 
							maskedPw = maskedPw + "*";					
						String comm=trretid+" "+tramnt+" "+maskedPw;    					
						confirmCommand(comm);
						// Clearing the inputs does not change the request, which reads trretid and
						// tramnt.
						tredtmobile.setText("");
						tredtamount.setText("");
					}
				}
			}
		});
	}

	private void updatebalance() {
		// Credentials go into the query by placeholder replacement, and only the password is
		// URL-encoded.
		String checkbal_URL = new String("http://portal.example/mobile/Balance.aspx?");
		String parameters = new String("UserName=<mobile_number>&Password=<message>");
		parameters = parameters.replaceAll("<message>",URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));
		parameters = parameters.replaceAll("<mobile_number>", Apputils.RECHARGE_REQUEST_MOBILENO);
		// Only the base URL is logged, which keeps the query and its password out of the log.
		Log.e(TAG + " BALANCE", ":" + checkbal_URL);
		DownloadBalance task = new DownloadBalance();
		task.execute(checkbal_URL + parameters);
	}
	/**
	 * Builds a non-cancelable confirmation dialog from customdialog. OK sends the transfer with
	 * the stored credentials and closes the dialog even if doRequest throws, in which case a toast
	 * reports the error. Cancel only closes the dialog.
	 */
	protected void confirmCommand(String comm) {

		final Dialog dialog = new Dialog(contfrgpay);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		TextView title = (TextView) dialog.findViewById(R.id.textViewtitle1);
		title.setText("Confirm Details");
		TextView textmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
		String maskedPw = "";
		for (int j = 0; j < (Apputils.RECHARGE_REQUEST_PIN.length()); j++) {
			maskedPw = maskedPw + "*";
		}
		String msg = comm.replace(" " + Apputils.RECHARGE_REQUEST_MOBILENO,
				" " + trretid + " " + tramnt + " " + maskedPw);
		Log.e(TAG, "msg: " + msg);
		textmsg.setText(msg);
		dialog.setCancelable(false);
		Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {

					doRequest(Apputils.RECHARGE_REQUEST_MOBILENO,
							Apputils.RECHARGE_REQUEST_PIN);

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(contfrgpay,
							"Error in sending request.",
							Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
			}
		});
		Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Shows a progress dialog, then starts a thread that waits, calls CreditTransfer.aspx and
	 * passes the response text to a handler; mob and msg become the UserName and Password
	 * parameters.
	 */
	private void doRequest(final String mob, final String msg) throws Exception{

		final ProgressDialog progressDialog;
		progressDialog = ProgressDialog.show(contfrgpay,
				"Sending Request!!!", "Please Wait...");

		// Waits briefly, sends the transfer request, then posts its answer to the handler
		Thread t = new Thread() {
			public void run() {

				// Three 100 ms sleeps give about 300 ms of delay; an interrupt ends the wait
				// early, but the request is still sent.
				int wait = 0;
				while (wait<300){
					try {

						sleep(100);
						wait += 100;
					}

					catch (InterruptedException e)
					{
						e.printStackTrace();
						break;
					}
				}
				Message reply = Message.obtain();
				// The handler acts only on what = 2.
				reply.what = 2;
				String URL=new String("http://portal.example/mobile/CreditTransfer.aspx?");
				String parameter = new String(
						"UserName=<mobile_number>&Password=<message>&TransType=C&Amount=<amt>&CreditUser=<recharge_number>");
				parameter = parameter.replaceAll("<message>",
						URLEncoder.encode(msg));
				parameter = parameter.replaceAll("<mobile_number>", mob);
				parameter = parameter.replaceAll("<amt>", URLEncoder.encode(tramnt));
				parameter = parameter.replaceAll("<recharge_number>", URLEncoder.encode(trretid));
				
				Log.e(TAG, "Credit Transfer Url : " + URL);
				
				String res="";
				try {
					// A failed call is turned into the text "Error in sending request.", so the
					// handler receives an error text instead of an exception.
					res= CustomHttpClient.executeHttpGet(URL+parameter);
				} catch (Exception e1) {
					e1.printStackTrace();
					res="Error in sending request.";
				}
				Bundle data = new Bundle();
				data.putString("text", res);
				reply.setData(data);
				responseHandler.sendMessage(reply);
			}

			// This field is created while the Thread object is built, on the thread that called
			// doRequest, so the default constructor binds it to that thread's looper; that is what
			// lets handleMessage dismiss the progress dialog and open the info dialog.
			private Handler responseHandler = new Handler(){

				@Override
				public void handleMessage(Message reply) {
					super.handleMessage(reply);

					switch (reply.what) {
					case 2:

						String res=reply.getData().getString("text");
						System.out.println("res="+res);
						progressDialog.dismiss();
						// Each "</br>" in the reply becomes a newline, a dashed rule and another
						// newline, so the parts of the answer appear as separate blocks in the
						// dialog.
						String spli="\n"+"------------------------"+"\n";
					
						res=res.replace("</br>", spli);
						getInfoDialog(res);
						break;

					}
				};
			};
		};
		t.start();
	}

	/**
	 * Shows the server reply in a scrollable, non-cancelable dialog; OK closes it and refreshes
	 * the balance, while Cancel closes it without a refresh.
	 */
	private void getInfoDialog(String message) {

		final Dialog dialog = new Dialog(contfrgpay);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		TextView title = (TextView) dialog.findViewById(R.id.textViewtitle1);
		title.setText("Info");
		TextView textmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
		textmsg.setText(message);
		textmsg.setMovementMethod(new ScrollingMovementMethod());
		dialog.setCancelable(false);
		Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				ibtn_refresh.callOnClick();
			}
		});
		Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Fetches the balance off the main thread and writes the reply text unchanged into
	 * textuserbalance.
	 */
	public class DownloadBalance extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... urls) {
			String response = "";
			// With several URLs only the last response is kept; updatebalance passes one.
			for (String url : urls) {
				try{
					
					response = CustomHttpClient.executeHttpGet(url);
				System.out.println("balance="+response);
				}
				
				catch (Exception e){
				// A network error puts this message in the balance field in place of a number.
				response="Error in sending request.";
				e.printStackTrace();
				}

			}

			return response;

		}

		protected void onPostExecute(String result) {
			Log.e(TAG, "BALANCE :" + result);
			try{
			
			// A null or empty reply shows "0.00"; any other reply is shown as received.
			if(result==null||result.equals(""))
			{
				textuserbalance.setText("0.00");
			}
			else
			{
				if(result!=null)
				textuserbalance.setText(""+result);
				else
				textuserbalance.setText("0.00");
			}
			}
			catch(Exception e){
				e.printStackTrace();
				textuserbalance.setText("0.00");
			}
		}

	}

}
