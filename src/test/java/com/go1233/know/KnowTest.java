/*
 * Exercises the knowledge screens under Robolectric: courses, can-eat and can-do lists and
 * searches, vaccine reminders tied to the baby's birthday, nearby activities with distances, and
 * grow plans. Screens are reached either by tapping a tile on MaternalAndChildWorldActivity,
 * itself opened from the mall home grid, or by handing a built jump to App.turnToPage. Every step
 * that starts a screen is followed by next(), which takes the app's last started intent, checks
 * its class and builds that activity from it. The row helpers only search laid-out children, which
 * the tall w360dp-h1400dp screen gives more of.
 */
package com.go1233.know;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.go1233.AppTestBase;
import com.go1233.R;
import com.go1233.app.App;
import com.go1233.bean.resp.BannerJsonBeanResp;
import com.go1233.bean.resp.GuideBeanResp;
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
import com.go1233.setting.ui.LoginActivity;
import com.go1233.setting.ui.MyStateActivity;
import com.go1233.video.ui.VideoViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The knowledge pages, entered from the mall home's "育儿知识" tile or from server-driven jumps. */
@Config(qualifiers = "w360dp-h1400dp")
public class KnowTest extends AppTestBase {

    /** The screen the app asked to start last, set up as the system would. */
    private <T extends Activity> T next(Class<T> cls) {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each start is
        // taken once; with nothing started the intent is null and the next line fails.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Building from the app's own intent hands the new screen exactly the extras the app put
        // in.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The mall home's play-way tile "育儿知识" (a "know" jump) opens the knowledge entry. */
    private MaternalAndChildWorldActivity openKnow() throws Exception {
        SlideMainActivity main = Robolectric.buildActivity(SlideMainActivity.class).setup().get();
        // The grid and its adapter appear only once the home has loaded its data, so both are
        // awaited before reading.
        waitFor(() -> main.findViewById(R.id.gv_mall_data) != null
                && ((AdapterView<?>) main.findViewById(R.id.gv_mall_data)).getAdapter() != null);
        AdapterView<?> grid = main.findViewById(R.id.gv_mall_data);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each grid item is a GuideBeanResp matched by name; the loop clicks every match
            // rather than stopping at the first.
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

    /**
     * Builds a banner with only jump_api's interface name and parameter set and passes it to
     * App.turnToPage with null and 0 as its other arguments.
     */
    private static void jump(String name, ParameterBeanResp parameter) {
        BannerJsonBeanResp api = new BannerJsonBeanResp();
        api.jump_api = new JumpApiBeanResp();
        api.jump_api.interface_name = name;
        api.jump_api.parameter = parameter;
        App.getInstance().turnToPage(api, null, 0);
    }

    /** Clicks the list row (header rows counted) that shows the text. */
    private static void clickRow(ListView list, String text) throws Exception {
        waitFor(() -> row(list, text) >= 0);
        int i = row(list, text);
        // row() counts laid-out children, so the adapter position adds getFirstVisiblePosition;
        // with the first visible row at 4 and the text in child 2, position 6 is clicked.
        list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
    }

    /**
     * Returns -1 when no laid-out child shows the text, which is what the waits poll on.
     */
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

    /**
     * Gives the resource id the drawable was created from, so icons are compared by R.drawable id.
     */
    private static int drawable(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Taps the positive button of the most recently shown dialog; the caller must have opened one
     * just before.
     */
    private static void clickDialogYes() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_custom_positive).performClick();
    }

    @Test
    public void coursesListByTabAndCategoryThenDetailIsPraised() throws Exception {
        CourseActivity course = open(R.id.mc_yunyubaike_iv, CourseActivity.class);
        waitFor(() -> texts(course).contains("孕前三个月就要开始补叶酸"));
        ListView categories = course.findViewById(R.id.listView);
        clickRow(categories, "胎教宝典");
        // Picking another category swaps the courses: the new one appears and the first category's
        // course is gone.
        waitFor(() -> texts(course).contains("胎教音乐怎么选") && !texts(course).contains("孕前三个月就要开始补叶酸"));
        course.findViewById(R.id.devilery_rb).performClick();
        // The stage radio button replaces the categories themselves, not just the courses.
        waitFor(() -> texts(categories).contains("产前准备") && !texts(categories).contains("胎教宝典"));

        login();
        // A fresh CourseActivity is opened after login, so the detail and its praise run as a
        // logged-in user.
        CourseActivity again = open(R.id.mc_yunyubaike_iv, CourseActivity.class);
        // The course list is the pager page whose texts contain the course; child() waits until it
        // is laid out.
        ListView list = (ListView) child((ViewGroup) again.findViewById(R.id.pager_view), "孕前三个月就要开始补叶酸");
        clickRow(list, "孕前三个月就要开始补叶酸");
        CourseDetailActivity detail = next(CourseDetailActivity.class);
        waitFor(() -> texts(detail).contains("备孕女性建议每天补充0.4毫克叶酸，一直吃到孕早期结束。绿叶蔬菜、豆类中也含有叶酸，但单靠饮食往往不够。"));
        detail.findViewById(R.id.praise_tv).performClick();
        waitFor(() -> "点赞成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The detail records RESULT_OK after a praise, which the screen that opened it receives as
        // its result.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void aShortCourseListAsksForMoreByItsFooterAndANewCategoryPagesToItsEnd() throws Exception {
        CourseActivity course = open(R.id.mc_yunyubaike_iv, CourseActivity.class);
        course.findViewById(R.id.age_3_6_rb).performClick();
        ListView list = (ListView) child((ViewGroup) course.findViewById(R.id.pager_view), "新生儿湿疹的日常护理");
        // 日常护理 has one course, its footer in view: only a tap on the footer asks, and the empty page ends it
        ((ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(0).performClick();
        waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        clickRow(course.findViewById(R.id.listView), "奶粉辅食");
        // The new category's first page brings ten courses; getCount also counts two rows that are
        // not courses.
        waitFor(() -> list.getCount() == 10 + 2);
        // Selecting the last course row asks for the next page, which adds two more courses for 14
        // in all.
        list.setSelection(list.getCount() - 2);
        waitFor(() -> list.getCount() == 12 + 2);
        // that was the one request for a next page that the four tabs' short first pages made
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void canEatCategoryListsItsFoodsAndAFoodShowsWhoMayEatIt() throws Exception {
        CanEatActivity eat = open(R.id.mc_nengbunengchi_iv, CanEatActivity.class);
        waitFor(() -> texts(eat).contains("水果") && texts(eat).contains("孕期禁忌"));
        eat.findViewById(R.id.menu_ll3).performClick();
        CanEatListActivity list = next(CanEatListActivity.class);
        ListView xlist = list.findViewById(R.id.xlist);
        // The food row's item layout is what takes the tap; the list screen's texts are checked
        // after it, while it is still built.
        child(xlist, "山楂").findViewById(R.id.caneat_item_ll).performClick();
        assertTrue(texts(list).containsAll(Arrays.asList("水果", "苹果", "榴莲")));
        CanEatDetailActivity detail = next(CanEatDetailActivity.class);
        waitFor(() -> texts(detail).contains("可能引起宫缩，孕期不宜吃"));
        // The pregnancy notice shows the forbidden icon for this food.
        assertEquals(R.drawable.caneat_forbidden_ic, drawable(detail.findViewById(R.id.pregnant_notice_img)));
    }

    @Test
    public void canDoCategoryListsItsThingsAndAThingShowsItsAdvice() throws Exception {
        CanDoActivity can = open(R.id.mc_nengbunengzhu_iv, CanDoActivity.class);
        waitFor(() -> texts(can).contains("运动"));
        can.findViewById(R.id.menu_ll1).performClick();
        CanDoListActivity list = next(CanDoListActivity.class);
        child((ListView) list.findViewById(R.id.xlist), "游泳").findViewById(R.id.caneat_item_ll).performClick();
        CanDoDetailActivity detail = next(CanDoDetailActivity.class);
        waitFor(() -> texts(detail).contains("孕期可以游泳吗"));
        // This thing's notice shows the warning icon rather than the forbidden one.
        assertEquals(R.drawable.caneat_warn_ic, drawable(detail.findViewById(R.id.notice_img)));
    }

    @Test
    public void searchingAFoodByKeywordFindsIt() throws Exception {
        CanEatActivity eat = open(R.id.mc_nengbunengchi_iv, CanEatActivity.class);
        eat.findViewById(R.id.menu_img13).performClick();
        CanSearchActivity search = next(CanSearchActivity.class);
        // the most looked-up foods first
        waitFor(() -> texts(search).contains("鸡蛋") && texts(search).contains("苹果"));
        ((EditText) search.findViewById(R.id.search_et)).setText("榴");
        search.findViewById(R.id.search_tv).performClick();
        CanEatSearchResultActivity result = next(CanEatSearchResultActivity.class);
        waitFor(() -> texts(result).contains("榴莲"));
        assertFalse(texts(result).contains("苹果"));
    }

    @Test
    public void searchFromACanDoListSearchesThingsToDo() throws Exception {
        CanDoActivity can = open(R.id.mc_nengbunengzhu_iv, CanDoActivity.class);
        waitFor(() -> texts(can).contains("美容"));
        can.findViewById(R.id.menu_ll2).performClick();
        CanDoListActivity list = next(CanDoListActivity.class);
        list.findViewById(R.id.search_rl).performClick();
        CanSearchActivity search = next(CanSearchActivity.class);
        waitFor(() -> texts(search).contains("染发"));
        // Opened from a can-do list, the hints are things to do, so no food from the can-eat
        // search appears.
        assertFalse(texts(search).contains("鸡蛋"));
        AdapterView<?> hints = search.findViewById(R.id.search_gv);
        // The first hint is tapped directly, which opens the can-do result list without typing.
        hints.performItemClick(null, 0, 0);
        CanDoSearchResultActivity result = next(CanDoSearchResultActivity.class);
        waitFor(() -> texts(result).contains("1100"));
    }

    /** The seeded user's baby was born the given number of days ago (at noon, so no clock edge matters). */
    private long bornDaysAgo(int days) {
        // Local noon the given number of days back, as epoch seconds in the system zone, is stored
        // on user "1"'s baby; bornDaysAgo(100) gives today minus 100 days at 12:00.
        long birthday = LocalDate.now().minusDays(days).atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
        server.store.user("1").getAsJsonObject("baby").addProperty("birthday", birthday);
        return birthday;
    }

    @Test
    public void aVaccineMarkedDoneShowsDoneAfterTheListReloadsAndCanBeUndone() throws Exception {
        bornDaysAgo(100);
        login();
        VaccineRemindActivity remind = open(R.id.mc_yimiaotixing_iv, VaccineRemindActivity.class);
        ListView list = remind.findViewById(R.id.xlist);
        View overdue = child(list, "13价肺炎疫苗（第1剂）");
        // At 100 days old this dose is shown with the overdue icon.
        assertEquals(R.drawable.vaccine_overdue_ic, drawable(overdue.findViewById(R.id.vaccine_img)));
        clickRow(list, "13价肺炎疫苗（第1剂）");
        // peek leaves the intent queued so next() can still build the detail; the peeked intent is
        // kept as the request to answer later.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        VaccineDetailActivity detail = next(VaccineDetailActivity.class);
        waitFor(() -> texts(detail).contains("带好预防接种证，按约定时间前往社区卫生服务中心。"));
        ImageView status = detail.findViewById(R.id.vaccine_status);
        status.performClick();
        waitFor(() -> drawable(status) == R.drawable.vaccine_detail_complete_ic);

        // Robolectric does not return results by itself, so the detail's result code is handed
        // back to the reminder list as if the detail had finished.
        shadowOf(remind).receiveResult(request, shadowOf(detail).getResultCode(), null);
        waitFor(() -> drawable(child(list, "13价肺炎疫苗（第1剂）").findViewById(R.id.vaccine_img)) == R.drawable.vaccine_complete_ic);

        // A second tap on the same status undoes the mark, shown by the cancel icon.
        status.performClick();
        waitFor(() -> drawable(status) == R.drawable.vaccine_detail_cancel_ic);
    }

    @Test
    public void vaccineDatesAndTheNextOneFollowTheBabysBirthday() throws Exception {
        long birthday = bornDaysAgo(100);
        login();
        VaccineRemindActivity remind = open(R.id.mc_yimiaotixing_iv, VaccineRemindActivity.class);
        // done (seeded): 乙肝第1针 on the birthday; next to come: 脊灰第3剂 at 120 days
        waitFor(() -> texts(remind).contains("距离下次接种疫苗还有20天"));
        ListView list = remind.findViewById(R.id.xlist);
        View next = child(list, "脊灰疫苗（第3剂）");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // The expected date is the birthday plus 120 days of 86400 seconds, turned into
        // milliseconds and formatted in the default zone; the noon birthday keeps it on the same
        // day.
        assertTrue(texts(next).contains(day.format(new Date((birthday + 120 * 86400L) * 1000L))));
        assertEquals(R.drawable.vaccine_unoverdue_ic, drawable(next.findViewById(R.id.vaccine_img)));
        assertEquals(R.drawable.vaccine_complete_ic, drawable(child(list, "乙肝疫苗（第1针）").findViewById(R.id.vaccine_img)));

        remind.findViewById(R.id.modify_birthday_img).performClick();
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyStateActivity.class.getName(), edit.getComponent().getClassName());
        // The birthday edit screen is told it was opened from the vaccine screen through the
        // come_from extra.
        assertEquals("extra:from_vaccine", edit.getStringExtra("extra:come_from"));
    }

    @Test
    public void vaccinesNeedALogin() throws Exception {
        open(R.id.mc_yimiaotixing_iv, VaccineRemindActivity.class);
        // Without a login the reminder screen shows the expired-login toast and starts
        // LoginActivity.
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nearbyActivitiesAndPlacesShowTheirDistanceFromTheDevice() throws Exception {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is reported enabled with a fixed last known location, so every distance on the
        // screen is measured from that point.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        jump("near_list", new ParameterBeanResp());
        NearActivity near = next(NearActivity.class);
        ViewGroup activities = near.findViewById(R.id.action_ll);
        ViewGroup places = near.findViewById(R.id.orgn_ll);
        // Two recommended activities and two places are expected before their rows are read.
        waitFor(() -> activities.getChildCount() == 2 && places.getChildCount() == 2);
        waitFor(() -> texts(activities.getChildAt(0)).containsAll(Arrays.asList("周末亲子烘焙课", "0.0km")));
        waitFor(() -> texts(activities.getChildAt(1)).containsAll(Arrays.asList("公园亲子自然探索", "2.69km")));
        waitFor(() -> texts(places.getChildAt(0)).containsAll(Arrays.asList("小海豚早教中心", "2.35km")));
        waitFor(() -> texts(places.getChildAt(1)).containsAll(Arrays.asList("阳光儿童游泳馆", "4.4km")));
        // the list of everything nearby, 5 a page: scrolling to its last row asks for the next
        ListView list = near.findViewById(R.id.listView);
        waitFor(() -> texts(list).contains("2.96km"));
        // Selecting the second-to-last row asks for the next page of five, bringing in a farther
        // place.
        list.setSelection(list.getCount() - 2);
        waitFor(() -> texts(list).contains("6.12km"));

        activities.getChildAt(1).findViewById(R.id.rec_action_ll).performClick();
        NearDetailActivity detail = next(NearDetailActivity.class);
        waitFor(() -> texts(detail).contains("跟着自然老师认识花草昆虫，适合3岁以上宝宝。"));
    }

    /**
     * Builds a "near" jump carrying the record id and returns the detail screen it starts.
     */
    private NearDetailActivity openNear(String recordId) {
        ParameterBeanResp p = new ParameterBeanResp();
        p.record_id = recordId;
        jump("near", p);
        return next(NearDetailActivity.class);
    }

    @Test
    public void anActivityIsAppliedForThenCancelled() throws Exception {
        login();
        NearDetailActivity detail = openNear("1");
        TextView apply = detail.findViewById(R.id.apply_btn);
        // The button is awaited together with the content because its visibility and text come
        // with the loaded record.
        waitFor(() -> texts(detail).contains("周末亲子烘焙课") && apply.getVisibility() == View.VISIBLE);
        waitFor(() -> "我要报名".equals(apply.getText().toString()));
        apply.performClick();
        waitFor(() -> "您已报名成功！".equals(ShadowToast.getTextOfLatestToast()));
        // After applying, the button is hidden on this screen.
        assertEquals(View.GONE, apply.getVisibility());

        // A fresh detail reads the record's state back from the server, so the button now offers
        // to cancel.
        NearDetailActivity again = openNear("1");
        TextView cancel = again.findViewById(R.id.apply_btn);
        waitFor(() -> cancel.getVisibility() == View.VISIBLE && "取消报名".equals(cancel.getText().toString()));
        cancel.performClick();
        waitFor(() -> "我要报名".equals(cancel.getText().toString()));
        // the next tap applies again
        ShadowToast.reset();
        cancel.performClick();
        waitFor(() -> "您已报名成功！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anActivityThatHasEndedTakesNoApplication() throws Exception {
        // The third seeded record gets a date_expired one day before now, in epoch seconds.
        server.store.seed("nearby").getAsJsonObject().getAsJsonArray("records").get(2).getAsJsonObject()
                .addProperty("date_expired", System.currentTimeMillis() / 1000 - 86400);
        login();
        NearDetailActivity detail = openNear("3");
        TextView apply = detail.findViewById(R.id.apply_btn);
        waitFor(() -> apply.getVisibility() == View.VISIBLE);
        apply.performClick();
        waitFor(() -> "活动已结束，不能报名".equals(ShadowToast.getTextOfLatestToast()));
        // A refused application leaves the button in place.
        assertEquals(View.VISIBLE, apply.getVisibility());
    }

    @Test
    public void aGrowPlanIsAppliedForThenConfirmedDone() throws Exception {
        login();
        ParameterBeanResp p = new ParameterBeanResp();
        p.plan_id = "1";
        jump("plan", p);
        GrowDetailActivity plan = next(GrowDetailActivity.class);
        waitFor(() -> texts(plan).contains("1.第1-3天：每天一次强化铁米粉，从一小勺开始。"));
        View join = plan.findViewById(R.id.join_status_tv);
        // The same button goes through two steps, each confirmed in a dialog: applying, then
        // confirming the plan done, after which it is hidden.
        join.performClick();
        clickDialogYes();
        waitFor(() -> "您已成功报名！".equals(ShadowToast.getTextOfLatestToast()));
        join.performClick();
        clickDialogYes();
        waitFor(() -> "您已确认完成！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, join.getVisibility());
        // The server's joined entry under the keys "1" and "1" holds 2 after both confirmed steps.
        assertEquals(2, server.store.seed("plans").getAsJsonObject().getAsJsonObject("joined")
                .getAsJsonObject("1").get("1").getAsInt());

        // a task's photos and its video
        View task = ((ViewGroup) plan.findViewById(R.id.task_ll)).getChildAt(0);
        task.findViewById(R.id.two_img).performClick();
        ShowPhotoActivity photos = next(ShowPhotoActivity.class);
        // The second image was tapped, so the photo viewer is asked to start at zero-based
        // position 1.
        assertEquals(1, photos.getIntent().getIntExtra("extra:image_position", -1));
        task.findViewById(R.id.add_video_tv).performClick();
        VideoViewActivity video = next(VideoViewActivity.class);
        // The video address is the server's base address followed by the task's path.
        assertEquals(server.base() + "wap/plan1.mp4", video.getIntent().getStringExtra(VideoViewActivity.URL));
    }
}
