/*
 * Fills one row view for each ModelClassRechargeReport in the list it is given, writing each of
 * the seventeen text fields into its own TextView. The request date comes as text wrapping a
 * millisecond count, and it is converted into a readable local date and time before display. Rows
 * are reused when the list offers a recycled view, but the view lookups are repeated on every
 * call.
 */
package com.mobile.rechblast.mparecharge;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class LazyAdapterRechargeReportGridView extends BaseAdapter  {

    private Activity activity;
    private LayoutInflater inflater=null;
    private List<ModelClassRechargeReport> items;

    /**
     * The list is kept by reference, so later changes to it show up only after the adapter is told
     * the data changed.
     */
    public LazyAdapterRechargeReportGridView(Activity a, LinkedList<ModelClassRechargeReport> d) {
        activity = a;
        items = d;
        inflater = (LayoutInflater)activity. getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return items.size();
    }
    @Override
    public Object getItem(int position) {
        return null;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // A recycled view is filled again as it is; a new one is inflated with no parent.
        if(convertView==null)
            vi = inflater.inflate(R.layout.activity_lazy_adapter_recharge_report, null);

        TextView txtServiceName=(TextView)vi.findViewById(R.id.txtServiceName);
        TextView txtMobileNo=(TextView)vi.findViewById(R.id.txtMobileNo);
        TextView txtOpeningBal=(TextView)vi.findViewById(R.id.txtOpeningBal);
        TextView txtAmount=(TextView)vi.findViewById(R.id.txtAmount);
        TextView txtClosingBal=(TextView)vi.findViewById(R.id.txtClosingBal);
        TextView txtCommission=(TextView)vi.findViewById(R.id.txtCommission);
        TextView txtSurcharge=(TextView)vi.findViewById(R.id.txtSurcharge);
        TextView txtPSurcharge=(TextView)vi.findViewById(R.id.txtPSurcharge);
        TextView txtIncentive=(TextView)vi.findViewById(R.id.txtIncentive);
        TextView txtRechargeType=(TextView)vi.findViewById(R.id.txtRechargeType);
        TextView txtRequestDate=(TextView)vi.findViewById(R.id.txtRequestDate);
        TextView txtId=(TextView)vi.findViewById(R.id.txtId);
        TextView txtTransactionId=(TextView)vi.findViewById(R.id.txtTransactionId);
        TextView txtClientTxid=(TextView)vi.findViewById(R.id.txtClientTxid);
        TextView txtSource=(TextView)vi.findViewById(R.id.txtSource);
        TextView txtCircle=(TextView)vi.findViewById(R.id.txtCircle);
        TextView txtStatus=(TextView)vi.findViewById(R.id.txtStatus);

        ModelClassRechargeReport vmpMessage = items.get(position);
        // Strip the text wrapped around the millisecond timestamp, and any zone offset after it, before parsing it
        String str = vmpMessage.getRequestDate();
        // For "/Date(1500000000000+0530)/", substring(6, indexOf(')')) gives "1500000000000+0530",
        // and splitting on + or - keeps "1500000000000". The digits must start at index 6 and a
        // ')' must follow, or substring or parseLong throws.
        String datetime = str.substring(6, str.indexOf(')')).split("[+-]")[0];
        long timestampString = Long.parseLong(datetime);
        // The time is formatted in the device's default time zone, so any zone offset in the
        // source string is ignored.
        String finaldt= new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(timestampString));

        // Adding "" turns every value into text, so a null field shows as the word "null" rather
        // than throwing.
        txtServiceName.setText(""+vmpMessage.getServiceName());
        txtMobileNo.setText(""+vmpMessage.getMobileNo());
        txtOpeningBal.setText(""+vmpMessage.getOpeningBal());
        txtAmount.setText(""+vmpMessage.getAmount());
        txtClosingBal.setText(""+vmpMessage.getClosingBal());
        txtCommission.setText(""+vmpMessage.getCommission());
        txtSurcharge.setText(""+vmpMessage.getSurcharge());
        txtPSurcharge.setText(""+vmpMessage.getPSurcharge());
        txtIncentive.setText(""+vmpMessage.getIncentive());
        txtRechargeType.setText(""+vmpMessage.getRechargeType());
        txtRequestDate.setText(""+finaldt);
        txtId.setText(""+vmpMessage.getId());
        txtTransactionId.setText(""+vmpMessage.getTransactionId());
        txtClientTxid.setText(""+vmpMessage.getClientTxid());
        txtSource.setText(""+vmpMessage.getSource());
        txtCircle.setText(""+vmpMessage.getCircle());
        txtStatus.setText(""+vmpMessage.getStatus());

        return vi;
    }
}
