/*
 * Shows a floating dictionary sheet for the word in the launching Intent, placed just below or
 * just above the touch point that Intent reports. onCreate runs readIntentParams (extras,
 * screen-derived sizes, resource ids), then bindViews (tagged views and listeners), then
 * initSearch. initSearch shows an install or download tip, renders a cached result, or starts a
 * background search. Each background DataTask is created with this activity as its callback and a
 * numeric type (1 search, 2 pronunciation, 3 recommend count, 4 dictionary initialisation), and
 * onSuccess routes each result back into the views, sometimes through messageHandler.
 * adjustSheetHeight resizes and moves searchView by editing its height and topMargin as content
 * changes. Touches outside the sheet and the back key end in closeSheet, which cancels every task
 * and unregisters the download receiver.
 */
package com.allenia.dict.sdk.view;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allenia.dict.sdk.tool.ApkDownloader;
import com.allenia.dict.sdk.tool.ApkInstaller;
import com.allenia.dict.sdk.tool.BitmapUtil;
import com.allenia.dict.sdk.tool.CacheManager;
import com.allenia.dict.sdk.tool.CommonUtil;
import com.allenia.dict.sdk.tool.DataTask;
import com.allenia.dict.sdk.tool.DigestUtil;
import com.allenia.dict.sdk.tool.FileHelper;
import com.allenia.dict.sdk.tool.FontUtil;
import com.allenia.dict.sdk.tool.JsonParserUtil;
import com.allenia.dict.sdk.tool.LogUtil;
import com.allenia.dict.sdk.tool.NetworkUtil;
import com.allenia.dict.sdk.tool.RecommendItem;
import com.allenia.dict.sdk.tool.ResourceUtil;
import com.allenia.dict.sdk.tool.ResultParser;
import com.allenia.dict.sdk.tool.SdkUrlBuilder;
import com.allenia.dict.sdk.tool.SearchResult;
import com.allenia.dict.sdk.tool.SearchStatsValuesBuilder;
import com.allenia.dict.sdk.tool.TaskCallback;
import com.allenia.dict.sdk.tool.TaskResult;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** SDK B形式のメインアクティビティ */
public class AlleniaSdkBActivity extends Activity implements TaskCallback {

    /** ログタグ */
    private static final String logTag = "AlleniaSdkBActivity";

    // ==================== UI部品 ====================

    /** 検索結果シート全体 */
    private View searchView;
    /** ツールバー */
    private View searchToolView;

    /** 訂正ボタン */
    private TextView correctButton;
    /** コピーボタン */
    private TextView copyButton;

    /** ハイライトボタン */
    private TextView highlightButton;
    /** メモボタン */
    private TextView noteButton;


    /** 共有ボタン */
    private TextView shareButton;
    /** コンテンツレイアウト */
    private LinearLayout resultLayout;
    /** ヒント表示ビュー */
    AlleniaTextView tipView;
    /** タイトル領域 */
    private View titleLayout;
    /** 検索キー表示 */
    private TextView titleKeyView;
    /** タイトルアイコン */
    private ImageView titleIcon;
    /** タイトルテキスト */
    private TextView titleText;
    /** タイトルの数字表示 */
    private TextView titleNumView;
    /** タイトルの検索アニメ */
    private ImageView titleReqIcon;

    /** 検索中状態の層 */
    View requestWaitLayout;
    /** 検索中状態の説明 */
    private TextView requestWaitTip;

    /** ダウンロードパネル全体 */
    private View downloadLayout;
    /** ダウンロード下部エリア */
    private View downloadBottomLayout;
    /** ダウンロードタイトル */
    private TextView downloadTipView;
    /** ダウンロード説明 */
    private TextView downloadTextView;
    /** ダウンロードキャンセルボタン */
    private TextView downloadCancelBtn;
    /** ダウンロードボタン */
    private TextView downloadOkBtn;

    // ==================== パラメータ ====================

    /** 秘密鍵 */
    String secret = null;
    /** アプリID */
    String sdkId = null;
    /** サブID */
    String subId = null;
    /** デバイスID */
    String deviceId = null;

    /** 検索キー */
    String searchKey = null;
    /** 関連キー */
    private String relatedKeys = null;

    /** 画面XY座標 */
    private int clickUpX = 0;
    /**
     * clickUpY is the bottom anchor when the sheet opens above the touch (topMargin = clickUpY -
     * height), and clickUpX is the horizontal pivot of the opening animation.
     */
    private int clickUpY = 0;
    private int clickDownX = 0;
    /**
     * clickDownY is the top anchor when the sheet opens below the touch; later calls test
     * topMargin >= clickDownY to tell which side the sheet was put on.
     */
    private int clickDownY = 0;

    /** 画面サイズ */
    private int screenWidth = 0;
    /**
     * Bottom room for the sheet is always measured as screenHeight - clickDownY, so this must be
     * the full display height in the same coordinates as the click extras.
     */
    private int screenHeight = 0;
    /** ステータスバー高さ */
    private int statusBarHeight = 0;

    /** コンテンツ幅 */
    private int contentWidth = 0;
    /** シートの最小高さ */
    private int minSheetHeight = 0;
    /** シートの最大高さ */
    private int maxSheetHeight = 0;

    /** タイトル高さ */
    private int topOffset = 0;
    /** 検索中状態の高さ */
    private int requestWaitHeight = 0;
    /** 初回検索中状態の高さ */
    private int requestWaitInitHeight = 0;
    /** 結果エリアの初期高さ */
    private int resultInitHeight = 0;
    /** 検索結果表示時の追加余白 */
    private int extraGap = 0;
    /** コンテンツ間の余白 */
    private int innerGap = 0;
    /** ダウンロードパネルのスライド距離 */
    private int downloadSlideDistance = 0;

    /** 画面端の余白 */
    private int edgeMargin = 0;
    /** ロードアニメ */
    private AnimationDrawable loadingAnimation = null;
    /** ロードアニメのリソースID */
    private int loadingAnimResId = 0;
    /** ロード完了アイコンのリソースID */
    private int loadingDoneResId = 0;
    /** すでに追加済み星マークID */
    private int alreadyAddResId = 0;
    /** 未追加星マークID */
    private int notAddResId = 0;

    /** 単語検索のタスク */
    private DataTask soundTask = null;
    /** 推荐词典タスク */
    private DataTask recommendTask = null;
    /** 辞書初期化のタスク */
    private DataTask initTask = null;
    /** 単語発音のタスク */
    private DataTask playTask = null;
    /** ダウンロード管理 */
    private ApkDownloader downloadManager = null;
    /** ダウンロードのBroadcastReceiver */
    private SdkBDownloadReceiver downloadReceiver = null;
    /** 発音記号のフォント */
    private Typeface fontTypeface = null;

    /** 辞書初期化直後フラグ */
    private boolean dictInitializing = false;

    /** クリックリスナー */
    private View.OnClickListener clickListener =
        new SdkBClickListener(this);

    /** メッセージハンドラ */
    private Handler messageHandler =
        new SdkBMessageHandler(this);

    /**
     * 仕切り線を作成する。
     *
     * @param widthValue 幅
     * @param heightValue 高さ
     * @param color 色 #XXXXXX
     */
    private View createDivider(int widthValue,
        int heightValue, String color) {
        // 仕切り線
        LinearLayout.LayoutParams layoutParams =
            new LinearLayout.LayoutParams(widthValue,
                heightValue);
        // The divider is just an empty LinearLayout whose background colour fills the requested
        // size; callers use MATCH_PARENT by 1 px.
        LinearLayout result =
            new LinearLayout(AlleniaSdkBActivity.this);
        result.setLayoutParams(layoutParams);
        // Color.parseColor throws IllegalArgumentException on a malformed colour string; every
        // caller here passes "#999999".
        result.setBackgroundColor(Color
            .parseColor(color));
        return result;
    }

