/*
 * Declares one setter that receives an x and y offset pair.
 */
package com.drarotro.common;

public interface ChangeableOfcet {
	void setCurrentOffcet(int dx, int dy);
}
