/*
 * Declares success and error callbacks for a data load.
 */
package com.drarotro.common;

public interface DataHandler {
    void onHaveData();
    void onErrorData();
}
