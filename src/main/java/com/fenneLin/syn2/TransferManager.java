/*
 * Singleton holding the active transfer list and four per-resType history queues, each saved to
 * its own JSON file through Config.WriteText and reloaded in the constructor. submitTask adds an
 * active task, TransferCallback finds it by request id, and on completion removeTask and moveToTop
 * move it from the active list to the front of its history queue; notifyListener forwards events
 * to the single static listener. Each change to the active list rewrites
 * lastuploadordownload.json, while moveToTop, removeFromQueue and removeFromHistory rewrite
 * uploadordownloadhistory.json.
 */
package com.fenneLin.syn2;

import com.fenneLin.activityComm.ExtraReader;
import com.fenneLin.activityComm.DownloadInfo;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.config.Config;
import com.fenneLin.entity.Book;
import com.fenneLin.file.FileUtils;
import com.fenneLin.json.JsonArray;
import com.fenneLin.json.JsonException;
import com.fenneLin.json.JsonObject;
import com.fenneLin.resstore.ResMeta;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// Task types: 11 = book sync task, 12 = resource download.
public final class TransferManager {
    /**
     * Created lazily by getInstance and cleared by release, after which the next call reloads
     * everything from disk.
     */
    private static TransferManager instance;
    /**
     * At most one listener receives events; while it is null notifyListener does nothing.
     */
    public static TransferListener listener;
    /**
     * The list index equals resType, so only resTypes 0 to 3 have a history queue; the most recent
     * entries sit at index 0.
     */
    private List<List<TransferTask>> queues = new ArrayList();
    /**
     * Passed as the HttpCallback of each download request; it reads and changes this manager's
     * tasks list.
     */
    public TransferCallback callback = new TransferCallback(this);
    /**
     * Active transfers; add and remove lock on the list itself.
     */
    List<TransferTask> tasks = new ArrayList();

    public static TransferManager getInstance() {
        if (instance == null) {
            instance = new TransferManager();
        }
        return instance;
    }

    /**
     * The queues are created before loadHistory, which fills them; loadLastTasks goes through
     * addTaskInternal and so rewrites the active-task file with what it parsed.
     */
    private TransferManager() {
        for (int i = 0; i < 4; i++) {
            this.queues.add(new ArrayList());
        }
        loadLastTasks();
        loadHistory();
    }

    /**
     * Returns false when an equal task, with the same state, taskType and payload, is already
     * active.
     */
    public final boolean submitTask(int state, int taskType, int resType, Object payload) {
        return addTaskInternal(new TransferTask(state, taskType, resType, payload));
    }

    public final int getSize() {
        return this.tasks.size();
    }

    /**
     * An index outside the list returns null and leaves the file untouched.
     */
    public final TransferTask removeTaskAt(int i) {
        TransferTask transferTask;
        if (i < 0 || i >= this.tasks.size()) {
            transferTask = null;
        } else {
            synchronized (this.tasks) {
                transferTask = this.tasks.remove(i);
            }
            saveTasks();
        }
        return transferTask;
    }

    public final void removeTask(TransferTask transferTask) {
        if (transferTask != null) {
            synchronized (this.tasks) {
                this.tasks.remove(transferTask);
            }
            saveTasks();
        }
    }

    public final boolean containsTask(TransferTask transferTask) {
        return this.tasks.contains(transferTask);
    }

    /**
     * Only taskTypes 11 and 12 can match; the id is compared with BookSynTask.requestId or
     * DownloadInfo.taskId, and the first match is returned, null if none.
     */
    public final TransferTask findTask(int id, int taskType) {
        for (int i = 0; i < this.tasks.size(); i++) {
            TransferTask transferTask = this.tasks.get(i);
            if (taskType == transferTask.taskType && transferTask.payload != null
                    && (11 == transferTask.taskType
                            ? id == ((FileSynHelper.BookSynTask) transferTask.payload).requestId
                            : 12 == transferTask.taskType && id == ((DownloadInfo) transferTask.payload).taskId)) {
                return transferTask;
            }
        }
        return null;
    }

