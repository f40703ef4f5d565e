/*
 * Serializable record of one history entry: a product, its creation time and an array of similar
 * products.
 */
package com.go1233.bean;

import java.io.Serializable;

public class StoreHistory implements Serializable
{
  public int goods_id;
  public String goods_name;
  public String goods_thumb;
  public String original_img;
  public String create_time;
  public Similar[] similars;

  /**
   * Holds a subset of the outer fields: ID, name, thumbnail and original image, without a time.
   */
  public static class Similar
  {
    public int goods_id;
    public String goods_name;
    public String goods_thumb;
    public String original_img;
  }
}
