/*
 * Shows the about layout with a one-line news ticker that scrolls the stored HTML news text, and
 * records page 7 in Apputils.pagepos.
 */
package com.mobile.rechblast.mparecharge;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

public class FragmentAbout extends SherlockFragment {

	private Context contMainabt;
	private View rootView;
	private TextView textnews;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.about, container, false);
		Apputils.pagepos=7;
		
		contMainabt=container.getContext();
		textnews=(TextView) rootView.findViewById(R.id.textnews);
		
		SharedPreferences sharedPrefsrr=PreferenceManager.getDefaultSharedPreferences(contMainabt);
       
	       
		textnews.setVisibility(View.VISIBLE);
		// The MARQUEE ellipsize only scrolls while the view is selected, and the repeat limit of
		// -1 keeps it scrolling without end.
		textnews.setSelected(true);
		textnews.setSingleLine(true);
		textnews.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		textnews.setMarqueeRepeatLimit(-1);
		textnews.setHorizontallyScrolling(true);
		textnews.setFocusableInTouchMode(true);
		// If the preference is unset this is an empty string, so the ticker shows nothing.
		String news=sharedPrefsrr.getString(Apputils.NewMsg_PREFERENCE,"");
		textnews.setText(Html.fromHtml(news)); 
		
		return rootView;
	}
}
