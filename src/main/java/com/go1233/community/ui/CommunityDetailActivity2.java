/*
 * Pages through a list of community posts one detail fragment at a time, loads further pages when
 * the user reaches the last one, and reports what changed back to the caller. onCreate reads the
 * list and the paging state from the launching intent. initData then wires a ViewPager to an
 * adapter over that same list, plus a chat-list request object whose callbacks append the results.
 * Posts fetched here are also kept in continueCommunitys, and finish puts that list, the page
 * counters and the current position into the result intent.
 */
package com.go1233.community.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.go1233.R;
import com.go1233.activity.base.CommunityDetailBase;
import com.go1233.bean.Community;
import com.go1233.community.adapter.MyFragmentStatePagerAdapter;
import com.go1233.community.http.CommunityChatListBiz;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class CommunityDetailActivity2 extends CommunityDetailBase implements View.OnClickListener {
    private ViewPager vp_community;
    private CommunityFragmentAdapter adapter;
    private List<Community> communitys;
    private List<Community> continueCommunitys;

    private int sort_id = -1;
    private int query_act_id = -1;

    private int page;
    private int count;
    private int type;
    private boolean isLoading;
    private boolean hasMore;
    private int checkItemId;
    private CommunityChatListBiz communityBiz;
    private int markUpPosition;
    private int detailPosition;
    private boolean canDelete = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_detail);

        // The adapter is given this same list object, so anything appended or removed here is what
        // the pager shows after notifyDataSetChanged.
        communitys = (List<Community>) getIntent().getSerializableExtra("communitys");
        // Holds only the posts loaded on this screen; finish returns these to the caller rather
        // than the whole list.
        continueCommunitys = new ArrayList<Community>();
        // Each read falls back to the field's current value, so with no extras page stays 0 and
        // sort_id stays -1.
        page = getIntent().getIntExtra("page", page);
        count = getIntent().getIntExtra("count", count);
        type = getIntent().getIntExtra("type", type);
        hasMore = getIntent().getBooleanExtra("hasMore", false);
        detailPosition = getIntent().getIntExtra("detailPosition", detailPosition);
        checkItemId = getIntent().getIntExtra("checkItemId", -1);
        markUpPosition = getIntent().getIntExtra("markUpPosition", 0);
        sort_id = getIntent().getIntExtra("sort_id", sort_id);
        query_act_id = getIntent().getIntExtra("query_act_id", query_act_id);
        canDelete = getIntent().getBooleanExtra("canDelete", canDelete);
        initData();
    }

    private void initData() {
        vp_community = (ViewPager) findViewById(R.id.vp_community);
        vp_community.setPageMargin(12);
        adapter = new CommunityFragmentAdapter(getSupportFragmentManager(), communitys);
        vp_community.setAdapter(adapter);

        vp_community.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                detailPosition = position;
                // Loading starts only on arriving at the last page: with 10 posts, selecting
                // position 9 requests the next page, unless a request is pending or the last
                // response reported no more.
                if (position == communitys.size() - 1 && !isLoading && hasMore) {
                    // page is incremented before the request; onResponeFail decrements it again so
                    // the next attempt asks for the same page.
                    getCommunityList(++page, count);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        CommunityChatListBiz.OnCommunityChatListener listener = new CommunityChatListBiz.OnCommunityChatListener() {
            @Override
            public void onResponeOk(List<Community> list, boolean hasMore) {
                CommunityDetailActivity2.this.hasMore = hasMore;
                continueCommunitys.addAll(list);
                communitys.addAll(list);
                // Turning the forced update off lets existing fragments keep their places when
                // pages are only appended at the end.
                adapter.setNeedForcedUpdate(false);
                adapter.notifyDataSetChanged();
                isLoading = false;
            }

            @Override
            public void onResponeFail(String msg, int responseCode) {
                isLoading = false;
                page--;
            }
        };
        communityBiz = new CommunityChatListBiz(listener);
        vp_community.setCurrentItem(detailPosition);
    }

    private void getCommunityList(int page, int count) {
        // isLoading blocks further requests from onPageSelected until one of the listener
        // callbacks clears it.
        isLoading = true;
        communityBiz.requestCommunityList(type, sort_id, query_act_id, page, count);
    }

    class CommunityFragmentAdapter extends MyFragmentStatePagerAdapter {
        List<Community> communitys;
        boolean needForcedUpdate;

        public CommunityFragmentAdapter(FragmentManager fm, List<Community> communitys) {
            super(fm);
            this.communitys = communitys;
        }

        @Override
        public Fragment getItem(int position) {
            Community community = communitys.get(position);

            // Only a page whose position equals detailPosition at the moment its fragment is
            // created receives markUpPosition; every other page gets -1.
            int markUp = -1;
            if (detailPosition == position)
                markUp = markUpPosition;
            return CommunityDetailFragment.newInstance(community, position, markUp, checkItemId, canDelete);
        }

        @Override
        public int getCount() {
            return communitys.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate each fragment, which is needed after
            // a removal shifts the positions of later posts.
            return needForcedUpdate ? POSITION_NONE : super.getItemPosition(object);
        }

        public void setNeedForcedUpdate(boolean needForcedUpdate) {
            this.needForcedUpdate = needForcedUpdate;
        }

    }

    @Override
    public void finish() {
        // Only posts fetched on this screen are returned, together with the updated page and the
        // position to restore.
        getIntent().putExtra("communitys", (Serializable) continueCommunitys);
        getIntent().putExtra("page", page);
        getIntent().putExtra("count", count);
        getIntent().putExtra("detailPosition", detailPosition);
        setResult(RESULT_OK, getIntent());
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_back: // backBtn
                finish();
                break;
        }
    }

    @Override
    public void deleteCommunity(int position) {
        // List.remove(int) returns the removed element; the later steps run only when it is
        // non-null.
        Community removeCommunity = communitys.remove(position);
        if (removeCommunity != null) {
            // remove(Object) matches by equals, so posts that came in through the intent are not
            // in this list and nothing is removed for them.
            continueCommunitys.remove(removeCommunity);
            adapter.setNeedForcedUpdate(true);
            adapter.notifyDataSetChanged();
            // Read after the adapter update so that detailPosition matches the item the pager now
            // shows.
            detailPosition = vp_community.getCurrentItem();
            Intent intent = new Intent("ACTION_COMMUNITYREMOVE");
            intent.putExtra("community", removeCommunity);
            sendBroadcast(intent);
        }
    }

    @Override
    public void setAttentionState(boolean isAttened, int user_id) {
        // Updates every post by that user, not just the current page, so every page shows the same
        // follow state.
        for (Community community : communitys) {
            if (community.user.id == user_id)
                community.focus_by_me = isAttened ? 1 : 0;
        }
    }

    @Override
    public void onBackPressed() {
        // 监听ViewPager下的fragment的切换,如果存在评论图标展示,第一次点击收起,第二次点击finish
        String rvTag1 = "MyFragmentStatePagerAdapter" + vp_community.getCurrentItem();
        // Finds the current page's fragment by a tag made of the adapter's class name and the
        // position; if that fragment reports the expression panel as shown, the back press ends
        // here and the activity stays open.
        Fragment cFragment1 = getSupportFragmentManager().findFragmentByTag(rvTag1);
        if (cFragment1 instanceof CommunityDetailFragment && cFragment1.isAdded()) {
            CommunityDetailFragment csf = (CommunityDetailFragment) cFragment1;
            if (csf.isExpressionShow())
                return;
        }
        super.onBackPressed();
    }
}
