/*
 * Builds an app detail screen entirely in code from Intent extras. A blue title bar with a back
 * action sits above an info block with the app icon, name, install count, size and a download
 * button; below that are numbered task steps parsed from a JSON array, two screenshots or a video
 * player, and an HTML description. onCreate must read every extra before calling buildLayout,
 * because the build methods read tips, tasksJson, hasAdVideo and useWifiFlag to decide what to
 * create. Texts and images are filled in only after setContentView. Video goes through a
 * MediaPlayer made in prepareVideo, driven by listener objects that receive this activity, and
 * released in onDestroy.
 */
package com.fennelin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the extras read in onCreate and the views made by the build methods. The activity is also
 * the touch listener of the download button, so it can swap that button's background between a
 * pressed and a normal image.
 */
public class WhszghNativeDetailActivity extends Activity implements OnTouchListener
{
	// 程序名
	private String appName;
	// 程序图标
	private String iconUrl;
	// 安装量
	private String downloadCount;
	// 大小
	private String sizeText;
	// 描述
	private String descriptionText;
	/**
	 * Hint text for the first step row; buildStepsSection may shorten this field in place before
	 * it is shown.
	 */
	private String tips;
	// 奖励
	private String money;
	/**
	 * Shown as the count text of the first step row, directly left of money.
	 */
	private String number;
	// 分类
	private String category;
	// 图片
	private String[] thumbnails;
	// 详情任务
	private String tasksJson;
	// 视频广告
	private String adVideoUrl;
	// 是否是wifi网络
	private boolean useWifiFlag = false;
	// 视频宽
	private int videoWidth;
	// 视频高
	private int videoHeight;

	/**
	 * Arrow image inside the back area; its id is the anchor that the back text is placed right
	 * of.
	 */
	private ImageView backIcon;
	// 标题
	private TextView nameView;
	// 软件Icon
	private ImageView appIcon;
	// 安装量
	private TextView installCountView;
	// 大小
	private TextView sizeView;
	// 描述
	private TextView descriptionView;
	/**
	 * Gets a new background image on each press and release in onTouch, while clicks go to
	 * DownloadClickListener.
	 */
	private RelativeLayout downloadButton;
	// 安装步骤说明
	private LinearLayout stepsLayout;
	// 截图容器
	private LinearLayout imageLayout;
	// 截图01
	private ImageView screenshotView1;
	// 截图02
	private ImageView screenshotView2;
	// 内容容器
	private LinearLayout contentLayout;
	/**
	 * Created only by buildVideoSection, and then it takes the place of both screenshots inside
	 * imageLayout.
	 */
	private RelativeLayout videoLayout;
	/**
	 * The surface whose holder is handed to MediaPlayer.setDisplay in prepareVideo.
	 */
	private SurfaceView surfaceView;
	/**
	 * Kept as a field so prepareVideo can attach the player to it after buildVideoSection has
	 * registered the surface callback.
	 */
	private SurfaceHolder surfaceHolder;
	/**
	 * Package-visible so the listener classes can reach it; it is null until prepareVideo runs and
	 * is set back to null in onDestroy.
	 */
	MediaPlayer mediaPlayer;
	// 播放按钮
	ImageView playButton;

	/**
	 * Added to rootLayout only in the non-video branch of buildLayout.
	 */
	private ScrollView scrollView;
	/**
	 * Top-level view passed to setContentView; it holds the title bar and then either the scroll
	 * view or the content column.
	 */
	private RelativeLayout rootLayout;
	/**
	 * Package-visible and created only in buildVideoSection, so it stays null when no video
	 * section is built.
	 */
	ProgressBar progressBar;
	/**
	 * Transparent layer over the video surface, also created only in buildVideoSection.
	 */
	RelativeLayout videoOverlay;

	// 缓存任务管理工厂
	private ImageLoader imageCache;
	// 是否是wifi
	private boolean onWifi = false;
	// 屏幕宽
	private int screenWidth;

	/**
	 * Becomes true only when the ad_video extra is present and not blank.
	 */
	private boolean hasAdVideo = false;
	/**
	 * Raw map built from the ad_map extra by PrefStore.jsonToMap.
	 */
	HashMap adMap;

