// Stand-in for the AID SDK's AdController (text ad dialogs): startPreloading and showDialog
// write one log line each under the tag "AdController"; nothing shows. No network.
package jp.live_aid.aid;

import android.app.Activity;
import android.util.Log;

public class AdController {

    private static final String TAG = "AdController";

    public enum CreativeStyle {
        PLAIN_TEXT
    }

    public enum DialogType {
        ON_DEMAND
    }

    public AdController(String mediaCode, Activity activity) {
    }

    public void setCreativeStyle(CreativeStyle style) {
    }

    public void startPreloading() {
        Log.i(TAG, "startPreloading");
    }

    public void stopPreloading() {
    }

    public void showDialog(DialogType type) {
        Log.i(TAG, "showDialog " + type);
    }
}
