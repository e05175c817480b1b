/*
 * Prepends the currency sign to the price text and shrinks two ranges to 70% of the normal size
 * using RelativeSizeSpan.
 */
package com.talriza.dabenzgm.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

/**
 * Price text with a currency sign: "12.50" becomes "¥12.50", with "¥" and ".50" smaller.
 */
public class RelativeSizeSpanUtil {
    private static final float SMALL = 0.7f;

    public static CharSequence convertPrice(String price) {
        String text = "¥" + price;
        SpannableString spannable = new SpannableString(text);
        // The range 0 to 1 covers only the prepended sign.
        spannable.setSpan(new RelativeSizeSpan(SMALL), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Only the first point counts. For "12.50" the text is "¥12.50" and point is 3, so the
        // span covers 3 to 6, ".50"; with no point, as in "12", only the sign shrinks.
        int point = text.indexOf('.');
        if (point >= 0) {
            spannable.setSpan(new RelativeSizeSpan(SMALL), point, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
