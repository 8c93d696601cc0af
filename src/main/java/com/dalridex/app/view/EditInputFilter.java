package com.dalridex.app.view;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Limits a money input to at most two decimals and to a value not above max. An edit that would
 * break either rule is refused.
 */
public class EditInputFilter implements InputFilter {

    private int max;

    public EditInputFilter(int max) {
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String text = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (!text.matches("(\\d+(\\.\\d{0,2})?)?")) {
            return dest.subSequence(dstart, dend);
        }
        if (text.length() > 0 && Double.parseDouble(text) > max) {
            return dest.subSequence(dstart, dend);
        }
        return null;
    }
}
