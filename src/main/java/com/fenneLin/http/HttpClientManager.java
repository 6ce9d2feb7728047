/*
 * Holds the app-wide HTTP client: one DefaultHttpClient over a thread-safe connection pool with
 * automatic redirects turned off, and a single HttpContext whose cookie store is lazily filled
 * from the private file "cmcc_cookies.xml". Requests run in one of three ways: queued on a
 * RequestThread through enqueue, on a five-thread pool through startTask or runInPool, or
 * synchronously through fetchString and runTask. Download results reach the app as Messages posted
 * through MessageHandler. Cookies can be snapshotted and restored in memory, and saved back to the
 * same XML file that CookieXmlHandler reads.
 */
package com.fenneLin.http;

import android.content.Context;
import android.os.Message;
import android.util.Xml;

import app.strings.StringUtils;

import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.DefaultsHolder;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringWriter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.ByteArrayBuffer;
import org.xmlpull.v1.XmlSerializer;

public final class HttpClientManager
{

    private static HttpClientManager instance = null;
    
    /**
     * Every postMessage call goes through this handler, which the constructor creates.
     */
    private MessageHandler handler = null; //消息处理类
    
    private String userPhone;
    
    /**
     * In-memory snapshot filled by backupCookies and replayed by restoreCookies.
     */
    private List<Cookie> cookies;
    
    /**
     * Package-visible so that CookieDownloadTask can execute requests on the same client and pool.
     */
    AbstractHttpClient httpClient = null; // 默认的HTTP客户端类
    private HttpContext httpContext = null; // 默认的HTTP上下文
    
    /**
     * Package-visible so that CookieXmlHandler can add parsed cookies. It stays null until
     * getCookieStore or getHttpContext first runs.
     */
    CookieStore cookieStore = null;
    /**
     * Set only after a successful parse, so a missing file leaves it false.
     */
    private boolean cookiesLoaded = false;
    
    private ExecutorService executor = null; // 使用线程池调度工作线程
    
    private RequestThread worker = null; //单独的请求队列
    
    /**
     * 构造函数
     */
    public HttpClientManager()
    {
        HttpParams params = new BasicHttpParams();
        // set parameters
        params.setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);//默认支持浏览器兼容模式
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        HttpProtocolParams.setHttpElementCharset(params, HTTP.UTF_8);
        // With Expect: 100-continue, request bodies wait for the server's interim reply before
        // they are sent.
        HttpProtocolParams.setUseExpectContinue(params, true);
        
        HttpProtocolParams.setUserAgent(params, 
                "Mozilla/5.0 (Linux; U;Android 2.3.5;zh-cn;P331Build/GRJ22) AppleWebKit/533.1 (KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
        // Waits up to 10000 ms for a free pooled connection before failing.
        ConnManagerParams.setTimeout(params, 10000L);
        ConnManagerParams.setMaxTotalConnections(params, 100);
        // The per-route limit equals the total limit, so a single host may use all 100
        // connections.
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(100));
        
        // 修改连接超时时间为1分钟
        HttpConnectionParams.setConnectionTimeout(params, 60000);
        // 修改等待数据时间为1分钟
        HttpConnectionParams.setSoTimeout(params, 60000);
        
        // 设置我们的HttpClient支持HTTP和HTTPS两种模式
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", createSslSocketFactory(), 443));

