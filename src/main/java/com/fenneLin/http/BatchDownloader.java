package com.fenneLin.http;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.download.ChapterInfo;
import com.fenneLin.bookstore.CnetBookApi;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.download.ChapterDownloader;
import com.fenneLin.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Background batch download of the chapters of an online book of the CMCC (type 1, through
 * BookstoreManager) or Cnet (type 2, through CnetBookApi) store, started from the contents
 * screen. Each chapter is saved where ChapterDownloader reads it: cacheDir + index + ".ibe".
 * The open store's counterpart is OpenStoreBatchDownloader.
 *
 * Messages to the attached handler: 1 progress (arg1 chapters saved, arg2 chapters to do),
 * 0 the batch ended (arg1 chapters saved), 2 a chapter must be ordered first (obj: a list
 * {chapter title, chapter id, "确认订购", cache path of the chapter}); the answer comes back
 * through onPayConfirmed.
 */
public final class BatchDownloader implements ResponseListener
{
    private static BatchDownloader instance;

    private Handler handler;
    private Object bookId;
    private int totalCount;
    private int type;
    private String cacheDir;

    private final List<ChapterInfo> chapters = new ArrayList<ChapterInfo>();
    private int current;
    private int end;
    private int toDo;
    private int saved;
    private int errors;
    private boolean running;
    private boolean orderConfirmed;

    public static BatchDownloader getInstance()
    {
        if (instance == null)
            instance = new BatchDownloader();
        return instance;
    }

    /** True when no batch runs. */
    public static boolean isIdle()
    {
        return instance == null || !instance.running;
    }

    /** The contents screen of book bookId listens (null, null: nobody listens). */
    public static void attachHandler(Handler handler, Object bookId)
    {
        if (instance != null && (bookId == null || bookId.equals(instance.bookId)))
            instance.handler = handler;
    }

    public static void stop()
    {
        if (instance != null)
        {
            instance.running = false;
            instance = null;
        }
    }

    public final void setup(Object bookId, int totalCount, int type, String cacheDir)
    {
        this.bookId = bookId;
        this.totalCount = totalCount;
        this.type = type;
        this.cacheDir = cacheDir;
    }

    public final void setHandler(Handler handler)
    {
        this.handler = handler;
    }

    /**
     * Downloads count chapters from the first one of the list (-1: to the end of the book);
     * chapters already saved are skipped.
     */
    public final void startDownload(List<ChapterInfo> list, int count)
    {
        if (list == null || list.isEmpty())
            return;
        chapters.clear();
        chapters.addAll(list);
        int first = chapters.get(0).chapterIndex;
        end = count < 0 ? totalCount : Math.min(first + count, totalCount);
        toDo = end - first;
        current = first - 1;
        saved = 0;
        errors = 0;
        orderConfirmed = false;
        running = true;
        send(1, saved, toDo, null);
        next();
    }

    /** The user's answer to message 2: order and go on, or end the batch. */
    public final void onPayConfirmed(boolean confirmed, String payData)
    {
        if (!running)
            return;
        orderConfirmed = confirmed;
        if (confirmed)
            order();
        else
            finish(null);
    }

    /** Orders the current chapter; the answer makes onResponse fetch it again. */
    private void order()
    {
        ChapterInfo chapter = findChapter(current);
        if (type == 1)
            BookstoreManager.getInstance().requestCharge(true, this);
        else if (chapter != null)
            CnetBookApi.getInstance().payConfirm((Long) bookId, chapter.chapterId, ChapterDownloader.getInstance().bookPath, true, this);
        else
            finish(null);
    }

