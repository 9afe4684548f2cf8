/*
 * Holds one video item: id, name, des, creator, picture and video URLs, size and totalTime as
 * text, cTime as a long, gqDate, the buy, out, hsXT and exists flags, and an int downTipType.
 * Accessors read or write their fields directly, with no checks. The class is Serializable without
 * a declared serialVersionUID, so its stream id follows its field layout. Changing the fields
 * therefore breaks the reading of copies serialized before through DataUtil.writeObject.
 */
package com.valbevia.eduapp.entity;

import java.io.Serializable;

public class ShipEntity implements Serializable{
	private long id;
	private String name;
	private String des;
	private String creator;
	private String imgUrl;
	private String videoUrl;
	private String size;
	private String totalTime;
	private long cTime;
	/**
	 * On a fresh object the booleans start false and downTipType starts at 0. A value that was
	 * never set therefore can't be told apart from one set to false or 0.
	 */
	private boolean buy;
	private boolean out;
	private String gqDate;
	private boolean hsXT;
	private boolean exists;
	private int downTipType;
	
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
	public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des = des;
	}
	public String getCreator() {
		return creator;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getTotalTime() {
		return totalTime;
	}
	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}
	public long getcTime() {
		return cTime;
	}
	public void setcTime(long cTime) {
		this.cTime = cTime;
	}
	public boolean isBuy() {
		return buy;
	}
	public void setBuy(boolean buy) {
		this.buy = buy;
	}
	public boolean isOut() {
		return out;
	}
	public void setOut(boolean out) {
		this.out = out;
	}
	public String getGqDate() {
		return gqDate;
	}
	public void setGqDate(String gqDate) {
		this.gqDate = gqDate;
	}
	public boolean isHsXT() {
		return hsXT;
	}
	public void setHsXT(boolean hsXT) {
		this.hsXT = hsXT;
	}
	public boolean isExists() {
		return exists;
	}
	public void setExists(boolean exists) {
		this.exists = exists;
	}
	public int getDownTipType() {
		return downTipType;
	}
	public void setDownTipType(int downTipType) {
		this.downTipType = downTipType;
	}

}
