/*
 * Schedules two repeating reminder alarms, each sending this service an intent whose MIME type is
 * a PushType name. The service turns each delivery into a notification that opens MainActivity.
 * registerPush and cancelPush are called from MainActivity's onPause and onResume, and
 * clearNotifications removes notifications already shown. The static helpers use the application
 * context kept by KichimomoApplication.
 */
package jp.telnevan.kichimomo.android;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import java.util.Calendar;

import jp.telnevan.kichimomo.R;
import jp.telnevan.kichimomo.common.DataManager;
import jp.telnevan.kichimomo.common.LogUtil;

public class NotificationService extends IntentService {

    /**
     * In milliseconds, the unit AlarmManager expects.
     */
    private static final long ONE_HOUR = 1000 * 60 * 60;

    public enum PushType {
        /**
         * A first fires one hour after registration and then every two hours; B fires after 24
         * hours and then every 24. The id doubles as the notification id, so a new notification of
         * the same type replaces the old one.
         */
        A(100, "鬼が島から新しい財宝が流れてきました！", ONE_HOUR, ONE_HOUR * 2),
        B(200, "そろそろお供の働きふ\u3099りを見に行くか ...", ONE_HOUR * 24, ONE_HOUR * 24),
        ;

        public final int id;
        public final String text;
        public final long firstTime;
        public final long interval;

        PushType(int id, String text, long firstTime, long interval) {
            this.id = id;
            this.text = text;
            this.firstTime = firstTime;
            this.interval = interval;
        }
    }


    public NotificationService(String name) {
        super(name);
    }

    /**
     * The system needs this no-argument constructor to create the service.
     */
    public NotificationService() {
        super("NotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtil.d("onHandleIntent");

        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Builds the time as HHMM: 7:59 gives 759 and 8:00 gives 800, both suppressed, while 8:01
        // gives 801 and is delivered. Alarms inside that window are dropped, not delayed.
        int time = hour * 100 + minute;

        if (0 <= time && time <= 800) {
            // 0時~8時の間には通知しない
        } else {


            String type = intent.getType();

            LogUtil.d(type);

            if (!TextUtils.isEmpty(type)) {
                PushType pushType;
                // Type A also sets a flag for treasure, and an unknown type returns without
                // notifying.
                if (type.equals(PushType.A.name())) {
                    pushType = PushType.A;
                    DataManager.setForceShowTreasure(true);
                } else if (type.equals(PushType.B.name())) {
                    pushType = PushType.B;
                } else {
                    return;
                }

                Intent i = new Intent(this, MainActivity.class);
                // FLAG_UPDATE_CURRENT reuses the existing PendingIntent and updates its extras.
                PendingIntent pi = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
                builder.setWhen(System.currentTimeMillis());
                builder.setContentIntent(pi);
                builder.setContentTitle("キチモモ");
                builder.setContentText(pushType.text);
                builder.setSmallIcon(R.drawable.icon);
                // Tapping the notification removes it.
                builder.setAutoCancel(true);

                NotificationManager manager = (NotificationManager) KichimomoApplication.sContext.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notification = builder.build();
                notification.icon = R.drawable.icon;

                manager.notify(pushType.id, notification);
            }
        }
    }

    public static void registerPush() {
        LogUtil.d("registerPush");

        regist(PushType.A);
        regist(PushType.B);
    }

    public static void cancelPush() {
        LogUtil.d("cancelPush");

        AlarmManager am = (AlarmManager) KichimomoApplication.sContext.getSystemService(Context.ALARM_SERVICE);
        am.cancel(createPendingIntent(PushType.A));
        am.cancel(createPendingIntent(PushType.B));
    }

    private static final void regist(PushType pushType) {
        AlarmManager am = (AlarmManager) KichimomoApplication.sContext.getSystemService(Context.ALARM_SERVICE);
        // An alarm with a matching PendingIntent replaces the earlier one, so each registration
        // restarts the first delay.
        am.setRepeating(
                AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + pushType.firstTime,
                pushType.interval,
                createPendingIntent(pushType)
        );
    }

    private static final PendingIntent createPendingIntent(PushType pushType) {
        Intent intent = new Intent(KichimomoApplication.sContext, NotificationService.class);
        // Both intents share the component and request code 0, so the type is what tells them
        // apart under Intent.filterEquals; without it one alarm would replace the other.
        intent.setType(pushType.name());
        return PendingIntent.getService(KichimomoApplication.sContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static final void clearNotifications() {
        NotificationManager manager = (NotificationManager) KichimomoApplication.sContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, of both types.
        manager.cancelAll();
    }


}
