// Stand-in for the Partytrack SDK's Track (install tracking): start only writes one log line
// under the tag "Track". No network.
package it.partytrack.sdk;

import android.content.Context;
import android.util.Log;

public class Track {

    public static void start(Context context, int appId, String appKey) {
        Log.i("Track", "start " + appId);
    }
}
