/*
 * Image banner that alternates two BannerItemViews in the switcher. On each tick, showNext either
 * fetches a list (when there is none), loads the next entry's image into the hidden slide, or,
 * after the last entry, replays the list or refetches it. The visible switch happens in
 * ImageLoadListener when the bitmap arrives, so a slide appears only after its image loads.
 * BannerAdCallback supplies lists and resumes rotation; the close button stops it.
 */
package com.fennelin.banner;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AnimationSet;

import com.fennelin.apps.InstalledAppManager;
import com.fennelin.f.model.BannerInfo;
import com.fennelin.f.provider.Providers;
import com.fennelin.util.AnimationFactory;
import com.fennelin.web.fennelinWebAcitivity;
import com.daltarix.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class fennelinBanner extends BannerBase {

    private String TAG = "minevexBanner";

    private BannerItemView mFirstBannerView;
    private BannerItemView mSecondBannerView;

    /**
     * Threshold in ms: a pass through the list longer than this triggers a fresh fetch instead of
     * a replay.
     */
    private final int MIN_LIMIT_TIME = 60 * 1000;

    ArrayList<BannerInfo> mBannerList = null;
    /**
     * Toggled by ImageLoadListener each time the switcher flips.
     */
    boolean mIsFirstViewShow;
    int mCurrentIndex;

    public fennelinBanner(Context context) {
        this(context, null);
    }

    public fennelinBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void bindData(final BannerItemView contentView, BannerInfo bannerInfo) {
        contentView.detailUrl = bannerInfo.detailUrl;
        contentView.loadImage(bannerInfo.banner, new ImageLoadListener(this, contentView));
    }

    private BannerItemView getNextBannerView() {
        // Both branches return the switcher's next, i.e. hidden, view, so the image always loads
        // off-screen.
        return mIsFirstViewShow ? (BannerItemView) mViewSwitcher.getNextView() : (BannerItemView) mViewSwitcher
                .getNextView();
    }

    private void init() {
        // ViewOnClickhandler is used to navigate to the finalUrl
        setClickable(true);
        // A tap anywhere on the banner opens the detail page of the current slide.
        setOnClickListener(new DetailClickListener(this));

        mIsFirstViewShow = true;
        mFirstBannerView = new BannerItemView(getContext());
        mSecondBannerView = new BannerItemView(getContext());

        StopClickListener stopClick = new StopClickListener(this);
        mFirstBannerView.setCloseListener(stopClick);
        mSecondBannerView.setCloseListener(stopClick);
        mViewSwitcher.addView(mFirstBannerView);
        mViewSwitcher.addView(mSecondBannerView);
        // Default animation; it runs after both item views exist, since the hyperspace type reads
        // the first view's size.
        setAnimationType(AnimationType.ANIMATION_PUSHLEFT);
    }

    private boolean isTheLastAd() {
        // Valid only for a non-empty list; showNext checks that first.
        return mCurrentIndex == mBannerList.size() - 1;
    }

    private void playNext() {
        // The index moves before the image loads, so a failed load still skips that entry.
        mCurrentIndex++;
        bindData(getNextBannerView(), mBannerList.get(mCurrentIndex));
    }

    final void removeInstalledAd(List<BannerInfo> bannerList) {
        ArrayList<BannerInfo> installedAd = new ArrayList<BannerInfo>();
        for (BannerInfo ai : bannerList) {
            // Installed apps are collected for removal; the others' images are prefetched with no
            // callback so later loads can be served sooner.
            if (InstalledAppManager.getInstance().isInstalled(getContext(), ai.appKey)) {
                installedAd.add(ai);
            } else {
                // 预加载未安装Ad的图片
                ImageLoader.getInstance().loadWithCallback(ai.banner, null);
            }
        }
        // Removes entries in place, so the caller's list itself is changed.
        bannerList.removeAll(installedAd);
    }

    private void replayAdList() {
        // The product is long arithmetic because mDuration is long. With 5000 ms per slide, a last
        // index of 4 gives 20000 and the list replays. A last index of 14 gives 70000, which is
        // over 60000, so the list is refetched.
        if (mCurrentIndex * mDuration > MIN_LIMIT_TIME) {
            requestData();
            // BannerAdCallback sets the index to 0 again when the new list arrives.
            mCurrentIndex = 0;
        } else {
            mCurrentIndex = 0;
            bindData(getNextBannerView(), mBannerList.get(mCurrentIndex));

        }
    }

    private void requestData() {
        // Ticks stop during the fetch; BannerAdCallback resumes them only when it gets a non-empty
        // list.
        pauseBanner();
        Providers.getAdProvider().requestBannerList(getContext(), new BannerAdCallback(this));
    }

    final void startDetailActivity(String cmd) {
        // Null or empty URLs open nothing.
        if (!TextUtils.isEmpty(cmd)) {
            Intent intent = new Intent(getContext(), fennelinWebAcitivity.class);
            intent.putExtra("url", cmd);
            getContext().startActivity(intent);
        }
    }

    @Override
    protected void onResize() {
        if (mFirstBannerView != null) {
            mFirstBannerView.resize();
        }

        if (mSecondBannerView != null) {
            mSecondBannerView.resize();
        }
    }

    /**
     * 设置Banner轮换动画
     */
    public void setAnimationType(AnimationType type) {
        AnimationSet inAnimation = null;
        AnimationSet outAnimation = null;
        switch (type) {
            case ANIMATION_PUSHLEFT:
                inAnimation = AnimationFactory.slideInFromRight();
                outAnimation = AnimationFactory.slideOutToLeft();
                break;
            case ANIMATION_PUSHUP:
                inAnimation = AnimationFactory.slideInFromBottom();
                outAnimation = AnimationFactory.slideOutToTop();
                break;
            case ANIMATION_FADE:
                inAnimation = AnimationFactory.fadeIn(getContext());
                outAnimation = AnimationFactory.fadeOut(getContext());
                break;
            case ANIMATION_HYPERSPACE:
                // Rotation is sized from the first slide's current dimensions at the time of the
                // call; later resizes do not update it.
                inAnimation = AnimationFactory.rotateIn(mFirstBannerView.getBannerWidth(), mFirstBannerView.getBannerHeight());
                outAnimation = AnimationFactory.rotateOut(mFirstBannerView.getBannerWidth(), mFirstBannerView.getBannerHeight());
                break;
        }

        // The switcher's animations change only when both animations were built.
        if (inAnimation != null && outAnimation != null) {
            mViewSwitcher.setInAnimation(inAnimation);
            mViewSwitcher.setOutAnimation(outAnimation);
        }
    }

    @Override
    protected void showNext() {
        // An empty or missing list triggers a fetch instead of a slide change.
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

    /**
     * fennelinBanner 动画风格
     */
    public enum AnimationType {
        ANIMATION_PUSHLEFT, ANIMATION_PUSHUP, ANIMATION_FADE, ANIMATION_HYPERSPACE,
    }
}
