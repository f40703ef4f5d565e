/*
 * Serializable selection record: status, baby sex code, a time string and a list of selected
 * items.
 */
package com.go1233.bean;

import java.io.Serializable;
import java.util.List;

public class UserSelectBean implements Serializable
{
    /**
     * Fixed so that serialized instances stay readable after fields are added or removed.
     */
    private static final long serialVersionUID = 5219702273844294628L;
    public int status = 0;

    /**
     * Defaults to -1 before a value is chosen, while status defaults to 0.
     */
    public int baby_sex = -1;
    public String time;
    public List<SelectBeanResp> id;

    public UserSelectBean()
    {

    }

    public UserSelectBean(int status, int baby_sex, String time, List<SelectBeanResp> id)
    {
        this.status = status;
        this.baby_sex = baby_sex;
        this.time = time;
        this.id = id;
    }
}
