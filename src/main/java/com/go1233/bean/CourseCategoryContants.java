/*
 * Builds the four fixed category tab lists, each an ArrayList of AgeCategoryInfo that holds a
 * CourseCategory label and that constant's int code. Every call creates new objects, so callers
 * may change a list or its isSelect flags without affecting later calls. In each list only the
 * first entry has isSelect set to true, and each list ends with leisure reading (code 7). Some
 * categories appear in several lists; for example, DISEASE_PREVENTION (code 2) appears in the
 * first, third and fourth lists.
 */
package com.go1233.bean;

import java.util.ArrayList;

public class CourseCategoryContants {
    /**
     * Yields codes 0 through 7 in ascending order, with PROGESTATION (0) preselected.
     */
    public static ArrayList<AgeCategoryInfo> getMomyCategory() {
        ArrayList<AgeCategoryInfo> list = new ArrayList<AgeCategoryInfo>();
        // The single info variable is reassigned for each entry. isSelect is set before the first
        // reassignment, so only the object that was added first keeps true.
        AgeCategoryInfo info = new AgeCategoryInfo(
                CourseCategory.PROGESTATION_NAME,
                CourseCategory.PROGESTATION.getState());
        info.isSelect = true;
        list.add(info);
        info = new AgeCategoryInfo(CourseCategory.PREPOTENCY_NAME,
                CourseCategory.PREPOTENCY.getState());
        list.add(info);
        info = new AgeCategoryInfo(CourseCategory.DISEASE_PREVENTION_NAME,
                CourseCategory.DISEASE_PREVENTION.getState());
        list.add(info);
        info = new AgeCategoryInfo(CourseCategory.NURTURING_FETUS_NAME,
                CourseCategory.NURTURING_FETUS.getState());
        list.add(info);
        info = new AgeCategoryInfo(CourseCategory.LIVING_AND_EATING_NAME,
                CourseCategory.LIVING_AND_EATING.getState());
        list.add(info);
        info = new AgeCategoryInfo(CourseCategory.FETAL_HEALTH_NAME,
                CourseCategory.FETAL_HEALTH.getState());
        list.add(info);
        info = new AgeCategoryInfo(CourseCategory.ANTENATAL_TRAINING_NAME,
                CourseCategory.ANTENATAL_TRAINING.getState());
        list.add(info);
        info = new AgeCategoryInfo(CourseCategory.LEISURE_READING_NAME,
                CourseCategory.LEISURE_READING.getState());
        list.add(info);
        // Returns eight entries, and each of the other three methods also returns eight.
        return list;
    }

    /**
     * Yields codes 8 to 14 in order, then 7, with ANTENATAL (8) preselected.
     */
    public static ArrayList<AgeCategoryInfo> getDeliveryCategory() {
        ArrayList<AgeCategoryInfo> list = new ArrayList<AgeCategoryInfo>();
        AgeCategoryInfo info = new AgeCategoryInfo(CourseCategory.ANTENATAL_NAME,
                CourseCategory.ANTENATAL.getState());
        info.isSelect = true;
        list.add(info);
        info = new AgeCategoryInfo(CourseCategory.DELIVERY_PROCESS_NAME,
                CourseCategory.DELIVERY_PROCESS.getState());
        list.add(info);
        info = new AgeCategoryInfo(CourseCategory.CONFINEMENT_NAME,
                CourseCategory.CONFINEMENT.getState());
        list.add(info);
        info = new AgeCategoryInfo(CourseCategory.BODY_SHAPER_NAME,
                CourseCategory.BODY_SHAPER.getState());
        list.add(info);
        info = new AgeCategoryInfo(CourseCategory.HEALTH_CARE_NAME,
                CourseCategory.HEALTH_CARE.getState());
        list.add(info);
        info = new AgeCategoryInfo(CourseCategory.NUTRITIONAL_DIET_NAME,
                CourseCategory.NUTRITIONAL_DIET.getState());
        list.add(info);
        info = new AgeCategoryInfo(CourseCategory.CONTRACEPTION_NOTE_NAME,
                CourseCategory.CONTRACEPTION_NOTE.getState());
        list.add(info);
        // Reuses the leisure reading label and code 7 from the first list, so the same code can
        // appear under several tabs.
        info = new AgeCategoryInfo(CourseCategory.LEISURE_READING_NAME,
                CourseCategory.LEISURE_READING.getState());
        list.add(info);
        return list;
    }

