/*
 * Tests the single-post screen that the server's "chat" jump opens, with the same praise, follow
 * and comment actions the pager has. Each test logs in, builds the main screen, then builds
 * DynamicDetailActivity from the intent that jump starts. Results come back from the test server
 * asynchronously, so every check after a tap is a waitFor on the list, not a direct assert. The
 * first test praises and follows on post 2. The second attaches a camera photo, drops it again in
 * the preview and sends text only.
 */
package com.go1233.community;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.community.ui.CameraActivity;
import com.go1233.community.ui.DynamicDetailActivity;
import com.go1233.mall.ui.PreviewActivity;
import com.go1233.mall.ui.SlideMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: a single post opened by a "chat" jump, with the same actions as the pager. */
public class DynamicDetailTest extends CommunityTestBase {

    /**
     * Builds SlideMainActivity first, as feed() in the base class does, then passes the intent the
     * jump starts, carrying chat_id, straight to the detail activity.
     */
    private DynamicDetailActivity open(int chatId) throws Exception {
        Robolectric.buildActivity(SlideMainActivity.class).setup();
        return Robolectric.buildActivity(DynamicDetailActivity.class, jump("chat", "{\"chat_id\":" + chatId + "}")).setup().get();
    }

    @Test
    public void aPostFromAJumpFollowsItsAuthorAndCountsPraise() throws Exception {
        login("13800000001");
        DynamicDetailActivity a = open(2);
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Waiting for the post's text makes sure the server data is bound before any row is read.
        waitFor(() -> texts(a).contains("周末带乐乐去公园，纯棉连体衣又软又透气。"));
        TextView praise = row(rv, 0).findViewById(R.id.tv_praise);
        // Post 2 starts with one praise, and the tap should raise it to 2 once the server answers.
        assertEquals("1", praise.getText().toString());
        row(rv, 0).findViewById(R.id.ll_praise).performClick();
        waitFor(() -> "2".equals(((TextView) row(rv, 0).findViewById(R.id.tv_praise)).getText().toString()));
        row(rv, 0).findViewById(R.id.tv_attention).performClick();
        waitFor(() -> "已关注".equals(((TextView) row(rv, 0).findViewById(R.id.tv_attention)).getText().toString()));
        // Besides the button text, the server store itself must now hold a follow from user 1 to
        // user 3.
        assertTrue(followsOnServer("1", "3"));
    }

    @Test
    public void aPhotoTakenBackInPreviewIsNotSent() throws Exception {
        login("13800000001");
        DynamicDetailActivity a = open(6);
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Post 6 shows three adapter items once loaded, and that count gates the rest of the test.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        a.findViewById(R.id.iv_msgExtra).performClick();
        // The extra button opens a chooser dialog, and dialog_choose_one leads to CameraActivity,
        // as the next assertion checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choose_one).performClick();
        Intent cameraIntent = shadowOf(a).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), cameraIntent.getComponent().getClassName());
        // Hands back a result built by CommunityDetailTest.pickedPhoto, as if the camera screen
        // had returned a picture.
        shadowOf(a).receiveResult(cameraIntent, Activity.RESULT_OK, CommunityDetailTest.pickedPhoto(cameraIntent));
        // a second tap shows the attached photo; its delete button drops it
        a.findViewById(R.id.iv_msgExtra).performClick();
        Intent previewIntent = shadowOf(a).getNextStartedActivity();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, previewIntent).setup().get();
        preview.findViewById(R.integer.preview_confirm).performClick();
        // The preview's own result code and intent are fed back to the detail screen as its
        // activity result.
        shadowOf(a).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        ((EditText) a.findViewById(R.id.et_input)).setText("只写字");
        a.findViewById(R.id.tv_send).performClick();
        waitFor(() -> texts(row(rv, 1)).contains("只写字"));
        // The new comment's row has no iv_commentExtra view, so the removed photo was not sent
        // with it.
        assertEquals(null, row(rv, 1).findViewById(R.id.iv_commentExtra));
    }
}
