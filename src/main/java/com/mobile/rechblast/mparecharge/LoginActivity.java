/*
 * Handles sign-in: it fills the fields from saved preferences when "remember me" was set, and its
 * two extra buttons open WebViewActivity at the sign-up and forgot-password addresses. On login it
 * checks that both fields are non-empty and sends the credentials as a GET request from an
 * AsyncTask. A reply containing "true" counts as success: the profile parts are stored, the
 * credentials are saved under the "userid" and "password" keys that other screens read, and
 * MainActivity is started. The Apputils static fields are also set so that other screens can use
 * the credentials.
 */
package com.mobile.rechblast.mparecharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;

public class LoginActivity extends Activity
{
	String TAG = "LoginActivity";
	private EditText un;
	private CheckBox chkbxremember;
	private EditText pw;
	private Button ok;
	private TextView txtVersion;
	private TextView textforgotpass;
	protected Context contlog;
	private String registerUrl = "http://topup-portal.example/mobile-signup.aspx";
	private String forgotpasswordUrl = "http://topup-portal.example/mobile-forgot.aspx";
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		contlog = this;
		txtVersion=(TextView) findViewById(R.id.txtVersion);
		chkbxremember=(CheckBox) findViewById(R.id.chkbxremember);
		un=(EditText)findViewById(R.id.et_un);
		pw=(EditText)findViewById(R.id.et_pw);
		ok=(Button)findViewById(R.id.btn_login);

		Button btn_1 = (Button) findViewById(R.id.btn_1);
		Button btn_2 = (Button) findViewById(R.id.btn_2);

		PackageManager m = getPackageManager();
		String app_ver="";
		try {
			app_ver = m.getPackageInfo(getPackageName(), 0).versionName;
			txtVersion.setText("Version: "+app_ver);
		} catch (PackageManager.NameNotFoundException e1) {
			// The app's own package should always be found, so this checked exception is turned
			// into an error instead of being handled.
			throw new AssertionError();
		}

		// On API levels above 9 this sets a main-thread policy that permits every operation.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		String userName = sharedPrefs.getString("userid", "");
		String pin = sharedPrefs.getString("password", "");
		boolean rememberMe = sharedPrefs.getBoolean("rememberme", false);
		chkbxremember.setChecked(rememberMe);

