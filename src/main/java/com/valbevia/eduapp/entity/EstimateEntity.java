/*
 * Holds one estimate: body text, user name, fenshu, school and grade. The creation time is kept
 * twice, as text in createTime and as a long in cTime. Accessors only read or write their own
 * field, so setting one time field never updates the other.
 */
package com.valbevia.eduapp.entity;

import java.io.Serializable;

public class EstimateEntity implements Serializable{
	private String body;
	private String userName;
	private int fenshu;
	private String createTime;
	private long cTime;
	private String school;
	private String grade;
	
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public int getFenshu() {
		return fenshu;
	}
	public void setFenshu(int fenshu) {
		this.fenshu = fenshu;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public long getcTime() {
		return cTime;
	}
	public void setcTime(long cTime) {
		this.cTime = cTime;
	}
	public String getSchool() {
		return school;
	}
	public void setSchool(String school) {
		this.school = school;
	}
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}

}
