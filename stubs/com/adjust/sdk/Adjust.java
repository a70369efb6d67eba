/* Stand-in for the Adjust SDK (com.adjust.sdk:adjust-android): logs each tracked event. */
package com.adjust.sdk;

import android.util.Log;

public class Adjust {

    /**
     * Only logs here; the real SDK sends the event to Adjust.
     */
    public static void trackEvent(AdjustEvent event) {
        Log.i("Adjust", "trackEvent " + event.eventToken
                + (event.revenue == null ? "" : " revenue " + event.revenue + " " + event.currency));
    }
}
