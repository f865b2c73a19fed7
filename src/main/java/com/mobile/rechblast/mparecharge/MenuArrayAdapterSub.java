/*
 * Array adapter for a grid or list of text items with optional images, drawing each row from
 * gridview_row_bl. With an empty gate string, each row shows values[position] with the image at
 * the same index; any other gate hides the image and enlarges the text.
 */
package com.mobile.rechblast.mparecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MenuArrayAdapterSub extends ArrayAdapter<String> {

	private final Context context;
	private final String[] values;
	private final Integer[] valuesimages;
	private final String gate;

	public MenuArrayAdapterSub(Context context, String[] values,
			Integer[] mThumbIdsfinal, String gate) {
		// The superclass gets the layout and values, so its count follows values.length.
		super(context, R.layout.gridview_row_bl, values);
		this.context = context;
		this.values = values;
		this.valuesimages = mThumbIdsfinal;
		this.gate = gate;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call, and parent is used only for its layout parameters.
		View rowView = inflater.inflate(R.layout.gridview_row_bl, parent, false);

		TextView titletxtView = (TextView) rowView
				.findViewById(R.id.textViewgrid);

		ImageView imageview = (ImageView) rowView
				.findViewById(R.id.imageViewrecharge);

		titletxtView.setText(values[position]);
		// The check calls a method on gate, so gate must not be null. When it is empty,
		// valuesimages needs an entry for each position in values.
		if (gate.equalsIgnoreCase("")) {
			imageview.setImageResource(valuesimages[position]);
		} else {
			imageview.setVisibility(View.GONE);
			// Without the image, the label is set to 18 sp.
			titletxtView.setTextSize(18);
		}
		return rowView;
	}

}
