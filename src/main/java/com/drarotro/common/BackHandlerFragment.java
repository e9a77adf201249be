/*
 * Declares a backPressed callback that returns a boolean to its caller.
 */
package com.drarotro.common;

public interface BackHandlerFragment {
    public boolean backPressed();
}
