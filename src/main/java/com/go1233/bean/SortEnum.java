/*
 * Maps each sort option to the string key it sends as sortby, and looks an option up again by that
 * key.
 */
package com.go1233.bean;

public enum SortEnum
{
  BY_EXPENSIVE("price_desc"), BY_CHEAPEST("price_asc"), BY_HOT("is_hot"), BY_SALES_VOLUME("sales_volume");
  private String sortby;

  private SortEnum(String sort)
  {
    this.sortby = sort;
  }

  public String getSortBy()
  {
    return sortby;
  }

  /**
   * Exact, case-sensitive match: getState("price_asc") returns BY_CHEAPEST, while an unknown or
   * null key returns null.
   */
  public static SortEnum getState(String sort)
  {
    for (SortEnum stu : SortEnum.values())
    {
      if (stu.sortby.equals(sort))
        return stu;
    }
    return null;
  }
}
