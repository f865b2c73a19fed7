/*
 * Shows a grid of nine operator tiles, each pairing an image with a name. Tapping a tile opens a
 * full-width dialog with that operator's code layout. onCreateView sets up the same HTML news
 * ticker as the about screen, records page 8 in pagepos, and gives the names and images to
 * MenuArrayAdapterSub. It then attaches a click listener whose switch maps grid position to a
 * dialog layout. The order of codeimage, codename and the switch cases must therefore stay the
 * same.
 */
package com.mobile.rechblast.mparecharge;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

public class FragmentBalancecode extends  SherlockFragment{
	private Context contfrgbalcd;
	private View rootView;
	private TextView textnews;
	
	/**
	 * The tile images are in grid order: entry i pairs with codename[i] and with case i of the
	 * click switch.
	 */
	private final Integer[] codeimage ={
			R.drawable.aircel_rgh,
			R.drawable.airtel_rgh,
			R.drawable.bsnl_rgh,
			R.drawable.idea_logo,
			R.drawable.reliancegsm_rgh,
			R.drawable.tatadocomo_rgh,
			R.drawable.vodafon_rgh,
			R.drawable.uninor,
			R.drawable.dth
	}; 

	/**
	 * Both arrays start empty and are replaced in onCreateView before the adapter is built.
	 */
	private Integer[] codefinal=new Integer[] {};
	private String[] codeItems=new String[] {};
	/**
	 * No name here is empty or contains a comma, so the join-and-split below keeps all nine in
	 * order.
	 */
	private final String[] codename ={
			"AIRCEL",
			"AIRTEL",
			"BSNL",
			"IDEA",
			"RELIANCE",
			"TATA DOCOMO",
			"VODAFONE",
			"UNINOR",
			"ALL DTH"
	}; 
	
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
  	    	
	 		rootView = inflater.inflate(R.layout.homegridsubmenu, container, false);
            
            // The context is kept in a field because the click listener needs it after this method
            // returns, to get the inflater and build dialogs.
            contfrgbalcd=container.getContext();
         	Apputils.pagepos=8;
         	
         	textnews=(TextView) rootView.findViewById(R.id.textnews);
      		
      		SharedPreferences sharedPrefsrr=PreferenceManager.getDefaultSharedPreferences(contfrgbalcd);
             
      	       
      	    // The ticker is set up as in FragmentAbout: selected, single-line, MARQUEE-ellipsized
      	    // and repeating without end. It shows the stored news HTML, or nothing when unset.
      	    textnews.setVisibility(View.VISIBLE);
      	    textnews.setSelected(true);
      	    textnews.setSingleLine(true);
      	    textnews.setEllipsize(TextUtils.TruncateAt.MARQUEE);
      	    textnews.setMarqueeRepeatLimit(-1);
      	    textnews.setHorizontallyScrolling(true);
      	    textnews.setFocusableInTouchMode(true);
      	    String news=sharedPrefsrr.getString(Apputils.NewMsg_PREFERENCE,"");
      	    textnews.setText(Html.fromHtml(news)); 
         	
         	      
            GridView gv=(GridView)rootView.findViewById(R.id.gridView1submenu);
            
            // codeItems ends up holding the names passed through arrayToString and then split on
            // commas.
            codeItems=codename;
	        codefinal=codeimage;
	        // This round trip drops null or empty names and splits any name that contains a comma.
	        // Either change would shift labels out of step with codefinal and the switch. With the
	        // current names it returns the same nine entries: "TATA DOCOMO", for example, stays
	        // one entry because it has a space but no comma.
	        codeItems=Apputils.arrayToString(codeItems).split(",");
                
