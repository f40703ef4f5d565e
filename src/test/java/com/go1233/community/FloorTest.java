/*
 * Walks one comment's floor as user 3. The test opens post 1, taps the comment in row 1, and gets
 * the floor screen from the intent the post starts. It sends a reply to the floor and one aimed at
 * a reply, checks that leaving a draft asks first, then reopens the post to check the summary it
 * shows.
 */
package com.go1233.community;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.go1233.R;
import com.go1233.community.ui.DynamicDetailActivity;
import com.go1233.community.ui.FloorActivity;
import com.go1233.mall.ui.SlideMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: a comment's floor, replies to it and to a reply in it. */
public class FloorTest extends CommunityTestBase {

    @Test
    public void repliesToAFloorAndToAReplyAppearUnderTheFloor() throws Exception {
        login("13800000003");
        Robolectric.buildActivity(SlideMainActivity.class).setup();
        DynamicDetailActivity post = Robolectric.buildActivity(DynamicDetailActivity.class, jump("chat", "{\"chat_id\":1}")).setup().get();
        RecyclerView comments = post.findViewById(R.id.recyclerView);
        // Post 1 loads as four adapter items, and row 1 is the comment whose floor is opened.
        waitFor(() -> comments.getAdapter().getItemCount() == 4);
        row(comments, 1).performClick();
        FloorActivity floor = Robolectric.buildActivity(FloorActivity.class, shadowOf(post).getNextStartedActivity()).setup().get();
        RecyclerView rv = floor.findViewById(R.id.recyclerView);
        // The floor starts with three items, and the existing reply sits at position 1.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        waitFor(() -> texts(floor).contains("1楼的回复"));
        waitFor(() -> texts(row(rv, 1)).contains("慢慢来，多练几次就好"));
        EditText input = floor.findViewById(R.id.et_input);
        input.setText("我也试试");
        floor.findViewById(R.id.tv_send).performClick();
        // A sent reply raises the count to four, and the new text shows at position 2, after the
        // existing reply.
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        waitFor(() -> texts(row(rv, 2)).contains("我也试试"));
        // tapping 豆豆妈's reply aims the next one at her
        row(rv, 1).performClick();
        // Tapping a reply aims the input at that reply's author, and the hint turns into the
        // mention form.
        assertEquals("@豆豆妈 :", input.getHint().toString());
        input.setText("谢谢");
        // going back to the floor with a draft asks first
        row(rv, 0).findViewById(R.id.ll_reply).performClick();
        // Cancelling the confirmation keeps the draft's target, as the unchanged hint shows.
        ShadowDialog.getLatestDialog().cancel();
        assertEquals("@豆豆妈 :", input.getHint().toString());
        floor.findViewById(R.id.tv_send).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
        // The reply aimed at a reply appears with the mention in front of its text, at position 3.
        waitFor(() -> texts(row(rv, 3)).contains("@豆豆妈 谢谢"));
        // the post shows the floor's first two replies and the count of all
        DynamicDetailActivity again = Robolectric.buildActivity(DynamicDetailActivity.class, jump("chat", "{\"chat_id\":1}")).setup().get();
        RecyclerView rv2 = again.findViewById(R.id.recyclerView);
        waitFor(() -> rv2.getAdapter().getItemCount() == 4);
        // Row 1 of the reopened post shows the link with the floor's full reply count.
        waitFor(() -> texts(row(rv2, 1)).contains("查看全部3条回复"));
    }
}
