/*
 * Maps two kinds of entry to fixed int codes and back; getCanType(int) scans values() and returns
 * null for an unknown code such as 2.
 */
package com.go1233.bean;

public enum CanType {
    CAN_EAT(0),
    CAN_DO(1);
    private int can_type;

    CanType(int state) {
        this.can_type = state;
    }

    public int getCanType() {
        return can_type;
    }

    public static CanType getCanType(int state) {
        CanType[] stus = CanType.values();
        for (CanType stu : stus) {
            if (stu.can_type == state) {
                return stu;
            }
        }
        return null;
    }

}
