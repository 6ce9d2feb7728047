// Stand-in for the maker's task library (com.common.base.task): runs doInBackground on a worker thread and hands the result to onResult on the main thread.
package com.common.base.task;

import android.os.Handler;
import android.os.Looper;

public abstract class BackgroundTask {

    public abstract Object doInBackground(Object... params);

    public void onResult(Object result, String code) {
    }

    public void execute(final Object... params) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Object result = doInBackground(params);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        onResult(result, null);
                    }
                });
            }
        }).start();
    }
}
