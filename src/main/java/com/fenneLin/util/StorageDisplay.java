/*
 * Holds external storage state and cached display metrics in a static singleton. init creates the
 * instance, registers a StorageReceiver for mount and eject broadcasts, then reads the current
 * state at once. Each broadcast calls refreshStorageState again, which updates mounted, writable
 * and the static storagePath. The display helpers derive the real screen height per SDK level and
 * its gap to the height the app sees. getInstance returns null, and the display helpers fail,
 * until init has run.
 */
package com.fenneLin.util;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;

import java.lang.reflect.Method;

//android空间存储及分辨率工具类
public final class StorageDisplay
{

    //sd卡路径
    public static String storagePath;
    public static StorageDisplay getInstance()
    {
        return instance;
    }
    // 初始化storagePath
    static 
    {
        try
        {
            // Gives storagePath a value at class load. refreshStorageState later overwrites it,
            // and if this fails it stays null.
            storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    //创建单例并注册存储挂载广播
    public static void init()
    {
        if(instance == null)
            instance = new StorageDisplay();
        Config.FilemanSec.iHaveRoot = false;
        instance.receiver = new StorageReceiver(instance);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.MEDIA_MOUNTED");
        filter.addAction("android.intent.action.MEDIA_EJECT");
        // Media broadcasts carry a file: data URI, so the filter needs this scheme to match them.
        filter.addDataScheme("file");
        MyApplication.getInstance().registerReceiver(instance.receiver, filter);
        instance.refreshStorageState();
    }
    //显示信息
    public static DisplayMetrics getDisplayMetrics()
    {
        if(instance.metrics == null)
        {
            instance.metrics = MyApplication.getInstance().getResources().getDisplayMetrics();
            // Computed once, together with the cache: real height minus the height the app sees,
            // e.g. 1920 - 1794 = 126 px.
            instance.navBarHeight = getRealHeight() - instance.metrics.heightPixels;
        }
        return instance.metrics;
    }
    //是否是平板（根据横宽分辨率区分）
    public static boolean isTablet()
    {
        DisplayMetrics dm = getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        // Uses the longer side, so a 1280x720 screen counts as a tablet in either orientation,
        // while 800x480 does not.
        if(w > h)
            return w > 800;
        else
            return h > 800;
    }

    //屏幕实际高度，单位px
    public static int getRealHeight()
    {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = ((WindowManager)MyApplication.getInstance().getSystemService("window")).getDefaultDisplay();
        display.getMetrics(dm);
        int dpi = 0;
        int ver = Build.VERSION.SDK_INT;
        // Chooses the height source by SDK level. Below 13 it uses plain metrics; from 13 it uses
        // reflection: getRealHeight at 13, getRawHeight for 14 to 16, and getRealMetrics from 17.
        if(ver < 13) //低版本
            dpi = dm.heightPixels;
        else
            if(ver == 13)
            {
                try
                {
                    Method mt = display.getClass().getMethod("getRealHeight");
                    dpi = ((Integer)mt.invoke(display)).intValue();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            } else
            if(ver > 13 && ver < 17)
            {
                try
                {
                    Method mt = display.getClass().getMethod("getRawHeight");
                    dpi = ((Integer)mt.invoke(display)).intValue();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            } else
            {
                try
                {
                    Method mt = display.getClass().getMethod("getRealMetrics", new Class[] {
                        android.util.DisplayMetrics.class
                    });
                    mt.invoke(display, new Object[] {
                        dm
                    });
                    dpi = dm.heightPixels;
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        // Any reflection failure leaves 0, so the value falls back to heightPixels from
        // getMetrics.
        if(dpi <= 0)
            dpi = dm.heightPixels;
        return dpi;
    }

    public final void refreshStorageState()
    {
        String status = Environment.getExternalStorageState();
        // Read-only media still counts as mounted but not writable. Any other state clears both
        // flags and sets storagePath to null.
        if("mounted".equals(status))
        {
            writable = true;
            mounted = true;
        } else
        if("mounted_ro".equals(status))
        {
            mounted = true;
            writable = false;
        } else
        {
            writable = false;
            mounted = false;
        }
        if(mounted)
            storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        else
            storagePath = null;
    }

    public final void unregister()
    {
        MyApplication.getInstance().unregisterReceiver(receiver);
    }

    public int lastOrientation = -1;
    static StorageDisplay instance;
    private BroadcastReceiver receiver;
    private DisplayMetrics metrics;
    public boolean mounted;
    public boolean writable;
    public AlertDialog dialog;
    public int navBarHeight = -1;
}
