package com.fenneLin.application;

import android.content.Intent;

/**
 * Sends the widget update broadcast when sendWidgetUpdate(true) posts it with a delay.
 */
final class WidgetUpdateTask implements Runnable {
    WidgetUpdateTask(MyApplication application) {
        super();
        this.app = application;
    }

    final MyApplication app;

    @Override
    public final void run() {
        Intent intent = new Intent("com.fenneLin.APPWIDGET_UPDATE");
        app.sendBroadcast(intent);
    }
}
