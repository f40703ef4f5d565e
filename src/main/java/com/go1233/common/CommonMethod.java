/*
 * Static helpers shared across screens: click analytics, image width arithmetic, search-record
 * dedupe, Gson parsing that turns format errors into null or an empty list, and full-width to
 * half-width text conversion. They also cover time and age formatting from second timestamps,
 * spec-id splitting, text spans, gallery saving, a Wi-Fi check and image shrinking before upload.
 * No method keeps state between calls. The only shared pieces are the constants and toCalendar,
 * which both date methods use.
 */
package com.go1233.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.go1233.bean.SearchRecord;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 各界面共用的小方法
 */
public class CommonMethod {

    /** 状态行（秒杀场次下的第二行）的字号，sp */
    private static final int TEXT_CHANGE_SIZE = 12;
    /** 上传前压缩图片的最长边，px */
    private static final int SMALL_BITMAP_SIDE = 800;
    /**
     * Milliseconds in one day, computed in long arithmetic. Dividing a millisecond span by it
     * gives whole days, truncated.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    /** 孕期按 280 天（40 周）计 */
    private static final int PREGNANCY_DAYS = 280;

    /**
     * 点击统计：事件 id 就是按钮的文字
     */
    public static void setOnclick(Context context, String eventId) {
        // Collections.emptyMap is a shared immutable map, so each click sends the event with no
        // attributes and allocates no map.
        MobclickAgent.onEvent(context, eventId, Collections.<String, String>emptyMap());
    }

    /**
     * 图片加载器认得的本地资源地址
     */
    public static String getDrawableAddress(int resId) {
        return "drawable://" + resId;
    }

    /**
     * 一行放 count 张图时每张图的宽度：屏幕宽度减去 gapCount 个 gapDp 的间隔后平分
     */
    public static int getImgWidth(Context context, int count, int gapCount, float gapDp) {
        // Uses the full screen width in pixels as the total.
        return getImgWidth(context, count, gapCount, gapDp, context.getResources().getDisplayMetrics().widthPixels);
    }

    /**
     * 同上，总宽度由调用方给出。例如 2 张、2 个 13dp 间隔、总宽 1080px、密度 3：(1080 - 78) / 2 = 501
     */
    public static int getImgWidth(Context context, int count, int gapCount, float gapDp, int totalWidth) {
        // Converts the gap from dp to px, rounding to nearest by adding 0.5 before truncating. For
        // example, 1.5dp at density 3 is 4.5 + 0.5 = 5.
        int gap = (int) (gapDp * context.getResources().getDisplayMetrics().density + 0.5f);
        // Integer division drops the leftover pixels: 1000 / 3 gives 333. A count of 0 throws
        // ArithmeticException.
        return (totalWidth - gapCount * gap) / count;
    }

    /**
     * 搜索记录里还没有这个关键字（与数据库里的搜索记录同一规则：关键字完全相同算重复）时才可保存
     */
    public static boolean isSave(List<SearchRecord> records, SearchRecord record) {
        // A null list, a null record or a keyword that trims to nothing means there is nothing to
        // save.
        if (records == null || record == null || record.keyword == null || record.keyword.trim().length() == 0) {
            return false;
        }
        for (SearchRecord saved : records) {
            // The comparison is exact and case-sensitive on the untrimmed keyword, so "milk" and
            // "milk " are different. Null entries in the list are skipped.
            if (saved != null && record.keyword.equals(saved.keyword)) {
                return false;
            }
        }
        return true;
    }

