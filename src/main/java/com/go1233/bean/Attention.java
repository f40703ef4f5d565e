/*
 * Serializable plain record of user fields; it declares no methods.
 */
package com.go1233.bean;

import java.io.Serializable;

public class Attention implements Serializable{

	public int user_id;
	public String nickname;
	public String urlIcon;
	/**
	 * 0 非互相关注，1互相关注
	 */
	public int type;
	public int rank_level;	
}
