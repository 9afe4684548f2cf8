/*
 * Holds one answer: its text and time, content, comments, an attachment with its name and attaType
 * flag, and the creater. Each getter returns its field and each setter stores the value as given,
 * with no checks. It is Serializable with no declared serialVersionUID, so the stream id is
 * derived from the class itself, and adding, removing or retyping a field makes objects serialized
 * before fail to load through DataUtil.readObject.
 */
package com.valbevia.eduapp.entity;

import java.io.Serializable;

public class AnswerEntity implements Serializable{
	/**
	 * A new object keeps Java defaults until set: 0 for id, false for attaType and null for every
	 * String.
	 */
	private long id;
	private String answer;
	private String answerTime;
	private String content;
	private String comments;
	private boolean attaType;
	private String attachments;
	private String attachmentsName;
	private String creater;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public String getAnswerTime() {
		return answerTime;
	}
	public void setAnswerTime(String answerTime) {
		this.answerTime = answerTime;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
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
	public String getCreater() {
		return creater;
	}
	public void setCreater(String creater) {
		this.creater = creater;
	}

}
