/*
 * Robolectric tests of the video list that opens from the home screen's header tile. They cover
 * playing and sharing a video while the server's stored counts rise, going full screen and back,
 * and opening a linked goods. They also cover listing a video that has no goods, and a full-screen
 * video across leaving and returning to the screen. openVideos is the shared entry and fakes the
 * network as connected wifi; count reads the counts back from the server's seeded videos data.
 */
package com.go1233.red;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import com.go1233.AppTestBase;
import com.go1233.R;
import com.go1233.lib.pulldown.RefreshRecyclerView;
import com.go1233.mall.ui.GoodsDetailActivity;
import com.go1233.mall.ui.SlideMainActivity;
import com.go1233.video.ui.ColdPlayActivity;
import com.go1233.video.ui.VideoViewActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoTest extends AppTestBase {

    /**
     * Finds the seeded video whose video_id matches and returns the named field as an int. Reading
     * the server's store, not the screen, shows what the app reported. An id that is missing from
     * the seed throws AssertionError.
     */
    private int count(int videoId, String key) {
        for (JsonElement e : server.store.seed("videos").getAsJsonArray()) {
            if (e.getAsJsonObject().get("video_id").getAsInt() == videoId) {
                return e.getAsJsonObject().get(key).getAsInt();
            }
        }
        throw new AssertionError();
    }

    /**
     * Marks a connected wifi network as active before the main screen is built, so the app's
     * connectivity checks see it. Returns the controller rather than the activity, so that a test
     * can drive its lifecycle.
     */
    private static ActivityController<ColdPlayActivity> openVideos() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        SlideMainActivity main = Robolectric.buildActivity(SlideMainActivity.class).setup().get();
        // The tile is looked up until it exists and has a click listener, since a click made
        // earlier would start nothing.
        waitFor(() -> main.findViewById(R.id.mall_header_iv_coldplay) != null && main.findViewById(R.id.mall_header_iv_coldplay).hasOnClickListeners());
        main.findViewById(R.id.mall_header_iv_coldplay).performClick();
        Intent next = RedPacketTest.nextStarted(main);
        assertEquals(ColdPlayActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ColdPlayActivity.class, next).setup();
    }

    @Test
    public void homeVideoTileListsVideosThatPlayShareAndOpenTheirGoods() throws Exception {
        ActivityController<ColdPlayActivity> controller = openVideos();
        ColdPlayActivity videos = controller.get();
        Intent next;
        waitFor(() -> texts(videos).contains("新生儿洗澡全流程"));
        // 1280 is the first video's seeded view count as its row shows it; the play below must
        // raise it to 1281.
        waitFor(() -> texts(videos).contains("1280"));
        RecyclerView list = ((RefreshRecyclerView) videos.findViewById(R.id.sp_list_view)).getRefreshView();
        View row = list.getChildAt(0);
        // play: the view count goes up
        row.findViewById(R.id.item_coldplay_iv_start).performClick();
        // The server's stored scan count, not the row, shows that the play was reported: 1280 plus
        // one play gives 1281.
        waitFor(() -> count(1, "scan") == 1281);
        // The start button hides once playback begins. From here on the row is looked up again
        // through getChildAt(0) instead of reusing row.
        waitFor(() -> list.getChildAt(0).findViewById(R.id.item_coldplay_iv_start).getVisibility() == View.GONE);
        // share: the share count goes up
        list.getChildAt(0).findViewById(R.id.item_coldplay_share).performClick();
        // Reads the forward field of video 1 from the store; the wait ends once the single share
        // has raised it to 37.
        waitFor(() -> count(1, "forward") == 37);
        // full screen and back
        list.getChildAt(0).findViewById(R.id.item_video_bottom_iv_big).performClick();
        next = RedPacketTest.nextStarted(videos);
        assertEquals(VideoViewActivity.class.getName(), next.getComponent().getClassName());
        VideoViewActivity full = Robolectric.buildActivity(VideoViewActivity.class, next).setup().get();
        // In full screen the same button id leaves the screen: the activity finishes with
        // RESULT_OK for the list screen.
        full.findViewById(R.id.item_video_bottom_iv_big).performClick();
        assertTrue(full.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(full).getResultCode());
        // a linked goods opens its detail
        ListView goods = list.getChildAt(0).findViewById(R.id.item_coldplay_lv);
        // Clicks goods row 0 at position 0; the intent it starts must carry the goods_id extra
        // 106.
        goods.performItemClick(goods.getChildAt(0), 0, 0);
        next = RedPacketTest.nextStarted(videos);
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("106", next.getStringExtra("extra:goods_id"));
        // Pausing the list screen at the end drives its onPause while the first row's video is
        // still playing.
        controller.pause();
    }

    @Test
    public void aVideoWithoutGoodsIsListedWithNoGoodsRow() throws Exception {
        // The first seeded video gets an empty goods_ids array before the screen is opened, so the
        // list is built from the changed data.
        server.store.seed("videos").getAsJsonArray().get(0).getAsJsonObject().add("goods_ids", new JsonArray());
        ColdPlayActivity videos = openVideos().get();
        waitFor(() -> texts(videos).contains("新生儿洗澡全流程"));
        RecyclerView list = ((RefreshRecyclerView) videos.findViewById(R.id.sp_list_view)).getRefreshView();
        // The row's goods ListView then holds no items at all.
        assertEquals(0, ((ListView) list.getChildAt(0).findViewById(R.id.item_coldplay_lv)).getCount());
    }

    @Test
    public void aPausedFullScreenVideoStaysPausedWhenTheScreenIsLeft() throws Exception {
        ColdPlayActivity videos = openVideos().get();
        waitFor(() -> texts(videos).contains("新生儿洗澡全流程"));
        RecyclerView list = ((RefreshRecyclerView) videos.findViewById(R.id.sp_list_view)).getRefreshView();
        list.getChildAt(0).findViewById(R.id.item_coldplay_iv_start).performClick();
        // Playback must have started before the test goes full screen.
        waitFor(() -> list.getChildAt(0).findViewById(R.id.item_coldplay_iv_start).getVisibility() == View.GONE);
        list.getChildAt(0).findViewById(R.id.item_video_bottom_iv_big).performClick();
        ActivityController<VideoViewActivity> full = Robolectric.buildActivity(VideoViewActivity.class, RedPacketTest.nextStarted(videos)).setup();
        VideoView video = full.get().findViewById(R.id.vv_videoview);
        // Leaving and coming back means pause and stop, then start and resume on the same
        // controller; a video that was playing must be playing again afterwards.
        full.pause().stop();
        full.start().resume();
        assertTrue(video.isPlaying());
        // The start button toggles playback: one tap while playing pauses it, and after the next
        // pause the video must stay stopped.
        full.get().findViewById(R.id.item_video_bottom_iv_start).performClick();
        full.pause();
        assertFalse(video.isPlaying());
    }
}
