/*
 * Keeps one logger per tag and writes Android log lines at verbose, debug and error levels under a
 * fixed log tag, with the current thread's name and the instance tag in each message. Each call
 * checks FrameworkConfig.debugEnabled at that moment.
 */
package valledor.framework.util;

import android.util.Log;

import java.util.Hashtable;

/**
 * 日志输出类。
 * 可以通过FrameworkConfig.debugEnabled控制日志输出开关。
 */
public final class IapLogger
{
    private static Hashtable<String, IapLogger> instances = new Hashtable<String, IapLogger>();

    private String tag;

    private IapLogger(String tag)
    {
        this.tag = tag;
    }

    /**
     * The lookup and the insert are separate Hashtable calls, so two threads racing on a new tag
     * can each create a logger; both behave the same.
     */
    public static IapLogger getInstance(String tag)
    {
        IapLogger instance = instances.get(tag);
        if(instance == null)
        {
            instance = new IapLogger(tag);
            instances.put(tag, instance);
        }
        return instance;
    }

    public final void verbose(String msg)
    {
        if(FrameworkConfig.debugEnabled)
            Log.v("[" + "SAF_FRAMEWORK_IAP" + "]"
                    , "{Thread:" + Thread.currentThread().getName() + "}" + "["
                            + tag + ":] " + msg);
    }

    public final void debug(String msg)
    {
        if(FrameworkConfig.debugEnabled)
            Log.d("[" + "SAF_FRAMEWORK_IAP" + "]"
                    , "{Thread:" + Thread.currentThread().getName() + "}" + "["
                            + tag + ":] " + msg);
    }

    public final void error(String msg)
    {
        if(FrameworkConfig.debugEnabled)
            Log.e("[" + "SAF_FRAMEWORK_IAP" + "]"
                    , "{Thread:" + Thread.currentThread().getName() + "}" + "["
                            + tag + ":] " + msg);
    }

}
