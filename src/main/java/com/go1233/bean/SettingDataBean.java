/*
 * One row of a settings list: a type, a label, a jump code and two icon ints. The constructor sets
 * all of them together without validation.
 */
package com.go1233.bean;

public class SettingDataBean {
	public int type;//相应模块的标志
	public String name;//显示的文字
	public int jump;//点击的时候跳转用的
	public int iconInt;//对应的图片
	public int leftIcon;
    public SettingDataBean(int type,String name,int jump, int iconInt, int leftIcon){
    	this.type = type;
    	this.name = name;
    	this.jump = jump;
    	this.iconInt = iconInt;
    	this.leftIcon = leftIcon;
    }
}
