package com.go1233.lib.help;

import android.os.Bundle;
import android.widget.TextView;

import java.lang.reflect.Array;
import java.util.Map;

/**
 * Null and emptiness checks used all over the app.
 */
public class Helper {

    public static boolean isNull(Object obj) {
        return obj == null;
    }

    public static boolean isNotNull(Object obj) {
        return obj != null;
    }

    /**
     * Null is empty. Text (a CharSequence, or the text of a TextView/EditText) is empty when it has
     * no characters; spaces count. Collections, JSON arrays, maps, bundles and arrays are empty when
     * they hold nothing. Any other object is not empty.
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof TextView) {
            return isEmpty(((TextView) obj).getText());
        }
        if (obj instanceof Iterable) {
            return !((Iterable<?>) obj).iterator().hasNext();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        if (obj instanceof Bundle) {
            return ((Bundle) obj).isEmpty();
        }
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }
        return false;
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }

    /**
     * Compares two strings; two nulls are equal. With caseSensitive false, case is ignored.
     */
    public static boolean equalString(String one, String two, boolean caseSensitive) {
        if (one == null || two == null) {
            return one == two;
        }
        return caseSensitive ? one.equals(two) : one.equalsIgnoreCase(two);
    }
}
