/*
 * Exercises the address screens opened from the user tab: adding an address through the
 * three-level area picker, then making a row the default, editing it and deleting it. Screens are
 * built one by one with Robolectric, so each result is handed back by hand with receiveResult. The
 * checks read the server's seeded address array for user 1, which the app's requests change in
 * place.
 */
package com.go1233.cart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.mall.ui.SlideMainActivity;
import com.go1233.setting.ui.AddAddrActivity;
import com.go1233.setting.ui.AddrManagerActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AddressTest extends CartTestBase {

    private JsonArray addresses() {
        // Returns the live array in the server's seed data, so rows added here are served and
        // server-side edits show up on it.
        return server.store.seed("addresses").getAsJsonObject().getAsJsonArray("1");
    }

    /** Taps the entry of the area picker that is showing. */
    private static void pick(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.dialog_custom_list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each entry's view is built from the adapter and searched for the name; if no entry
            // has it, the test fails with that name.
            if (texts(adapter.getView(i, null, list)).contains(name)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name);
    }

    /** Opens the address list from the user tab's tile. */
    private AddrManagerActivity fromUserTile() throws Exception {
        SlideMainActivity main = Robolectric.buildActivity(SlideMainActivity.class).setup().get();
        login();
        main.findViewById(R.id.fl_my).performClick();
        waitFor(() -> true);
        GridView tiles = main.findViewById(R.id.gv_point_zero_mall);
        // Tile 7 of the user tab's grid opens the address list.
        tiles.performItemClick(null, 7, 7);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AddrManagerActivity.class.getName(), next.getComponent().getClassName());
        AddrManagerActivity list = Robolectric.buildActivity(AddrManagerActivity.class, next).setup().get();
        // The seeded address of user 1 must be listed before the list is returned.
        waitFor(() -> texts(list).contains("林小鱼 13800000001"));
        return list;
    }

    @Test
    public void anAddressAddedWithTheAreaPickerJoinsTheList() throws Exception {
        AddrManagerActivity list = fromUserTile();
        list.findViewById(R.id.btn_add_address).performClick();
        // The add button starts the editor for a result.
        Intent next = shadowOf(list).getNextStartedActivityForResult().intent;
        AddAddrActivity add = Robolectric.buildActivity(AddAddrActivity.class, next).setup().get();
        ((TextView) add.findViewById(R.id.receiver_et)).setText("林大鱼");
        ((TextView) add.findViewById(R.id.mobile_et)).setText("13900000002");
        ((TextView) add.findViewById(R.id.addr_detail_et)).setText("科技园路8号");
        // Each pick opens the next level: province, then city, then district.
        add.findViewById(R.id.addr_code_tv).performClick();
        pick("福建省");
        pick("厦门市");
        pick("思明区");
        assertEquals("福建省 厦门市 思明区", ((TextView) add.findViewById(R.id.addr_code_tv)).getText().toString());
        // The editor's save control carries the id cart_total_num_tv.
        add.findViewById(R.id.cart_total_num_tv).performClick();
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The editor's result is fed to the list by hand; the new row is then awaited.
        shadowOf(list).receiveResult(next, Activity.RESULT_OK, null);
        waitFor(() -> texts(list).contains("福建省厦门市思明区 科技园路8号"));
        // The seeded address plus the one just saved.
        assertEquals(2, addresses().size());
    }

    @Test
    public void aRowMayBeMadeTheDefaultEditedAndDeleted() throws Exception {
        // A second address for user 1, copied from the seeded one with id 9 and not marked
        // default.
        JsonObject second = addresses().get(0).getAsJsonObject().deepCopy();
        second.addProperty("id", "9");
        second.addProperty("name", "林二鱼");
        second.addProperty("default_address", 0);
        addresses().add(second);
        AddrManagerActivity list = fromUserTile();
        waitFor(() -> texts(list).contains("林二鱼 13800000001"));
        ListView rows = list.findViewById(R.id.listview_address);
        row(rows, "林二鱼 13800000001").findViewById(R.id.tv_addr_default).performClick();
        // The default row is expected to move to the top of the list.
        waitFor(() -> texts(rows.getChildAt(0)).contains("林二鱼 13800000001"));
        // second is the very object held in the server's store, so the server's update shows on
        // it.
        assertEquals(1, second.get("default_address").getAsInt());
        // edit opens the editor on that address
        row(rows, "林二鱼 13800000001").findViewById(R.id.tv_editor).performClick();
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        AddAddrActivity editor = Robolectric.buildActivity(AddAddrActivity.class, edit).setup().get();
        assertEquals("编辑收货地址", ((TextView) editor.findViewById(R.id.tv_title)).getText().toString());
        ((TextView) editor.findViewById(R.id.receiver_et)).setText("林三鱼");
        editor.findViewById(R.id.cart_total_num_tv).performClick();
        waitFor(editor::isFinishing);
        assertEquals("林三鱼", second.get("name").getAsString());
        shadowOf(list).receiveResult(edit, Activity.RESULT_OK, null);
        waitFor(() -> texts(list).contains("林三鱼 13800000001"));
        row(rows, "林三鱼 13800000001").findViewById(R.id.tv_del).performClick();
        waitFor(() -> !texts(list).contains("林三鱼 13800000001"));
        assertEquals(1, addresses().size());
        // Only the seeded address is left, and it is the default again.
        assertEquals(1, addresses().get(0).getAsJsonObject().get("default_address").getAsInt());
    }
}
