package com.mobile.rechblast.mparecharge;

import android.content.Context;

// The drawer's rows: a title and an icon each, drawn as MenuArrayAdapterSub draws them
public class MenuListAdapter extends MenuArrayAdapterSub {

	public MenuListAdapter(Context context, String[] title, int[] icon) {
		super(context, title, boxed(icon), "");
	}

	private static Integer[] boxed(int[] icon) {
		Integer[] images = new Integer[icon.length];
		for (int i = 0; i < icon.length; i++) {
			images[i] = icon[i];
		}
		return images;
	}
}
