/*
 * Builds each row of a list or spinner from one layout holding an operator label and icon. The
 * text and image resource for a position come from two parallel arrays. The closed view and the
 * dropdown rows both go through getCustomView, so they look the same.
 */
package com.mobile.rechblast.mparecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomAdapter extends ArrayAdapter<String> {

	private final Context context;
	private final int layout;
	private final String[] names;
	/**
	 * Parallel to names, and at least as long. An entry of 0 means the row has no icon.
	 */
	private final Integer[] images;

	public CustomAdapter(Context context, int layout, String[] names, Integer[] images) {
		super(context, layout, names);
		this.context = context;
		this.layout = layout;
		this.names = names;
		this.images = images;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, parent);
	}

	public View getCustomView(int position, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is never used, so a new row is inflated for every call. Passing false for
		// attachToRoot leaves attaching the row to the list or spinner.
		View row = inflater.inflate(layout, parent, false);

		TextView label = (TextView) row.findViewById(R.id.txtOperator);
		ImageView icon = (ImageView) row.findViewById(R.id.imgOperator);

		label.setText(names[position]);
		// A resource id of 0 hides the icon with GONE, so the label takes its space instead of an
		// empty image.
		if (images[position] == 0) {
			icon.setVisibility(View.GONE);
		} else {
			icon.setImageResource(images[position]);
		}
		return row;
	}
}
