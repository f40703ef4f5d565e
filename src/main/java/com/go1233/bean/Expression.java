/*
 * Maps each emoticon drawable resource id to a bracketed text token and back, so text can be
 * turned into HTML image tags and a picker can fetch icons by page and slot. One lazily created
 * instance builds both maps and the ordered id array once in init, and the lookup methods only
 * read them after that. The id array follows the LinkedHashMap insertion order, and that order is
 * what ties a page and position to a particular icon.
 */
package com.go1233.bean;

import com.go1233.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 处理表情的 class
 */
public class Expression {
	/**
	 * Format for one replacement tag: the %s receives the resource id as a decimal number, not a
	 * file name.
	 */
	private static final String IMG = "<img src='%s'/>";

	/**
	 * Insertion order is kept so that drawables matches the order of the puts, and the 60 entries
	 * added in init fill exactly three pages of 20.
	 */
	private LinkedHashMap<Integer, String> keyValues;// 先建立 resId_name
														// 的映射关系, 显示时从
														// resId 拿图片,
														// 字符串或 html 中用
														// name 进行匹配

	private HashMap<String, Integer> valueKeys;// 通过 name 获取到 resId

	private Pattern pattern;// 匹配要过滤的正则表达式, 目前匹配所有的 [***], 之后匹配 []
							// 中能取到 resId 的 ***

	private Integer[] drawables;// 通过这个拿图片 id

	/**
	 * Shared instance, assigned only inside the synchronized getInstance.
	 */
	private static Expression instance;

	private Expression() {
		init();
	}

