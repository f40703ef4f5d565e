/*
 * Tests the profile screen's edits and checks each one against the test server's stored user and
 * the app's cached user. Photo picking and cropping are answered by hand through answer, which
 * feeds a result for the last screen the activity started, and the date wheels are driven by
 * pickDate. Dates are compared as epoch seconds made by seconds from a local-time day, because the
 * store keeps the birthday and due date in seconds. Most tests reach the baby editor from the
 * profile's state row for the seeded mother.
 */
package com.go1233.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.go1233.R;
import com.go1233.app.App;
import com.go1233.bean.User;
import com.go1233.mall.ui.SlideMainActivity;
import com.go1233.setting.ui.ModifyNickNameActivity;
import com.go1233.setting.ui.MotherSelectDateActivity;
import com.go1233.setting.ui.MyStateActivity;
import com.go1233.setting.ui.PersonActivity;
import com.go1233.setting.ui.PregnantSelectDateActivity;
import com.go1233.stubserver.OrderApi;
import com.go1233.widget.DatePickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the profile: avatar, nickname, fertility state with its dates, baby and brand preferences. */
public class ProfileTest extends UserTestBase {

    /** Turns the date wheels to y-m-d as a user would (each turn reports the date). */
    private static void pickDate(Activity a, int y, int m, int d) {
        DatePickerView picker = a.findViewById(R.id.datePickerView);
        // The picker's first three children are the year, month and day wheels, in that order.
        int[] values = {y, m, d};
        for (int i = 0; i < 3; i++) {
            NumberPicker wheel = (NumberPicker) picker.getChildAt(i);
            // The old value is kept because the listener is told both the old and the new value.
            int old = wheel.getValue();
            wheel.setValue(values[i]);
            // NumberPicker.setValue does not fire the change listener, so the picker is told
            // directly, as a real turn would. Months go in as on the calendar, so 6 gives
            // 2023-06-15 below.
            picker.onValueChange(wheel, old, values[i]);
        }
    }

    private static long seconds(String day) throws Exception {
        // Parses the day at local midnight and divides the milliseconds by 1000.
        return new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime() / 1000;
    }

    /** Answers the screen the activity started for a result last (a picker or the crop tool). */
    private static void answer(Activity a, Intent data) {
        // started takes the next intent from both shadow lists, so each call consumes the request
        // it answers.
        shadowOf(a).receiveResult(started(a), Activity.RESULT_OK, data);
    }