    /**
     * Event 1 calls onUpdate, 2 onProgress, 3 onFinish; any other value is ignored.
     */
    public static void notifyListener(int event, TransferTask transferTask) {
        if (listener != null) {
            if (1 == event) {
                listener.onUpdate(transferTask);
            } else if (2 == event) {
                listener.onProgress(transferTask);
            } else if (3 == event) {
                listener.onFinish(transferTask);
            }
        }
    }

    /**
     * Removing first keeps one copy per equal task, and reinserting at index 0 makes the queue
     * most-recent-first; resTypes outside 0 to 3 are ignored.
     */
    public final void moveToTop(TransferTask transferTask) {
        if (transferTask != null && transferTask.resType >= 0 && 3 >= transferTask.resType) {
            List<TransferTask> list = this.queues.get(transferTask.resType);
            list.remove(transferTask);
            list.add(0, transferTask);
            saveHistory();
        }
    }

    private void loadLastTasks() {
        // Null text means there is nothing to restore.
        String text = Config.ReadText(MyApplication.getInstance(), "lastuploadordownload.json");
        if (text != null) {
            try {
                JsonArray jsonArray2 = new JsonArray(text);
                if (jsonArray2.length() > 0) {
                    int count = jsonArray2.length();
                    for (int i = 0; i < count; i++) {
                        JsonObject item = jsonArray2.getJsonObject(i);
                        if (item != null) {
                            // "type" holds the saved task state, as written by
                            // TransferTask.toJson.
                            int resType = item.getInt("res_type");
                            int type = item.getInt("type");
                            int taskType = item.getInt("taskType");
                            TransferTask transferTask = new TransferTask();
                            if (11 == taskType) {
                                FileSynHelper.BookSynTask bookSynTask = new FileSynHelper.BookSynTask(type, new Book());
                                // Restores the book-sync task list into a fresh task holding an
                                // empty Book.
                                bookSynTask.deCodeExcuteList(item.getJsonObject("task"));
                                transferTask.payload = bookSynTask;
                            } else if (12 == taskType) {
                                DownloadInfo downloadInfo = new DownloadInfo();
                                JsonObject taskJson = item.getJsonObject("task");
                                if (taskJson != null) {
                                    try {
                                        downloadInfo.fullPath = taskJson.getString("res_full_path");
                                        downloadInfo.size = taskJson.getLong("totalSize");
                                        downloadInfo.name = taskJson.getString("res_name");
                                        downloadInfo.thumb = taskJson.getString("thumb");
                                        downloadInfo.type = taskJson.getInt("res_type");
                                        downloadInfo.url = taskJson.getString("url");
                                        downloadInfo.extraValue = taskJson.getInt("extra_value");
                                        // The id is rebuilt from the name, so a restored download
                                        // gets the same id for the same name and findTask can
                                        // match its HTTP events.
                                        downloadInfo.taskId = downloadInfo.name.hashCode();
                                        // The partial file size becomes the resume offset, and
                                        // state 3 marks the download as restored rather than
                                        // running.
                                        downloadInfo.totalSize = FileUtils.getFileSize(downloadInfo.fullPath + ".tmp");
                                        downloadInfo.state = 3;
                                    } catch (JsonException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Other taskType values leave payload null.
                                transferTask.payload = downloadInfo;
                            }
                            transferTask.resType = resType;
                            transferTask.taskType = taskType;
                            transferTask.state = type;
                            addTaskInternal(transferTask);
                        }
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Rewrites the whole active file from the current list; a task whose payload fails to encode
     * is left out of the file.
     */
    private void saveTasks() {
        JsonArray jsonArray2 = new JsonArray();
        for (TransferTask transferTask : this.tasks) {
            JsonObject json = transferTask.toJson();
            try {
                if (11 == transferTask.taskType) {
                    json.put("task", ((FileSynHelper.BookSynTask) transferTask.payload).enCodeExcuteList());
                } else if (12 == transferTask.taskType) {
                    // Downloads use toTotalSizeParams here while history uses toParams;
                    // loadLastTasks reads "totalSize" into size, whereas loadHistory reads
                    // "res_size".
                    json.put("task", ((DownloadInfo) transferTask.payload).toTotalSizeParams());
                }
                jsonArray2.put(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Config.WriteText(MyApplication.getInstance(), "lastuploadordownload.json", jsonArray2.toString());
    }

    /**
     * Walks queues 1 to 3, treating each entry as a DownloadInfo, and drops those whose final file
     * no longer exists; queue 0 is not checked and nothing is saved here.
     */
    public final void pruneMissingFiles() {
        for (int i = 1; i <= 3; i++) {
            Iterator<TransferTask> it = this.queues.get(i).iterator();
            while (it.hasNext()) {
                DownloadInfo downloadInfo = (DownloadInfo) it.next().payload;
                if (!FileUtils.fileExists(downloadInfo.fullPath)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * An invalid resType or index does nothing; otherwise the history file is rewritten.
     */
    public final void removeFromQueue(int resType, int index) {
        if (resType >= 0 && 3 >= resType) {
            List<TransferTask> list = this.queues.get(resType);
            if (index >= 0 && index < list.size()) {
                list.remove(index);
                saveHistory();
            }
        }
    }

    private void loadHistory() {
        String text = Config.ReadText(MyApplication.getInstance(), "uploadordownloadhistory.json");
        if (text != null) {
            try {
                JsonArray jsonArray2 = new JsonArray(text);
                if (jsonArray2.length() > 0) {
                    int count = jsonArray2.length();
                    boolean exists = true;
                    for (int i = 0; i < count; i++) {
                        JsonObject item = jsonArray2.getJsonObject(i);
                        if (item != null) {
                            int resType = item.getInt("res_type");
                            int taskType = item.getInt("taskType");
                            TransferTask transferTask = new TransferTask();
                            if (11 == taskType) {
                                FileSynHelper.BookSynTask bookSynTask = new FileSynHelper.BookSynTask(FileSynHelper.BookSynTask.NO_TASK, new Book());
                                bookSynTask.deCodeHistorList(item.getJsonObject("task"));
                                // Book history entries are kept only while the book's local file
                                // exists, downloads only while their final file exists.
                                exists = FileUtils.fileExists(bookSynTask.book.getLocalFullPath());
                                transferTask.payload = bookSynTask;
                            } else if (12 == taskType) {
                                DownloadInfo downloadInfo = new DownloadInfo();
                                JsonObject taskJson = item.getJsonObject("task");
                                if (taskJson != null) {
                                    try {
                                        downloadInfo.fullPath = taskJson.getString("res_full_path");
                                        downloadInfo.name = taskJson.getString("res_name");
                                        downloadInfo.type = taskJson.getInt("res_type");
                                        downloadInfo.thumb = taskJson.getString("thumb");
                                        downloadInfo.url = taskJson.getString("url");
                                        downloadInfo.size = taskJson.getLong("res_size");
                                        downloadInfo.extraValue = taskJson.getInt("extra_value");
                                    } catch (JsonException e) {
                                        e.printStackTrace();
                                    }
                                }
                                exists = FileUtils.fileExists(downloadInfo.fullPath);
                                transferTask.payload = downloadInfo;
                            }
                            if (exists) {
                                transferTask.resType = resType;
                                transferTask.taskType = taskType;
                                // Every restored history entry gets state -11, so it is not equal
                                // to an active task with the same payload in another state.
                                transferTask.state = -11;
                                if (transferTask.resType >= 0 && 3 >= transferTask.resType) {
                                    // Removing before appending drops an earlier equal entry, so
                                    // duplicates in the file collapse to the later position.
                                    this.queues.get(transferTask.resType).remove(transferTask);
                                    this.queues.get(transferTask.resType).add(transferTask);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Writes queues 0 through 3 in order, each most recent first, which loadHistory appends back
     * in the same order.
     */
    private void saveHistory() {
        JsonArray jsonArray2 = new JsonArray();
        for (int i = 0; i <= 3; i++) {
            for (TransferTask transferTask : this.queues.get(i)) {
                JsonObject json = transferTask.toJson();
                try {
                    if (11 == transferTask.taskType) {
                        json.put("task", ((FileSynHelper.BookSynTask) transferTask.payload).enCodeHistoryList());
                    } else if (12 == transferTask.taskType) {
                        json.put("task", ((DownloadInfo) transferTask.payload).toParams());
                    }
                    jsonArray2.put(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Config.WriteText(MyApplication.getInstance(), "uploadordownloadhistory.json", jsonArray2.toString());
    }

    /**
     * The live list is returned; i must be 0 to 3 or ArrayList.get throws.
     */
    public final List<TransferTask> getQueue(int i) {
        return this.queues.get(i);
    }

    /**
     * Only empties the in-memory queues; the history file keeps its entries until the next
     * saveHistory call.
     */
    public final void clearHistory() {
        for (int i = 0; i <= 3; i++) {
            this.queues.get(i).clear();
        }
    }

    /**
     * resType is used directly as the queue index.
     */
    public final void removeFromHistory(TransferTask transferTask) {
        if (transferTask != null) {
            this.queues.get(transferTask.resType).remove(transferTask);
            saveHistory();
        }
    }

    /**
     * Stops a transfer without removing it from the active list. For a download the request is
     * aborted if still running; with delete true the partial ".tmp" file is removed and an open
     * ExtraReader marks the item STATUS_NOT_DOWNLOADED.
     */
    public static void cancelTask2(TransferTask transferTask, boolean delete) {
        if (transferTask != null) {
            if (11 == transferTask.taskType) {
                FileSynHelper.getInstance().cancelTask((FileSynHelper.BookSynTask) transferTask.payload, delete);
            } else if (12 == transferTask.taskType) {
                DownloadInfo downloadInfo = (DownloadInfo) transferTask.payload;
                if (downloadInfo != null) {
                    if (downloadInfo.request != null && !downloadInfo.request.isAborted()) {
                        downloadInfo.request.abort();
                    }
                    if (delete) {
                        FileUtils.deleteFile(downloadInfo.fullPath + ".tmp");
                        ExtraReader extraReader = (ExtraReader) ActivityStack.getInstance().findActivity(ExtraReader.class);
                        if (extraReader != null) {
                            extraReader.updateTaskState(downloadInfo, ResMeta.MResInfo.STATUS_NOT_DOWNLOADED, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Equality comes from TransferTask.equals, so the same payload in a different state counts as
     * a new task.
     */
    private boolean addTaskInternal(TransferTask transferTask) {
        if (transferTask != null && !this.tasks.contains(transferTask)) {
            synchronized (this.tasks) {
                this.tasks.add(transferTask);
            }
            saveTasks();
            return true;
        }
        return false;
    }

    /**
     * Returns 0 without creating the manager, so no files are read just to count.
     */
    public static int getTaskCount() {
        if (instance == null) {
            return 0;
        }
        return instance.getSize();
    }

    /**
     * Cancels every active transfer but keeps partial files, saves the list for the next start,
     * and drops the instance.
     */
    public static void release() {
        if (instance != null) {
            TransferManager transferManager = instance;
            for (TransferTask transferTask : transferManager.tasks) {
                cancelTask2(transferTask, false);
            }
            transferManager.saveTasks();
            instance = null;
        }
    }

    /**
     * The live list is returned; TransferCallback also reads it directly.
     */
    public final List<TransferTask> getTasks() {
        return this.tasks;
    }
}
