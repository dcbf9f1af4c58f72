/*
 * Puts a string with one clickable range into a TextView. Both public overloads build a
 * SpannableString and attach their spans over [start, end), then pass it to show, which sets up
 * the tap handling a ClickableSpan needs.
 */
package com.taobao.myshop.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Shows a text with one clickable range [start, end) in a TextView.
 */
public class SpannableTextUtil {

    public static void setClickableSpanForTextView(TextView textView, ClickableSpan span, String text, int start, int end) {
        SpannableString spannable = new SpannableString(text);
        // Exclusive on both ends, so text later inserted right at start or end is not taken into
        // the span. start and end must lie within text, or setSpan throws.
        spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        show(textView, spannable);
    }

    /**
     * As above, with the range drawn in color.
     */
    public static void setClickableSpanForTextView(TextView textView, ClickableSpan span, String text, int start, int end, int color) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        show(textView, spannable);
    }

    private static void show(TextView textView, SpannableString spannable) {
        textView.setText(spannable);
        // Without LinkMovementMethod the TextView does not route taps to a ClickableSpan, so the
        // range would not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the background the TextView would otherwise paint over the
        // range while it is pressed.
        textView.setHighlightColor(Color.TRANSPARENT);
    }
}
