/*
 * Robolectric tests that drive the community post screen end to end against the test server: they
 * open a post from the recommended or following feed, post a comment with an expression or a
 * picked photo, praise a post and delete one. The static helpers page, comments, pickedPhoto and
 * pickInCamera are shared with other tests. They find the visible pager page by its fragment tag,
 * and they replay the gallery and crop screens by hand, because Robolectric only records started
 * intents. Each next screen is built from shadowOf(...).getNextStartedActivity(), and its result
 * is fed back with receiveResult. Asynchronous loads settle through waitFor before anything is
 * read, and server.store is seeded or read back directly.
 */
package com.go1233.community;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.go1233.R;
import com.go1233.community.ui.ActionFragment2;
import com.go1233.community.ui.CameraActivity;
import com.go1233.community.ui.CommunityActivity;
import com.go1233.community.ui.CommunityDetailActivity2;
import com.go1233.community.ui.PhotoCropActivity;
import com.go1233.community.ui.PhotoDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.go1233.community.ui.AttentionFragment2;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: a post opened from the feed, its comments, praise, delete and a comment with a photo. */
public class CommunityDetailTest extends CommunityTestBase {

    /**
     * Builds the feed and waits until the recommended list has a row past the given position. It
     * then clicks that row and builds the detail screen from the intent the click recorded.
     * Position counts adapter rows and row 0 is the banner, so openFromFeed(1) opens the newest
     * post.
     */
    private CommunityDetailActivity2 openFromFeed(int position) throws Exception {
        CommunityActivity feed = feed();
        RecyclerView rv = CommunityFeedTest.list(feed, ActionFragment2.class);
        waitFor(() -> rv.getAdapter().getItemCount() > position + 1); // the footer comes with the banner, before the posts
        row(rv, position).findViewById(R.id.root).performClick();
        Intent next = shadowOf(feed).getNextStartedActivity();
        return Robolectric.buildActivity(CommunityDetailActivity2.class, next).setup().get();
    }

    /**
     * Returns the root view of the fragment the pager shows now, found by the tag
     * "MyFragmentStatePagerAdapter" plus the current index; with index 2 the tag is
     * "MyFragmentStatePagerAdapter2". It throws NullPointerException if no fragment carries that
     * tag yet. It takes any FragmentActivity with a vp_community pager.
     */
    static View page(android.support.v4.app.FragmentActivity a) {
        int current = ((ViewPager) a.findViewById(R.id.vp_community)).getCurrentItem();
        return a.getSupportFragmentManager().findFragmentByTag("MyFragmentStatePagerAdapter" + current).getView();
    }

    /**
     * The list of the visible post: row 0 carries the post with its praise and comment counts, and
     * comments follow from row 1.
     */
    static RecyclerView comments(CommunityDetailActivity2 a) {
        return page(a).findViewById(R.id.recyclerView);
    }

    /** A picture picked in the camera screen's gallery, cropped and handed back to the caller. */
    static Intent pickedPhoto(Intent cameraIntent) throws Exception {
        // setup() runs the screen through onResume, so the gallery button is wired before
        // pickInCamera clicks it.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
        pickInCamera(camera);
        // The camera screen finishes only once it has taken the crop result, so an unfinished
        // screen means the pick chain broke.
        assertTrue(camera.isFinishing());
        return shadowOf(camera).getResultIntent();
    }

