/*
 * Describes one question: identifier, type codes, text, validation rules as a string, and its
 * answer choices.
 */
package com.seltera.tradepub.vo;

import java.io.Serializable;
import java.util.List;

public class QuestionVo implements Serializable {

	private static final long serialVersionUID = -2068083970038308740L;

	public String questionId;
    
    public String questionType;
    
    public String answerType;
    
    public String text;
    
    public String validations;
    
    /**
     * Sorting with AnswerVo's natural order puts the highest position first.
     */
    public List<AnswerVo> answerList;
}
