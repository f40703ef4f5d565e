package com.go1233.bean;

/**
 * A course category tab: its name, the category code sent to the server, and whether it is chosen.
 */
public class AgeCategoryInfo {
    public String name;
    public int age;
    public boolean isSelect;

    public AgeCategoryInfo(String name, int age) {
        this.name = name;
        this.age = age;
    }
}
