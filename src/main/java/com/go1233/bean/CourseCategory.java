/*
 * Enumerates course categories with int codes 0 to 21 in declaration order and keeps a
 * display-label constant for each one. CourseCategoryContants pairs each label with its constant's
 * code to build tab lists. The instance method getState() gives the code, and the static
 * getState(int) maps a code back to its constant.
 */
package com.go1233.bean;

public enum CourseCategory {
    PROGESTATION(0),//孕前准备
    PREPOTENCY(1),//遗传优生
    DISEASE_PREVENTION(2),//疾病防治
    NURTURING_FETUS(3),//保健养胎
    LIVING_AND_EATING(4),//生活饮食
    FETAL_HEALTH(5),//胎宝健康
    ANTENATAL_TRAINING(6),//胎教宝典
    LEISURE_READING(7),//休闲阅读
    ANTENATAL(8),
    DELIVERY_PROCESS(9),
    CONFINEMENT(10),
    BODY_SHAPER(11),
    HEALTH_CARE(12),
    NUTRITIONAL_DIET(13),
    CONTRACEPTION_NOTE(14),
    DAILY_NURSE(15),
    FEEDING(16),
    GROWTH_DEVELOPMENT(17),
    DISEASE_VACCINATION(18),
    MILK_COMPLEMENTARY(19),
    EARLY_EDUCATION(20),
    BABY_STORY(21);

    /**
     * Stored code. It equals ordinal() for every constant as declared, but lookups use this field,
     * so reordering the constants would not change any code.
     */
    private int state;
    public static final String PROGESTATION_NAME = "孕前准备";
    public static final String PREPOTENCY_NAME = "遗传优生";
    public static final String DISEASE_PREVENTION_NAME = "疾病防治";
    public static final String NURTURING_FETUS_NAME = "保健养胎";
    public static final String LIVING_AND_EATING_NAME = "生活饮食";
    public static final String FETAL_HEALTH_NAME = "胎宝健康";
    public static final String ANTENATAL_TRAINING_NAME = "胎教宝典";
    public static final String LEISURE_READING_NAME = "休闲阅读";

    /**
     * Labels from here on have no inline comments; they belong to codes 8 to 21, in the same order
     * as the constants.
     */
    public static final String ANTENATAL_NAME = "产前准备";
    public static final String DELIVERY_PROCESS_NAME = "分娩过程";
    public static final String CONFINEMENT_NAME = "月子调理";
    public static final String BODY_SHAPER_NAME = "塑身减肥";
    public static final String HEALTH_CARE_NAME = "保健护理";
    public static final String NUTRITIONAL_DIET_NAME  = "营养饮食";
    public static final String CONTRACEPTION_NOTE_NAME = "避孕注意";
    public static final String DAILY_NURSE_NAME ="日常护理";
    public static final String FEEDING_NAME ="喂养知识";
    public static final String GROWTH_DEVELOPMENT_NAME ="生长发育";

    public static final String DISEASE_VACCINATION_NAME  = "疾病接种";
    public static final String MILK_COMPLEMENTARY_NAME = "奶粉辅食";
    public static final String EARLY_EDUCATION_NAME = "早期教育";
    public static final String BABY_STORY_NAME = "宝宝故事会";

    CourseCategory(int state) {
        this.state = state;
    }

    public int getState() {
        return this.state;
    }

    /**
     * Linear scan over values() that returns the first constant whose code matches. It returns
     * null for any code outside 0 to 21, such as 22 or -1, so callers must handle null.
     */
    public static CourseCategory getState(int state) {
        CourseCategory[] stus = CourseCategory.values();
        for (CourseCategory stu : stus) {
            if (stu.state == state) {
                return stu;
            }
        }
        return null;
    }
}
