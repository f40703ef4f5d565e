package com.go1233.bean.resp;

import java.util.List;

/**
 * Two separate guide lists, first and second, both null until assigned.
 */
public class NewGuideBeanResp {
    public List<GuideBeanResp> first;
    public List<GuideBeanResp> second;
}
