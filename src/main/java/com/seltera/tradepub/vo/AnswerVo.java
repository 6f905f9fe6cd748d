/*
 * Holds one answer choice as value, display text and position string.
 */
package com.seltera.tradepub.vo;

import java.io.Serializable;

public class AnswerVo implements Serializable, Comparable<AnswerVo> {

	private static final long serialVersionUID = -9081170560134310232L;

	public String value;
	public String text;
	public String position;
	
	@Override
	public int compareTo(AnswerVo another) {
		// Reversed operands sort answers by position descending; strings compare
		// lexicographically, and a null position throws.
		return another.position.compareTo(this.position);
	}
	
}
