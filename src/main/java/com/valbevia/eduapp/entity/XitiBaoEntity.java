/*
 * Holds an id, name, int type, long time, the totle text and a picture URL; each accessor only
 * reads or writes its field. Because time is a long rather than text, it can go straight to
 * DataUtil.getDateByLong or getTimeByLong.
 */
package com.valbevia.eduapp.entity;

import java.io.Serializable;

public class XitiBaoEntity implements Serializable{
	private long id;
	private String name;
	private int type;
	private long time;
	private String totle;
	private String imgUrl;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getTotle() {
		return totle;
	}
	public void setTotle(String totle) {
		this.totle = totle;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

}
