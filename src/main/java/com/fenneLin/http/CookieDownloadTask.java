/*
 * Runs one HttpRequest on the manager's shared client and cookie context, and follows 301/302
 * redirects itself because the client is set not to. On success it either streams the body into
 * the local file named by the task tag, resuming at the task offset for 206 answers, or keeps the
 * whole body as text. All outcomes go back through manager.postMessage: -1 for failure, 1 for each
 * progress chunk, 3 for the decoded "info-quest" header and 0 for completion. The input and output
 * streams it opens are closed in the finally block on every path.
 */
package com.fenneLin.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.ByteArrayBuffer;

final class CookieDownloadTask implements Runnable
{
    /**
     * The request being run. The task carries the URL, the tag used as the local file path, and
     * the resume offset, and it receives the status, body, total and progress through its setters.
     */
    private final HttpRequest task;

    final HttpClientManager manager;
    
    CookieDownloadTask(HttpClientManager manager, HttpRequest task)
    {
        this.manager = manager;
        this.task = task;
    }

    @Override
    public final void run()
    {
        FileOutputStream out = null;
        InputStream in = null;
        try
        {
            // The shared HttpContext holds the manager's cookie store, so stored cookies are sent
            // and new Set-Cookie values are kept for later requests.
            HttpResponse response = manager.httpClient.execute(task.getRequest(), manager.getHttpContext());
            int statusCode = response.getStatusLine().getStatusCode();
            while (statusCode == 302 || statusCode == 301)
            {
                String url = response.getFirstHeader("Location").getValue();
                URI newUri = new URI(url);
                if(!newUri.isAbsolute())
                {
                    URI oldUri = task.getRequest().getURI();
                    URI absUri = oldUri.resolve(newUri);
                    url = absUri.toString();
                }
                task.setUrl(url);
                response = manager.httpClient.execute(task.getRequest(), manager.getHttpContext());
                statusCode = response.getStatusLine().getStatusCode();
            }
            // The local name is corrected only for a successful answer and only when
            // task.isFinished() is true.
            if ((200 == statusCode || 206 == statusCode) && task.isFinished())
            {
                String filename = task.getTag();
                if (filename != null && filename.length() > 0)
                {
                    // 按服务器返回的扩展名修正本地文件名
                    filename = filename.substring(0, filename.lastIndexOf('.'));
                    String rawSuffix = null;
                    int lastDot = filename.lastIndexOf('.');
                    if(lastDot != -1)
                    {
                        rawSuffix = filename.substring(lastDot);
                    }
                    String oldName = null;
                    // The server-side name comes from Content-Disposition when present, otherwise
                    // from the request URL, lowercased in both cases.
                    Header disposition = response.getFirstHeader("Content-Disposition");
                    if (disposition != null)
                    {
                        oldName = disposition.getValue().toLowerCase();
                    }
                    else
                    {
                        oldName = task.getUrl().toLowerCase();
                    }
                    // Example: tag "d/a.txt.tmp" gives filename "d/a.txt" and rawSuffix ".txt". If
                    // the URL ends in ".zip", newPre is "d/a" and the tag becomes "d/a.zip.tmp".
                    // Only the four listed extensions trigger a change, and a name already ending
                    // in rawSuffix leaves the tag alone.
                    if ((rawSuffix == null || !oldName.endsWith(rawSuffix)) && (oldName.endsWith(".txt") || oldName.endsWith(".rar") || oldName.endsWith(".zip") || oldName.endsWith(".epub")))
                    {
                        int dot = oldName.lastIndexOf('.');
                        String newSuffix = oldName.substring(dot);
                        int newEnd = filename.length() - (rawSuffix != null ? rawSuffix.length() : 0);
                        String newPre = filename.substring(0, newEnd);
                        String newName = newPre+newSuffix;
                        task.setTag(newName+".tmp");
                    }
                }
            }

            // The status is stored before the body is read, so failure messages also carry it.
            task.setStatusCode(statusCode);
            
            HttpEntity entity = response.getEntity();

            // Any status other than 200 or 206 counts as a failure. The body is read as UTF-8 text
            // into the task, posted with what -1, and the early return skips the completion
            // message.
            if (200 != statusCode && 206 != statusCode)
            {
                Header contentEncoding = entity.getContentEncoding();
                if (contentEncoding != null && contentEncoding.getValue().toLowerCase().contains("gzip"))
                    in = new GZIPInputStream(entity.getContent());
                else
                    in = entity.getContent();
                ByteArrayBuffer baf = new ByteArrayBuffer(8192);
                byte[] buffer = new byte[4096];
                int len = 0;
                while ((len = in.read(buffer)) != -1)
                {
                    baf.append(buffer, 0, len);
                }
                String body = new String(baf.toByteArray(), HTTP.UTF_8);
                task.setBody(body);
                manager.postMessage(-1, task);
                return;
            }

            String info = null;
            // When present, this header is URL-decoded and posted with what 3 before the download
            // starts. The one-argument URLDecoder.decode uses the platform default charset.
            Header header = response.getFirstHeader("info-quest");
            if (header != null)
            {
                info = URLDecoder.decode(header.getValue());
                manager.postMessage(3, info);
            }

            String filename = task.getTag();
            if (filename != null && filename.length() > 0)
            {

                Header contentEncoding = entity.getContentEncoding();
                if (contentEncoding != null && contentEncoding.getValue().toLowerCase().contains("gzip"))
                    in = new GZIPInputStream(entity.getContent());
                else
                    in = entity.getContent();
                long fileLength = entity.getContentLength();
                // A 200 answer carries the whole body, so the download restarts from offset 0.
                int start = 200 == statusCode ? 0 : task.getOffset();
                // The total is the bytes already present plus the bytes in this answer. For
                // example, resuming at 1000 with a 206 answer of 500 bytes gives a total of 1500.
                int end = (int) fileLength + start;
                task.setTotal(end);

                File file = new File(filename);
                int len = 0;
                boolean fileExisted = file.exists();
                long lenDownloaded = file.length();
                // The file on disk must hold exactly start bytes. A mismatched resume deletes the
                // file and reports -1001, while a fresh 200 download just recreates the file
                // empty.
                if (fileExisted && lenDownloaded != start)
                {
                    if (start != 0)
                    {
                        file.delete();
                        task.setStatusCode(-1001);
                        task.setBody("file lenth dosen't match!");
                        manager.postMessage(-1, task);
                        return;
                    }
                    file.delete();
                    file.createNewFile();
                }
                else if (!fileExisted)
                {
                    // A new file gets its parent directories created first.
                    File parent = file.getParentFile();
                    parent.mkdirs();
                    file.createNewFile();
                }
                // Append mode places the new bytes after the start bytes already on disk.
                out = new FileOutputStream(filename, true);
                byte[] tmp = null;
                // The buffer is sized to the body when the length is known and under 8192 bytes.
                // An unknown length (-1) or a larger body uses 8192.
                if (fileLength > 0 && fileLength < 8192)
                    tmp = new byte[(int) fileLength];
                else
                    tmp = new byte[8192];
                while (((len = in.read(tmp)) != -1))
                {
                    // The abort flag is checked after each read and before writing, so the chunk
                    // just read is dropped once the task is aborted.
                    if (task.isAborted())
                        break;
                    out.write(tmp, 0, len);
                    start += len;
                    // The offset advances per chunk, so a later 206 request can resume from it,
                    // and progress is posted with what 1 each time.
                    task.setOffset(start, false);
                    manager.postMessage(1, task);
                }
                // An aborted download returns without posting completion; the finally block still
                // closes both streams.
                if (task.isAborted())
                    return;
            }
            else
            {
                // With no tag there is no file to write, so the whole body is kept in memory as
                // UTF-8 text.
                Header contentEncoding = entity.getContentEncoding();
                if(contentEncoding != null && contentEncoding.getValue().toLowerCase().contains("gzip"))
                    in = new GZIPInputStream(entity.getContent());
                else
                    in = entity.getContent();
                ByteArrayBuffer baf = new ByteArrayBuffer(8192);
                byte[] buffer = new byte[4096];
                int len = 0;
                while ((len = in.read(buffer)) != -1)
                {
                    baf.append(buffer, 0, len);
                }
                String body = new String(baf.toByteArray(), HTTP.UTF_8);
                task.setBody(body);
            }
           
            // Completion message for both the file path and the text-body path.
            manager.postMessage(0, task);
         }
        catch (Exception e)
        {
            // Any exception, including I/O, URI or header errors, is reported as status -1000 with
            // the exception itself as the body.
            task.setStatusCode(-1000);
            task.setBody(e);
            manager.postMessage(-1, task);
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
                if (out != null)
                {
                    out.close();
                }                
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
