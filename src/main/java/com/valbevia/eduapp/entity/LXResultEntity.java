/*
 * Serializable record of one practice result: the Quiz that was answered, the answer text given,
 * whether it was right, and an int kc, all exposed through plain getters and setters with no
 * checks.
 */
package com.valbevia.eduapp.entity;

import java.io.Serializable;

import selverel.any123.api.coursesContent.Quiz;

public class LXResultEntity implements Serializable{
	private int kc;
	private boolean isRight;
	private String myAnser;
	private Quiz quiz;
	
	public int getKc() {
		return kc;
	}
	public void setKc(int kc) {
		this.kc = kc;
	}
	public boolean isRight() {
		return isRight;
	}
	public void setRight(boolean isRight) {
		this.isRight = isRight;
	}
	public String getMyAnser() {
		return myAnser;
	}
	public void setMyAnser(String myAnser) {
		this.myAnser = myAnser;
	}
	public Quiz getQuiz() {
		return quiz;
	}
	public void setQuiz(Quiz quiz) {
		this.quiz = quiz;
	}

}