            // The adapter gets the names, the images and an empty string as its fourth argument.
            MenuArrayAdapterSub maa=new MenuArrayAdapterSub(contfrgbalcd,codeItems,codefinal,"");
            
            
            gv.setAdapter(maa);
            maa.notifyDataSetChanged();
            
      		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    		@Override
	    		public void onItemClick(AdapterView<?> parent, final View view,
	    				int position, long id) {
	    			// Position follows codename order: 0 is AIRCEL and opens codeaircel, 3 is IDEA
	    			// and opens codeidea, and 8 is ALL DTH and opens codealldth. Each tap builds a
	    			// new Dialog and keeps no reference to it, so the dialog has to close itself
	    			// through its own cancel handling.
	    			switch (position) {
						case 0:
							final Dialog viewDialog1 = new Dialog(contfrgbalcd);
					        viewDialog1.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
						    // The no-title feature must be requested before setContentView,
						    // because Android rejects feature requests once content is added. The
						    // other cases repeat these steps in the same order with their own
						    // layout.
						    viewDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
						    LayoutInflater lin1 = (LayoutInflater)contfrgbalcd.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						    // Because the parent is null, the root's XML layout parameters are not
						    // applied to the dialog.
						    View dialogView1 = lin1.inflate(R.layout.codeaircel, null);
						    viewDialog1.setContentView(dialogView1);
						    // The window size is therefore set after setContentView: full screen
						    // width, with height wrapping the content.
						    viewDialog1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
						    viewDialog1.show();
					    
							break;
						case 1:
							final Dialog viewDialog2 = new Dialog(contfrgbalcd);
					        viewDialog2.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
						    viewDialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
						    LayoutInflater lin2 = (LayoutInflater)contfrgbalcd.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						    View dialogView2 = lin2.inflate(R.layout.codeairtel, null);
						    viewDialog2.setContentView(dialogView2);
						    viewDialog2.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
						    viewDialog2.show();
							
							break;
							
						case 2:
							final Dialog viewDialog3 = new Dialog(contfrgbalcd);
					        viewDialog3.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
						    viewDialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
						    LayoutInflater lin3 = (LayoutInflater)contfrgbalcd.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						    View dialogView3 = lin3.inflate(R.layout.codebsnl, null);
						    viewDialog3.setContentView(dialogView3);
						    viewDialog3.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
						    viewDialog3.show();
						    
						    break;
						    
						case 3:
							final Dialog viewDialog4 = new Dialog(contfrgbalcd);
					        viewDialog4.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
						    viewDialog4.requestWindowFeature(Window.FEATURE_NO_TITLE);
						    LayoutInflater lin4 = (LayoutInflater)contfrgbalcd.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						    View dialogView4 = lin4.inflate(R.layout.codeidea, null);
						    viewDialog4.setContentView(dialogView4);
						    viewDialog4.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
						    viewDialog4.show();
							
							break;
							
						case 4:
							final Dialog viewDialog5 = new Dialog(contfrgbalcd);
					        viewDialog5.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
						    viewDialog5.requestWindowFeature(Window.FEATURE_NO_TITLE);
						    LayoutInflater lin5 = (LayoutInflater)contfrgbalcd.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						    View dialogView5 = lin5.inflate(R.layout.codereliance, null);
						    viewDialog5.setContentView(dialogView5);
						    viewDialog5.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
						    viewDialog5.show();
							
							break;
							
						case 5:
							final Dialog viewDialog6 = new Dialog(contfrgbalcd);
					        viewDialog6.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
						    viewDialog6.requestWindowFeature(Window.FEATURE_NO_TITLE);
						    LayoutInflater lin6 = (LayoutInflater)contfrgbalcd.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						    View dialogView6 = lin6.inflate(R.layout.codedocomo, null);
						    viewDialog6.setContentView(dialogView6);
						    viewDialog6.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
						    viewDialog6.show();
							break;
							
						case 6:
							final Dialog viewDialog8 = new Dialog(contfrgbalcd);
					        viewDialog8.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
						    viewDialog8.requestWindowFeature(Window.FEATURE_NO_TITLE);
						    LayoutInflater lin8 = (LayoutInflater)contfrgbalcd.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						    View dialogView8 = lin8.inflate(R.layout.codevodafone, null);
						    viewDialog8.setContentView(dialogView8);
						    viewDialog8.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
						    viewDialog8.show();
						 
							break;
						
						case 7:
							final Dialog viewDialog9 = new Dialog(contfrgbalcd);
					        viewDialog9.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
						    viewDialog9.requestWindowFeature(Window.FEATURE_NO_TITLE);
						    LayoutInflater lin9 = (LayoutInflater)contfrgbalcd.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						    View dialogView9 = lin9.inflate(R.layout.codeuninor, null);
						    viewDialog9.setContentView(dialogView9);
						    viewDialog9.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
						    viewDialog9.show();
							break;
						
						case 8:
							final Dialog viewDialog10 = new Dialog(contfrgbalcd);
					        viewDialog10.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
						    viewDialog10.requestWindowFeature(Window.FEATURE_NO_TITLE);
						    LayoutInflater lin10 = (LayoutInflater)contfrgbalcd.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						    View dialogView10 = lin10.inflate(R.layout.codealldth, null);
						    viewDialog10.setContentView(dialogView10);
						    viewDialog10.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
						    viewDialog10.show();
							break;
						// While the grid shows only these nine tiles, positions run from 0 to 8
						// and this branch does nothing.
						default:
							break;
					}
	    		}
	    	});
            
            
            return rootView;
	    
	 }
}
