/*
 * Serializable log entry with a formatted time, an image, two int values, display strings and a
 * list of cue strings. RefundInfoBeanResp holds lists of these.
 */
package com.go1233.bean.resp;

import java.io.Serializable;
import java.util.List;

public class LogListBeanResp implements Serializable {
    private static final long serialVersionUID = -6104726029018044021L;
    public String add_time_format;
    public String img;
    public int is_end;
    public int op_type;
    public String op_show;
    public List<String> cue;
    public String operation;

}