	/**
	 * Order matters here: the extras and the Wi-Fi check must be set before buildLayout, since
	 * they choose between the video and screenshot layouts, and the views must exist before the
	 * texts and images are assigned below.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The theme is set before any view is inflated or set, so the window shows no title bar.
		setTheme(android.R.style.Theme_Light_NoTitleBar);
		// The image loader must exist before startImageTask is called at the end of this method.
		imageCache = ImageLoader.getInstance(this);
		// 获得数据
		Intent intent = getIntent();
		if (intent != null)
		{
			this.iconUrl = intent.getStringExtra("icon");
			this.appName = intent.getStringExtra("name");
			this.downloadCount = intent.getStringExtra("all_down_count");
			this.sizeText = intent.getStringExtra("size");
			this.descriptionText = intent.getStringExtra("description");
			this.tasksJson = intent.getStringExtra("tasks");
			this.money = intent.getStringExtra("money");
			this.number = intent.getStringExtra("number");
			this.category = intent.getStringExtra("cate");
			this.tips = intent.getStringExtra("tips");
			// 图片地址处理
			this.thumbnails = intent.getStringExtra("thumbnail").replace("[", "").replace("]", "").split(",");
			// 广告视频
			adVideoUrl = intent.getStringExtra("ad_video");
			// 有广告视频
			if (adVideoUrl != null && !adVideoUrl.trim().equals(""))
			{
				// Checks that the URL is non-null and not blank; a URL made only of spaces leaves
				// hasAdVideo false.
				hasAdVideo = true;
			}
			if (hasAdVideo)
			{
				// A fixed 640 by 360 size gives buildVideoSection a 16:9 ratio for the player
				// height.
				this.videoWidth = 640;
				this.videoHeight = 360;
			}
			// Converts the ad_map extra, a JSON string, into a map.
			adMap = PrefStore.jsonToMap(intent.getStringExtra("ad_map"));
		}
		// 是否是wifi网络
		onWifi = this.isWiFi(this);
		// The network type is checked once, at creation. Together with hasAdVideo, the Wi-Fi flag
		// selects the video layout, so a screen opened on mobile data shows screenshots even when
		// a video URL exists.
		if (onWifi)
		{
			// wifi有视频广告
			useWifiFlag = true;
		}
		// 创建
		this.buildLayout(this);
		// 显示内容
		setContentView(rootLayout);

		// 设置图标
		if (isAvailable(iconUrl))
		{
			// The icon is decoded from the local file path that ImageLoader derives from the URL.
			// If that file cannot be decoded, BitmapFactory returns null and the icon view stays
			// empty.
			appIcon.setImageBitmap(BitmapFactory.decodeFile(ImageLoader.getLocalPath(iconUrl)));
		}
		// 软件名称
		if (isAvailable(appName))
		{
			nameView.setText(appName);
		}
		if (isAvailable(downloadCount))
		{
			// The label is gray and the value dark, for example "安装  1000"; the non-breaking
			// spaces keep the gap that HTML would otherwise collapse.
			installCountView.setText(Html
					.fromHtml("<font color='#999999'>安装&nbsp;&nbsp;</font><font color='#333333'>"
							+ downloadCount + "</font>"));
		}
		if (isAvailable(sizeText))
		{
			sizeView.setText(Html.fromHtml("<font color='#999999'>大小&nbsp;&nbsp;</font><font color='#333333'>"
					+ sizeText + "</font>"));
		}
		if (isAvailable(descriptionText))
		{
			// The description is parsed as HTML, so any tags in the extra are shown as formatting
			// rather than as literal text.
			descriptionView.setText(Html.fromHtml(descriptionText));
		}
		try
		{
			// The bundled asset image fills the screenshot views as a placeholder until
			// ImageLoader.display replaces it with the downloaded picture.
			InputStream is = getAssets().open("gd_image.jpg");
			this.screenshotView1.setImageBitmap(BitmapFactory.decodeStream(is));
			this.screenshotView2.setImageBitmap(BitmapFactory.decodeStream(is));
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// 截图
		if (thumbnails.length > 1)
		{
			// Entries from the stripped and split thumbnail extra keep their quotes, so
			// '["a.jpg","b.jpg"]' yields '"a.jpg"' and '"b.jpg"'. The quotes are removed here, and
			// backslashes are removed in startImageTask. Only the first two entries are used; a
			// single entry loads into the first view only.
			startImageTask(screenshotView1, thumbnails[0].replace("\"", ""), onWifi);
			startImageTask(screenshotView2, thumbnails[1].replace("\"", ""), onWifi);
		} else
		{
			startImageTask(screenshotView1, thumbnails[0].replace("\"", ""), onWifi);
		}
	}

	// 获得状态栏高
	public int getStatusHeight()
	{
		// The top edge of the visible display frame lies just below the status bar, so its y
		// offset is the bar height in pixels.
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		return rect.top;
	}

	// 判断字符串是否可用
	public boolean isAvailable(String param)
	{
		// A value counts as usable when it is non-null and has at least one non-whitespace
		// character; for example, "  " returns false and " a " returns true.
		return ((param != null) && !param.trim().equals(""));
	}

	// 判断网络类型
	public boolean isWiFi(Context context)
	{
		// Only the currently active network is examined. No active network, or a mobile
		// connection, returns false.
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI)
		{
			return true;
		}
		return false;
	}

	private void buildLayout(Context context)
	{
		// The title bar is built first, because the content views are placed below its id. The
		// steps, image and description views must all exist before contentLayout adds them, and
		// buildImageSection also decides between the video and the screenshots.
		rootLayout = new RelativeLayout(this);
		buildTitleBar(this);
		buildStepsSection(this);
		buildImageSection(this);
		buildDescription(this);

		// 下部分,包括步骤和截图
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Points to the id that buildTitleBar assigns, which is why that method runs first.
		clp.addRule(RelativeLayout.BELOW, R.id.titlebar);
		this.contentLayout.setLayoutParams(clp);

		contentLayout.addView(stepsLayout);
		// 截图
		contentLayout.addView(imageLayout);

		scrollView = new ScrollView(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, R.id.titlebar);
		scrollView.setLayoutParams(lp);

		// The title bar is added before the content, so it stays fixed at the top and the content
		// below can scroll.
		rootLayout.addView(this.titleBar);
		// 添加scroll
		if (hasAdVideo && useWifiFlag)
		{
			// In the video branch the whole column is not wrapped in a ScrollView; only the
			// description scrolls in its own ScrollView, so the steps and video stay in place. The
			// other branch scrolls steps, images and description together.
			ScrollView sv = new ScrollView(context);
			sv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
			sv.addView(this.descriptionView);
			contentLayout.addView(sv);

			rootLayout.addView(contentLayout);
		} else
		{
			// The description goes last in the column, so it appears below the steps and
			// screenshots inside the single scroll view.
			contentLayout.addView(descriptionView);
			scrollView.addView(contentLayout);
			rootLayout.addView(scrollView);
		}

	}

	/**
	 * Set by buildTitleBar and added to rootLayout in buildLayout; it holds both the blue bar and
	 * the white info block.
	 */
	private RelativeLayout titleBar;

