/*
 * Holds an id, name, int status, picture URL and long cTime; each accessor only reads or writes
 * its field. It is Serializable with no declared serialVersionUID, so changing its fields breaks
 * the reading of copies serialized before.
 */
package com.valbevia.eduapp.entity;

import java.io.Serializable;

public class XitiTitleEntity implements Serializable{
	private long id;
	private String name;
	private int status;
	private String imgUrl;
	private long cTime;
	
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
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public long getcTime() {
		return cTime;
	}
	public void setcTime(long cTime) {
		this.cTime = cTime;
	}

}