    /**
     * リコメンドビューを作成する。
     *
     * @param item リコメンド項目
     * @param resId 項目レイアウトのリソースID
     */
    private View createRecommendView(
        RecommendItem item,
        int resId) {
        // 1.パラメータのチェック
        if (item == null) {
            // A null item yields no view, and createRecommendListView then skips both the view and
            // its divider.
            return null;
        }
        // A non-positive id is treated as a failed resource lookup, so nothing is inflated.
        if (resId <= 0) {
            return null;
        }

        // Viewのロード
        RelativeLayout result =
            (RelativeLayout) View.inflate(
                getApplicationContext(), resId, null);
        // Returning null here lets the list builder skip the entry instead of adding an empty row.
        if (result == null) {
            return null;
        }

        // 項目ラベル
        TextView recLabel =
            (TextView) result
                .findViewWithTag("allenia_sdkb_search_result_recommend_label");
        // The label is a fixed prefix followed by the item's label text.
        recLabel.setText(
            "\u63a8\u8350\u8bcd\u5178\uff1a" + item.getLabel());

        // 定義
        TextView recDefine =
            (TextView) result
                .findViewWithTag("allenia_sdkb_search_result_recommend_define");
        // The prefix is three escaped characters plus a space, which is why the grey span below
        // ends at index 3.
        String defStr =
            "\u91ca\u4e49\uff1a " + item.getDefine();
        SpannableString recDefSString =
            new SpannableString(defStr);
        // Characters 0 to 2 (the prefix) are grey; SPAN_INCLUSIVE_EXCLUSIVE means text typed at
        // the start would take the grey too, but text at the end would not.
        recDefSString
            .setSpan(
                new ForegroundColorSpan(
                    Color.parseColor(
                        "#999999")), 0,
                3,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // From index 3 to the end (the space and the definition) the text is white; for a
        // 10-character definition defStr has 14 characters and this span covers 3 to 14.
        recDefSString
            .setSpan(
                new ForegroundColorSpan(
                    Color.parseColor(
                        "#ffffff")), 3,
                defStr.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // A SpannableString is passed so that both colour spans survive in the TextView.
        recDefine.setText(recDefSString);

        // クリックリスナー
        result
            .setOnClickListener(clickListener);

        // 戻り値の設定
        return result;
    }

    /**
     * 検索アイテムビューを作成する。
     *
     * @param item 検索アイテム
     * @param resId 項目レイアウトのリソースID
     */
    private View createResultItemView(
        SearchItem item, int resId) {
        // 1.パラメータのチェック
        if (item == null) {
            return null;
        }
        if (resId <= 0) {
            return null;
        }

        // Viewのロード
        AlleniaRelativeLayout result =
            (AlleniaRelativeLayout) View.inflate(
                getApplicationContext(), resId, null);
        // The inflated root is cast to AlleniaRelativeLayout before this check, so the layout
        // resource must use that class as its root.
        if (result == null) {
            return null;
        }

        // 必要項目の取得
        String uwidStr = item.getUwid();
        String wordStr = item.getWord();
        String dictIdStr = item.getDictId();
        String pronStr = item.getPron();
        String dictStr = item.getLabel();
        String packageStr = item.getPackageName();
        List<String> defineList =
            item.getDefinitions();

        // 1.辞典ラベルの設定
        TextView dictLabel =
            (TextView) result
                .findViewWithTag("allenia_sdkb_search_result_content_label");
        // The dictionary label appears as "<label> :" and is hidden entirely when the label is
        // empty.
        if (!CommonUtil
            .isEmpty(dictStr)) {
            dictLabel.setText(
                new StringBuilder(
                    String.valueOf(dictStr)).append(
                    " :").toString());
            dictLabel
                .setVisibility(View.VISIBLE);
        } else {
            dictLabel
                .setVisibility(View.GONE);
        }

        // 2.検索キーの設定
        TextView titleKey =
            (TextView) result
                .findViewWithTag("allenia_sdkb_search_result_content_key");
        // The headword is shown only when it differs from the search key; for example, searchKey
        // "run" with item word "ran" shows "ran", while "run" or a null word hides the view.
        if ((wordStr != null) && (!wordStr
            .equals(searchKey))) {
            titleKey.setText(wordStr);
            titleKey
                .setVisibility(View.VISIBLE);
        } else {
            titleKey
                .setVisibility(View.GONE);
        }

        // 3.発音記号を設定する
        TextView pronTextView =
            (TextView) result
                .findViewWithTag("allenia_sdkb_search_result_content_pron");
        // The pronunciation is wrapped in square brackets, so "ran" becomes "[ran]", and the
        // phonetic font is applied only if FontUtil returned one.
        if (!CommonUtil
            .isEmpty(pronStr)) {
            pronTextView
                .setVisibility(View.VISIBLE);
            pronTextView.setText("["
                + pronStr + "]");
            if (fontTypeface != null) {
                pronTextView
                    .setTypeface(fontTypeface);
            }
        } else {
            pronTextView
                .setVisibility(View.GONE);
        }

        // 4.発音再生
        AlleniaLinearLayout playSound =
            (AlleniaLinearLayout) result
                .findViewWithTag("allenia_sdkb_search_result_content_sound");
        // The sound button needs uwid, word, dict id and package name, the same four values
        // playSound checks again before it starts a task.
        if (CommonUtil
            .isEmpty(uwidStr)
            || CommonUtil
                .isEmpty(wordStr)
            || CommonUtil
                .isEmpty(dictIdStr)
            || CommonUtil
                .isEmpty(packageStr)) {
            playSound
                .setVisibility(View.GONE);
        } else {
            playSound
                .setVisibility(View.VISIBLE);
            playSound
                .setOnClickListener(clickListener);
            // The item is stored on the button itself so that playSound can read it from the
            // clicked view later.
            playSound.item = item;
        }

        // 5.生词本追加
        AlleniaImageView scb =
            (AlleniaImageView) result
                .findViewWithTag("allenia_sdkb_search_result_content_scb");
        // The scb view is hidden for fixed items and for items without uwid or package name;
        // addWordToNotebook needs both of those values.
        if (CommonUtil.isEmpty(uwidStr)
            || CommonUtil
                .isEmpty(packageStr)
            || item.isFixed()) {
            scb.setVisibility(View.GONE);
        } else {
            scb.setVisibility(View.VISIBLE);
            scb.searchItem = item;
            // For an item that is already added, the listener is removed so no second insert can
            // be triggered; the icon changes only when its drawable id resolved to a positive
            // value.
            if (item.isAdded()) {
                scb.setOnClickListener(null);
                if (alreadyAddResId > 0) {
                    scb.setImageResource(alreadyAddResId);
                }
            } else {
                if (notAddResId > 0) {
                    scb.setImageResource(notAddResId);
                }
                // Only items that are not yet added get the click listener, which leads to
                // addWordToNotebook.
                scb.setOnClickListener(clickListener);
            }
        }

        // 6.発音領域の判断
        View pronSoundlayout =
            result
                .findViewWithTag("allenia_sdkb_search_result_content_pronsound");
        // The whole pronunciation/sound/scb row is collapsed when all three children are hidden,
        // so an item with nothing in that row takes no space.
        if ((pronTextView.getVisibility() != View.VISIBLE)
            && (playSound
                .getVisibility() != View.VISIBLE)
            && (scb
                .getVisibility() != View.VISIBLE)) {
            // Without this row, its height would otherwise be missing above the definitions, so
            // the padding added below takes its place.
            pronSoundlayout
                .setVisibility(View.GONE);
        } else {
            pronSoundlayout
                .setVisibility(View.VISIBLE);
            // The row takes the shared click listener only when it is visible.
            pronSoundlayout
                .setOnClickListener(clickListener);
        }

        // 7.定義の表示
        AlleniaTextView textDef =
            (AlleniaTextView) result
                .findViewWithTag("allenia_sdkb_search_result_content_textDef");
        AlleniaImageView imageDef =
            (AlleniaImageView) result
                .findViewWithTag("allenia_sdkb_search_result_content_imageDef");
        // When the row is gone, both definition views get 10 dp of top padding to keep a gap under
        // the label.
        if (pronSoundlayout
            .getVisibility() != View.VISIBLE) {
            textDef.setPadding(
                0,
                CommonUtil.dpToPx(
                    getApplicationContext(),
                    10.0f), 0, 0);
            imageDef.setPadding(
                0,
                CommonUtil.dpToPx(
                    getApplicationContext(),
                    10.0f), 0, 0);
        }
        // Both definition views start hidden; at most one of the three branches below shows one of
        // them again.
        textDef
            .setVisibility(View.GONE);
        imageDef
            .setVisibility(View.GONE);
        // Online items show fixed text in place of definitions; the spans cover characters 0 to 3,
        // which is the whole four-character string, in grey with an underline.
        if (item.isOnline()) {
            String onLineStr = "\u8054\u7f51\u67e5\u8be2";
            SpannableString onlineSpan =
                new SpannableString(
                    onLineStr);
            onlineSpan
                .setSpan(
                    new ForegroundColorSpan(
                        Color.parseColor(
                            "#999999")), 0,
                    4,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            onlineSpan
                .setSpan(
                    new UnderlineSpan(), 0,
                    4,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textDef
                .setVisibility(View.VISIBLE);
            textDef.setText(onlineSpan);
        } else if (!CommonUtil
            .isEmpty(defineList)) {
            // Definitions are joined with <br> between them and not after the last one, so ["a",
            // "b"] becomes "a<br>b"; Html.fromHtml then renders the line breaks and any other HTML
            // tags inside the definitions.
            StringBuffer buf =
                new StringBuffer();
            for (int i = 0; i < defineList
                .size(); i++) {
                String defStr =
                    defineList.get(i);
                buf.append(defStr);
                if (i < (defineList.size() - 1)) {
                    buf.append("<br>");
                }
            }
            textDef.setText(Html
                .fromHtml(buf.toString()));
            textDef
                .setVisibility(View.VISIBLE);
        } else {
            // The image is the last fallback; if the path is empty or decoding returns null, both
            // definition views stay hidden and the item shows only its header row.
            String imagePath =
                item.getImagePath();
            if (!CommonUtil
                .isEmpty(imagePath)) {
                Bitmap bMap =
                    BitmapUtil
                        .decodeFile(imagePath);
                if (bMap != null) {
                    imageDef
                        .setVisibility(View.VISIBLE);
                    imageDef.setImageBitmap(bMap);
                }
            }
        }

        // 戻り値の設定
        result.searchItem = item;
        result
            .setOnClickListener(clickListener);
        return result;
    }

    /**
     * 検索結果ビューを作成する。
     */
    private View createResultView(
        List<SearchItem> itemList) {
        // 戻り値の初期化
        LinearLayout result = null;

        // 検索結果ビュー
        int contentResId = ResourceUtil
            .getResId(
                AlleniaSdkBActivity.this
                    .getApplication(),
                "layout",
                "allenia_sdkb_search_result_content");
        // Without the container layout, no result view is built and showSearchResult adds nothing
        // to resultLayout.
        if (contentResId > 0) {
            result =
                (LinearLayout) View.inflate(
                    getApplicationContext(), contentResId, null);
            // itemList is dereferenced without a null check, so callers must pass a list;
            // showSearchResult does this only after its non-empty check.
            if (result != null) {
                // 項目レイアウトのリソースID
                int itemResId =
                    ResourceUtil
                        .getResId(
                            AlleniaSdkBActivity.this
                                .getApplication(),
                            "layout",
                            "allenia_sdkb_search_result_content_item");

                // 項目Viewを作成する。
                for (int i = 0; i < itemList
                    .size(); i++) {
                    // A divider is added after each built item whose index is not the last in the
                    // list, so three items give item, line, item, line, item.
                    SearchItem item =
                        itemList.get(i);
                    View view =
                        createResultItemView(
                            item, itemResId);
                    // Items for which createResultItemView returned null are skipped with no
                    // placeholder.
                    if (view != null) {
                        // 項目View
                        result
                            .addView(view);

                        // 仕切り線
                        if (i < (itemList.size() - 1)) {
                            View line =
                                createDivider(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    1,
                                    "#999999");
                            result
                                .addView(line);
                        }
                    }
                }

                // 検索結果ビューの判断
                return result.getChildCount() <= 0 ? null : result;
            }
        }

        // 戻り値の設定
        return null;
    }

    /**
     * リコメンドリストを作成する。
     *
     * @param itemList 項目リスト
     * @param existResult 検索結果があるかどうか
     */
    private View createRecommendListView(
        List<RecommendItem> itemList,
        boolean existResult) {
        // 戻り値の初期化
        LinearLayout result = null;

        // 推荐词典テーブル
        int recResId = ResourceUtil
            .getResId(
                AlleniaSdkBActivity.this
                    .getApplication(),
                "layout",
                "allenia_sdkb_search_result_recommend");
        // Without this layout, no recommend block is built and showRecommend leaves resultLayout
        // unchanged.
        if (recResId <= 0) {
            return null;
        }

        // Viewのロード
        result =
            (LinearLayout) View.inflate(
                getApplicationContext(), recResId, null);
        // The inflated container receives the item rows and the dividers between them.
        if (result == null) {
            return null;
        }

        // 項目Viewを作成する。
        int itemResId =
            ResourceUtil
                .getResId(
                    AlleniaSdkBActivity.this
                        .getApplication(),
                    "layout",
                    "allenia_sdkb_search_result_recommend_item");
        // The loop follows the same pattern as createResultView: a row for each item, with a
        // divider whenever the item is not the last one.
        for (int i = 0; i < itemList
            .size(); i++) {
            RecommendItem item = itemList
                .get(i);
            View view =
                createRecommendView(item,
                    itemResId);
            if (view != null) {
                // 項目View
                result.addView(view);

                // 仕切り線
                if (i < (itemList.size() - 1)) {
                    View line =
                        createDivider(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            1, "#999999");
                    result.addView(line);
                }
            }
        }

        // 推荐词典リストを判断する。
        if (result.getChildCount() > 0) {
            // 仕切り線を追加する。
            if (existResult) {
                // When result content sits above, a divider is inserted at index 0 so that it
                // separates the recommend block from the results.
                View line =
                    createDivider(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        1, "#999999");
                result.addView(line, 0);
            }
        } else {
            // A list with no child views gives null, so the caller adds nothing and leaves the
            // title unchanged.
            result = null;
        }

        // 戻り値の設定
        return result;
    }

    /**
     * アニメーションを再生する。
     */
    private void playScaleAnimation(
        int widthValue, float pivotY) {
        // 中心点
        float px = clickUpX;
        // The pivot x is the touch x clamped to the sheet width; with clickUpX 900 and width 675,
        // the sheet grows from x = 675.
        if (px > widthValue) {
            px = widthValue;
        }
        // Callers pass 0 when the sheet sits below the touch and its height when it sits above, so
        // it grows from the edge nearest the finger.
        float py = pivotY;

        // アニメーションの設定
        ScaleAnimation scaleAnimation =
            new ScaleAnimation(0.0f, 1.0f,
                0.0f, 1.0f, px, py);
        // The sheet scales from zero to full size in both axes over 100 ms.
        scaleAnimation.setDuration(100);
        searchView
            .startAnimation(scaleAnimation);
    }

    /**
     * シートの位置と高さを再調整する。
     *
     * @param posVal 調整の種類
     * @param newHeight 新しい高さ
     */
    private void adjustSheetHeight(int posVal,
        int newHeight) {
        // 1.未インストール表示の場合
        if (posVal == 1) {
            // Mode 1 (the install tip) uses a fixed height; at density 2 this is 81 + 40 + 40 =
            // 161 px.
            int totalHeight =
                topOffset + innerGap
                    + resultInitHeight;
            LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) searchView
                    .getLayoutParams();

            // レイアウトを調整する。
            params.height = totalHeight;
            // The sheet goes below the touch if the space left under clickDownY exceeds the margin
            // plus its height, and otherwise its bottom is placed at clickUpY.
            if ((screenHeight - clickDownY) > (edgeMargin + totalHeight)) {
                // 位置
                params.topMargin =
                    clickDownY;

                // アニメーションの再生
                playScaleAnimation(
                    params.width, 0.0f);
            } else {
                // 位置
                params.topMargin =
                    (clickUpY - totalHeight);

                // アニメーションの再生
                playScaleAnimation(
                    params.width,
                    params.height);
            }
        }
        // 2.検索結果表示の場合
        else if (posVal == 2) {
            // シートの高さ
            int totalHeight =
                topOffset + innerGap
                    + extraGap + newHeight;
            // Mode 2 (results) caps the sheet at maxSheetHeight; on a 1080 px wide screen that is
            // 864 px, however tall the content measured.
            if (totalHeight > maxSheetHeight) {
                totalHeight =
                    maxSheetHeight;
            }
            LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) searchView
                    .getLayoutParams();

            // レイアウトを調整する。
            if (params.topMargin == 0) {
                // A topMargin of 0 marks the first placement of the sheet, and three cases follow:
                // it fits below in full, it fits below at a reduced height, or it goes above.
                int bottomSpace =
                    screenHeight - clickDownY;
                // Example: with screenHeight 1920, clickDownY 1500 (so 420 px of room), edgeMargin
                // 20, totalHeight 600 and minSheetHeight 648, neither test below passes, so the
                // sheet goes above.
                if (bottomSpace >= (edgeMargin + totalHeight)) {
                    // 位置
                    params.topMargin =
                        clickDownY;
                    params.height =
                        totalHeight;

                    // アニメーションの再生
                    playScaleAnimation(
                        params.width,
                        0.0f);
                } else if (bottomSpace >= (minSheetHeight + edgeMargin)) {
                    // 位置
                    params.topMargin =
                        clickDownY;
                    // In the second case the sheet stays below but is shortened to the room left
                    // minus the margin; it gets here only when that room is at least
                    // minSheetHeight.
                    params.height =
                        bottomSpace
                            - edgeMargin;

                    // アニメーションの再生
                    playScaleAnimation(
                        params.width,
                        0.0f);
                } else {
                    // 位置
                    if (clickUpY > (edgeMargin + totalHeight)) {
                        params.topMargin =
                            (clickUpY - totalHeight);
                    } else {
                        params.topMargin =
                            edgeMargin;
                        // If it does not fit, it is pinned at edgeMargin and shrunk to clickUpY -
                        // edgeMargin.
                        totalHeight =
                            clickUpY
                                - edgeMargin;
                    }
                    params.height =
                        totalHeight;

                    // アニメーションの再生
                    playScaleAnimation(
                        params.width,
                        params.height);
                }
            } else {
                // 位置
                if (params.topMargin >= clickDownY) {
                    // For a sheet already placed below the touch, its top stays where it is and
                    // only the height grows, clamped to the room left above the bottom margin.
                    if ((screenHeight - clickDownY) >= (edgeMargin + totalHeight)) {
                        params.height =
                            totalHeight;
                    } else {
                        params.height =
                            (screenHeight
                                - clickDownY
                                - edgeMargin);
                    }
                } else {
                    // For a sheet already placed above, its bottom stays at clickUpY and its top
                    // moves up; if it would pass edgeMargin, the top is pinned there and the
                    // height is clamped.
                    if (clickUpY >= (edgeMargin + totalHeight)) {
                        params.topMargin =
                            (clickUpY - totalHeight);
                        params.height =
                            totalHeight;
                    } else {
                        params.height =
                            (clickUpY - edgeMargin);
                        params.topMargin =
                            edgeMargin;
                    }
                }
            }
        }
        // 3.検索待機の場合
        else if (posVal == 3) {
            LinearLayout.LayoutParams recWaitParams =
                (LinearLayout.LayoutParams) searchView
                    .getLayoutParams();
            // Mode 3 (waiting) takes newHeight as given, with no cap, because startSearch passes
            // only the title and spinner heights.
            recWaitParams.height = newHeight;
            if (recWaitParams.topMargin == 0) {
                // On first placement the sheet goes below if at least minSheetHeight plus the
                // margin fits, which leaves room for the results that replace the spinner.
                if ((screenHeight - clickDownY) >= (minSheetHeight + edgeMargin)) {
                    // 位置
                    recWaitParams.topMargin =
                        clickDownY;

                    // アニメーションの再生
                    playScaleAnimation(
                        recWaitParams.width,
                        0.0f);
                } else {
                    // 位置
                    recWaitParams.topMargin =
                        (clickUpY - newHeight);

                    // アニメーションの再生
                    playScaleAnimation(
                        recWaitParams.width,
                        recWaitParams.height);
                }
            } else {
                // 位置
                if (recWaitParams.topMargin < clickDownY) {
                    // For a sheet already above the touch, its top is moved so that its bottom
                    // stays at clickUpY as the height changes.
                    recWaitParams.topMargin =
                        (clickUpY - newHeight);
                }
            }
        }
        // 4.初回辞書初期化の場合
        else if (posVal == 4) {
            // Mode 4 (first dictionary initialisation) uses the taller waiting height,
            // requestWaitInitHeight.
            int totalHeight =
                topOffset + innerGap
                    + requestWaitInitHeight;
            LinearLayout.LayoutParams waitParams =
                (LinearLayout.LayoutParams) searchView
                    .getLayoutParams();

            // レイアウトを調整する。
            waitParams.height =
                totalHeight;
            // Any sheet whose top is above clickDownY is moved so that its bottom sits at
            // clickUpY; this includes a sheet whose topMargin is still 0 while clickDownY is
            // positive.
            if (waitParams.topMargin < clickDownY) {
                // 位置
                waitParams.topMargin =
                    (clickUpY - totalHeight);
            }
        }
        // 5.リコメンド読み込みの場合
        else if (posVal == 5) {
            // Mode 5 (a recommend block appended after "no result") adds newHeight to the current
            // height, with no maxSheetHeight cap.
            LinearLayout.LayoutParams recParams =
                (LinearLayout.LayoutParams) searchView
                    .getLayoutParams();
            int totalHeight =
                recParams.height + newHeight;
            // The same below/above clamping as in mode 2 applies, keyed on the side the sheet
            // already occupies.
            if (recParams.topMargin >= clickDownY) {
                if ((screenHeight - clickDownY) >= (edgeMargin + totalHeight)) {
                    recParams.height =
                        totalHeight;
                } else {
                    recParams.height =
                        (screenHeight
                            - clickDownY
                            - edgeMargin);
                }
            } else {
                if (clickUpY >= (edgeMargin + totalHeight)) {
                    recParams.topMargin =
                        (clickUpY - totalHeight);
                    recParams.height =
                        totalHeight;
                } else {
                    recParams.height =
                        (clickUpY - edgeMargin);
                    recParams.topMargin =
                        edgeMargin;
                }
            }
        }
    }

    /**
     * ビューをバインドする。
     *
     * @param rootView ルートビュー
     */
    private void bindViews(View rootView) {
        // 1.パラメータの妥当性判断
        if (rootView == null) {
            // With no root view, no field is bound and later calls that use these views would
            // fail.
            return;
        }

        // 検索シート
        searchView =
            rootView.findViewWithTag("allenia_sdkb_search");

        // 2.ツールバーのビューをバインドする。
        searchToolView =
            rootView.findViewWithTag("allenia_sdkb_search_tool");
        // Every tag looked up here must exist in the layout, because the results are cast and used
        // with no null checks.
        correctButton =
            (TextView) rootView
                .findViewWithTag("allenia_sdkb_search_tool_btn1");
        copyButton =
            (TextView) rootView
                .findViewWithTag("allenia_sdkb_search_tool_btn2");
        highlightButton =
            (TextView) rootView
                .findViewWithTag("allenia_sdkb_search_tool_btn3");
        noteButton =
            (TextView) rootView
                .findViewWithTag("allenia_sdkb_search_tool_btn4");
        shareButton =
            (TextView) rootView
                .findViewWithTag("allenia_sdkb_search_tool_btn5");

        // ボタンテキスト設定
        correctButton.setText("\u7ea0\u9519");
        copyButton.setText("\u590d\u5236");
        highlightButton
            .setText("\u9ad8\u4eae");
        noteButton.setText("\u7b14\u8bb0");
        shareButton.setText("\u5206\u4eab");

        // リスナーの設定
        correctButton
            .setOnClickListener(clickListener);
        // All five toolbar buttons share clickListener, so that listener must tell them apart by
        // view.
        copyButton
            .setOnClickListener(clickListener);
        highlightButton
            .setOnClickListener(clickListener);
        noteButton
            .setOnClickListener(clickListener);
        shareButton
            .setOnClickListener(clickListener);

        // 3.内容領域部品のバインド
        resultLayout =
            (LinearLayout) rootView
                .findViewWithTag("allenia_sdkb_search_result");
        // tipView must be an AlleniaTextView, because showNotInstalled stores the download state
        // and file on it.
        tipView =
            (AlleniaTextView) rootView
                .findViewWithTag("allenia_sdkb_search_result_tip");
        // Taps on the tip go to the shared listener, which can read tipView.downloadState to
        // decide between install, progress or download.
        tipView
            .setOnClickListener(clickListener);
        titleLayout =
            rootView.findViewWithTag("allenia_sdkb_search_result_title");
        titleKeyView =
            (TextView) rootView
                .findViewWithTag("allenia_sdkb_search_result_title_key");
        titleIcon =
            (ImageView) rootView
                .findViewWithTag("allenia_sdkb_search_result_title_icon");
        titleText =
            (TextView) rootView
                .findViewWithTag("allenia_sdkb_search_result_title_text");
        titleNumView =
            (TextView) rootView
                .findViewWithTag("allenia_sdkb_search_result_title_num");
        titleReqIcon =
            (ImageView) rootView
                .findViewWithTag("allenia_sdkb_search_result_title_req");

        // テキストの設定
        titleText
            .setText("\u6743\u5a01\u8bcd\u5178");
        // The "(10)" text is only a starting value and is kept hidden; showSearchResult and the
        // type-3 result in onSuccess write the real count.
        titleNumView
            .setText("(10)");
        titleNumView
            .setVisibility(View.GONE);
        // The loading icon stays hidden until showLoading makes it visible.
        titleReqIcon
            .setVisibility(View.GONE);

        // リスナーの設定
        titleIcon
            .setOnClickListener(clickListener);
        titleText
            .setOnClickListener(clickListener);
        titleNumView
            .setOnClickListener(clickListener);

        // 4.検索ステータスの設定
        requestWaitLayout =
            rootView.findViewWithTag("allenia_sdkb_search_requestwait");
        // requestWaitTip shows the first-use text only while the dictionary is initialising;
        // startSearch hides it otherwise.
        requestWaitTip =
            (TextView) rootView
                .findViewWithTag("allenia_sdkb_search_requestwait_tip");

        // 5.ダウンロードバーの設定
        downloadLayout =
            rootView.findViewWithTag("allenia_sdkb_download");
        // downloadBottomLayout is the part that slides up in showDownloadPanel.
        downloadBottomLayout =
            rootView.findViewWithTag("allenia_sdkb_download_bottom");
        downloadTipView =
            (TextView) rootView
                .findViewWithTag("allenia_sdkb_download_bottom_tip");
        downloadTextView =
            (TextView) rootView
                .findViewWithTag("allenia_sdkb_download_bottom_text");
        downloadCancelBtn =
            (TextView) rootView
                .findViewWithTag("allenia_sdkb_download_bottom_btn1");
        downloadOkBtn =
            (TextView) rootView
                .findViewWithTag("allenia_sdkb_download_bottom_btn2");

        // テキストの設定
        downloadTipView
            .setText("\u63d0\u793a");
        downloadTextView
            .setText("\u8bf7\u5148\u4e0b\u8f7d\u5b89\u88c5\u6700\u65b0\u7248\u201c云阅\u8bcd\u5178\u201d");
        downloadCancelBtn
            .setText("\u53d6\u6d88");
        downloadOkBtn
            .setText("\u4e0b\u8f7d(\u7ea616M)");

        // ボタンのリスナーの設定
        downloadCancelBtn
            .setOnClickListener(clickListener);
        // Cancel and OK in the download panel both go to the shared listener.
        downloadOkBtn
            .setOnClickListener(clickListener);
    }

    /**
     * 指定したタスクを解除する。
     *
     * @param task DataTask
     * @param cancel キャンセルする場合はtrue
     */
    private void releaseTask(DataTask task,
        boolean cancel) {
        // 1.DataTaskの判断
        if (task != null) {
            // 2.音声再生のステータスをリセットする。
            Object[] params = task.getArgs();
            // Only playSound builds an 11-element args array with the sound layout at index 10, so
            // this check picks out pronunciation tasks and resets their spinner; search, recommend
            // and init tasks (6 args) skip it.
            if ((params != null)
                && (params.length == 11)) {
                AlleniaLinearLayout playSound =
                    (AlleniaLinearLayout) params[10];
                // The icon is reset before the optional cancel, so the row never stays stuck
                // showing the progress view.
                resetSoundIcon(playSound);
            }

            // 3.取消する場合
            if (cancel) {
                // onSuccess passes false because a finished task needs only its icon reset, while
                // a new tap or the back key passes true.
                task.cancelTask();
            }
        }
    }

    /**
     * 検索結果を表示する。
     *
     * @param result SearchResult 検索結果
     */
    private void showSearchResult(
        SearchResult result) {
        // 1.変数の初期化
        List<SearchItem> sItemList = null;
        // isRecommend starts true, so a null result still schedules the recommend lookup through
        // messageHandler.
        boolean isRecommend = true;
        int count = 0;
        int tItemHeight = 0;

        // 2.画面状態を調整する。
        requestWaitLayout
            .setVisibility(View.GONE);
        resultLayout
            .setVisibility(View.VISIBLE);
        titleLayout
            .setVisibility(View.VISIBLE);
        tipView.setVisibility(View.GONE);

        // 3.既存の内容ビュー／推荐词典リストをクリアする。
        clearResultViews();

        // 4.ビューパラメータを取得する。
        if (result != null) {
            // hasMore decides whether the recommend count is fetched later or taken at once from
            // getCount.
            sItemList = result.getItems();
            isRecommend =
                result
                    .hasMore();
            count = result.getCount();
        }

        // 5.表示項目リスト
        if (!CommonUtil
            .isEmpty(sItemList)) {
            // タイトルを設定する。
            titleKeyView.setText(searchKey);
            // A found result shows the search key in this colour at 18 sp; the no-result branch
            // uses grey at 14 sp.
            titleKeyView
                .setTextColor(Color
                    .parseColor("#ddaa6b"));
            titleKeyView
                .setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    18);

            // コンテンツビューを作成する。
            View contentView =
                createResultView(sItemList);
            // The content is measured before it is attached, at most contentWidth wide and
            // maxSheetHeight tall, so that adjustSheetHeight gets a usable height.
            if (contentView != null) {
                tItemHeight +=
                    measureHeight(contentView);
                resultLayout
                    .addView(contentView);
            }
        }
        // 結果なしの場合
        else {
            // This placeholder text is what showRecommend later compares against to tell whether
            // the sheet must grow for recommendations.
            titleKeyView
                .setText("\u672a\u627e\u5230");
            titleKeyView
                .setTextColor(Color
                    .parseColor("#999999"));
            titleKeyView
                .setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    14);
        }

        // 6.画面サイズを調整する。
        adjustSheetHeight(2, tItemHeight);

        // 7.推荐词典を検索する。
        if (isRecommend) {
            // Message 0 is posted to messageHandler 200 ms later; SdkBMessageHandler handles it,
            // and searchRecommend is the method that starts the type-3 task.
            messageHandler
                .sendEmptyMessageDelayed(
                    0,
                    200L);
        }
        // 8.推荐词典の数を取得済みの場合
        else if (count > 0) {
            // When the search already reports a count, it is shown at once as "(n)", for example
            // "(3)", with no further request.
            titleNumView.setText("(" + count
                + ")");
            titleNumView
                .setVisibility(View.VISIBLE);
        } else {
            titleNumView
                .setVisibility(View.GONE);
        }
    }