    /** Moves to the next chapter not saved yet (or repeats the current one after an error). */
    private void next()
    {
        while (running)
        {
            if (errors == 0)
                current++;
            else if (errors >= 3)
            {
                finish("后台批量下载已停止：网络或服务异常");
                return;
            }
            if (current >= end)
            {
                finish("后台批量下载全部完成");
                return;
            }
            if (!new File(cacheDir + current + ".ibe").exists())
                break;
        }
        if (!running)
            return;
        ChapterInfo chapter = findChapter(current);
        if (chapter != null)
            request(chapter);
        else if (type == 1)
            BookstoreManager.getInstance().requestChapterList((Integer) bookId, current, true, true, this);
        else
            CnetBookApi.getInstance().getBookChapterList((Long) bookId, current, true, this);
    }

    private void request(ChapterInfo chapter)
    {
        if (chapter == null)
        {
            finish(null);
            return;
        }
        if (type == 1)
            BookstoreManager.getInstance().requestChapterDetail((Integer) bookId, chapter.chapterId, chapter.chapterUrl, true, this);
        else
            CnetBookApi.getInstance().getChapterInfo((Long) bookId, chapter.chapterId, true, this);
    }

    private ChapterInfo findChapter(int index)
    {
        for (ChapterInfo chapter : chapters)
        {
            if (chapter.chapterIndex == index)
                return chapter;
        }
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final boolean onResponse(int requestType, int errorCode, Object result, Object... extra)
    {
        if (!running || instance != this)
            return true;
        if (requestType == 7)
        {
            // the chapter list around the current chapter
            BookMeta.MCmccBookDetailInfo info = result instanceof BookMeta.MCmccBookDetailInfo ? (BookMeta.MCmccBookDetailInfo) result : null;
            if (errorCode == 0 && info != null && info.chapters != null && findIn(info.chapters))
                request(findChapter(current));
            else
                finish("后台批量下载已停止：网络或服务异常");
        }
        else if (requestType == 6)
        {
            if (errorCode == 0)
            {
                errors = 0;
                StringBuilder content = ((List<StringBuilder>) result).get(0);
                if (ChapterDownloader.writeFile(cacheDir + current + ".ibe", content) != null)
                {
                    saved++;
                    send(1, saved, toDo, null);
                }
                next();
            }
            else if (errorCode == Integer.MAX_VALUE)
            {
                // the chapter must be ordered
                if (orderConfirmed)
                {
                    order();
                }
                else
                {
                    ChapterInfo chapter = findChapter(current);
                    List<String> args = new ArrayList<String>(4);
                    args.add(chapter != null ? chapter.title : "");
                    args.add(chapter != null ? String.valueOf(chapter.chapterId) : "");
                    args.add("确认订购");
                    args.add(cacheDir + current + ".ibe");
                    if (handler != null)
                        send(2, 0, 0, args);
                    else
                        finish("后台批量下载已停止：章节需要订购");
                }
            }
            else if (errorCode == Integer.MIN_VALUE || errorCode == Integer.MAX_VALUE - 1)
            {
                finish("后台批量下载已停止：您还未登录");
            }
            else
            {
                errors++;
                Logger.logWithCaller("batch chapter error " + errorCode + " at " + current);
                next();
            }
        }
        else
        {
            // the answer to an order (requestCharge / payConfirm): fetch the chapter again
            if (errorCode == 0)
                request(findChapter(current));
            else
                finish("后台批量下载已停止：订购失败");
        }
        return true;
    }

    private boolean findIn(List<ChapterInfo> list)
    {
        for (ChapterInfo chapter : list)
        {
            if (findChapter(chapter.chapterIndex) == null)
                chapters.add(chapter);
        }
        return findChapter(current) != null;
    }

    /** Ends the batch: message 0 with the chapters saved, and a toast when there is a text. */
    private void finish(String toast)
    {
        running = false;
        send(0, saved, toDo, null);
        if (toast != null)
            Toast.makeText(MyApplication.getInstance(), toast, Toast.LENGTH_SHORT).show();
        if (instance == this)
            instance = null;
    }

    private void send(int what, int arg1, int arg2, Object obj)
    {
        if (handler != null)
        {
            Message msg = handler.obtainMessage(what, arg1, arg2, obj);
            handler.sendMessage(msg);
        }
    }
}
