/*
 * SAX callbacks that build a Category tree. openCategories is a stack of Category elements that
 * are open but not yet closed. startElement attaches each new Category to the top of that stack,
 * or to the top-level list when the stack is empty, and then pushes it; endElement pops it. The ID
 * and Name text gathered by characters goes to whichever category is on top when those elements
 * close.
 */
package com.seltera.tradepub.util;

import com.seltera.tradepub.vo.Category;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <P>
 * TradePubCategoryParser extends DefaultHandler to parse the category list xml:
 * Category elements with ID and Name, a sub-category nested in its parent.
 * </P>
 * 
 */
public class TradePubCategoryParser extends DefaultHandler {

	private ArrayList<Category> categoryList = new ArrayList<Category>();
	/**
	 * LinkedList used as a stack: push and peek both work on the head.
	 */
	private LinkedList<Category> openCategories = new LinkedList<Category>();
	private StringBuffer elementValueBuffer = new StringBuffer();

	/**
	 * Method to get the top level categories.
	 * 
	 * @return List<Category>
	 */
	public List<Category> getCategory() {
		return categoryList;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		// The buffer is cleared at every start tag, so when ID or Name closes it holds only their
		// own text.
		elementValueBuffer.setLength(0);
		if (localName.equalsIgnoreCase("Category")) {
			Category category = new Category();
			Category parent = openCategories.peek();
			if (parent == null) {
				categoryList.add(category);
			} else {
				// The child list is created on the first sub-category only, so a category without
				// children keeps child null and hasChild false.
				if (parent.child == null) {
					parent.child = new ArrayList<Category>();
				}
				parent.hasChild = true;
				parent.child.add(category);
			}
			openCategories.push(category);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (localName.equalsIgnoreCase("ID")) {
			// Trimmed, so whitespace and line breaks around the text are dropped.
			openCategories.peek().id = elementValueBuffer.toString().trim();
		} else if (localName.equalsIgnoreCase("Name")) {
			openCategories.peek().name = elementValueBuffer.toString().trim();
		} else if (localName.equalsIgnoreCase("Category")) {
			openCategories.pop();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		elementValueBuffer.append(ch, start, length);
	}
}
