/*
 * Lets the user pick a start and end date, then fetches a statistics report for that range from
 * Statistics.aspx and shows the response text in tv_dailyReport. Both date fields open a
 * DatePickerDialog backed by the one shared myCalendar, and the chosen date is written into the
 * field as yyyy/MM/dd. Submit builds the URL from the static Apputils credentials and the two
 * field texts. JSONDailtStmtAsyncTask then performs the GET and either shows the text or shows a
 * toast.
 */
package com.mobile.rechblast.mparecharge;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONException;

public class FragmentDailyReport extends SherlockFragment {

	private View rootView;
	private Context contfrgpay;
	private TextView textnews, tv_dailyReport;
	private EditText edtStartDT, edtEndDT;
	private Button btnSubmit;
	private LinkedList<ModelClassRechargeReport> recharge_report = new LinkedList<ModelClassRechargeReport>();
	LazyAdapterRechargeReportGridView adapterDailyStmt;
	/**
	 * data carries the response from doInBackground to onPostExecute and is reset to null at the
	 * start of each run.
	 */
	String TAG = FragmentDailyReport.class.getSimpleName(), data;
	/**
	 * Both pickers share this calendar, so each dialog opens on the date last chosen in either
	 * field.
	 */
	Calendar myCalendar = Calendar.getInstance();


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.activity_dialog_recharge_report,
				container, false);
		contfrgpay = container.getContext();
		Apputils.pagepos = 10;

		edtStartDT = (EditText) rootView.findViewById(R.id.edtStartDT);
		edtEndDT = (EditText) rootView.findViewById(R.id.edtEndDT);
		btnSubmit = (Button) rootView.findViewById(R.id.btnSubmit);
		textnews = (TextView) rootView.findViewById(R.id.textnews);
		tv_dailyReport = (TextView) rootView.findViewById(R.id.tvDetails);
		SharedPreferences sharedPrefsdd = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		// The credentials are read into the shared static fields each time the view is created.
		Apputils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString("userid",
				"");
		Apputils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString("password", "");
		textnews.setVisibility(View.VISIBLE);
		textnews.setSelected(true);
		textnews.setSingleLine(true);
		textnews.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		textnews.setMarqueeRepeatLimit(-1);
		textnews.setHorizontallyScrolling(true);
		textnews.setFocusableInTouchMode(true);
		String news = sharedPrefsdd.getString("newsmsg", "");
		textnews.setText(Html.fromHtml(news));

		edtStartDT.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						// DatePicker months start at 0, as Calendar.MONTH does, so the values pass
						// straight through.
						myCalendar.set(Calendar.YEAR, year);
						myCalendar.set(Calendar.MONTH, monthOfYear);
						myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						updateLabelStart();
					}
				};
				new DatePickerDialog(getActivity(), date,
						myCalendar.get(Calendar.YEAR),
						myCalendar.get(Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		edtEndDT.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						myCalendar.set(Calendar.YEAR, year);
						myCalendar.set(Calendar.MONTH, monthOfYear);
						myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						updateLabelEnd();
					}
				};
				new DatePickerDialog(getActivity(), date,
						myCalendar.get(Calendar.YEAR),
						myCalendar.get(Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		// Dates are sent exactly as typed or picked; empty fields go out as empty from and to
		// values.
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The previous report stays hidden until a new non-empty response arrives.
				tv_dailyReport.setText("");
				tv_dailyReport.setVisibility(View.GONE);
				String startdt = edtStartDT.getText().toString().trim();
				String enddt = edtEndDT.getText().toString().trim();

				// Each placeholder is replaced with its URL-encoded value, so the slashes in a
				// picked date are sent as %2F.
				String recharge_report = "http://portal.example/mobile/Statistics.aspx?UserName=<mobileno>&Password=<pinnumber>&from=<startdt>&to=<enddt>"
						.replace("<mobileno>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_MOBILENO))
						.replace("<pinnumber>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
						.replace("<startdt>", URLEncoder.encode(startdt))
						.replace("<enddt>", URLEncoder.encode(enddt));

				// Only the part before the query is logged, the query holds the password
				System.out.println("Recharge Statement URL-->" + recharge_report.split("\\?")[0]);
				Log.e(TAG, "Daily report url: " + recharge_report.split("\\?")[0]);
				new JSONDailtStmtAsyncTask().execute(recharge_report);
			}
		});
		return rootView;
	}

	private void updateLabelStart() {
		// Gives a four-digit year and a two-digit month and day; Locale.US keeps the digits ASCII
		// whatever the device locale.
		String myFormat = "yyyy/MM/dd";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

		edtStartDT.setText(sdf.format(myCalendar.getTime()));
	}

	private void updateLabelEnd() {
		String myFormat = "yyyy/MM/dd";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

		edtEndDT.setText(sdf.format(myCalendar.getTime()));
	}

	class JSONDailtStmtAsyncTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * Created with the activity when the task object is built, and shown in onPreExecute
		 * before the request starts.
		 */
		private ProgressDialog progressDialog = new ProgressDialog(getActivity());

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("Please Wait");
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			data = null;
			try {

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
			// True only when the GET returned text; any exception leaves data null and the result
			// false.
			return data != null;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// Null data means the request failed and shows the error toast, while an empty but
			// successful response shows "No Record Found"; the progress dialog is closed in both
			// branches.
			if (data == null || data.isEmpty()) {
				progressDialog.dismiss();
				Toast.makeText(getActivity(), result ? "No Record Found" : "Error in sending request.",
						Toast.LENGTH_SHORT).show();
			} else {
				progressDialog.dismiss();
				tv_dailyReport.setVisibility(View.VISIBLE);
				tv_dailyReport.setText(data);
			}
		}
	}
}
