/*
 * Holds one question with its answers: id, type and qType, name, title, content, grade, comments,
 * attachment data, knowladge, creater, three times kept as text, the read and jd flags, a status
 * and a list of AnswerEntity. Every accessor reads or writes its field directly, with no
 * validation or derived values. Being Serializable, a question can be stored with its answers
 * through DataUtil.writeObject. No serialVersionUID is declared here or in AnswerEntity, so
 * changing the fields of either class makes older serialized copies that hold answers fail to
 * deserialize.
 */
package com.valbevia.eduapp.entity;

import java.io.Serializable;
import java.util.List;

public class QuestionEntity implements Serializable{
	private long id;
	/**
	 * type is an int and qType a String. They are separate fields, and nothing here keeps them
	 * consistent.
	 */
	private int type;
	private String name;
	private String title;
	private String content;
	private String grade;
	private String comments;
	private boolean attaType;
	private String attachments;
	private String attachmentsName;
	private String knowladge;
	private String creater;
	private String createTime;
	private String lastTime;
	private String answerTime;
	private boolean read;
	private boolean jd;
	private int status;
	private String qType;
	/**
	 * This stays null until setAnswerList is called, so readers must handle null as well as an
	 * empty list. The getter returns the stored list itself, so edits made through it change this
	 * question. Serializing succeeds only if the list object and its elements are serializable. An
	 * ArrayList of AnswerEntity is; a non-serializable list type throws NotSerializableException.
	 */
	private List<AnswerEntity> answerList;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public boolean isAttaType() {
		return attaType;
	}
	public void setAttaType(boolean attaType) {
		this.attaType = attaType;
	}
	public String getAttachments() {
		return attachments;
	}
	public void setAttachments(String attachments) {
		this.attachments = attachments;
	}
	public String getAttachmentsName() {
		return attachmentsName;
	}
	public void setAttachmentsName(String attachmentsName) {
		this.attachmentsName = attachmentsName;
	}
	public String getKnowladge() {
		return knowladge;
	}
	public void setKnowladge(String knowladge) {
		this.knowladge = knowladge;
	}
	public String getCreater() {
		return creater;
	}
	public void setCreater(String creater) {
		this.creater = creater;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getLastTime() {
		return lastTime;
	}
	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}
	public String getAnswerTime() {
		return answerTime;
	}
	public void setAnswerTime(String answerTime) {
		this.answerTime = answerTime;
	}
	public boolean isRead() {
		return read;
	}
	public void setRead(boolean read) {
		this.read = read;
	}
	public boolean isJd() {
		return jd;
	}
	public void setJd(boolean jd) {
		this.jd = jd;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getqType() {
		return qType;
	}
	public void setqType(String qType) {
		this.qType = qType;
	}
	public List<AnswerEntity> getAnswerList() {
		return answerList;
	}
	public void setAnswerList(List<AnswerEntity> answerList) {
		this.answerList = answerList;
	}

}
