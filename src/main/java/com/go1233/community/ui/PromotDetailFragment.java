/*
 * Shows the posts of one promotion in a paged grid, loading them from CommunityChatListBiz and
 * appending each page when the list is scrolled to its end. The page, count, hasNextPager,
 * isLoading and progressType fields are shared by the scroll listener, the request callbacks and
 * the footer binding. Together they decide when the next page is requested and what the footer
 * shows. Tapping a post opens a detail activity whose result appends any posts paged in there.
 * Praise taps send a request, update the post and broadcast ACTION_PRAISE so other registered
 * fragments can mirror the change.
 */
package com.go1233.community.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaj.library.utils.ToastUtil;
import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.app.App;
import com.go1233.bean.Community;
import com.go1233.bean.CommunityImage;
import com.go1233.bean.Promot;
import com.go1233.community.http.CommunityChatListBiz;
import com.go1233.community.http.PraiseRequest;
import com.go1233.filter.TimeUtils;
import com.go1233.lib.pulldown.adapter.HeadAdapter;
import com.go1233.widget.LoadingView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The lint suppression covers onCreateView inflating the fragment layout with a null parent.
 */
@SuppressLint("InflateParams")
public class PromotDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Selects the footer's content in onBindFootHoder; request callbacks set it to
     * PROGRESS_LOADING while the server reports more pages and to PROGRESS_NORMAL once it does
     * not.
     */
    private int progressType = PROGRESS_LOADING;
    /**
     * Set from the hasMore flag of every successful response; once false, the scroll listener
     * stops asking for pages.
     */
    boolean hasNextPager = true;
    /**
     * Starts true so nothing loads before initData runs; getCommunityList sets it and callbacks
     * clear it, so at most one page request is in flight from scrolling.
     */
    boolean isLoading = true;
    /**
     * One-based page index sent with each request; it is incremented before a scroll-triggered
     * load and rolled back if that load fails.
     */
    int page = 1;
    /**
     * Page size sent to the server; the detail activity may replace it through onActivityResult.
     */
    int count = 10;
    /**
     * Default grid column count, overwritten in onCreate by the SPAN_COUNT argument.
     */
    int spanCount = 2;
    private static final int PROGRESS_LOADING = 0;// 正在加载
    private static final int PROGRESS_NORMAL = 1;// 正常状态
    private static final int PROGRESS_EMPTY = 2;// 数据空的时候

    public static final String PROMOT = "promot";
    public static final String SORT_ID = "sort_id";
    public static final String SPAN_COUNT = "spanCount";
    public static final String SHOWRANK = "showRank";
    public static final String RECEIVER_FROM = "receiverFrom";
    public static final String ACTION_PRAISE = "ACTION_PRAISE";
    public static final String COMMUNITY_ID = "communityId";

    private static final int REQUEST_CODE = 1;

    Activity context;
    boolean showRank;
    int sort_id;
    LoadingView mLoadingView;
    RecyclerView rv_promot;
    ImageLoader imagerLoader;
    List<Community> communitys;
    ImageView iv_camera;
    DisplayImageOptions options;
    GridLayoutManager layout;
    DetailAdapter adapter;
    CommunityChatListBiz communityRequest;
    LayoutInflater inflater;
    Promot mPromot;
    Receiver receiver;
    boolean isPraising;

    /**
     * Stores every argument in the Bundle rather than in fields, so the values survive when the
     * system recreates the fragment and onCreate reads them back from getArguments().
     */
    public static PromotDetailFragment newInstance(int sortId, Promot promot, boolean showRank, int spanCount) {
        PromotDetailFragment tmpPromotDetailFragment = new PromotDetailFragment();
        Bundle tmpBundle = new Bundle();
        tmpBundle.putSerializable(PROMOT, promot);
        tmpBundle.putInt(SORT_ID, sortId);
        tmpBundle.putInt(SPAN_COUNT, spanCount);
        tmpBundle.putBoolean(SHOWRANK, showRank);
        tmpPromotDetailFragment.setArguments(tmpBundle);
        return tmpPromotDetailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is cached here and used later for the receiver, toasts and intents, so the
        // fragment must be attached before onCreate.
        context = getActivity();
        mPromot = (Promot) getArguments().getSerializable(PROMOT);
        sort_id = getArguments().getInt(SORT_ID);
        spanCount = getArguments().getInt(SPAN_COUNT);
        showRank = getArguments().getBoolean(SHOWRANK);
        // Registering here pairs with the unregister in onDestroy; praise broadcasts are therefore
        // received even while the view is destroyed, though setPraiseState checks the list and
        // adapter first.
        receiver = new Receiver();
        IntentFilter filter = new IntentFilter(ACTION_PRAISE);
        context.registerReceiver(receiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View tmpView = inflater.inflate(R.layout.layout_promot_fragment, null);
        // initView must run first because initData sets the adapter on rv_promot and its callbacks
        // use the views found there.
        initView(tmpView);
        initData();
        return tmpView;
    }

    private void initView(View view) {
        rv_promot = (RecyclerView) view.findViewById(R.id.rv_promot);
        layout = new GridLayoutManager(context, spanCount);
        layout.setOrientation(GridLayoutManager.VERTICAL);
        layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Gives the last item the full row width so the footer spans the grid; with
                // spanCount 2 and ten posts plus the footer, position 10 takes span 2 and
                // positions 0 to 9 take one column each.
                return position == layout.getItemCount() - 1 ? spanCount : 1;
            }
        });
        iv_camera = (ImageView) view.findViewById(R.id.iv_camera);
        iv_camera.setOnClickListener(this);
        rv_promot.setLayoutManager(layout);
        mLoadingView = (LoadingView) view.findViewById(R.id.loading);

        rv_promot.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // With isLoading true from the start and until a response, this guard also blocks
                // loads when initData found no network.
                if (adapter == null || isLoading || !hasNextPager) // 适配器为空、正在加载、没有更多了都不加载
                    return;
                int lastVisibleItemPosition = layout.findLastVisibleItemPosition();
                // Fires once the last visible position reaches the adapter's final index, which is
                // the footer row when the footer is shown, so the next page loads as the footer
                // scrolls into view.
                if (lastVisibleItemPosition >= adapter.getItemCount() - 1) {
                    page++;
                    getCommunityList();
                }
            }
        });

    }

    private void initData() {
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic).showImageOnFail(R.drawable.default_ic).showImageForEmptyUri(R.drawable.default_ic).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        imagerLoader = ImageLoader.getInstance();
        communitys = new ArrayList<>();
        adapter = new DetailAdapter();
        rv_promot.setAdapter(adapter);

        CommunityChatListBiz.OnCommunityChatListener listener = new CommunityChatListBiz.OnCommunityChatListener() {

            @Override
            public void onResponeOk(List<Community> result, boolean hasMore) {
                hasNextPager = hasMore;
                isLoading = false;
                // The first page fills the list from empty, so a full notifyDataSetChanged is used
                // and the loading view is replaced by either the grid or the empty state.
                if (page == 1) {
                    if (result != null && result.size() > 0) {
                        // The camera button only appears when the promotion's is_end is 0 and the
                        // first page returned posts; an empty first page keeps it hidden.
                        if (mPromot.is_end == 0) {
                            iv_camera.setVisibility(View.VISIBLE);
                        }
                        mLoadingView.hide();
                        communitys.addAll(result);
                        // The footer row is turned on only after the first page arrives, so an
                        // empty promotion shows the LoadingView empty state instead of a footer.
                        adapter.setFooterViewShow(true);
                        if (hasMore) {
                            progressType = PROGRESS_LOADING;
                        } else {
                            progressType = PROGRESS_NORMAL;
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        mLoadingView.showEmpty();
                    }
                } else {
                    // The footer's position is read before the new posts are appended, so the
                    // new posts are inserted at the row the footer held before this page
                    // arrived.
                    int position = layout.getItemCount() - 1;
                    if (result != null && result.size() > 0) {
                        communitys.addAll(result);
                        adapter.notifyItemRangeInserted(position, result.size());
                        if (hasMore) {
                            progressType = PROGRESS_LOADING;
                        } else {
                            progressType = PROGRESS_NORMAL;
                        }
                    } else {
                        // An empty later page ends paging in the footer even if hasMore was true.
                        progressType = PROGRESS_NORMAL;
                    }
                    // Rebinds the footer so it switches between the spinner and the end text
                    // according to the new progressType.
                    adapter.notifyItemChanged(adapter.getItemCount() - 1);
                }
            }

            @Override
            public void onResponeFail(String msg, int responseCode) {
                ToastUtil.show(context, msg);
                mLoadingView.hide();
                // Only later pages roll back the page number so the same page is retried on the
                // next scroll; a first-page failure leaves isLoading true, so scrolling triggers
                // no further loads.
                if (page > 1) {
                    page--;
                    isLoading = false;
                }
            }
        };
        communityRequest = new CommunityChatListBiz(listener);
        // With no network the request is skipped and isLoading stays true, so neither this path
        // nor the scroll listener issues a request until the fragment is rebuilt.
        if (!TimeUtils.isNetworkConnected(context)) {
            mLoadingView.showNetWorkError();
        } else {
            isLoading = true;
            getCommunityList();
        }

    }

    private void getCommunityList() {
        // Set before the request so the scroll listener cannot issue a second request for the same
        // page while this one is pending.
        isLoading = true;
        communityRequest.requestActivityCommunityList(sort_id, mPromot.act_id, page, count);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            page = data.getIntExtra("page", page);
            count = data.getIntExtra("count", count);
            int position = data.getIntExtra("detailPosition", 0);
            List<Community> continues = (List<Community>) data.getSerializableExtra("communitys");
            // The footer index is read before appending so the returned posts are inserted where
            // the footer was, pushing it back to the end.
            int changedPosition = layout.getItemCount() - 1;
            communitys.addAll(continues);
            adapter.notifyItemRangeInserted(changedPosition, continues.size());
            adapter.notifyItemChanged(adapter.getItemCount() - 1);
            // Converts the list index the detail activity returned into an adapter position before
            // scrolling.
            position = adapter.getPosition(position);
            // Scrolls only to a post row; a position at or past the footer index, or negative,
            // leaves the scroll unchanged.
            if (position < layout.getItemCount() - 1 && position >= 0) {
                rv_promot.scrollToPosition(position);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            // Balances the registration in onCreate so the activity does not keep delivering
            // broadcasts to a destroyed fragment.
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * Applies a praise change made elsewhere to the matching post; a negative count or praiseByMe,
     * which is what the receiver passes when an extra is absent, leaves that field unchanged.
     */
    private void setPraiseState(int communityId, int count, int praiseByMe) {
        if (communitys == null || adapter == null)
            return;
        if (communitys == null || adapter == null) {
            return;
        }
        int position = -1;
        // Linear search by post id; only the first post with that id is updated.
        for (int i = 0; i < communitys.size(); i++) {
            Community community = communitys.get(i);
            if (community.id == communityId) {
                position = i;
                if (count >= 0) {
                    community.praise_count = count;
                }
                if (praiseByMe >= 0) {
                    community.praise_by_me = praiseByMe;
                }
                break;
            }
        }

        if (position >= 0) {
            // The list index is mapped to its adapter position so the right row is rebound.
            adapter.notifyItemChanged(adapter.getBodyPosition(position));
        }
    }

    /**
     * Listens for ACTION_PRAISE broadcasts sent by this and other screens.
     */
    class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (ACTION_PRAISE.equals(action)) {
                    // A broadcast without RECEIVER_FROM reads as -1 and is applied unless this
                    // fragment's hashCode is -1; one carrying this fragment's hashCode was already
                    // applied locally and is skipped.
                    int hasCode = intent.getIntExtra(RECEIVER_FROM, -1);
                    if (hasCode != PromotDetailFragment.this.hashCode()) {
                        int id = intent.getIntExtra(COMMUNITY_ID, -1);
                        int praiseCount = intent.getIntExtra("praiseCount", -1);
                        int praiseByMe = intent.getIntExtra("praiseByMe", -1);
                        setPraiseState(id, praiseCount, praiseByMe);
                    }
                }
            }
        }
    }

    /**
     * Adapts the communitys list to HeadAdapter, which supplies the footer row and the mapping
     * between list indexes and adapter positions through getPosition and getBodyPosition.
     */
    private class DetailAdapter extends HeadAdapter {

        @Override
        public int getCount() {
            // The body count is the number of loaded posts; the footer row is not part of it.
            return communitys.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            View view = null;
            // Only view types 0 and 65534 get a holder; any other type returns null.
            switch (viewType) {
            case 0: // 内容
                view = inflater.inflate(R.layout.layout_promotdetail_item, parent, false);
                viewHolder = new BodyViewHolder(view);
                break;

            case 65534: // 底部加载
                view = inflater.inflate(R.layout.recyclerview_loading, parent, false);
                viewHolder = new FootViewHolder(view);
                break;
            }
            return viewHolder;
        }

        @Override
        public void onBindBodyHolder(RecyclerView.ViewHolder holder, final int position) {
            // Here position indexes communitys directly, as getCount sized the body from that
            // list.
            Community community = communitys.get(position);
            final BodyViewHolder vh = (BodyViewHolder) holder;

            // A post with no images shows the empty-uri placeholder.
            if (community.images.size() > 0) {
                CommunityImage communityImage = community.images.get(0);
                imagerLoader.displayImage(communityImage.img, vh.iv_promot, options);
            } else {
                imagerLoader.displayImage(null, vh.iv_promot, options);
            }
            // The praise icon's selected state reflects praise_by_me, with 1 meaning praised by
            // the current user.
            vh.iv_praise.setSelected(community.praise_by_me == 1);
            vh.tv_praise.setText(String.valueOf(community.praise_count));

            // When showRank is false, the rank views are not touched and keep their inflated
            // visibility.
            if (showRank) {
                // Ranks above 3 show the number as text; ranks 3 and below show a badge image
                // instead.
                if (community.rank > 3) {
                    vh.rl_rank.setVisibility(View.VISIBLE);
                    vh.iv_rank.setVisibility(View.GONE);
                    vh.tv_rank.setText(String.valueOf(community.rank));
                } else {
                    vh.rl_rank.setVisibility(View.GONE);
                    vh.iv_rank.setVisibility(View.VISIBLE);
                    vh.iv_rank.setImageResource(getDrawableRes(community.rank));
                }
            }
        }

        /**
         * Ranks 1 and 2 get their own badges; every other value reaching here, including 3, 0 or a
         * negative rank, gets ic_3.
         */
        private int getDrawableRes(int rank) {
            int drawbleRes = 0;
            switch (rank) {
            case 1:
                drawbleRes = R.drawable.ic_1;
                break;
            case 2:
                drawbleRes = R.drawable.ic_2;
                break;
            default:
                drawbleRes = R.drawable.ic_3;
                break;
            }
            return drawbleRes;
        }

        @Override
        public void onBindFootHoder(RecyclerView.ViewHolder holder, int position) {
            FootViewHolder vh = (FootViewHolder) holder;
            switch (progressType) {
            case PROGRESS_LOADING:
                vh.ll_hasMore.setVisibility(View.VISIBLE);
                vh.tv_none.setVisibility(View.GONE);
                break;
            case PROGRESS_NORMAL:
                // At the end of the list a ranked promotion shows the user's chat rank in place of
                // the end text when user_chat_rank is positive.
                if (showRank && mPromot.user_chat_rank > 0) {
                    vh.ll_hasMore.setVisibility(View.GONE);
                    vh.tv_none.setVisibility(View.VISIBLE);
                    vh.tv_none.setText(getString(R.string.community_promot_rank, mPromot.user_chat_rank));
                    vh.tv_none.setTextSize(13f);
                } else {
                    vh.ll_hasMore.setVisibility(View.GONE);
                    vh.tv_none.setVisibility(View.VISIBLE);
                    vh.tv_none.setText("没有更多了…");
                }
                break;

            case PROGRESS_EMPTY:
                vh.ll_hasMore.setVisibility(View.GONE);
                vh.tv_none.setVisibility(View.VISIBLE);
                vh.tv_none.setText("暂无推荐…");
                break;
            }
        }

        class FootViewHolder extends RecyclerView.ViewHolder {
            View ll_hasMore;
            TextView tv_none;

            public FootViewHolder(View itemView) {
                super(itemView);
                ll_hasMore = itemView.findViewById(R.id.ll_hasMore);
                tv_none = (TextView) itemView.findViewById(R.id.tv_none);
            }

        }

        class BodyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView iv_promot;
            TextView tv_praise;
            ImageView iv_praise;
            ImageView iv_rank;
            RelativeLayout rl_rank;
            TextView tv_rank;

            public BodyViewHolder(View itemView) {
                super(itemView);
                iv_promot = (ImageView) itemView.findViewById(R.id.iv_promot);
                tv_praise = (TextView) itemView.findViewById(R.id.tv_praise);
                iv_praise = (ImageView) itemView.findViewById(R.id.iv_praise);
                iv_rank = (ImageView) itemView.findViewById(R.id.iv_rank);
                rl_rank = (RelativeLayout) itemView.findViewById(R.id.rl_rank);
                tv_rank = (TextView) itemView.findViewById(R.id.tv_rank);
                tv_rank.getPaint().setFakeBoldText(true);
                iv_praise.setOnClickListener(this);
                iv_promot.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getPosition is the adapter position of this row; getBodyPosition turns it into
                // the index in communitys.
                final int bodyPosition = getPosition();
                int position = getBodyPosition(bodyPosition);

                final Community community = communitys.get(position);
                switch (v.getId()) {
                case R.id.iv_promot:
                    Intent intent = new Intent(context, CommunityDetailActivity2.class);
                    // The detail activity receives the whole loaded list and the paging state so
                    // it can continue paging from where this grid stopped.
                    intent.putExtra("communitys", (Serializable) communitys);
                    intent.putExtra("page", page);
                    intent.putExtra("count", count);
                    intent.putExtra("hasMore", hasNextPager);
                    intent.putExtra("detailPosition", position);
                    intent.putExtra("sort_id", sort_id);
                    intent.putExtra("query_act_id", mPromot.act_id);
                    intent.putExtra("type", 3);
                    intent.putExtra("canDelete", false);
                    // Started for a result so onActivityResult can append what the detail screen
                    // loaded.
                    startActivityForResult(intent, REQUEST_CODE);
                    break;
                case R.id.iv_praise:
                    // Praise taps do nothing unless App.getInstance().isLoginedNotLogin() returns
                    // true.
                    if (App.getInstance().isLoginedNotLogin()) {
                        if (community.praise_by_me == 1) { // 取消点赞
                            // isPraising is one flag for the whole fragment, so while any praise
                            // request is pending, taps on every post are ignored.
                            if (!isPraising) {
                                PraiseRequest.OnPraiseListener listener = new PraiseRequest.OnPraiseListener() {

                                    @Override
                                    public void onResponeOk(boolean needLogin, int count) {
                                        isPraising = false;
                                        if (needLogin) {
                                            Toast.makeText(context, "您的账号已过期,请重新登陆", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(context, "取消点赞成功", Toast.LENGTH_SHORT).show();
                                            // The server's returned count replaces the local one
                                            // rather than decrementing it.
                                            community.praise_by_me = 0;
                                            community.praise_count = count;
                                            // The row is refreshed by the adapter position
                                            // captured at tap time.
                                            adapter.notifyItemChanged(bodyPosition);
                                            Intent intent = new Intent(ACTION_PRAISE);
                                            intent.putExtra("praiseCount", count);
                                            intent.putExtra(COMMUNITY_ID, community.id);
                                            intent.putExtra("praiseByMe", community.praise_by_me);
                                            context.sendBroadcast(intent);
                                        }
                                    }

                                    @Override
                                    public void onResponeFail(String msg, int responseCode) {
                                        isPraising = false;
                                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                    }
                                };
                                isPraising = true;
                                // The second argument picks the action: 1 on this branch, taken
                                // when the post is already praised, cancels the praise; 0 on the
                                // other branch adds it.
                                PraiseRequest request = new PraiseRequest(listener, 1);
                                request.request(community.id);
                            }
                        } else {
                            if (!isPraising) {
                                PraiseRequest.OnPraiseListener listener = new PraiseRequest.OnPraiseListener() {

                                    @Override
                                    public void onResponeOk(boolean needLogin, int count) {
                                        isPraising = false;
                                        if (needLogin) {
                                            Toast.makeText(context, "您的账号已过期,请重新登陆", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
                                            community.praise_by_me = 1;
                                            community.praise_count = count;
                                            adapter.notifyItemChanged(bodyPosition);

                                            Intent intent = new Intent(ACTION_PRAISE);
                                            intent.putExtra("praiseCount", count);
                                            intent.putExtra(COMMUNITY_ID, community.id);
                                            intent.putExtra("praiseByMe", community.praise_by_me);
                                            // Tagging the broadcast with this fragment's hashCode
                                            // lets its own Receiver skip the update it has already
                                            // applied.
                                            intent.putExtra(RECEIVER_FROM, PromotDetailFragment.this.hashCode());
                                            context.sendBroadcast(intent);
                                        }
                                    }

                                    @Override
                                    public void onResponeFail(String msg, int responseCode) {
                                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                        isPraising = false;
                                    }
                                };
                                isPraising = true;
                                PraiseRequest request = new PraiseRequest(listener, 0);
                                request.request(community.id);
                            }
                        }

                    }
                    break;

                default:
                    break;
                }
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_camera:
            // Opens the camera screen for this promotion, passing the Promot object so the new
            // post can be tied to it.
            Intent intent = new Intent(context, CameraActivity.class);
            intent.putExtra(PROMOT, mPromot);
            startActivity(intent);
            break;

        default:
            break;
        }
    }

}
