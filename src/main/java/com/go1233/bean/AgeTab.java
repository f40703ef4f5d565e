/*
 * Four age tabs coded 0 to 3; getAgeTab(int) returns the tab with that code, or null for any other
 * value.
 */
package com.go1233.bean;

public enum AgeTab {
    ZERO_TO_ONE(0),
    ONE_TO_THREE(1),
    THREE_TO_SIX(2),
    AFTER_SIX(3);


    private int ageTab;

    AgeTab(int state) {
        this.ageTab = state;
    }

    public int getAgeTab() {
        return ageTab;
    }

    public static AgeTab getAgeTab(int state) {
        for (AgeTab stu : AgeTab.values()) {
            if (stu.ageTab == state) {
                return stu;
            }
        }
        return null;
    }
}
