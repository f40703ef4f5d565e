/*
 * Three states coded 0 to 2; getState(int) scans the values and returns the match, or null for
 * codes like 3 or -1.
 */
package com.go1233.bean;

public enum ApplyState {
    NOTSTARTED(0),
    JNDONE(1),
    DONE(2);

    private int state;

    ApplyState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public static ApplyState getState(int index) {
        for (ApplyState stu : ApplyState.values()) {
            if (stu.state == index) {
                return stu;
            }
        }
        return null;
    }
}
