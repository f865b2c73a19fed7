/*
 * Lets a signed-in user change their PIN. onCreateView loads the stored user id and password from
 * default SharedPreferences into Apputils statics and wires the button. confirmCommand shows a
 * confirmation dialog with the current PIN masked, and doRequest sends the old and new values as
 * an HTTP GET on a worker thread. The reply comes back through a Handler to the UI thread. There,
 * a reply containing "change successfully" replaces the stored password with the new PIN, and
 * getInfoDialog shows the reply and can send the user back to LoginActivity. stroldpin and
 * strnewpin carry the typed values from the click handler to the worker thread.
 */
package com.mobile.rechblast.mparecharge;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import java.net.URLEncoder;

public class FragmentChangePin extends SherlockFragment {

	private View rootView;
	private String TAG = "FragmentChangePin";

	/**
	 * Set by the button handler and read later on the worker thread in doRequest, so they hold the
	 * values of the most recent submission.
	 */
	private String stroldpin;
	private String strnewpin;
	private Context contfrgchgpin;
	private TextView textnews;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_changepin, container,false);
		contfrgchgpin = container.getContext();
		// Records this screen's position value, 25, in the shared Apputils.pagepos.
		Apputils.pagepos = 25;

		textnews = (TextView) rootView.findViewById(R.id.textnews);
		SharedPreferences	sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(contfrgchgpin);

		// The saved id and password go into Apputils statics, which confirmCommand and doRequest
		// read instead of the preferences; a missing key gives an empty string.
		Apputils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString("userid", "");
		Apputils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString("password", "");

		textnews.setVisibility(TextView.VISIBLE);
		// A marquee only scrolls while its view is selected, so setSelected(true), together with
		// single line, MARQUEE ellipsize and a repeat limit of -1, keeps the news ticker scrolling
		// without end.
		textnews.setSelected(true);
		textnews.setSingleLine(true);
		textnews.setEllipsize(TextUtils.TruncateAt.MARQUEE); 
		textnews.setMarqueeRepeatLimit(-1);
		textnews.setHorizontallyScrolling(true);
		textnews.setFocusableInTouchMode(true);
		String news = sharedPrefsdd.getString("newsmsg", "");
		// The news text is stored as HTML markup and rendered through Html.fromHtml; an empty
		// stored value shows nothing.
		textnews.setText(Html.fromHtml(news));

		final EditText chgedtoldpin=(EditText)rootView.findViewById(R.id.chgedtoldpin);
		final EditText  chgedtnewpin=(EditText)rootView.findViewById(R.id.chgedtnewpin);
		Button chgbtnpin=(Button)rootView.findViewById(R.id.chgbtnpin);

		chgbtnpin.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				stroldpin=chgedtoldpin.getText().toString().trim();
				strnewpin=chgedtnewpin.getText().toString().trim();

				// The old PIN must match the stored password, compared ignoring case, and the new
				// PIN must not be empty. Only when both pass is the command built: old 1234 and
				// new 5678 give "Change password 1234 5678".
				if (!stroldpin.equalsIgnoreCase(Apputils.RECHARGE_REQUEST_PIN)) {
					chgedtoldpin.setError("Please Enter Correct Pin");
				} else if(strnewpin.length()<=0){
					chgedtnewpin.setError("Please Enter Pin");
				} else {
					String comm="Change password "+ stroldpin +" "+strnewpin;
					confirmCommand(comm);
					// The fields are cleared once the dialog is shown; the typed values remain in
					// stroldpin and strnewpin for the request.
					chgedtoldpin.setText("");
					chgedtnewpin.setText("");
				}
			}
		});


		return rootView;
	}

	protected void confirmCommand(final String comm) {

		//-------------------Custum Dialog for OK and cancel
		final Dialog dialog2 = new Dialog(contfrgchgpin);
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		dialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		TextView texttitle=(TextView)dialog2.findViewById(R.id.textViewtitle1);
		texttitle.setText("Confirm Details");
		TextView textmsg=(TextView)dialog2.findViewById(R.id.textViewmsg1);

		// One asterisk per character of the stored PIN.
		String maskedPw = "";
		for (int j =0; j < Apputils.RECHARGE_REQUEST_PIN.length();j++)
		{
			maskedPw = maskedPw + "*";
		}
		// Hides the current PIN in the shown text: with PIN 1234, "Change password 1234 5678" is
		// displayed as "Change password **** 5678". The unmasked comm is still what reaches
		// doRequest.
		String msg=comm.replace(" "+Apputils.RECHARGE_REQUEST_PIN," "+maskedPw);
		textmsg.setText(msg);

		dialog2.setCancelable(false);
		Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// menupos 1 selects the branch in the reply handler that updates the stored
					// password.
					doRequest(comm,1);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(contfrgchgpin,"Error in sending request.", Toast.LENGTH_LONG).show();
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

	private void doRequest(final String msg, final int menupos) throws Exception {

		final ProgressDialog progressDialog = ProgressDialog.show(contfrgchgpin,"Sending Request!!!", "Please Wait...");
		new Thread() {
			public void run() {
				// The loop sleeps three times for 100 ms, 300 ms in all, and stops early if the
				// thread is interrupted.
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
				// what=2 is the only code the handler acts on.
				Message reply = Message.obtain();
				reply.what=2;
				String URL=new String("http://topupservice.example/mobile/ChangePwd.aspx?"); 

				String parameter=new String("UserName=<mobile_number>&Password=<message>&OldPassword=<old_password>&NewPassword=<new_password>");
				// Each placeholder is swapped for its URL-encoded value. Password carries the
				// stored PIN, while OldPassword carries the typed one, which the click handler
				// already checked against it.
				parameter= parameter.replaceAll("<message>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));
				parameter= parameter.replaceAll("<mobile_number>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_MOBILENO));
				parameter= parameter.replaceAll("<old_password>", URLEncoder.encode(stroldpin));
				parameter= parameter.replaceAll("<new_password>", URLEncoder.encode(strnewpin));


				Log.e(TAG, "CHANGE PIN URL: "+URL);

				String res="";


				try {
					// Any exception is turned into an error text, so the handler still gets a
					// message and the progress dialog is still dismissed.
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

			// Initialised as a field of the thread object, so it is created while the thread is
			// constructed on the calling UI thread and binds to that thread's Looper; messages
			// sent from run() are handled there.
			private Handler responseHandler=new Handler(){

				public void handleMessage(Message reply) {
					super.handleMessage(reply);
					switch(reply.what){
					case 2:
					{

						String res=reply.getData().getString("text");
						System.out.println("res="+res);

						if(menupos==1)
						{
							if(res!=null && res.contains("change successfully"))
							{
								String p=msg.trim();
								StringBuffer pp=new StringBuffer(p);
								// Takes the last strnewpin.length() characters of the command,
								// which is the new PIN. "Change password 1234 98765" reversed is
								// "56789 4321 drowssap egnahC"; its first 5 characters "56789",
								// reversed back, give "98765".
								String fir= pp.reverse().toString().trim().substring(0,strnewpin.length()).trim();
								StringBuffer pp1=new StringBuffer(fir);
								String sec= pp1.reverse().toString().trim();
								//change-password
								SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(contfrgchgpin);
								SharedPreferences.Editor editor= sharedPrefsdd.edit();
								// commit() writes synchronously, so the new PIN is stored before
								// the info dialog opens.
								editor.putString("password", sec);
								editor.commit();
							}

							// The reply is shown whether or not the change succeeded.
							getInfoDialog(res);
						}                  
						else
						{
							getInfoDialog(res);
						} 

						progressDialog.dismiss();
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
	 * OK dismisses the dialog, opens LoginActivity and finishes the host activity; Cancel only
	 * dismisses and leaves the user on this screen.
	 */
	private void getInfoDialog(String message) {

		//-------------------Custum Dialog for OK and cancel
		final Dialog dialog2 = new Dialog(contfrgchgpin);
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		dialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		TextView texttitle=(TextView)dialog2.findViewById(R.id.textViewtitle1);
		texttitle.setText("Info");
		TextView textmsg=(TextView)dialog2.findViewById(R.id.textViewmsg1);
		textmsg.setText(message);
		textmsg.setMovementMethod(new ScrollingMovementMethod());
		dialog2.setCancelable(false);

		Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog2.dismiss();
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent); 
				getActivity().finish();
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
