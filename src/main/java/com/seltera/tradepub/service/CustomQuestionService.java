/*
 * Declares how Android views are built from QuestionVo questions and how the list of created views
 * is returned.
 */
package com.seltera.tradepub.service;

import android.view.View;

import com.seltera.tradepub.vo.QuestionVo;

import java.util.List;

public interface CustomQuestionService {
	public View createSingleChoiceQuestionView(QuestionVo qvo);
	public View createMultiChoceQuestionView(QuestionVo qvo);
	public View createTextQuestionView();
	public List<View> getviewsList();
}