    /**
     * 生词本に追加する。
     */
    void addWordToNotebook(
        AlleniaImageView scb) {
        // 1.パラメータの妥当性判断
        if ((scb == null)
            || (scb.searchItem == null)) {
            // The item comes from the view, stored there by createResultItemView.
            return;
        }

        // 2.検索項目の必要情報を取得する。
        SearchItem item = scb.searchItem;
        String uwidStr = item.getUwid();
        String packStr = item.getPackageName();
        // These are the same checks that hid the scb view in createResultItemView, repeated here
        // because the view could carry any item.
        if (CommonUtil.isEmpty(uwidStr)
            || CommonUtil
                .isEmpty(packStr)) {
            return;
        }

        // 3.単語を追加する。
        try {
            // パラメータの採集
            ContentValues values =
                SearchStatsValuesBuilder.build(sdkId, secret, deviceId, subId);
            // A null set of base values returns silently, without the failure log at the end.
            if (values == null) {
                return;
            }
            values.put("search_uwid",
                uwidStr);
            values.put(
                "search_packagename",
                packStr);
            // The add request is an insert into another app's content provider; the status comes
            // back inside the returned Uri and not as a row id.
            Uri result =
                AlleniaSdkBActivity.this
                    .getApplicationContext()
                    .getContentResolver()
                    .insert(
                        Uri.parse("content://cn.dict.android.pro.contentprovider_searchword/add_scb"),
                        values);

            // URIを判断する。
            if (result == null) {
                // A null Uri means the provider did not accept the insert.
                LogUtil.logWarn(logTag,
                        "\u6dfb\u52a0\u5355\u8bcd\u5931\u8d25");
                return;
            }
            LogUtil.logInfo(logTag,
                    result.toString());

            // The status is the path text after the second slash; for a path "/add_scb/1",
            // indexOf("/", 1) is 8 and the substring from 9 is "1".
            String resultStr = "";
            int resultIndex =
                result.getPath().indexOf(
                    "/",
                    1);
            if (resultIndex > 0) {
                resultStr =
                    result
                        .getPath()
                        .substring(
                            resultIndex + 1);
                // "1" means the word was added: the item is marked so that rebuilt rows hide the
                // listener, and the icon is switched by drawable name.
                if ("1"
                    .equals(resultStr)) {
                    LogUtil.logWarn(logTag,
                            "\u6dfb\u52a0\u6210\u529f");
                    scb.searchItem
                        .setAdded(true);
                    Drawable drawable =
                        ResourceUtil
                            .getDrawable(
                                AlleniaSdkBActivity.this.getApplicationContext(),
                                "drawable",
                                "allenia_pop_already_add");
                    if (drawable != null) {
                        scb.setImageDrawable(drawable);
                    }
                    return;
                } else if ("0"
                    .equals(resultStr)) {
                    LogUtil.logWarn(logTag,
                            "\u8be5\u8bcd\u5178\u672a\u6fc0\u6d3b,\u4e0d\u80fd\u6dfb\u52a0\u5230\u751f\u8bcd\u672c");
                    Toast.makeText(
                        AlleniaSdkBActivity.this.getApplicationContext(),
                        "\u8be5\u8bcd\u5178\u672a\u6fc0\u6d3b,\u4e0d\u80fd\u6dfb\u52a0\u5230\u751f\u8bcd\u672c",
                        Toast.LENGTH_LONG)
                        .show();
                    return;
                }
            }
        } catch (Exception e) {
            // Any exception, and any status other than "1" or "0", falls through to the failure
            // log below.
            LogUtil.logError(logTag, e);
        }

        // 失敗を記録する。
        LogUtil.logWarn(logTag,
            "\u6dfb\u52a0\u5355\u8bcd\u5931\u8d25\uff0c\u8fd4\u56de\u6570\u636e\u9519\u8bef\u6216\u53d1\u751f\u5f02\u5e38");
    }

