/*
 * Supplies the fixed base URL that AsyncCommandsFactory hands to each command.
 */
package ru.pelraro.android.mytracker.net;

public class Hosts {

    private static String trackerHost = "https://r.my.com/appevent/";


    public static String getTrackerHost() {
        return trackerHost;
    }


    private Hosts() {
    }
}
