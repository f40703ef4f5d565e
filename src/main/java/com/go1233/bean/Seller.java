package com.go1233.bean;

import java.io.Serializable;

/**
 * 商家
 * 
 * @ClassName: Seller
 */
public class Seller implements Serializable {
	/**
	 * Seller is Serializable, so every non-null member, including shop_img and shop_logo, must
	 * serialize too or writing a Seller fails.
	 */
	public int isSelected;

	/* *
	* @Field #seller_id商家ID
	*/
	public String seller_id;
	/* *
	* @Field #shop_img商家图标{ thumb small original final}
	*/
	public Photo shop_img;
	/* *
	* @Field #rank评分{ good_rank 商品评级				0-5颗星	service_rank 商品评级				0-5颗星	logistics_rank 物流评级			0-5颗星}
	*/
	public Rank rank;
	/* *
	* @Field #shop_name商家名称
	*/
	public String shop_name;
	/* *
	* @Field #shop_logo商家Logo{thumb small original final}
	*/
	public Photo shop_logo;

}