    @Test
    public void theAvatarIsCutUploadedAndSavedAndTheNicknameChanged() throws Exception {
        SlideMainActivity main = loggedInUserTab();
        mine(main, R.id.ll_reg_login).performClick();
        PersonActivity person = next(main, PersonActivity.class);
        assertTrue(texts(person).contains("小鱼妈妈"));

        person.findViewById(R.id.user_photo_ll).performClick();
        // The second chooser button opens the gallery, which starts ACTION_PICK for a result.
        dialog().findViewById(R.id.dialog_choose_two).performClick();
        assertEquals(Intent.ACTION_PICK, shadowOf(person).peekNextStartedActivityForResult().intent.getAction());
        // Answering with an image uri makes the profile start the crop tool next.
        answer(person, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("com.android.camera.action.CROP", shadowOf(person).peekNextStartedActivityForResult().intent.getAction());
        // The crop answers with a bitmap in the data extra, which the profile uploads.
        answer(person, new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        // The upload is done once the stored portrait path contains the portrait folder.
        waitFor(() -> server.store.user("1").get("portrait_parent").getAsString().contains("/img/portrait/"));
        String portrait = server.store.user("1").get("portrait_parent").getAsString();
        // Uploads are keyed from "portrait/" on, so the path is cut at that point.
        assertTrue(OrderApi.uploads(server.store).containsKey(portrait.substring(portrait.indexOf("portrait/"))));
        // The cached user is updated separately from the store, so it is awaited on its own.
        waitFor(() -> portrait.equals(App.getInstance().getUser_2().portrait_parent));

        person.findViewById(R.id.nick_name_ll).performClick();
        ModifyNickNameActivity nick = next(person, ModifyNickNameActivity.class);
        // Two spaces count as no nickname and are refused with a toast.
        type(nick, R.id.modify_et, "  ");
        nick.findViewById(R.id.modify_complete_tv).performClick();
        assertEquals("请输入昵称", toast());
        type(nick, R.id.modify_et, "小鱼的妈妈");
        nick.findViewById(R.id.modify_complete_tv).performClick();
        waitFor(nick::isFinishing);
        // deliver passes the nickname screen's result back so the profile shows the new name.
        deliver(nick, person);
        assertTrue(texts(person).contains("小鱼的妈妈"));
        assertEquals("小鱼的妈妈", server.store.user("1").get("nickname").getAsString());
    }

    @Test
    public void anEditedBirthdayBabyAndBrandsAreWhatTheNextUserInfoReturns() throws Exception {
        // The controller is kept so the main screen can be paused and resumed, which makes it
        // fetch user info again.
        ActivityController<SlideMainActivity> c = loggedIn();
        SlideMainActivity main = c.get();
        mine(main, R.id.ll_reg_login).performClick();
        PersonActivity person = next(main, PersonActivity.class);
        // the seeded mother (state 3) edits her baby
        person.findViewById(R.id.ll_status).performClick();
        MotherSelectDateActivity baby = next(person, MotherSelectDateActivity.class);
        // the stored birthday, in this machine's time zone
        long stored = server.store.user("1").getAsJsonObject("baby").get("birthday").getAsLong();
        // Formatting the stored seconds in the same local zone that seconds uses keeps the check
        // independent of the machine.
        assertTrue(texts(baby).contains(new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(stored * 1000))));
        baby.findViewById(R.id.rl_change_date).performClick();
        // Sets 2023, June, 15, which cart_ok confirms and the screen then shows as 2023-06-15.
        pickDate(baby, 2023, 6, 15);
        baby.findViewById(R.id.cart_ok).performClick();
        assertTrue(texts(baby).contains("2023-06-15"));
        type(baby, R.id.tv_baby_name, "小雨");
        // iv_boy sets the sex that is checked later as MAN.
        baby.findViewById(R.id.iv_boy).performClick();

        // brands of the first category: the recommended ones, pick the first
        ListView categories = baby.findViewById(R.id.lv_brand_preference);
        // populateItems creates the list's rows so the first category row can be tapped.
        shadowOf(categories).populateItems();
        categories.getChildAt(0).findViewById(R.id.ll_content).performClick();
        // Waits until the recommendation dialog's grid has an adapter.
        waitFor(() -> dialog() != null && ((GridView) dialog().findViewById(R.id.gv_brand_recommend)).getAdapter() != null);
        GridView brands = dialog().findViewById(R.id.gv_brand_recommend);
        brands.performItemClick(null, 0, 0);
        dialog().findViewById(R.id.tv_brand_yes).performClick();
        baby.findViewById(R.id.next_tv).performClick();
        waitFor(baby::isFinishing);
        deliver(baby, person);

        // Resuming the main screen refreshes the cached user, hence the wait on the birthday.
        c.pause().resume();
        waitFor(() -> App.getInstance().getUser_2().baby.birthday == seconds("2023-06-15"));
        User user = App.getInstance().getUser_2();
        assertEquals("小雨", user.baby.name);
        assertEquals(MotherSelectDateActivity.MAN, user.baby.sex);
        // One brand was chosen in the first category, and its name must appear in the category
        // rows.
        assertEquals(1, user.prefer_brand.get(0).brand.size());
        assertTrue(texts(categories).toString(), texts(categories).contains(user.prefer_brand.get(0).brand.get(0).brand_name));
    }

    @Test
    public void renamingTheBabyKeepsItsSex() throws Exception {
        SlideMainActivity main = loggedIn().get();
        mine(main, R.id.ll_reg_login).performClick();
        PersonActivity person = next(main, PersonActivity.class);
        person.findViewById(R.id.ll_status).performClick();
        MotherSelectDateActivity baby = next(person, MotherSelectDateActivity.class);
        // Only the name is changed here.
        type(baby, R.id.tv_baby_name, "小雨");
        baby.findViewById(R.id.next_tv).performClick();
        waitFor(() -> "小雨".equals(server.store.user("1").getAsJsonObject("baby").get("name").getAsString()));
        // The stored sex stays 2, as seeded.
        assertEquals(2, server.store.user("1").getAsJsonObject("baby").get("sex").getAsInt());
    }

    @Test
    public void theVaccineRemindersBirthdayIsSavedAsTheBirthday() throws Exception {
        SlideMainActivity main = loggedInUserTab();
        long due = server.store.user("1").getAsJsonObject("baby").get("date_of_confinement").getAsLong();
        // as the vaccine reminder opens the state list
        Intent intent = new Intent(main, MyStateActivity.class).putExtra("extra:come_from", "extra:from_vaccine");
        MyStateActivity state = Robolectric.buildActivity(MyStateActivity.class, intent).setup().get();
        // Choosing the mother state opens the baby editor after a server answer, so the start is
        // awaited.
        state.findViewById(R.id.iv_freaky).performClick();
        waitForStart(state);
        MotherSelectDateActivity baby = next(state, MotherSelectDateActivity.class);
        baby.findViewById(R.id.rl_change_date).performClick();
        pickDate(baby, 2022, 9, 1);
        baby.findViewById(R.id.cart_ok).performClick();
        baby.findViewById(R.id.next_tv).performClick();
        waitFor(baby::isFinishing);
        // The picked date is saved as the birthday, and the due date is left as it was.
        assertEquals(seconds("2022-09-01"), server.store.user("1").getAsJsonObject("baby").get("birthday").getAsLong());
        assertEquals(due, server.store.user("1").getAsJsonObject("baby").get("date_of_confinement").getAsLong());
    }

    @Test
    public void switchingToPregnantSavesTheDueDate() throws Exception {
        SlideMainActivity main = loggedInUserTab();
        mine(main, R.id.ll_reg_login).performClick();
        PersonActivity person = next(main, PersonActivity.class);
        person.findViewById(R.id.ll_status).performClick();
        MotherSelectDateActivity baby = next(person, MotherSelectDateActivity.class);
        // This view on the baby editor opens the state list.
        baby.findViewById(R.id.cart_total_num_tv).performClick();
        MyStateActivity state = next(baby, MyStateActivity.class);
        state.findViewById(R.id.iv_pregnant).performClick();
        PregnantSelectDateActivity due = next(state, PregnantSelectDateActivity.class);
        due.findViewById(R.id.rl_change_date).performClick();
        // A future date is used, since it is a due date.
        pickDate(due, 2031, 3, 9);
        due.findViewById(R.id.cart_ok).performClick();
        due.findViewById(R.id.next_tv).performClick();
        waitFor(due::isFinishing);
        // the saved state closes the state list too
        assertTrue(state.isFinishing());
        // Fertility 2 is the pregnant state, both in the store and in the cached user.
        assertEquals(2, server.store.user("1").get("fertility").getAsInt());
        assertEquals(seconds("2031-03-09"), server.store.user("1").getAsJsonObject("baby").get("date_of_confinement").getAsLong());
        assertEquals(2, App.getInstance().getUser_2().fertility);
    }
}