        // 使用ThreadSafeClientConnManager管理请求
        ClientConnectionManager clientConnectionManager = new ThreadSafeClientConnManager(
                params, schemeRegistry);
        clientConnectionManager.closeIdleConnections(30, TimeUnit.SECONDS);
        // 创建HttpClient对象
        httpClient = new DefaultHttpClient(clientConnectionManager, params);
        // Redirects come back as plain 3xx responses. CookieDownloadTask follows 301/302 itself,
        // while fetchString treats them as failures because they are not 200.
        httpClient.setRedirectHandler(new NoRedirectHandler(this));
        handler = new MessageHandler(this);
    }
    
    // 获得类的实例
    public static HttpClientManager getInstance()
    {
        // Created lazily on first call. After release() nulls the instance, the next call builds a
        // new client.
        if (instance == null)
        {
            instance = new HttpClientManager();
        }
        return (instance);
    }

    /**
     * release() queues this empty priority request on the worker before dropping its reference.
     */
    public static void submitDefault(RequestThread queue)
    {
        HttpRequest task = new HttpRequest();
        queue.addTask(task, true);
    }

    public static void submit(RequestThread queue, HttpRequest task)
    {
        queue.addTask(task, false);
    }
    
    /**
     * 释放资源
     */
    public static void release()
    {
        if (instance != null)
        {
            if (instance.worker != null)
            {
                submitDefault(instance.worker);
                instance.worker = null;
            }
            // 关闭线程池并释放所占资源
            if (instance.executor != null)
            {
                // shutdownNow interrupts running pool tasks and discards queued ones.
                instance.executor.shutdownNow();
                instance.executor = null;
            }

            // 关闭连接管理器并释放资源
            instance.httpClient.getConnectionManager().shutdown();
            instance = null;
        }
    }
    
    private static SSLSocketFactory createSslSocketFactory()
    {
        return SSLSocketFactory.getSocketFactory();
    }
    
    /**
     * On first use this creates the store, loads saved cookies into it, and binds it to the
     * context, so every request sharing this context shares cookies. The store must exist before
     * loadCookies, because the parser adds cookies straight into it.
     */
    final HttpContext getHttpContext()
    {
        if (httpContext == null)
        {

            cookieStore = getCookieStore();
            loadCookies();
            httpContext = new BasicHttpContext();
            httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
        }
        return httpContext;
    }
    
    private boolean loadCookies()
    {
        // A missing file returns false without deleting anything. Any other failure, such as
        // malformed XML, deletes the file so the next save starts fresh. Either way the flag stays
        // false.
        if(!cookiesLoaded)
        {
            try
            {
                FileInputStream fis = MyApplication.getInstance().openFileInput("cmcc_cookies.xml");
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser parser = factory.newSAXParser();
                parser.parse(fis, new CookieXmlHandler(this));
            }
            catch (FileNotFoundException e)
            {
                return (false);
            }
            catch (Exception e)
            {
                MyApplication.getInstance().deleteFile("cmcc_cookies.xml");
                return (false);
            }
            cookiesLoaded = true;
        }
        return (true);        
    }
    
    /**
     * Runs on the caller's thread. It returns the UTF-8 body for a 200 answer, and null for any
     * other status or any exception.
     */
    public final Object fetchString(HttpRequest task)
    {

        InputStream in = null;
        try
        {
            HttpResponse response = httpClient.execute(task.getRequest(),
                    getHttpContext());
            if (200 != response.getStatusLine().getStatusCode())
            {
                HttpEntity errorEntity = response.getEntity();
                if (errorEntity != null)
                {
                    // Consuming the unused body releases the pooled connection for reuse.
                    errorEntity.consumeContent();
                }
                return(null);
            }
            HttpEntity httpEntity = response.getEntity();
            Header header = httpEntity.getContentEncoding();
            if (header != null && header.getValue().toLowerCase().contains("gzip"))
            {
                in = new GZIPInputStream(httpEntity.getContent());
            }                
            else
            {
                in = httpEntity.getContent();
            }

            ByteArrayBuffer baf = new ByteArrayBuffer(4096);
            byte[] buffer = new byte[2048];
            int len = 0;
            while ((len = in.read(buffer)) != -1)
            {
                baf.append(buffer, 0, len);
            }
            String body = new String(baf.toByteArray(), HTTP.UTF_8);
            return (body);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Only affects the enqueue() worker; tasks on the thread pool are not reached.
     */
    public final void cancelTask(int taskId)
    {
        if(worker != null)
            worker.cancelTask(taskId);
    }
    
    /**
     * CookieDownloadTask posts -1 for failure, 0 for completion, 1 for progress and 3 for the info
     * header text.
     */
    public final void postMessage(int what, Object object)
    {        
        // 通过handler发送消息
        Message message = handler.obtainMessage(what, object);
        handler.sendMessage(message);
    }
    
    /**
     * The worker thread is created and started on the first enqueue and reused after that until
     * release().
     */
    public final void enqueue(HttpRequest request, boolean priority) 
    {
        if(worker == null)
        {
            worker = new RequestThread(this);
            worker.start();
        }
        worker.addTask(request, priority);      
    }
    
    /**
     * A null runnable is ignored. This method shares one fixed pool of five threads with
     * startTask.
     */
    public final void runInPool(Runnable runnable)
    {
        if(runnable != null)
        {
            if(executor == null)
            {
                executor = Executors.newFixedThreadPool(5);
            }
            executor.submit(runnable);
        }
    }
    
    /**
     * Only the in-memory store and the cached phone are cleared. The saved file is unchanged until
     * saveCookiesToFile runs.
     */
    public final void clearCookies()
    {
        if(cookieStore != null)
        {
            cookieStore.clear();
        }
        userPhone = null;        
    }
    
    /** Runs one request on the calling thread: the worker thread of enqueue(). */
    final void runTask(HttpRequest task)
    {
        // The caller blocks until the request finishes and its messages are posted.
        new CookieDownloadTask(this, task).run();
    }

    final public void startTask(HttpRequest task)
    {
        if(executor == null)
        {
            executor = Executors.newFixedThreadPool(5);
        }
        // Runs asynchronously; the outcome arrives only through the posted messages.
        executor.submit(new CookieDownloadTask(this, task));
    }    
    
    public final CookieStore getCookieStore()
    {
        if (cookieStore == null)
        {
            cookieStore = new BasicCookieStore();
        }
        return (cookieStore);
    }
    
    /**
     * Appends to any earlier snapshot rather than replacing it, and drops expired cookies first.
     * cookieStore must already exist, since it is used without a null check.
     */
    public final void backupCookies()
    {
        if(cookies == null)
        {
            cookies = new ArrayList<Cookie>();
        }
        cookieStore.clearExpired(new Date());
        List<Cookie> cookieList = cookieStore.getCookies();
        if(cookieList != null)
        {
            cookies.addAll(cookieList);
        }
    }
    
    /**
     * Does nothing if backupCookies has never run; otherwise the store's contents are replaced by
     * the snapshot.
     */
    public final void restoreCookies()
    {
        if(cookies != null)
        {
            cookieStore.clear();
            for(Cookie cookie : cookies)
                cookieStore.addCookie(cookie);
        }        
    }

    public final String getUserPhone()
    {
        // Only a value found in a cookie is cached. The fallback name is recomputed on each call.
        if(StringUtils.isNotBlank(userPhone))
            return userPhone;
        
        String name = null;
        if(cookieStore != null)
        {
            List<Cookie> cookieList = cookieStore.getCookies();
            for(Cookie cookie : cookieList)
            {
                // The cookie name matches case-insensitively, and the first match wins.
                if("userPhone".equalsIgnoreCase(cookie.getName()))
                {
                    name = cookie.getValue();
                    break;
                }
            }
        }        
        if(StringUtils.isNotBlank(name))
        {
            userPhone = name;
        }
        else
        {
            // With no userPhone cookie, the name is "defaultuser", or the configured "showName" if
            // that is non-empty.
            name = "defaultuser";
            if (DefaultsHolder.secondaryConfig != null)
            {
                String showName = DefaultsHolder.secondaryConfig.getString("showName");
                if (showName.length() > 0)
                    name = showName;
            }
        }
        
        return name;
    }
    
    public final boolean saveCookiesToFile()
    {
        // No store, or no cookie list, means there is nothing to save, which counts as success.
        if(cookieStore == null)
            return true;
        cookieStore.clearExpired(new Date());
        List<Cookie> cookies = cookieStore.getCookies();
        if(cookies == null)
            return true;
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        String expiryFormat = "yyyy-MM-dd kk:mm:ss";
        SimpleDateFormat dateFormat = new SimpleDateFormat(expiryFormat);       
        try
        {
            serializer.setOutput(writer);
             
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "cookies");
            // Writes the element names CookieXmlHandler reads back. Ports are not written, and
            // expiryDate appears only for cookies that have one.
            for (Cookie cookie : cookies)
            {
                serializer.startTag(null, "cookie");

                serializer.startTag(null, "domain");
                serializer.text(cookie.getDomain());
                serializer.endTag(null, "domain");

                serializer.startTag(null, "name");
                serializer.text(cookie.getName());
                serializer.endTag(null, "name");

                serializer.startTag(null, "value");
                serializer.text(cookie.getValue());
                serializer.endTag(null, "value");

                serializer.startTag(null, "path");
                serializer.text(cookie.getPath());
                serializer.endTag(null, "path");

                Date expiryDate = cookie.getExpiryDate();
                if (expiryDate != null)
                {
                    serializer.startTag(null, "expiryDate");
                    serializer.text(dateFormat.format(expiryDate));
                    serializer.endTag(null, "expiryDate");
                }

                serializer.endTag(null, "cookie");
            }
            serializer.endTag(null, "cookies");
            
            serializer.endDocument();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return (false);
        }

        try
        {
            // MODE_PRIVATE overwrites the previous file, which is the one loadCookies reads.
            FileOutputStream fos = MyApplication.getInstance().openFileOutput("cmcc_cookies.xml", Context.MODE_PRIVATE);
            fos.write(writer.toString().getBytes());
            fos.flush();
            fos.close();
        }
        catch (Exception e)
        {
            return (false);
        }
        return(true);
    }   

    public final void interruptWorker()
    {
        if(worker != null)
        {
            // Acts only on the enqueue() worker.
            worker.stopCurrent();
        }
    }

    public final RequestThread startWorker()
    {
        // The returned thread is not stored in worker, so cancelTask, interruptWorker and release
        // do not reach it.
        RequestThread thread = new RequestThread(this);
        thread.start();
        return thread;
    }
    
}
