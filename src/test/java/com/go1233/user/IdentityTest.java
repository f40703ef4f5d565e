/*
 * Covers ID card management on the user tab while logged in. The cards list starts empty. The add
 * form rejects a missing name, a number of the wrong length and a malformed number before it
 * accepts one ending in X. The card is then deleted through manage mode. Along the way the user's
 * ID_cards_seted flag moves from 0 to 1 and back. A second test clears the server's sessions so
 * that loading the list sends the user to login.
 */
package com.go1233.user;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.go1233.R;
import com.go1233.app.App;
import com.go1233.mall.ui.SlideMainActivity;
import com.go1233.setting.ui.AddIdentityActivity;
import com.go1233.setting.ui.LoginActivity;
import com.go1233.setting.ui.ManagementIdentityActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: ID cards for overseas goods: list, add (with the checks), delete. */
public class IdentityTest extends UserTestBase {

    @Test
    public void anIdCardIsAddedAfterTheChecksAndDeleted() throws Exception {
        SlideMainActivity main = loggedInUserTab();
        ((GridView) mine(main, R.id.gv_point_zero_mall)).performItemClick(null, 6, 6);
        ManagementIdentityActivity list = next(main, ManagementIdentityActivity.class);
        ListView cards = list.findViewById(R.id.lv_daily_ten);
        // The list is only read after its content area is shown, meaning the load has finished.
        waitFor(() -> list.findViewById(R.id.ll_content).isShown());
        assertEquals(0, cards.getAdapter().getCount());

        list.findViewById(R.id.tv_add_identity).performClick();
        AddIdentityActivity add = next(list, AddIdentityActivity.class);
        add.findViewById(R.id.btn_confirm).performClick();
        // With both fields empty, the name is checked first.
        assertEquals("请输入真实姓名", toast());
        type(add, R.id.cet_name, "王小鱼");
        type(add, R.id.cet_identity, "11010119900307123");
        add.findViewById(R.id.btn_confirm).performClick();
        // The length check counts characters: the 17-digit number is reported as 17, not 18.
        assertEquals("身份证号码应为18位，您输入了17位", toast());
        type(add, R.id.cet_identity, "1101011990030712AB");
        add.findViewById(R.id.btn_confirm).performClick();
        // The format error is awaited rather than asserted at once, unlike the two checks before
        // it.
        waitFor(() -> "身份证号码格式不正确".equals(toast()));
        assertFalse(add.isFinishing());
        // Eighteen characters ending in X pass, and the form closes.
        type(add, R.id.cet_identity, "11010119900307123X");
        add.findViewById(R.id.btn_confirm).performClick();
        waitFor(add::isFinishing);
        // Hands the add screen's result back to the list, which then reloads.
        deliver(add, list);
        waitFor(() -> {
            // ListView rows are only built once populated, so each poll repopulates before reading
            // the texts.
            shadowOf(cards).populateItems();
            return texts(cards).contains("王小鱼");
        });
        assertEquals(1, App.getInstance().getUser_2().ID_cards_seted);

        // manage, then the row's minus and confirm
        list.findViewById(R.id.cart_total_num_tv).performClick();
        shadowOf(cards).populateItems();
        cards.getChildAt(0).findViewById(R.id.tv_less).performClick();
        dialog().findViewById(R.id.dialog_custom_positive).performClick();
        waitFor(() -> cards.getAdapter().getCount() == 0);
        assertEquals(View.GONE, list.findViewById(R.id.cart_total_num_tv).getVisibility());
        list.findViewById(R.id.tv_back).performClick();
        // The flag is back to 0 once the list is left after the last card is gone.
        assertEquals(0, App.getInstance().getUser_2().ID_cards_seted);
    }

    @Test
    public void anExpiredSessionOnTheIdCardListOpensLogin() throws Exception {
        SlideMainActivity main = loggedInUserTab();
        // Dropping every server session makes the app's stored session id invalid on its next
        // request.
        server.store.sessions.clear();
        ((GridView) mine(main, R.id.gv_point_zero_mall)).performItemClick(null, 6, 6);
        // the list asks with the application context; the login screen still opens
        ManagementIdentityActivity list = next(main, ManagementIdentityActivity.class);
        waitFor(() -> !App.getInstance().isLogined());
        assertEquals(LoginActivity.class.getName(), started(list).getComponent().getClassName());
        assertEquals("登录已失效，请重新登录", toast());
    }
}
