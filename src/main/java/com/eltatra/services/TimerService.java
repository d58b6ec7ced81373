package com.eltatra.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.eltatra.R;
import com.eltatra.db.TaskDBHelper;
import com.eltatra.model.PartOfDay;
import com.eltatra.ui.MyRuningTasks;
import com.eltatra.utils.TimeUtils;

/**
 * Time service class (should turn notification every start time of a part of the day)
 */
public class TimerService extends IntentService {

    /**
     * The name argument is not used; the worker thread is always named "Timer Service".
     */
    public TimerService(String name) {
        super("Timer Service");
    }

    /**
     * The system creates the service through this no-argument constructor.
     */
    public TimerService() {
        super("Timer Service");
    }

     /**
      * Runs on the worker thread. For a current part with notifications on, it posts the reminder,
      * then sets the next alarm, so each alarm schedules the one after it.
      */
     @Override
    protected void onHandleIntent(Intent intent) {
         TaskDBHelper tdb = new TaskDBHelper(this);
         PartOfDay currentPartOfDay = tdb.getCurrentPartOfDay();
         // With no current part of day, or with its notifications turned off, no reminder is
         // posted and no further alarm is set here, so the chain stops.
         if (currentPartOfDay != null && currentPartOfDay.isNotificationEnabled()) {
             Intent notificationIntent = new Intent(this, MyRuningTasks.class);
             // FLAG_ONE_SHOT lets this pending intent open the task list only once.
             PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                     notificationIntent, PendingIntent.FLAG_ONE_SHOT);
             NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
             builder.setTicker(getText(R.string.app_name));
             builder.setContentTitle(getText(R.string.pending_tasks));
             builder.setContentText(getText(R.string.click_to_view));
             // If the notification is re-posted while still shown, it does not sound again.
             builder.setOnlyAlertOnce(true);
             SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
             // Extract the URI from the string (extract the default preferred ring tone)
             String url = sharedPreferences.getString("ringtone_preference_2", "");
             Uri uri;
             if (url.isEmpty())
                 uri = Uri.parse(PreferenceManager.getDefaultSharedPreferences(this.getBaseContext()).getString("ringtone_preference_2", "content://media/internal/audio/media/36"));
             else
                 uri = Uri.parse(url);
             builder.setSound(uri);
             builder.setSmallIcon(R.drawable.next);
             builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.run));
             builder.setAutoCancel(true);
             builder.setContentIntent(pendingIntent);
             Notification notification = builder.build();
             // A fixed id means each run replaces the previous reminder instead of adding another.
             int NOTIFICATION_ID = 1;
             NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
             notificationManager.notify(NOTIFICATION_ID, notification);

             Intent alarmIntent = new Intent(this, TimerService.class);
             // This uses the same intent and request code 0 as MainActivity.turnNotification.
             // FLAG_UPDATE_CURRENT keeps one pending intent, so setting it again replaces any
             // alarm still waiting.
             PendingIntent pintent = PendingIntent.getService(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
             AlarmManager alarm = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
             long millisegundos = TimeUtils.getDiffToNextPartOfDay(currentPartOfDay);
             // ELAPSED_REALTIME_WAKEUP counts from boot and wakes the device. For example, a
             // difference of 3,600,000 ms fires one hour from now, whatever the wall clock says.
             alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + millisegundos, pintent);
         }
    }
}
