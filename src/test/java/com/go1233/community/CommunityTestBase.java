package com.go1233.community;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.go1233.AppTestBase;
import com.go1233.app.App;
import com.go1233.bean.resp.BannerJsonBeanResp;
import com.go1233.community.ui.CommunityActivity;
import com.go1233.mall.ui.SlideMainActivity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import static org.robolectric.Shadows.shadowOf;

/** Login, server-driven jumps and list rows for the community tests. */
public abstract class CommunityTestBase extends AppTestBase {

    /** The intent App.turnToPage starts for a jump the server sends. */
    protected static Intent jump(String name, String parameter) {
        String json = "{\"jump_api\":{\"interface_name\":\"" + name + "\",\"parameter\":" + parameter + "}}";
        App.getInstance().turnToPage(new Gson().fromJson(json, BannerJsonBeanResp.class), null, 0);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The app started, and the community feed opened through its server jump. */
    protected static CommunityActivity feed() {
        Robolectric.buildActivity(SlideMainActivity.class).setup();
        return Robolectric.buildActivity(CommunityActivity.class, jump("chat_list", "{}")).setup().get();
    }

    /** The row at an adapter position, scrolled into view. */
    protected static View row(RecyclerView rv, int position) throws Exception {
        rv.scrollToPosition(position);
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    protected boolean followsOnServer(String from, String to) {
        synchronized (server.store) {
            for (JsonElement e : server.store.seed("community").getAsJsonObject().getAsJsonArray("follows"))
                if (e.getAsJsonArray().get(0).getAsString().equals(from) && e.getAsJsonArray().get(1).getAsString().equals(to))
                    return true;
        }
        return false;
    }
}
