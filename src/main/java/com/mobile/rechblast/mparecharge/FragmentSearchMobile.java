/*
 * Lets the user look up recharge records for one 10-digit mobile number and lists them on screen.
 * A valid search builds a GET query from the credentials saved at login plus the number. A
 * background thread waits about 300 ms and sends the query, then posts the raw reply to a Handler
 * on the UI thread. There the reply's Recharge elements are parsed into ModelSearchMobile objects
 * in searchmobileArrayList, and the inner TansAdapter shows each one as a block of text.
 * onCreateView must run first, because it sets the context and list view that the later steps use.
 */
package com.mobile.rechblast.mparecharge;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup.LayoutParams;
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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class FragmentSearchMobile extends SherlockFragment{
	String TAG="FragmentSearchMobile";
	private Context contfrgcrdr;
	private View rootView;
	private ListView ListViewcrdr;
	private TextView txtlinedr,edtmobile;
	private TextView textnews;
	private Button btn_search;
	private ArrayAdapter<String> adapter2;
	List<ModelSearchMobile> searchmobileArrayList;
	ModelSearchMobile modelSearchMobile;
	String rechargeID,company,amount,status,number,mo_number,rechargeDate,paymentDate,user,type;
	Message reply;
	String answer,fnlurl;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_searchmobile, container, false);
		// This context is used for preferences, the progress dialog, toasts and the adapter's
		// inflater.
		contfrgcrdr=container.getContext();
		Apputils.pagepos=30;
		searchmobileArrayList=new ArrayList<ModelSearchMobile>();
		ListViewcrdr=(ListView)rootView.findViewById(R.id.ListViewCrDr);
		textnews=(TextView) rootView.findViewById(R.id.textnews);
		
		SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(contfrgcrdr);
		// These copy the login credentials saved in default preferences into static fields, and
		// methodLastlist reads them back to build the query; if nothing is saved both are empty
		// strings.
		Apputils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString("userid", "");
		Apputils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString("password", "");
		
		// Scrolling news ticker
		textnews.setVisibility(View.VISIBLE);
		// A marquee only scrolls while its view is selected, so without this the ticker text would
		// stay still.
		textnews.setSelected(true);
		textnews.setSingleLine(true);
		textnews.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A repeat limit of -1 makes the marquee loop forever.
		textnews.setMarqueeRepeatLimit(-1);
		textnews.setHorizontallyScrolling(true);
		textnews.setFocusableInTouchMode(true); 

		// The news text is stored as HTML, so Html.fromHtml renders its markup; a missing key
		// gives an empty ticker.
		String news=sharedPrefsdd.getString("newsmsg", "");
		textnews.setText(Html.fromHtml(news)); 
		
		edtmobile=(TextView) rootView.findViewById(R.id.tredtmobile);

		btn_search=(Button) rootView.findViewById(R.id.trbtnproceed);
		btn_search.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// Only the trimmed length is checked, not the characters: "9876543210" passes, but
				// "98765 4321" also passes and "987654321" is rejected.
				number=edtmobile.getText().toString().trim();
				if (number.length() != 10) { 
					edtmobile.setError("Invalid Mobile No.");
				} else {
					// The number field already holds the input when the request is built, so
					// clearing the box straight afterwards does not change what is sent.
					methodLastlist();
					edtmobile.setText("");
				}
			}
		});
		return rootView;
	}
	
	
	private void methodLastlist()
	{
		answer="";
		String comm=Apputils.RECHARGE_REQUEST_PIN;
		String URL=new String("http://topup-portal.example/mobile/MobNoReport.aspx?");
		// The placeholders are replaced one by one; with user U, password P and number 9876543210
		// the result is "UserName=U&Password=P&Number=9876543210". The password and number are
		// URL-encoded, but the user name is inserted as it is.
		String parameter = new String("UserName=<mobile_number>&Password=<message>&Number=<num>");
		parameter = parameter.replaceAll("<message>", URLEncoder.encode(comm));
		parameter = parameter.replaceAll("<mobile_number>",Apputils.RECHARGE_REQUEST_MOBILENO);
		parameter = parameter.replaceAll("<num>",URLEncoder.encode(number));
		fnlurl=URL+parameter;
		// Only the base address is logged, not the query with its parameters.
		Log.e(TAG, "Search History url " + URL);
		// This catch sees only errors raised while the request is being started; network failures
		// come back later through the handler.
		try {
			doRequest(fnlurl, 1);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(contfrgcrdr,"Error in sending request.",Toast.LENGTH_LONG).show();
		}
	}	
	
	
	private void getInfoDialog22(String text1)
	{
		final Dialog dialog2 = new Dialog(contfrgcrdr);
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		TextView customtitle=(TextView) dialog2.findViewById(R.id.textViewtitle1);
		customtitle.setText("Info");
		TextView textmsg=(TextView)dialog2.findViewById(R.id.textViewmsg1);
		textmsg.setText(text1);
		textmsg.setMovementMethod(new ScrollingMovementMethod());

		dialog2.setCancelable(false);
		Button buttonOK=(Button)dialog2.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view) {
				dialog2.dismiss();
			}
		});
		Button buttonCancel=(Button)dialog2.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view) {
				dialog2.dismiss();
			}
		});
		dialog2.show();
	}
	
	private void doRequest(final String fnlurl,final int type)throws Exception
	{
		// The dialog is shown on the UI thread here, and the handler dismisses it on every path.
		final ProgressDialog progressDialog = ProgressDialog.show(contfrgcrdr,"Sending Request!!!", "Please Wait...");
		new Thread()
		{
			public void run()
			{
				// Three sleeps of 100 ms delay the request by about 300 ms; an interrupt ends the
				// wait early and the request still goes out.
				int waited =0;
				while(waited < 300)
				{
					try
					{
						sleep(100);
						waited +=100;
					}
					catch(InterruptedException e)
					{
						e.printStackTrace();
						break;
					}
				}
				reply=Message.obtain();
				reply.what=2;
				// This local variable hides the answer field, so the reply travels only inside the
				// message bundle.
				String answer=null;
				try
				{
					answer=CustomHttpClient.executeHttpGet(fnlurl);
				}
				catch(Exception e)
				{
					// On failure the exception rides in obj and the bundle text stays null.
					reply.obj=e;
				}
				Bundle b=new Bundle();
				b.putString("text", answer);
				reply.setData(b);
				responseHandler.sendMessage(reply);
			}

			// The Handler is created while the thread object is being constructed, which happens
			// on the calling UI thread, so handleMessage runs on that thread and may touch views.
			private Handler responseHandler = new Handler()
			{
				@Override
				public void handleMessage(Message reply)
				{
					super.handleMessage(reply);
					switch(reply.what)
					{
					case 2:
						// This prints the URL only up to and including the '?', so the credentials
						// are left out.
						System.out.println(fnlurl.substring(0, fnlurl.indexOf('?') + 1));
						try
						{
							// Rethrowing the carried exception sends network failures to the same
							// catch below, which shows them as a toast.
							if(reply.obj!=null) throw (Exception) reply.obj;
							String res=reply.getData().getString("text");
							System.out.println(res);
							Log.e(TAG, "REsponse :" + res);
							// A null or empty reply counts as a failed connection rather than as
							// zero records.
							if (res != null && !res.equals("")) {
								progressDialog.dismiss();
								updateUI(res);
							} else {
								progressDialog.dismiss();
								Toast.makeText(getActivity(),"Error to connect server..",Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							progressDialog.dismiss();
							Toast.makeText(getActivity(),""+e.toString(),Toast.LENGTH_SHORT).show();
						}
						break;
					}
				}
			};
		}.start();
	}


	private void updateUI(String strResponse)
	{
		// The list is cleared before parsing, so records from an earlier search never mix with new
		// ones.
		searchmobileArrayList.clear();
		try {

			DocumentBuilderFactory dcf = DocumentBuilderFactory.newInstance();
			DocumentBuilder dc = dcf.newDocumentBuilder();
			// The reply is turned into bytes with the platform default charset before the XML
			// parser reads it.
			InputSource is = new InputSource(new ByteArrayInputStream(strResponse.getBytes()));
			Document dcc = dc.parse(is);

			// normalize joins adjacent text nodes, so each getTextContent below returns one
			// unbroken value.
			dcc.getDocumentElement().normalize();

			NodeList ndlst = dcc.getElementsByTagName("Recharge");
			// If there are no Recharge elements the list stays empty and an empty list is shown,
			// with no toast.
			if(ndlst.getLength() > 0) {

				for (int i = 0; i < ndlst.getLength(); i++)
				{

					Node nd = ndlst.item(i);

					if (nd.getNodeType() == Node.ELEMENT_NODE)
					{

						Element el = (Element) nd;


						// Each Recharge element must contain all six child tags; a missing one
						// makes item(0) null, and the exception skips the rest, leaving earlier
						// records in the list and showing "No record(s) found".
						rechargeID = el.getElementsByTagName("RechargeId").item(0).getTextContent().trim();

						company = el.getElementsByTagName("Company").item(0).getTextContent().trim();

						amount = el.getElementsByTagName("Amount").item(0).getTextContent().trim();

						rechargeDate = el.getElementsByTagName("RechargeDate").item(0).getTextContent().trim();

						status = el.getElementsByTagName("Status").item(0).getTextContent().trim();

						// This overwrites the number field, which held the searched number, with
						// each record's own value.
						number = el.getElementsByTagName("Number").item(0).getTextContent().trim();

						modelSearchMobile = new ModelSearchMobile();

						// The serial number counts from one by node position, so the third
						// Recharge element is shown as "( 3 )".
						modelSearchMobile.setSrNo(i + 1);
						modelSearchMobile.setRechargeId(rechargeID);
						modelSearchMobile.setCompany(company);
						modelSearchMobile.setAmount(amount);
						modelSearchMobile.setRecharge_Date(rechargeDate);
						modelSearchMobile.setStatus(status);
						modelSearchMobile.setNumber(number);

						searchmobileArrayList.add(modelSearchMobile);
					}
				}
			}

		}catch (Exception exception) {
			Toast.makeText(getActivity(),"No record(s) found",Toast.LENGTH_SHORT).show();
			exception.printStackTrace();
		}

		// A new adapter is built over the same list after both success and failure, so the view
		// always matches what was parsed.
		TansAdapter tansAdapter = new TansAdapter(getActivity(),searchmobileArrayList);
		ListViewcrdr.setAdapter(tansAdapter);

	}




	/**
	 * Turns each ModelSearchMobile into one row whose single TextView holds all of that record's
	 * fields on separate lines.
	 */
	public class TansAdapter extends BaseAdapter
	{

		private LayoutInflater inflater;
		private ViewHolder holder;
		private Context context;
		private List<ModelSearchMobile> detaillist2=null;


		public TansAdapter(Context homeScreenActivity,List<ModelSearchMobile> detaillist1)
		{
			this.context = homeScreenActivity;
			this.detaillist2=detaillist1;
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return detaillist2.size();
		}

		@Override
		public Object getItem(int position) {
			return detaillist2.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the index of the first list element equal to this item, which matches the
			// position when no two items are equal.
			return detaillist2.indexOf(getItem(position));
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A recycled row already carries its ViewHolder in its tag, so the lookup by id
			// happens only when a row is first inflated.
			if ( convertView == null) {

				convertView = inflater.inflate(R.layout.crdrrow, parent, false);
				holder = new ViewHolder();
				holder.row00 = (TextView) convertView.findViewById(R.id.spinnerTarget56);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ModelSearchMobile model = detaillist2.get(position);

			int srNO=model.getSrNo();
			String srNo=String.valueOf(srNO);

			String rid = model.getRechargeId().toString();

			String company = model.getCompany().toString();

			String amount = model.getAmount().toString();

			String recharge_Date = model.getRecharge_Date().toString();

			String status = model.getStatus().toString();

			String number = model.getNumber().toString();


			// Record 1 becomes "( 1 )" followed by one "Label : value" line for each field; a null
			// field in the model would throw at the toString calls above.
			holder.row00.setText("( "+srNo+" )" +"\nRecharge Id : "+rid+"\nCompany : "+company+"\nAmount : "+amount+"\nRecharge Date : "+recharge_Date+"\nStatus : "+status+"\nNumber : "+number+"\n");

			return convertView;
		}

		/**
		 * Holds the row's TextView so recycled rows skip findViewById.
		 */
		public class ViewHolder
		{
			public TextView row00;
		}
	}
}
