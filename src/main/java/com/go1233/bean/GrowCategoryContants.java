/*
 * Builds the fixed age-selection lists, grouped into four ranges: 0 to 12 months, 13 months to
 * three years, three and a half to six years, and seven to fourteen years. Each method creates new
 * AgeCategoryInfo objects that pair a display label with the state code of the matching
 * AgeCategory constant, and marks only the first entry as selected. Each call returns a new list,
 * so callers can change isSelect without affecting later calls.
 */
package com.go1233.bean;

import java.util.ArrayList;

public class GrowCategoryContants {
	/**
	 * Thirteen monthly entries, 0 through 12 months, with the 0-month entry preselected.
	 */
	public static ArrayList<AgeCategoryInfo> getAgeCategory0_1(){
	    ArrayList<AgeCategoryInfo> age0_1 = new ArrayList<AgeCategoryInfo>();
	    AgeCategoryInfo age0 = new AgeCategoryInfo("0个月", AgeCategory.ZERO_MONTH.getState());
	    // The default selection is the first item of the list; every other item keeps its
	    // constructed value.
	    age0.isSelect = true;
	    age0_1.add(age0);
	    AgeCategoryInfo age1 = new AgeCategoryInfo("1个月", AgeCategory.ONE_MONTH.getState());
	    age0_1.add(age1);
	    AgeCategoryInfo age2 = new AgeCategoryInfo("2个月", AgeCategory.TWO_MONTH.getState());
	    age0_1.add(age2);
	    AgeCategoryInfo age3 = new AgeCategoryInfo("3个月", AgeCategory.THREE_MONTH.getState());
	    age0_1.add(age3);
	    AgeCategoryInfo age4 = new AgeCategoryInfo("4个月", AgeCategory.FOUR_MONTH.getState());
	    age0_1.add(age4);
	    AgeCategoryInfo age5 = new AgeCategoryInfo("5个月", AgeCategory.FIVE_MONTH.getState());
	    age0_1.add(age5);
	    AgeCategoryInfo age6 = new AgeCategoryInfo("6个月", AgeCategory.SIX_MONTH.getState());
	    age0_1.add(age6);
	    AgeCategoryInfo age7 = new AgeCategoryInfo("7个月", AgeCategory.SEVEN_MONTH.getState());
	    age0_1.add(age7);
	    AgeCategoryInfo age8 = new AgeCategoryInfo("8个月", AgeCategory.EIGHT_MONTH.getState());
	    age0_1.add(age8);
	    AgeCategoryInfo age9 = new AgeCategoryInfo("9个月", AgeCategory.NINE_MONTH.getState());
	    age0_1.add(age9);
	    AgeCategoryInfo age10 = new AgeCategoryInfo("10个月", AgeCategory.TEN_MONTH.getState());
	    age0_1.add(age10);
	    AgeCategoryInfo age11 = new AgeCategoryInfo("11个月", AgeCategory.ELEVEN_MONTH.getState());
	    age0_1.add(age11);
	    AgeCategoryInfo age12 = new AgeCategoryInfo("12个月", AgeCategory.TWELVE_MONTH.getState());
	    age0_1.add(age12);
	    return age0_1;
	}
	/**
	 * Nine entries: monthly from 13 to 17 months, then half-year steps at one and a half, two, two
	 * and a half and three years, with 13 months preselected.
	 */
	public static ArrayList<AgeCategoryInfo> getAgeCategory1_3(){
	    ArrayList<AgeCategoryInfo> age1_3 = new ArrayList<AgeCategoryInfo>();
	    AgeCategoryInfo age13 = new AgeCategoryInfo("13个月", AgeCategory.THIRTEEN_MONTH.getState());
	    age13.isSelect = true;
	    age1_3.add(age13);
	    AgeCategoryInfo age14 = new AgeCategoryInfo("14个月", AgeCategory.FOURTEEN_MONTH.getState());
	    age1_3.add(age14);
	    AgeCategoryInfo age15 = new AgeCategoryInfo("15个月", AgeCategory.FIFTEEN_MONTH.getState());
	    age1_3.add(age15);
	    AgeCategoryInfo age16 = new AgeCategoryInfo("16个月", AgeCategory.SIXTEEN_MONTH.getState());
	    age1_3.add(age16);
	    AgeCategoryInfo age17 = new AgeCategoryInfo("17个月", AgeCategory.SEVENTEEN_MONTH.getState());
	    age1_3.add(age17);
	    // From here the step widens from one month to half a year, and the labels change from
	    // month counts to year wording.
	    AgeCategoryInfo age18 = new AgeCategoryInfo("一岁半", AgeCategory.EIGHTTEEN_MONTH.getState());
	    age1_3.add(age18);
	    AgeCategoryInfo age24 = new AgeCategoryInfo("两周岁", AgeCategory.TWO_YEAR.getState());
	    age1_3.add(age24);
	    AgeCategoryInfo age30 = new AgeCategoryInfo("两岁半", AgeCategory.TWO_AND_A_HALF_YEAR.getState());
	    age1_3.add(age30);
	    AgeCategoryInfo age36 = new AgeCategoryInfo("三周岁", AgeCategory.THREE_YEAR.getState());
	    age1_3.add(age36);
	    return age1_3;
	}
	/**
	 * Six entries in half-year steps, from three and a half years to six years, with the first
	 * entry preselected.
	 */
	public static ArrayList<AgeCategoryInfo> getAgeCategory3_6(){
	    ArrayList<AgeCategoryInfo> age3_6 = new ArrayList<AgeCategoryInfo>();
	    AgeCategoryInfo age42 = new AgeCategoryInfo("三岁半", AgeCategory.THREE_AND_A_HALF_YEAR.getState());
	    age42.isSelect = true;
	    age3_6.add(age42);
	    AgeCategoryInfo age48 = new AgeCategoryInfo("四周岁", AgeCategory.FOUR_YEAR.getState());
	    age3_6.add(age48);
	    AgeCategoryInfo age54 = new AgeCategoryInfo("四岁半", AgeCategory.FOUR_AND_A_HALF_YEAR.getState());
	    age3_6.add(age54);
	    AgeCategoryInfo age60 = new AgeCategoryInfo("五周岁", AgeCategory.FIVE_YEAR.getState());
	    age3_6.add(age60);
	    AgeCategoryInfo age66 = new AgeCategoryInfo("五岁半", AgeCategory.FIVE_AND_A_HALF_YEAR.getState());
	    age3_6.add(age66);
	    AgeCategoryInfo age72 = new AgeCategoryInfo("六周岁", AgeCategory.SIX_YEAR.getState());
	    age3_6.add(age72);
	    return age3_6;
	}
	/**
	 * Eight entries, one per year from seven to fourteen, with seven years preselected.
	 */
	public static ArrayList<AgeCategoryInfo> getAgeCategory6Up(){
	    ArrayList<AgeCategoryInfo> age6Up = new ArrayList<AgeCategoryInfo>();
	    // The previous list ends at six years, so this one starts at seven.
	    AgeCategoryInfo age84 = new AgeCategoryInfo("七周岁", AgeCategory.SEVEN_YEAR.getState());
	    age84.isSelect = true;
	    age6Up.add(age84);
	    AgeCategoryInfo age96 = new AgeCategoryInfo("八周岁", AgeCategory.EIGHT_YEAR.getState());
	    age6Up.add(age96);
	    AgeCategoryInfo age108 = new AgeCategoryInfo("九周岁", AgeCategory.NINE_YEAR.getState());
	    age6Up.add(age108);
	    AgeCategoryInfo age120 = new AgeCategoryInfo("十周岁", AgeCategory.TEN_YEAR.getState());
	    age6Up.add(age120);
	    AgeCategoryInfo age132 = new AgeCategoryInfo("十一周岁", AgeCategory.ELEVEN_YEAR.getState());
	    age6Up.add(age132);
	    AgeCategoryInfo age144 = new AgeCategoryInfo("十二周岁", AgeCategory.TWELVE_YEAR.getState());
	    age6Up.add(age144);
	    AgeCategoryInfo age156 = new AgeCategoryInfo("十三周岁", AgeCategory.THIRTEEN_YEAR.getState());
	    age6Up.add(age156);
	    AgeCategoryInfo age168 = new AgeCategoryInfo("十四周岁", AgeCategory.FOURTEEN_YEAR.getState());
	    age6Up.add(age168);
	    return age6Up;
	}
}
