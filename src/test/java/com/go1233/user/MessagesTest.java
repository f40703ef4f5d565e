/*
 * Covers the message centre and notifications for a logged-in user, backed by the stub server's
 * seeded message store. The first test enlarges the red-packet messages so their list pages. It
 * checks the unread badge, each kind's row, paging and refreshing of one kind's list, and that
 * opening a kind marks its messages read. The second test ships an order on the server, opens the
 * notifications screen directly, follows the shipping notice to the logistics screen, and deletes
 * it. `order` finds a stored order by id so it can be shipped.
 */
package com.go1233.user;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.community.ui.MsgActivity;
import com.go1233.community.ui.RedIntegralActivity;
import com.go1233.lib.pulldown.RefreshRecyclerView;
import com.go1233.mall.ui.SlideMainActivity;
import com.go1233.order.ui.OrderLogisticActivity;
import com.go1233.setting.ui.NotifyActivity;
import com.go1233.stubserver.OrderApi;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: the message centre, one kind's list, notifications. */
public class MessagesTest extends UserTestBase {

    /**
     * Linear search of the store's orders by their "id" string. It returns null when none matches.
     */
    private JsonObject order(String id) {
        for (JsonObject o : server.store.orders)
            if (o.get("id").getAsString().equals(id))
                return o;
        return null;
    }

    @Test
    public void theMessageCentreListsTheKindsAndOneKindsMessagesAreRead() throws Exception {
        // thirteen older red-packet messages, already read: with the two seeded ones, two pages
        JsonObject db = server.store.seed("messages").getAsJsonObject();
        JsonArray all = new JsonArray();
        for (int i = 0; i < 13; i++) {
            // Each copy comes from the third seeded message. Adding "1" to its read_by marks the
            // copy as read, so the badge counts stay unchanged.
            JsonObject m = db.getAsJsonArray("messages").get(2).getAsJsonObject().deepCopy();
            m.getAsJsonArray("read_by").add("1");
            all.add(m);
        }
        // The seeded messages are appended after the thirteen copies, and the combined array
        // replaces the seed's list.
        all.addAll(db.getAsJsonArray("messages"));
        db.add("messages", all);
        ActivityController<SlideMainActivity> c = loggedIn();
        SlideMainActivity main = c.get();
        TextView badge = header(main, R.id.cart_total_num_tv);
        // four of the centre's and two of the community's are unread
        waitFor(() -> "6".equals(badge.getText().toString()));
        header(main, R.id.iv_shopping_cart).performClick();
        MsgActivity centre = next(main, MsgActivity.class);
        ListView kinds = centre.findViewById(R.id.msg_lv);
        waitFor(() -> kinds.getAdapter() != null && kinds.isShown());
        shadowOf(kinds).populateItems();
        assertTrue(texts(kinds).toString(), texts(kinds).contains("红包积分"));
        assertTrue(texts(kinds).contains("您的订单已完成，获得100积分。"));
        assertTrue(texts(kinds).contains("在线客服"));
        // the community's kind: its latest message (a praise of post 3) and its two unread
        View club = null;
        for (int i = 0; i < kinds.getChildCount(); i++)
            if (texts(kinds.getChildAt(i)).contains("社区消息"))
                club = kinds.getChildAt(i);
        assertTrue(texts(club).toString(), texts(club).containsAll(asList("赞了你的晒单", "2")));

        // Position 1 in the kinds list is the red-packet and points kind.
        kinds.performItemClick(null, 1, 1);
        RedIntegralActivity red = next(centre, RedIntegralActivity.class);
        assertTrue(texts(red).contains("红包积分"));
        RecyclerView list = ((RefreshRecyclerView) red.findViewById(R.id.sp_list_view)).getRefreshView();
        waitLaidOut(() -> texts(list).contains("积分到账") && texts(list).contains("红包到账"));
        list.scrollToPosition(10);
        // Scrolling down loads page two. Fifteen messages plus the foot row make 16 rows.
        waitLaidOut(() -> list.getAdapter().getItemCount() == 16);
        list.scrollToPosition(15);
        // With every message loaded, the foot row shows tv_none instead of the loading row.
        waitLaidOut(() -> footShows(list, R.id.tv_none));
        // a refresh brings page 1 back: more may come, so the foot row is the loading row
        pullToRefresh(red.findViewById(R.id.sp_list_view));
        // The refresh replaces the list with page one: ten messages plus the foot row, 11 rows.
        waitLaidOut(() -> list.getAdapter().getItemCount() == 11);
        list.scrollToPosition(10);
        waitLaidOut(() -> footShows(list, R.id.ll_hasMore));
        red.findViewById(R.id.tv_back).performClick();
        deliver(red, centre);
        // both are read now: the "my" tab counts four unread messages on its next resume
        c.pause().resume();
        // Opening the kind read its two unread messages, so the badge drops from 6 to 4.
        waitFor(() -> "4".equals(badge.getText().toString()));
    }

    /** Whether the list's last row, its foot row, shows the view id. */
    private static boolean footShows(RecyclerView list, int id) {
        // The foot row is the adapter's last position. Its holder is null when that row is not
        // laid out, which counts as not shown.
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
        return h != null && h.itemView.findViewById(id).isShown();
    }

    @Test
    public void aShippingNotificationOpensTheLogisticsAndCanBeDeleted() throws Exception {
        SlideMainActivity main = loggedInUserTab();
        // Shipping order 1004 on the server creates the shipping notice the list should show.
        OrderApi.ship(server.store, order("1004"), "顺丰速运", "SF1001");
        // its only starter, the community's dynamic page, opens it so
        NotifyActivity notify = Robolectric.buildActivity(NotifyActivity.class, new Intent(main, NotifyActivity.class)).setup().get();
        RecyclerView list = ((RefreshRecyclerView) notify.findViewById(R.id.sp_list_view)).getRefreshView();
        waitFor(() -> {
            // The list is laid out on each poll so its rows exist before their texts are read.
            layOut(list);
            return texts(list).contains("您的订单已发货");
        });
        list.getChildAt(0).findViewById(R.id.rl_content).performClick();
        Intent logistics = started(notify);
        assertEquals(OrderLogisticActivity.class.getName(), logistics.getComponent().getClassName());
        // The logistics screen receives the order id as the string "1004".
        assertEquals("1004", logistics.getStringExtra("extra:order_info"));

        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
    }
}
