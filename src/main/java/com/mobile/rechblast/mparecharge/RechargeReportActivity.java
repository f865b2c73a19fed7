/*
 * Lets the user pick a start and end date, then fetches a recharge statistics report with an HTTP
 * GET and shows the raw response text. Tapping either date field opens a date-picker dialog
 * through showDialog ids 1 and 2. The picker listeners write zero-padded yyyy/MM/dd text into the
 * field and keep the chosen parts in pYear..pDay1 so the dialog can be seeded from them. onCreate
 * loads the user id and password from default shared preferences into Apputils fields. The submit
 * handler substitutes those fields and both dates into a URL and runs JSONDailtStmtAsyncTask,
 * which passes its response back to the UI through the shared data field.
 */
package com.mobile.rechblast.mparecharge;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.TimeZone;

import org.json.JSONException;

public class RechargeReportActivity extends Activity {

    private EditText edtStartDT, edtEndDT;
    private Button btnSubmit;
    public Dialog dialogRechargeReport;
    public Dialog dialogDailyStatement;
    public Dialog dialogStatementReport;
    private RelativeLayout relRechargeReport,relDailyStatement,relStatementReport;
    private TextView tv_dailyReport,textnews;
    /**
     * Cleared on the background thread before each request.
     */
    private LinkedList<ModelClassRechargeReport> recharge_report = new LinkedList<ModelClassRechargeReport>();
    String TAG = "RechargeReportActivity";
    LazyAdapterRechargeReportGridView adapterDailyStmt;
    /**
     * Written by doInBackground on the worker thread and read by onPostExecute on the UI thread;
     * it is reset to null at the start of every request.
     */
    String data;


    // Today's date, formatted
    Calendar c = Calendar.getInstance();
    SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
    String startDT = df.format(c.getTime());
    Calendar c01 = Calendar.getInstance();
    SimpleDateFormat df01 = new SimpleDateFormat("yyyy/MM/dd");
    String endDT = df01.format(c01.getTime());

    /**
     * Start-date parts as handed over by the picker; the month is zero-based, as in Calendar, so
     * it has 1 added only when formatted.
     */
    private int pYear;
    private int pMonth;
    private int pDay;
    /**
     * End-date parts, with the same zero-based month rule as the start-date fields.
     */
    private int pYear1;
    private int pMonth1;
    private int pDay1;

