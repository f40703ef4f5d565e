/*
 * Holds eight strings, one for each named block or circle slot of the home menu, and has no
 * behavior.
 */
package com.go1233.bean;

public class HomeMenuImg {
	public String the_left_block;
	public String the_first_circle;
	public String the_second_circle;
	public String the_third_circle;
	public String the_fourth_circle;
	public String the_upper_right_block;
	public String the_lower_right_block_one;
	public String the_lower_right_block_two;
}
