package jp.telnevan.kichimomo.host;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import jp.telnevan.kichimomo.R;
import jp.telnevan.kichimomo.android.MainActivity;

/**
 * The start: runs MainActivity in its host (Robolectric) through create, start and resume, lets
 * the game run a few seconds, prints what the screen shows and ends.
 * Run with: mvn -q test-compile exec:exec
 */
public class Launcher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {

        @Test
        public void run() throws Exception {
            ShadowLog.stream = System.out;
            AdSettingsServer server = AdSettingsServer.start(AdSettingsServer.DEFAULT_PORT);
            ActivityController<MainActivity> controller = null;
            try {
                controller = Host.start();
                Host.run(3000);
                MainActivity activity = controller.get();
                System.out.println("== MainActivity is up; the game is created");
                System.out.println("header: " + Host.texts(activity.findViewById(R.id.header_text_area)));
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    System.out.println("dialog up: " + dialog.getClass().getSimpleName() + " "
                            + Host.texts(dialog.getWindow().getDecorView()));
                }
            } finally {
                Host.end(controller);
                server.stop();
            }
        }
    }
}