    /**
     * JSON 格式不对时返回 null
     */
    public static <T> T parse(String json, Class<T> cls) {
        try {
            // JsonSyntaxException and JsonIOException both extend JsonParseException, so both give
            // null. Other runtime errors still propagate.
            return new Gson().fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * type 须是 List 的类型；JSON 格式不对时返回空列表
     */
    public static <T> List<T> parseList(String json, Type type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (JsonParseException e) {
            // On bad JSON the caller gets a new empty ArrayList. On success the result is whatever
            // List Gson builds for type.
            return new ArrayList<T>();
        }
    }

    /**
     * 全角字符转半角，例如"ＡＢＣ，１２３"变为"ABC,123"，全角空格变为半角空格
     */
    public static String toDBC(String input) {
        // A null input gives an empty string, not null.
        if (input == null) {
            return "";
        }
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] >= '\uFF01' && chars[i] <= '\uFF5E') {
                // Subtracting 65248 (0xFEE0) maps U+FF01 to U+FF5E onto ASCII U+0021 to U+007E.
                // For example, 'Ａ' (U+FF21) becomes 'A' (U+0041). Characters outside that range
                // stay unchanged.
                chars[i] = (char) (chars[i] - 65248);
            }
        }
        return new String(chars);
    }

    /**
     * 消息时间（毫秒），例如"03-08 14:05"
     */
    public static String getStrTime(long millis) {
        // A new formatter is made on each call, so no formatter state is shared between threads.
        // The device's default time zone applies, and the year is not shown.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /**
     * 播放时长（毫秒）显示为"分:秒"，例如 65000 为"01:05"
     */
    public static String getStrTimeMMSS(long millis) {
        // Sub-second milliseconds are dropped, so 65999 still shows 01:05. Minutes are not capped
        // at 59: 3725000 ms shows 62:05.
        long seconds = millis / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 由宝宝生日（秒）算出年龄，例如"1岁2个月"、"5个月"、"12天"。不是数字时返回空字符串
     */
    public static String getYearAge(String birthdaySeconds) {
        Calendar birth = toCalendar(birthdaySeconds);
        if (birth == null) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        // Counts calendar months as the year gap times 12 plus the month gap.
        int months = (now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)) * 12
                + now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
        // A month counts only once its day of month is reached. For example, born on day 20 of one
        // month and checked on day 10 fourteen calendar months later: 14 drops to 13, shown as
        // 1岁1个月.
        if (now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
            months--;
        }
        if (months <= 0) {
            // Under one full month the age is shown in whole days. A birthday in the future gives
            // a negative span, which Math.max turns into 0天.
            long days = (now.getTimeInMillis() - birth.getTimeInMillis()) / DAY_MILLIS;
            return Math.max(days, 0) + "天";
        }
        if (months < 12) {
            return months + "个月";
        }
        // Whole years leave out the month part: 24 months shows 2岁, 26 months shows 2岁2个月.
        return months % 12 == 0 ? months / 12 + "岁" : months / 12 + "岁" + months % 12 + "个月";
    }

    /**
     * 由预产期（秒）算出现在是孕第几周（1 到 40）。例如离预产期还有 140 天为第 21 周。不是数字时为 1
     */
    public static int getWeek(String dueDateSeconds) {
        Calendar due = toCalendar(dueDateSeconds);
        if (due == null) {
            return 1;
        }
        long daysLeft = (due.getTimeInMillis() - System.currentTimeMillis()) / DAY_MILLIS;
        // daysLeft truncates toward zero. A due date 300 days away gives (280 - 300) / 7 + 1 = -1,
        // which is clamped to 1. After the due date the value keeps rising until the clamp holds
        // it at 40.
        long week = (PREGNANCY_DAYS - daysLeft) / 7 + 1;
        return (int) Math.max(1, Math.min(40, week));
    }

    /**
     * Scales whole seconds to milliseconds. Null input (NullPointerException at trim) and
     * non-numeric text (NumberFormatException) are both RuntimeExceptions, so both give null.
     */
    private static Calendar toCalendar(String seconds) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(seconds.trim()) * 1000);
            return calendar;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * 把"12|35|7"这样的规格 id 串拆开，每个 id 既是键也是值
     */
    public static HashMap<String, String> getResolve(StringBuffer ids, String separator) {
        HashMap<String, String> map = new HashMap<String, String>();
        int start = 0;
        // Looping while start <= length visits a trailing empty piece too, and that piece is
        // dropped. "12||7 " with "|" gives keys 12 and 7, and repeated ids collapse into one key.
        while (start <= ids.length()) {
            // indexOf matches the separator literally, not as a regex, so "|" needs no escaping.
            int end = ids.indexOf(separator, start);
            if (end < 0) {
                end = ids.length();
            }
            String id = ids.substring(start, end).trim();
            if (id.length() > 0) {
                map.put(id, id);
            }
            // Skipping the whole separator lets it be longer than one character. After the last
            // piece, start goes past length, which ends the loop.
            start = end + separator.length();
        }
        return map;
    }

    /**
     * start 到 end 的文字改用小一号的字（秒杀场次里的状态行）
     */
    public static SpannableString getTextChange(Context context, String text, int start, int end) {
        SpannableString span = new SpannableString(text);
        // scaledDensity follows the user's font-size setting. At scaledDensity 3, 12sp is 36.5,
        // which truncates to 36 px.
        int size = (int) (TEXT_CHANGE_SIZE * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
        // EXCLUSIVE_EXCLUSIVE leaves text inserted later at either edge unstyled. Indices outside
        // text make setSpan throw.
        span.setSpan(new AbsoluteSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * start 到 end 的文字改为 colorRes 的颜色
     */
    public static SpannableString getDifferentColors(Context context, SpannableString span, int start, int end, int colorRes) {
        // Styles the given span in place and returns that same object, so several calls can be
        // chained on one SpannableString.
        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * start 到 end 的文字改为 sizeSp 大小
     */
    public static SpannableString getDifferentSizes(Context context, SpannableString span, int start, int end, int sizeSp) {
        // The same sp-to-px rounding as getTextChange, but with the caller's size.
        int size = (int) (sizeSp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
        span.setSpan(new AbsoluteSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * 保存到系统相册
     */
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        if (bitmap != null) {
            // The title is IMG_ followed by the current milliseconds. A null bitmap is skipped,
            // and the returned URI is not used.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                    "IMG_" + System.currentTimeMillis(), null);
        }
    }

    public static boolean isWifiActive(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as not on Wi-Fi. A
        // connected mobile network also returns false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * null 或不是数字时为 0
     */
    public static double stringToDouble(String value) {
        try {
            // Both failures give 0, so the result cannot tell an error from a real zero.
            return Double.parseDouble(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * 上传前压缩图片：缩到最长边不超过 800px，存为 JPEG，返回新文件路径。savePath 为 null 时存到临时目录；
     * 读不出图片或写不进去时返回原路径
     */
    public static String getSmallBitmap(String filePath, String savePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        // The first decode reads only the size. The sample doubles while one more halving would
        // still leave the longest side at 800 or more. For 4000 px: 2000 gives 2, 1000 gives 4,
        // 500 stops, so the decode happens at 1/4. For an unreadable file the size is negative, so
        // the sample stays 1.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= SMALL_BITMAP_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        // Null means the file is not a decodable image, and the original path is returned
        // unchanged.
        if (bitmap == null) {
            return filePath;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > SMALL_BITMAP_SIDE) {
            // Scales exactly for whatever sampling left: 1000x750 gives 0.8, so 800x600.
            // Math.max(1, …) keeps a very thin image from rounding down to 0 px.
            float scale = (float) SMALL_BITMAP_SIDE / longest;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return the same bitmap when the size does not change.
            // Recycling only a different object keeps alive the bitmap that is about to be saved.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        FileOutputStream stream = null;
        try {
            File out = savePath != null ? new File(savePath) : File.createTempFile("small_", ".jpg");
            stream = new FileOutputStream(out);
            // Always saves as JPEG at quality 80, whatever the source format was.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            return out.getAbsolutePath();
        } catch (IOException e) {
            return filePath;
        } finally {
            // The bitmap is recycled on success and on failure alike. Errors while closing the
            // stream are ignored.
            bitmap.recycle();
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
