/*
 * Walks from the user tab's browsing-history entry to its reply-history page and checks where its
 * rows lead: a reply opens its floor in FloorDetailActivity, where a new reply is sent, and a
 * comment opens its post in DynamicDetailActivity. Rows are found by their text through
 * position(), so day-header rows between entries never shift the indexes the test depends on.
 */
package com.go1233.community;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.go1233.R;
import com.go1233.community.ui.DynamicDetailActivity;
import com.go1233.community.ui.FloorDetailActivity;
import com.go1233.community.ui.ReplyHistoryFragment;
import com.go1233.mall.ui.SlideMainActivity;
import com.go1233.setting.ui.HistoryNewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

/** Jobs 3 and 4 from my reply history: a reply opens its floor, a comment its post. */
public class ReplyHistoryTest extends CommunityTestBase {

    @Test
    public void aReplyOpensItsFloorToReplyAgainAndACommentOpensThePost() throws Exception {
        login("13800000001");
        SlideMainActivity main = Robolectric.buildActivity(SlideMainActivity.class).setup().get();
        main.findViewById(R.id.fl_my).performClick();
        // The always-true condition means this call is made only for the waiting pass it performs
        // before the user tab's fragments are read.
        waitFor(() -> true);
        View tab = CommunityMessagesTest.userTab(main.getSupportFragmentManager().getFragments());
        ((GridView) tab.findViewById(R.id.gv_point_zero_mall)).performItemClick(null, 5, 5); // 最近浏览
        HistoryNewActivity history = next(main, HistoryNewActivity.class);
        ((ViewPager) history.findViewById(R.id.pager_view)).setCurrentItem(1);
        RecyclerView rv = replies(history);
        // newest first: my reply in 豆豆妈's floor of post 3, then my comment on post 1 (each under its day)
        waitFor(() -> rv.getAdapter().getItemCount() >= 4);
        int reply = position(rv, "很好洗，直接放消毒柜"), comment = position(rv, "好厉害！小鱼还在学呢");
        // Newest first means the reply sits at a lower position than the comment.
        assertTrue(reply < comment);

        row(rv, reply).performClick();
        FloorDetailActivity floor = next(history, FloorDetailActivity.class);
        RecyclerView floorRows = floor.findViewById(R.id.recyclerView);
        // The floor's own comment is row 0, followed by its two existing replies.
        waitFor(() -> floorRows.getAdapter().getItemCount() == 3);
        waitFor(() -> texts(row(floorRows, 0)).contains("这个碗我也想入，好洗吗？"));
        ((EditText) floor.findViewById(R.id.et_input)).setText("宝宝也很喜欢");
        floor.findViewById(R.id.tv_send).performClick();
        // Sending adds one row, taking the count from 3 to 4.
        waitFor(() -> floorRows.getAdapter().getItemCount() == 4);
        // the newest reply goes first, under the floor
        waitFor(() -> texts(row(floorRows, 1)).contains("宝宝也很喜欢"));

        // The history list is still the same RecyclerView, so the comment row is tapped without
        // reopening the history.
        row(rv, comment).performClick();
        DynamicDetailActivity post = next(history, DynamicDetailActivity.class);
        waitFor(() -> texts(post).contains("豆豆第一次自己用学饮杯喝水，一滴都没洒！"));
    }

    /**
     * Assumes the fragment's view already exists; an AssertionError is thrown when no
     * ReplyHistoryFragment has been added.
     */
    static RecyclerView replies(HistoryNewActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof ReplyHistoryFragment)
                return f.getView().findViewById(R.id.recyclerView);
        throw new AssertionError("no reply history");
    }

    static int position(RecyclerView rv, String text) throws Exception {
        // Scans by adapter position through row(), returning the first row whose texts contain the
        // string, or an AssertionError naming the text.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            if (texts(row(rv, i)).contains(text))
                return i;
        throw new AssertionError(text);
    }
}
