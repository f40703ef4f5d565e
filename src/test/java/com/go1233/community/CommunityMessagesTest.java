/*
 * Robolectric tests of the community notification list, reached from the user tab's message icon
 * through the message centre. The comment entry opens its post, the praise and follow entries open
 * their own lists, and a praise there can be deleted. A push update reloads the list, and a
 * destroyed screen leaves none of its receivers registered. userTab and clickable dig through
 * nested fragments and views to reach the exact view to click. Each following screen is taken with
 * next, and server counts are read under the store's lock.
 */
package com.go1233.community;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.go1233.R;
import com.go1233.bean.resp.MessageModule;
import com.go1233.community.ui.AttentionActivity;
import com.go1233.community.ui.CommunityDynamicActivity;
import com.go1233.community.ui.DynamicDetailActivity;
import com.go1233.community.ui.MsgActivity;
import com.go1233.community.ui.PraiseActivity;
import com.go1233.mall.ui.SlideMainActivity;
import com.go1233.setting.ui.UserFragment;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: praise, follow and comment notifications, from the message centre's community entry. */
public class CommunityMessagesTest extends CommunityTestBase {

    /**
     * Depth-first search through fragments and their child fragments, returning the view of the
     * first UserFragment found, or null when none exists.
     */
    static android.view.View userTab(java.util.List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f instanceof UserFragment)
                return f.getView();
            android.view.View v = userTab(f.getChildFragmentManager().getFragments());
            if (v != null)
                return v;
        }
        return null;
    }

    /**
     * Depth-first search for the first view with the id that also has a click listener. The
     * listener check skips views that share the id but do nothing when clicked. It returns null
     * when nothing matches.
     */
    static android.view.View clickable(android.view.View v, int id) {
        if (v.getId() == id && v.hasOnClickListeners())
            return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View found = clickable(((android.view.ViewGroup) v).getChildAt(i), id);
                if (found != null)
                    return found;
            }
        return null;
    }

    private CommunityDynamicActivity openFromMessageCentre() throws Exception {
        login("13800000001");
        SlideMainActivity main = Robolectric.buildActivity(SlideMainActivity.class).setup().get();
        main.findViewById(R.id.fl_my).performClick();
        waitFor(() -> true);
        // the header's message icon (the order tiles below reuse its id)
        clickable(userTab(main.getSupportFragmentManager().getFragments()), R.id.iv_shopping_cart).performClick();
        MsgActivity centre = next(main, MsgActivity.class);
        ListView kinds = centre.findViewById(R.id.msg_lv);
        // More than four kinds must have loaded before the scan. Every entry whose type_id is 5 is
        // clicked.
        waitFor(() -> kinds.getAdapter() != null && kinds.getAdapter().getCount() > 4);
        for (int i = 0; i < kinds.getAdapter().getCount(); i++)
            if (((MessageModule) kinds.getAdapter().getItem(i)).getType_id() == 5) // 社区消息
                kinds.performItemClick(null, i, i);
        return next(centre, CommunityDynamicActivity.class);
    }

    @Test
    public void aCommentOnMyPostOpensThePost() throws Exception {
        CommunityDynamicActivity msgs = openFromMessageCentre();
        RecyclerView rv = msgs.findViewById(R.id.rv_msg);
        // Row 0 holds the praise and follow entries, and row 1 holds the comment on the user's
        // post.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        waitFor(() -> texts(row(rv, 1)).contains("这个碗我也想入，好洗吗？"));
        waitFor(() -> texts(row(rv, 1)).contains("豆豆妈"));
        row(rv, 1).findViewById(R.id.rl_item).performClick();
        DynamicDetailActivity post = next(msgs, DynamicDetailActivity.class);
        waitFor(() -> texts(post).contains("小鱼的辅食碗，吸盘很牢，吃饭不再撒得到处都是。"));
    }

    @Test
    public void praiseAndFollowNotificationsListWhoAndCanBeDeleted() throws Exception {
        CommunityDynamicActivity msgs = openFromMessageCentre();
        RecyclerView rv = msgs.findViewById(R.id.rv_msg);
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        // an unread praise is marked on its entry
        assertTrue(row(rv, 0).findViewById(R.id.iv_praiseNotify).isShown());
        // Opening the entry shows the praises; the first one is deleted from its row.
        row(rv, 0).findViewById(R.id.rl_praise).performClick();
        PraiseActivity praise = next(msgs, PraiseActivity.class);
        RecyclerView praises = praise.findViewById(R.id.rv_msg);
        waitFor(() -> praises.getAdapter().getItemCount() == 2);
        waitFor(() -> texts(row(praises, 0)).contains("乐乐爸爸"));
        waitFor(() -> texts(row(praises, 0)).contains("赞了你的晒单"));
        row(praises, 0).findViewById(R.id.tv_delete).performClick();
        // Both sides must agree: one row is left on screen, and the store holds 2 messages for uid
        // "1".
        waitFor(() -> praises.getAdapter().getItemCount() == 1 && messagesOnServer() == 2);

        row(rv, 0).findViewById(R.id.rl_focue).performClick();
        AttentionActivity follows = next(msgs, AttentionActivity.class);
        RecyclerView rows = follows.findViewById(R.id.rv_msg);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        waitFor(() -> texts(row(rows, 0)).contains("关注了你"));
    }

    @Test
    public void aNewReplyReloadsTheListAndAClosedListStopsListening() throws Exception {
        login("13800000001");
        // The controller is kept so the test can destroy the screen later.
        org.robolectric.android.controller.ActivityController<CommunityDynamicActivity> screen =
                Robolectric.buildActivity(CommunityDynamicActivity.class).setup();
        RecyclerView rv = screen.get().findViewById(R.id.rv_msg);
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        // A push update with counts 0, 0, 0 and 1; the reloaded list must still show 3 rows with
        // the comment at row 1.
        screen.get().setPushMessage(0, 0, 0, 1);
        waitFor(() -> rv.getAdapter().getItemCount() == 3 && texts(row(rv, 1)).contains("这个碗我也想入，好洗吗？"));
        screen.destroy();
        // After destroy, no registered receiver may be an inner class of CommunityDynamicActivity.
        for (org.robolectric.shadows.ShadowApplication.Wrapper w
                : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            assertTrue(w.getBroadcastReceiver().getClass().getEnclosingClass() != CommunityDynamicActivity.class);
    }

    /**
     * Counts the messages for uid "1" while holding the store's lock, so a write made under the
     * same lock cannot change the array during the scan.
     */
    int messagesOnServer() {
        int n = 0;
        synchronized (server.store) {
            for (JsonElement m : server.store.seed("community").getAsJsonObject().getAsJsonArray("messages"))
                if (m.getAsJsonObject().get("uid").getAsString().equals("1"))
                    n++;
        }
        return n;
    }
}
