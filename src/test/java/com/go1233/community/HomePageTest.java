package com.go1233.community;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.go1233.R;
import com.go1233.community.ui.ActionFragment2;
import com.go1233.community.ui.CommunityActivity;
import com.go1233.community.ui.CommunityDetailActivity;
import com.go1233.mall.ui.FragmentHomePage;
import com.go1233.setting.ui.HomePageOthersActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

/** Job 8: another user's home page, opened from an avatar in the feed, and that user's posts; one's own home page. */
public class HomePageTest extends CommunityTestBase {

    private HomePageOthersActivity openAuthorOfNewestPost() throws Exception {
        login("13800000001");
        CommunityActivity feed = feed();
        RecyclerView rv = CommunityFeedTest.list(feed, ActionFragment2.class);
        waitFor(() -> rv.getAdapter().getItemCount() > 2);
        row(rv, 1).findViewById(R.id.iv_userImg).performClick();
        return next(feed, HomePageOthersActivity.class);
    }

    @Test
    public void followingFromTheHomePageCountsAFan() throws Exception {
        HomePageOthersActivity home = openAuthorOfNewestPost();
        RecyclerView rv = home.findViewById(R.id.recyclerView);
        waitFor(() -> texts(home).contains("乐乐爸爸") && rv.getAdapter().getItemCount() > 2);
        waitFor(() -> texts(row(rv, 0)).contains("粉丝 0"));
        row(rv, 0).findViewById(R.id.iv_attention).performClick();
        waitFor(() -> followsOnServer("1", "3"));
        // the server counts the new fan on the next visit
        HomePageOthersActivity again = openAuthorOfNewestPost();
        RecyclerView rv2 = again.findViewById(R.id.recyclerView);
        waitFor(() -> texts(rv2).contains("粉丝 1"));
    }

    @Test
    public void thePostsPagerOfAHomePageLoadsMoreOfThatUser() throws Exception {
        JsonArray posts = server.store.seed("community").getAsJsonObject().getAsJsonArray("posts");
        for (int i = 1; i <= 10; i++)
            posts.add(JsonParser.parseString("{\"id\":" + (100 + i) + ",\"user_id\":\"3\",\"bbs_tid\":" + (6000 + i)
                    + ",\"time\":" + (1795600000 + i) + ",\"act_id\":0,\"description\":\"乐乐的第" + i + "张\","
                    + "\"praised_by\":[],\"images\":[{\"img\":\"{base}img/l" + i + ".png\",\"markup\":[]}]}"));
        HomePageOthersActivity home = openAuthorOfNewestPost();
        RecyclerView rv = home.findViewById(R.id.recyclerView);
        // the head, one day's group, ten posts and the footer
        waitFor(() -> rv.getAdapter().getItemCount() == 13);
        row(rv, 11).findViewById(R.id.iv_dynamic).performClick();
        CommunityDetailActivity pager = next(home, CommunityDetailActivity.class);
        ViewPager vp = pager.findViewById(R.id.vp_community);
        // the tenth post is the last loaded one: the pager fetches 乐乐爸爸's older two
        waitFor(() -> vp.getAdapter().getCount() == 12);
        vp.setCurrentItem(11);
        waitFor(() -> texts(CommunityDetailTest.page(pager)).contains("周末带乐乐去公园，纯棉连体衣又软又透气。"));
    }

    @Test
    public void myOwnHomePageShowsMyPosts() throws Exception {
        login("13800000001");
        FragmentHomePage home = Robolectric.buildActivity(FragmentHomePage.class, jump("home_page", "{}")).setup().get();
        RecyclerView rv = home.findViewById(R.id.recyclerView);
        // the head, one day's group with 小鱼妈妈's one post, and the footer
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
    }
}
