/*
 * Shows the signed-in user's recharge history. On view creation it reads the stored user id and
 * password, builds a MobReport query and fetches it on a background thread after a short pause.
 * The answer returns through a Handler bound to the UI thread, which hides the progress dialog and
 * passes non-empty text to updateUI. updateUI parses the XML, turns each Recharge element into a
 * ModelRechargeHistory in rechargeHistoryArrayList, and binds that list to the ListView through
 * TansAdapter, which draws each record as one multi-line text row. It also holds a helper that
 * shows a message in a custom title-less dialog.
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
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class FragmentRechargeHistory extends SherlockFragment {

	private View rootView;

	private List<String> detaillist = new ArrayList<String>();
	private List<String> detaillist2 = new ArrayList<String>();

	private TextView txtlinedr;
	private TextView txtlinecr;
	private TextView txtlinelast;
	private Context contfrgcrdr;
	private TextView textnews;

	private ListView ListViewcrdr;

	private TansAdapter adapter;
	private ArrayAdapter<String> adapter2;
	Message reply;
	String answer;
	String fnlurl;

	String TAG = "FragmentRechargeHistory";

	String rechargeID, company, amount, rechargeDate, status, number;

	ModelRechargeHistory modelRechargeHistory;
	List<ModelRechargeHistory> rechargeHistoryArrayList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)

	{
		// Inflates without attaching, since onCreateView must return the view for the fragment
		// manager to add; the container's context is kept for dialogs and the request error toast.
		rootView = inflater.inflate(R.layout.fragment_crdr_list, container,
				false);
		contfrgcrdr = container.getContext();
		Apputils.pagepos = 30;

		// A new list on each view creation, so records from an earlier view are not shown twice
		// when updateUI appends to it.
		rechargeHistoryArrayList = new ArrayList<ModelRechargeHistory>();

		ListViewcrdr = (ListView) rootView.findViewById(R.id.ListViewCrDr);

		textnews = (TextView) rootView.findViewById(R.id.textnews);

		SharedPreferences sharedPrefsdd = PreferenceManager
				.getDefaultSharedPreferences(contfrgcrdr);

		// to initialise global data from preference
		Apputils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString("userid",
				"");

		// Missing keys give empty strings, so the request is still sent, with empty credentials.
		Apputils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString("password", "");

		textnews.setVisibility(View.VISIBLE);

		// The marquee only scrolls while the view is selected and single-line; a repeat limit of
		// -1 keeps it scrolling without end.
		textnews.setSelected(true);
		textnews.setSingleLine(true);
		textnews.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		textnews.setMarqueeRepeatLimit(-1);
		textnews.setHorizontallyScrolling(true);
		textnews.setFocusableInTouchMode(true);
		String news = sharedPrefsdd.getString("newsmsg", "");

		// With no stored message the banner shows empty text.
		textnews.setText(Html.fromHtml(news));

		// Starts the fetch as soon as the view exists; the list stays empty until the response is
		// parsed.
		methodLastlist();

		return rootView;
	}

	/**
	 * Builds the report URL and starts the request. Only the password is URL-encoded; the user id
	 * is inserted as stored, so user id 9876 and password "a b" give UserName=9876&Password=a+b.
	 * replaceAll treats $ and \ in its replacement text specially; the encoded password carries
	 * neither, because URLEncoder turns them into %24 and %5C.
	 */
	private void methodLastlist() {
		answer = "";

		String comm = Apputils.RECHARGE_REQUEST_PIN;
		String URL = new String(
				"http://topup-service.example/mobile/MobReport.aspx?");
		String parameter = new String("UserName=<mobile_number>&Password=<message>");

		parameter = parameter.replaceAll("<message>", URLEncoder.encode(comm));
		parameter = parameter.replaceAll("<mobile_number>",
				Apputils.RECHARGE_REQUEST_MOBILENO);

		fnlurl = URL + parameter;
		// the query carries the password, so only the base url is logged
		Log.e(TAG, "Rrcharge History url "+URL);

		try {
			doRequest(fnlurl, 1);
		} catch (Exception e1) {
			e1.printStackTrace();
			Toast.makeText(contfrgcrdr, "Error in sending request.",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shows the given text in the customdialog layout with the title fixed to "Info", at full
	 * screen width and only as tall as its content. Long text scrolls inside the message view.
	 */
	private void getInfoDialog22(String Message) {

		final Dialog dialog2 = new Dialog(contfrgcrdr);
		// The no-title feature has to be requested before setContentView, or the window rejects
		// it.
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog2.setContentView(R.layout.customdialog);
		// Sizing is applied after the content is set, on the dialog's own window.
		dialog2.getWindow().setLayout(
				android.view.WindowManager.LayoutParams.MATCH_PARENT,
				android.view.WindowManager.LayoutParams.WRAP_CONTENT);

		TextView texttitle = (TextView) dialog2
				.findViewById(R.id.textViewtitle1);
		texttitle.setText("Info");
		TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);

		textmsg.setText(Message);
		textmsg.setMovementMethod(new ScrollingMovementMethod());
		// The back key cannot close it; only the two buttons can.
		dialog2.setCancelable(false);
		Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
		// OK and cancel do the same thing: both only dismiss the dialog.
		View.OnClickListener buttonOKClicked = new View.OnClickListener() {
			public void onClick(View v) {
				dialog2.dismiss();
			}
		};
		buttonOK.setOnClickListener(buttonOKClicked);

		Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
		View.OnClickListener buttonCancelClicked = new View.OnClickListener() {
			public void onClick(View v) {
				dialog2.dismiss();
			}
		};
		buttonCancel.setOnClickListener(buttonCancelClicked);

		dialog2.show();

	}

	private void doRequest(final String fnlurl, final int menuid)
			throws Exception {
		{
			// Shown on the UI thread before the worker starts; the handler dismisses it whether
			// the answer is text, empty or an error.
			final ProgressDialog progressDialog = ProgressDialog.show(
					contfrgcrdr, "Sending Request!!!", "Please Wait...");
			Thread checkUpdate = new Thread() {
				public void run() {
					// short delay, then the request; its answer, or its error, is handed to the handler
					int waittime = 0;
					// Three sleeps of 100 ms make a 300 ms pause; an interrupt ends the pause
					// early and the request is still sent.
					while (waittime < 300) {
						try {
							sleep(100);
							waittime += 100;
						} catch (InterruptedException e) {
							e.printStackTrace();
							break;
						}
					}
					// what = 2 is the only case the handler acts on. On failure answer stays null
					// and the exception travels in obj, so the handler can tell an error from an
					// empty reply.
					reply = Message.obtain();
					reply.what = 2;
					String answer = null;
					try {
						answer = CustomHttpClient.executeHttpGet(fnlurl);
					} catch (Exception e) {
						reply.obj = e;
					}
					Bundle b = new Bundle();
					b.putString("text", answer);
					reply.setData(b);
					responseHandler.sendMessage(reply);

				} // END RUN

				// Built as a field of the Thread subclass, so it is created while doRequest runs
				// on the UI thread and binds to that thread's Looper; handleMessage therefore runs
				// where dismissing the dialog and setting the ListView adapter are allowed.
				private Handler responseHandler = new Handler() {
					@Override
					public void handleMessage(Message reply) {
						super.handleMessage(reply);
						switch (reply.what) {

						case 2:

							// Prints the URL only up to and including '?', leaving out the
							// credentials.
							System.out.println(fnlurl.substring(0, fnlurl.indexOf('?') + 1));
							try {
								String res = null;
								// Rethrowing the stored exception sends network errors to the
								// catch below, which shows the exception text in a toast.
								if (reply.obj != null) throw (Exception) reply.obj;
								res = reply.getData().getString("text");
								System.out.println(res);
								Log.e(TAG, "REsponse :"+ res);
								// Null or empty text gets a connection error toast and is not
								// parsed.
								if (res != null && !res.equals("")) {
									progressDialog.dismiss();
									
									updateUI(res);
								} else {
									progressDialog.dismiss();
									Toast.makeText(getActivity(),
											"Error to connect server..",
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
								progressDialog.dismiss();
								Toast.makeText(getActivity(),
										"" + e.toString(),
										Toast.LENGTH_SHORT).show();

							}
							break;

						}// END SWITCH
					} // END HANDLE MESSAGE
				}; // END HANDLER
			};

			checkUpdate.start(); // START THREAD

		}

	}
	/**
	 * Each Recharge element anywhere in the document becomes one record numbered by its position,
	 * so the second Recharge gets SrNo 2. A response with no Recharge elements leaves the list
	 * empty with no toast. If a Recharge lacks one of the six child tags, item(0) is null, the
	 * exception ends the loop, records read before it remain and "No record(s) found" is shown.
	 */
	private void updateUI(String strResponse) {
        
        try {
        	DocumentBuilderFactory db = DocumentBuilderFactory.newInstance();
			// external entities in the server response must not be resolved
			try {
				db.setFeature("http://xml.org/sax/features/external-general-entities", false);
				db.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException pce) {
				// parser does not support these features
			}
			DocumentBuilder dc = db.newDocumentBuilder();
			Document doc = dc.parse(new InputSource(
					new ByteArrayInputStream(strResponse.getBytes())));
			doc.getDocumentElement().normalize();
			NodeList ndlst = doc.getElementsByTagName("Recharge");
			if (ndlst.getLength() > 0) {
				Node nd;
				Element el;
				for (int i = 0; i < ndlst.getLength(); i++) {
					nd = ndlst.item(i);
					if (nd.getNodeType() == Node.ELEMENT_NODE) {
						el = (Element) nd;
						
						// Takes the first matching descendant of each name, trimmed; the values
						// pass through fragment fields before being copied into the model.
						rechargeID = el
								.getElementsByTagName("RechargeId")
								.item(0)
								.getTextContent().trim();
						company = el
								.getElementsByTagName("Company")
								.item(0)
								.getTextContent().trim();
						amount = el
								.getElementsByTagName("Amount")
								.item(0)
								.getTextContent().trim();
						rechargeDate = el
								.getElementsByTagName("RechargeDate")
								.item(0)
								.getTextContent().trim();
						status = el
								.getElementsByTagName("Status")
								.item(0)
								.getTextContent().trim();
						number = el
								.getElementsByTagName("Number")
								.item(0)
								.getTextContent().trim();
						
						modelRechargeHistory = new ModelRechargeHistory();
						modelRechargeHistory.setSrNo(i+1);
						modelRechargeHistory.setRechargeID(rechargeID);
						modelRechargeHistory.setCompany(company);
						modelRechargeHistory.setAmount(amount);
						
						modelRechargeHistory.setRechargeDate(rechargeDate);
						modelRechargeHistory.setStatus(status);
						modelRechargeHistory.setNumber(number);
						rechargeHistoryArrayList.add(modelRechargeHistory);
						
					}
				}
			}
			
		} catch (Exception ae) {
			Toast.makeText(getActivity(), "No record(s) found", Toast.LENGTH_SHORT).show();
			ae.printStackTrace();
		}
        
        // Set even after a parse error, so partial results still show; the adapter holds the list
        // itself, not a copy.
        TansAdapter tansAdapter = new TansAdapter(getActivity(), rechargeHistoryArrayList);
		ListViewcrdr.setAdapter(tansAdapter);
        

		
	}

	/**
	 * Adapts the recharge records to single TextView rows, reusing recycled views through a
	 * ViewHolder kept in the view's tag.
	 */
	public class TansAdapter extends BaseAdapter {

		private List<ModelRechargeHistory> detaillist2;
		private Context context;
		private LayoutInflater inflater;
		private ViewHolder holder;

		public class ViewHolder {
			public TextView row00;

		}

		public TansAdapter(Context homeScreenActivity, List<ModelRechargeHistory> detaillist1) {
			context = homeScreenActivity;
			detaillist2 = detaillist1;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return detaillist2.size();
		}

		public Object getItem(int position) {
			return detaillist2.get(position);
		}

		/**
		 * The id is the record's first index in the list, found by a linear search.
		 */
		public long getItemId(int position) {
			return detaillist2.indexOf(getItem(position));
		}

		/**
		 * Inflates crdrrow only when no recycled view is given; otherwise the holder in the tag
		 * spares another findViewById. The holder field is overwritten on each call, so it only
		 * refers to the row being bound.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {

				convertView = inflater.inflate(R.layout.crdrrow, parent, false);

				holder = new ViewHolder();
				holder.row00 = (TextView) convertView
						.findViewById(R.id.spinnerTarget56);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ModelRechargeHistory model = detaillist2.get(position);
			
				String srNO = String.valueOf(model.getSrNo());
				String rid = model.getRechargeID().toString();
				String company = model.getCompany().toString();
				String amount = model.getAmount().toString();
				String rechargeDate = model.getRechargeDate().toString();
				String status = model.getStatus().toString();
				String number = model.getNumber().toString();

				// Each record becomes a numbered block such as "( 1 )" followed by Recharge Id,
				// Company, Amount, Recharge Date, Status and Number lines, each ending in a
				// newline.
				holder.row00.setText( "( " +srNO+" )\n" +
						"Recharge Id : "+rid+"\n"+
						"Company : "+company+"\n"+
						"Amount : "+amount+"\n"+
						"Recharge Date : "+rechargeDate+"\n"+
						"Status : "+status+"\n"+
						"Number : "+number+"\n");
				
				
			

			return convertView;

		}
	}

}
