/*
 * Follows one user from the feed under one login, then logs in as that user and follows back from
 * the fans list. The follow made under the first login is read back under the second, so both
 * logins share one server store. The store is checked after each follow, and the button state is
 * checked as well.
 */
package com.go1233.community;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.go1233.R;
import com.go1233.community.ui.ActionFragment2;
import com.go1233.community.ui.CommunityActivity;
import com.go1233.community.ui.FansFocueActivity;
import com.go1233.community.ui.FansFragment;
import com.go1233.mall.ui.FragmentHomePage;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

/** Job 7: a follow shows in the other user's fans, who follows back from there. */
public class FansTest extends CommunityTestBase {

    @Test
    public void aNewFanShowsInTheFansListAndIsFollowedBack() throws Exception {
        login("13800000001");
        CommunityActivity feed = feed();
        // CommunityFeedTest.list finds the RecyclerView on the feed's ActionFragment2 page.
        RecyclerView posts = CommunityFeedTest.list(feed, ActionFragment2.class);
        // More than three items must be loaded so that row 2 exists before it is tapped.
        waitFor(() -> posts.getAdapter().getItemCount() > 3);
        // post 4 is 糖糖麻麻's
        row(posts, 2).findViewById(R.id.tv_attention).performClick();
        // Waits on the server store, not the button, because the row only proves the tap and not
        // the saved follow.
        waitFor(() -> followsOnServer("1", "4"));

        login("13800000004");
        FragmentHomePage home = Robolectric.buildActivity(FragmentHomePage.class, jump("home_page", "{}")).setup().get();
        RecyclerView rv = home.findViewById(R.id.recyclerView);
        // The header's "粉丝 1" shows the new fan is counted on the followed user's own home page.
        waitFor(() -> texts(rv).contains("粉丝 1"));
        row(rv, 0).findViewById(R.id.tv_fans).performClick();
        FansFocueActivity lists = next(home, FansFocueActivity.class);
        RecyclerView fans = page(lists, FansFragment.class).findViewById(R.id.recyclerView);
        waitFor(() -> fans.getAdapter().getItemCount() == 2);
        waitFor(() -> texts(row(fans, 0)).contains("小鱼妈妈"));
        View followBack = row(fans, 0).findViewById(R.id.iv_attented);
        // A selected iv_attented marks a fan not yet followed back, and after the click it must
        // turn unselected while the reverse follow reaches the server.
        assertTrue(followBack.isSelected());
        followBack.performClick();
        waitFor(() -> followsOnServer("4", "1") && !row(fans, 0).findViewById(R.id.iv_attented).isSelected());
    }

    /**
     * Returns the view of the first fragment of the given class in the activity's fragment
     * manager. When none matches it throws AssertionError naming the class, so a missing page
     * fails the test instead of yielding null.
     */
    static View page(FansFocueActivity a, Class<? extends Fragment> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (cls.isInstance(f))
                return f.getView();
        throw new AssertionError(cls);
    }
}
