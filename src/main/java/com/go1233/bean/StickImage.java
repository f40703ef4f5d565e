/*
 * Serializable record of an image URL with its selection flag and count.
 */
package com.go1233.bean;

import java.io.Serializable;

public class StickImage implements Serializable
{
    public int selectedCount;
    public String url;
    public boolean isSelected;
}
