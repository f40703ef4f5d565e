/*
 * Taps each bottom tab in turn and checks that exactly one of the five label views is selected
 * afterwards.
 */
package com.go1233;

import com.go1233.mall.ui.SlideMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TabBarTest extends AppTestBase {

    @Test
    public void everyTabOpensAndIsTheOnlySelectedOne() throws Exception {
        SlideMainActivity activity = Robolectric.buildActivity(SlideMainActivity.class).setup().get();
        int[] tabs = {R.id.fl_group, R.id.fl_shop, R.id.fl_my, R.id.iv_classification, R.id.fl_course};
        // The selected state is checked on these views; for the shop, my and course tabs it is a
        // separate label view rather than the tapped container.
        int[] labels = {R.id.fl_group, R.id.shop_rb, R.id.my_rb, R.id.iv_classification, R.id.course_rb};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            // Runs the main looper once so that work posted by the click is done.
            waitFor(() -> true);
            for (int j = 0; j < labels.length; j++) {
                if (j == i) {
                    assertTrue(activity.findViewById(labels[j]).isSelected());
                } else {
                    assertFalse(activity.findViewById(labels[j]).isSelected());
                }
            }
        }
    }
}
