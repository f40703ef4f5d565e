package com.go1233.user;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.go1233.R;
import com.go1233.mall.ui.SlideMainActivity;
import com.go1233.setting.ui.MyBoxActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 12: my box, bought and collected goods by category; a collected one is taken out. */
public class MyBoxTest extends UserTestBase {

    private static RecyclerView shown(MyBoxActivity box) {
        for (android.support.v4.app.Fragment f : box.getSupportFragmentManager().getFragments())
            if (!f.isHidden() && f.getView() != null)
                return f.getView().findViewById(R.id.recyclerView);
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
        layOut(goods);
        View bought = goods.getChildAt(0), collected = goods.getChildAt(1);
        assertTrue(bought.findViewById(R.id.iv_state).isSelected());
        bought.findViewById(R.id.rl_root).performLongClick();
        assertEquals("购买的商品不可以删除", toast());
        collected.findViewById(R.id.rl_root).performLongClick();
        collected.findViewById(R.id.iv_delete).performClick();
        waitFor(() -> goods.getAdapter().getItemCount() == 2);
        layOut(goods);
        assertEquals(2, goods.getChildCount());

        // toys: one collected puzzle
        box.findViewById(R.id.iv_box).performClick();
        box.findViewById(R.id.rb_toys).performClick();
        waitFor(() -> shown(box) != goods && shown(box).getAdapter().getItemCount() == 2);
        // taking out the last one leaves the tab empty
        RecyclerView toys = shown(box);
        layOut(toys);
        toys.getChildAt(0).findViewById(R.id.rl_root).performLongClick();
        toys.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        waitFor(() -> toys.getAdapter().getItemCount() == 0);
        layOut(toys);
        assertEquals(0, toys.getChildCount());
    }
}
