/*
 * Shows a paged, two-column feed of community posts grouped under time headings, with a header row
 * at position 0 that carries the user and a dismissible red-envelope overlay. reload builds the
 * adapter, registers a broadcast receiver and fetches user info; when that fetch succeeds, the
 * lists are cleared and requestDynamics asks for page 1. dynamicsToRecyclerItem flattens each
 * DynamicRequest response into dynamicItems as one heading item per time key followed by one item
 * per post, while communitys keeps the same groups by key. Scrolling to the end requests the next
 * page, guarded by isLoading and hasMore; a login broadcast empties both lists and restarts from
 * page 1.
 */
package com.go1233.mall.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.activity.base.AppActivity;
import com.go1233.app.App;
import com.go1233.bean.Community;
import com.go1233.bean.User;
import com.go1233.bean.ViewHolderItem;
import com.go1233.common.ToastUser;
import com.go1233.community.http.DynamicRequest;
import com.go1233.filter.TimeUtils;
import com.go1233.lib.help.DeviceHelper;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.mall.adapter.HomePageAdapter;
import com.go1233.red.ui.RedPagerActivity;
import com.go1233.setting.http.GetUserInfoBiz;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FragmentHomePage extends AppActivity {

    public static final int PERSON = 103;
    private DynamicRequest dynamicRequest;

    /**
     * Flat list backing the adapter: type 1 items carry a time key string and type 0 items carry a
     * Community, and a group's posts follow its heading.
     */
    private LinkedList<ViewHolderItem> dynamicItems;
    /**
     * Page size sent with every dynamics request.
     */
    public static final int count = 10;
    private RecyclerView mRecyclerView;
    private GridLayoutManager layout;
    private HomePageAdapter adapter;

    /**
     * Page number of the latest request; the scroll listener raises it before a load-more request,
     * and onResponeFail lowers it again.
     */
    public int page;
    /**
     * True while a request is in flight, so the scroll listener does not fire a second one.
     */
    public boolean isLoading;
    /**
     * Last hasMore flag from the server; false stops further paging from the scroll listener.
     */
    public boolean hasMore;
    private DisplayImageOptions iconOptions;
    private HomePageReceiver receiver;
    /**
     * Posts per time key in arrival order, mirroring the groups in dynamicItems; removeCommunity
     * relies on that order to work out flat positions.
     */
    private LinkedHashMap<String, List<Community>> communitys;
    private FrameLayout flRed;
    private FrameLayout flRedContent;
    private ImageView ivRed;
    /**
     * Target path of the overlay, set by showGetRed and compared to BONUSLIST on click.
     */
    private String jump_url;
    private static final String BONUSLIST = "/user/bonusList";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_homepager);
        initializationData();
    }

    @Override
    protected void initViews() {
        flRed = (FrameLayout) findView(R.id.fl_red);
        flRed.setVisibility(View.GONE);
        flRedContent = (FrameLayout) findView(R.id.fl_red_content);
        // Overlay width is the screen width less 80dp. The content box is half that tall plus
        // 11dp, and the image is exactly half that tall and pinned to the bottom, so an 11dp strip
        // stays above it. Example: at 1080px wide and 3x density, width is 840, the box is 840x453
        // and the image is 840x420.
        int width = DeviceHelper.getScreenWidth(this) - ResourceHelper.Dp2Px(this, 80.0F);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, width / 2 + ResourceHelper.Dp2Px(this, 11.0F));
        lp.gravity = Gravity.CENTER;
        flRedContent.setLayoutParams(lp);
        flRedContent.setOnClickListener(onClickListener);
        ivRed = (ImageView) findView(R.id.iv_red);
        FrameLayout.LayoutParams lpRed = new FrameLayout.LayoutParams(width, width / 2);
        lpRed.gravity = Gravity.BOTTOM;
        ivRed.setLayoutParams(lpRed);
        findViewById(R.id.iv_back).setOnClickListener(onClickListener);
        mRecyclerView = (RecyclerView) findView(R.id.recyclerView);
        // Two spans per row, so dynamic items sit two abreast.
        layout = new GridLayoutManager(this, 2);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position1) {
                int spanSize = 1;
                if (adapter != null) {
                    int type = adapter.getItemViewType(position1);
                    // everything except a dynamic item takes the full row
                    if (type != 0) {
                        spanSize = 2;
                    }
                }
                return spanSize;
            }
        });
        mRecyclerView.setLayoutManager(layout);
        communitys = new LinkedHashMap<String, List<Community>>();
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (adapter != null) {
                    int lastVisibleItem = layout.findLastVisibleItemPosition();
                    // The next page is requested only when the last visible position has reached
                    // the final adapter position, no request is pending and the server reported
                    // more; page is raised first and onResponeFail lowers it again.
                    if (!isLoading && hasMore && lastVisibleItem >= layout.getItemCount() - 1) {
                        page++;
                        requestDynamics();
                    }
                }
            }
        });
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
    }

    /**
     * 点击事件
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fl_red_content:
                    // The bonus list screen opens only when the inherited login check passes and
                    // jump_url is exactly BONUSLIST; any other tap on the content just closes the
                    // overlay.
                    if (App.getInstance().isLoginedNotLogin() && Helper.isNotNull(jump_url)
                            && jump_url.equals(BONUSLIST)) {
                        startActivity(new Intent(FragmentHomePage.this, RedPagerActivity.class));
                    }
                    // falls through: the red envelope view is closed as well
                case R.id.iv_back:
                    flRed.setVisibility(View.GONE);
                    break;
                case R.id.tv_back:
                    doBack(-1, null);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void reload() {
        // isLoading starts true so the scroll listener cannot request a page before the first
        // load; the first response callback clears it.
        hasMore = true;
        isLoading = true;
        page = 1;
        // Builds the DynamicRequest before anything can call requestDynamics.
        initData();
        // 滚动图片加载
        iconOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic)
                .showImageOnFail(R.drawable.default_ic).showImageForEmptyUri(R.drawable.default_ic)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // dynamicItems is handed to the adapter, and dynamicsToRecyclerItem later fills it in
        // place before the notify calls.
        dynamicItems = new LinkedList<ViewHolderItem>();
        adapter = new HomePageAdapter(this, dynamicItems, App.getInstance().getUser_2(), iconOptions);
        adapter.setHeaderViewShow(true);
        adapter.setFooterViewShow(true);
        mRecyclerView.setAdapter(adapter);

        // Listens for the login broadcast and the community-removal action until onDestroy
        // unregisters it.
        receiver = new HomePageReceiver();
        IntentFilter intentFilter = new IntentFilter("com.go1233.login");
        intentFilter.addAction("ACTION_COMMUNITYREMOVE");
        registerReceiver(receiver, intentFilter);
        // User info is fetched first; the first page of dynamics is requested only after it
        // arrives.
        getUserData();
    }

    /**
     * Stores the jump target, loads the overlay image with the placeholder options built in
     * reload, and shows the overlay.
     */
    public void showGetRed(String jump_url, String desplay_url) {
        this.jump_url = jump_url;
        ImageLoader.getInstance().displayImage(desplay_url, ivRed, iconOptions);
        flRed.setVisibility(View.VISIBLE);
    }

    /**
     * The listener merges each page into the list and sets the adapter's progressType: 2 when page
     * 1 is also the last, 1 when page 1 is empty, and 0 or 2 after a later page depending on
     * hasMore.
     */
    private void initData() {
        DynamicRequest.OnDynamicListener onDynamicListener = new DynamicRequest.OnDynamicListener() {

            @Override
            public void onResponeOk(LinkedHashMap<String, List<Community>> result, boolean hasMore) {
                FragmentHomePage.this.hasMore = hasMore;
                isLoading = false;
                if (page == 1) {
                    // 下拉刷新逻辑
                    if (result != null && result.size() > 0) {
                        // 数据添加
                        dynamicsToRecyclerItem(result);
                        if (!hasMore) {
                            adapter.progressType = 2;
                        }
                    } else {
                        adapter.progressType = 1;
                    }
                    adapter.notifyDataSetChanged();
                } else {// 加载更多
                    // An empty later page changes nothing on screen; only hasMore and isLoading
                    // are updated.
                    if (result != null && result.size() > 0) {
                        // This is taken before adding, so it is the old last adapter position.
                        // Example: with 12 items before and 5 added, position 11 is rebound and 17
                        // - 1 - 11 = 5 items are reported inserted from 12.
                        int position = layout.getItemCount() - 1;
                        dynamicsToRecyclerItem(result);
                        if (hasMore) {
                            adapter.progressType = 0;
                        } else {
                            adapter.progressType = 2;
                        }
                        adapter.notifyItemChanged(position);
                        adapter.notifyItemRangeInserted(position + 1, layout.getItemCount() - 1 - position);
                    }
                }
            }

            @Override
            public void onResponeFail(String msg, int responseCode) {
                isLoading = false;
                // Undoes the increment made by the scroll listener so the same page is asked for
                // again on the next scroll.
                page--;
                ToastUser.showToast(msg);
            }
        };
        dynamicRequest = new DynamicRequest(onDynamicListener);
    }

    /**
     * Appends one page of groups to dynamicItems. The time of the last shown row is the heading
     * key or a post's add_time. If the page's first key equals it, that key's posts go under the
     * existing heading instead of a duplicate one. Example: the rows end with a post whose
     * add_time is T and the page starts with key T, so its posts follow directly and each later
     * key gets a new heading.
     */
    private void dynamicsToRecyclerItem(Map<String, List<Community>> dynamics) {
        String lastDynamicTime = null;
        if (!dynamicItems.isEmpty()) {
            ViewHolderItem item = dynamicItems.getLast();
            if (item.type == 0) {
                Community community = (Community) item.obj;
                lastDynamicTime = community.add_time;
            } else {
                lastDynamicTime = (String) item.obj;
            }
        }
        boolean isFirstItem = true;
        for (Map.Entry<String, List<Community>> entry : dynamics.entrySet()) {
            if (isFirstItem) {
                String key = entry.getKey();
                if (key.equals(lastDynamicTime)) {// 第一条数据的时间和已展示的数据最后一条的时间相同
                    List<Community> dynamicDatas = entry.getValue();
                    List<Community> lasts = communitys.get(key);
                    // The merged posts join the communitys group only if one exists under this
                    // key; they are added to dynamicItems either way.
                    if (lasts != null) {
                        lasts.addAll(dynamicDatas);
                    }
                    addChildItems(dynamicDatas);
                } else {
                    addEntryItem(entry);
                }
            } else {
                addEntryItem(entry);
            }
            isFirstItem = false;
        }
    }

    /**
     * Adds a heading row for the key, records the post list under that key in communitys, then
     * adds one row per post.
     */
    private void addEntryItem(Map.Entry<String, List<Community>> entry) {
        final String key = entry.getKey();
        ViewHolderItem groupItem = new ViewHolderItem();
        groupItem.type = 1;
        groupItem.obj = key;
        dynamicItems.add(groupItem);
        List<Community> dynamicDatas = entry.getValue();
        communitys.put(key, dynamicDatas);
        addChildItems(dynamicDatas);
    }

    private void addChildItems(List<Community> dynamicDatas) {
        ViewHolderItem dynamicItem;
        for (Community community : dynamicDatas) {
            dynamicItem = new ViewHolderItem();
            dynamicItem.type = 0;
            dynamicItem.obj = community;
            dynamicItems.add(dynamicItem);
        }
    }

    /**
     * Marks a request in flight, then asks for the current page for the current user id, with
     * count as the page size.
     */
    private void requestDynamics() {
        isLoading = true;
        dynamicRequest.request(App.getInstance().getUserId_2(), page, count);
    }

    /**
     * Without a network connection or a login, no dynamics are requested and the adapter is set to
     * progressType 1.
     */
    private void getUserData() {
        if (TimeUtils.isNetworkConnected(this)) {
            if (App.getInstance().isLogined()) {
                GetUserInfoBiz.OnGetUserInfoListener listener = new GetUserInfoBiz.OnGetUserInfoListener() {

                    @Override
                    public void onResponeOk(User user) {
                        if (Helper.isNotNull(user)) {
                            // For a non-null user, the app user and the adapter header are
                            // updated, both lists emptied, row 0 rebound and dynamics requested
                            // for the page reload set.
                            App.getInstance().setUser(user);
                            adapter.mUserInfo = user;
                            communitys.clear();
                            dynamicItems.clear();
                            adapter.notifyItemChanged(0);
                            requestDynamics();
                        }
                    }

                    @Override
                    public void onResponeFail(String msg, int responseCode) {
                        ToastUser.showToast(msg);
                    }
                };
                new GetUserInfoBiz(this, listener).request("0");
            } else {
                adapter.progressType = 1;
                adapter.notifyDataSetChanged();
            }
        } else {
            adapter.progressType = 1;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that reload registered.
        if (Helper.isNotNull(receiver)) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Handles the login broadcast by updating the adapter's user and rebuilding the feed through
     * refreshLogin.
     */
    class HomePageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals("com.go1233.login")) {// 登录成功
                    if (App.getInstance().isLogined()) {
                        adapter.mUserInfo = App.getInstance().getUser_2();
                        refreshLogin(true, adapter.mUserInfo);
                    } else {
                        adapter.mUserInfo = null;
                        refreshLogin(false, null);
                    }
                } else if (action.equals("ACTION_COMMUNITYREMOVE")) {
                    // community removals are not handled here
                }
            }
        }

    }

    /**
     * Removes a post owned by the current user from both communitys and dynamicItems. The flat
     * index comes from walking communitys, where each key counts one heading row and then its
     * posts. Example: with groups of 2 and 3, removing the first post of the second group gives -1
     * + 1 + 2 = 2 after the first group, then 3 for its heading and 4 for the post. If it was the
     * group's only post, the heading at position - 1 goes too.
     */
    private void removeCommunity(Community community) {
        if (adapter == null || community == null
                || !App.getInstance().getUserId_2().equals(String.valueOf(community.user.id))) {
            return;
        }
        int positionTime = -1;
        int position = -1;
        boolean deleteItem = false;
        boolean find = false;
        Iterator<Map.Entry<String, List<Community>>> entryIterator = communitys.entrySet().iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<String, List<Community>> entry = entryIterator.next();
            positionTime++;
            String key = entry.getKey();
            List<Community> values = entry.getValue();
            // Only the group whose key equals the post's add_time is searched; other groups are
            // skipped by their size.
            if (key.equals(community.add_time)) {
                find = true;
                Iterator<Community> iterator = values.iterator();
                while (iterator.hasNext()) {
                    positionTime++;
                    Community co = iterator.next();
                    if (co.id == community.id) {
                        position = positionTime;
                        // The size is checked before removal, so 1 means the group becomes empty
                        // and its entry is dropped.
                        if (values.size() == 1) {
                            deleteItem = true;
                        }
                        iterator.remove();
                        break;
                    }
                }
                if (deleteItem) {
                    entryIterator.remove();
                }
            } else {
                positionTime += values.size();
            }
            if (find) {
                break;
            }
        }
        if (position != -1) {
            dynamicItems.remove(position);
            if (deleteItem) {
                dynamicItems.remove(--position);
            }
            // Every row from the converted adapter position onward is rebound, which covers the
            // shift caused by the removal.
            int positionStart = adapter.getPosition(position);
            int itemCount = layout.getItemCount() - positionStart;
            adapter.notifyItemRangeChanged(positionStart, itemCount);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the request code, the adapter gets the current app user and redraws everything.
        adapter.mUserInfo = App.getInstance().getUser_2();
        adapter.notifyDataSetChanged();
    }

    /**
     * Empties both lists and restarts at page 1. When logged in, it sets progressType 0 and sends
     * a fresh request; when logged out, it sets progressType 1, clears the user and sends no
     * request.
     */
    private void refreshLogin(boolean login, User user) {
        if (adapter != null) {
            dynamicItems.clear();
            communitys.clear();
            if (login) {
                adapter.progressType = 0;
            } else {
                adapter.mUserInfo = null;
                adapter.progressType = 1;
            }
            page = 1;
            adapter.notifyDataSetChanged();
            if (login) {
                communitys.clear();
                dynamicItems.clear();
                requestDynamics();
            }
        }
    }

    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        // Key code and event are ignored; the back key, the tv_back button and any other caller of
        // doBack all just finish the activity.
        finish();
    }
}
