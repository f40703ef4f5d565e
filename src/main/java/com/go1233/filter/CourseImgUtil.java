/*
 * Holds a fixed ordered table of 43 drawable ids. As an interface constant, it can be read
 * directly or inherited by implementing classes.
 */
package com.go1233.filter;

import com.go1233.R;

/**
 * 课程分类用到的图片数组工具类
 */
public interface CourseImgUtil {
	/**
	 * Index i holds course_ic(i+1), so valid indexes run from 0 to 42. Any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int[] imgRes = { R.drawable.course_ic1, R.drawable.course_ic2,
			R.drawable.course_ic3, R.drawable.course_ic4,
			R.drawable.course_ic5, R.drawable.course_ic6,
			R.drawable.course_ic7, R.drawable.course_ic8,
			R.drawable.course_ic9, R.drawable.course_ic10,
			R.drawable.course_ic11, R.drawable.course_ic12,
			R.drawable.course_ic13, R.drawable.course_ic14,
			R.drawable.course_ic15, R.drawable.course_ic16,
			R.drawable.course_ic17, R.drawable.course_ic18,
			R.drawable.course_ic19, R.drawable.course_ic20,
			R.drawable.course_ic21, R.drawable.course_ic22,
			R.drawable.course_ic23, R.drawable.course_ic24,
			R.drawable.course_ic25, R.drawable.course_ic26,
			R.drawable.course_ic27, R.drawable.course_ic28,
			R.drawable.course_ic29, R.drawable.course_ic30,
			R.drawable.course_ic31, R.drawable.course_ic32,
			R.drawable.course_ic33, R.drawable.course_ic34,
			R.drawable.course_ic35, R.drawable.course_ic36,
			R.drawable.course_ic37, R.drawable.course_ic38,
			R.drawable.course_ic39, R.drawable.course_ic40,
			R.drawable.course_ic41, R.drawable.course_ic42,
			R.drawable.course_ic43};


}
