/*
 * Screen with two modes for recharge disputes: filing a complaint against a recharge id, and
 * checking a complaint's status. Tapping one of the two header layouts calls methodComplaint or
 * methodComStatus, which switch which form and underline text are visible and bind that form's
 * button. Each button stores the entered id in rechid or rechcompid and opens a confirmation
 * dialog. On OK, doRequest or doRequestCDS sends an HTTP GET with TransType RD or CD on a worker
 * thread, and a Handler brings the reply back to the UI thread for getInfoDialog. The stored user
 * id and password are loaded into Apputils statics in onCreateView and reused for every request.
 */
package com.mobile.rechblast.mparecharge;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import java.net.URLEncoder;

public class FragmentComStatus extends SherlockFragment {

	private View rootView;
	String TAG="FragmentComStatus";
	private LinearLayout linlaycom,linlaycomst;
	private TextView txtlinecom,txtlinecomst,textnews;
	private Context contfrgcom;
	/**
	 * Hold the id from the last proceed tap of each form; the worker threads read these fields,
	 * not the confirmation dialog's argument, when they build the request.
	 */
	String rechid=null,rechcompid=null;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_com_status,
				container, false);
		contfrgcom = container.getContext();
		// Records this screen's position value, 3, in the shared Apputils.pagepos.
		Apputils.pagepos = 3;

		LinearLayout linlayhrzcom = (LinearLayout) rootView.findViewById(R.id.linlayhrzcom);
		LinearLayout linlayhrzcomst = (LinearLayout) rootView.findViewById(R.id.linlayhrzcomst);
		txtlinecom = (TextView) rootView.findViewById(R.id.txtlinecom);
		txtlinecomst = (TextView) rootView.findViewById(R.id.txtlinecomst);
		linlaycom = (LinearLayout) rootView.findViewById(R.id.linlaycom);
		linlaycomst = (LinearLayout) rootView.findViewById(R.id.linlaycomst);

		textnews = (TextView) rootView.findViewById(R.id.textnews);
		SharedPreferences	sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(contfrgcom);

		// The saved credentials are copied into Apputils statics that the OK handlers pass to the
		// request methods; a missing key gives an empty string.
		Apputils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString("userid", "");
		Apputils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString("password", "");

		textnews.setVisibility(TextView.VISIBLE);
		// setSelected(true) is what lets the marquee run, and a repeat limit of -1 makes the
		// ticker loop indefinitely.
		textnews.setSelected(true);
		textnews.setSingleLine(true);
		textnews.setEllipsize(TextUtils.TruncateAt.MARQUEE); 
		textnews.setMarqueeRepeatLimit(-1);
		textnews.setHorizontallyScrolling(true);
		textnews.setFocusableInTouchMode(true);
		String news = sharedPrefsdd.getString("newsmsg", "");
		textnews.setText(Html.fromHtml(news));

		// The complaint form is the one shown when the screen opens.
		methodComplaint();

		linlayhrzcom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				methodComplaint();      
			}  
		});
		linlayhrzcomst.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				methodComStatus();
			}  
		});

		return rootView;
	}

	/**
	 * Shows the complaint form and hides the status form, then binds its proceed button.
	 * setOnClickListener replaces any earlier listener, so switching tabs repeatedly does not
	 * stack handlers.
	 */
	@SuppressWarnings("deprecation")
	protected void methodComplaint() {
		//---------------------------------------- complaint------------------------------------
		txtlinecomst.setVisibility(TextView.INVISIBLE);
		txtlinecom.setVisibility(TextView.VISIBLE);
		linlaycom.setVisibility(LinearLayout.VISIBLE);
		linlaycomst.setVisibility(LinearLayout.GONE);

		final EditText comedtrechid=(EditText)rootView.findViewById(R.id.comedtrechid);
		Button combtnproceed=(Button)rootView.findViewById(R.id.combtnproceed);
		combtnproceed.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				rechid=comedtrechid.getText().toString().trim();
				// An empty id is flagged on the field and nothing is sent.
				if((rechid.length() <=0)){
					comedtrechid.setError("Invalid Recharge ID.");
				} else {
					confirmCommand(rechid);
					// The field is cleared right after the dialog opens; the id survives in rechid
					// for the request.
					comedtrechid.setText("");
				}
			}
		});

	}

	/**
	 * Mirror of methodComplaint for the status form: it swaps visibility the other way and binds
	 * comstbtnproceed, whose handler keeps the id in rechcompid.
	 */
	protected void methodComStatus() {
		//--------------------------------------- Complaint status----------------------------------
		txtlinecom.setVisibility(TextView.INVISIBLE);
		txtlinecomst.setVisibility(TextView.VISIBLE);
		linlaycomst.setVisibility(LinearLayout.VISIBLE);
		linlaycom.setVisibility(LinearLayout.GONE);

		final EditText comstedtrechid=(EditText)rootView.findViewById(R.id.comstedtrechid);
		Button comstbtnproceed=(Button)rootView.findViewById(R.id.comstbtnproceed);

		comstbtnproceed.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				rechcompid=comstedtrechid.getText().toString().trim();
				if((rechcompid.length() <=0)){
					comstedtrechid.setError("Invalid Comp ID.");
				} else {
					confirmCommandCDS(rechcompid);
					comstedtrechid.setText("");
				}
			}
		});

	}

	/**
	 * Confirmation for a complaint. comm is the entered id itself and becomes the dialog text, and
	 * OK starts doRequest with the stored user id and password.
	 */
	protected void confirmCommand(final String comm) {

		//-------------------Custum Dialog for OK and cancel
		final Dialog dialog2 = new Dialog(contfrgcom);
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		dialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		TextView texttitle=(TextView)dialog2.findViewById(R.id.textViewtitle1);
		texttitle.setText("Confirm Details");
		TextView textmsg=(TextView)dialog2.findViewById(R.id.textViewmsg1);
		String maskedPw = "";
		for (int j =0; j < Apputils.RECHARGE_REQUEST_PIN.length();j++)
		{
			maskedPw = maskedPw + "*";
		}
		String msg=comm.replace(" "+rechid," "+maskedPw);
		textmsg.setText(msg);

		dialog2.setCancelable(false);
		Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Only the credentials are passed; the recharge id comes from the rechid field
					// inside the worker thread.
					doRequest(Apputils.RECHARGE_REQUEST_MOBILENO,Apputils.RECHARGE_REQUEST_PIN);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(contfrgcom,"Error in sending request.", Toast.LENGTH_LONG).show();
				}
				dialog2.dismiss();            
			}
		});

		Button buttonCancel=(Button)dialog2.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
		dialog2.show();

	}

	/**
	 * Sends a complaint with TransType RD for rechid. mob and msg are the user id and password,
	 * and the reply reaches the UI thread through responseHandler.
	 */
	private void doRequest(final String mob,final String msg) throws Exception {

		final ProgressDialog progressDialog = ProgressDialog.show(contfrgcom,"Sending Request!!!", "Please Wait...");
		new Thread() {
			public void run() {
				int    waited  = 0;
				// Short delay, then the request; its answer is handed to the handler on the UI thread
				while(waited < 300) {
					try {
						sleep(100);
						waited += 100;
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					} 
				}
				Message reply = Message.obtain();
				reply.what=2;
				String URL=new String("http://topupservice.example/mobile/Dispute.aspx?"); 
				String parameter=new String("UserName=<mobile_number>&Password=<message>&TransType=RD&RechargeId=<rid>");
				// Each placeholder is replaced with the URL-encoded value, so spaces or symbols in
				// the password or id cannot break the query string.
				parameter= parameter.replaceAll("<message>", URLEncoder.encode(msg));
				parameter= parameter.replaceAll("<mobile_number>", URLEncoder.encode(mob));
				parameter= parameter.replaceAll("<rid>", URLEncoder.encode(rechid));
				
				Log.e(TAG, "Dispute Url : "+URL);

				String res="";

				try {
					// An exception becomes a fixed error text, so the handler still runs and
					// dismisses the progress dialog.
					res=CustomHttpClient.executeHttpGet(URL+parameter);
				} catch (Exception e1) {
					e1.printStackTrace();
					res="Error in sending request.";
				} 
				Bundle b = new Bundle();
				b.putString("text", res);
				reply.setData(b);
				responseHandler.sendMessage(reply);
			}

			// Created during construction of the thread object on the UI thread, so it uses that
			// thread's Looper and handleMessage runs there rather than on the worker.
			private Handler responseHandler=new Handler(){

				public void handleMessage(Message reply) {
					super.handleMessage(reply);
					switch(reply.what){
					case 2:
					{

						String res=reply.getData().getString("text");
						System.out.println("res="+res);

						// The progress dialog is dismissed before the reply dialog appears.
						progressDialog.dismiss();
						String spli="\n------------------------\n";
						// Each "</br>" in the reply becomes a line of dashes between newlines, so
						// "A</br>B" shows A, a dashed rule and B on three lines of the plain-text
						// dialog.
						res=res.replace("</br>", spli);
						getInfoDialog(res);

						break;
					}
					default:
					{
						break;
					}
					}
				}

			};
		}.start();


	}

	/**
	 * Same dialog as confirmCommand but for the status form; OK starts doRequestCDS with the
	 * stored user id and password.
	 */
	protected void confirmCommandCDS(final String comm) {

		//-------------------Custum Dialog for OK and cancel
		final Dialog dialog2 = new Dialog(contfrgcom);
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		dialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		TextView texttitle=(TextView)dialog2.findViewById(R.id.textViewtitle1);
		texttitle.setText("Confirm Details");
		TextView textmsg=(TextView)dialog2.findViewById(R.id.textViewmsg1);
		String maskedPw = "";
		for (int j =0; j < Apputils.RECHARGE_REQUEST_PIN.length();j++)
		{
			maskedPw = maskedPw + "*";
		}
		String msg=comm.replace(" "+rechid," "+maskedPw);
		textmsg.setText(msg);

		dialog2.setCancelable(false);
		Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					doRequestCDS(Apputils.RECHARGE_REQUEST_MOBILENO,Apputils.RECHARGE_REQUEST_PIN);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(contfrgcom,"Error in sending request.", Toast.LENGTH_LONG).show();
				}
				dialog2.dismiss();            
			}
		});

		Button buttonCancel=(Button)dialog2.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
		dialog2.show();

	}

	/**
	 * Same flow as doRequest, but with TransType CD and the id taken from rechcompid.
	 */
	private void doRequestCDS(final String mob,final String msg) throws Exception {

		final ProgressDialog progressDialog = ProgressDialog.show(contfrgcom,"Sending Request!!!", "Please Wait...");
		new Thread() {
			public void run() {
				int    waited  = 0;
				// Short delay, then the request; its answer is handed to the handler on the UI thread
				while(waited < 300) {
					try {
						sleep(100);
						waited += 100;
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					} 
				}
				Message reply = Message.obtain();
				reply.what=2;
				String URL=new String("http://topupservice.example/mobile/Dispute.aspx?"); 
				String parameter=new String("UserName=<mobile_number>&Password=<message>&TransType=CD&RechargeId=<rid>");
				parameter= parameter.replaceAll("<message>", URLEncoder.encode(msg));
				parameter= parameter.replaceAll("<mobile_number>", URLEncoder.encode(mob));
				// rechcompid is read here on the worker thread, after the status field has already
				// been cleared, so the value comes from the field assignment in the click handler.
				parameter= parameter.replaceAll("<rid>", URLEncoder.encode(rechcompid));

				Log.e(TAG, "Dispute Url : "+URL);

				String res="";

				try {
					res=CustomHttpClient.executeHttpGet(URL+parameter);
				} catch (Exception e1) {
					e1.printStackTrace();
					res="Error in sending request.";
				} 
				Bundle b = new Bundle();
				b.putString("text", res);
				reply.setData(b);
				responseHandler.sendMessage(reply);
			}

			private Handler responseHandler=new Handler(){

				public void handleMessage(Message reply) {
					super.handleMessage(reply);
					switch(reply.what){
					case 2:
					{

						String res=reply.getData().getString("text");
						System.out.println("res="+res);

						progressDialog.dismiss();
						String spli="\n------------------------\n";
						// The same "</br>" to dashed-rule conversion as for complaints, so both
						// reply kinds read alike in the info dialog.
						res=res.replace("</br>", spli);
						getInfoDialog(res);

						break;
					}
					default:
					{
						break;
					}
					}
				}

			};
		}.start();


	}

	/**
	 * Shows a reply text in a non-cancelable dialog; both buttons only dismiss it, so the user
	 * stays on this screen.
	 */
	private void getInfoDialog(String message) {

		//-------------------Custum Dialog for OK and cancel
		final Dialog dialog2 = new Dialog(contfrgcom);
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		dialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		TextView texttitle=(TextView)dialog2.findViewById(R.id.textViewtitle1);
		texttitle.setText("Info");
		TextView textmsg=(TextView)dialog2.findViewById(R.id.textViewmsg1);
		textmsg.setText(message);
		// ScrollingMovementMethod lets a long reply, such as several dashed-separated records,
		// scroll inside the message view.
		textmsg.setMovementMethod(new ScrollingMovementMethod());
		dialog2.setCancelable(false);

		Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});

		Button buttonCancel=(Button)dialog2.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});

		dialog2.show();

	}

}
