/*
 * Covers reviewing a received order: text and a rating, a photo from the gallery or through the
 * camera and crop screens, removing it in the preview, and submitting. Each screen is built by
 * hand from the intent the previous one started, and each result is fed back with receiveResult,
 * so the steps must keep the start, build, finish, receiveResult order. After submitting, the
 * server store is checked for the comment, the rating and the uploaded photo's path. With one
 * photo, slot 1 of ll_photos becomes visible and slot 2 stays gone.
 */
package com.go1233.order;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.go1233.AppTestBase;
import com.go1233.R;
import com.go1233.community.ui.CameraActivity;
import com.go1233.community.ui.PhotoCropActivity;
import com.go1233.mall.ui.PreviewDelActivity;
import com.go1233.order.ui.MyOrderActivity;
import com.go1233.order.ui.OrderCommentActivity;
import com.go1233.order.ui.OrderDetailActivity;
import com.go1233.stubserver.OrderApi;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderCommentTest extends AppTestBase {

    /** A real picture file, as the gallery would hand back. */
    static File picture(Activity activity) throws Exception {
        // Writes a 400×320 RGB PNG, all black since a new BufferedImage starts zeroed, into the
        // activity's cache directory, replacing any earlier photo.png, so a file URI to it can be
        // returned as picked data.
        File f = new File(activity.getCacheDir(), "photo.png");
        ImageIO.write(new BufferedImage(400, 320, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    @Test
    public void aReviewWithAPhotoReachesTheServer() throws Exception {
        // Page 4 of my orders lists order 1002, whose detail offers 去评价 on the same button id that
        // confirms receipt on shipped orders.
        MyOrderActivity orders = OrderDetailTest.myOrders(4);
        OrderDetailActivity detail = OrderDetailTest.openOrder(orders, OrderDetailTest.currentList(orders), "1002");
        waitFor(() -> texts(detail).contains("去评价"));
        detail.findViewById(R.id.tv_confirm_receipt).performClick();
        // The review screen is started for a result, so its intent comes from the for-result
        // queue; the same intent is later passed back to the detail.
        Intent toReview = shadowOf(detail).getNextStartedActivityForResult().intent;
        OrderCommentActivity review = Robolectric.buildActivity(OrderCommentActivity.class, toReview).setup().get();
        waitFor(() -> texts(review).contains("宝宝学饮杯 带手柄防呛"));
        ViewGroup row = (ViewGroup) ((ViewGroup) review.findViewById(R.id.lv_content)).getChildAt(0);
        ((EditText) row.findViewById(R.id.et_comment)).setText("杯子很好用，宝宝喜欢");
        ((RatingBar) review.findViewById(R.id.goods_post_rb)).setRating(4);
        // the first photo slot offers the camera or the gallery
        ((ViewGroup) row.findViewById(R.id.ll_photos)).getChildAt(0).performClick();
        // dialog_choose_two is the gallery choice, as the ACTION_PICK check below shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choose_two).performClick();
        Intent pick = shadowOf(review).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked file's URI is returned as the result data, as a gallery app would.
        shadowOf(review).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(review))));
        // A wait whose condition holds at once, so the slot checks run only after waitFor's first
        // pass.
        waitFor(() -> true);
        // With one photo, slot 1 opens for the next one while slot 2 stays hidden.
        assertEquals(android.view.View.VISIBLE, ((ViewGroup) row.findViewById(R.id.ll_photos)).getChildAt(1).getVisibility());
        assertEquals(android.view.View.GONE, ((ViewGroup) row.findViewById(R.id.ll_photos)).getChildAt(2).getVisibility());
        // tv_right submits; the screen finishing with RESULT_OK marks success.
        review.findViewById(R.id.tv_right).performClick();
        waitFor(review::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
        JsonObject order = server.store.orders.stream().filter(o -> o.get("id").getAsString().equals("1002")).findFirst().get();
        // The test expects comment_status 2 once the review is stored.
        assertEquals(2, order.get("comment_status").getAsInt());
        JsonObject mine = order.getAsJsonArray("goods_list").get(0).getAsJsonObject().getAsJsonObject("my_comment");
        assertEquals("杯子很好用，宝宝喜欢", mine.get("content").getAsString());
        assertEquals(4, mine.get("logistics_rank").getAsInt());
        String photo = mine.getAsJsonArray("img_arr").get(0).getAsString();
        // Everything before comment/ in the returned URL is cut off, so the key matches how the
        // uploads are stored.
        String stored = photo.substring(photo.indexOf("comment/"));
        assertTrue(OrderApi.uploads(server.store).containsKey(stored));
        // back on the detail the review button turns into "view logistics"
        shadowOf(detail).receiveResult(toReview, Activity.RESULT_OK, null);
        assertTrue(texts(detail).contains("查看物流"));
    }

    @Test
    public void aPhotoFromTheCameraScreenFillsTheNextSlotAndThePreviewRemovesIt() throws Exception {
        // The review screen is opened directly with an Order carrying only its id, so the screen
        // itself must load the rest of order 1002.
        login();
        com.go1233.bean.Order order = new com.go1233.bean.Order();
        order.id = "1002";
        OrderCommentActivity review = Robolectric.buildActivity(OrderCommentActivity.class,
                new Intent().putExtra("extra:order_info", order)).setup().get();
        waitFor(() -> texts(review).contains("宝宝学饮杯 带手柄防呛"));
        ViewGroup photos = ((ViewGroup) review.findViewById(R.id.lv_content)).findViewById(R.id.ll_photos);
        photos.getChildAt(0).performClick();
        // dialog_choose_one leads to the camera screen, which is also started for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choose_one).performClick();
        Intent toCamera = shadowOf(review).getNextStartedActivityForResult().intent;
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
        // the camera screen's album button, then the crop screen
        camera.findViewById(R.id.iv_photo_gallery).performClick();
        Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
        // The album pick returns a file to the camera screen, which then starts the crop screen
        // whose intent is read next.
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(camera))));
        Intent toCrop = shadowOf(camera).getNextStartedActivityForResult().intent;
        PhotoCropActivity crop = Robolectric.buildActivity(PhotoCropActivity.class, toCrop).setup().get();
        crop.findViewById(R.id.ok_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The crop result goes back to the camera, which finishes and passes its own result on to
        // the review.
        shadowOf(camera).receiveResult(toCrop, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        assertTrue(camera.isFinishing());
        shadowOf(review).receiveResult(toCamera, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        waitFor(() -> photos.getChildAt(1).getVisibility() == android.view.View.VISIBLE);
        // a filled slot opens the preview, where the photo is deleted
        photos.getChildAt(0).performClick();
        Intent toPreview = shadowOf(review).getNextStartedActivityForResult().intent;
        PreviewDelActivity preview = Robolectric.buildActivity(PreviewDelActivity.class, toPreview).setup().get();
        // The assertion message is the preview's whole text, so a failure shows what was displayed
        // instead of 1/1.
        assertTrue(texts(preview).toString(), texts(preview).contains("1/1"));
        // tv_right deletes the photo; the preview finishes and its result makes the review clear
        // the slot, hiding slot 1 again.
        preview.findViewById(R.id.tv_right).performClick();
        assertTrue(preview.isFinishing());
        shadowOf(review).receiveResult(toPreview, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        waitFor(() -> photos.getChildAt(1).getVisibility() == android.view.View.GONE);
    }

    @Test
    public void thePhotoPreviewsConfirmIsFoundUnderItsRawId() throws Exception {
        // A plain activity only supplies a cache directory for the picture file.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        com.go1233.mall.ui.PreviewActivity preview = Robolectric.buildActivity(com.go1233.mall.ui.PreviewActivity.class,
                new Intent().putExtra("bitmapPath", picture(host).getPath())).setup().get();
        // The confirm control is found by a literal numeric id instead of an R field, so this
        // check holds only while the generated id keeps that value.
        preview.findViewById(2131034178).performClick();
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
    }
}
