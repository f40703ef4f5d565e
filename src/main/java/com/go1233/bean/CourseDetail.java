package com.go1233.bean;

import java.util.ArrayList;

/**
 * A course article: its title, text and pictures.
 */
public class CourseDetail {
    public String title;
    public String content;
    public ArrayList<IMG> content_images;
}
