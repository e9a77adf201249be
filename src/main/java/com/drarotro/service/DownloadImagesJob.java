/*
 * Only logs a marker when constructed; it holds no state.
 */
package com.drarotro.service;

import com.drarotro.common.Logger;

public class DownloadImagesJob {


    public DownloadImagesJob() {
        Logger.log("srv901 alle na");

    }
}