    /**
     * 単語の発音を再生する。
     */
    void playSound(
        AlleniaLinearLayout itemLayout) {
        // 1.パラメータの妥当性判断
        if ((itemLayout == null)
            || (itemLayout.item == null)) {
            return;
        }

        // 2.検索項目の必要情報を取得する。
        SearchItem sitem = itemLayout.item;
        String uwidStr = sitem.getUwid();
        String wordStr = sitem.getWord();
        String dictStr = sitem.getDictId();
        int soundIndex =
            sitem.getSoundIndex();
        String packageStr =
            sitem.getPackageName();
        // Hidden sound buttons never get here, because createResultItemView applies the same four
        // checks before it shows them.
        if (CommonUtil.isEmpty(uwidStr)
            || CommonUtil
                .isEmpty(wordStr)
            || CommonUtil
                .isEmpty(dictStr)
            || CommonUtil
                .isEmpty(packageStr)) {
            return;
        }

        // 3.発音アイコンを設定する。
        View soundView =
            itemLayout
                .findViewWithTag("allenia_sdkb_search_result_content_sound_iv");
        // The speaker icon is hidden and the progress view shown; releaseTask/resetSoundIcon
        // undoes this when the task ends or is cancelled.
        if (soundView != null) {
            soundView
                .setVisibility(View.GONE);
        }
        View pbView =
            itemLayout
                .findViewWithTag("allenia_sdkb_search_result_content_sound_pb");
        if (pbView != null) {
            pbView
                .setVisibility(View.VISIBLE);
        }

        // 4.既存のタスクを終了する。
        releaseTask(playTask, true);

        // 5.発音を取得する。
        Object[] params =
            new Object[11];
        // Index 10 holds the layout, which releaseTask relies on, and index 9 holds the package
        // name, which onSuccess reads back from result.args.
        params[0] =
            AlleniaSdkBActivity.this
                .getApplicationContext();
        params[1] = AlleniaSdkBActivity.this.sdkId;
        params[2] =
            AlleniaSdkBActivity.this.secret;
        params[3] =
            AlleniaSdkBActivity.this.subId;
        params[4] =
            AlleniaSdkBActivity.this.deviceId;
        params[5] = uwidStr;
        params[6] = wordStr;
        params[7] = dictStr;
        params[8] = soundIndex;
        params[9] = packageStr;
        params[10] = itemLayout;
        // Type 2 marks this task as a pronunciation fetch for onSuccess; the inputs travel in
        // params, not in the execute argument.
        playTask =
            new DataTask(
                2,
                params,
                AlleniaSdkBActivity.this);
        playTask
            .execute(new String[]{""});
    }

