/*
 * Holds one video entry: id, product id, name, the bofangTime, totleTime, bofangLast and guoqiTime
 * texts, size, picture and video URLs, desc, creator, and the guoqi and down flags. Each getter
 * returns its field and each setter stores the value as given, with no checks or conversion. Being
 * Serializable, it can be written and read back by DataUtil.writeObject and readObject. No
 * serialVersionUID is declared, so changing the fields changes the derived stream id, and copies
 * serialized earlier no longer load.
 */
package com.valbevia.eduapp.entity;

import java.io.Serializable;

public class BFJLEntity implements Serializable{
	/**
	 * Of the entities here, only this one keeps its id as a String, which matches the String id
	 * that DataUtil.fileIsExits and deleteFile take; both return false for null or an empty id.
	 */
	private String id;
	private String productId;
	private String name;
	private String bofangTime;
	private String totleTime;
	private String size;
	private String imgUrl;
	private String bofangLast;
	private String desc;
	private String creator;
	private String videoUrl;
	private String guoqiTime;
	private boolean guoqi;
	private boolean down;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getBofangTime() {
		return bofangTime;
	}
	public void setBofangTime(String bofangTime) {
		this.bofangTime = bofangTime;
	}
	public String getTotleTime() {
		return totleTime;
	}
	public void setTotleTime(String totleTime) {
		this.totleTime = totleTime;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getBofangLast() {
		return bofangLast;
	}
	public void setBofangLast(String bofangLast) {
		this.bofangLast = bofangLast;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getCreator() {
		return creator;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public String getGuoqiTime() {
		return guoqiTime;
	}
	public void setGuoqiTime(String guoqiTime) {
		this.guoqiTime = guoqiTime;
	}
	public boolean isGuoqi() {
		return guoqi;
	}
	public void setGuoqi(boolean guoqi) {
		this.guoqi = guoqi;
	}
	public boolean isDown() {
		return down;
	}
	public void setDown(boolean down) {
		this.down = down;
	}

}