	/**
	 * titlebar
	 */
	private void buildTitleBar(Context context)
	{
		// Margin in dp on every side of the app icon, also used to size the info column.
		int nbpadding = 15;

		titleBar = new RelativeLayout(this);
		titleBar.setId(R.id.titlebar);
		RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		titleBar.setLayoutParams(lps);

		// Blue bar 50 dp high; its id startnamef anchors the white info block directly beneath it.
		RelativeLayout tv = new RelativeLayout(this);
		tv.setId(R.id.startnamef);
		tv.setBackgroundColor(0xff00a0e9);
		RelativeLayout.LayoutParams tvl = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, PrefStore.dipToPx(context, 50));
		tv.setLayoutParams(tvl);
		titleBar.addView(tv);

		// The icon and the text share one container, so the whole back area responds to the
		// BackClickListener.
		RelativeLayout backLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams bll = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bll.addRule(RelativeLayout.CENTER_VERTICAL);
		bll.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backLayout.setLayoutParams(bll);
		backLayout.setOnClickListener(new BackClickListener(this));
		tv.addView(backLayout);

		// 返回button
		this.backIcon = new ImageView(this);
		backIcon.setId(R.id.backicon);
		try
		{
			InputStream ins = getAssets().open("gd_back.png");
			backIcon.setImageBitmap(BitmapFactory.decodeStream(ins));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// The back arrow is 13 by 14 dp, with a 10 dp left margin, and is centered vertically in
		// the bar.
		RelativeLayout.LayoutParams ibl = new RelativeLayout.LayoutParams(PrefStore.dipToPx(this, 13),
				PrefStore.dipToPx(this, 14));
		ibl.setMargins(PrefStore.dipToPx(context, 10), 0, 0, 0);
		ibl.addRule(RelativeLayout.ALIGN_LEFT);
		ibl.addRule(RelativeLayout.CENTER_VERTICAL);
		backIcon.setLayoutParams(ibl);
		backLayout.addView(backIcon);

		TextView backText = new TextView(this);
		backText.setText("返回");
		backText.setTextSize(19);
		backText.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams blp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		blp.addRule(RelativeLayout.RIGHT_OF, R.id.backicon);
		blp.addRule(RelativeLayout.CENTER_VERTICAL);
		backText.setLayoutParams(blp);
		backLayout.addView(backText);

		TextView sj = new TextView(this);
		sj.setText("软件详情");
		sj.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams sjlp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		sjlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		sjlp.addRule(RelativeLayout.CENTER_VERTICAL);
		sj.setLayoutParams(sjlp);
		sj.setTextSize(19);
		tv.addView(sj);

		// White block under the blue bar that holds the icon, the text column, the download button
		// and a divider line.
		RelativeLayout td = new RelativeLayout(this);
		RelativeLayout.LayoutParams tdlp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		tdlp.addRule(RelativeLayout.BELOW, R.id.startnamef);
		td.setBackgroundColor(Color.WHITE);
		td.setLayoutParams(tdlp);
		titleBar.addView(td);

		// The icon is 64 dp square with 15 dp margins, so its block is 15 + 64 + 15 = 94 dp tall.
		appIcon = new ImageView(this);

		RelativeLayout.LayoutParams iconLayoutParams = null;
		iconLayoutParams = new RelativeLayout.LayoutParams(
				PrefStore.dipToPx(this, 64), PrefStore.dipToPx(this, 64));
		iconLayoutParams.setMargins(PrefStore.dipToPx(context, nbpadding),
				PrefStore.dipToPx(context, nbpadding), PrefStore.dipToPx(context, nbpadding),
				PrefStore.dipToPx(context, nbpadding));

		iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		appIcon.setId(R.id.appicon);
		appIcon.setScaleType(ScaleType.FIT_XY);
		appIcon.setLayoutParams(iconLayoutParams);
		td.addView(appIcon);

		RelativeLayout relativeLayout = new RelativeLayout(this);
		// This column is 94 dp high to match the icon block, so the name, count and size are
		// centered beside the icon.
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, PrefStore.dipToPx(this, 94));
		layoutParams2.addRule(RelativeLayout.RIGHT_OF, R.id.appicon);
		layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
		relativeLayout.setId(R.id.linearlayout01);
		relativeLayout.setLayoutParams(layoutParams2);
		td.addView(relativeLayout);

