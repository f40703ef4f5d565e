/*
 * Drives the promotion screens under Robolectric against the test server: the list of promotions,
 * one promotion's detail with its ranked tab and its rules page, and paging through a list grown
 * by seeding extra promotions. Each test logs in, builds SlideMainActivity, then opens
 * PromotActivity through a "promot" jump and waits on adapter counts before reading rows. The tab
 * helper finds a detail page's fragment by its SORT_ID argument.
 */
package com.go1233.community;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.go1233.R;
import com.go1233.community.ui.PromotActivity;
import com.go1233.community.ui.PromotDetailActivity;
import com.go1233.community.ui.PromotDetailFragment;
import com.go1233.lib.pulldown.RefreshRecyclerView;
import com.go1233.mall.ui.SlideMainActivity;
import com.go1233.red.ui.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: the promotions, one promotion's tabs with my rank, and its rules page. */
public class PromotTest extends CommunityTestBase {

    @Test
    public void aPromotionShowsItsPostsByRankWithMineAndItsRules() throws Exception {
        login("13800000001");
        Robolectric.buildActivity(SlideMainActivity.class).setup();
        PromotActivity list = Robolectric.buildActivity(PromotActivity.class, jump("promot", "{}")).setup().get();
        RecyclerView promots = ((RefreshRecyclerView) list.findViewById(R.id.mRefreshView)).getRefreshView();
        // The adapter fills only after the server answers, so the count is awaited rather than
        // asserted at once.
        waitFor(() -> promots.getAdapter().getItemCount() == 3);
        // the feeding promotion is open until 2030
        waitFor(() -> texts(row(promots, 0)).contains("晒晒宝宝的喂养神器"));
        waitFor(() -> texts(row(promots, 0)).contains("参加"));
        waitFor(() -> texts(row(promots, 0)).contains("3"));
        // Tapping the first row's join button is what starts PromotDetailActivity; next(list, ...)
        // then builds the detail from that started intent.
        row(promots, 0).findViewById(R.id.tv_join).performClick();
        PromotDetailActivity detail = next(list, PromotDetailActivity.class);
        waitFor(() -> texts(detail).toString().contains("点赞最多的前三名送辅食礼包"));

        ViewPager tabs = detail.findViewById(R.id.vp_promot);
        // The third page is selected before tab() looks it up, because tab() only accepts a
        // fragment whose view has already been created.
        tabs.setCurrentItem(2);
        RecyclerView ranked = tab(detail, 2);
        // posts 1 and 6 have three praises each (the earlier first), my post 3 has two
        waitFor(() -> ranked.getAdapter().getItemCount() == 4);
        // With three ranked posts the adapter counts four, so the last row, index 3, is the extra
        // row stating the user's own rank.
        waitFor(() -> texts(row(ranked, 3)).contains("您在本次活动中排名第3位"));
        // The first-ranked post is the one that shows the rank image.
        assertEquals(android.view.View.VISIBLE, row(ranked, 0).findViewById(R.id.iv_rank).getVisibility());

        detail.findViewById(R.id.ll_content).performClick();
        // The rules screen is never built; only the intent the detail started is inspected.
        Intent rules = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), rules.getComponent().getClassName());
        // Only the path's ending is checked, so the server's base address can be anything.
        assertTrue(rules.getStringExtra(WebViewActivity.WEB_URL).endsWith("wap/act1.html"));
    }

    @Test
    public void aLongListPagesOnAndShowsPromotionsWithoutPosts() throws Exception {
        // The seed is changed while holding server.store's monitor and before any screen asks for
        // it, adding ten copies with act_id 101 to 110.
        synchronized (server.store) {
            com.google.gson.JsonArray acts = server.store.seed("community").getAsJsonObject().getAsJsonArray("activities");
            com.google.gson.JsonObject first = acts.get(0).getAsJsonObject();
            for (int i = 1; i <= 10; i++) {
                // deepCopy keeps each added promotion independent of the first one and of each
                // other.
                com.google.gson.JsonObject a = first.deepCopy();
                a.addProperty("act_id", 100 + i);
                a.addProperty("title", "新活动" + i);
                acts.add(a);
            }
        }
        login("13800000001");
        Robolectric.buildActivity(SlideMainActivity.class).setup();
        PromotActivity list = Robolectric.buildActivity(PromotActivity.class, jump("promot", "{}")).setup().get();
        RecyclerView promots = ((RefreshRecyclerView) list.findViewById(R.id.mRefreshView)).getRefreshView();
        // the first page of ten and the footer; a new promotion has no posts to show yet
        waitFor(() -> promots.getAdapter().getItemCount() == 11);
        waitFor(() -> texts(row(promots, 2)).contains("新活动1"));
        // iv_first is hidden here because the copied promotion has no posts of its own.
        assertEquals(android.view.View.GONE, row(promots, 2).findViewById(R.id.iv_first).getVisibility());
        // Scrolling to position 10, the footer, asks for the next page, after which the count is
        // expected to reach 13.
        promots.scrollToPosition(10);
        waitFor(() -> promots.getAdapter().getItemCount() == 13);
        promots.scrollToPosition(12);
        // Row 11 is expected to hold the last copy added by the seeding loop.
        waitFor(() -> texts(row(promots, 11)).contains("新活动10"));
    }

    /**
     * Matches a PromotDetailFragment whose SORT_ID is sortIndex + 1 and whose view exists, so tab
     * 2 looks for SORT_ID 3; an AssertionError carrying the index is thrown when no page matches,
     * such as one not yet created.
     */
    static RecyclerView tab(PromotDetailActivity a, int sortIndex) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof PromotDetailFragment && f.getArguments().getInt(PromotDetailFragment.SORT_ID) == sortIndex + 1
                    && f.getView() != null)
                return f.getView().findViewById(R.id.rv_promot);
        throw new AssertionError(sortIndex);
    }
}
