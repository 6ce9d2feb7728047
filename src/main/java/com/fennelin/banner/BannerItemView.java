/*
 * Builds one banner slide: a full-size image with a square close button at its right edge. Both
 * are sized from the screen's shorter side at construction. loadImage shows a bundled placeholder
 * and starts an asynchronous load; the supplied callback later puts the bitmap into imageView.
 * detailUrl is set by the owning banner and read when the banner is clicked.
 */
package com.fennelin.banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fennelin.f.provider.Providers;
import com.fennelin.ui.resources.DrawableLoader;
import com.fennelin.util.DrawableUtils;
import com.daltarix.BitmapCallback;
import com.daltarix.ImageLoader;

public class BannerItemView extends RelativeLayout {

    private int bannerWidth;
    private int bannerHeight;

    public BannerItemView(Context context) {
        super(context);
        initViews();
    }

    private ImageView closeButton;
    public ImageView imageView;
    public String detailUrl;

    private WindowManager windowManager;
    private Drawable defaultDrawable;

    private void initViews() {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        // The shorter side is used, so the initial width fits a portrait screen whatever the
        // current orientation.
        bannerWidth = width < height ? width : height;
        // Height is a fixed fraction of width; for example, 720 px wide gives 720 × 0.15625 =
        // 112.5, truncated to 112.
        bannerHeight = (int) (bannerWidth * 0.15625f);

        setLayoutParams(new FrameLayout.LayoutParams(bannerWidth, bannerHeight));
        defaultDrawable = DrawableUtils.loadAssetDrawable(getContext(), "default_banner.png");

        imageView = createBackgroundImageView();
        // imageView must exist before createCloseParams runs, because the close button's alignment
        // rule reads its id.
        closeButton = createImageView();

        addView(imageView,
                createBannerParams());

        addView(closeButton,
                createCloseParams());
    }

    private ImageView createImageView() {
        ImageView img = new ImageView(getContext());
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        return img;
    }

    private LayoutParams createCloseParams() {
        LayoutParams closeParams = new LayoutParams(
                bannerHeight / 2, bannerHeight / 2);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Right-aligns with the image through the fixed id 2000 set in createBackgroundImageView.
        closeParams.addRule(RelativeLayout.ALIGN_RIGHT, imageView.getId());
        closeParams.rightMargin = 8;
        return closeParams;
    }

    private ImageView createBackgroundImageView() {
        final ImageView img = new ImageView(getContext());
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        img.setId(2000);
        return img;
    }

    private LayoutParams createBannerParams() {
        LayoutParams layoutParams = new LayoutParams(
                bannerWidth, bannerHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return layoutParams;
    }

    void resize() {
        // Uses the full current width, not the shorter side, and keeps the original height. After
        // rotating to a 1280-px landscape, for example, the slide becomes 1280 × 112. A relayout
        // is requested only when the width changed.
        int width = windowManager.getDefaultDisplay().getWidth();
        if (bannerWidth != width) {
            bannerWidth = width;
            setLayoutParams(new FrameLayout.LayoutParams(bannerWidth, bannerHeight));
            requestLayout();
        }
    }

    void setCloseListener(View.OnClickListener listener) {
        closeButton.setClickable(true);
        closeButton.setOnClickListener(listener);
    }

    public void loadImage(String bannerUrl, BitmapCallback callback) {
        // The close icon is reloaded from the provider's resource path on every call.
        closeButton.setImageDrawable(DrawableLoader.loadDrawable(getContext(),
                                Providers.getProviderCenter().getResourcePath(),
                                "btn_close.png"));
        // The placeholder stays until the callback sets the loaded bitmap.
        imageView.setImageDrawable(defaultDrawable);
        ImageLoader.getInstance().loadWithCallback(bannerUrl, callback);
    }

    int getBannerWidth() {
        return bannerWidth;
    }

    int getBannerHeight() {
        return bannerHeight;
    }
}
