/*
 * Builds one row of a download list: a 52 dp icon on the left, an ActionButton on the right, and
 * between them a name, a progress bar and two small text lines, with a 1 px divider underneath.
 * bind fills the whole row either for a download entry (infoType 0) or for a detail entry
 * (infoType 1), and picks the button's edit mode. bindProgress updates only the changing download
 * figures. reset clears the row for reuse.
 */
package com.fennelin.downloadui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.apps.AppInfo;
import com.fennelin.apps.AppState;
import com.fennelin.ui.resources.DrawableLoader;
import com.fennelin.ui.resources.ThemeColors;
import com.fennelin.f.provider.Providers;
import com.fennelin.util.AppUtils;
import com.fenneLin.util.CommonUtils;
import com.fennelin.util.DrawableUtils;
import com.daltarix.ImageLoader;

public class DownloadItemView extends LinearLayout {
    private ImageView iconView;
    private TextView nameView;
    private TextView sizeView;
    private TextView statusView;
    private ProgressBarView progressView;
    private ActionButton actionButton;

    /**
     * Static, so every row shares one placeholder. Each new row reloads it and overwrites the
     * shared value.
     */
    private static Drawable defaultIcon;


    public DownloadItemView(Context context) {
        super(context);

        this.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout topLayout = new RelativeLayout(context);
        topLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                CommonUtils.dpToPx(context, 68)));

        // Loaded before createIconView, which reads it as the initial image.
        defaultIcon = DrawableLoader.loadDrawable(getContext(), Providers.getProviderCenter().getAdProvider(),
                "default_icon.png");


        iconView = createIconView();
        actionButton = createActionButton();

        setBackgroundColor(Color.WHITE);

        // create up part
        topLayout.addView(iconView);
        // The info layout is placed by RIGHT_OF 10001 and LEFT_OF 10002, the ids given to the icon
        // and the button. All three are siblings in topLayout, which those rules need.
        topLayout.addView(actionButton);
        topLayout.addView(createInfoLayout());

        addView(topLayout);
        addView(createDivider());

    }

    private ImageView createIconView() {
        ImageView iconView = new ImageView(getContext());
        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(getContext(), 52),
                CommonUtils.dpToPx(getContext(), 52));
        para.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        para.addRule(RelativeLayout.CENTER_VERTICAL);
        para.leftMargin = CommonUtils.dpToPx(getContext(), 16);
        iconView.setLayoutParams(para);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        iconView.setImageDrawable(defaultIcon);
        // Id referenced by the info layout's RIGHT_OF rule; changing it means changing that rule
        // too.
        iconView.setId(10001);

        return iconView;
    }

    private ActionButton createActionButton() {
        ActionButton button = new ActionButton(getContext());
        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        para.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        para.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        button.setLayoutParams(para);

        DrawableUtils.setColorStateBackground(getContext(), button, ThemeColors.currentLightColor, 0, 0);
        // Id referenced by the info layout's LEFT_OF rule; the two must match.
        button.setId(10002);

        return button;

    }

    private RelativeLayout createInfoLayout() {
        RelativeLayout infoLayout = new RelativeLayout(getContext());
        // Its height matches topLayout's 68 dp, so the name, bar and details can pin to the top,
        // centre and bottom of the same band.
        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                CommonUtils.dpToPx(getContext(), 68));
        para.addRule(RelativeLayout.RIGHT_OF, 10001);
        para.addRule(RelativeLayout.LEFT_OF, 10002);
        para.leftMargin = CommonUtils.dpToPx(getContext(), 8);
        para.rightMargin = CommonUtils.dpToPx(getContext(), 8);
        infoLayout.setLayoutParams(para);

        nameView = createNameView();
        progressView = createProgressBar();

        infoLayout.addView(nameView);
        infoLayout.addView(progressView);
        infoLayout.addView(createDetailLayout());

        return infoLayout;
    }

    private TextView createNameView() {
        TextView textView = new TextView(getContext());
        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        para.topMargin = CommonUtils.dpToPx(getContext(), 4);
        para.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        textView.setLayoutParams(para);
        textView.setTextSize(16);
        textView.setTextColor(Color.BLACK);
        return textView;
    }

    private ProgressBarView createProgressBar() {
        ProgressBarView progress = new ProgressBarView(getContext());
        progress.setProgressDrawable(new ColorDrawable(ThemeColors.yellow));
        progress.setBackgroundDrawable(DrawableUtils.loadAssetDrawable(getContext(), "progress_background.9.png"));
        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                CommonUtils.dpToPx(getContext(), 10));
        // Centred vertically between the name, pinned to the top, and the detail line, pinned to
        // the bottom.
        para.addRule(RelativeLayout.CENTER_VERTICAL);
        progress.setLayoutParams(para);

        // A percent scale. bind and bindProgress pass task.percentage straight in, and
        // ProgressBarView clamps anything outside 0 to 100.
        progress.setMax(100);
        progress.setProgress(0);
        return progress;
    }

    private RelativeLayout createDetailLayout() {
        RelativeLayout detailLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        para.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        para.bottomMargin = CommonUtils.dpToPx(getContext(), 8);
        detailLayout.setLayoutParams(para);

        TextView downloadStatus = new TextView(getContext());
        RelativeLayout.LayoutParams para1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        para1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        downloadStatus.setLayoutParams(para1);
        downloadStatus.setTextColor(ThemeColors.mediumGray);
        downloadStatus.setTextSize(12);
        downloadStatus.setSingleLine();

        TextView speedInfo = new TextView(getContext());
        RelativeLayout.LayoutParams para2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        para2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        speedInfo.setLayoutParams(para2);
        speedInfo.setTextColor(ThemeColors.mediumGray);
        speedInfo.setTextSize(12);
        speedInfo.setSingleLine();

        // The left text becomes sizeView and the right one statusView. Remaining size goes on the
        // left; speed and time, or the state name, go on the right.
        sizeView = downloadStatus;
        statusView = speedInfo;

        detailLayout.addView(sizeView);
        detailLayout.addView(statusView);
        return detailLayout;
    }

    private View createDivider() {
        View divider = new View(getContext());
        divider.setBackgroundColor(ThemeColors.borderGray);
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        divider.setLayoutParams(para);
        return divider;
    }

    /**
     * Clears the texts, restores the shared placeholder icon and hides the bar. bind with infoType
     * 0 makes the bar visible again; infoType 1 leaves it hidden.
     */
    public void reset() {
        iconView.setImageDrawable(defaultIcon);
        statusView.setText("");
        nameView.setText("");
        sizeView.setText("");
        statusView.setText("");
        progressView.setVisibility(View.INVISIBLE);
    }

    /**
     * Updates progress ticks without touching the name or icon and without changing the button
     * mode. While downloading, the left line shows appSize minus completedCount: with 5000000 and
     * 2000000 it shows the formatted size of 3000000. The right line shows speed and remaining
     * time only when speed is positive, and is blanked otherwise. In any other state the right
     * line shows the state name and the bar keeps its last value.
     */
    public void bindProgress(AppInfo task) {
        if (task.state == AppState.DOWNLOADING) {
            progressView.setProgress((float) task.percentage);
            sizeView.setText(String.format("剩%s", AppUtils.formatSize(
                    task.appSize - task.completedCount)));
            if (task.speed > 0) {
                statusView.setText(String.format("%s 需%s", AppUtils.formatSpeed(task.speed),
                        AppUtils.formatDuration(task.remainTime)));
            } else {
                statusView.setText("");
            }
        } else {
            statusView.setText(task.state.stateName);
        }
        // The button is rebound last; in an edit mode this only stores the task.
        actionButton.bindTask(task);
    }

    /**
     * infoType 0 shows the progress bar and the live download figures. infoType 1 shows
     * task.detail on the left line and leaves the bar as it was. Any other infoType changes
     * nothing. editState picks CANCEL for type 0 and DELETE for type 1, and NORMAL otherwise.
     */
    public void bind(AppInfo task, int infoType, boolean editState) {
        if (infoType == 0) {
            progressView.setVisibility(View.VISIBLE);
            progressView.setProgress((float) task.percentage);
            nameView.setText(task.name);
            ImageLoader.getInstance().display(task.iconUrl, iconView);
            // bindTask runs before setMode, so setMode(NORMAL) below re-applies the task just
            // stored, while an edit mode overrides its look.
            actionButton.bindTask(task);

            if (task.state == AppState.DOWNLOADING) {
                sizeView.setText(String.format("剩%s", AppUtils.formatSize(
                        task.appSize - task.completedCount)));
                // With zero speed the right line is not written here, so it keeps whatever text it
                // had.
                if (task.speed > 0) {
                    statusView.setText(String.format("%s 需%s", AppUtils.formatSpeed(task.speed),
                            AppUtils.formatDuration(task.remainTime)));
                }

            } else {
                statusView.setText(task.state.stateName);
            }

            actionButton.setMode(editState ? ActionMode.CANCEL : ActionMode.NORMAL);

        } else if (infoType == 1) {
            nameView.setText(task.name);
            actionButton.bindTask(task);
            sizeView.setText(task.detail);
            ImageLoader.getInstance().display(task.iconUrl, iconView);
            actionButton.setMode(editState ? ActionMode.DELETE : ActionMode.NORMAL);
        }
    }

    public ActionButton getActionButton() {
        return actionButton;
    }

    public TextView getSizeView() {
        return sizeView;
    }

    public TextView getStatusView() {
        return statusView;
    }


}
