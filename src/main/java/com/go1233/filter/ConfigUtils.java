/*
 * Converts comment text to and from the escaped form used by Html, trims trailing whitespace, and
 * checks or hides the soft keyboard of an activity's focused view.
 */
package com.go1233.filter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 文本与输入法工具: 评论文字与 html 互转, 去掉尾部空白, 收起软键盘
 */
public class ConfigUtils {

	/**
	 * 把 Html.toHtml 得到的段落内容还原成文字: 实体字符换回原字符, &lt;br&gt; 换成换行;
	 * 图片等标签原样保留
	 */
	public static String escapeHtml(String html) {
		if (html == null) {
			return null;
		}
		// &amp; is replaced last, so the escaped text "&amp;lt;" becomes the literal "&lt;" and
		// not "<".
		return html.replaceAll("(?i)<br\\s*/?>", "\n").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
	}

	/**
	 * 把文字转成可放进 Html.fromHtml 的形式: 特殊字符转义, 换行换成 &lt;br/&gt;
	 */
	public static String toEscapeString(String text) {
		if (text == null) {
			return "";
		}
		// & is escaped first so that the & in each &lt; and &gt; added afterwards is not escaped a
		// second time.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br/>");
	}

	public static String trimRight(String text) {
		int end = text.length();
		// Steps back past trailing whitespace, so all-whitespace text gives "". text must not be
		// null.
		while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
			end--;
		}
		return text.substring(0, end);
	}

	public static boolean isSoftInputOpen(Activity activity) {
		View focus = activity.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Returns false when no view has focus or the input method service is unavailable.
		return focus != null && imm != null && imm.isActive(focus);
	}

	public static void hideSoftInput(Activity activity) {
		View focus = activity.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view there is no window token to pass, so nothing is hidden.
		if (focus != null && imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
