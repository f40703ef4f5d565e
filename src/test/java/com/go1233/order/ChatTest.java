/*
 * Drives the customer-service chat from an order's detail screen. It opens order 1004 from the
 * all-orders page and follows the shop contact button into the chat screen. It then checks that
 * the order goes out first as a text card, then a typed question, and that an incoming reply
 * appears. The messages are checked on screen and in the chat manager's conversation with the
 * service account, and the app's unread count must stay at zero while the chat is open.
 */
package com.go1233.order;

import android.content.Intent;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.go1233.AppTestBase;
import com.go1233.R;
import com.go1233.app.App;
import com.go1233.easemob.ui.ChatActivity;
import com.go1233.order.ui.MyOrderActivity;
import com.go1233.order.ui.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends AppTestBase {

    @Test
    public void theOrderDetailsServiceChatSendsTheOrderThenMessagesBothWays() throws Exception {
        MyOrderActivity orders = OrderDetailTest.myOrders(0);
        OrderDetailActivity detail = OrderDetailTest.openOrder(orders, OrderDetailTest.currentList(orders), "1004");
        waitFor(() -> texts(detail).contains("暖暖宝贝生活馆"));
        detail.findViewById(R.id.shop_customer_tv).performClick();
        Intent toChat = shadowOf(detail).getNextStartedActivity();
        // The chat screen is built from the exact intent the detail screen started, so it gets
        // whatever order and account extras the detail put there.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, toChat).setup().get();
        // the order goes first, as a card
        waitFor(() -> texts(chat).contains("我想咨询这个订单：\n订单号：20240308110000104\n店铺：暖暖宝贝生活馆\n下单时间：2024-03-08 11:00:00"));
        ((EditText) chat.findViewById(R.id.et_chat_input)).setText("什么时候发货？");
        chat.findViewById(R.id.tv_chat_send).performClick();
        waitFor(() -> texts(chat).contains("什么时候发货？"));
        // the service account from the user card receives them
        assertEquals("go1233_u1", EMChatManager.getInstance().getCurrentUser());
        // Two messages are expected: the order card and the typed question.
        assertEquals(2, EMChatManager.getInstance().getConversation("go1233_service").getAllMessages().size());
        // A receive-type message whose sender is the service account, handed to the chat manager
        // as if it had arrived; the open chat must then display it.
        EMMessage reply = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        reply.addBody(new TextMessageBody("亲，今天就发货"));
        reply.setFrom("go1233_service");
        EMChatManager.getInstance().receiveMessage(reply);
        waitFor(() -> texts(chat).contains("亲，今天就发货"));
        // read while the chat is open
        assertEquals(0, App.getInstance().getMessagesCount());
    }
}
