/*
 * Assigns codes 0 to 3 to four age tabs; getAgeTab(int) scans values() and returns the matching
 * tab, or null for any other code such as 4.
 */
package com.go1233.bean;

public enum CourseTab {
    MOMMY(0),
    DELIVERY(1),
    ZERO_TO_ONE(2),
    ONE_TO_THREE(3);
    private int ageTab;

    CourseTab(int state) {
        this.ageTab = state;
    }

    public int getAgeTab() {
        return this.ageTab;
    }

    public static CourseTab getAgeTab(int state) {
        CourseTab[] stus = CourseTab.values();
        for (CourseTab stu : stus) {
            if (stu.ageTab == state) {
                return stu;
            }
        }
        return null;
    }
}
