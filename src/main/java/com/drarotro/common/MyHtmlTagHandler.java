package com.drarotro.common;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BulletSpan;

import java.util.Stack;

import org.xml.sax.XMLReader;

/**
 * Turns <li> elements into BulletSpan paragraphs. All other tags the framework passes in are
 * ignored.
 */
public class MyHtmlTagHandler implements Html.TagHandler {
	/**
	 * Keeps track of the start positions of open list items. On top of Stack is the most
	 * recently opened item.
	 */
	private Stack<Integer> bulletSpanStack = new Stack<Integer>();
	private Stack<BulletSpan> bulletSpanStack2 = new Stack<BulletSpan>();

	/**
	 * Tag handler method.
	 */
	@Override
	public void handleTag(final boolean opening, final String tag, final Editable output,
			final XMLReader xmlReader) {
		if (tag.equalsIgnoreCase("li")) {

			Logger.log("likakad itsli tag="+tag);
			
			processLi(opening, output);
		}
	}

	private void processA(boolean opening, Editable output) {
		Logger.log("likakad processA");
	}

	/**
	 * Handle opening tag <li> and closing tag </li>.
	 * We're emulating HTML rendering here. So all the text between the open and close tag
	 * belongs to the list item. After the end of text when </li> is found, BulletSpan is set on
	 * the whole list item text.
	 * @param opening
	 * @param output
	 */
	private void processLi(final boolean opening, final Editable output) {
		int len = output.length();
		Logger.log("likakad len="+len);
		Logger.log("likakad output="+output.toString());
		
		if (opening) {
			Logger.log("likakad opening!!!");
			// For open tag just mark the position of li start.
			bulletSpanStack.push(len);
		}
		else {
			Logger.log("likakad closing !!!");
			// Every </li> must follow a matching <li>. A closing tag with an empty stack throws
			// EmptyStackException.
			int startingSpan = bulletSpanStack.pop();
			
			// BulletSpan styles whole paragraphs, so when the character before the item is not a
			// newline, one is inserted to break the line. Start 0 needs no break.
			if (startingSpan!=0){
				char startChar = output.charAt(startingSpan-1);	
				Logger.log("likakad startChar="+startChar);
				if (startChar!='\n'){
					Logger.log("likakad at startingSpan = "+startingSpan+" startChar="+startChar);
					output.insert(startingSpan, "\n");
					startingSpan++;
				}
			}

			// The trailing newline ends the paragraph so following text is not bulleted.
			output.append('\n');
			int endSpan = output.length();
			Logger.log("likakad endSpan="+endSpan);
			Logger.log("likakad startingSpan="+startingSpan+" endSpan="+endSpan);
			// 23 is the gap in pixels between the bullet and the item text.
			output.setSpan(new BulletSpan(23), startingSpan, endSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * Get last marked position of a specific tag kind (private class)
	 * @param text
	 * @param kind
	 * @return
	 */
	private Object getLast(Editable text, Class kind) {
		/*
		 * This knows that the last returned object from getSpans() will
		 * be the most recently added.
		 */
		Object[] objs = text.getSpans(0, text.length(), kind);

		if (objs.length == 0) {
			return null;
		}
		else {
			for (int i = objs.length; i > 0; i--) {
				if (text.getSpanFlags(objs[i-1]) == Spannable.SPAN_MARK_MARK) {
					return objs[i-1];
				}
			}
			return null;
		}
	}
}