	/**
	 * keyValues must be filled completely first, because the reverse map and the id array are both
	 * copied from its final contents.
	 */
	private void init() {
		keyValues = new LinkedHashMap<Integer, String>(60);
		valueKeys = new HashMap<String, Integer>();

		keyValues.put(R.drawable.d_hehe, "[微笑]");
		keyValues.put(R.drawable.d_xixi, "[嘻嘻]");
		keyValues.put(R.drawable.d_haha, "[哈哈]");
		keyValues.put(R.drawable.d_aini, "[爱你]");
		keyValues.put(R.drawable.d_wabishi, "[抠鼻]");
		keyValues.put(R.drawable.d_han, "[流汗]");
		keyValues.put(R.drawable.d_yun, "[晕]");
		keyValues.put(R.drawable.d_lei, "[流泪]");
		keyValues.put(R.drawable.d_chanzui, "[馋嘴]");
		keyValues.put(R.drawable.d_zhuakuang, "[抓狂]");
		keyValues.put(R.drawable.d_heng, "[哼]");
		keyValues.put(R.drawable.d_keai, "[可爱]");
		keyValues.put(R.drawable.d_nu, "[怒]");
		keyValues.put(R.drawable.d_chijing, "[吃惊]");
		keyValues.put(R.drawable.d_shuijiao, "[睡觉]");
		keyValues.put(R.drawable.d_touxiao, "[偷笑]");
		keyValues.put(R.drawable.d_taikaixin, "[开心]");
		keyValues.put(R.drawable.d_jiyan, "[挤眼]");
		keyValues.put(R.drawable.d_bishi, "[鄙视]");
		keyValues.put(R.drawable.d_baibai, "[拜拜]");
		keyValues.put(R.drawable.d_haixiu, "[害羞]");
		keyValues.put(R.drawable.d_kelian, "[可怜]");
		keyValues.put(R.drawable.d_huaxin, "[花心]");
		keyValues.put(R.drawable.d_qinqin, "[亲亲]");
		keyValues.put(R.drawable.d_yinxian, "[阴险]");
		keyValues.put(R.drawable.d_sikao, "[思考]");
		keyValues.put(R.drawable.d_landelini, "[白眼]");
		keyValues.put(R.drawable.d_bizui, "[闭嘴]");
		keyValues.put(R.drawable.d_shengbing, "[生病]");
		keyValues.put(R.drawable.d_heixian, "[黑线]");
		keyValues.put(R.drawable.d_xiaoku, "[笑哭]");
		keyValues.put(R.drawable.d_weiqu, "[委屈]");
		keyValues.put(R.drawable.d_tu, "[吐]");
		keyValues.put(R.drawable.d_xu, "[嘘]");
		keyValues.put(R.drawable.d_shuai, "[衰]");
		keyValues.put(R.drawable.d_shiwang, "[失望]");
		keyValues.put(R.drawable.d_zuohengheng, "[左哼哼]");
		keyValues.put(R.drawable.d_youhengheng, "[右哼哼]");
		keyValues.put(R.drawable.d_yiwen, "[疑问]");
		keyValues.put(R.drawable.d_kun, "[困]");
		keyValues.put(R.drawable.d_beishang, "[悲伤]");
		keyValues.put(R.drawable.d_dahaqi, "[哈欠]");
		keyValues.put(R.drawable.d_dalian, "[打脸]");
		keyValues.put(R.drawable.d_qian, "[钱]");
		keyValues.put(R.drawable.d_numa, "[怒骂]");
		keyValues.put(R.drawable.d_ganmao, "[感冒]");
		keyValues.put(R.drawable.d_guzhang, "[鼓掌]");
		keyValues.put(R.drawable.d_ding, "[敲]");
		keyValues.put(R.drawable.d_ku, "[酷]");
		keyValues.put(R.drawable.d_shayan, "[傻眼]");

		// 宝宝表情
		keyValues.put(R.drawable.d_nanhaier, "[男孩]");
		keyValues.put(R.drawable.d_nvhaier, "[女孩]");
		keyValues.put(R.drawable.d_doge, "[狗]");
		keyValues.put(R.drawable.d_miao, "[猫]");
		keyValues.put(R.drawable.d_tuzi, "[兔子]");
		keyValues.put(R.drawable.d_zhutou, "[猪头]");
		keyValues.put(R.drawable.d_xiongmao, "[熊猫]");
		keyValues.put(R.drawable.d_shenshou, "[神兽]");
		keyValues.put(R.drawable.d_aoteman, "[奥特曼]");
		keyValues.put(R.drawable.d_feizao, "[肥皂]");

		// The reverse index is built after all puts; if two ids shared a token, the one put later
		// would win here.
		for (Map.Entry<Integer, String> entry : keyValues.entrySet()) {
			valueKeys.put(entry.getValue(), entry.getKey());
		}

		// Keys are copied in insertion order, so index 0 is the first token put and index 20 is
		// the 21st, the first icon of page 1.
		drawables = keyValues.keySet().toArray(new Integer[0]);
		// Matches a bracket pair around one or more non-bracket characters, so in 'a[b[微笑]' only
		// '[微笑]' is found, and empty or nested brackets never match.
		pattern = Pattern.compile("(\\[[^\\[\\]]+\\])");
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance.
	 */
	public static synchronized Expression getInstance() {
		if (instance == null) {
			instance = new Expression();
		}
		return instance;
	}

	/**
	 * 通过名字获取资源 id, 找不到时返回 -1
	 */
	public int getDrawableRes(String drawableName) {
		Integer res = valueKeys.get(drawableName);

		// A name that is unknown, or null, gives -1; the boxed Integer is unboxed only when it is
		// present.
		return res != null ? res : -1;
	}

	/**
	 * 通过 page 和位置获取图片
	 * 
	 * @param page
	 *            0-2, 共 3 页
	 * 
	 * @param position
	 *            0-19, 第几个, 也就是在页中的位置
	 */
	public int getDrawableRes(int page, int position) {
		// Only page is checked; position is used as given, so a value outside 0-19 lands in
		// another page, or past index 59 and throws ArrayIndexOutOfBoundsException.
		if (page < 0 || page > 2) {
			throw new IllegalArgumentException("page must be 0 to 2");
		}

		// Flat index: page 2, position 5 gives drawables[45].
		return drawables[position + page * 20];
	}

	/**
	 * 通过 id 获取 name
	 */
	public String getDrawableName(int resId) {
		// An id that is not in the table gives null.
		return keyValues.get(resId);
	}

	/**
	 * 处理 html 字符串
     */
	public String resolveHtml(String html) {
		try {
			// The matcher scans the original string while html is reassigned, so the positions it
			// finds are never shifted by earlier replacements.
			Matcher matcher = pattern.matcher(html);
			while (matcher.find()) {
				String matchString = matcher.group();

				// Tokens that are not in the table, such as '[abc]', stay as plain text.
				Integer resId = valueKeys.get(matchString);

				if (resId != null) {
					String imagRes = String.format(IMG, resId);
					// replace swaps every occurrence at once: 'x[哈哈]y[哈哈]' gets both tokens turned
					// into tags on the first match, and the second find of '[哈哈]' then changes
					// nothing.
					html = html.replace(matchString, imagRes);
				}
			}
		} catch (Exception e) {
			// On any exception the text replaced so far is returned instead of failing the caller.
			e.printStackTrace();
		}

		return html;
	}

}