    //Date picker Dialog
    private DatePickerDialog.OnDateSetListener pDateSetListener = new DatePickerDialog.OnDateSetListener() {
        // Stores the picked parts, then builds the padded string and writes it to edtStartDT;
        // updateDisplay has already written the same text, so the field ends up with one identical
        // value.
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            pYear = year;
            pMonth = monthOfYear;
            pDay = dayOfMonth;

            System.out.println("--------datepicker call--------");
            updateDisplay();
            String mth="", dth="";

            // Only a single "0" is prefixed, which is enough because the month after +1 is 1..12
            // and the day is 1..31; for example monthOfYear 2 and day 7 give "03" and "07".
            if ((pMonth + 1) < 10) {
                mth = "0";
            }

            if(pDay  < 10)
            {
                dth = "0";
            }
            StringBuilder strDate = new StringBuilder().append(pYear).append("/").append((mth) + (pMonth + 1)).append("/").append(dth+(pDay));
            edtStartDT.setText(strDate.toString());

            System.out.println("Start Date Picker==" + strDate.toString());

        }
        // Builds the same padded yyyy/MM/dd string as onDateSet from the pYear, pMonth and pDay
        // fields, so it must run after those fields are set.
        private void updateDisplay() {
            String mth="", dth="";

            if ((pMonth + 1) < 10) {
                mth = "0";
            }

            if(pDay  < 10)
            {
                dth = "0";
            }
            StringBuilder strDate = new StringBuilder().append(pYear).append("/").append((mth) + (pMonth + 1)).append("/").append(dth+(pDay));
            edtStartDT.setText(strDate.toString());

            System.out.println("Start Date Picker==Update===" + strDate.toString());

        }
    };

    /**
     * End-date counterpart of pDateSetListener: it fills pYear1, pMonth1 and pDay1 and writes the
     * padded date into edtEndDT.
     */
    private DatePickerDialog.OnDateSetListener pDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
        private DatePickerDialog.OnDateSetListener pDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                pYear1 = year;
                pMonth1 = monthOfYear;
                pDay1 = dayOfMonth;
                System.out.println("--------datepicker call--------");
                updateDisplay1();
                String mth1="", dth1="";

                if ((pMonth1 + 1) < 10) {
                    mth1= "0";
                }

                if(pDay1  < 10)
                {
                    dth1= "0";
                }
                StringBuilder strDate1= new StringBuilder().append(pYear1).append("/").append((mth1) + (pMonth1 + 1)).append("/").append(dth1+(pDay1));
                edtEndDT.setText(strDate1.toString());

                System.out.println("End Date Picker==" + strDate1.toString());
            }

            private void updateDisplay1() {
                String mth1="", dth1="";

                if ((pMonth1 + 1) < 10) {
                    mth1= "0";
                }

                if(pDay1  < 10)
                {
                    dth1= "0";
                }
                StringBuilder strDate1= new StringBuilder().append(pYear1).append("/").append((mth1) + (pMonth1 + 1)).append("/").append(dth1+(pDay1));
                edtEndDT.setText(strDate1.toString());

                System.out.println("End Date Picker==Update===" + strDate1.toString());
            }
        };


        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            pYear1 = year;
            pMonth1 = monthOfYear;
            pDay1 = dayOfMonth;
            System.out.println("--------datepicker call--------");

            // updateDisplay1 below writes a "-" before the day, but the lines that follow
            // overwrite edtEndDT with the "/" form, so the field always ends in yyyy/MM/dd.
            updateDisplay1();
            String mth1="", dth1="";

            if ((pMonth1 + 1) < 10) {
                mth1= "0";
            }

            if(pDay1  < 10)
            {
                dth1= "0";
            }
            StringBuilder strDate1= new StringBuilder().append(pYear1).append("/").append((mth1) + (pMonth1 + 1)).append("/").append(dth1+(pDay1));
            edtEndDT.setText(strDate1.toString());

            System.out.println("End Date Picker==" + strDate1.toString());

        }

        private void updateDisplay1() {
            String mth1="", dth1="";

            if ((pMonth1 + 1) < 10) {
                mth1= "0";
            }

            if(pDay1  < 10)
            {
                dth1= "0";
            }
            StringBuilder strDate1= new StringBuilder().append(pYear1).append("/").append((mth1) + (pMonth1 + 1)).append("-").append(dth1+(pDay1));
            edtEndDT.setText(strDate1.toString());

            System.out.println("End Date Picker==Update===" + strDate1.toString());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_recharge_report);

        edtStartDT = (EditText) findViewById(R.id.edtStartDT);
        edtEndDT = (EditText) findViewById(R.id.edtEndDT);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        textnews = (TextView)findViewById(R.id.textnews);
        tv_dailyReport = (TextView) findViewById(R.id.tvDetails);

        // Current date (IST) as the initial value of both date pickers
        final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+5:30"));
        pYear = cal.get(Calendar.YEAR);
        pMonth = cal.get(Calendar.MONTH);
        pDay = cal.get(Calendar.DAY_OF_MONTH);



        pYear1 = cal.get(Calendar.YEAR);
        pMonth1 = cal.get(Calendar.MONTH);
        pDay1 = cal.get(Calendar.DAY_OF_MONTH);


        DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        String date = df.format(Calendar.getInstance().getTime());
        System.out.println("start DTTTTT" + date);
        edtStartDT.setText("" + date);
        edtEndDT.setText("" + date);


        //============ For Newsmsg =================================
        SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(RechargeReportActivity.this);
        // Credentials are copied into static Apputils fields that the submit handler reads later;
        // a missing key yields an empty string, which is still sent.
        Apputils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString("userid", "");
        Apputils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString("password", "");

        textnews.setVisibility(View.VISIBLE);
        // A TextView marquee only scrolls while the view is selected, and a repeat limit of -1
        // makes it repeat indefinitely.
        textnews.setSelected(true);
        textnews.setSingleLine(true);
        textnews.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textnews.setMarqueeRepeatLimit(-1);
        textnews.setHorizontallyScrolling(true);
        textnews.setFocusableInTouchMode(true);

        String news = sharedPrefsdd.getString("newsmsg", "");
        // The stored news text is rendered as HTML; an empty preference produces an empty line.
        textnews.setText(Html.fromHtml(news));


        edtStartDT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Activity's managed-dialog mechanism keeps the dialog built for an id and reuses
                // it on later calls, so the picker is seeded only from the values present on first
                // creation.
                showDialog(1);
            }
        });

        edtEndDT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(2);
            }
        });


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any previous report is cleared and hidden before the new request, so a failed
                // request does not leave stale text on screen.
                tv_dailyReport.setText("");
                tv_dailyReport.setVisibility(View.GONE);

                String startdt = edtStartDT.getText().toString().trim();
                String enddt = edtEndDT.getText().toString().trim();


                String recharge_report = "http://recharge-portal.example/mobile/Statistics.aspx?UserName=<mobileno>&Password=<pinnumber>&from=<startdt>&to=<enddt>";

                // Each value is URL-encoded before substitution; for example, every "/" in the
                // dates becomes "%2F", and characters such as "&" in the password cannot split the
                // query.
                recharge_report = recharge_report.replace("<mobileno>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_MOBILENO));
                recharge_report = recharge_report.replace("<pinnumber>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));
                recharge_report = recharge_report.replace("<startdt>", URLEncoder.encode(startdt));
                recharge_report = recharge_report.replace("<enddt>",   URLEncoder.encode(enddt));

                // Password is masked in logged output
                String loggedUrl = recharge_report.replaceAll("Password=[^&]*", "Password=****");
                System.out.println("Recharge Statement URL-->" + loggedUrl);

                Log.e(TAG, "Daily report url: " + loggedUrl);
                new JSONDailtStmtAsyncTask().execute(recharge_report);
            }
        });
    }


    //Date picker DialogS===================================================
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {
        // Ids other than 1 and 2 fall through and return null.
        DatePickerDialog dialog = null;
        switch (id) {

            case 1:

                System.out.println("=========case dialog start date-------");
                dialog = new DatePickerDialog(this, pDateSetListener, pYear, pMonth, pDay);

                break;

            case 2:

                System.out.println("=========case dialog end date-------");
                dialog = new DatePickerDialog(this, pDateSetListener1, pYear1, pMonth1, pDay1);
                break;

        }
        return dialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;

        // Back finishes this screen and starts MainActivity; returning true consumes the key so
        // the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finish();
            Intent inte = new Intent(RechargeReportActivity.this, MainActivity.class);
            startActivity(inte);
            finish();

        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            moveTaskToBack(true);

        } else {
            // Every other key uses the platform's default handling and its result.
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    class JSONDailtStmtAsyncTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Created when the task object is constructed, which happens on the UI thread in the
         * submit handler.
         */
        private ProgressDialog progressDialog = new ProgressDialog(RechargeReportActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Please Wait");
            progressDialog.show();

        }


        @Override
        protected Boolean doInBackground(String... params) {
            // Resetting data first means that any exception below leaves it null, which
            // onPostExecute reports as a send error.
            data = null;
            try {
                // Only the part before "?" is printed, keeping the credentials in the query out of
                // this output.
                System.out.println("url===" + params[0].split("\\?")[0]);
                recharge_report.clear();

                data = CustomHttpClient.executeHttpGet(params[0]);
                Log.e(TAG, "Response : " + data);


            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // true means a response body arrived, even an empty one; false means the request threw
            // before returning.
            return data != null;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // A null body gives "Error in sending request." because result is then false; an empty
            // body gives "No Record Found". Any other body is shown verbatim. The progress dialog
            // is dismissed on both paths.
            if (data == null || data.isEmpty()) {
                progressDialog.dismiss();
                Toast.makeText(RechargeReportActivity.this,result ? "No Record Found" : "Error in sending request.",Toast.LENGTH_SHORT).show();
            } else {
                    progressDialog.dismiss();
                    tv_dailyReport.setVisibility(View.VISIBLE);
                    tv_dailyReport.setText(data);
            }
        }
    }
}
