/*
 * Lets a caller ask an implementer for the current template id.
 */
package com.drarotro.common;

public interface TemplateIdProvider {
	public String getCurrentTemplateId();
}
