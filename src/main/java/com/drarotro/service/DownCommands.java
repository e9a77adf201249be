/*
 * Holds the integer command code that requests a feed download.
 */
package com.drarotro.service;

public class DownCommands {

    public static final int NEED_DOWNLOAD_FEEDS = 1;
}
