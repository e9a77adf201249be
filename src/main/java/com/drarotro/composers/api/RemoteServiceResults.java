/*
 * Callbacks an ApiCaller invokes on the main thread with the response text.
 */
package com.drarotro.composers.api;

public interface RemoteServiceResults {

        public abstract void onNetworkError(String result);

        public abstract void onApiError(String result);

        public abstract void onOk(String result);


}
