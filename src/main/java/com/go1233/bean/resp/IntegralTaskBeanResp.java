/*
 * Plain holder for one task entry whose four fields are all strings.
 */
package com.go1233.bean.resp;

public class IntegralTaskBeanResp {

    public String task_id;
    public String times;
    public String reward;
    public String content;

}