		LinearLayout nbInfoLayout = new LinearLayout(this);
		RelativeLayout.LayoutParams nbILLPS = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nbILLPS.addRule(RelativeLayout.CENTER_IN_PARENT);
		nbInfoLayout.setLayoutParams(nbILLPS);
		nbInfoLayout.setOrientation(LinearLayout.VERTICAL);
		relativeLayout.addView(nbInfoLayout);

		nameView = new TextView(this);
		RelativeLayout.LayoutParams nlp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameView.setLayoutParams(nlp);
		nameView.getPaint().setFakeBoldText(true);
		nameView.setTextSize(19);
		nameView.setId(R.id.tv_app_name);

		nbInfoLayout.addView(nameView);

		LinearLayout.LayoutParams leftLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// The top padding of 13 is in raw pixels, unlike the dp-converted sizes used elsewhere.
		installCountView = new TextView(this);
		installCountView.setLayoutParams(leftLayoutParams);
		installCountView.setTextSize(12f);
		installCountView.setPadding(0, 13, 0, 0);
		installCountView.setId(R.id.install_download_count);
		nbInfoLayout.addView(installCountView);

		sizeView = new TextView(this);
		LinearLayout.LayoutParams sizeLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		sizeView.setLayoutParams(sizeLayoutParams);
		sizeView.setTextSize(12f);
		sizeView.setId(R.id.load_size);
		nbInfoLayout.addView(sizeView);

