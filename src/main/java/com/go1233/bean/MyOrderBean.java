/*
 * Builds one order-menu entry from a type, a label, a count and a drawable resource id.
 */
package com.go1233.bean;

import android.app.Activity;
import android.graphics.drawable.Drawable;

public class MyOrderBean {
	public Drawable drawable;
	public int type;
	public int count;
	public String name;
    public MyOrderBean(Activity activity,int type,String name,int count,int pic){
    	this.type = type;
    	this.name = name;
    	this.count = count;
        // The drawable gets bounds equal to its minimum width and height, because a Drawable
        // starts with empty bounds and would otherwise draw at zero size.
        this.drawable = activity.getResources().getDrawable(pic);
        this.drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    }
 }