    /**
     * Package-visible static forwarder that calls addWordToNotebook on the given activity.
     */
    static void access$1200(AlleniaSdkBActivity activity, AlleniaImageView view) {
        activity.addWordToNotebook(view);
    }

    /**
     * Package-visible static forwarder that calls playSound on the given activity.
     */
    static void access$1300(AlleniaSdkBActivity activity, AlleniaLinearLayout layout) {
        activity.playSound(layout);
    }

    /**
     * Package-visible static forwarder that calls startItemThread on the given activity.
     */
    static void access$1400(AlleniaSdkBActivity activity, SearchItem item) {
        activity.startItemThread(item);
    }

    /**
     * Package-visible static forwarder that calls startSearch on the given activity.
     */
    static void access$1500(AlleniaSdkBActivity activity, String newKey) {
        activity.startSearch(newKey);
    }

    /**
     * Package-visible static forwarder that calls startRemoteQuery on the given activity.
     */
    static void access$1600(AlleniaSdkBActivity activity, String uwid, String packageName) {
        activity.startRemoteQuery(uwid, packageName);
    }

    /**
     * アイテムの詳細を表示する。
     *
     * @param sItem 検索項目
     */
    void startItemThread(SearchItem sItem) {
        // 詳細スレッド
        new SdkBLookDetailThread(this, sItem)
            .start();
    }

    /**
     * 単語を検索する。
     *
     * @param newKey 新しい検索キー
     */
    void startSearch(String newKey) {
        // 0．ログ
        LogUtil.logInfo(logTag,
                "\u5f00\u59cb\u67e5\u8bcdcur_search_key\uff1a" + searchKey);

        // 1.変数の初期化
        int posValue = 0;
        // The wait layout's params are cast to FrameLayout.LayoutParams, so its parent in the
        // layout must be a FrameLayout.
        FrameLayout.LayoutParams params = null;

        // 2.検索待機領域を調整する。
        posValue =
            topOffset + innerGap;
        // The spinner replaces the result area for as long as the search runs.
        requestWaitLayout
            .setVisibility(View.VISIBLE);
        resultLayout
            .setVisibility(View.GONE);

        // 3.シート領域を調整する。
        if (dictInitializing) {
            // Right after dictionary initialisation, the taller 100 dp waiting area with the
            // first-use text is used; at density 2, posValue becomes 81 + 40 + 200 = 321.
            requestWaitTip
                .setText("\u9996\u6b21\u4f7f\u7528\n\u6b63\u5728\u521d\u59cb\u5316\u8bcd\u5178\uff0c\u8bf7\u7a0d\u5019...");
            requestWaitTip
                .setVisibility(View.VISIBLE);
            params =
                (FrameLayout.LayoutParams) requestWaitLayout
                    .getLayoutParams();
            params.height =
                requestWaitInitHeight;
            posValue +=
                requestWaitInitHeight;
        } else {
            // A normal search uses the 30 dp strip with no text, for 81 + 40 + 60 = 181 px at
            // density 2.
            requestWaitTip
                .setVisibility(View.GONE);
            params =
                (FrameLayout.LayoutParams) requestWaitLayout
                    .getLayoutParams();
            params.height =
                requestWaitHeight;
            posValue +=
                requestWaitHeight;
        }

        // 4.初期高さの再設定を行う。
        adjustSheetHeight(3, posValue);

        // 5.検索パラメータ
        Object[] params1 =
            new Object[6];
        // The search task's six arguments are the context, the four SDK ids, and the search key
        // read from the field.
        params1[0] =
            AlleniaSdkBActivity.this
                .getApplicationContext();
        params1[1] = AlleniaSdkBActivity.this.sdkId;
        params1[2] =
            AlleniaSdkBActivity.this.secret;
        params1[3] =
            AlleniaSdkBActivity.this.subId;
        params1[4] =
            AlleniaSdkBActivity.this.deviceId;
        params1[5] =
            AlleniaSdkBActivity.this.searchKey;

        // 6.既存のタスクをキャンセルする。
        if (soundTask != null) {
            // An earlier search still running is cancelled, so that only the newest one reports to
            // onSuccess.
            soundTask.cancelTask();
            soundTask = null;
        }

        // 7.検索を開始する。
        soundTask =
            new DataTask(
                1,
                params1,
                AlleniaSdkBActivity.this);
        // Type 1 marks this task as a word search for onSuccess.
        soundTask
            .execute(new String[]{""});
    }

    /**
     * 項目のリモート処理を開始する。
     *
     * @param uwid 単語のuwid
     * @param packageName 辞書のパッケージ名
     */
    void startRemoteQuery(String uwid,
        String packageName) {
        // 1.パラメータの妥当性確認
        if (CommonUtil.isEmpty(uwid)
            || CommonUtil
                .isEmpty(packageName)) {
            // Without both values, no thread is started.
            return;
        }

        // 2.スレッドを開始する。
        SdkBPlaySoundThread thread =
            new SdkBPlaySoundThread(this,
                uwid, packageName);
        // The thread takes this activity and runs apart from the UI thread.
        thread.start();
    }

