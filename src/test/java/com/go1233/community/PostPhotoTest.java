/*
 * Covers the photo flow from a promotion to the feed, with all screens built one after another
 * from the intents each one starts. The main test goes through camera, photo, description and
 * release, then reads the saved post from the server store and the feed. A second test holds
 * AsyncTask work in a list to control when filter tasks run, including after a screen is
 * destroyed. A third gives Camera.open a shadow that always throws. Helpers at the end find the
 * camera button, run the camera pick, test for grey and make a short tap.
 */
package com.go1233.community;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.go1233.R;
import com.go1233.community.ui.ActionFragment2;
import com.go1233.community.ui.CameraActivity;
import com.go1233.community.ui.CommunityActivity;
import com.go1233.community.ui.DescriptActivity;
import com.go1233.community.ui.DescriptDialogActivity;
import com.go1233.community.ui.PhotoActivity;
import com.go1233.community.ui.PromotDetailActivity;
import com.go1233.community.ui.PromotDetailFragment;
import com.go1233.mall.ui.SlideMainActivity;
import com.go1233.widget.BeautImgGroup;
import com.go1233.widget.LabelBoardGroup;
import com.go1233.widget.LabelGroup;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: a photo for a promotion, filtered, stickered, labelled, described and released. */
public class PostPhotoTest extends CommunityTestBase {

