/*
 * Puts this service into or out of the foreground when it receives one of two intent actions, and
 * shows a notification that opens a launcher activity. onCreate looks up startForeground and
 * stopForeground by reflection; if either is missing, it falls back to setForeground and posts or
 * cancels the notification itself through NotificationManager. handleIntent is reached from both
 * onStart and onStartCommand and uses whichever path onCreate found. stopForegroundMode undoes
 * that path on the background action and again in onDestroy.
 */
package com.fenneLin.activityComm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.fenneLin.activityManager.ActivityStack;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ForegroundService extends Service {
    /**
     * Parameter lists used only for the reflective getMethod lookups; startForeground takes (int,
     * Notification), and the other two take one boolean.
     */
    private static final Class<?>[] START_FOREGROUND_SIGNATURE = new Class<?>[] {
        int.class, Notification.class};
    private static final Class<?>[] STOP_FOREGROUND_SIGNATURE = new Class<?>[] {
        boolean.class};
    private static final Class<?>[] SET_FOREGROUND_SIGNATURE = new Class<?>[] {
        boolean.class};
    private NotificationManager notificationManager;
    private Method setForegroundMethod;
    private Method startForegroundMethod;
    private Method stopForegroundMethod;
    /**
     * Argument arrays are reused on every call, and each call overwrites the slots just before
     * invoking.
     */
    private Object[] setForegroundArgs = new Object[1];
    private Object[] startForegroundArgs = new Object[2];
    private Object[] stopForegroundArgs = new Object[1];

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can start this service but cannot bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // getMethod also finds public methods inherited from Service. When both are found, the
            // early return leaves setForegroundMethod null.
            startForegroundMethod = getClass().getMethod("startForeground", START_FOREGROUND_SIGNATURE);
            stopForegroundMethod = getClass().getMethod("stopForeground", STOP_FOREGROUND_SIGNATURE);
            return;
        } catch (NoSuchMethodException e) {
            // Both are reset if either lookup fails, so handleIntent and stopForegroundMode never
            // mix the new API with the fallback.
            startForegroundMethod = null;
            stopForegroundMethod = null;
        }
        try {
            setForegroundMethod = getClass().getMethod("setForeground", SET_FOREGROUND_SIGNATURE);
        } catch (NoSuchMethodException e) {
            // Creation fails outright when neither API exists, so later code can rely on one of
            // the two paths being set.
            throw new IllegalStateException("OS doesn't have Service.startForeground OR Service.setForeground!");
        }
    }

    @Override
    public void onDestroy() {
        stopForegroundMode();
        return;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // The default onStartCommand forwards to onStart, but the override below does not call
        // super, so handleIntent runs once per start request on either platform.
        super.onStart(intent, startId);
        handleIntent(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // unless new start intents are pending.
        return START_NOT_STICKY;
    }

    private void handleIntent(Intent intent) {
        // While ActivityStack reports empty, both actions are ignored.
        if (ActivityStack.isEmpty()) return;
        if ("com.fenneLin.FOREGROUND".equals(intent.getAction())) {
            CharSequence tickerText = this.getText(R.string.app_name);
            Notification notification = new Notification(R.drawable.icon, "后台运行时加固保护模式开启", System.currentTimeMillis());

            Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // The content intent explicitly targets the Splash activity under the
            // com.fenneLin.activityHd package, as a launcher start.
            ComponentName cn = new ComponentName("com.fenneLin.activityHd", "com.fenneLin.activityComm.Splash");
            notificationIntent.setComponent(cn);
            // Title comes from app_name. Request code 0 and flags 0 for the PendingIntent.
            notification.setLatestEventInfo(this, tickerText, "后台运行时加固保护模式开启",
                    PendingIntent.getActivity(this, 0, notificationIntent, 0));

            if (startForegroundMethod != null) {
                // 97834123 is the notification id; stopForegroundMode cancels the same id, so the
                // two must stay equal.
                startForegroundArgs[0] = Integer.valueOf(97834123);
                startForegroundArgs[1] = notification;
                invokeReflective(startForegroundMethod, startForegroundArgs);
            } else {
                // Fallback path: the old API only marks the service as foreground, so the
                // notification is posted separately under the same id.
                setForegroundArgs[0] = Boolean.TRUE;
                invokeReflective(setForegroundMethod, setForegroundArgs);
                notificationManager.notify(97834123, notification);
            }
        }
        else if ("com.fenneLin.BACKGROUND".equals(intent.getAction())) {
            stopForegroundMode();
        }
    }

    private void stopForegroundMode() {
        if (stopForegroundMethod != null) {
            // TRUE also removes the notification that startForeground showed.
            stopForegroundArgs[0] = Boolean.TRUE;
            invokeReflective(stopForegroundMethod, stopForegroundArgs);
        } else {
            // The notification is cancelled first, then foreground status is dropped.
            notificationManager.cancel(97834123);
            setForegroundArgs[0] = Boolean.FALSE;
            invokeReflective(setForegroundMethod, setForegroundArgs);
        }
    }
    private void invokeReflective(Method method, Object[] args) {
        try {
            // Failures thrown inside the invoked method, or access failures, are logged as
            // warnings and swallowed, so callers carry on.
            method.invoke(this, args);
        } catch (InvocationTargetException e) {
            Log.w("ApiDemos", "Unable to invoke method", e);
        } catch (IllegalAccessException e) {
            Log.w("ApiDemos", "Unable to invoke method", e);
        }
    }
}
