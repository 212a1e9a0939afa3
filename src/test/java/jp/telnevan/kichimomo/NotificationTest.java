/*
 * Covers the two repeating alarms set when MainActivity pauses, the notifications
 * NotificationService posts for intent types "A" and "B", and their clearing on resume. The hour
 * of day is set by wallClockAt, which replaces the default time zone; tearDown restores the zone
 * saved at construction and ends the controller. run() builds and starts the service with an
 * intent, then idles its worker looper so the intent is handled before the assertions. Posted
 * notifications are read from the shadow NotificationManager.
 */
package jp.telnevan.kichimomo;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import jp.telnevan.kichimomo.android.MainActivity;
import jp.telnevan.kichimomo.android.NotificationService;
import jp.telnevan.kichimomo.common.DBManager;
import jp.telnevan.kichimomo.common.DataManager;
import jp.telnevan.kichimomo.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: the alarms set on leaving, the notifications they post, and their clearing. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private static final long HOUR = 60 * 60 * 1000;

    /**
     * Saved before any test changes it, because wallClockAt replaces the process-wide default.
     */
    private final TimeZone mZone = TimeZone.getDefault();
    private ActivityController<MainActivity> mController;

    @After
    public void tearDown() {
        TimeZone.setDefault(mZone);
        Host.end(mController);
    }

    @Test
    public void leavingSetsBothAlarmsWhoseTreasureNoticePostsAndReturningClearsThem() {
        DBManager.initialize();
        DataManager.setTutorialDone();
        mController = Game.start();
        ShadowAlarmManager alarms = shadowOf(context().getSystemService(AlarmManager.class));

        mController.pause();
        // Exactly two alarms, in order: one repeating every 2 hours, the other every 24 hours.
        List<ScheduledAlarm> set = alarms.getScheduledAlarms();
        assertEquals(2, set.size());
        assertEquals(2 * HOUR, set.get(0).getIntervalMs());
        assertEquals(24 * HOUR, set.get(1).getIntervalMs());

        // 12:30 local, outside the quiet hours.
        wallClockAt(12);
        alarms.fireAlarm(set.get(0));
        // Firing the alarm only records a started service; that intent is taken and run here.
        run(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        List<Notification> posted = notifications();
        assertEquals(1, posted.size());
        assertEquals("鬼が島から新しい財宝が流れてきました！",
                shadowOf(posted.get(0)).getContentText());
        // The treasure notice also sets the flag that forces a treasure to show.
        assertTrue(DataManager.isForceShowTreasure());

        // Resuming cancels both alarms and removes the posted notification.
        mController.resume();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void comeBackNoticePostsByDayWithoutForcingATreasure() {
        wallClockAt(12);

        // Type "B" runs directly, without an alarm or activity.
        run(typed("B"));

        assertEquals("そろそろお供の働きふ\u3099りを見に行くか ...",
                shadowOf(notifications().get(0)).getContentText());
        assertFalse(DataManager.isForceShowTreasure());
    }

    @Test
    public void nothingPostsBetweenMidnightAndEight() {
        // 4:30 local falls between midnight and eight, so neither type posts or sets the flag.
        wallClockAt(4);

        run(typed("A"));
        run(typed("B"));

        assertTrue(notifications().isEmpty());
        assertFalse(DataManager.isForceShowTreasure());
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static List<Notification> notifications() {
        return shadowOf(context().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private static Intent typed(String type) {
        // The type carries which notice the service handles.
        return new Intent(context(), NotificationService.class).setType(type);
    }

    /** Chooses the default time zone so that the wall clock now reads the given hour and a half. */
    private static void wallClockAt(int hour) {
        // Only the time of day of now matters, since the offset is taken modulo a day.
        long now = Calendar.getInstance().getTimeInMillis();
        // Example: if now reads 20:00 in UTC, (12:30 − 20:00) mod 24 h = 16.5 h.
        long offset = Math.floorMod(hour * HOUR + HOUR / 2 - now, 24 * HOUR);
        // The offset is kept between −12 h and +12 h, so 16.5 h becomes −7.5 h and 20:00 shifted
        // by it reads 12:30. The int cast then holds at most 43,200,000 ms.
        if (offset > 12 * HOUR) {
            offset -= 24 * HOUR;
        }
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
    }

    /** Starts the service as the system does and lets its worker looper handle the intent. */
    private static void run(Intent intent) {
        ServiceController<NotificationService> service =
                Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 0);
        // The worker looper is read from the service's mServiceLooper field.
        Looper worker = ReflectionHelpers.getField(service.get(), "mServiceLooper");
        // Idling runs the queued start message, so the notification is posted before run()
        // returns.
        shadowOf(worker).idle();
    }
}
