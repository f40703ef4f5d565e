/*
 * Lists pregnancy-planning stages, each carrying the integer code that getState(int) maps back to
 * a constant.
 */
package com.go1233.bean;

/**
 * 备孕状态
 */
public enum FertilityState {
    NONE(0),    //无计划，没有计划id
    PROGESTATION(1),//备孕
    PREGNANCY(2),   //孕期
    MON(3),         //怀孕1~4个月
    FAR(4);         //妊娠后期

    private int state;

    FertilityState(int state)
    {
        this.state = state;
    }

    public int getState()
    {
        return state;
    }

    /**
     * Linear search over values(); a code with no match, such as 5, returns null, not NONE.
     */
    public static FertilityState getState(int state)
    {
        FertilityState stu = null;
        for(FertilityState s : FertilityState.values())
        {
            if(s.getState() == state)
            {
                stu = s;
                break;
            }
        }
        return stu;
    }
}
