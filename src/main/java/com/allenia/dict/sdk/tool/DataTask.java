/*
 * Runs one of four dictionary provider operations off the UI thread and hands the outcome to a
 * TaskCallback. The constructor seeds a TaskResult with the caller's arguments and background
 * flag. doInBackground goes through runAction, which picks the ProviderBusiness method by action
 * and keeps the returned result. onPostExecute then calls onSuccess or onFailure based on
 * result.success, unless cancelTask ran first.
 */
package com.allenia.dict.sdk.tool;

import android.os.AsyncTask;

public class DataTask extends AsyncTask<String, Integer, TaskResult> {

    /**
     * 查词释义
     */
    public static final int ACTION_SEARCH_WORD = 1;

    /**
     * 查单词的发音
     */
    public static final int ACTION_SEARCH_SOUND = 2;

    /**
     * 更多词典结果
     */
    public static final int ACTION_MORE_DICTIONARY = 3;

    /**
     * 接入应用，初始化设备
     */
    public static final int ACTION_INIT_APP = 4;

    /**
     * 当前任务操作类型
     */
    public int action;

    /**
     * May be null, in which case the finished result is simply not delivered.
     */
    private TaskCallback callback = null;

    /**
     * Kept only so getArgs can return it; the ProviderBusiness methods read the same array through
     * result.args.
     */
    private Object[] args = null;

    /**
     * 任务是否已经被取消
     */
    public boolean cancelled = false;

    private TaskResult result = null;

    public DataTask(int taskAction, TaskCallback onTaskListener) {
        this(taskAction, null, onTaskListener);
    }

    public DataTask(int taskAction, Object[] params, TaskCallback onTaskListener) {
        this(taskAction, params, onTaskListener, false);
    }

    public DataTask(int taskAction, Object[] params,
                    TaskCallback onTaskListener, boolean background) {
        super();
        action = taskAction;
        callback = onTaskListener;
        args = params;
        // Created up front so the ProviderBusiness methods can read args from it; each of them
        // fills in and returns this same object.
        result = new TaskResult();
        result.args = params;
        result.background = background;
    }

    @Override
    protected TaskResult doInBackground(String... params) {
        return runAction(params);
    }

    /**
     * 执行
     */
    protected TaskResult runAction(String... params) {
        switch (action) {
            case ACTION_SEARCH_WORD:
                result = ProviderBusiness.searchWord(result);
                break;
            case ACTION_SEARCH_SOUND:
                result = ProviderBusiness.searchSound(result);
                break;
            case ACTION_MORE_DICTIONARY:
                result = ProviderBusiness.moreDictionary(result);
                break;
            case ACTION_INIT_APP:
                result = ProviderBusiness.initApp(result);
                break;
            // An unknown action returns the seeded result unchanged.
            default:
                break;
        }
        return result;
    }

    public void cancelTask() {
        super.cancel(true);
        // deliverResult checks this flag, not AsyncTask's own cancelled state, to drop the
        // outcome.
        cancelled = true;
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        deliverResult(result);
    }

    /**
     * Reads this.result rather than the parameter; both refer to the object runAction returned.
     */
    protected void deliverResult(TaskResult result) {
        if (cancelled) {
            return;
        }

        if (callback != null) {
            if (this.result == null) {
                this.result = new TaskResult();
            }
            if (this.result.success){
                callback.onSuccess(action, this.result);
            }else {
                callback.onFailure(action, this.result);
            }
        }
    }

    public Object[] getArgs() {
        return args;
    }
}
