/*
 * Brand filter popup with two tabs: recommended brands in a grid and an alphabetical list with a
 * side index. showDialog builds the view once and marks both tabs stale when the category id
 * changes. Both tabs load through one GetBrandBiz, whose callback fills the tab active when the
 * reply arrives and reuses that tab's list and adapter on later loads. While a request runs, an
 * AsyncTask steps a frame animation until loadAnimFlag is cleared; a failure shows a tap-to-retry
 * image. Confirming passes the visible tab's selected brands to ChangeBrand, and the close buttons
 * and cancelling also call its dismiss.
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
import android.widget.ListView;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.go1233.R;
import com.go1233.bean.BrandsBeanResp;
import com.go1233.bean.resp.BrandBeanResp;
import com.go1233.bean.resp.Content;
import com.go1233.bean.resp.ContentBrand;
import com.go1233.bean.resp.KeyBrandSelectBeanResp;
import com.go1233.common.ToastUser;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.setting.http.GetBrandBiz;
import com.go1233.widget.SideBar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BrandSelectDialog {
	private Activity act;
	private TextView tvBrandRecommend;
	private TextView tvAlphabetBrand;
	private FrameLayout flBrandSort;
	private GridView gvBrandRecommend;
	private SideBar indexBar;
	private ListView mListView;
	private BrandRecommendAdapter brandRecommendAdapter;
	private List<ContentBrand> listBrandRecommendContent;
	private List<Content> brandSortList;
	private DisplayImageOptions mOptions;
	/**
	 * True while that tab needs a request. Set at construction and on a category change, and
	 * cleared only once the callback has filled that tab's adapter.
	 */
	private boolean flagRecommend;
	private boolean flagSort;
	private BrandSortAdapter sortAdapter;
	/**
	 * Frame resource ids, rebuilt by each startLoadAnim and released by the task when the loop has
	 * stopped.
	 */
	private LinkedList<Integer> animInt;
	private FrameLayout llImageview;
	private ImageView loadAnimImageView;
	/**
	 * count is the number of frames; loadCount is the index of the next frame to draw.
	 */
	private int count;
	private int loadCount;
	/**
	 * Written on the UI thread and read by the task's background loop, so volatile lets the loop
	 * see the stop.
	 */
	private volatile boolean loadAnimFlag;
	/**
	 * True after a failed load; retry taps act only while it holds.
	 */
	private boolean isNoNet;
	private GetBrandBiz getBrandBiz;
	public static final int RECOMMEND_TYPE = 1;
	public static final int ALPHABET_TYPE = 2;
	/**
	 * Active tab. The tab clicks set it, and the request and the response callback read it to
	 * choose which list to fill.
	 */
	private int sortType;
	private ChangeBrand changeBrand;
	/**
	 * Starts as "0", so a first showDialog with "0" shows the dialog without requesting data.
	 */
	private String catId;
	private Drawable bgDottedLine;
	private Dialog dialog;
	public static final String CONDITIONS = "conditions";
	public static final String SEARCH_KEY = "search_key";

	public BrandSelectDialog(Activity act, ChangeBrand changeBrand) {
		this.act = act;
		this.flagRecommend = true;
		this.flagSort = true;
		this.catId = "0";
		this.mOptions = new DisplayImageOptions.Builder()
														.showImageOnLoading(R.drawable.default_ic)
														.showImageOnFail(R.drawable.default_ic)
														.showImageForEmptyUri(R.drawable.default_ic)
														.build();
		this.bgDottedLine = act.getResources().getDrawable(R.drawable.bg_dotted_line);
		bgDottedLine.setBounds(0, 0, bgDottedLine.getMinimumWidth(), bgDottedLine.getMinimumHeight());
		this.sortType = RECOMMEND_TYPE;
		this.changeBrand = changeBrand;
	}

	public void showDialog(String cat_id) {
		// The view tree, listeners and window animation are set up once; later calls reuse the
		// same dialog with its loaded lists and selections.
		if(Helper.isNull(dialog)){
			dialog = new Dialog(act, android.R.style.Theme_Translucent_NoTitleBar);
			View dialogView = ResourceHelper.loadLayout(act, R.layout.fragment_condition);
			tvBrandRecommend =  (TextView)dialogView.findViewById(R.id.tv_recommend_brand);
			tvAlphabetBrand =  (TextView)dialogView.findViewById(R.id.tv_alphabet_brand);
			flBrandSort = (FrameLayout) dialogView.findViewById(R.id.fl_brand_sort);
			gvBrandRecommend = (GridView) dialogView.findViewById(R.id.gv_brand_recommend);
			mListView =  (ListView)dialogView.findViewById(R.id.item_brand_alphabet);
			indexBar =  (SideBar)dialogView.findViewById(R.id.sideBar);
			loadAnimImageView = (ImageView) dialogView.findViewById(R.id.iv_load_anim);
			llImageview = (FrameLayout) dialogView.findViewById(R.id.ll_imageview);
			indexBar.setContext(act);
			tvAlphabetBrand.setOnClickListener(onClickListener);
			tvBrandRecommend.setOnClickListener(onClickListener);
			dialogView.findViewById(R.id.tv_brand_yes).setOnClickListener(onClickListener);
			dialogView.findViewById(R.id.tv_brand_back).setOnClickListener(onClickListener);
			dialogView.findViewById(R.id.vw_transparent_area).setOnClickListener(onClickListener);
			Window window = dialog.getWindow();  
			window.setWindowAnimations(R.style.w_main_menu_animstyle); 
			dialog.onWindowAttributesChanged(window
			        .getAttributes());
			dialog.setOnCancelListener(onCancelListener);
			dialog.setContentView(dialogView);
		}
		// For the same category the dialog just reappears as it was; for a new one, both flags
		// reset so each tab reloads when it is next shown.
		if(!catId.equals(cat_id)){
			flagRecommend = true;
			flagSort = true;
			catId = cat_id;
			showBrandList();
		}
		dialog.show();
	}
	
	/**
	 * Cancelling, e.g. with the back key, notifies the caller the same way the back button does.
	 */
	private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
		
		@Override
		public void onCancel(DialogInterface dialog) {
			if(Helper.isNotNull(changeBrand)){
				changeBrand.dismiss();
			}
		}
	};
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_brand_yes:
				useChange();
				// falls through: confirming also closes the dialog
			case R.id.vw_transparent_area:
			case R.id.tv_brand_back:
				dialog.dismiss();
				if(Helper.isNotNull(changeBrand)){
					changeBrand.dismiss();
				}
				break;
			// sortType is set before showBrandList because the request type and the callback's
			// target list both come from it.
			case R.id.tv_recommend_brand:
				sortType = RECOMMEND_TYPE;
				showBrandList();
				break;
			case R.id.tv_alphabet_brand:
				sortType = ALPHABET_TYPE;
				showBrandList();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Reads only the tab on screen at confirm time; selections made in the other tab are not
	 * passed on.
	 */
	private void useChange(){
		if(Helper.isNotNull(changeBrand)){
			switch (sortType) {
			case RECOMMEND_TYPE:
				changeBrand.changeBrand(getBrandRecommend(listBrandRecommendContent));
				break;
			case ALPHABET_TYPE:
				changeBrand.changeBrand(getBrandContent(brandSortList));
				break;
			default:
				break;
			}
		}
	}
	
	private AdapterView.OnItemClickListener onRecommendItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (Helper.isNotNull(listBrandRecommendContent) && position < listBrandRecommendContent.size()) {
				// Flips between 1 and 0; any other value counts as unselected and becomes 1.
				listBrandRecommendContent.get(position).select = (1 == listBrandRecommendContent.get(position).select) ? 0 : 1;
				brandRecommendAdapter.notifyDataSetChanged();
			}

		}
	};
	
	private AdapterView.OnItemClickListener onSortItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (Helper.isNotNull(brandSortList) && position < brandSortList.size()) {
				brandSortList.get(position).isSelected = !brandSortList.get(position).isSelected;
				sortAdapter.notifyDataSetChanged();
			}

		}
	};
	
	/**
	 * Keeps entries with select equal to 1, in list order; a null input gives an empty list, never
	 * null.
	 */
	private List<BrandsBeanResp> getBrandRecommend(List<ContentBrand> brand){
		List<BrandsBeanResp> temp = new ArrayList<BrandsBeanResp>();
		if(Helper.isNull(brand)){
			return temp;
		}
		int size = brand.size();
		for (int i = 0; i < size; i++) {
			ContentBrand contentBrand = brand.get(i);
			if(Helper.isNotNull(contentBrand) && (1 == contentBrand.select)){
				temp.add(new BrandsBeanResp(contentBrand.url, contentBrand.brand_name, contentBrand.brand_id));
			}
		}
		return temp;
		
	}
	
	/**
	 * Same as getBrandRecommend, but for the alphabetical rows and their isSelected flag.
	 */
	private List<BrandsBeanResp> getBrandContent(List<Content> brand){
		List<BrandsBeanResp> temp = new ArrayList<BrandsBeanResp>();
		if(Helper.isNull(brand)){
			return temp;
		}
		int size = brand.size();
		for (int i = 0; i < size; i++) {
			Content content = brand.get(i);
			if(Helper.isNotNull(content) && content.isSelected){
				temp.add(new BrandsBeanResp(content.url, content.name, content.id));
			}
		}
		return temp;
	}
	
	private void showBrandList(){
		// Created once and shared by both tabs. The callback checks sortType when the reply
		// arrives, so a tab switch during a request sends the data to the new tab.
		if(Helper.isNull(getBrandBiz)){
			getBrandBiz = new GetBrandBiz(act, new GetBrandBiz.GetBrandListener() {
				
				@Override
				public void onAddSuccess(BrandBeanResp brandBeanResp) {
					if(Helper.isNotNull(brandBeanResp)){
						// If the active tab's list is missing from the response, no tab view
						// changes, but the animation loop still stops.
						if(RECOMMEND_TYPE == sortType && Helper.isNotNull(brandBeanResp.recom)){
							setViewShow(tvBrandRecommend, tvAlphabetBrand);
							// The first load keeps the response's list as the backing list; later
							// loads copy into it so the adapter keeps the same list object.
							if(Helper.isNull(listBrandRecommendContent)){
								listBrandRecommendContent = brandBeanResp.recom;
								brandRecommendAdapter = new BrandRecommendAdapter(act, listBrandRecommendContent, mOptions);
								// The recommend grid has no "all" cell; position 0 shows a logo.
								brandRecommendAdapter.flag = false;
								gvBrandRecommend.setAdapter(brandRecommendAdapter);
								gvBrandRecommend.setOnItemClickListener(onRecommendItemClickListener);
							} else {
								listBrandRecommendContent.clear();
								listBrandRecommendContent.addAll(brandBeanResp.recom);
								brandRecommendAdapter.notifyDataSetChanged();
							}
							flagRecommend = false;
						} else if(ALPHABET_TYPE == sortType && Helper.isNotNull(brandBeanResp.sort)){
							setViewShow(tvAlphabetBrand, tvBrandRecommend);
							if(Helper.isNull(brandSortList)){
								// Rows are flattened from the grouped response before being bound
								// to the list view.
								brandSortList = makeBrandSortList(brandBeanResp.sort);
								sortAdapter = new BrandSortAdapter(act, brandSortList);
								mListView.setAdapter(sortAdapter);
								mListView.setOnItemClickListener(onSortItemClickListener);
							}else {
								brandSortList.clear();
								brandSortList.addAll(makeBrandSortList(brandBeanResp.sort));
								sortAdapter.notifyDataSetChanged();
							}
							// Attaches the side index to the list once its data is in place.
							indexBar.setListView(mListView);
							flagSort = false;
						}
						// setViewShow has already swapped the loading area for the content, so
						// this only ends the frame loop.
						clearLoadAnim();
					} else {
						noDataLoadAnim();
					}
				}
				
				@Override
				public void onAddFail(String msg, int responseCode) {
					noDataLoadAnim();
					ToastUser.showToast(msg);
				}
			});
		}
		
		initData();
	}
	
	private void initData(){
		// A stale tab requests and animates. Otherwise an already-filled tab is just brought to
		// the front, e.g. switching back to recommend after it loaded makes no second request.
		if((flagRecommend && RECOMMEND_TYPE == sortType) || (flagSort && ALPHABET_TYPE == sortType)){
			getBrandBiz.request(catId, String.valueOf(sortType));
			startLoadAnim();
		} else if (RECOMMEND_TYPE == sortType && Helper.isNotNull(brandRecommendAdapter)){
			setViewShow(tvBrandRecommend, tvAlphabetBrand);
		} else if (ALPHABET_TYPE == sortType && Helper.isNotNull(sortAdapter)){
			setViewShow(tvAlphabetBrand, tvBrandRecommend);
		} else {
			getBrandBiz.request(catId, String.valueOf(sortType));
			startLoadAnim();
		}
    }
	
	/**
	 * Emits one row per brand, carrying its group key, and skips null brands. For example, groups
	 * A with brands x and y and B with brand z give rows x(A), y(A), z(B); select equal to 1
	 * becomes isSelected true.
	 */
	private List<Content> makeBrandSortList(List<KeyBrandSelectBeanResp> sort) {
		List<Content> contentList = new ArrayList<Content>();
		for (KeyBrandSelectBeanResp bs : sort) {
			List<ContentBrand> listBrand = bs.list;
			for (ContentBrand bb : listBrand) {
				if (Helper.isNotNull(bb)) {
					contentList.add(new Content(bb.brand_id, bb.url,
							bs.key, bb.brand_name, 1 == bb.select));
				}
			}
		}
		return contentList;

	}
	
	/**
	 * Highlights the selected tab with colour and a dotted underline. Which body is shown follows
	 * sortType, not the views passed in, and the loading area is hidden.
	 */
	private void setViewShow(TextView tvSelected, TextView tvUnselected) {
		tvSelected.setTextColor(act.getResources().getColor(R.color.bg_mall_brand_title));
		tvUnselected.setTextColor(act.getResources().getColor(R.color.text_mall_brand_index));
		tvSelected.setCompoundDrawables(null, null, null, bgDottedLine);
		tvUnselected.setCompoundDrawables(null, null, null, null);
		if(RECOMMEND_TYPE == sortType){
			gvBrandRecommend.setVisibility(View.VISIBLE);
			flBrandSort.setVisibility(View.GONE);
		} else {
			gvBrandRecommend.setVisibility(View.GONE);
			flBrandSort.setVisibility(View.VISIBLE);
		}
		llImageview.setVisibility(View.GONE);
	}
	
	/**
	 * Hides both bodies behind the no-data image; a tap reloads through showBrandList while
	 * isNoNet is true. Clearing loadAnimFlag ends the task loop.
	 */
	protected final void noDataLoadAnim(){
        loadAnimImageView.setImageResource(R.drawable.icon_shequwuwangluo_);
        loadAnimImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isNoNet){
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
	 * Stops the loop and disables retry but leaves visibility alone, so content must already be
	 * shown.
	 */
	protected final void clearLoadAnim(){
        loadAnimImageView.setOnClickListener(null);
        isNoNet = false;
        loadAnimFlag = false;
    }
	
	/**
	 * Rebuilds nine frames, resets the index, hides both bodies and starts a new task that changes
	 * frame every 100 ms until loadAnimFlag is cleared.
	 */
	protected final void startLoadAnim(){
		animInt = new LinkedList<Integer>();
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
        loadAnimFlag = true;
        gvBrandRecommend.setVisibility(View.GONE);
        flBrandSort.setVisibility(View.GONE);
        llImageview.setVisibility(View.VISIBLE);
        loadAnimImageView.setOnClickListener(null);
        LoadAnimAsyncTask task = new LoadAnimAsyncTask();
        task.execute(1);
        isNoNet = false;
    }
	
	private void noNetReload(){
        showBrandList();
    }
	
	private class LoadAnimAsyncTask extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			// Each pass sleeps 100 ms and posts one frame change to the UI thread; an interrupt
			// only skips that tick.
			while (loadAnimFlag) {
				try {
					Thread.sleep(100L);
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
			// Wraps to 0 after the last frame, so with nine frames the index runs 0 to 8 and then
			// restarts at 0.
			loadCount = count > loadCount ? loadCount : 0;
			loadAnimImageView.setImageResource(animInt.get(loadCount++));
		}

		@Override
		protected void onPostExecute(String result) {
			// Frames stay while a newer startLoadAnim runs (it set the flag again and shares them).
			if (Helper.isNotNull(animInt) && !loadAnimFlag) {
				animInt.clear();
				animInt = null;
			}
			// Sets the failure image and retry listener again after the loop ends, so a frame
			// posted after noDataLoadAnim cannot leave an animation frame showing.
			if (isNoNet) {
				loadAnimImageView.setImageResource(R.drawable.icon_shequwuwangluo_);
				loadAnimImageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isNoNet) {
							noNetReload();
						}
					}
				});
			}
		}
	}
	
	/**
	 * changeBrand receives the confirmed selection, which may be empty; dismiss is called when the
	 * popup closes by button or cancel.
	 */
	public interface ChangeBrand{
		public void changeBrand(List<BrandsBeanResp> brands);
		public void dismiss();
	}
}
