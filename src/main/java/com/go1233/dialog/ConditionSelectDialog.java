/*
 * Presents a translucent filter dialog with two panels: a condition panel showing the chosen
 * brand, and a brand panel that lists brands for the current search key either as a recommended
 * grid or as an alphabetical list with a letter side bar. Opening the brand panel asks
 * BrandConditionBiz for the brands of the active mode. The response fills that mode's list, marks
 * the entry whose name equals curBrand, and clears the mode's staleness flag so later opens reuse
 * it. Item clicks update curBrand at once, and confirming hands it to the ChangeBrand callback.
 * While a request runs, a background AsyncTask steps an image through nine frames every 100 ms
 * until a response or failure clears loadAnimFlag.
 */
package com.go1233.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.go1233.R;
import com.go1233.bean.resp.BrandBean;
import com.go1233.bean.resp.BrandRespBean;
import com.go1233.bean.resp.BrandSortListBean;
import com.go1233.bean.resp.Content;
import com.go1233.bean.resp.ContentBrand;
import com.go1233.common.ToastUser;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.mall.http.BrandConditionBiz;
import com.go1233.widget.SideBar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ConditionSelectDialog {
    public static final String CONDITIONS = "conditions";
    public static final String SEARCH_KEY = "search_key";
    /**
     * sortType holds one of these two values; it is sent to requestBrandsList and decides which
     * list a response fills and which view is shown.
     */
    public static final int RECOMMEND_TYPE = 1;
    public static final int ALPHABET_TYPE = 2;

    private Dialog dialog;

    private Activity act;
    private LinearLayout llBrandSelect;//品牌识别条件头
    private LinearLayout llCondition;//基础识别条件头
    private FrameLayout flBrandSort;//品牌首字母排序
    private GridView gvBrandRecommend;//品牌推荐
    private TextView tvBrand;//当前已选品牌
    private TextView tvBrandRecommend, tvAlphabetBrand;//品牌推荐,品牌按字母顺识别

    private ListView mListView;//首字母品牌识别
    private SideBar indexBar;//首字母字母识别

    private BrandRecommendAdapter brandRecommendAdapter;
    private BrandSortAdapter sortAdapter;

    //品牌识别条件提供类
    private BrandConditionBiz brandConditionBiz;
    //首字母排序品牌
    private List<Content> brandSortList;
    //品牌推荐品牌
    private List<ContentBrand> listBrandRecommendContent;
    //品牌Logo图片加载选项
    private DisplayImageOptions mOptions;
    //搜索关键词
    private String searchKey;
    //当前已选中品牌
    private String curBrand;
    //虚线
    private Drawable bgDottedLine;
    //品牌识别方式
    private int sortType;
    //全部品牌
    private String all;

    /**
     * Set true in the constructor and whenever showDialog sees a new search key, and cleared only
     * after a recommend response has been loaded, so while it is true each opening of the
     * recommend mode fetches again.
     */
    private boolean flagRecommend;//用来标识当前搜索返回的品牌列表是否一致的，不一致则拉取更新
    /**
     * Same rule as flagRecommend, for the alphabetical mode.
     */
    private boolean flagSort;//用来标识当前搜索返回的品牌列表是否一致的，不一致则拉取更新

    private ImageView loadAnimImageView;
    private LinkedList<Integer> animInt;
    /**
     * count is the number of frames; loadCount is the index of the next frame to show.
     */
    private int count;  //动画列表的长度
    private int loadCount; //当前帧
    /**
     * volatile because the UI thread writes it and the LoadAnimAsyncTask loop reads it on a
     * background thread; false ends that loop.
     */
    private volatile boolean loadAnimFlag;
    private boolean isNoNet;//等待数据状态：true-无网络或则无数据  false-网络顺畅
    private FrameLayout llImageview;

    private ChangeBrand changeBrand;


    /**
     * Index in brandSortList of the entry currently marked selected, so the next click can unmark
     * it; preRecommend plays the same role for listBrandRecommendContent.
     */
    private int preSort;//当前已选的排序品牌标志
    private int preRecommend;

    /**
     * Runs when the dialog is cancelled, such as by the back key; the button paths call
     * changeBrand.dismiss() themselves because Dialog.dismiss() does not fire a cancel listener.
     */
    private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            if(Helper.isNotNull(changeBrand)){
                changeBrand.dismiss();
            }
        }
    };

    /**
     * Both staleness flags start true so the first opening of either mode fetches. The dotted line
     * gets bounds because setCompoundDrawables draws drawables at their own bounds. all holds the
     * string resource used both as display text and as the curBrand value meaning no brand filter.
     */
    public ConditionSelectDialog(Activity act,ChangeBrand changeBrand) {
        this.act = act;
        flagRecommend = true;
        flagSort = true;
        searchKey = "";
        curBrand = "";
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic).showImageOnFail(R.drawable.default_ic)
                .showImageForEmptyUri(R.drawable.default_ic).build();
        bgDottedLine = act.getResources().getDrawable(R.drawable.bg_dotted_line);
        bgDottedLine.setBounds(0, 0, bgDottedLine.getMinimumWidth(), bgDottedLine.getMinimumHeight());
        all = act.getString(R.string.all);
        sortType = RECOMMEND_TYPE;
        this.changeBrand = changeBrand;
    }

    /**
     * 展示筛选条件Dialog
     *
     * @param curBrand  选中的品牌名称
     * @param searchKey 搜索关键词
     */
    public void showDialog(String curBrand, String searchKey) {
        // Captured before the dialog is created, because the next check is true only until
        // creation; the views and listeners are built once and reused by later calls.
        boolean firstShow = Helper.isNull(dialog);
        if (Helper.isNull(dialog)) {
            dialog = new Dialog(act, android.R.style.Theme_Translucent_NoTitleBar);
            View dialogView = ResourceHelper.loadLayout(act, R.layout.condition_fragment);
            tvBrandRecommend = (TextView) dialogView.findViewById(R.id.tv_recommend_brand);
            tvAlphabetBrand = (TextView) dialogView.findViewById(R.id.tv_alphabet_brand);
            tvBrand = (TextView) dialogView.findViewById(R.id.tv_brand);
            llBrandSelect = (LinearLayout) dialogView.findViewById(R.id.ll_brand_select);
            llCondition = (LinearLayout) dialogView.findViewById(R.id.ll_condition);
            flBrandSort = (FrameLayout) dialogView.findViewById(R.id.fl_brand_sort);
            gvBrandRecommend = (GridView) dialogView.findViewById(R.id.gv_brand_recommend);
            mListView = (ListView) dialogView.findViewById(R.id.item_brand_alphabet);
            indexBar = (SideBar) dialogView.findViewById(R.id.sideBar);
            loadAnimImageView = (ImageView) dialogView.findViewById(R.id.iv_load_anim);
            llImageview = (FrameLayout) dialogView.findViewById(R.id.ll_imageview);

            indexBar.setContext(act);

            tvAlphabetBrand.setOnClickListener(onClickListener);
            tvBrandRecommend.setOnClickListener(onClickListener);
            dialogView.findViewById(R.id.tv_brand_yes).setOnClickListener(onClickListener);
            dialogView.findViewById(R.id.tv_brand_back).setOnClickListener(onClickListener);
            dialogView.findViewById(R.id.tv_condition_clear).setOnClickListener(onClickListener);
            dialogView.findViewById(R.id.ll_brand).setOnClickListener(onClickListener);
            dialogView.findViewById(R.id.tv_yes).setOnClickListener(onClickListener);
            dialogView.findViewById(R.id.tv_cancel).setOnClickListener(onClickListener);
            dialogView.findViewById(R.id.vw_transparent_area).setOnClickListener(onClickListener);

            Window window = dialog.getWindow();
            window.setWindowAnimations(R.style.w_main_menu_animstyle);
            // Pushes the window attributes, now carrying the animation style, back through the
            // dialog.
            dialog.onWindowAttributesChanged(window.getAttributes());
            dialog.setOnCancelListener(onCancelListener);

            dialog.setContentView(dialogView);
        }

        // State is reset only when the search key changes. Reopening with the same key keeps the
        // loaded lists and the brand picked earlier. The first call always runs this block, even
        // with an empty key.
        if (firstShow || !this.searchKey.equals(searchKey)) {
            flagRecommend = true;
            flagSort = true;
            this.searchKey = searchKey;
            this.curBrand = curBrand;
            // curBrand must be non-null whenever this reset block runs, since equals is called on
            // it.
            if (curBrand.equals(all)) {
                setDefaultBrand();
            } else {
                setNewBrand();
            }
        }

        dialog.show();
    }

    /**
     * 提交筛选条件
     */
    private void useChange(){
        // Sends curBrand, which equals the all string when no brand is chosen.
        if(Helper.isNotNull(changeBrand)){
            changeBrand.changeBrand(curBrand);
        }
    }

    /**
     * 修改品牌框所显示品牌为默认品牌
     */
    private void setDefaultBrand() {
        tvBrand.setText(all);
        tvBrand.setTextColor(act.getResources().getColor(R.color.text_mall_brand_unselected));
    }

    /**
     * 修改品牌框所显示品牌为新选的品牌
     */
    private void setNewBrand() {
        tvBrand.setText(curBrand);
        tvBrand.setTextColor(act.getResources().getColor(R.color.text_mall_brand_selected));
    }

    /**
     * 取消品牌选择界面
     */
    private void cancelBrand() {
        // Only swaps panels; curBrand and the label are left untouched.
        llBrandSelect.setVisibility(View.GONE);
        llCondition.setVisibility(View.VISIBLE);
    }

    /**
     * 使用已经选择的品牌
     */
    private void useBrand() {
        // Re-renders the label from curBrand, which item clicks have already changed, then returns
        // to the condition panel.
        if (curBrand.equals(all)) {
            setDefaultBrand();
        } else {
            setNewBrand();
        }
        cancelBrand();
    }

    /**
     * 展示品牌列表
     */
    private void showBrandList() {
        if (Helper.isNull(brandConditionBiz)) {
            // The Biz and its listener are created once and kept; the listener reads sortType when
            // the response arrives, so the branch taken follows the mode active at that moment.
            brandConditionBiz = new BrandConditionBiz(new BrandConditionBiz.OnGetBrandRespListener() {
                @Override
                public void onResponeOk(BrandRespBean brandResp) {
                    if (Helper.isNotNull(brandResp)) {
                        if (RECOMMEND_TYPE == sortType && Helper.isNotNull(brandResp.brands) && Helper.isNotNull(brandResp.brands.recom)) {
                            setViewShow(tvBrandRecommend, tvAlphabetBrand);
                            // The first response for this mode creates the list, adapter and click
                            // listener; later ones refill the same list object in place, so the
                            // adapter holding it only needs notifyDataSetChanged.
                            if (Helper.isNull(listBrandRecommendContent)) {
                                listBrandRecommendContent = makeBrandRecommendContent(brandResp.brands.recom);
                                brandRecommendAdapter = new BrandRecommendAdapter(act, listBrandRecommendContent, mOptions);
                                gvBrandRecommend.setAdapter(brandRecommendAdapter);
                                gvBrandRecommend.setOnItemClickListener(onRecommendItemClickListener);
                            } else {
                                listBrandRecommendContent.clear();
                                listBrandRecommendContent.addAll(makeBrandRecommendContent(brandResp.brands.recom));
                                brandRecommendAdapter.notifyDataSetChanged();
                            }
                            // Marks recommend data as current until showDialog sees a new search
                            // key.
                            flagRecommend = false;
                        } else if (ALPHABET_TYPE == sortType && Helper.isNotNull(brandResp.brands) && Helper.isNotNull(brandResp.brands.sort)) {
                            setViewShow(tvAlphabetBrand, tvBrandRecommend);
                            if (Helper.isNull(brandSortList)) {
                                brandSortList = makeBrandSortList(brandResp.brands.sort);
                                sortAdapter = new BrandSortAdapter(act, brandSortList);
                                mListView.setAdapter(sortAdapter);
                                mListView.setOnItemClickListener(onSortItemClickListener);
                            } else {
                                brandSortList.clear();
                                brandSortList.addAll(makeBrandSortList(brandResp.brands.sort));
                                sortAdapter.notifyDataSetChanged();
                            }
                            // Reattaches the list to the side bar after each fill.
                            indexBar.setListView(mListView);
                            flagSort = false;
                        }
                        // Stops the frame loop and removes the retry tap; the view switch was
                        // already done by setViewShow. If the response carries no list for the
                        // active mode, neither branch runs and only this step happens.
                        clearLoadAnim();
                    } else {
                        // A null response is handled like a failure: the placeholder with retry is
                        // shown.
                        noDataLoadAnim();
                    }
                }

                @Override
                public void onResponeFail(String msg, int responseCode) {
                    noDataLoadAnim();
                    ToastUser.showToast(msg);
                }
            });
        }

        llBrandSelect.setVisibility(View.VISIBLE);
        llCondition.setVisibility(View.GONE);

        // Fetches when the active mode's flag is still true; otherwise reuses loaded data by only
        // restyling the tabs, falling back to a request when that mode has no adapter. Example:
        // sortType ALPHABET_TYPE with flagSort true makes the second term false, so the else
        // branch requests the sorted list.
        if (!(flagRecommend && RECOMMEND_TYPE == sortType) && !(flagSort && ALPHABET_TYPE == sortType)) {
            if (RECOMMEND_TYPE == sortType && Helper.isNotNull(brandRecommendAdapter)) {
                setViewShow(tvBrandRecommend, tvAlphabetBrand);
            } else if (ALPHABET_TYPE == sortType && Helper.isNotNull(sortAdapter)) {
                setViewShow(tvAlphabetBrand, tvBrandRecommend);
            } else {
                brandConditionBiz.requestBrandsList(searchKey, sortType);
                startLoadAnim();
            }
        } else {
            brandConditionBiz.requestBrandsList(searchKey, sortType);
            startLoadAnim();
        }
    }

    /**
     * 制作包含首字母姓名列表的品牌列表
     */
    private List<Content> makeBrandSortList(ArrayList<BrandSortListBean> sort) {
        // Flattens the letter groups into one list behind a leading all entry under key "!",
        // marking entries whose name equals curBrand. i counts positions in the result, so preSort
        // is a list index: groups A:[a1,a2] and B:[b1] with curBrand equal to b1's name give
        // all(0), a1(1), a2(2), b1(3) and preSort 3. If nothing matches, preSort keeps its earlier
        // value; with duplicate names each match is marked and preSort ends on the last.
        List<Content> contentList = new ArrayList<>();
        if (curBrand.equals(all)) {
            contentList.add(new Content("!", all, true));
            preSort = 0;
        } else {
            contentList.add(new Content("!", all, false));
        }
        int i = 1;
        for (BrandSortListBean bs : sort) {
            for (BrandBean bb : bs.list) {
                if (curBrand.equals(bb.brand_name)) {
                    contentList.add(new Content(bs.key, bb.brand_name, true));
                    preSort = i;
                } else {
                    contentList.add(new Content(bs.key, bb.brand_name, false));
                }
                i++;
            }
        }
        return contentList;
    }

    /**
     * 制作品牌推荐列表内容
     */
    private List<ContentBrand> makeBrandRecommendContent(List<BrandBean> listBrandRecommend) {
        // Same layout as makeBrandSortList for the grid: a leading all entry, select 1 for an
        // entry matching curBrand and 0 otherwise, with preRecommend set to the matching index.
        List<ContentBrand> contentBrandList = new ArrayList<>();
        if (curBrand.equals(all)) {
            contentBrandList.add(new ContentBrand(new BrandBean(all), 1));
            preRecommend = 0;
        } else {
            contentBrandList.add(new ContentBrand(new BrandBean(all), 0));
        }
        int i = 1;
        for (BrandBean bb : listBrandRecommend) {
            if (curBrand.equals(bb.brand_name)) {
                contentBrandList.add(new ContentBrand(bb, 1));
                preRecommend = i;
            } else {
                contentBrandList.add(new ContentBrand(bb, 0));
            }
            i++;
        }
        return contentBrandList;
    }

    /**
     * 高亮选中的TextView，取消未选中TextView的高亮，并切换对应的品牌列表
     */
    private void setViewShow(TextView tvSelected, TextView tvUnselected) {
        // The two arguments only style the titles; which list is visible is decided by sortType,
        // so callers pass the tab that matches it. Hiding llImageview removes any loading frame or
        // placeholder.
        tvSelected.setTextColor(act.getResources().getColor(R.color.bg_mall_brand_title));
        tvUnselected.setTextColor(act.getResources().getColor(R.color.text_mall_brand_index));
        // The dotted underline marks the active tab.
        tvSelected.setCompoundDrawables(null, null, null, bgDottedLine);
        tvUnselected.setCompoundDrawables(null, null, null, null);
        if (RECOMMEND_TYPE == sortType) {
            gvBrandRecommend.setVisibility(View.VISIBLE);
            flBrandSort.setVisibility(View.GONE);
        } else {
            gvBrandRecommend.setVisibility(View.GONE);
            flBrandSort.setVisibility(View.VISIBLE);
        }
        llImageview.setVisibility(View.GONE);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // No break: after submitting the brand it falls through to close the dialog and
                // notify the callback, as cancel does.
                case R.id.tv_yes:
                    useChange();
                case R.id.tv_cancel:
                case R.id.vw_transparent_area:
                    dialog.dismiss();
                    if(Helper.isNotNull(changeBrand)){
                        changeBrand.dismiss();
                    }
                    break;
                case R.id.tv_recommend_brand:
                    sortType = RECOMMEND_TYPE;
                    showBrandList();
                    break;
                case R.id.tv_alphabet_brand:
                    sortType = ALPHABET_TYPE;
                    showBrandList();
                    break;
                case R.id.ll_brand:
                    // Opens the brand panel in whichever mode was last used.
                    showBrandList();
                    break;
                case R.id.tv_condition_clear:
                    // Resets the choice to all without opening the brand panel; the selection
                    // marks inside the lists are not changed here.
                    curBrand = all;
                    setDefaultBrand();
                    break;
                case R.id.tv_brand_yes:
                    useBrand();
                    break;
                case R.id.tv_brand_back:
                    cancelBrand();
                    break;
                default:
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener onRecommendItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Moves the single mark from preRecommend to the clicked position and stores that
            // entry's name in curBrand. Both indices are checked against the current size because
            // preRecommend may come from an earlier list; if either is out of range the click
            // changes nothing.
            if (Helper.isNotNull(listBrandRecommendContent)) {
                if (position < listBrandRecommendContent.size() && preRecommend < listBrandRecommendContent.size()) {
                    listBrandRecommendContent.get(preRecommend).select = 0;
                    listBrandRecommendContent.get(position).select = 1;
                    brandRecommendAdapter.notifyDataSetChanged();
                    curBrand = listBrandRecommendContent.get(position).brand_name;
                    preRecommend = position;
                }
            }
        }
    };

    private AdapterView.OnItemClickListener onSortItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Mirrors the recommend handler for the alphabetical list, using isSelected and name.
            if (Helper.isNotNull(brandSortList)) {
                if (position < brandSortList.size() && preSort < brandSortList.size()) {
                    brandSortList.get(preSort).isSelected = false;
                    brandSortList.get(position).isSelected = true;
                    sortAdapter.notifyDataSetChanged();
                    curBrand = brandSortList.get(position).name;
                    preSort = position;
                }
            }
        }
    };

    /**
     * Stops the frame loop, shows the no-network image, hides both lists and makes the image retry
     * the brand request on tap; the tap acts only while isNoNet is true.
     */
    protected final void noDataLoadAnim() {
        loadAnimImageView.setImageResource(R.drawable.icon_shequwuwangluo_);
        loadAnimImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNoNet) {
                    noNetReload();
                }
            }
        });

        isNoNet = true;
        loadAnimFlag = false;

        gvBrandRecommend.setVisibility(View.GONE);
        flBrandSort.setVisibility(View.GONE);
        llImageview.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves visibility unchanged; successful responses show a list through setViewShow first.
     */
    protected final void clearLoadAnim() {
        loadAnimImageView.setOnClickListener(null);
        isNoNet = false;
        loadAnimFlag = false;
    }

    protected final void startLoadAnim() {
        //加载动画的帧图片
        animInt = new LinkedList<>();
        // The frame list is rebuilt on every call because onPostExecute may have cleared and
        // nulled it.
        animInt.add(R.drawable.ic_nulijiazai1);
        animInt.add(R.drawable.ic_nulijiazai2);
        animInt.add(R.drawable.ic_nulijiazai3);
        animInt.add(R.drawable.ic_nulijiazai4);
        animInt.add(R.drawable.ic_nulijiazai5);
        animInt.add(R.drawable.ic_nulijiazai6);
        animInt.add(R.drawable.ic_nulijiazai7);
        animInt.add(R.drawable.ic_nulijiazai8);
        animInt.add(R.drawable.ic_nulijiazai9);

        count = animInt.size();
        loadCount = 0;
        // Set before execute so the new task's loop does not exit at once.
        loadAnimFlag = true;

        gvBrandRecommend.setVisibility(View.GONE);
        flBrandSort.setVisibility(View.GONE);
        llImageview.setVisibility(View.VISIBLE);

        // Removes any retry tap left from a failure, so taps during loading do nothing.
        loadAnimImageView.setOnClickListener(null);

        LoadAnimAsyncTask task = new LoadAnimAsyncTask();
        task.execute(1);
        isNoNet = false;
    }

    /**
     * The background loop only sleeps and signals; each frame change happens in onProgressUpdate
     * on the UI thread, where views may be touched.
     */
    private class LoadAnimAsyncTask extends AsyncTask<Integer, Integer, String> {

        @Override
        protected String doInBackground(Integer... integers) {
            // Checks the shared flag every 100 ms; an interrupt is swallowed and the loop simply
            // checks again.
            while (loadAnimFlag) {
                try {
                    Thread.sleep(100);
                    publishProgress(1);
                } catch (InterruptedException e) {
                }
            }

            return "";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // A task that ended before this one's last frame may have dropped the frames.
            if (Helper.isNull(animInt)) return;
            // Wraps the index: with count 9, a loadCount of 9 becomes 0, frame 0 is shown, and
            // loadCount becomes 1.
            loadCount = count > loadCount ? loadCount : 0;
            loadAnimImageView.setImageResource(animInt.get(loadCount++));
        }

        @Override
        protected void onPostExecute(String s) {
            // Frames stay while a newer startLoadAnim runs (it set the flag again and shares them).
            if (Helper.isNotNull(animInt) && !loadAnimFlag) {
                animInt.clear();
                animInt = null;
            }
            // Frames published just before the flag fell can still arrive after noDataLoadAnim set
            // the placeholder, so the placeholder and its retry tap are applied again here.
            if (isNoNet) {
                loadAnimImageView.setImageResource(R.drawable.icon_shequwuwangluo_);
                loadAnimImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isNoNet) {
                            noNetReload();
                        }
                    }
                });
            }
        }
    }

    /**
     * Reruns showBrandList; after a failure the active mode's flag is still true, so this requests
     * again.
     */
    private void noNetReload() {
        showBrandList();
    }

    /**
     * Host callback: changeBrand receives curBrand on confirm, possibly the all string, and
     * dismiss is called when the dialog closes by button, outside tap or cancel.
     */
    public interface ChangeBrand{
        public void changeBrand(String brandName);
        public void dismiss();
    }

}
