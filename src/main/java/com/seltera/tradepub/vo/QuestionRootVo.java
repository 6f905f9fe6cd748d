/*
 * Describes one form version for an offer together with its questions.
 */
package com.seltera.tradepub.vo;

import java.io.Serializable;
import java.util.List;

public class QuestionRootVo implements Serializable {

	private static final long serialVersionUID = 8682052293629433871L;

	public long formId;
	
	public long offerVersion;
	
	public String offerCode;
	
	public int isCurrentVersion;
	
	/**
	 * Ordering is left to callers; FormQuestionVo's compareTo sorts by position.
	 */
	public List<FormQuestionVo> formQuestionList;

}