    /**
     * Viewの高さを測定する。
     *
     * @param view 対象View
     */
    private int measureHeight(View view) {
        // 1.パラメータの妥当性判断
        if (view == null) {
            // A null view counts as zero height, which leaves the sheet at its title height.
            return 0;
        }

        // 2.Viewの高さを測定する。
        view.measure(
            View.MeasureSpec.makeMeasureSpec(
                contentWidth,
                View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(
                maxSheetHeight,
                View.MeasureSpec.AT_MOST));
        // Because the specs are AT_MOST, the result never exceeds maxSheetHeight, though the sheet
        // itself also adds topOffset and gaps.
        int result =
            view.getMeasuredHeight();

        // コンテンツの高さ
        return result;
    }

    /**
     * 発音アイコンをリセットする。
     *
     * @param itemLayout 発音領域レイアウト
     */
    private void resetSoundIcon(
        AlleniaLinearLayout itemLayout) {
        // 1.パラメータの妥当性確認
        if (itemLayout == null) {
            // A null layout is ignored, because releaseTask may pass whatever object sits in
            // args[10].
            return;
        }

        // 2.発音アイコンが表示されるようにする。
        View soundView =
            itemLayout
                .findViewWithTag("allenia_sdkb_search_result_content_sound_iv");
        // This reverses playSound's swap: the speaker icon is shown again and the progress view
        // hidden.
        if (soundView != null) {
            soundView
                .setVisibility(View.VISIBLE);
        }
        View pbView =
            itemLayout
                .findViewWithTag("allenia_sdkb_search_result_content_sound_pb");
        if (pbView != null) {
            pbView
                .setVisibility(View.GONE);
        }
    }

    /**
     * 推荐词典Viewリストを表示する。
     */
    private void showRecommend(
        List<RecommendItem> recommendList) {
        // 1.変数の初期化
        View recWidget = null;

        // Before bindViews runs, resultLayout is null and no recommend view is built.
        if (resultLayout != null) {
            // 2.推荐词典Viewを作成する。
            boolean existResult = resultLayout
                .findViewWithTag("allenia_sdkb_search_result_content") != null;
            // Existing result content decides whether a leading divider is drawn above the
            // recommendations.
            recWidget =
                createRecommendListView(
                    recommendList,
                    existResult);
            if (recWidget != null) {
                // 3.既存のテーブルを削除する。
                View recGroup =
                    resultLayout
                        .findViewWithTag("allenia_sdkb_search_result_recommend");
                // Any earlier recommend block is removed first, so repeated responses replace it
                // instead of stacking.
                if (recGroup != null) {
                    resultLayout
                        .removeView(recGroup);
                }
                // Only in the no-result state does the sheet grow; when results exist it keeps its
                // size and the block is added inside the current height.
                if ("\u672a\u627e\u5230"
                    .equals(titleKeyView
                        .getText())) {
                    // 4.タイトルを設定する。
                    titleKeyView
                        .setText(searchKey);
                    titleKeyView
                        .setTextColor(Color
                            .parseColor("#ddaa6b"));
                    titleKeyView
                        .setTextSize(
                            TypedValue.COMPLEX_UNIT_SP,
                            18);

                    // 5.シートの大きさを調整する。
                    adjustSheetHeight(5,
                        measureHeight(recWidget));
                }

                // 6.推荐词典項目を表示する。
                resultLayout
                    .addView(recWidget);
            }
        }
    }

    /**
     * 入力パラメータを読み込む。
     */
    private void readIntentParams() {
        // 1.呼出元アプリのIntentを取得する。
        Intent intent = this.getIntent();

        // 1.5.パラメータ設定
        String resultStr = null;
        // 1.5.1.開発者番号を読み取る。
        resultStr =
            intent.getStringExtra("allenia_sdk_id");
        // A missing extra leaves the field null; getApkFileName then turns a null sdkId or secret
        // into the text "null".
        sdkId = resultStr;
        // 1.5.2.秘密鍵を読み取る。
        resultStr =
            intent.getStringExtra("allenia_sdk_secret");
        secret = resultStr;
        // 1.5.3.サブIDを設定する。
        resultStr =
            intent.getStringExtra("allenia_sdk_sub_id");
        subId = resultStr;
        // 1.5.4.デバイスIDを設定する。
        resultStr =
            intent.getStringExtra("allenia_sdk_deviceId");
        deviceId = resultStr;
        // 1.5.5.検索キーを読み取る。
        resultStr =
            intent.getStringExtra("search_key");
        // searchKey drives the cache lookup, the search, the title and the recommend request.
        searchKey = resultStr;
        // 1.5.6.関連キーを設定する。
        resultStr =
            intent.getStringExtra("related_keys");
        relatedKeys = resultStr;

        // 2.パラメータ情報を取得する。
        // 2.1.各種パラメータ
        clickUpX =
            intent.getIntExtra(
                "click_up_x", 0);
        // A missing click extra defaults to 0, which would put the touch at the top-left corner
        // for all placement decisions.
        clickUpY =
            intent.getIntExtra(
                "click_up_y", 0);
        clickDownX =
            intent
                .getIntExtra(
                    "click_down_x",
                    0);
        clickDownY =
            intent
                .getIntExtra(
                    "click_down_y",
                    0);
        screenWidth =
            getWindowManager()
                .getDefaultDisplay()
                .getWidth();
        // The screen size comes from the default display and is read once, here.
        screenHeight =
            getWindowManager()
                .getDefaultDisplay()
                .getHeight();
        // At this point in onCreate the decor view may not be laid out yet, which is why
        // getStatusBarHeight has a fallback.
        statusBarHeight =
            getStatusBarHeight();

        // 2.3.コンテンツ幅
        contentWidth =
            15 * screenWidth / 16;
        // All sheet sizes come from the screen width, with multiplication before division; for a
        // width of 1080, contentWidth = 1012, minSheetHeight = 648 and maxSheetHeight = 864.
        minSheetHeight =
            3 * screenWidth / 5;
        maxSheetHeight =
            4 * screenWidth / 5;
        // The title height is 40 dp plus one pixel.
        topOffset =
            CommonUtil.dpToPx(
                AlleniaSdkBActivity.this
                    .getApplicationContext(),
                40.0f) + 1;
        requestWaitHeight =
            CommonUtil.dpToPx(
                AlleniaSdkBActivity.this
                    .getApplicationContext(),
                30.0f);
        requestWaitInitHeight =
            CommonUtil.dpToPx(
                AlleniaSdkBActivity.this
                    .getApplicationContext(),
                100.0f);
        resultInitHeight =
            CommonUtil.dpToPx(
                AlleniaSdkBActivity.this
                    .getApplicationContext(),
                20.0f);

        // 2.4.追加値のパラメータ
        extraGap =
            CommonUtil.dpToPx(
                AlleniaSdkBActivity.this
                    .getApplicationContext(),
                30.0f);
        innerGap =
            CommonUtil.dpToPx(
                AlleniaSdkBActivity.this
                    .getApplicationContext(),
                20.0f);
        // This 180 dp distance is both the slide-in offset of the download panel and the boundary
        // below which touches count as inside it.
        downloadSlideDistance =
            CommonUtil.dpToPx(
                AlleniaSdkBActivity.this
                    .getApplicationContext(),
                180.0f);

        // 2.5.画面端パラメータ
        edgeMargin =
            CommonUtil
                .dpToPx(
                    AlleniaSdkBActivity.this
                        .getApplicationContext(),
                    10.0f);

        // 3.アイコンのリソースID
        loadingAnimResId =
            ResourceUtil
                .getResId(
                    AlleniaSdkBActivity.this
                        .getApplicationContext(),
                    "drawable",
                    "allenia_sdkb_req_animation");
        // Resource ids are resolved by name, and a non-positive id is skipped wherever these are
        // used.
        loadingDoneResId =
            ResourceUtil
                .getResId(
                    AlleniaSdkBActivity.this
                        .getApplicationContext(),
                    "drawable",
                    "allenia_sdkb_req1");
        alreadyAddResId =
            ResourceUtil
                .getResId(
                    AlleniaSdkBActivity.this
                        .getApplicationContext(),
                    "drawable",
                    "allenia_pop_already_add");
        notAddResId =
            ResourceUtil
                .getResId(
                    AlleniaSdkBActivity.this
                        .getApplicationContext(),
                    "drawable",
                    "allenia_pop_not_add");

        // 4.ダウンロード管理を取得する。
        downloadManager =
            ApkDownloader
                .getInstance(AlleniaSdkBActivity.this
                    .getApplicationContext());

        // 5.発音記号フォントの設定
        if (fontTypeface == null) {
            // The phonetic typeface is loaded once; if it stays null, pronunciations use the
            // default font.
            fontTypeface =
                FontUtil
                    .getTypeface(AlleniaSdkBActivity.this
                        .getApplicationContext());
        }
    }

    /**
     * 検索を開始する。
     */
    private void initSearch() {
        // 1.変数の初期化
        String pathValue = null;
        String cacheKey = null;
        String cacheData = null;
        LinearLayout.LayoutParams params = null;

        // 2.最初のサイズ
        params =
            (LinearLayout.LayoutParams) searchView
                .getLayoutParams();
        // The width must be set before any adjustSheetHeight call, because playScaleAnimation
        // clamps its pivot to params.width.
        params.width = contentWidth;

        // 3.辞書アプリがインストールされているかどうかを判断する。
        if (!ApkInstaller.isInstalled(this,
            "cn.dict.android.pro",
            "5.3.0")) {
            // When ApkInstaller reports the package missing for the version string "5.3.0", the
            // install/download tip is shown and no search starts.
            showNotInstalled();
            return;
        }

        // 4.既存のダウンロードパッケージを削除する。
        pathValue =
            FileHelper
                .findExistingFile(
                    AlleniaSdkBActivity.this
                        .getApplicationContext(),
                    getApkFileName());
        // Once the app is present, a leftover downloaded package under the same computed name is
        // deleted.
        if (pathValue != null) {
            FileHelper.deleteFile(pathValue);
        }

        // 5.キャッシュを取得する。
        cacheKey = searchKey;
        // The cache is keyed by the raw search key; a hit that parses is shown at once with no
        // network task.
        cacheData =
            CacheManager.getInstance().get(
                cacheKey);
        if (!CommonUtil.isEmpty(cacheData)) {
            SearchResult result =
                ResultParser
                    .parse(cacheData);
            if (result != null) {
                // A cached result that fails to parse falls through to a normal search.
                showSearchResult(result);
                return;
            }
        }

        // 6.検索を開始する。
        startSearch(searchKey);
    }

    /**
     * 辞書アプリがインストールされていないことを示す。
     */
    private void showNotInstalled() {
        // 1.パラメータの設定
        String pathValue = null; // 既存のダウンロードパッケージのパス

        // 2.ステータス表示
        requestWaitLayout
            .setVisibility(View.GONE);
        // The result area is shown but the title is hidden, which also stops searchRecommend from
        // running in this state.
        resultLayout
            .setVisibility(View.VISIBLE);
        titleLayout
            .setVisibility(View.GONE);

        // 3.既存のコンテンツをクリアする。
        clearResultViews();

        // 4.ヒントを表示する。
        tipView.setVisibility(View.VISIBLE);

        // 5.既存のダウンロードパスを取得する。
        pathValue =
            FileHelper
                .findExistingFile(
                    AlleniaSdkBActivity.this
                        .getApplicationContext(),
                    getApkFileName());
        if (pathValue != null) {
            // 5.1.ダウンロード済み
            tipView
                .setText("\u6743\u5a01\u8bcd\u5178(\u70b9\u51fb\u5b89\u88c5)");
            // Tip states: 3 means a downloaded file is present, and downloadFile holds it; 1 means a
            // download is running; 0 means neither. downloadFile is set only for state 3.
            tipView.downloadState =
                3;
            // The stored path is what a later tap can hand to the installer.
            tipView.downloadFile = pathValue;
        } else if (downloadManager
            .isDownloading()) {
            // 5.2.ダウンロード中
            tipView
                .setText("\u6743\u5a01\u8bcd\u5178(\u5df2\u4e0b\u8f7d\uff1a"
                    + downloadManager
                        .getProgress()
                    + "%)");
            // The progress shown is read once; registerDownloadReceiver sets up the updates that
            // follow.
            tipView.downloadState =
                1;
            tipView.downloadFile = null;

            // 5.2.1.ダウンロードブロードキャストを登録する。
            registerDownloadReceiver();
        } else {
            // With no file and no download running, the tip offers to start a download.
            tipView.setText("\u6743\u5a01\u8bcd\u5178");
            tipView.downloadState =
                0;
            tipView.downloadFile = null;
        }

        // 6.シートの高さを調整する。
        adjustSheetHeight(1, 0);
    }

    /**
     * ダウンロードパネルを表示する。
     */
    final void showDownloadPanel() {
        // 1.指定した部品だけ表示する。
        searchView
            .setVisibility(View.GONE);
        // The panel replaces the whole search sheet, and dispatchTouchEvent switches to the
        // panel's hit test while it is visible.
        downloadLayout
            .setVisibility(View.VISIBLE);

        // 2.アニメーションを再生する。
        TranslateAnimation animation =
            new TranslateAnimation(
                0.0f,
                0.0f,
                downloadSlideDistance, 0.0f);
        // The bottom part starts downloadSlideDistance below its place and slides up to it over
        // 100 ms.
        animation
            .setDuration(100L);
        downloadBottomLayout
            .startAnimation(animation);
    }

    /**
     * 結果ビューをクリアする。
     */
    private void clearResultViews() {
        // Both blocks are found by tag, so any view carrying these tags inside resultLayout is
        // removed.
        if (resultLayout != null) {
            // 内容ビューを削除する。
            View content =
                resultLayout
                    .findViewWithTag("allenia_sdkb_search_result_content");
            if (content != null) {
                resultLayout
                    .removeView(content);
            }

            // 推荐词典ビューを削除する。
            View recWidget =
                resultLayout
                    .findViewWithTag("allenia_sdkb_search_result_recommend");
            if (recWidget != null) {
                resultLayout
                    .removeView(recWidget);
            }
        }
    }

    /**
     * 辞書を初期化する。
     */
    final void initDictionary() {
        // 0．ログ
        LogUtil.logInfo(logTag,
            "开始初始化云阅词典");

        // 1.変数の設定
        Object[] params = null;

        // 2.画面を表示する。
        requestWaitLayout
            .setVisibility(View.VISIBLE);
        // The init screen reuses the waiting layout with the first-use text, 100 dp tall.
        resultLayout
            .setVisibility(View.GONE);
        requestWaitTip
            .setText("\u9996\u6b21\u4f7f\u7528\n\u6b63\u5728\u521d\u59cb\u5316\u8bcd\u5178\uff0c\u8bf7\u7a0d\u5019...");
        requestWaitTip
            .setVisibility(View.VISIBLE);
        // Its params must be FrameLayout.LayoutParams, as in startSearch.
        FrameLayout.LayoutParams waitParams =
            (FrameLayout.LayoutParams) requestWaitLayout
                .getLayoutParams();
        waitParams.height =
            requestWaitInitHeight;

        // 3.シートの高さを調整する。
        adjustSheetHeight(4, 0);

        // 4.既存のタスクをキャンセルする。
        params =
            new Object[6];
        // The init task gets the same six arguments as a search, including searchKey.
        params[0] =
            AlleniaSdkBActivity.this
                .getApplicationContext();
        params[1] = AlleniaSdkBActivity.this.sdkId;
        params[2] =
            AlleniaSdkBActivity.this.secret;
        params[3] =
            AlleniaSdkBActivity.this.subId;
        params[4] =
            AlleniaSdkBActivity.this.deviceId;
        params[5] = searchKey;
        if (initTask != null) {
            // A previous init task is cancelled so that only one reports back.
            initTask.cancelTask();
            initTask = null;
        }

        // 5.辞書初期化のタスクを開始する。
        initTask =
            new DataTask(
                4,
                params,
                AlleniaSdkBActivity.this);
        // Type 4 marks this task as dictionary initialisation; while initTask is non-null, touches
        // outside the sheet and the back key do not close it.
        initTask
            .execute(new String[]{""});
    }

    /**
     * リコメンド辞書を検索する。
     */
    final void searchRecommend() {
        // 1.タイトルがない、または検索キーがない場合
        if ((titleLayout
            .getVisibility() != View.VISIBLE)
            || CommonUtil
                .isEmpty(searchKey)) {
            // Nothing is requested in the install-tip state (title hidden) or when there is no
            // search key.
            return;
        }

        // 2.リクエストアニメを設定する。
        titleNumView.setVisibility(View.GONE);
        // The count stays hidden and the loading animation runs until onSuccess type 3 calls
        // hideLoading.
        showLoading();

        // 3.既存のタスクをキャンセルする。
        Object[] params = null;
        if (recommendTask != null) {
            // A recommend task already running is cancelled, so only the latest one updates the
            // count.
            recommendTask.cancelTask();
            recommendTask = null;
        }

        // 4.リコメンド辞書検索を開始する。
        LogUtil.logInfo(logTag,
            "\u5f00\u59cb\u67e5\u8be2\u63a8\u8350\u8bcd\u5178\u7684\u4e2a\u6570");
        params =
            new Object[6];
        params[0] =
            AlleniaSdkBActivity.this
                .getApplicationContext();
        params[1] = AlleniaSdkBActivity.this.sdkId;
        params[2] =
            AlleniaSdkBActivity.this.secret;
        params[3] =
            AlleniaSdkBActivity.this.subId;
        params[4] =
            AlleniaSdkBActivity.this.deviceId;
        params[5] = searchKey;
        // Type 3 marks this task as a recommend-count request for onSuccess.
        recommendTask =
            new DataTask(
                3,
                params,
                AlleniaSdkBActivity.this);
        recommendTask
            .execute(new String[]{""});
    }

    /**
     * 他の辞書をチェックする。
     */
    final void startDictCheck() {
        // The thread takes this activity and runs apart from the UI thread.
        new SdkBMoreDictionaryThread(this)
            .start();
    }

    /**
     * ダウンロードする。
     */
    final void startDownload() {
        // 1.保存ディレクトリを取得する。
        String storagePath = null;
        // Without a usable storage path, the method returns quietly with no message.
        storagePath =
            FileHelper.getStorageOrFilesDir(AlleniaSdkBActivity.this
                .getApplicationContext());
        if (CommonUtil.isEmpty(storagePath)) {
            return;
        }

        // 2.ネットワークチェック
        if (!NetworkUtil
            .isConnected(AlleniaSdkBActivity.this
                .getApplicationContext())) {
            // Without a network connection, a toast is shown and no download is queued.
            Toast
                .makeText(
                    AlleniaSdkBActivity.this
                        .getApplicationContext(),
                    "\u65e0\u6709\u6548\u7f51\u7edc,\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8fde\u63a5",
                    Toast.LENGTH_LONG).show();
            return;
        }

        // 3.ダウンロードURLを作成する。
        String downloadUrl =
            SdkUrlBuilder.build(
                AlleniaSdkBActivity.this
                    .getApplicationContext(),
                sdkId,
                secret,
                deviceId,
                subId);
        // An empty URL from the builder stops the download with no message.
        if (CommonUtil
            .isEmpty(downloadUrl)) {
            return;
        }

        // 4.ファイル名
        String fileName = getApkFileName();
        // The file name comes from getApkFileName, the same name that showNotInstalled and
        // initSearch look for, so a finished download is found next time.
        downloadManager
            .startDownload(
                downloadUrl,
                storagePath,
                fileName,
                getPackageName());
        // The toast is shown right after the download is handed to ApkDownloader, not after it
        // completes.
        Toast
            .makeText(
                AlleniaSdkBActivity.this
                    .getApplicationContext(),
                "\u540e\u53f0\u4e0b\u8f7d\u5f00\u542f\uff0c\u5b8c\u6210\u540e\u81ea\u52a8\u901a\u77e5",
                Toast.LENGTH_LONG)
            .show();
    }

    /**
     * シートを閉じる。
     */
    final void closeSheet() {
        // 1.すべてのタスクをキャンセルする。
        cancelAllTasks();

        // 2.ダウンロードブロードキャストを解除する。
        unregisterDownloadReceiver();

        // 3.画面を閉じる。
        AlleniaSdkBActivity.this.finish();
    }

    /**
     * すべてのタスクをキャンセルする。
     */
    private void cancelAllTasks() {
        // 1.単語検索タスク
        if (soundTask != null) {
            // Each task is cancelled and its field cleared, so onSuccess has no reference left to
            // act on.
            soundTask.cancelTask();
            soundTask = null;
        }

        // 2.単語発音のタスク
        if (playTask != null) {
            playTask.cancelTask();
            playTask = null;
        }

        // 3.リコメンド辞書のタスク
        if (recommendTask != null) {
            recommendTask.cancelTask();
            recommendTask = null;
        }

        // 4.辞書初期化タスク
        if (initTask != null) {
            initTask.cancelTask();
            initTask = null;
        }
    }

    /**
     * ダウンロードブロードキャストを登録する。
     */
    private void registerDownloadReceiver() {
        // 1.ダウンロードBroadcastReceiverを作成する。
        downloadReceiver =
            new SdkBDownloadReceiver(this);

        // 2.ブロードキャストの登録
        IntentFilter filter =
            new IntentFilter();
        // Only broadcasts with this action reach SdkBDownloadReceiver.
        filter
            .addAction("cn.dict.android.pro.sdk.download_apk");
        // The receiver is registered on the activity, so it must be unregistered before finish,
        // which closeSheet does.
        this.registerReceiver(
            downloadReceiver, filter);
    }

    /**
     * ダウンロードブロードキャストを解除する。
     */
    private void unregisterDownloadReceiver() {
        // 1.解除
        if (downloadReceiver != null) {
            // The null check avoids unregisterReceiver on a receiver that was never registered,
            // which would throw IllegalArgumentException.
            this.unregisterReceiver(downloadReceiver);
        }

        // 2.参照をクリアする。
        downloadReceiver = null;
    }

    /**
     * ダウンロードパッケージのファイル名を取得する。
     */
    private String getApkFileName() {
        // The name is the md5 of sdkId + secret + "5.3.0" plus ".apk"; the same inputs give the
        // same name, which lets download, lookup and deletion agree.
        return DigestUtil
            .md5(
                new StringBuilder(
                    String.valueOf(AlleniaSdkBActivity.this.sdkId))
                    .append(AlleniaSdkBActivity.this.secret)
                    .append(
                        "5.3.0")
                    .toString())
            + ".apk";
    }

    /**
     * ステータスバーの高さを取得する。
     */
    private int getStatusBarHeight() {
        // 1.変数の初期化
        int result = 0;

        // 2.表示領域から取得する。
        Rect frame = new Rect();
        // frame.top is the top of the visible window area, which is the status bar height once the
        // decor view has been laid out.
        getWindow()
            .getDecorView()
            .getWindowVisibleDisplayFrame(
                frame);
        // A result of 0 (window not laid out yet) triggers the fallback below.
        result = frame.top;

        // 3.取得できない場合はシステムリソースから取得する。
        if (result == 0) {
            try {
                // The fallback reads the platform's internal dimen resource id for the status bar
                // height by reflection, then resolves it through getResources.
                Class<?> c =
                    Class
                        .forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field =
                    c.getField("status_bar_height");
                int x =
                    Integer
                        .parseInt(field
                            .get(obj)
                            .toString());
                // getDimensionPixelSize turns the resource id into pixels for the current density.
                result =
                    getResources()
                        .getDimensionPixelSize(
                            x);
            } catch (Exception e1) {
                // Any reflection failure leaves the result at 0.
                e1.printStackTrace();
            }
        }

        // 戻り値の設定
        return result;
    }

    /**
     * リクエストアニメを表示する。
     */
    public void showLoading() {
        // 1.ロードアイコンを表示する。
        titleReqIcon
            .setVisibility(View.VISIBLE);

        // 2.アニメーションを開始する。
        try {
            // The drawable found by loadingAnimResId must be an AnimationDrawable; a missing id or
            // a wrong type is caught, and the icon then shows with no animation.
            loadingAnimation =
                (AnimationDrawable) this
                    .getApplicationContext()
                    .getResources()
                    .getDrawable(
                        loadingAnimResId);
        } catch (Exception e) {
            loadingAnimation = null;
        }
        if (loadingAnimation != null) {
            titleReqIcon
                .setBackgroundDrawable(loadingAnimation);
            // The animation is set as the background and started; hideLoading stops it and drops
            // the reference.
            loadingAnimation.start();
        }
    }

    /**
     * タスク完了を通知する。
     *
     * @param taskType タスクの種類
     * @param result タスク実行結果
     */
    @Override
    public void onSuccess(int taskType,
        TaskResult result) {
        // 1.単語検索タスク完了
        if (taskType == 1) {
            // 1.1.変数の初期化
            dictInitializing = false;
            // Clearing dictInitializing restores the normal touch and back-key handling and the
            // short waiting area for later searches.
            soundTask = null;

            // 1.2.リコメンド辞書タスクを終了する。
            if (recommendTask != null) {
                // A new result invalidates any recommend count still being fetched for the
                // previous one.
                recommendTask.cancelTask();
                recommendTask = null;
            }

            // 1.3.検索の再試行
            if (result.retry) {
                // With a retry, no result is drawn; message 1 goes to messageHandler after 100 ms.
                messageHandler.sendEmptyMessageDelayed(
                    1,
                    100L);
            } else {
                // 検索結果を表示する。
                showSearchResult((SearchResult) result.data);
            }
        }
        // 2.単語発音完了
        else if (taskType == 2) {
            // 2.1.実行タスクを終了する。
            releaseTask(playTask, false);
            // releaseTask with false only resets the speaker icon of the finished task.
            playTask = null;

            // 2.2.戻り結果を判断する。
            if (!"ok"
                .equals(result.status)) {
                Toast
                    .makeText(
                        AlleniaSdkBActivity.this
                            .getApplicationContext(),
                        "\u83b7\u53d6\u5355\u8bcd\u53d1\u97f3\u5931\u8d25",
                        Toast.LENGTH_LONG)
                    .show();
            }
            // 2.3.発音ファイルを取得した場合
            else {
                // On success, data is a String: either "0" or a sound file path.
                String path = (String) result.data;
                if ("0"
                        .equals(path)) {
                    // 発音の回数が制限されている。
                    Toast
                        .makeText(
                            AlleniaSdkBActivity.this
                                .getApplicationContext(),
                            "\u8be5\u8bcd\u5178\u672a\u6fc0\u6d3b,\u6bcf\u5929\u53ea\u80fd\u53d1\u97f3\u4e00\u6b21",
                            Toast.LENGTH_LONG)
                        .show();
                } else {
                    // 発音を再生する。
                    Message msg =
                        new Message();
                    // The path and the package name (args[9], set in playSound) travel to
                    // messageHandler as message 2 after 100 ms.
                    Bundle data =
                        new Bundle();
                    data.putString(
                        "filePath",
                        path);
                    data.putString(
                        "packageName",
                        (String) result.args[9]);
                    msg.setData(data);
                    msg.what =
                        2;
                    messageHandler
                        .sendMessageDelayed(
                            msg,
                            100L);
                }
            }
        }
        // 3.リコメンド辞書検索
        else if (taskType == 3) {
            // 3.1.画面を更新する。
            LogUtil.logInfo(logTag,
                "\u5f97\u5230\u67e5\u8be2\u63a8\u8350\u8bcd\u5178\u7684\u8fd4\u56de\u7ed3\u679c");
            // recommendTask is cleared and the animation stopped whatever the status.
            recommendTask = null;
            hideLoading();

            // 3.2.数を取得する。
            if ("ok"
                .equals(result.status)) {
                // The response is parsed as JSON, and a negative count is shown as "(0)".
                JSONObject rjson =
                    JsonParserUtil
                        .parseObject((String) result.data);
                int recNum =
                    JsonParserUtil
                        .getInt(
                            rjson,
                            "count");
                if (recNum < 0) {
                    recNum = 0;
                }
                LogUtil.logInfo(logTag,
                    "\u63a8\u8350\u8bcd\u5178\u4e2a\u6570\uff1a" + recNum);
                titleNumView
                    .setText("(" + recNum + ")");
                titleNumView
                    .setVisibility(View.VISIBLE);

                // 3.3.項目が存在する場合
                String recLabelStr =
                    JsonParserUtil
                        .getString(
                            rjson,
                            "label");
                String recDefStr =
                    JsonParserUtil
                        .getString(
                            rjson,
                            "define");
                // A single recommend row is built from the top-level label and define, and only
                // when both are non-empty.
                if (!CommonUtil
                    .isEmpty(recLabelStr)
                    && !CommonUtil
                        .isEmpty(recDefStr)) {
                    // 項目を作成する。
                    RecommendItem recItem =
                        new RecommendItem();
                    recItem.setLabel(
                        recLabelStr);
                    recItem.setDefine(
                        recDefStr);
                    List<RecommendItem> recList =
                        new ArrayList<RecommendItem>();
                    recList.add(recItem);
                    showRecommend(recList);
                }
            } else {
                LogUtil.logInfo(logTag,
                    "\u6ca1\u6709\u67e5\u5230\u63a8\u8350\u8bcd\u5178");
            }
        }
        // 4.辞書初期化完了
        else if (taskType == 4) {
            // Clearing initTask lets touches outside the sheet and the back key close it again.
            initTask = null;

            if ("ok"
                .equals(result.status)) {
                LogUtil.logInfo(logTag,
                    "初始化云阅词典成功");
                // With a search key, dictInitializing is set so that the next search shows the
                // first-use waiting area, and message 3 is posted after 100 ms.
                if (!CommonUtil.isEmpty(searchKey)) {
                    // 初期化完了後に検索する。
                    dictInitializing = true;
                    messageHandler
                        .sendEmptyMessageDelayed(
                            3,
                            100L);
                } else {
                    // Without a key, only the waiting layout is hidden.
                    requestWaitLayout
                        .setVisibility(View.GONE);
                }
            } else {
                LogUtil.logInfo(logTag,
                    "初始化云阅词典失败");
                // On failure, a toast is shown, the spinner is hidden and the sheet stays open.
                Toast
                    .makeText(
                        AlleniaSdkBActivity.this
                            .getApplicationContext(),
                        "初始化云阅词典失败",
                        Toast.LENGTH_LONG)
                    .show();
                requestWaitLayout
                    .setVisibility(View.GONE);
            }
        }
    }

    /**
     * リクエストアニメを非表示にする。
     */
    public void hideLoading() {
        // 1.ロードアイコンを非表示にする。
        titleReqIcon
            .setVisibility(View.GONE);
        // While hidden, the icon's background is switched to the done image, ready for the next
        // time it is shown.
        if (loadingDoneResId > 0) {
            titleReqIcon
                .setBackgroundResource(loadingDoneResId);
        }
        // The running animation is stopped and dropped, so showLoading loads a new drawable next
        // time.
        if (loadingAnimation != null) {
            loadingAnimation.stop();
            loadingAnimation = null;
        }
    }

    /**
     * タスク実行失敗を通知する。
     *
     * @param taskType タスクの種類
     * @param result タスク実行結果
     */
    @Override
    public void onFailure(int taskType,
        TaskResult result) {
    }

    /**
     * シート外のタッチで画面を閉じる。
     */
    @Override
    public boolean dispatchTouchEvent(
        MotionEvent ev) {
        // 1.辞書初期化中の場合
        if ((initTask != null)
            || dictInitializing) {
            // During initialisation, touches pass through and never close the sheet.
            return super.dispatchTouchEvent(ev);
        }

        // 2.y座標
        int upY = (int) ev.getY();

        // 3.対話可能領域の判断
        if (downloadLayout
            .getVisibility() == View.VISIBLE) {
            // 3.1.ダウンロードパネルの外側
            if (upY < (screenHeight - downloadSlideDistance)) {
                // While the download panel is visible, any touch above its top edge (screenHeight
                // - downloadSlideDistance) closes the activity.
                this.closeSheet();
            }
        } else {
            if (searchView
                .getVisibility() == View.VISIBLE) {
                // 3.2.検索シートの外側
                LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) searchView
                        .getLayoutParams();
                // The sheet's vertical bounds come from its layout params (topMargin and height)
                // as set by adjustSheetHeight.
                int searchHeight =
                    params.height;
                int searchY =
                    params.topMargin;
                // Only the vertical position is tested: a touch above or below the sheet closes
                // it, while one beside it at a covered height does not.
                if ((upY < searchY)
                    || (upY > (searchY + searchHeight))) {
                    this.closeSheet();
                }
            }
        }

        // The event is still dispatched normally after closeSheet has called finish.
        return super.dispatchTouchEvent(ev);
    }