    /** Picks a 400x400 picture in the camera screen's gallery and crops it. */
    static void pickInCamera(CameraActivity camera) throws Exception {
        // A real 400x400 PNG written to the app cache directory, so the camera screen reads a file
        // Uri as it would a gallery pick.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap b = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        FileOutputStream out = new FileOutputStream(png);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        camera.findViewById(R.id.iv_photo_gallery).performClick();
        // The gallery click only recorded an intent; it is answered here with RESULT_OK and the
        // file Uri.
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        // The camera screen then starts the crop screen. The test builds it, presses ok, and
        // returns the crop screen's own result code and intent to the camera as if the crop had
        // finished.
        Intent cropIntent = shadowOf(camera).getNextStartedActivity();
        PhotoCropActivity crop = Robolectric.buildActivity(PhotoCropActivity.class, cropIntent).setup().get();
        crop.findViewById(R.id.ok_button).performClick();
        shadowOf(camera).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    @Test
    public void aCommentAppearsFirstUnderThePost() throws Exception {
        // The phone number selects the seeded user that logs in.
        login("13800000001");
        CommunityDetailActivity2 a = openFromFeed(1);
        RecyclerView rv = comments(a);
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        // Row 1 holds the seeded comment until the new one is sent.
        waitFor(() -> texts(row(rv, 1)).contains("M码适合多重的宝宝？"));
        EditText input = page(a).findViewById(R.id.et_input);
        input.setText("夜里用也不漏");
        // The cursor goes to the end so the expression clicked next is inserted after the typed
        // text.
        input.setSelection(input.length());
        // with a face from the expression panel
        page(a).findViewById(R.id.iv_msgExpression).performClick();
        ViewPager faces = page(a).findViewById(R.id.vp_expression);
        // The expression pages appear only after the panel opens, so the first face is clicked
        // once page 0 exists.
        waitFor(() -> faces.getChildCount() > 0);
        ((ViewGroup) faces.getChildAt(0).findViewById(R.id.gl_expression)).getChildAt(0).performClick();
        page(a).findViewById(R.id.tv_send).performClick();
        // The face becomes an image span whose text is U+FFFC, so the new comment reads as the
        // typed text followed by that character, and it takes row 1 above the older comment.
        waitFor(() -> texts(row(rv, 1)).contains("夜里用也不漏\uFFFC"));
        waitFor(() -> texts(row(rv, 1)).contains("小鱼妈妈"));
        // The post row's comment count reads 2 once the send is accepted.
        waitFor(() -> "2".equals(((android.widget.TextView) row(rv, 0).findViewById(R.id.tv_commentCount)).getText().toString()));
    }

    @Test
    public void praiseInThePagerCountsUpAndTheFeedRowFollows() throws Exception {
        login("13800000001");
        CommunityActivity feed = feed();
        RecyclerView rv = CommunityFeedTest.list(feed, ActionFragment2.class);
        // More than 3 rows means the banner and rows 1 and 2 are bound.
        waitFor(() -> rv.getAdapter().getItemCount() > 3);
        // post 4 (糖糖麻麻's) has no praise yet
        row(rv, 2).findViewById(R.id.root).performClick();
        CommunityDetailActivity2 a = Robolectric.buildActivity(CommunityDetailActivity2.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        RecyclerView comments = comments(a);
        waitFor(() -> comments.getAdapter().getItemCount() >= 2);
        // The click waits until the post row shows 0, so it acts on loaded data.
        waitFor(() -> "0".equals(CommunityFeedTest.text(row(comments, 0), R.id.tv_praise)));
        row(comments, 0).findViewById(R.id.ll_praise).performClick();
        waitFor(() -> "1".equals(CommunityFeedTest.text(row(comments, 0), R.id.tv_praise)));
        // the feed hears of it and redraws that post's row
        waitFor(() -> "1".equals(CommunityFeedTest.text(row(rv, 2), R.id.tv_praise)));
        // The neighbouring post keeps its own count of 3, so only the praised post's row changed.
        waitFor(() -> "3".equals(CommunityFeedTest.text(row(rv, 1), R.id.tv_praise)));
    }

    @Test
    public void aCommentWithAPhotoFromTheCameraScreenOpensBig() throws Exception {
        login("13800000001");
        CommunityDetailActivity2 a = openFromFeed(1);
        RecyclerView rv = comments(a);
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        page(a).findViewById(R.id.iv_msgExtra).performClick();
        // The dialog's first choice leads to CameraActivity, which the next assertion checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choose_one).performClick();
        Intent cameraIntent = shadowOf(a).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), cameraIntent.getComponent().getClassName());
        // The camera's result reaches the detail screen, which attaches the picture to the next
        // comment sent.
        shadowOf(a).receiveResult(cameraIntent, Activity.RESULT_OK, pickedPhoto(cameraIntent));
        ((EditText) page(a).findViewById(R.id.et_input)).setText("看这张");
        page(a).findViewById(R.id.tv_send).performClick();
        waitFor(() -> texts(row(rv, 1)).contains("看这张"));
        row(rv, 1).findViewById(R.id.iv_commentExtra).performClick();
        Intent big = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoDetailActivity.class.getName(), big.getComponent().getClassName());
        // The photo screen receives the uploaded URL, so the picture went through the server's
        // upload path and not the local file.
        assertTrue(big.getStringArrayListExtra("thumbs").get(0).contains("/upload/"));
    }

    @Test
    public void theAuthorDeletesTheirPostAndTheFeedDropsIt() throws Exception {
        login("13800000001");
        // Row 3 is the logged-in user's own post, so its more menu offers delete.
        CommunityDetailActivity2 a = openFromFeed(3);
        assertTrue(texts(page(a)).contains("小鱼的辅食碗，吸盘很牢，吃饭不再撒得到处都是。"));
        page(a).findViewById(R.id.iv_more).performClick();
        // The more button opens a PopupWindow, which is reached through the application shadow.
        // Its delete item then raises a confirm dialog.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialogOk).performClick();
        // The null check keeps the wait from failing while vp_community is absent from the layout.
        // The wait ends when the pager holds 5 pages.
        waitFor(() -> a.findViewById(R.id.vp_community) != null
                && ((ViewPager) a.findViewById(R.id.vp_community)).getAdapter().getCount() == 5);
        // The delete reached the server: no seeded post with id 3 is left in the store.
        assertFalse(postOnServer(3));
        // another post of the pager now shows in its place
        assertFalse(texts(page(a)).contains("小鱼的辅食碗，吸盘很牢，吃饭不再撒得到处都是。"));
    }

    @Test
    public void thePagerOfTheFollowingTabLoadsMoreOfTheFollowedOnly() throws Exception {
        // Ten more posts by user 2 are seeded before login, so the following list has a full first
        // page. For i = 1 the entry gets id 101, bbs_tid 6001 and time 1795600001.
        JsonArray posts = server.store.seed("community").getAsJsonObject().getAsJsonArray("posts");
        for (int i = 1; i <= 10; i++)
            posts.add(JsonParser.parseString("{\"id\":" + (100 + i) + ",\"user_id\":\"2\",\"bbs_tid\":" + (6000 + i)
                    + ",\"time\":" + (1795600000 + i) + ",\"act_id\":0,\"description\":\"豆豆的第" + i + "张\","
                    + "\"praised_by\":[],\"images\":[{\"img\":\"{base}img/d" + i + ".png\",\"markup\":[]}]}"));
        login("13800000001");
        CommunityActivity feed = feed();
        ((ViewPager) feed.findViewById(R.id.vp_community)).setCurrentItem(1);
        RecyclerView rv = CommunityFeedTest.list(feed, AttentionFragment2.class);
        waitFor(() -> rv.getAdapter().getItemCount() == 11);
        row(rv, 9).findViewById(R.id.root).performClick();
        CommunityDetailActivity2 a = Robolectric.buildActivity(CommunityDetailActivity2.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        // page 2 of the following list: 豆豆妈's two older posts, not page 2 of all posts
        ViewPager vp = a.findViewById(R.id.vp_community);
        // 12 pages are the ten posts of the first following page plus the two older ones from page
        // 2. Page 11 is the last of them.
        waitFor(() -> vp.getAdapter().getCount() == 12);
        vp.setCurrentItem(11);
        waitFor(() -> texts(page(a)).contains("和豆豆一起拼完了小动物拼图。"));
    }

    /**
     * Linear scan of the seeded posts for a matching numeric id.
     */
    boolean postOnServer(int id) {
        for (JsonElement p : server.store.seed("community").getAsJsonObject().getAsJsonArray("posts"))
            if (p.getAsJsonObject().get("id").getAsInt() == id)
                return true;
        return false;
    }
}