		// When "remember me" is off the fields start empty, even though the saved values stay in
		// preferences.
		if(rememberMe==true)
		{
			un.setText(userName);
			pw.setText(pin);
		}
		else
		{
			un.setText("");
			pw.setText("");

		}
		btn_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent registerIntent = new Intent(LoginActivity.this, WebViewActivity.class);
				registerIntent.putExtra("url", registerUrl);
				startActivity(registerIntent);

			}
		});


		btn_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent registerIntent = new Intent(LoginActivity.this, WebViewActivity.class);
				registerIntent.putExtra("url", forgotpasswordUrl);
				startActivity(registerIntent);
			}
		});

		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String userName = un.getText().toString();
				// The password is trimmed but the user name is not, so a user name made only of
				// spaces passes the empty check.
				String pass = pw.getText().toString().trim();
				if (userName == null || userName.equals("")) {
					Toast.makeText(contlog, "Invalid Mobile Number", Toast.LENGTH_LONG).show();
				} else if (pass == null || pass.equals("")) {
					Toast.makeText(contlog, "Invalid Password.", Toast.LENGTH_LONG).show();
				} else {
					// The checkbox state is read at click time, so later toggling has no effect on
					// what gets saved.
					boolean isChecked = chkbxremember.isChecked();
					String mess = LoginActivity.this.getResources().getString(R.string.app_name);
					// The static credentials are set before the server answers, so they change
					// even if the login then fails.
					Apputils.RECHARGE_REQUEST_MOBILENO=userName;
					Apputils.RECHARGE_REQUEST_PIN=pass;


					new AsyncTask<Void, Void, Object>() {
					// the request runs off the UI thread; its answer, or its error, comes back to onPostExecute
					protected Object doInBackground(Void... none)
					{
			            try 	
			            {
				        	String reqURL = new String("http://topup-portal.example/mobile/Authenticaton.aspx?");
							String parameters = new String("UserName=<mobile_number>&android=1&Password=<message>");
            				parameters = parameters.replaceAll("<message>", URLEncoder.encode(pass));
            				parameters = parameters.replaceAll("<mobile_number>", URLEncoder.encode(userName));
            				Log.e(TAG+" login", ":" + reqURL); 
            				return CustomHttpClient.executeHttpGet(reqURL + parameters); 
			            } catch (Exception e) 
			            {
			            	// The exception is returned as the result so that onPostExecute, on
			            	// the UI thread, can report it.
			            	return e;
			            }
					}
					protected void onPostExecute(Object answer)
					{
			            try 	
			            {
			            	if (answer instanceof Exception) throw (Exception) answer;
            				String str = (String) answer;
            				// All whitespace is removed, including inside values, so
            				// "true,Retailer#12.50#Shop One" becomes
            				// "true,Retailer#12.50#ShopOne".
            				str = str.replaceAll("\\s+","");
            				Log.e(TAG + " Response :: ", str);
            				if(str!=null && !str.equals(""))
            				{
								// Any occurrence of "true" anywhere in the reply counts as a
								// successful login.
								if(str.indexOf("true")!=-1)
								{
	            					// After "true," is removed the rest must split on '#' into
	            					// exactly three parts (type, balance, name), e.g.
	            					// "Retailer#12.50#ShopOne"; any other count stores "Unknown",
	            					// "0.0" and "Unknown" instead.
	            					str=str.replace("true,","");
	            					String[] usearry = str.split("#");
	            					if(usearry.length==3)
	    							{
	    								String usertype=usearry[0].trim();
	    								String userbalance=usearry[1].trim();
	    								String usernm=usearry[2].trim();
	    								
	    								Log.e(TAG, "usertype--->" + usertype);
	    								Log.e(TAG, "userbalance--->" + userbalance);
	    								Log.e(TAG, "usernm--->" + usernm);
	    								
	    								SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
	    								SharedPreferences.Editor editor = sharedPrefs.edit();
	    								editor.putString("ut_type", usertype);
	    								editor.putString("ub_balance", userbalance);
	    								editor.putString("un_name", usernm);
	    								editor.commit();
	    							}else
	    							{
	    								String usertype="Unknown";
	    								String userbalance="0.0";
	    								String usernm="Unknown";
	    								
	    								SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
	    								SharedPreferences.Editor editor = sharedPrefs.edit();
	    								editor.putString("ut_type", usertype);
	    								editor.putString("ub_balance", userbalance);
	    								editor.putString("un_name", usernm);
	    								editor.commit();
	    							}
	            					Toast.makeText(getApplicationContext(), "Welcome To "+mess, 
		                        	 Toast.LENGTH_LONG).show();

	            					SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
									SharedPreferences.Editor editor = sharedPrefs.edit();
									// The credentials are saved on every successful login; the
									// remember flag only decides whether the fields are filled
									// next time.
									editor.putString("userid", userName);
									editor.putString("password", pass);
									editor.putBoolean("rememberme", isChecked);
									editor.commit();
									// finish only marks this activity to close, so the code after
									// it still runs and starts MainActivity.
									finish();
									Intent homeScreenIntent = new Intent(LoginActivity.this,MainActivity.class);
									startActivity(homeScreenIntent);

								} else {
									Toast.makeText(contlog, "Sorry!! Incorrect Mobile Number or Password.", Toast.LENGTH_LONG).show();
								}

	        				} else {
							Toast.makeText(contlog, "Sorry!! Incorrect Mobile Number or Password.", Toast.LENGTH_LONG).show();
							}
			            } catch (Exception e) 
			            {
			            	e.printStackTrace();
				            Log.i("LoginActivity", "Exception :: " + e.toString());
				            Toast.makeText(contlog, "" + e.toString(), Toast.LENGTH_LONG).show();
			            }
					}
		        	}.execute();
				}
			}
		});
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// These run on every resume, so the password stays masked and the user name field keeps an
		// InputFilterMinMaxLength built with bounds 0 and 10.
		pw.setTransformationMethod(PasswordTransformationMethod.getInstance());
    	un.setFilters(new InputFilter[]{ new InputFilterMinMaxLength(0, 10)});
	}
	@Override
	public void onBackPressed() 
	{
		// After closing this screen, the whole task is moved to the background instead of
		// returning to an earlier screen.
		finish();
    	moveTaskToBack(true);
	}
}