    /** アクティビティー作成 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // タイトルバーを非表示にする。
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to run before setContentView, so the no-title request comes
        // first.
        super.onCreate(savedInstanceState);

        // 音量キーの対象を設定する。
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // リソースをロードする。
        int mainLayoutId = ResourceUtil.getResId(
            AlleniaSdkBActivity.this.getApplication(),
            "layout",
            "allenia_sdkb");
        // The main layout is looked up by name at runtime and not through a generated R constant.
        View rootView = this.getLayoutInflater()
            .inflate(mainLayoutId, null);
        // The order below matters: bindViews needs the content view, and initSearch needs both the
        // views and the sizes from readIntentParams.
        this.setContentView(rootView);

        // 1.パラメータの読み取り
        readIntentParams();

        // 2.ビューをバインドする。
        bindViews(rootView);

        // 3.検索を行う。
        initSearch();
    }

    /** アクティビティー破棄 */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * キー入力イベントをリッスンする。
     *
     * @param keyCode キーコード
     * @param event キーイベント
     */
    @Override
    public boolean onKeyDown(int keyCode,
        KeyEvent event) {
        // Back is always consumed (true); other keys get the default handling.
        boolean result = true;

        // 1.戻るキーを押す場合
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 1.1.辞書初期化中の場合
            if ((initTask != null)
                || dictInitializing) {
                // During dictionary initialisation, back is swallowed and the sheet stays open.
                return result;
            }

            // 1.2.検索待機中の場合
            if (requestWaitLayout
                .getVisibility() == View.VISIBLE) {
                // While the waiting layout is visible, the pronunciation task is cancelled and its
                // icon reset before closing.
                releaseTask(playTask, true);
                playTask = null;
            }

            // 1.3.画面を閉じる。
            this.closeSheet();
        } else {
            // Every other key goes to the Activity's default handling, and its result is returned.
            result = super.onKeyDown(keyCode,
                event);
        }

        return result;
    }

    /** アクティビティー再開 */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
