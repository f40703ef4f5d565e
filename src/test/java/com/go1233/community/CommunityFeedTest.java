/*
 * Robolectric tests of the community feed opened through a chat_list jump. They cover praise
 * toggling on the recommended tab and its refusal by the server, following an author, and the
 * following tab for a guest and for a logged-in user. open builds the main screen and then the
 * community screen from the jump intent. list finds a tab's RecyclerView among the child fragments
 * of the fragment in fl_community, and the detail tests reuse it. Results are checked both on
 * screen and in server.store.
 */
package com.go1233.community;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.community.ui.ActionFragment2;
import com.go1233.community.ui.AttentionFragment2;
import com.go1233.community.ui.CommunityActivity;
import com.go1233.lib.pulldown.RefreshRecyclerView;
import com.go1233.mall.ui.SlideMainActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 1: the feed of CommunityFragment, opened by a chat_list jump. */
public class CommunityFeedTest extends CommunityTestBase {

    /**
     * SlideMainActivity is built first, so the community screen starts with the main screen
     * already created.
     */
    private CommunityActivity open() throws Exception {
        Robolectric.buildActivity(SlideMainActivity.class).setup();
        return Robolectric.buildActivity(CommunityActivity.class, jump("chat_list", "{\"sort_id\":0}")).setup().get();
    }

    /**
     * Returns the inner RecyclerView of the first child fragment of the given class. It throws
     * AssertionError naming the class when no such tab fragment exists yet.
     */
    static RecyclerView list(CommunityActivity a, Class<? extends Fragment> page) {
        Fragment host = a.getSupportFragmentManager().findFragmentById(R.id.fl_community);
        for (Fragment f : host.getChildFragmentManager().getFragments())
            if (page.isInstance(f))
                return ((RefreshRecyclerView) f.getView().findViewById(R.id.mRefreshView)).getRefreshView();
        throw new AssertionError(page);
    }

    @Test
    public void recommendedShowsTheNewestPostAndPraiseCountsDownAndUp() throws Exception {
        login("13800000001");
        CommunityActivity a = open();
        RecyclerView rv = list(a, ActionFragment2.class);
        // the banner row, then post 6 (the newest), praised by me and two others
        waitFor(() -> texts(rv).contains("乐乐爸爸"));
        waitFor(() -> texts(rv).contains("晒晒宝宝的喂养神器 纸尿裤测评：夏天用也不闷屁屁，夜里一片到天亮。"));
        View row = row(rv, 1);
        // The seeded count of 3 includes the logged-in user, so one click takes it back to 2 and a
        // second click restores 3.
        assertEquals("3", text(row, R.id.tv_praise));
        row.findViewById(R.id.ll_praise).performClick();
        waitFor(() -> "2".equals(text(row(rv, 1), R.id.tv_praise)));
        row(rv, 1).findViewById(R.id.ll_praise).performClick();
        waitFor(() -> "3".equals(text(row(rv, 1), R.id.tv_praise)));
        // taken back elsewhere meanwhile: the refusal is shown, and the next post is still praised
        for (JsonElement p : server.store.seed("community").getAsJsonObject().getAsJsonArray("posts"))
            if (p.getAsJsonObject().get("id").getAsInt() == 6)
                p.getAsJsonObject().getAsJsonArray("praised_by").remove(new JsonPrimitive("1"));
        row(rv, 1).findViewById(R.id.ll_praise).performClick();
        waitFor(() -> "您还没有赞过".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the list working: row 2 starts at no praise and reads 1 after one
        // click.
        row(rv, 2).findViewById(R.id.ll_praise).performClick();
        waitFor(() -> "1".equals(text(row(rv, 2), R.id.tv_praise)));
    }

    @Test
    public void followAndUnfollowTheAuthorFromTheFeed() throws Exception {
        login("13800000001");
        CommunityActivity a = open();
        RecyclerView rv = list(a, ActionFragment2.class);
        waitFor(() -> texts(rv).contains("乐乐爸爸"));
        waitFor(() -> "关注".equals(text(row(rv, 1), R.id.tv_attention)));
        row(rv, 1).findViewById(R.id.tv_attention).performClick();
        waitFor(() -> "已关注".equals(text(row(rv, 1), R.id.tv_attention)));
        // The store records user 1 following user 3 after the first click and not after the
        // second.
        assertTrue(followsOnServer("1", "3"));
        row(rv, 1).findViewById(R.id.tv_attention).performClick();
        waitFor(() -> "关注".equals(text(row(rv, 1), R.id.tv_attention)));
        assertFalse(followsOnServer("1", "3"));
    }

    @Test
    public void followingTabShowsOnlyFollowedAuthorsOrAskForLogin() throws Exception {
        // Without a login the following tab asks for one. The first screen is finished before
        // logging in, so the second open starts as the logged-in user.
        CommunityActivity a = open();
        ViewPager vp = a.findViewById(R.id.vp_community);
        vp.setCurrentItem(1);
        waitFor(() -> texts(a).contains("登录"));
        a.finish();
        login("13800000001");
        CommunityActivity b = open();
        ((ViewPager) b.findViewById(R.id.vp_community)).setCurrentItem(1);
        RecyclerView rv = list(b, AttentionFragment2.class);
        // user 1 follows only 豆豆妈 (user 2): her posts 1 and 5, newest first
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        waitFor(() -> "豆豆第一次自己用学饮杯喝水，一滴都没洒！".equals(text(row(rv, 0), R.id.tv_descript)));
        waitFor(() -> "没有更多了…".equals(text(row(rv, 2), R.id.tv_none)));
    }

    /**
     * Reads a row's TextView as a String, and throws ClassCastException if the id is not a
     * TextView.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
