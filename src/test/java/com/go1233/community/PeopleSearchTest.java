/*
 * Opens people search from the feed's search icon and runs three queries in the same screen. The
 * first lists matches by nickname and shows no follow button on one's own row. The second follows
 * a user back, and the third shows the empty-result text. Each query reuses the same list, so each
 * wait checks both the count and the row text.
 */
package com.go1233.community;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.go1233.R;
import com.go1233.community.ui.CommunityActivity;
import com.go1233.community.ui.CommunitySearchActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 9: search people from the community and follow them. */
public class PeopleSearchTest extends CommunityTestBase {

    @Test
    public void searchFindsMothersByNicknameAndFollowsOne() throws Exception {
        login("13800000001");
        CommunityActivity feed = feed();
        feed.findViewById(R.id.iv_search).performClick();
        // next returns the activity that the feed started, built for the test.
        CommunitySearchActivity search = next(feed, CommunitySearchActivity.class);
        EditText box = search.findViewById(R.id.et_search);
        box.setText("妈");
        search.findViewById(R.id.tv_search).performClick();
        RecyclerView rv = search.findViewById(R.id.recyclerView);
        // 豆豆妈 (3 fans), 小鱼妈妈 (me, 2 fans), 糖糖麻麻 has no 妈; then the footer
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        waitFor(() -> texts(row(rv, 0)).contains("豆豆妈"));
        waitFor(() -> texts(row(rv, 1)).contains("小鱼妈妈"));
        // One's own row has its follow button GONE rather than just unselected.
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.iv_attented).getVisibility());

        box.setText("爸");
        search.findViewById(R.id.tv_search).performClick();
        // Two items here are one match plus the footer.
        waitFor(() -> rv.getAdapter().getItemCount() == 2 && texts(row(rv, 0)).contains("乐乐爸爸"));
        // 乐乐爸爸 follows me: following back makes us mutual
        assertTrue(row(rv, 0).findViewById(R.id.iv_attented).isSelected());
        row(rv, 0).findViewById(R.id.iv_attented).performClick();
        // The server store must hold the follow before the button state is checked.
        waitFor(() -> followsOnServer("1", "3"));
        waitFor(() -> !row(rv, 0).findViewById(R.id.iv_attented).isSelected());

        box.setText("没有这个人");
        search.findViewById(R.id.tv_search).performClick();
        // A query with no match shows the empty text in the list, and the earlier result must be
        // gone.
        waitFor(() -> texts(rv).contains("没有找到相关的人"));
        assertFalse(texts(rv).contains("乐乐爸爸"));
    }
}
