/*
 * SAX handler that builds one QuestionRootVo tree from questionnaire XML: the Form, its
 * FormQuestion entries, each entry's Question and that question's Answer list. Start tags create
 * the matching object and reset the collected text. End tags either copy that text into a field or
 * attach a finished child to its parent. Position and Text appear at several levels, so two flags
 * record whether parsing is inside a form question or an answer and route them. The result is read
 * through getQuestions once parsing ends.
 */
package com.seltera.tradepub.util;

import com.seltera.tradepub.vo.AnswerVo;
import com.seltera.tradepub.vo.FormQuestionVo;
import com.seltera.tradepub.vo.QuestionRootVo;
import com.seltera.tradepub.vo.QuestionVo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <P>
 * TradePubQuestionParser extends DefaultHandler to parse the SAX Handler for
 * questionnaire xml parsing
 * </P>
 * 
 */

public class TradePubQuestionParser extends DefaultHandler {

	/**
	 * parsed bean objects
	 */
	private List<FormQuestionVo> formQuestionList;
	public QuestionRootVo questionObj;
	private FormQuestionVo formquestionVo;
	private QuestionVo questionVo;
	private AnswerVo answerVo;
	private List<AnswerVo> answerList;
	/**
	 * Routing flags for the shared tag names. isFormQuestionObject decides where Position goes,
	 * and isAnswerObj decides where Text goes.
	 */
	private boolean isFormQuestionObject = false;
	private boolean isAnswerObj = false;
	/**
	 * local Known values
	 */
	private boolean currentElement = false;
	/**
	 * Reset at every start tag and gathered only until the next end tag, so text that follows a
	 * child element inside its parent is dropped.
	 */
	private String currentValue = null;

	/**
	 * Method to get all questions.
	 * 
	 * @return questionObj
	 */
	public QuestionRootVo getQuestions() {
		return questionObj;
	}

	/**
	 * Overriding start element method of DefaultHandler
	 * 
	 * @param uri
	 *            the uri.
	 * @param localName
	 *            the local name.
	 * @param qName
	 *            the qName.
	 * @param attributes
	 *            the attributes.
	 */
	@Override
	public void startElement(final String uri, final String localName,
			final String qName, final Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		currentElement = true;
		currentValue = "";
		if (localName.equalsIgnoreCase("Form")) {
			questionObj = new QuestionRootVo();
		} else if (localName.equalsIgnoreCase("FormQuestions")) {
			formQuestionList = new ArrayList<FormQuestionVo>();
		} else if (localName.equalsIgnoreCase("FormQuestion")) {
			formquestionVo = new FormQuestionVo();
			isFormQuestionObject = true;
		} else if (localName.equalsIgnoreCase("Question")) {
			questionVo = new QuestionVo();
			// A new Question clears the answer flag, so its Text goes to the question and not to
			// the previous question's last answer.
			isAnswerObj = false;
		} else if (localName.equalsIgnoreCase("Answers")) {
			answerList = new ArrayList<AnswerVo>();
		} else if (localName.equalsIgnoreCase("Answer")) {
			answerVo = new AnswerVo();
			isAnswerObj = true;
			// Once an Answer starts, form-question mode stays off until the next FormQuestion. For
			// example, a Position of 2 before the answers goes to formquestionVo, while a Position
			// of 1 inside an Answer goes to answerVo.
			isFormQuestionObject = false;

		}

	}

	/**
	 * Overriding end element method of DefaultHandler
	 * 
	 * @param uri
	 *            the uri.
	 * @param localName
	 *            the local name.
	 * @param qName
	 *            the qName.
	 */
	@Override
	public void endElement(final String uri, final String localName,
			final String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		currentElement = false;
		if (localName.equalsIgnoreCase("FormID")) {
			// Form must open before FormID, since questionObj is created only at Form start. Empty
			// or non-numeric text makes parseLong throw NumberFormatException, which stops the
			// parse.
			questionObj.formId = Long.parseLong(currentValue);

		} else if (localName.equalsIgnoreCase("IsCurrentVersion")) {

			questionObj.isCurrentVersion = Integer.parseInt(currentValue);

		}

		else if (localName.equalsIgnoreCase("OfferCode")) {
			questionObj.offerCode = currentValue;
		} else if (localName.equalsIgnoreCase("OfferVersion")) {
			questionObj.offerVersion = Long.valueOf(currentValue);
		} else if (localName.equalsIgnoreCase("Position")
				&& isFormQuestionObject) {
			formquestionVo.position = currentValue;

		} else if (localName.equalsIgnoreCase("UIFieldName")) {
			formquestionVo.fieldName = currentValue;
		} else if (localName.equalsIgnoreCase("AnswerType")) {
			questionVo.answerType = currentValue;
		} else if (localName.equalsIgnoreCase("QuestionID")) {
			questionVo.questionId = currentValue;
		} else if (localName.equalsIgnoreCase("QuestionType")) {
			questionVo.questionType = currentValue;
		} else if (localName.equalsIgnoreCase("Text") && !isAnswerObj) {
			questionVo.text = currentValue;
		} else if (localName.equalsIgnoreCase("Validations")) {
			questionVo.validations = currentValue;
		} else if (localName.equalsIgnoreCase("Position") && !isFormQuestionObject) {

			answerVo.position = currentValue;
		} else if (localName.equalsIgnoreCase("Text") && isAnswerObj) {

			answerVo.text = currentValue;
		} else if (localName.equalsIgnoreCase("Value")) {
			answerVo.value = currentValue;
		} else if (localName.equalsIgnoreCase("Answer")) {
			// Answers are collected only when their closing tag arrives, so each answerVo is
			// complete before it joins the list.
			answerList.add(answerVo);
		} else if (localName.equalsIgnoreCase("Answers")) {
			questionVo.answerList = answerList;
			// Clearing the flag after the list ends sends any later Text back to the question.
			isAnswerObj = false;

		} else if (localName.equalsIgnoreCase("FormQuestion")) {

			formquestionVo.question = questionVo;
			// formquestionVo and questionVo are replaced at the next start tag, so they must be
			// linked and stored here, at the close.
			formQuestionList.add(formquestionVo);
		} else if (localName.equalsIgnoreCase("Form")) {
			// The question list is attached only when Form closes, so getQuestions before the
			// document ends returns a root without it.
			questionObj.formQuestionList = formQuestionList;

		}

	}

	/**
	 * Overriding characters method of DefaultHandler
	 * 
	 * @param ch
	 *            the ch.
	 * @param start
	 *            the read start chars.
	 * @param length
	 *            the read length chars.
	 * 
	 */

	@Override
	public void characters(final char[] ch, final int start, final int length)
			throws SAXException {
		super.characters(ch, start, length);
		if (currentElement) {

			// SAX may split text into several calls, so the chunks are concatenated into one value
			// before endElement reads it.
			currentValue = currentValue + new String(ch, start, length);

		}

	}

}