    @Test
    public void aPhotoPostedToAPromotionWithAFilterAndALabelLeadsTheFeed() throws Exception {
        login("13800000001");
        Robolectric.buildActivity(SlideMainActivity.class).setup();
        // The "act" jump with act_id 1 opens the promotion that the photo is posted to.
        PromotDetailActivity promot = Robolectric.buildActivity(PromotDetailActivity.class, jump("act", "{\"act_id\":1}")).setup().get();
        // cameraButton returns null until a visible PromotDetailFragment has a view, so the null
        // test must come before the visibility test.
        waitFor(() -> texts(promot).contains("晒晒宝宝的喂养神器") && cameraButton(promot) != null
                && cameraButton(promot).getVisibility() == View.VISIBLE);
        cameraButton(promot).performClick();
        Intent cameraIntent = shadowOf(promot).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), cameraIntent.getComponent().getClassName());

        // the camera screen hands the cropped picture to the photo screen, with the promotion
        Intent photoIntent = startedBy(cameraIntent);
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, photoIntent).setup().get();
        LinearLayout filters = photo.findViewById(R.id.viewpager_image_edit).findViewById(R.id.ll_photo);
        // Eleven children match the eleven items from createFilterItems.
        waitFor(() -> filters.getChildCount() == 11);
        // Child 2 uses filter 1, by FilterTest's rule that item k uses filter k-1, so the preview
        // must turn grey.
        filters.getChildAt(2).performClick(); // 黑白
        ImageView preview = photo.findViewById(R.id.image_preview);
        waitFor(() -> isGray(((BitmapDrawable) preview.getDrawable()).getBitmap()));
        ViewPager pages = photo.findViewById(R.id.viewpager_image_edit);
        pages.setCurrentItem(1);
        // The second page of the pager holds three stickers, and tapping the first adds one image
        // to BeautImgGroup.
        waitFor(() -> ((LinearLayout) pages.getChildAt(1).findViewById(R.id.ll_photo)).getChildCount() == 3);
        ((LinearLayout) pages.getChildAt(1).findViewById(R.id.ll_photo)).getChildAt(0).performClick();
        assertEquals(1, ((BeautImgGroup) photo.findViewById(R.id.bg_imgs_group)).getChildCount());
        photo.findViewById(R.id.save_button).performClick();
        // Saving starts the next screen asynchronously, so the test peeks until an intent exists
        // and only then takes it.
        waitFor(() -> shadowOf(photo).peekNextStartedActivity() != null);
        Intent descriptIntent = shadowOf(photo).getNextStartedActivity();
        // The promotion travels to the description screen as the serializable "promot" extra.
        assertEquals(1, ((com.go1233.bean.Promot) descriptIntent.getSerializableExtra("promot")).act_id);

        // a tap on the picture asks for a label: the first bought goods of the food category
        DescriptActivity descript = Robolectric.buildActivity(DescriptActivity.class, descriptIntent).setup().get();
        assertTrue(texts(descript).contains("晒晒宝宝的喂养神器"));
        LabelBoardGroup board = descript.findViewById(R.id.lbg_descript);
        // Tapping at a quarter of the board's width is what later shows up as x = 0.25 in the
        // stored label.
        tap(board, board.getWidth() / 4f, board.getHeight() / 2f);
        Intent dialogIntent = shadowOf(descript).getNextStartedActivity();
        DescriptDialogActivity dialog = Robolectric.buildActivity(DescriptDialogActivity.class, dialogIntent).setup().get();
        RecyclerView bought = dialog.findViewById(R.id.rv_hasBuy);
        waitFor(() -> bought.getAdapter() != null && bought.getAdapter().getItemCount() == 1);
        row(bought, 0).performClick();
        dialog.findViewById(R.id.tv_dialogOk).performClick();
        // The dialog's result code and intent are fed back so that the board adds the chosen
        // label.
        shadowOf(descript).receiveResult(dialogIntent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        assertEquals(1, board.getChildCount());
        assertEquals(1, ((LabelGroup) board.getChildAt(0)).getCategoryId());

        ((EditText) descript.findViewById(R.id.et_descript)).setText("小鱼的新水杯");
        descript.findViewById(R.id.tv_release).performClick();
        // the release spinner repeats until the dialog closes; under the test's still clock it would never yield
        ShadowDialog.getLatestDialog().findViewById(R.id.progress_img).clearAnimation();
        waitFor(() -> shadowOf(descript).peekNextStartedActivity() != null);
        Intent feedIntent = shadowOf(descript).getNextStartedActivity();
        assertEquals(CommunityActivity.class.getName(), feedIntent.getComponent().getClassName());

        // the server keeps the label where it was put, with the chosen goods
        JsonObject post = server.store.seed("community").getAsJsonObject().getAsJsonArray("posts").get(6).getAsJsonObject();
        JsonObject mark = post.getAsJsonArray("images").get(0).getAsJsonObject().getAsJsonArray("markup").get(0).getAsJsonObject();
        // The stored point is relative to the picture: the quarter-width tap gives 0.25, within
        // 0.01.
        assertEquals(0.25, mark.getAsJsonObject("point").get("x").getAsDouble(), 0.01);
        assertEquals(103, mark.getAsJsonArray("goods").get(0).getAsJsonObject().get("goods_id").getAsInt());

        CommunityActivity feed = Robolectric.buildActivity(CommunityActivity.class, feedIntent).setup().get();
        RecyclerView rv = CommunityFeedTest.list(feed, ActionFragment2.class);
        waitFor(() -> rv.getAdapter().getItemCount() > 2);
        View first = row(rv, 1);
        // The feed shows the promotion's title, a space and the typed description as one text.
        assertEquals("晒晒宝宝的喂养神器 小鱼的新水杯", CommunityFeedTest.text(first, R.id.tv_descript));
        assertEquals(1, ((LabelBoardGroup) first.findViewById(R.id.lbg_group)).getChildCount());
    }

    @Test
    public void aFilterTappedWhileAnotherIsAppliedIsIgnoredAndALeftScreenTakesItsThumbnails() throws Exception {
        // Writes a 60 by 60 PNG of one colour to a temp file, which PhotoActivity loads through
        // the bitmapPath extra.
        java.io.File picture = java.io.File.createTempFile("photo", ".png");
        Bitmap red = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        red.eraseColor(android.graphics.Color.rgb(200, 40, 90));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PhotoActivity.class)
                .putExtra("bitmapPath", picture.getPath());
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        LinearLayout filters = photo.findViewById(R.id.viewpager_image_edit).findViewById(R.id.ll_photo);
        waitFor(() -> filters.getChildCount() == 11);
        // the filter tasks wait until let go
        java.util.List<Runnable> held = new java.util.ArrayList<>();
        // From here on, AsyncTask work is queued in held instead of run, so the second tap comes
        // while the first filter is still pending.
        android.os.AsyncTask.setDefaultExecutor(held::add);
        filters.getChildAt(2).performClick(); // 黑白
        filters.getChildAt(5).performClick();
        // The first filter stays selected and the tap on child 5 is ignored.
        assertTrue(filters.getChildAt(2).isSelected() && !filters.getChildAt(5).isSelected());
        // Runs only the first held task, which applies the grey filter.
        held.remove(0).run();
        ImageView preview = photo.findViewById(R.id.image_preview);
        waitFor(() -> isGray(((BitmapDrawable) preview.getDrawable()).getBitmap()));

        // the screen is left before its thumbnails are made
        org.robolectric.android.controller.ActivityController<PhotoActivity> left =
                Robolectric.buildActivity(PhotoActivity.class, intent).setup();
        // The second screen is destroyed while its thumbnail tasks still sit in held. Running them
        // afterwards must not throw.
        left.destroy();
        while (!held.isEmpty())
            held.remove(0).run();
        waitFor(() -> true);
    }

    /** A camera that another app holds, or that the user has refused: opening it fails. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        /**
         * Makes every Camera.open throw, as the platform call does when the camera service cannot
         * be reached.
         */
        @Implementation
        protected static Camera open(int cameraId) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void aCameraThatCannotBeOpenedLeavesTheScreenToItsGallery() throws Exception {
        // Registers a back and a front camera so the screen sees two cameras to open and switch
        // between.
        for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        SurfaceHolder holder = ((SurfaceView) camera.findViewById(R.id.sv_previewSurface)).getHolder();
        // The surface callbacks are called directly, so each open attempt happens and fails here.
        camera.surfaceCreated(holder);
        camera.surfaceChanged(holder, 0, 720, 1280);
        // Switching cameras makes another open attempt, which fails too.
        camera.findViewById(R.id.iv_back_switcher).performClick();
        CommunityDetailTest.pickInCamera(camera);
        // Even with no camera open, a gallery pick still leads on to PhotoActivity.
        assertEquals(PhotoActivity.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Only a PromotDetailFragment with a view and a true user-visible hint counts, so the button
     * of the page on screen is returned, not that of a page kept offscreen.
     */
    static View cameraButton(PromotDetailActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof PromotDetailFragment && f.getView() != null && f.getUserVisibleHint())
                return f.getView().findViewById(R.id.iv_camera);
        return null;
    }

    /** Runs the camera screen's gallery pick and crop, and returns the screen it starts next. */
    static Intent startedBy(Intent cameraIntent) throws Exception {
        // The camera screen is built from the intent the promotion started, so it carries that
        // promotion's extras.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
        CommunityDetailTest.pickInCamera(camera);
        return shadowOf(camera).getNextStartedActivity();
    }

    static boolean isGray(Bitmap b) {
        // Checks only the centre pixel, comparing its red, green and blue bytes and ignoring
        // alpha.
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return ((c >> 16) & 0xff) == ((c >> 8) & 0xff) && ((c >> 8) & 0xff) == (c & 0xff);
    }

    /** A short press: LabelBoardGroup takes a touch held 50 ms to 1 s as a tap. */
    static void tap(View v, float x, float y) throws Exception {
        long t = SystemClock.uptimeMillis();
        // Both events share the down time t.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        Thread.sleep(120);
        // The UP event's time is t + 120, so the press length measurable from the events is 120
        // ms.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y, 0));
    }
}
