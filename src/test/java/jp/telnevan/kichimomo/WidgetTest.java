/*
 * Checks DefaultScaleImageView in two ways. A press on the header icon sets a colour filter that
 * the release clears, and the click still reaches its handler, shown by one ad-wall log line. A
 * TitleView measured 1080 px wide sizes its bar from the screen width, with ViewUtil's cached
 * ratio cleared through reflection before and after so no other screen's ratio leaks in or out.
 */
package jp.telnevan.kichimomo;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import jp.telnevan.kichimomo.android.MainActivity;
import jp.telnevan.kichimomo.android.view.TitleView;
import jp.telnevan.kichimomo.android.widget.DefaultScaleImageView;
import jp.telnevan.kichimomo.common.DBManager;
import jp.telnevan.kichimomo.common.DataManager;
import jp.telnevan.kichimomo.common.ViewUtil;
import jp.telnevan.kichimomo.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** DefaultScaleImageView scales its image to the screen, and its touch effect keeps clicks working. */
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
        // Touches the icon's centre so both events fall inside it and count as a click.
        float x = icon.getWidth() / 2f;
        float y = icon.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();

        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        Host.run(50);
        // The filter is set while the finger is down.
        assertNotNull(icon.getColorFilter());
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.run(50);

        assertNull(icon.getColorFilter());
        // Exactly one line, so the press effect neither swallowed the click nor fired it twice.
        assertEquals(1, ShadowLog.getLogsForTag("AMoAdSdk").stream()
                .filter(l -> l.msg.equals("startWallActivity")).count());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aWrapContentImageTakesItsSizeScaledToTheScreenWidth() {
        // ViewUtil keeps the ratio of the first screen it saw; this test's screen is 1080 px wide.
        forgetRatio();
        try {
            TitleView title = new TitleView(RuntimeEnvironment.getApplication(), "title");
            // Width exactly 1080 px, height unspecified so the bar takes the height it wants.
            title.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            View bar = title.getChildAt(0);
            assertEquals(1080, bar.getMeasuredWidth());
            // Integer arithmetic: 80 × 1080 = 86400, and 86400 / 640 = 135 px.
            assertEquals(80 * 1080 / 640, bar.getMeasuredHeight());
        } finally {
            // In finally, so a failed assertion still leaves no cached ratio for later tests.
            forgetRatio();
        }
    }

    private static void forgetRatio() {
        // Clears both the single cached ratio and the map of ratios; the field names are matched
        // as strings.
        ReflectionHelpers.setStaticField(ViewUtil.class, "sRatio", 0f);
        ReflectionHelpers.<Map<?, ?>>getStaticField(ViewUtil.class, "sRatioMap").clear();
    }
}
