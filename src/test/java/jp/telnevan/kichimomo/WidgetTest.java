package jp.telnevan.kichimomo;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import jp.telnevan.kichimomo.android.MainActivity;
import jp.telnevan.kichimomo.android.widget.DefaultScaleImageView;
import jp.telnevan.kichimomo.common.DBManager;
import jp.telnevan.kichimomo.common.DataManager;
import jp.telnevan.kichimomo.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The touch effect of DefaultScaleImageView keeps clicks working. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private ActivityController<MainActivity> mController;

    @After
    public void tearDown() {
        Host.end(mController);
    }

    @Test
    public void pressDarkensTheHeaderIconAndTheClickOpensTheAdWall() {
        DBManager.initialize();
        DataManager.setTutorialDone();
        mController = Game.start();
        DefaultScaleImageView icon = mController.get().findViewById(R.id.header_icon);
        float x = icon.getWidth() / 2f;
        float y = icon.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();

        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        Host.run(50);
        assertNotNull(icon.getColorFilter());
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.run(50);

        assertNull(icon.getColorFilter());
        assertEquals(1, ShadowLog.getLogsForTag("AMoAdSdk").stream()
                .filter(l -> l.msg.equals("startWallActivity")).count());
    }
}