		// The download button is 74 by 40 dp, pinned to the right with a 15 dp margin and centered
		// vertically.
		downloadButton = new RelativeLayout(this);
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(PrefStore.dipToPx(this,
				74), PrefStore.dipToPx(this, 40));

		rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rp.addRule(RelativeLayout.CENTER_VERTICAL);
		rp.setMargins(0, 0, PrefStore.dipToPx(this, 15), 0);
		downloadButton.setLayoutParams(rp);
		td.addView(downloadButton);
		try
		{
			InputStream ins = getAssets().open("gd_nofocus_download.png");
			downloadButton.setBackgroundDrawable(new BitmapDrawable(BitmapFactory
					.decodeStream(ins)));
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		// Both a click and a touch listener are set; onTouch returns false, so the click listener
		// still receives the gesture.
		downloadButton.setOnClickListener(new DownloadClickListener(this));
		downloadButton.setOnTouchListener(this);

		// A 1 px gray divider, aligned with the bottom of the 94 dp info column.
		View line2 = new View(context);
		RelativeLayout.LayoutParams ltp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 1);
		ltp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.linearlayout01);
		line2.setLayoutParams(ltp);
		line2.setBackgroundColor(0xffcccccc);
		td.addView(line2);
	}

	// 步骤
	private void buildStepsSection(Context context)
	{
		// 步骤
		stepsLayout = new LinearLayout(context);
		// A vertical column on a light gray background holding one row per step, followed by the
		// notice row.
		stepsLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams slp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		this.stepsLayout.setLayoutParams(slp);
		this.stepsLayout.setId(R.id.rl_step);

		// 边距
		this.stepsLayout.setPadding(PrefStore.dipToPx(context, 15), PrefStore
				.dipToPx(context, 15), 0, PrefStore.dipToPx(context, 15));
		// 背景
		this.stepsLayout.setBackgroundColor(0xffebe8e8);

		// A long hint, or one containing a full-width comma, loses a leading "请" and is cut at the
		// first "，". For example, "请下载安装，并试用" has its comma at index 5, so substring(1, 5) gives
		// "下载安装". A hint with no comma keeps everything after "请".
		if (tips.length() > 5 || tips.contains("，"))
		{
			int start = 0;
			if (tips.indexOf("请") == 0)
			{
				start = 1;
			}
			int end = tips.indexOf("，");
			end = end < 0 ? tips.length() : end;
			tips = tips.substring(start, end);
		}
		// The first row is always numbered 1. Position 3 draws a gray connector line because task
		// rows follow; position 2 gives a line in the background color when no tasks follow.
		if (isAvailable(tasksJson))
		{
			stepsLayout.addView(createStepView(context, "1", tips + "即可得", "gd_step_fcous.png",
					this.number, this.money, true, 3));
		} else
		{
			stepsLayout.addView(createStepView(context, "1", tips + "即可得", "gd_step_fcous.png",
					this.number, this.money, true, 2));
		}

		// 详情
		if (isAvailable(tasksJson))
		{
			try
			{
				// Each task needs a "name" and a "step_rmb" string. A missing key throws
				// JSONException and ends the loop, but the rows already added stay. Numbering
				// continues from 2, so three tasks give rows 2, 3 and 4, and the last one gets
				// position 2 and the line icon.
				JSONArray jsonArray = new JSONArray(tasksJson);
				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject object = jsonArray.getJSONObject(i);
					if (i == jsonArray.length() - 1)
					{
						stepsLayout.addView(createStepView(context, String.valueOf(i + 2), object
								.getString("name"), "gd_no_focus_line.png", object
								.getString("step_rmb"), this.money, true, 2));
					} else
					{
						stepsLayout.addView(createStepView(context, String.valueOf(i + 2), object
								.getString("name"), "gd_no_focus.png", object.getString("step_rmb"),
								this.money, true, 3));
					}
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		// 提示
		stepsLayout.addView(createStepView(context, "2",
				"<font color='#00a0e9'>在所有步骤未完成之前请勿卸载程序</font>", "gd_notice.png", "", "",
				false, 1));
	}

	// 截图
	private void buildImageSection(Context context)
	{
		// A horizontal dark gray strip with 10 dp padding, holding either the two screenshots or
		// the video area.
		imageLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams ilp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		this.imageLayout.setBackgroundColor(0xff666666);
		this.imageLayout.setId(R.id.rl_image);
		this.imageLayout.setPadding(PrefStore.dipToPx(context, 10), PrefStore.dipToPx(context, 10),
				PrefStore.dipToPx(context, 10), PrefStore.dipToPx(context, 10));
		ilp.addRule(RelativeLayout.BELOW, R.id.rl_step);
		imageLayout.setOrientation(LinearLayout.HORIZONTAL);
		imageLayout.setLayoutParams(ilp);
		WindowManager manage = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Screen width in pixels, used to give each screenshot half the width.
		screenWidth = manage.getDefaultDisplay().getWidth();

		InputStream is = null;
		float ratio = 0;
		try
		{
			is = context.getAssets().open("gd_image.jpg");
			Bitmap bp = BitmapFactory.decodeStream(is);
			int width = bp.getWidth();
			int height = bp.getHeight();
			// The aspect ratio comes from the placeholder asset. For example, a 400 by 300 asset
			// gives 0.75, so on a 1080 px screen each view is 540 wide and 405 tall. If the asset
			// cannot be read, ratio stays 0 and both views use wrap_content.
			ratio = (float) height / (float) width;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		LinearLayout.LayoutParams ip;
		if (ratio == 0)
		{
			ip = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
		} else
		{
			ip = new LinearLayout.LayoutParams(screenWidth / 2,
					(int) ((screenWidth / 2) * ratio));
		}

		screenshotView1 = new ImageView(context);

		// Equal weights split the row between the two views, with 7 px and 8 px inner margins
		// keeping a gap between them.
		ip.weight = 1;
		ip.rightMargin = 7;
		screenshotView1.setLayoutParams(ip);
		screenshotView1.setScaleType(ScaleType.FIT_XY);
		screenshotView1.setImageBitmap(BitmapFactory.decodeStream(is));

		screenshotView2 = new ImageView(context);
		LinearLayout.LayoutParams ip1;
		if (ratio == 0)
		{
			ip1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
		} else
		{
			ip1 = new LinearLayout.LayoutParams(screenWidth / 2,
					(int) (ratio * (screenWidth / 2)));
		}
		screenshotView2.setImageBitmap(BitmapFactory.decodeStream(is));
		ip1.weight = 1;
		ip1.leftMargin = 8;
		screenshotView2.setLayoutParams(ip1);
		screenshotView2.setScaleType(ScaleType.FIT_XY);

		// 有广告视频
		if (hasAdVideo && useWifiFlag)
		{
			// The video area replaces the screenshots in the strip. Both screenshot views are
			// still created, so the image calls in onCreate have views to work on.
			buildVideoSection(context);
		} else
		{
			imageLayout.addView(screenshotView1);
			imageLayout.addView(screenshotView2);
		}
	}

	// 描述
	private void buildDescription(Context context)
	{
		// Padding is 15 dp on every side, and setLineSpacing adds 5 px between lines at normal
		// scale.
		descriptionView = new TextView(context);
		RelativeLayout.LayoutParams dvl = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dvl.addRule(RelativeLayout.BELOW, R.id.rl_image);
		descriptionView.setPadding(PrefStore.dipToPx(context, 15), PrefStore.dipToPx(context,
				15), PrefStore.dipToPx(context, 15), PrefStore.dipToPx(context, 15));
		descriptionView.setTextSize(14f);
		descriptionView.setLineSpacing(5, 1);
		descriptionView.setLayoutParams(dvl);
	}

	// 视频
	private void buildVideoSection(Context context)
	{
		// The player height follows the video ratio across the full screen width. For example,
		// 1080 * 360 / 640 = 607 by integer division; 480 is kept only if the size fields are not
		// positive.
		int sWidth = PrefStore.getScreenWidth(this);
		int sHeight = 480;
		if (videoWidth > 0 && videoHeight > 0)
		{
			sHeight = sWidth * videoHeight / videoWidth;
		}

		// Placed inside imageLayout, where the screenshots would otherwise go.
		videoLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, sHeight);
		videoLayout.setLayoutParams(rlp);
		imageLayout.addView(videoLayout);

		// Children are stacked in order: the surface, then the transparent overlay, the progress
		// bar and the play button, with each later child drawn on top.
		surfaceView = new SurfaceView(context);
		RelativeLayout.LayoutParams slp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		slp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		surfaceView.setLayoutParams(slp);
		videoLayout.addView(surfaceView);

		videoOverlay = new RelativeLayout(context);
		RelativeLayout.LayoutParams ply = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		videoOverlay.setLayoutParams(ply);
		videoOverlay.setBackgroundColor(Color.TRANSPARENT);
		videoLayout.addView(videoOverlay);

		progressBar = new ProgressBar(context);
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		llp.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(llp);
		videoLayout.addView(progressBar);

		// If play.png is missing, the button shows no image but remains clickable through
		// PlayClickListener.
		playButton = new ImageView(context);
		RelativeLayout.LayoutParams plp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		plp.addRule(RelativeLayout.CENTER_IN_PARENT);
		playButton.setLayoutParams(plp);
		try
		{
			InputStream io = getAssets().open("play.png");
			playButton.setImageBitmap(BitmapFactory.decodeStream(io));
		} catch (IOException ie)
		{
			// 没有播放图标时按钮保持空白
		}
		videoLayout.addView(playButton);

		playButton.setOnClickListener(new PlayClickListener(this));

		// 初始化surfaceview
		surfaceHolder = surfaceView.getHolder();
		// Push-buffer surfaces were required on early Android releases for MediaPlayer video
		// output; newer releases ignore this setting.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// Surface lifecycle events go to SurfaceStateCallback, which receives this activity.
		surfaceHolder.addCallback(new SurfaceStateCallback(this));
	}

	final void prepareVideo()
	{
		// Each call creates a new player bound to the holder from buildVideoSection, so this
		// method relies on the video section having been built. prepareAsync returns at once, and
		// VideoPreparedListener is told when playback can start; a failure in setDataSource is
		// printed and leaves the player unprepared.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setDisplay(surfaceHolder);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try
		{
			mediaPlayer.setDataSource(adVideoUrl);
			mediaPlayer.prepareAsync();
			// 设置监听器
			mediaPlayer.setOnPreparedListener(new VideoPreparedListener(this));
			mediaPlayer.setOnCompletionListener(new VideoCompletionListener(this));
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * The player is stopped only if it is playing, then released and set to null, so its native
	 * resources are freed with the activity.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (mediaPlayer != null)
		{
			if (mediaPlayer.isPlaying())
			{
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * On press the download button shows the focused image, and on release it shows the normal
	 * one. Returning false leaves the event for the click listener.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (v == downloadButton)
		{
			try
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					try
					{
						InputStream ins = getAssets().open("gd_focus_download.png");
						downloadButton.setBackgroundDrawable(new BitmapDrawable(BitmapFactory
								.decodeStream(ins)));
					} catch (IOException e)
					{
						e.printStackTrace();
					}

				}
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					try
					{
						InputStream ins = getAssets().open("gd_nofocus_download.png");
						downloadButton.setBackgroundDrawable(new BitmapDrawable(BitmapFactory
								.decodeStream(ins)));
					} catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}

		}
		return false;
	}

	// 创建条目
	private View createStepView(Context context, String number, String step, String path,
			String installCount, String money, boolean hasLine, int position)
	{
		// 容器
		RelativeLayout layout = new RelativeLayout(this);
		// One step row: an icon column, with the number drawn over the icon and an optional
		// connector line below, followed by name, count and amount text chained left to right with
		// RIGHT_OF rules.
		RelativeLayout.LayoutParams layout_lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layout_lp);

		// 图标与竖线的容器
		LinearLayout iconLayout = new LinearLayout(context);
		// Every row reuses the same ids. RelativeLayout rules are resolved among a layout's own
		// children, so each row's RIGHT_OF rules find that row's views.
		iconLayout.setId(R.id.rl_icon_layout);
		RelativeLayout.LayoutParams nlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		iconLayout.setGravity(Gravity.CENTER);
		nlp.addRule(RelativeLayout.ALIGN_LEFT);
		iconLayout.setLayoutParams(nlp);
		iconLayout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(iconLayout);

		RelativeLayout _nLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams _nlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		_nLayout.setLayoutParams(_nlp);
		iconLayout.addView(_nLayout);

		// 图标
		ImageView stepIcon = new ImageView(context);
		RelativeLayout.LayoutParams iclp = new RelativeLayout.LayoutParams(
				PrefStore.dipToPx(context, 25), PrefStore.dipToPx(context, 25));
		iclp.addRule(RelativeLayout.CENTER_IN_PARENT);
		stepIcon.setLayoutParams(iclp);
		_nLayout.addView(stepIcon);
		try
		{
			InputStream is = getAssets().open(path);
			stepIcon.setImageBitmap(BitmapFactory.decodeStream(is));

		} catch (Exception ie)
		{
			ie.printStackTrace();
		}
		if (hasLine)
		{
			// 数字
			TextView _num = new TextView(context);
			RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			llp.addRule(RelativeLayout.CENTER_IN_PARENT);
			_num.setLayoutParams(llp);
			_num.setGravity(Gravity.CENTER);
			_num.setText(number);
			_num.setTextColor(Color.WHITE);
			_nLayout.addView(_num);

			// 竖线
			View lineView = new View(context);
			// The connector is 2 px wide and 15 dp tall and stacks under the icon in the vertical
			// iconLayout.
			RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(2, PrefStore
					.dipToPx(context, 15));
			lineParams.addRule(RelativeLayout.BELOW, R.id.rl_icon_layout);
			lineView.setLayoutParams(lineParams);
			// Position 2 paints the line in the same color as the steps background, so it does not
			// show; any other position paints it gray.
			if (position == 2)
			{
				lineView.setBackgroundColor(0xffebe8e8);
			} else
			{
				lineView.setBackgroundColor(0xffcccccc);
			}

			iconLayout.addView(lineView);
		}
		// 项名称
		TextView itemNameView = new TextView(context);
		itemNameView.setId(R.id.tv_step_name);
		RelativeLayout.LayoutParams stpnamelp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		stpnamelp.addRule(RelativeLayout.RIGHT_OF, R.id.rl_icon_layout);
		stpnamelp.setMargins(PrefStore.dipToPx(context, 10), PrefStore.dipToPx(context, 2), 0, 0);
		// The step text is parsed as HTML, so the font color in the notice row takes effect.
		itemNameView.setText(Html.fromHtml(step));
		itemNameView.setTextSize(16);
		itemNameView.setTextColor(0xff333333);
		itemNameView.setGravity(Gravity.CENTER);
		itemNameView.setLayoutParams(stpnamelp);
		layout.addView(itemNameView);
		TextView installCountView = new TextView(context);
		installCountView.setId(R.id.tv_install_count);
		RelativeLayout.LayoutParams iclp_temp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		iclp_temp.addRule(RelativeLayout.RIGHT_OF, R.id.tv_step_name);
		installCountView.setLayoutParams(iclp_temp);
		installCountView.setTextSize(18);
		installCountView.setTextColor(0xff00a0e9);
		// Shows the number extra for the first row, each task's step_rmb for task rows, and an
		// empty string for the notice row.
		installCountView.setText(installCount);
		installCountView.setGravity(Gravity.CENTER);
		layout.addView(installCountView);
		// 金额
		TextView amountView = new TextView(context);
		RelativeLayout.LayoutParams amoutviewlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		amoutviewlp.addRule(RelativeLayout.RIGHT_OF, R.id.tv_install_count);
		amoutviewlp.setMargins(0, PrefStore.dipToPx(context, 1), 0, 0);
		amountView.setText(money);
		amountView.setTextSize(16);
		amountView.setTextColor(0xff333333);
		amountView.setGravity(Gravity.CENTER);
		amountView.setLayoutParams(amoutviewlp);
		layout.addView(amountView);
		return layout;
	}

	public void startImageTask(ImageView imageView, String url, boolean onWifi)
	{
		url = url.replace("\\", "");
		imageCache.display(url, imageView, false);
	}

}
