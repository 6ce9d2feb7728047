/*
 * Downloads a file over HTTP on a background thread into a ".tmp" sibling of task.filePath,
 * optionally resuming a partial file, and renames it to the final path once the written byte count
 * reaches the expected total. run() calls download() and reports the outcome by sending one
 * Message to the service handler: what is 0 on success and 1 on failure or any exception, and obj
 * is the task. While bytes arrive, download() refreshes the task's notification through the
 * service's notification manager. The Message is obtained in the constructor, so the service
 * handler must exist before the task is built.
 */
package com.fenneLin.activityComm;

import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class ApkDownloadTask implements Runnable {

    final DownloadService service;
    Message message;
    DownloadNotifyMessage task;
    
    public ApkDownloadTask(DownloadService service, DownloadNotifyMessage task) {
        this.service = service;
        message = service.handler.obtainMessage();
        this.task = task;
    }
    
    @Override
    public final void run() {
        try {
            boolean success = download();
            if (success) {
                // what 0 marks success; the handler reads the task back from obj to know which
                // download finished.
                message.what = 0;
                message.obj = this.task;
                service.handler.sendMessage(message);
            } else {
                message.what = 1;
                message.obj = this.task;
                service.handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            message.what = 1;
            message.obj = this.task;
            service.handler.sendMessage(message);
        }
    }
    
    private boolean download()
        throws Exception
    {
        File file;
        InputStream in;
        FileOutputStream out;
        HttpURLConnection urlConnection;
        long res_size, total_size, has_down_size;
        res_size = total_size = has_down_size = 0;
        in = null;
        out = null;
        urlConnection = null;
        // Bytes go to path + ".tmp", and the final name is given only by the renames below, so the
        // final path is not written to directly.
        file = new File(task.filePath + ".tmp");
        if(!file.exists()) {
            File file2 = file.getParentFile();
            file2.mkdirs();
            file.createNewFile();
        } else {
            // A leftover temp file is resumed only for silent tasks; otherwise it is deleted and
            // recreated empty so the download restarts at byte 0.
            if(task.silent) {
                // resume from the existing temp file
                has_down_size = file.length();
            } else {
                file.delete();
                file.createNewFile();
            }
        }
        try
        {
            boolean need_rename;
            urlConnection = (HttpURLConnection)(new URL(task.url)).openConnection();
            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.setRequestProperty("User-Agent", "PacificHttpClient");
            // A Range header is sent only when resuming, asking for bytes from the saved length
            // onward, e.g. "bytes=300-" after 300 saved bytes.
            if(has_down_size > 0L)
                urlConnection.setRequestProperty("RANGE", (new StringBuilder()).append("bytes=").append(has_down_size).append("-").toString());
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(20000);
            res_size = urlConnection.getContentLength();
            int status_code = urlConnection.getResponseCode();
            // A 416 reply to a resume means the server has nothing past the saved length, so the
            // temp file is taken as complete and renamed without reading a body.
            if(416 == status_code && has_down_size > 0L)
            {
                file.renameTo(new File(task.filePath));
                return true;
            }
            if(status_code != 200 && status_code != 206)
            {
                throw new Exception("fail!");
            }
            has_down_size += 0L;
            // A 200 reply carries the whole resource even if a range was asked, so the saved count
            // resets and the stream below opens without append, overwriting the temp file.
            if(200 == status_code)
                has_down_size = 0L;
            // getContentLength covers only this response, so the resumed bytes are added back: 300
            // saved plus 700 returned gives 1000. A negative (unknown) length is kept as is.
            total_size = res_size < 0L ? res_size : res_size + has_down_size;
            in = urlConnection.getInputStream();
            need_rename = false;
            if(has_down_size > 0L)
                need_rename = true;
            // Here need_rename acts as the append flag; it is true only when a 206 reply continues
            // saved bytes.
            out = new FileOutputStream(file, need_rename);
            byte []buf = new byte[4096];
            int next_update = 0;
            while(true)
            {
                int count;
                do
                {
                    count = in.read(buf);
                    // read returns -1 at end of stream. Success needs a known positive total that
                    // the written count has reached, and only then is the temp file renamed.
                    if(0 >= count)
                    {
                        if(total_size > 0L && has_down_size >= total_size)
                            need_rename = true;
                        else
                            need_rename = false;
                        if(need_rename)
                            file.renameTo(new File(task.filePath));
                        return need_rename;
                    }
                    out.write(buf, 0, count);
                    has_down_size += count;
                    // Percent of the combined total; with 500 of 1000 bytes written this gives 50.
                    int temp_process = (int)((float)has_down_size * 100F / (float)total_size);
                    // refresh the notification only after another 5% of progress
                    if(next_update != 0 && temp_process - 5 <= next_update)
                        continue;
                    // The first chunk always refreshes because next_update starts at 0. Afterwards
                    // next_update grows by 5 per refresh, not by real progress: with next_update 5
                    // and progress 16, refreshes happen on successive chunks until next_update
                    // reaches 15.
                    next_update += 5;
                    task.notification.setLatestEventInfo(service, task.title, (new StringBuilder()).append("\u6B63\u5728\u4E0B\u8F7D: ").append(temp_process).append("%").toString(), service.contentIntent);
                    service.notificationManager.notify(task.notificationId, task.notification);
                } while(true);
            }
        } finally {
            // Runs whether the method returns or throws, closing the connection and both streams;
            // run() turns a thrown error into a failure message.
            if(urlConnection != null) {
                urlConnection.disconnect();
            }
            if(in != null) {
                in.close();
            }
            if(out != null) {
                out.close();
            }
        }
    }
}
