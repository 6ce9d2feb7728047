package com.fennelin.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.util.CommonUtils;

final class IconTitleView extends LinearLayout {
    public String label;
    public ImageView icon;
    public TextView title;
    /**
     * Instance field initializers run after super(context) returns, so getContext() already holds
     * the constructor's context when these fields are filled in.
     */
    private float density = this.getContext().getResources().getDisplayMetrics().density;
    private WindowManager windowManager = (WindowManager) this.getContext().getSystemService("window");
    /**
     * The width is cached here, and updateWidth compares against it to decide whether the layout
     * params need rebuilding.
     */
    private int screenWidth = this.windowManager.getDefaultDisplay().getWidth();
    private int barHeight = CommonUtils.dpToPx(this.getContext(), 24);

    public IconTitleView(Context context) {
        super(context);
        this.setOrientation(LinearLayout.HORIZONTAL);
        // These are FrameLayout params, and updateWidth rebuilds the same type with the new width
        // and the unchanged bar height.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(this.screenWidth,
                this.barHeight);
        this.setLayoutParams(lp);
        this.setGravity(Gravity.CENTER);

        ImageView icon = new ImageView(this.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                CommonUtils.dpToPx(this.getContext(), 20), CommonUtils.dpToPx(this.getContext(), 20));
        icon.setLayoutParams(params);
        this.icon = icon;

        TextView title = new TextView(this.getContext());
        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = CommonUtils.dpToPx(this.getContext(), 6);
        title.setLayoutParams(params);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(0xffffffff);
        title.setTextSize(14.0f);
        title.setSingleLine();
        this.title = title;

        this.addView(this.icon);
        this.addView(this.title);
        this.setBackgroundColor(Color.TRANSPARENT);
    }

    // 屏幕宽度变化时重新设置宽度
    final void updateWidth() {
        // Layout params are replaced only when the width differs, so repeated calls with an
        // unchanged display cost one comparison. For example, going from 1080 to 1920 sets 1920 x
        // barHeight and requests a new layout.
        int cur = this.windowManager.getDefaultDisplay().getWidth();
        if (this.screenWidth != cur) {
            this.screenWidth = cur;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(this.screenWidth, this.barHeight);
            this.setLayoutParams(lp);
            this.requestLayout();
        }
    }

    public final ImageView getIcon() {
        return this.icon;
    }

    public final TextView getTitle() {
        return this.title;
    }
}
