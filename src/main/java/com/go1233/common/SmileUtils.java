/*
 * Replaces bracketed emoticon names in a message with image spans. Each bracketed token found is
 * looked up in Expression, and tokens it has no drawable for stay as plain text.
 */
package com.go1233.common;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.go1233.bean.Expression;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把消息里的 [微笑] 这类表情名换成表情图片；文字本身不变
 */
public class SmileUtils {

    /**
     * One pair of brackets around non-bracket characters, so in "[[a]" only "[a]" matches.
     */
    private static final Pattern PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

    public static Spannable getSmiledText(Context context, String text) {
        Spannable span = new SpannableString(text == null ? "" : text);
        Matcher matcher = PATTERN.matcher(span);
        while (matcher.find()) {
            int resId = Expression.getInstance().getDrawableRes(matcher.group());
            if (resId != -1) {
                span.setSpan(new ImageSpan(context, resId), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }
}
