/*
 * Drives the box screen from the user tab's tile grid and checks what its category lists hold
 * against the seeded goods. The private shown helper finds the list on screen by scanning the
 * box's fragments for the first that is not hidden and has a view. After switching category, the
 * test waits until shown returns a different RecyclerView. Rows are only inspected after layOut
 * gives the list a fixed size. The second test collects and uncollects goods on their detail
 * screens before the box is opened, so the box loads the changed server state.
 */
package com.go1233.user;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.mall.ui.GoodsDetailActivity;
import com.go1233.mall.ui.SlideMainActivity;
import com.go1233.setting.ui.MyBoxActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 12: my box, bought and collected goods by category; a collected one is taken out, or collected on its detail. */
public class MyBoxTest extends UserTestBase {

    /**
     * Returns the recycler list of the first fragment that is not hidden and has a view. Each
     * category page is a fragment of the box, so this follows whichever page is on screen.
     */
    private static RecyclerView shown(MyBoxActivity box) {
        for (android.support.v4.app.Fragment f : box.getSupportFragmentManager().getFragments())
            if (!f.isHidden() && f.getView() != null)
                return f.getView().findViewById(R.id.recyclerView);
        // Null while no fragment has a view yet, which is why the waits below check for null
        // before counting.
        return null;
    }

    @Test
    public void theBoxShowsACategorysGoodsAndACollectedOneIsRemoved() throws Exception {
        SlideMainActivity main = loggedInUserTab();
        ((GridView) mine(main, R.id.gv_point_zero_mall)).performItemClick(null, 4, 4);
        MyBoxActivity box = next(main, MyBoxActivity.class);
        // feeding: goods 103 bought and 104 collected, and the footer
        waitFor(() -> shown(box) != null && shown(box).getAdapter().getItemCount() == 3);
        RecyclerView goods = shown(box);
        // Without a layout the recycler has no child rows and getChildAt would return null.
        layOut(goods);
        View bought = goods.getChildAt(0), collected = goods.getChildAt(1);
        // The bought goods' state icon is expected to be selected.
        assertTrue(bought.findViewById(R.id.iv_state).isSelected());
        // A long press on a bought item is refused with a toast rather than offering deletion.
        bought.findViewById(R.id.rl_root).performLongClick();
        assertEquals("购买的商品不可以删除", toast());
        // The long press puts the collected row into a state where its delete icon can be clicked.
        collected.findViewById(R.id.rl_root).performLongClick();
        collected.findViewById(R.id.iv_delete).performClick();
        // Two items remain: the bought goods and the footer.
        waitFor(() -> goods.getAdapter().getItemCount() == 2);
        // Laid out again so the child rows match the adapter's new count.
        layOut(goods);
        assertEquals(2, goods.getChildCount());

        // toys: one collected puzzle
        box.findViewById(R.id.iv_box).performClick();
        box.findViewById(R.id.rb_toys).performClick();
        // Requiring a list other than goods makes sure the toys page, not the feeding one, is
        // counted: one collected puzzle plus the footer.
        waitFor(() -> shown(box) != goods && shown(box).getAdapter().getItemCount() == 2);
        // taking out the last one leaves the tab empty
        RecyclerView toys = shown(box);
        layOut(toys);
        toys.getChildAt(0).findViewById(R.id.rl_root).performLongClick();
        toys.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        // Zero, not one, because no footer is counted once the last goods is gone.
        waitFor(() -> toys.getAdapter().getItemCount() == 0);
        layOut(toys);
        assertEquals(0, toys.getChildCount());
    }

    /** Taps the collect icon on a goods' detail and waits for the server's answer. */
    private static void collect(String goodsId, String answer) throws Exception {
        // The detail screen is built directly from an intent carrying the goods id, outside the
        // box flow.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("extra:goods_id", goodsId);
        GoodsDetailActivity d = Robolectric.buildActivity(GoodsDetailActivity.class, i).setup().get();
        // The title filling in is the sign that the goods detail answer has arrived.
        waitFor(() -> d.findViewById(R.id.title_tv) != null && ((TextView) d.findViewById(R.id.title_tv)).length() > 0);
        d.findViewById(R.id.store_img).performClick();
        // The toast tells whether the server turned collection off or on, so the caller passes the
        // one it expects.
        waitFor(() -> answer.equals(toast()));
    }

    @Test
    public void goodsCollectedOrUncollectedOnTheirDetailAreWhatTheBoxShows() throws Exception {
        SlideMainActivity main = loggedInUserTab();
        // Goods 104 starts collected, as the first test shows, so this uncollects it, while 106 is
        // collected anew.
        collect("104", "已取消收藏");
        collect("106", "收藏成功");
        ((GridView) mine(main, R.id.gv_point_zero_mall)).performItemClick(null, 4, 4);
        MyBoxActivity box = next(main, MyBoxActivity.class);
        // feeding: only goods 103 (bought) and the footer
        waitFor(() -> shown(box) != null && shown(box).getAdapter().getItemCount() == 2);
        RecyclerView food = shown(box);
        // articles: goods 105 bought and 106 collected, and the footer
        box.findViewById(R.id.iv_box).performClick();
        box.findViewById(R.id.rb_articles).performClick();
        // Goods 106 now shows under articles beside the bought 105.
        waitFor(() -> shown(box) != food && shown(box).getAdapter().getItemCount() == 3);
    }
}
