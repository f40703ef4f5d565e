/*
 * An EditText that shows inline images from drawable resource ids and turns its content back into
 * plain text. appendImage builds an img tag whose src is the id as a string, and the getter made
 * in init parses that src to load the drawable. getResolveString goes the other way. It renders
 * the Editable to HTML, decodes numeric character references with unicodeHtml and splits the
 * result into p elements. It then replaces each img tag with the name Expression gives for its id
 * and joins the paragraphs with line breaks.
 */
package com.go1233.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.go1233.bean.Expression;
import com.go1233.filter.ConfigUtils;

import java.util.List;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

public class ImageEditText extends EditText{


    public ImageEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageEditText(Context context) {
        super(context);
        init(context);
    }

    /**
     * Set by init from both constructors, so it exists before appendImage or any Html.fromHtml
     * call uses it.
     */
    private Html.ImageGetter getter;

    /**
     * The src must be a numeric resource id, since the getter parses it with Integer.parseInt;
     * index must lie between 0 and the text length or Editable.insert throws.
     */
    public void appendImage(String drawableRes, int index) {
        Spanned imageS = Html.fromHtml("<img src='"+drawableRes+"'/>", getter, null);
        getText().insert(index, imageS);
    }

    public void delete( int start) {

        // An image inserted by appendImage takes one character, so this removes a whole image or
        // one letter; start must be at least 1.
        getText().delete(start - 1, start);
    }

    public String getResolveString() {
        Editable editable = getText();
        // Blank or whitespace-only text yields "" without any parsing; null is returned only when
        // a step below throws.
        if (TextUtils.isEmpty(editable.toString().trim())){
            return "";
        }
        String htmlStr = Html.toHtml(editable);
        htmlStr = unicodeHtml(htmlStr);
        Source source = new Source(htmlStr);
        // Html.toHtml wraps text in p elements, so each becomes one output line: paragraphs "a"
        // and "b" give "a\nb", with no newline after the last.
        List<Element> list = source.getAllElements("p");
        if (list != null) {
            try {
                StringBuilder builder = new StringBuilder();

                for (int j = 0; j < list.size(); j++) {
                    Element element = list.get(j);
                    String content = element.getContent().toString() ;
                    content =ConfigUtils. escapeHtml(content);
                    // The escaped text is parsed again so each img tag can be found by its exact
                    // text inside content.
                    source = new Source(content);
                    List<Element> pList = source.getAllElements();
                    for (Element e : pList) {
                        if (e.getName().equals("img")) {
                            // A src that is not a number throws here, and the catch below turns
                            // the whole result into null.
                            int drawableRes = Integer.parseInt(e.getAttributeValue("src"));
                            String findString = e.toString();
                            String replaceString = Expression.getInstance().getDrawableName(drawableRes);
                            // String.replace swaps every copy of the same tag at once, so a
                            // repeated image is handled by its first match.
                            content = content.replace(findString, replaceString);
                        }
                    }
                    builder.append(content);
                    if (j != list.size() - 1) {
                        builder.append("\n");
                    }

                }
                return builder.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
            return null;
    }



    private void init(Context context){
        getter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // Bounds are set to the intrinsic size so the image span draws at the drawable's
                // natural size rather than with empty bounds.
                Drawable drawable = getResources().getDrawable(Integer.parseInt(source));
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                return drawable;
            }
        };
    }

    private String unicodeHtml(String content) {
        // Decodes "&#65;" and "&#x41;" to "A", and copies the text between entities unchanged. An
        // entity whose number does not parse is dropped.
        if (content != null && content.length() != 0) {
            // Trace: "x&#65;y" copies "x", reads "65" between "&#" and ";", appends 'A', finds no
            // further "&#", then copies the tail "y", giving "xAy".
            StringBuffer sb = new StringBuffer();
            int start = 0;

            while(start > -1) {
                // start is 0 on the first pass, where the first entity is located and the text
                // before it copied.
                if (start == 0) {
                    start = content.indexOf("&#");
                    if (start > 0) {
                        sb.append(content.substring(0, start));
                    }

                    if (start == -1) {
                        return content;
                    }
                }

                int end = content.indexOf(";", start + 2);
                int radix = 10;
                if (end != -1) {
                    String result = content.substring(start + 2, end);
                    char c = result.charAt(0);
                    // A leading x or X selects base 16, so "&#x41;" parses "41" as hex.
                    if (c == 'x' || c == 'X') {
                        radix = 16;
                        result = result.substring(1);
                    }

                    try {
                        // NumberFormatException and the IllegalArgumentException thrown for an
                        // out-of-range code point are both caught here, so that entity is left
                        // out.
                        sb.appendCodePoint(Integer.parseInt(result, radix));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }

                start = content.indexOf("&#", end);
                // Copies the plain text between this entity's ';' and the next "&#" only when at
                // least one character lies between them.
                if (start - end > 1) {
                    sb.append(content.substring(end + 1, start));
                }

                // Once no entity remains, the rest after the last ';' is copied and the loop ends
                // because start is -1.
                if (start == -1) {
                    int length = content.length();
                    if (end + 1 != length) {
                        sb.append(content.substring(end + 1, length));
                    }
                }
            }

            content = sb.toString();
            return content;
        } else {
            return content;
        }
    }

}