    /**
     * Yields codes 15, 16, 17, 2, 18, 19, 20 and 7, so the codes are not in ascending order;
     * DAILY_NURSE (15) is preselected.
     */
    public static ArrayList<AgeCategoryInfo> getAge0_1Category() {
        ArrayList<AgeCategoryInfo> list = new ArrayList<AgeCategoryInfo>();
        AgeCategoryInfo info = new AgeCategoryInfo(CourseCategory.DAILY_NURSE_NAME,
                CourseCategory.DAILY_NURSE.getState());
        info.isSelect = true;
        list.add(info);
        info = new AgeCategoryInfo(CourseCategory.FEEDING_NAME,
                CourseCategory.FEEDING.getState());
        list.add(info);
        info = new AgeCategoryInfo(CourseCategory.GROWTH_DEVELOPMENT_NAME,
                CourseCategory.GROWTH_DEVELOPMENT.getState());
        list.add(info);
        // DISEASE_PREVENTION (2) from the first list is reused here, between codes 17 and 18.
        info = new AgeCategoryInfo(CourseCategory.DISEASE_PREVENTION_NAME,
                CourseCategory.DISEASE_PREVENTION.getState());
        list.add(info);
        info = new AgeCategoryInfo(CourseCategory.DISEASE_VACCINATION_NAME,
                CourseCategory.DISEASE_VACCINATION.getState());
        list.add(info);
        info = new AgeCategoryInfo(CourseCategory.MILK_COMPLEMENTARY_NAME,
                CourseCategory.MILK_COMPLEMENTARY.getState());
        list.add(info);
        info = new AgeCategoryInfo(CourseCategory.EARLY_EDUCATION_NAME,
                CourseCategory.EARLY_EDUCATION.getState());
        list.add(info);
        info = new AgeCategoryInfo(CourseCategory.LEISURE_READING_NAME,
                CourseCategory.LEISURE_READING.getState());
        list.add(info);
        return list;
    }

    /**
     * Yields 17, 13, 15, 18, 2, 20, 21 and 7. GROWTH_DEVELOPMENT (17) comes first and is
     * preselected, and BABY_STORY (21) appears only in this list.
     */
    public static ArrayList<AgeCategoryInfo> getAge1_3Category() {
        ArrayList<AgeCategoryInfo> list = new ArrayList<AgeCategoryInfo>();
        AgeCategoryInfo info = new AgeCategoryInfo(CourseCategory.GROWTH_DEVELOPMENT_NAME,
                CourseCategory.GROWTH_DEVELOPMENT.getState());
        info.isSelect = true;
        list.add(info);
        // NUTRITIONAL_DIET (13) is shared with the delivery list and appears here in second place.
        info = new AgeCategoryInfo(CourseCategory.NUTRITIONAL_DIET_NAME,
                CourseCategory.NUTRITIONAL_DIET.getState());
        list.add(info);
        info = new AgeCategoryInfo(CourseCategory.DAILY_NURSE_NAME,
                CourseCategory.DAILY_NURSE.getState());
        list.add(info);
        info = new AgeCategoryInfo(CourseCategory.DISEASE_VACCINATION_NAME,
                CourseCategory.DISEASE_VACCINATION.getState());
        list.add(info);
        info = new AgeCategoryInfo(CourseCategory.DISEASE_PREVENTION_NAME,
                CourseCategory.DISEASE_PREVENTION.getState());
        list.add(info);
        info = new AgeCategoryInfo(CourseCategory.EARLY_EDUCATION_NAME,
                CourseCategory.EARLY_EDUCATION.getState());
        list.add(info);
        info = new AgeCategoryInfo(CourseCategory.BABY_STORY_NAME,
                CourseCategory.BABY_STORY.getState());
        list.add(info);
        info = new AgeCategoryInfo(CourseCategory.LEISURE_READING_NAME,
                CourseCategory.LEISURE_READING.getState());
        list.add(info);
        return list;
    }
}
