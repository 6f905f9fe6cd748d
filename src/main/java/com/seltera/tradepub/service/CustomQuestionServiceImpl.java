/*
 * An empty class with no members that does not implement CustomQuestionService.
 */
package com.seltera.tradepub.service;

public class CustomQuestionServiceImpl {
}
