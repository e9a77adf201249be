package com.drarotro.common;

/**
 * Next Data Provider handling protocol. Fragments with lists which are not have full list of data items
 * should implement this interface. 
 */
public interface NextDataProvider {
	public void needNextData();
}
