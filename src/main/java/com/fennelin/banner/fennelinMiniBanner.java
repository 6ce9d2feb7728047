/*
 * Icon-and-text banner alternating two IconTitleViews. Unlike the image banner, it binds the
 * hidden view and switches at once, while ImageLoader fills the icon asynchronously.
 * mIsFirstViewShow mirrors which child is visible so the next bind targets the hidden one.
 * Fetching hides the banner; MiniAdCallback binds the first app and shows it again.
 */
package com.fennelin.banner;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.fennelin.apps.InstalledAppManager;
import com.fennelin.f.model.AppInfo;
import com.fennelin.f.provider.Providers;
import com.fennelin.ui.resources.DrawableLoader;
import com.fennelin.ui.resources.ThemeColors;
import com.fennelin.util.AnimationFactory;
import com.fennelin.web.fennelinWebAcitivity;
import com.daltarix.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class fennelinMiniBanner extends BannerBase {

    private final int MIN_LIMIT_TIME = 60 * 1000; // MS


    List<AppInfo> mBannerList = null;

    IconTitleView mFirstBannerView;

    private IconTitleView mSecondBannerView;

    private boolean mIsFirstViewShow;

    int mCurrentIndex;

    /**
     * Remembered so MiniAdCallback can reapply it to the switcher after a load.
     */
    int mBackgroundColor = ThemeColors.hintGray;

    /**
     * Static, so all instances share one default icon, reloaded by every constructor.
     */
    private static Drawable mDefaultIcon;

    public fennelinMiniBanner(Context context) {
        super(context);
        init(context);
    }

    public fennelinMiniBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    final void bindData(IconTitleView iconTitleView, AppInfo appInfo) {
        iconTitleView.getTitle().setText(appInfo.description);
        // The placeholder replaces the icon from the view's previous app until the new one loads.
        iconTitleView.getIcon().setImageDrawable(mDefaultIcon);
        // label carries the detail URL that MiniDetailClickListener opens.
        iconTitleView.label = appInfo.detailUrl;

        ImageLoader.getInstance().display(appInfo.icon, iconTitleView.getIcon());
    }

    private IconTitleView getCurrentBannerView() {
        // Returns the view not being shown: while the first child is visible (true), the second is
        // the target.
        return mIsFirstViewShow ? mSecondBannerView : mFirstBannerView;
    }

    private void init(Context context) {
        mDefaultIcon = DrawableLoader.loadDrawable(context,
                Providers.getProviderCenter().getResourcePath(),
                "mini_default_icon.png");

        mFirstBannerView = new IconTitleView(context);
        mSecondBannerView = new IconTitleView(context);
        mViewSwitcher.addView(mFirstBannerView);
        mViewSwitcher.addView(mSecondBannerView);
        mViewSwitcher.setInAnimation(AnimationFactory.slideInFromRight());
        mViewSwitcher.setOutAnimation(AnimationFactory.slideOutToLeft());

        // True matches the switcher's initial display of its first-added child.
        mIsFirstViewShow = true;

        setClickable(true);
        setOnClickListener(new MiniDetailClickListener(this));

    }

    private boolean isTheLastAd() {
        return mCurrentIndex == mBannerList.size() - 1;
    }

    private void playNext() {
        mCurrentIndex++;
        bindData(getCurrentBannerView(), mBannerList.get(mCurrentIndex));
        // The switch and the flag flip must stay paired; otherwise the next bind would write into
        // the visible view.
        mViewSwitcher.showNext();
        mIsFirstViewShow = !mIsFirstViewShow;
    }

    final void removeInstalledAd(List<AppInfo> adList) {
        ArrayList<AppInfo> installedAd = new ArrayList<AppInfo>();
        for (AppInfo ai : adList) {
            if (InstalledAppManager.getInstance().isInstalled(getContext(), ai.appKey)) {
                installedAd.add(ai);
            }
        }
        // Removes installed apps from the caller's list in place.
        adList.removeAll(installedAd);
    }

    private void replayAdList() {
        // Same rule as the image banner: 5000 ms with a last index of 14 gives 70000, over 60000,
        // so the list is refetched; shorter passes replay from index 0.
        if (mCurrentIndex * mDuration > MIN_LIMIT_TIME) {
            requestData();
            mCurrentIndex = 0;
        } else {
            mCurrentIndex = 0;
            bindData(getCurrentBannerView(), mBannerList.get(mCurrentIndex));
            mViewSwitcher.showNext();
            mIsFirstViewShow = !mIsFirstViewShow;
        }
    }

    private void requestData() {
        // Hiding matters: startBanner acts only on a view that is not VISIBLE, so this stopBanner
        // is what lets MiniAdCallback's startBanner restart rotation.
        stopBanner();
        Providers.getAdProvider().requestMiniBannerList(getContext(), new MiniAdCallback(this));
    }

    final void startDetailActivity(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(getContext(), fennelinWebAcitivity.class);
            intent.putExtra("url", url);
            getContext().startActivity(intent);
        }
    }

    @Override
    protected void onResize() {
        if (mFirstBannerView != null) {
            // Each slide adapts its own width after a configuration change.
            mFirstBannerView.updateWidth();
        }

        if (mSecondBannerView != null) {
            mSecondBannerView.updateWidth();
        }
    }

    /**
     * 设置MinBanner的轮换背景色
     */
    @Override
    public void setBackgroundColor(int color) {
        // Colors only the switcher, not this frame, and stores the value for reuse after data
        // loads.
        mBackgroundColor = color;
        mViewSwitcher.setBackgroundColor(color);
    }

    public void setTextColor(int color) {
        // Applies to both slides so the text color is the same whichever one is showing.
        mFirstBannerView.getTitle().setTextColor(color);
        mSecondBannerView.getTitle().setTextColor(color);
    }

    @Override
    protected void showNext() {
        if (mBannerList == null || mBannerList.isEmpty()) {
            requestData();
        } else {
            if (!isTheLastAd()) {
                playNext();
            } else {
                replayAdList();
            }
        }
    }
}
