/*
 * Carries an email's subject and body as two public strings.
 */
package com.seltera.tradepub.vo;

public class EmailContent {

	public String subject;
	public String body;

}
