/*
 * Carries a page type and page value as public strings.
 */
package com.seltera.tradepub.vo;

public class UrlParamsVo {

	public String pageType;
	
	public String page;

}
