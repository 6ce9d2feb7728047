package com.fenneLin.baidupcs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fenneLin.activityComm.BaiduPCSFileManager;
import com.fenneLin.activityComm.PersonalCenterActivity;
import com.fenneLin.application.MyApplication;
import com.fenneLin.entity.Book;
import com.fenneLin.entity.BookManager;
import com.fenneLin.entity.InfoSynResponse;
import com.fenneLin.file.FileUtils;
import com.fenneLin.http.HttpClientManager;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.json.JsonArray;
import com.fenneLin.json.JsonObject;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.syn.InforSynHelper;
import com.fenneLin.syn.InforSynListener;
import com.fenneLin.syn2.TransferManager;
import com.fenneLin.syn2.TransferTask;
import com.fenneLin.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Baidu account of the app and its cloud bookshelf ("我的云书库"). Signing in runs the Baidu
 * sign-in and then logs in to the sync server (InforSyn) with the Baidu user; login observers
 * hear the outcome once. Books are uploaded to /apps/ibook/books (their covers to
 * /apps/ibook/bookscover) and downloaded into the download folder; each transfer is a
 * BookSynTask in TransferManager (type 11: state -10 upload, -9 download), reported to the
 * delegate (the cloud bookshelf screen, else TransferManager's callback).
 */
public class FileSynHelper implements BaiduPCSRequestListener, DialogInterface.OnCancelListener
{
  public static final String BOOKS_DIR = "/apps/ibook/books";

  /** Told once, on the main thread, how the next sign-in ended. */
  public interface MLoginObserver
  {
    void OnLogin(boolean isLogin);
  }

  /** Results of the cloud bookshelf and of the book transfers. */
  public interface FileSynDelegate
  {
    void onSynFilish(BookSynTask task);

    void onUpdateProgress(BookSynTask task);

    void onDeleteFinish();

    void onCancel();

    void onGetYunBooksFinish(boolean success);

    /** -1 in both when unknown. */
    void onGetUserStorageInfo(long quota, long used);
  }

  /** A book of the cloud, and its upload or download when one runs. */
  public static class BookSynTask
  {
    public static final int DOWNLOAD_BOOK_TASK = -9;
    public static final int UPLOAD_BOOK_TASK = -10;
    public static final int NO_TASK = -11;
    public static final int UPLOAD_BOOK_COVER_TASK = -12;

    public static final int STATUS_READY = 0;
    public static final int STATUS_EXIST_IN_YUN = 1;
    public static final int STATUS_EXIST_IN_LOCALE = 2;
    public static final int STATUS_BEGIN_UPLOAD_COVER = 3;
    public static final int STATUS_UPLOAD_COVER_ERROR = 4;
    public static final int STATUS_UPLOAD_COVER_PAUSE = 5;
    public static final int STATUS_BEGIN_UPLOAD = 6;
    public static final int STATUS_UPDATE_UPLOAD_PROGRESS = 7;
    public static final int STATUS_UPLOAD_PAUSE = 8;
    public static final int STATUS_UPLOAD_ERROR = 9;
    public static final int STATUS_DOWNLOAD_BEGIN = 10;
    public static final int STATUS_UPDATE_DOWNLOAD_PROGRESS = 11;
    public static final int STATUS_DOWNLOAD_PAUSE = 12;
    public static final int STATUS_DOWNLOAD_ERROR = 13;
    public static final int STATUS_FINISHED = 14;

    private static int lastRequestId = 1000;

    public int type;
    public int status = STATUS_READY;
    public Book book;
    /** Names this task's PCS requests (TransferManager.findTask). */
    public int requestId;
    /** The row holder showing the task. */
    public Object tag;
    /** Set on a task made only to look for an equal one: equal then means same type and book. */
    public boolean isCompareType;
    public long completeFileSize;
    public long totalFileSize;
    public DownloadFileTask downloadFileTask;
    public SegmentFileUploadTask uploadFileTask;
    HttpRequest coverRequest;

    public BookSynTask(int type, Book book)
    {
      this.type = type;
      this.book = book;
      synchronized (BookSynTask.class)
      {
        this.requestId = ++lastRequestId;
      }
    }

    @Override
    public boolean equals(Object o)
    {
      if (this == o)
        return true;
      if (!this.isCompareType || !(o instanceof BookSynTask))
        return false;
      BookSynTask other = (BookSynTask)o;
      return this.type == other.type && this.book.equals(other.book);
    }

    @Override
    public int hashCode()
    {
      return this.isCompareType ? this.type : System.identityHashCode(this);
    }

    private JsonObject encodeBook()
    {
      JsonObject json = new JsonObject();
      json.put("name", this.book.getName());
      json.put("local_path", this.book.getLocalFullPath());
      json.put("remote_path", this.book.getRemoteFullPath());
      json.put("local_cover", this.book.getLocalCoverPath());
      json.put("remote_cover", this.book.getRemoteCoverPath());
      json.put("cover_url", this.book.getCoverUrl());
      json.put("size", this.book.getFilesize());
      json.put("remote_time", this.book.getRemoteUpdateTime());
      return json;
    }

    private void decodeBook(JsonObject json)
    {
      this.book.setRemoteFullPath(json.optString("remote_path", null), true);
      this.book.setLocalFullPath(json.optString("local_path", null), true);
      this.book.setName(json.optString("name", this.book.getName()));
      this.book.setLocalCoverPath(json.optString("local_cover", null));
      this.book.setRemoteCoverPath(json.optString("remote_cover", null));
      this.book.setCoverUrl(json.optString("cover_url", null));
      this.book.setFilesize(json.optLong("size", 0L));
      this.book.setRemoteUpdateTime(json.optString("remote_time", null));
    }

    /** The running task, to go on with after a restart. */
    public JsonObject enCodeExcuteList()
    {
      JsonObject json = encodeBook();
      json.put("status", this.status);
      json.put("complete", this.completeFileSize);
      json.put("total", this.totalFileSize);
      if (this.uploadFileTask != null)
      {
        json.put("upload_offset", this.uploadFileTask.file.offset);
        JsonArray md5s = new JsonArray();
        if (this.uploadFileTask.file.md5List != null)
          for (String md5 : this.uploadFileTask.file.md5List)
            md5s.add(md5);
        json.put("upload_md5", md5s);
      }
      return json;
    }

    /** Restores a saved running task, paused: nothing runs after a restart. */
    public void deCodeExcuteList(JsonObject json)
    {
      if (json == null)
        return;
      decodeBook(json);
      this.completeFileSize = json.optLong("complete", 0L);
      this.totalFileSize = json.optLong("total", 0L);
      int saved = json.optInt("status", STATUS_READY);
      if (this.type == DOWNLOAD_BOOK_TASK)
      {
        this.downloadFileTask = new DownloadFileTask(this.book.getRemoteFullPath(), this.book.getLocalFullPath());
        this.status = saved == STATUS_DOWNLOAD_ERROR ? STATUS_DOWNLOAD_ERROR : STATUS_DOWNLOAD_PAUSE;
      }
      else if (this.type == UPLOAD_BOOK_TASK)
      {
        if (json.has("upload_offset"))
        {
          this.uploadFileTask = new SegmentFileUploadTask(this.book.getLocalFullPath(), this.book.getRemoteFullPath(), true);
          this.uploadFileTask.file.offset = json.optLong("upload_offset", 0L);
          this.uploadFileTask.file.md5List = new ArrayList<String>();
          JsonArray md5s = json.getJsonArray("upload_md5");
          for (int i = 0; md5s != null && i < md5s.length(); i++)
            this.uploadFileTask.file.md5List.add(md5s.getString(i));
          this.status = STATUS_UPLOAD_PAUSE;
        }
        else
          this.status = saved == STATUS_EXIST_IN_YUN ? STATUS_EXIST_IN_YUN : STATUS_UPLOAD_COVER_PAUSE;
      }
    }

    /** A finished download, for the download history. */
    public JsonObject enCodeHistoryList()
    {
      return encodeBook();
    }

    public void deCodeHistorList(JsonObject json)
    {
      if (json != null)
        decodeBook(json);
      this.status = STATUS_FINISHED;
    }
  }

  /** Where a download comes from and goes to; it is written to localePath + ".tmp" first. */
  public static class DownloadFileTask
  {
    public final String remotePath;
    public final String localePath;
    HttpRequest request;

    public DownloadFileTask(String remotePath, String localePath)
    {
      this.remotePath = remotePath;
      this.localePath = localePath;
    }
  }

  private static final int REQUEST_QUOTA = 1;
  private static final int REQUEST_LIST = 2;
  private static final int REQUEST_DELETE = 3;
  private static final int REQUEST_DELETE_COVER = 4;

  private static FileSynHelper instance;

  private final BaiduPCS pcs;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final List<MLoginObserver> loginObservers = new ArrayList<MLoginObserver>();
  private final Map<Integer, BookSynTask> runningTasks = new HashMap<Integer, BookSynTask>();
  private final List<BookSynTask> waitingForDir = new ArrayList<BookSynTask>();
  private long synDirId = -1L;
  private boolean loggingIn;
  private FileSynDelegate mDelegate;
  private BaiduPCSRequestListener mOutBaiduRequestLis;
  private BookSynTask deletingTask;
  /** The books of the cloud bookshelf, in the order shown. */
  public final List<BookSynTask> allYunBookList = new ArrayList<BookSynTask>();

  public static synchronized FileSynHelper getInstance()
  {
    if (instance == null)
      instance = new FileSynHelper(MyApplication.getInstance());
    return instance;
  }

  private FileSynHelper(Context context)
  {
    this.pcs = new BaiduPCS(context);
    this.pcs.setRequestListener(this);
    // signed in before, but the user info was not kept: ask again
    if (this.pcs.isSessionValid() && this.pcs.getBaiduUid() <= 0)
      this.pcs.getUserInfo();
  }

  public BaiduPCS getBaiduPCS()
  {
    return this.pcs;
  }

  public boolean isLogin(Context context)
  {
    return this.pcs.isSessionValid() && this.pcs.getBaiduUid() > 0;
  }

  public long getBaiduUid()
  {
    return this.pcs.getBaiduUid();
  }

  public String getBaiduUserName()
  {
    return this.pcs.getBaiduUserName();
  }

  /** The portrait url, null when there is none. */
  public String getBaiduPortrait()
  {
    return this.pcs.getBaiduPortrait();
  }

  public String getBaiduAccessToken()
  {
    return this.pcs.getAccessToken();
  }

  public void setmDelegate(FileSynDelegate delegate)
  {
    this.mDelegate = delegate;
  }

  /** A listener that also hears the share answers (ShareHelper). */
  public void setmOutBaiduRequestLis(BaiduPCSRequestListener listener)
  {
    this.mOutBaiduRequestLis = listener;
  }

  public void addLoginOvserver(MLoginObserver observer)
  {
    if (observer != null && !this.loginObservers.contains(observer))
      this.loginObservers.add(observer);
  }

  /**
   * Signs in: with the Baidu sign-in first unless a Baidu session is kept, then with the sync
   * server. The observers hear the outcome.
   */
  public void login(Activity activity)
  {
    if (this.loggingIn)
      return;
    this.loggingIn = true;
    if (isLogin(activity))
      loginSyncServer();
    else
      this.pcs.login(activity);
  }

  private void loginSyncServer()
  {
    InforSynHelper.getInstance().login(this.pcs.getBaiduUid(), this.pcs.getBaiduUserName(), "baidu", null, new InforSynListener()
    {
      @Override
      public void onInforSynResponse(InfoSynResponse response)
      {
        notifyLogin(response.error == null);
      }
    });
  }

  private void notifyLogin(boolean success)
  {
    this.loggingIn = false;
    List<MLoginObserver> observers = new ArrayList<MLoginObserver>(this.loginObservers);
    this.loginObservers.clear();
    PersonalCenterActivity center = PersonalCenterActivity.getInstance();
    if (center != null)
      center.onLoginResult(success, false);
    for (MLoginObserver observer : observers)
      observer.OnLogin(success);
  }

  /**
   * Signs out of the sync server and, with forgetAccount, of Baidu too. Running transfers stop.
   * Unless silent, the personal centre shows the anonymous user again.
   */
  public void logout(boolean forgetAccount, boolean silent)
  {
    for (BookSynTask task : new ArrayList<BookSynTask>(this.runningTasks.values()))
      cancelTask(task, false);
    InforSynHelper.getInstance().logout();
    if (forgetAccount)
      this.pcs.logout();
    this.allYunBookList.clear();
    this.synDirId = -1L;
    if (!silent)
    {
      PersonalCenterActivity center = PersonalCenterActivity.getInstance();
      if (center != null)
        center.showAnonymousUser();
      Toast.makeText(MyApplication.getInstance(), "已注销", Toast.LENGTH_SHORT).show();
    }
  }

  /** Opens the cloud bookshelf, signing in first when needed. */
  public void showYunBooks(final Activity activity)
  {
    if (InforSyn.getInstance().isLogin(activity))
    {
      activity.startActivity(new Intent(activity, BaiduPCSFileManager.class));
      return;
    }
    addLoginOvserver(new MLoginObserver()
    {
      @Override
      public void OnLogin(boolean isLogin)
      {
        if (isLogin)
          activity.startActivity(new Intent(activity, BaiduPCSFileManager.class));
      }
    });
    login(activity);
  }

  public void getUserStorageInfo()
  {
    this.pcs.getQuota(REQUEST_QUOTA);
  }

  public void getAllYunBooks()
  {
    this.pcs.getFileList(REQUEST_LIST, BOOKS_DIR);
  }

  public BookSynTask getTaskInPosition(int position)
  {
    return this.allYunBookList.get(position);
  }

  /** The url a file of the cloud is shown from, null for none. */
  public String makeDownloadUrl(String remotePath)
  {
    return remotePath == null ? null : this.pcs.makeDownloadUrl(remotePath);
  }

  /** Deletes a book (and its cover) from the cloud. */
  public void deleteYunBook(BaiduPCSFileManager manager, int position)
  {
    this.deletingTask = this.allYunBookList.get(position);
    this.pcs.deleteFile(REQUEST_DELETE, this.deletingTask.book.getRemoteFullPath());
    if (this.deletingTask.book.getCoverUrl() != null)
      this.pcs.deleteFile(REQUEST_DELETE_COVER, this.deletingTask.book.getCoverUrl());
  }

  /** Whether a download of this cloud book is already in the transfer list. */
  public boolean isContainTast(BookSynTask task)
  {
    for (TransferTask transfer : TransferManager.getInstance().getTasks())
    {
      if (transfer.taskType == 11 && transfer.payload instanceof BookSynTask)
      {
        BookSynTask other = (BookSynTask)transfer.payload;
        if (other == task || (other.type == task.type && other.book.getRemoteFullPath() != null
            && other.book.getRemoteFullPath().equals(task.book.getRemoteFullPath())))
          return true;
      }
    }
    return false;
  }

  /**
   * Uploads a book of the shelf to the cloud, signing in first when needed. With checkExists a
   * book the cloud already has waits in the transfer list for the user to overwrite it.
   */
  public void uploadBooks(final Context context, final boolean checkExists, final Book book)
  {
    if (!InforSyn.getInstance().isLogin(context))
    {
      if (context instanceof Activity)
      {
        addLoginOvserver(new MLoginObserver()
        {
          @Override
          public void OnLogin(boolean isLogin)
          {
            if (isLogin)
              uploadBooks(context, checkExists, book);
          }
        });
        login((Activity)context);
      }
      return;
    }
    BookSynTask task = new BookSynTask(BookSynTask.UPLOAD_BOOK_TASK, book);
    if (!TransferManager.getInstance().submitTask(BookSynTask.UPLOAD_BOOK_TASK, 11, 0, task))
      return;
    this.runningTasks.put(task.requestId, task);
    if (checkExists)
      this.pcs.getFileMeta(task.requestId, book.getRemoteFullPath());
    else
      uploadBookCover(task);
  }

  /** Uploads the cover of a book, then the book itself. */
  public void uploadBookCover(BookSynTask task)
  {
    task.status = BookSynTask.STATUS_BEGIN_UPLOAD_COVER;
    this.runningTasks.put(task.requestId, task);
    String cover = task.book.getLocalCoverPath();
    if (cover != null && task.book.getRemoteCoverPath() != null && new File(cover).isFile())
    {
      task.coverRequest = this.pcs.uploadFile(task.requestId, cover, task.book.getRemoteCoverPath());
      notifyProgress(task);
    }
    else
      goonUploadBook(task);
  }

  /** Starts the book's upload, or goes on with it from where it stopped. */
  public void goonUploadBook(BookSynTask task)
  {
    task.status = BookSynTask.STATUS_BEGIN_UPLOAD;
    this.runningTasks.put(task.requestId, task);
    if (task.uploadFileTask == null)
      task.uploadFileTask = new SegmentFileUploadTask(task.book.getLocalFullPath(), task.book.getRemoteFullPath(), true);
    task.totalFileSize = new File(task.book.getLocalFullPath()).length();
    if (this.synDirId < 0)
    {
      // the books folder is made once, before the first upload
      this.waitingForDir.add(task);
      if (this.waitingForDir.size() == 1)
        this.pcs.requestSynDir(BOOKS_DIR);
    }
    else
      this.pcs.uploadSegments(task.uploadFileTask, task.requestId);
    notifyProgress(task);
  }

  public void cancelUpload(BookSynTask task)
  {
    if (task.coverRequest != null)
      task.coverRequest.abort();
    if (task.uploadFileTask != null && task.uploadFileTask.vRequest != null)
      task.uploadFileTask.vRequest.abort();
    this.waitingForDir.remove(task);
    this.runningTasks.remove(task.requestId);
  }

  /**
   * Downloads the book at this place of the cloud bookshelf; false when it is already being
   * downloaded.
   */
  public boolean download(int position)
  {
    BookSynTask task = this.allYunBookList.get(position);
    task.type = BookSynTask.DOWNLOAD_BOOK_TASK;
    if (isContainTast(task))
      return false;
    task.downloadFileTask = new DownloadFileTask(task.book.getRemoteFullPath(), task.book.getLocalFullPath());
    TransferManager.getInstance().submitTask(BookSynTask.DOWNLOAD_BOOK_TASK, 11, 0, task);
    restartDownload(task);
    Toast.makeText(MyApplication.getInstance(), "已加入下载列表", Toast.LENGTH_SHORT).show();
    return true;
  }

  /** Downloads the book from its start. */
  public void restartDownload(BookSynTask task)
  {
    FileUtils.deleteFile(task.downloadFileTask.localePath + ".tmp");
    startDownload(task, 0L);
  }

  /** Goes on with a download from what its ".tmp" file holds. */
  public void goonDownloadBook(BookSynTask task)
  {
    if (task.downloadFileTask == null)
      task.downloadFileTask = new DownloadFileTask(task.book.getRemoteFullPath(), task.book.getLocalFullPath());
    startDownload(task, FileUtils.getFileSize(task.downloadFileTask.localePath + ".tmp"));
  }

  private void startDownload(BookSynTask task, long offset)
  {
    task.status = BookSynTask.STATUS_DOWNLOAD_BEGIN;
    task.completeFileSize = offset;
    this.runningTasks.put(task.requestId, task);
    task.downloadFileTask.request = this.pcs.downloadFile(task.requestId, task.downloadFileTask.remotePath,
        task.downloadFileTask.localePath + ".tmp", offset);
    notifyProgress(task);
  }

  public void cancelDownload(BookSynTask task, boolean delete)
  {
    if (task.downloadFileTask != null)
    {
      if (task.downloadFileTask.request != null)
        task.downloadFileTask.request.abort();
      if (delete)
        FileUtils.deleteFile(task.downloadFileTask.localePath + ".tmp");
    }
    this.runningTasks.remove(task.requestId);
  }

  /** Stops a transfer (TransferManager); delete also drops a partial download. */
  public void cancelTask(BookSynTask task, boolean delete)
  {
    if (task.type == BookSynTask.DOWNLOAD_BOOK_TASK)
      cancelDownload(task, delete);
    else
      cancelUpload(task);
  }

  private FileSynDelegate syncDelegate()
  {
    return this.mDelegate != null ? this.mDelegate : TransferManager.getInstance().callback;
  }

  private void notifyProgress(BookSynTask task)
  {
    syncDelegate().onUpdateProgress(task);
  }

  private void finishTask(BookSynTask task, String message)
  {
    task.status = BookSynTask.STATUS_FINISHED;
    this.runningTasks.remove(task.requestId);
    syncDelegate().onSynFilish(task);
    Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
  }

  /** Dialogs of the cloud bookshelf cancel its pending request. */
  @Override
  public void onCancel(DialogInterface dialog)
  {
    HttpClientManager.getInstance().interruptWorker();
    if (this.mDelegate != null)
      this.mDelegate.onCancel();
  }

  @Override
  public void onReceiveSynDir(long dirId)
  {
    this.synDirId = dirId;
    List<BookSynTask> waiting = new ArrayList<BookSynTask>(this.waitingForDir);
    this.waitingForDir.clear();
    for (BookSynTask task : waiting)
    {
      if (dirId < 0)
      {
        task.status = BookSynTask.STATUS_UPLOAD_ERROR;
        notifyProgress(task);
      }
      else
        this.pcs.uploadSegments(task.uploadFileTask, task.requestId);
    }
  }

  @Override
  public void onUploadError(SegmentFileUploadTask fileTask, int requestId)
  {
    BookSynTask task = this.runningTasks.remove(requestId);
    if (task != null)
    {
      task.status = BookSynTask.STATUS_UPLOAD_ERROR;
      notifyProgress(task);
      Toast.makeText(MyApplication.getInstance(), "上传失败", Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onUpdateProgress(int requestId, long finishSize, long totalSize)
  {
    BookSynTask task = this.runningTasks.get(requestId);
    if (task != null && task.status != BookSynTask.STATUS_BEGIN_UPLOAD_COVER)
    {
      task.completeFileSize = finishSize;
      if (totalSize > 0)
        task.totalFileSize = totalSize;
      notifyProgress(task);
    }
  }

  @Override
  public void onResponseReceived(final BaiduPCSResponse response)
  {
    if (Looper.myLooper() != Looper.getMainLooper())
    {
      // the sign-in answers on its own thread
      this.mainHandler.post(new Runnable()
      {
        @Override
        public void run()
        {
          onResponseReceived(response);
        }
      });
      return;
    }
    Logger.logWithCaller("pcs " + response.getRequestId() + " " + response.getResponseString() + " done=" + response.isDone()
        + " " + response.getErrorMessage());
    switch (response.getRequestId())
    {
    case 0:
      if (this.mOutBaiduRequestLis != null)
        this.mOutBaiduRequestLis.onResponseReceived(response);
      return;
    case 99:
      if (response.isDone())
      {
        this.pcs.saveUserInfo();
        loginSyncServer();
      }
      else
        notifyLogin(false);
      return;
    case 98:
      return;
    case REQUEST_QUOTA:
      if (this.mDelegate != null)
      {
        BaiduPCSStorage storage = response.isDone() ? (BaiduPCSStorage)response.getResponseObject() : null;
        this.mDelegate.onGetUserStorageInfo(storage == null ? -1L : storage.getQuota(), storage == null ? -1L : storage.getUsed());
      }
      return;
    case REQUEST_LIST:
    {
      boolean empty = isError(response, BaiduPCSError.FILE_NOT_EXIST);
      if (response.isDone() || empty)
      {
        @SuppressWarnings("unchecked")
        List<PCSFile> files = empty ? null : (List<PCSFile>)response.getResponseObject();
        this.allYunBookList.clear();
        this.allYunBookList.addAll(BookManager.createBookSynTaskListFromPCSFileList(files));
      }
      if (this.mDelegate != null)
        this.mDelegate.onGetYunBooksFinish(response.isDone() || empty);
      return;
    }
    case REQUEST_DELETE:
      if (response.isDone() && this.deletingTask != null)
      {
        this.allYunBookList.remove(this.deletingTask);
        Toast.makeText(MyApplication.getInstance(), "删除成功", Toast.LENGTH_SHORT).show();
      }
      else
        Toast.makeText(MyApplication.getInstance(), "删除失败", Toast.LENGTH_SHORT).show();
      this.deletingTask = null;
      if (this.mDelegate != null)
        this.mDelegate.onDeleteFinish();
      return;
    case REQUEST_DELETE_COVER:
      return;
    default:
      break;
    }
    BookSynTask task = this.runningTasks.get(response.getRequestId());
    if (task == null)
      return;
    String op = response.getResponseString();
    if ("meta".equals(op))
    {
      if (response.isDone())
      {
        task.status = BookSynTask.STATUS_EXIST_IN_YUN;
        this.runningTasks.remove(task.requestId);
        notifyProgress(task);
      }
      else if (isError(response, BaiduPCSError.FILE_NOT_EXIST))
        uploadBookCover(task);
      else
        uploadFailed(task, BookSynTask.STATUS_UPLOAD_ERROR);
    }
    else if ("uploadfile".equals(op))
    {
      if (response.isDone())
        goonUploadBook(task);
      else
        uploadFailed(task, BookSynTask.STATUS_UPLOAD_COVER_ERROR);
    }
    else if ("merge".equals(op))
    {
      if (response.isDone())
        finishTask(task, "《" + task.book.getName() + "》已上传到云书库");
      else
        uploadFailed(task, BookSynTask.STATUS_UPLOAD_ERROR);
    }
    else if ("download".equals(op))
    {
      if (response.isDone())
      {
        String tmp = String.valueOf(response.getResponseObject());
        File target = new File(tmp.endsWith(".tmp") ? tmp.substring(0, tmp.length() - 4) : task.downloadFileTask.localePath);
        target.delete();
        new File(tmp).renameTo(target);
        task.book.setLocalFullPath(target.getPath(), false);
        finishTask(task, "《" + task.book.getName() + "》下载完成");
      }
      else
      {
        task.status = BookSynTask.STATUS_DOWNLOAD_ERROR;
        this.runningTasks.remove(task.requestId);
        notifyProgress(task);
      }
    }
  }

  private void uploadFailed(BookSynTask task, int status)
  {
    task.status = status;
    this.runningTasks.remove(task.requestId);
    notifyProgress(task);
    Toast.makeText(MyApplication.getInstance(), "上传失败", Toast.LENGTH_SHORT).show();
  }

  private static boolean isError(BaiduPCSResponse response, int code)
  {
    return !response.isDone() && response.getResponseObject() instanceof BaiduPCSError
        && ((BaiduPCSError)response.getResponseObject()).getError_code() == code;
  }
}
