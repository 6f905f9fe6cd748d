/*
 * Binds a question to a form field name and position; natural ordering sorts by position
 * ascending.
 */
package com.seltera.tradepub.vo;

import java.io.Serializable;

public class FormQuestionVo implements Serializable, Comparable<FormQuestionVo> {

	private static final long serialVersionUID = 7324066451956904412L;

	public String fieldName;
	
	public String position;
	
	public QuestionVo question;
	
	@Override
	public int compareTo(FormQuestionVo another) {
		// The comparison is lexicographic, so "10" sorts before "9".
		return this.position.compareTo(another.position);
	}
	
}
