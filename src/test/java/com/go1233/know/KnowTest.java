package com.go1233.know;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.go1233.AppTestBase;
import com.go1233.R;
import com.go1233.app.App;
import com.go1233.bean.SignField;
import com.go1233.bean.User;
import com.go1233.bean.resp.GuideBeanResp;
import com.go1233.bean.resp.BannerJsonBeanResp;
import com.go1233.bean.resp.JumpApiBeanResp;
import com.go1233.bean.resp.ParameterBeanResp;
import com.go1233.community.ui.ShowPhotoActivity;
import com.go1233.encyclopedia.ui.MaternalAndChildWorldActivity;
import com.go1233.know.ui.CanDoActivity;
import com.go1233.know.ui.CanDoDetailActivity;
import com.go1233.know.ui.CanDoListActivity;
import com.go1233.know.ui.CanDoSearchResultActivity;
import com.go1233.know.ui.CanEatActivity;
import com.go1233.know.ui.CanEatDetailActivity;
import com.go1233.know.ui.CanEatListActivity;
import com.go1233.know.ui.CanEatSearchResultActivity;
import com.go1233.know.ui.CanSearchActivity;
import com.go1233.know.ui.CourseActivity;
import com.go1233.know.ui.CourseDetailActivity;
import com.go1233.know.ui.GrowDetailActivity;
import com.go1233.know.ui.NearActivity;
import com.go1233.know.ui.NearDetailActivity;
import com.go1233.know.ui.VaccineDetailActivity;
import com.go1233.know.ui.VaccineRemindActivity;
import com.go1233.mall.ui.SlideMainActivity;
import com.go1233.setting.http.LoginBiz;
import com.go1233.setting.ui.LoginActivity;
import com.go1233.video.ui.VideoViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The knowledge pages, entered from the mall home's "育儿知识" tile or from server-driven jumps. */
public class KnowTest extends AppTestBase {

    /** The screen the app asked to start last, set up as the system would. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T next(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The mall home's play-way tile "育儿知识" (a "know" jump) opens the knowledge entry. */
    private MaternalAndChildWorldActivity openKnow() throws Exception {
        SlideMainActivity main = Robolectric.buildActivity(SlideMainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.gv_mall_data) != null
                && ((AdapterView<?>) main.findViewById(R.id.gv_mall_data)).getAdapter() != null);
        AdapterView<?> grid = main.findViewById(R.id.gv_mall_data);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("育儿知识".equals(((GuideBeanResp) grid.getAdapter().getItem(i)).name)) {
                grid.performItemClick(null, i, i);
            }
        }
        return next(MaternalAndChildWorldActivity.class);
    }

    private <T extends Activity> T open(int tile, Class<T> cls) throws Exception {
        openKnow().findViewById(tile).performClick();
        return next(cls);
    }

    private static void jump(String name, ParameterBeanResp parameter) {
        BannerJsonBeanResp api = new BannerJsonBeanResp();
        api.jump_api = new JumpApiBeanResp();
        api.jump_api.interface_name = name;
        api.jump_api.parameter = parameter;
        App.getInstance().turnToPage(api, null, 0);
    }

    private void login() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new LoginBiz(activity, new LoginBiz.OnLoginListener() {
            public void onLoginOk(User user, int isThird) { }
            public void onLoginFail(String msg, int code) { }
        }).requestNormal("13800000001", "123456", new ArrayList<SignField>());
        waitFor(() -> App.getInstance().isLogined());
    }

    /** Clicks the list row (header rows counted) that shows the text. */
    private static void clickRow(ListView list, String text) throws Exception {
        waitFor(() -> row(list, text) >= 0);
        int i = row(list, text);
        list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
    }

    private static int row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    private static View child(ViewGroup list, String text) throws Exception {
        waitFor(() -> row(list, text) >= 0);
        return list.getChildAt(row(list, text));
    }

    private static int drawable(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void clickDialogYes() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_custom_positive).performClick();
    }

    @Test
    public void coursesListByTabAndCategoryThenDetailIsPraised() throws Exception {
        CourseActivity course = open(R.id.mc_yunyubaike_iv, CourseActivity.class);
        waitFor(() -> texts(course).contains("孕前三个月就要开始补叶酸"));
        ListView categories = course.findViewById(R.id.listView);
        clickRow(categories, "遗传优生");
        waitFor(() -> !texts(course).contains("孕前三个月就要开始补叶酸"));

        login();
        CourseActivity again = open(R.id.mc_yunyubaike_iv, CourseActivity.class);
        ListView list = (ListView) child((ViewGroup) again.findViewById(R.id.pager_view), "孕前三个月就要开始补叶酸");
        clickRow(list, "孕前三个月就要开始补叶酸");
        CourseDetailActivity detail = next(CourseDetailActivity.class);
        waitFor(() -> texts(detail).contains("备孕女性建议每天补充0.4毫克叶酸，一直吃到孕早期结束。绿叶蔬菜、豆类中也含有叶酸，但单靠饮食往往不够。"));
        detail.findViewById(R.id.praise_tv).performClick();
        waitFor(() -> "点赞成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }
}
