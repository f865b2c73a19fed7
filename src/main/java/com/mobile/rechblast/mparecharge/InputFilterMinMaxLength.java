/*
 * Accepts an edit only if the text's length afterwards lies between min and max, both inclusive.
 */
package com.mobile.rechblast.mparecharge;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMaxLength implements InputFilter {

	private int min, max;

	public InputFilterMinMaxLength(int min, int max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// Worked example: 10 characters with 1 typed and none replaced gives 10 - 0 + 1 = 11,
		// which a max of 10 refuses.
		int length = dest.length() - (dend - dstart) + (end - start);
		if (length >= min && length <= max) {
			return null;
		}
		// refuse the edit: the replaced part stays as it was
		return dest.subSequence(dstart, dend);
	}
}
