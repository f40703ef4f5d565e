/*
 * Builds the home screen: a pull-to-refresh list of goods whose header holds an ad banner, eight
 * image shortcuts, a section container and a list of necessary-info entries. initViews inflates
 * that header and attaches it to the XListView. initData then sets up the shared ImageLoader and
 * display options and starts the banner, topic, menu, necessary-info and goods loaders, each with
 * a callback that holds this fragment. The bind methods and the static helpers change the screen
 * from outside the lifecycle methods. They rely on the views from initViews and on the image
 * loader from initData.
 */
package com.go1233.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaj.library.activity.BaseFragment;
import com.chinaj.library.utils.ListUtils;
import com.chinaj.library.utils.image.core.ImageDisplayOptions;
import com.chinaj.library.utils.image.core.ImageDisplayOptionsBuilder;
import com.chinaj.library.utils.image.core.ImageLoader;
import com.go1233.R;
import com.go1233.activity.CanDoActivity;
import com.go1233.activity.CanEatActivity;
import com.go1233.activity.CourseActivity;
import com.go1233.activity.CourseDetailActivity;
import com.go1233.activity.GoodsDetailActivity;
import com.go1233.activity.GrowActivity;
import com.go1233.activity.GrowDetailActivity;
import com.go1233.activity.LoveCarActivity;
import com.go1233.activity.NearActivity;
import com.go1233.activity.NearDetailActivity;
import com.go1233.activity.SearchActivity;
import com.go1233.activity.ShopActivity;
import com.go1233.activity.ShopSaleActivity;
import com.go1233.activity.VaccineRemindActivity;
import com.go1233.adapter.HomeGoodsAdapter;
import com.go1233.bean.Banner;
import com.go1233.bean.HomeMenuImg;
import com.go1233.bean.HomeSimpleGoods;
import com.go1233.bean.NecessaryInfo;
import com.go1233.bean.ShopSaleType;
import com.go1233.loader.HomeBannerLoader;
import com.go1233.loader.HomeGoodsLoader;
import com.go1233.loader.HomeMenuLoader;
import com.go1233.loader.HomeNecessaryLoader;
import com.go1233.loader.HomeTopicLoader;
import com.go1233.widget.AdBanner;
import com.go1233.widget.xlistview.XListView;
import com.go1233.widget.xlistview.XListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HomeFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, XListViewListener {

    XListView listView;

    View headerView;

    HomeGoodsAdapter goodsAdapter;

    AdBanner bannerView;

    LinearLayout sectionContainer;

    private ImageView backToTopButton;
    
    /**
     * Every timer in this list is cancelled in onDestroy; the list may stay null.
     */
    List<CountDownTimer> countDownTimers;

    // Opens the screen that a banner's in-app path points to.
    static void openBanner(HomeFragment fragment, Banner banner) {
        // Handles only in-app paths that start with "/" and contain "?". The part before "?" picks
        // the screen, and everything after the known key up to the end of the URL becomes the id.
        // For example, "/goods?goods_id=42" gives the path "/goods" and, since "goods_id=" has 9
        // characters, the id "42". A path not listed below does nothing.
        String url = banner.url;
        if (url.startsWith("/")) {
            // A path with no query string has no id to pass, so nothing opens.
            if (url.indexOf("?") < 0) {
                return;
            }
            String path = url.substring(0, url.indexOf("?"));
            if (path.equals("/goods")) {
                String goodsId = url.substring(url.indexOf("goods_id=") + 9);
                Bundle args = new Bundle();
                args.putString("extra:goods_id", goodsId);
                fragment.openActivity(GoodsDetailActivity.class, args);
            } else if (path.equals("/bbBook/detail")) {
                // The offsets match each key's length: "id=" is 3 characters, "record_id=" 10,
                // "plan_id=" 8 and "seller_id=" 10.
                String courseId = url.substring(url.indexOf("id=") + 3);
                Bundle args = new Bundle();
                args.putString("extra:course_id", courseId);
                fragment.openActivity(CourseDetailActivity.class, args);
            } else if (path.equals("/familyActivities/nearbyDetail")) {
                String recordId = url.substring(url.indexOf("record_id=") + 10);
                Bundle args = new Bundle();
                args.putString("extra:near_record_id", recordId);
                fragment.openActivity(NearDetailActivity.class, args);
            } else if (path.equals("/bbGrowthPlan/detail")) {
                String planId = url.substring(url.indexOf("plan_id=") + 8);
                Bundle args = new Bundle();
                args.putString("extra:grow_plan_id", planId);
                fragment.openActivity(GrowDetailActivity.class, args);
            } else if (path.equals("/shop/detail")) {
                String sellerId = url.substring(url.indexOf("seller_id=") + 10);
                Bundle args = new Bundle();
                args.putString("extra:seller_id", sellerId);
                // Besides the seller id, ShopSaleActivity also gets the SHOP_BANNER sale type.
                args.putInt("extra:shop_sale_type", ShopSaleType.SHOP_BANNER.getType());
                fragment.openActivity(ShopSaleActivity.class, args);
            }
        }
    }

    // Ends the list's loading states and shows the refresh time.
    static void stopLoading(HomeFragment fragment) {
        // The refresh label is the current time as year-month-day hour:minute with a leading
        // space, built fresh on each call.
        fragment.listView.stopRefresh();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        fragment.listView.setRefreshTime(" " + format.format(new Date()).toString());
        fragment.listView.stopLoadMore();
    }
    
    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    protected void initViews() {
        final LayoutInflater layoutInflater = getActivity()
                .getLayoutInflater();
        // The header is inflated with no parent because it is added to the list as a header view
        // rather than to a container.
        View view = layoutInflater.inflate(R.layout.fragment_home_header, null);

        bannerView = (AdBanner) view.findViewById(R.id.banner_view);
        necessaryInfoWrapper = (LinearLayout) view
                .findViewById(R.id.necessary_info_wrapper);
        necessaryInfoContainer = (LinearLayout) view
                .findViewById(R.id.necessary_info_container);
        sectionContainer = (LinearLayout) view
                .findViewById(R.id.home_section_container);
        headerView = view.findViewById(R.id.header_actions);
        
        
        // These four images show the circle shortcuts' pictures, but the clicks are handled by
        // their surrounding views further down.
        firstCircleImage = (ImageView) view.findViewById(R.id.first_circle_img);
        secondCircleImage = (ImageView) view.findViewById(R.id.second_circle_img);
        thirdCircleImage = (ImageView) view.findViewById(R.id.third_circle_img);
        fourthCircleImage = (ImageView) view.findViewById(R.id.fourth_circle_img);
        
        view.findViewById(R.id.first_circle).setOnClickListener(this);
        view.findViewById(R.id.second_circle).setOnClickListener(this);
        view.findViewById(R.id.third_circle).setOnClickListener(this);
        view.findViewById(R.id.fourth_circle).setOnClickListener(this);
        
        // In the block shortcuts, by contrast, the image view itself takes the click.
        lowerRightTwoImage = (ImageView) view.findViewById(R.id.lower_right_two_img);
        lowerRightTwoImage.setOnClickListener(this);
        upperRightBlockImage = (ImageView) view.findViewById(R.id.upper_right_block_img);
        upperRightBlockImage.setOnClickListener(this);
        leftBlockImage = (ImageView) view.findViewById(R.id.left_block_img);
        leftBlockImage.setOnClickListener(this);
        lowerRightOneImage = (ImageView) view.findViewById(R.id.lower_right_one_img);
        lowerRightOneImage.setOnClickListener(this);
        
        // Unlike the header views, the list comes from the fragment's own content view.
        listView = (XListView) findView(R.id.home_list_view);
        listView.setXListViewListener(this);
        // The header is added before setAdapter, so it sits at position 0 above the goods rows.
        listView.addHeaderView(view);
        goodsAdapter = new HomeGoodsAdapter(getActivity());
        listView.setAdapter(goodsAdapter);
        listView.setOnItemClickListener(this);

        findView(R.id.btn_search).setOnClickListener(this);
        backToTopButton = (ImageView) findView(R.id.btn_back_top);
        backToTopButton.setOnClickListener(this);
    }

    protected void bindMenuImages(HomeMenuImg menuImg) {
    	// Null menu data leaves all eight images as they were.
    	if(menuImg == null) {
    		return;
    	}
    	
    	// Needs imageLoader and displayOptions, which initData sets.
    	imageLoader.displayImage(menuImg.the_first_circle, firstCircleImage, displayOptions);
    	imageLoader.displayImage(menuImg.the_second_circle, secondCircleImage, displayOptions);
    	imageLoader.displayImage(menuImg.the_third_circle, thirdCircleImage, displayOptions);
    	imageLoader.displayImage(menuImg.the_fourth_circle, fourthCircleImage, displayOptions);
    	
    	imageLoader.displayImage(menuImg.the_left_block, leftBlockImage, displayOptions);
    	imageLoader.displayImage(menuImg.the_upper_right_block, upperRightBlockImage, displayOptions);
    	imageLoader.displayImage(menuImg.the_lower_right_block_one, lowerRightOneImage, displayOptions);
    	imageLoader.displayImage(menuImg.the_lower_right_block_two, lowerRightTwoImage, displayOptions);
    }
    
    protected void bindNecessaryInfos(List<NecessaryInfo> necessaryInfos) {
        // Old rows are removed first, so binding again replaces the entries instead of adding to
        // them.
        necessaryInfoContainer.removeAllViews();
        // An empty list hides the whole section; otherwise one inflated row is added per entry, in
        // list order.
        if (ListUtils.isEmpty(necessaryInfos)) {
            necessaryInfoWrapper.setVisibility(View.GONE);
        } else {
            necessaryInfoWrapper.setVisibility(View.VISIBLE);
            for (NecessaryInfo info : necessaryInfos) {
                View button = LayoutInflater.from(getActivity()).inflate(
                        R.layout.item_necessary, null);
                // Each row gets its own listener that carries its entry, so a tap acts on that
                // row's info.
                button.findViewById(R.id.necessary_info).setOnClickListener(
                        new NecessaryInfoClickListener(this, info));
                ImageView logoView = (ImageView) button
                        .findViewById(R.id.logo_view);
                TextView nameView = (TextView)button.findViewById(R.id.name_view);
                TextView descriptionView = (TextView) button
                        .findViewById(R.id.description_view);
                imageLoader.displayImage(info.logo, logoView, displayOptions);
                nameView.setText(info.name);
                descriptionView.setText(info.description);
                necessaryInfoContainer.addView(button);
            }
        }
    }

    @Override
    protected void initData() {
    	imageLoader = ImageLoader.getInstance();
    	// The loading, failure and empty states all show the same drawable.
    	displayOptions = new ImageDisplayOptionsBuilder().setLoadingImage(R.drawable.action_bg_normal)
    			.setFailureImage(R.drawable.action_bg_normal).setEmptyImage(R.drawable.action_bg_normal).build();
        
        // The banner and necessary-info loaders are created only once, while the topic, menu and
        // goods loaders are rebuilt each time initData runs.
        if (bannerLoader == null) {
            bannerLoader = new HomeBannerLoader(getActivity(),
                    new HomeBannerCallback(this));
        }
        bannerLoader.load();

        topicLoader = new HomeTopicLoader(getActivity(), new HomeTopicCallback(
                this));
        topicLoader.load();

        menuLoader = new HomeMenuLoader(getActivity(), new HomeMenuCallback(
                this));
        menuLoader.load();

        if (necessaryLoader == null) {
            necessaryLoader = new HomeNecessaryLoader(getActivity(),
                    new HomeNecessaryCallback(this));
        }
        // The necessary-info loader is the only one called with a page number.
        necessaryLoader.load(page);

        HomeGoodsCallback callback = new HomeGoodsCallback(this);
        goodsLoader = new HomeGoodsLoader(getActivity(), callback);
        goodsLoader.load();
    }

    /**
     * This class only resets page to 1; it is passed to necessaryLoader on both refresh and
     * load-more.
     */
    int page = 1;
    ArrayList<HomeSimpleGoods> goodsList = new ArrayList<HomeSimpleGoods>();

	@Override
	public void onRefresh() {
		listView.setPullLoadEnable(true);
		page = 1;
		goodsList.clear();
		// The section container is emptied, but topicLoader is not run again here, unlike the
		// other four loaders.
		sectionContainer.removeAllViews();
		bannerLoader.load();
		menuLoader.load();
		necessaryLoader.load(page);
		goodsLoader.load();
	}

	@Override
	public void onLoadMore() {
		// Load-more asks only for necessary-info entries at the current page; goods are not
		// requested.
		necessaryLoader.load(page);
	}
	
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_search:
            openActivity(SearchActivity.class);
            break;
        case R.id.btn_back_top:
            // Position 0 is the header, so this scrolls back to the very top.
            listView.setSelection(0);
            break;
        case R.id.first_circle:
        	openActivity(CourseActivity.class);
        	break;
        case R.id.second_circle:
        	openActivity(CanEatActivity.class);
        	break;
        case R.id.third_circle:
		    openActivity(CanDoActivity.class);
        	break;
        case R.id.fourth_circle:
        	openActivity(VaccineRemindActivity.class);
        	break;
        case R.id.left_block_img:
        	openActivity(GrowActivity.class);
        	break;
        case R.id.upper_right_block_img:
        	openActivity(ShopActivity.class);
        	break;
        case R.id.lower_right_one_img:
        	openActivity(LoveCarActivity.class);
        	break;
        case R.id.lower_right_two_img:
        	openActivity(NearActivity.class);
        	break;
        }
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the timers so none keeps ticking after the fragment is destroyed.
		if (countDownTimers != null && countDownTimers.size() > 0) {
			for (CountDownTimer countDownTimer : countDownTimers) {
				countDownTimer.cancel();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		HomeSimpleGoods goods = (HomeSimpleGoods) parent.getItemAtPosition(position);
		// If no goods item is found at the tapped position, nothing opens.
		if (goods == null) {
			return;
		}
		
		Intent intent = new Intent();
		// Uses the same extra key as openBanner's "/goods" path, so GoodsDetailActivity gets the
		// id the same way from both.
		intent.putExtra("extra:goods_id", goods.goods_id);
		intent.setClass(getActivity(), GoodsDetailActivity.class);
		startActivity(intent);
			
	}

	private boolean scrollingUp = false;
	private float lastTouchY = 0;
	private float lastTouchX = 0;

	private boolean scrollingDown = false;
	
	// Hides the back-to-top button on upward finger moves and shows it on downward ones.
	public void handleListTouch(MotionEvent event) {
		// ACTION_DOWN has no break, so it falls through into the move logic. Because the last
		// position was just set to the current one, both differences are 0 and neither flag is set
		// on a press.
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = y;
			lastTouchX = x;
		case MotionEvent.ACTION_MOVE:
			float yDiff = Math.abs(y - lastTouchY);
			float xDiff = Math.abs(x - lastTouchX);
			// True when the finger moved down the screen, meaning y grew since the last event.
			boolean isUpScroll = (y > lastTouchY);
			// The last position is updated on every event, so each move is measured against the
			// previous event, not against the press.
			lastTouchY = y;
			lastTouchX = x;
			// The move must be mostly vertical, with x changing by less than 8. A move upward
			// hides the button after more than 4 pixels, and a move downward shows it only after
			// more than 8. For example, going from y 300 to 290 with x changing by 2 gives a
			// difference of 10 upward and hides the button. Going from 300 to 306 gives 6
			// downward, which is below 8, so the button stays as it is.
			scrollingUp = xDiff < 8 && yDiff > 4 && !isUpScroll;
			scrollingDown = xDiff < 8 && yDiff > 8 && isUpScroll;
			if (scrollingUp) {
				backToTopButton.setVisibility(View.GONE);
			} else if (scrollingDown) {
				backToTopButton.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	
    /**
     * Kept across calls so onRefresh and onLoadMore can reuse the loaders that initData set up.
     */
    private HomeBannerLoader bannerLoader;
    private HomeNecessaryLoader necessaryLoader;

    private LinearLayout necessaryInfoContainer;
    private LinearLayout necessaryInfoWrapper;

    private ImageView firstCircleImage;
    private ImageView secondCircleImage;
    private ImageView thirdCircleImage;
    private ImageView fourthCircleImage ;
    private ImageView lowerRightTwoImage;
    private ImageView leftBlockImage;
    private ImageView upperRightBlockImage;
    private ImageView lowerRightOneImage;
    private HomeGoodsLoader goodsLoader;
    private HomeMenuLoader menuLoader;
    private HomeTopicLoader topicLoader;
    /**
     * Set in initData and used by both bind methods to load images into the header views.
     */
    ImageLoader imageLoader;
    ImageDisplayOptions displayOptions;
}
