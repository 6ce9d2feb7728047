package com.fennelin.web;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.fennelin.download.DownloadTaskManager;
import com.fennelin.download.TaskCompleteListener;
import com.fennelin.f.provider.Providers;
import com.fennelin.util2.Base64Codec;
import com.fennelin.util2.UrlParamParser;
import com.fennelin.util.DesCipher;
import com.fennelin.web.handler.BaseHandler;
import com.fennelin.web.model.BridgeRequest;

import org.apache.http.util.EncodingUtils;

public class fennelinWebAcitivity extends BaseActivity
{
  WebView webView;
  UrlStatusTask statusTask;
  String url;
  String currentUrl;
  boolean destroyed = false;

  private TaskCompleteListener statusListener;
  private RelativeLayout container;

  void configureWebSettings(WebView webView)
  {
	webView.getSettings().setDomStorageEnabled(true);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setAppCacheEnabled(true);
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    webView.getSettings().setSupportMultipleWindows(true);
    webView.getSettings().setLoadsImagesAutomatically(true);
    CookieManager.getInstance().setAcceptCookie(true);
  }

  void fetchAndLoadUrl(String url)
  {
    Providers.getAdProvider().activate(this, new PostAuthCallback(this, url));
  }
  
  
  /***********************************************
   * <br/>
   * <br/>功能描述：处理 http://middle/?params= 链接，参数解码、解密后交给 dispatchAction
   * <br/>参数说明：view 要加载的view ,url
   ***********************************************/
  void handleMiddleUrl(WebView view,String url )
  {
        String str2 = UrlParamParser.stripPrefix(url, "http://middle/?params=");
        try {
            byte[] data = Base64Codec.decode(str2);
            byte[] dataDecrypted = DesCipher.decrypt3DesCbc(data, Providers.getProviderCenter().getCipherKey(fennelinWebAcitivity.this).getBytes("utf-8"));
            str2 = new String(dataDecrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchAction(str2);
  }

  //处理 http://middle2/?params= 链接，参数直接交给 dispatchAction
  final void handleMiddle2Url(WebView view, String string)
  {
    dispatchAction(UrlParamParser.stripPrefix(string, "http://middle2/?params="));
  }

  final void postAuthenticatedUrl(String url)
  {
    this.webView.postUrl(url, EncodingUtils.getBytes(String.format("s=%s&p=%s", new Object[] { new String(Providers.getProviderCenter().getSessionBytes()), Providers.getProviderCenter().getAuthParam() }), "BASE64"));
  }

  
  /***********************************************
   * <br/>
   * <br/>功能描述：解析链接，根据act的不同交给不同的处理器，各个act的定义见ActionType文件
   * <br/>参数说明：url
   ***********************************************/
  private void dispatchAction(String url)
  {
    BridgeRequest request = UrlParamParser.parseResponse(url);
    if (request == null)
      return;
    
    ActionType type = ActionType.get(request.action);
    try {
        BaseHandler bh = type.parser.newInstance();
        ActionCallback ac = new ActionCallback(this);
        bh.handle(this, request, ac);
    } catch (InstantiationException e) {
        e.printStackTrace();
    } catch (IllegalAccessException e) {
        e.printStackTrace();
    }
  }

  final boolean isMiddleUrl(String url)
  {
    if ((url.startsWith("http://middle/?params=")) || (url.startsWith("http://middle2/?params=")))
      return true;
    else
      return false;
  }

  
  /***********************************************
   * <br/>
   * <br/>功能描述：初始化webview
   ***********************************************/
  @SuppressWarnings("deprecation")
  private void initWebView()
  {
    this.webView = new WebView(this);
    configureWebSettings(this.webView);
    this.webView.setWebChromeClient(createChromeClient());
    this.webView.setWebViewClient(createWebViewClient());
    this.webView.requestFocus();
    this.webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

    this.webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

    this.webView.setVerticalScrollBarEnabled(false);
    this.webView.setHorizontalScrollBarEnabled(false);
    
    this.container.addView(this.webView);
  }

  private WebChromeClient createChromeClient()
  {
    return new ActivityChromeClient(this);
  }

  private WebViewClient createWebViewClient()
  {
    return new ActivityWebViewClient(this);
  }

  final WebViewClient createMiddleUrlClient() {
    return new MiddleUrlClient(this);
  }

  private void reloadPage()
  {
    String str = this.webView.getUrl();
    showLoading();
    if (!TextUtils.isEmpty(str))
    {
      if (isMiddleUrl(str))
        this.webView.loadUrl(this.currentUrl);
      else
        this.webView.reload();
    }
    else
      loadInitialUrl();
  }

  final void loadInitialUrl()
  {
    showLoading();
    Providers.getAdProvider().activate(this, new LoadInitialUrlCallback(this));
  }

  final void postInitialUrl()
  {
    postAuthenticatedUrl(this.url);
  }

  private void registerStatusListener()
  {
    this.statusListener = new DownloadStateListener(this);
    DownloadTaskManager.getInstance().addCompleteListener(this.statusListener);
  }

  private void reloadInitialUrl()
  {
    this.webView.loadUrl(this.url);
  }

  @Override
  public void retry()
  {
    super.retry();
    reloadPage();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.container = new RelativeLayout(this);
    this.container.setBackgroundColor(0);
    this.container.setGravity(Gravity.CENTER);
    this.container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    setContentView(this.container);
    initWebView();
    
    //从onPageStarted开始检查状态码，不是200就显示重新加载页面
    this.statusTask = new UrlStatusTask(this, this.webView);
    
    this.url = getIntent().getStringExtra("url");
    if (TextUtils.isEmpty(this.url)) {
        this.url = Providers.getProviderCenter().getHomeUrl();
    }
    
    if (TextUtils.isEmpty(this.url)) {
        loadInitialUrl();
    } else {
        postInitialUrl();
    }
    registerStatusListener();
  }

  @Override
  protected void onDestroy()
  {
	  DownloadTaskManager.getInstance().removeCompleteListener(this.statusListener);
    this.destroyed = true;

    this.webView.clearHistory();
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean bool;
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.webView.canGoBack()) && (!TextUtils.equals(this.url, this.webView.getUrl())))
    {
      reloadInitialUrl();
      bool = true;
    }else {
		bool = super.onKeyDown(keyCode, event);
	}
    return bool;
  }
}
