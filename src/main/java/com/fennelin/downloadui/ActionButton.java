/*
 * Builds a clickable column, with a thin left divider, an icon and a small label, whose look
 * follows either the bound task's state or an edit mode. bindTask copies the label, drawable and
 * clickability from task.state while mode is NORMAL. setMode switches to the mode's own label and
 * icon, or for NORMAL re-applies the task's look. Clicks go to an ActionClickListener, which reads
 * mode and task from the package-private fields and then forwards the click to any listener given
 * through setClickListener.
 */
package com.fennelin.downloadui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennelin.apps.AppInfo;
import com.fennelin.f.provider.Providers;
import com.fennelin.ui.resources.DrawableLoader;
import com.fennelin.ui.resources.ThemeColors;
import com.fenneLin.util.CommonUtils;

public class ActionButton extends LinearLayout {
    private ImageView iconView;
    private TextView labelView;

    /**
     * Extra listener that ActionClickListener runs after the built-in action. It is read directly
     * from the same package.
     */
    View.OnClickListener clickListener = null;
    /**
     * mode and task are read by ActionClickListener on every click. task stays null until bindTask
     * is first called.
     */
    ActionMode mode = ActionMode.NORMAL;
    AppInfo task = null;

    public ActionButton(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.BOTTOM);
        View divider = new View(context);
        // One pixel wide and full height, inset 20 raw pixels (not dp) at the top and bottom.
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT);
        para.bottomMargin = 20;
        para.topMargin = 20;

        divider.setBackgroundColor(ThemeColors.dividerGray);

        divider.setLayoutParams(para);

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.VERTICAL);
        buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        // The divider is added first so it sits to the left of the icon-and-label column.
        this.addView(divider);

        iconView = new ImageView(context);
        LinearLayout.LayoutParams para1 = new LinearLayout.LayoutParams(CommonUtils.dpToPx(getContext(),
                20), CommonUtils.dpToPx(getContext(), 20));
        para1.topMargin = CommonUtils.dpToPx(getContext(), 16);
        iconView.setLayoutParams(para1);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);

        labelView = new TextView(context);
        labelView.setTextSize(12);
        labelView.setTextColor(ThemeColors.textGray);
        // The fixed 56 dp label width means the column's width does not follow the length of the
        // text.
        LinearLayout.LayoutParams para2 = new LinearLayout.LayoutParams(
                CommonUtils.dpToPx(getContext(), 56), LayoutParams.WRAP_CONTENT);
        para2.topMargin = CommonUtils.dpToPx(getContext(), 4);
        para2.bottomMargin = CommonUtils.dpToPx(getContext(), 8);
        labelView.setGravity(Gravity.CENTER);
        labelView.setLayoutParams(para2);

        buttonLayout.addView(iconView);
        buttonLayout.addView(labelView);

        this.addView(buttonLayout);

        // The internal listener is installed here once; setClickListener adds a second listener
        // that runs after it rather than replacing it.
        this.setOnClickListener(createClickListener());
    }

    private OnClickListener createClickListener() {
        return new ActionClickListener(this);

    }

    public AppInfo getTask() {
        return task;
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Edit modes show the mode's stateName and drawbleRes and force the button clickable. NORMAL
     * re-applies the stored task through bindTask, which reads task.state, so a task must have
     * been bound first.
     */
    public void setMode(ActionMode mode) {
        this.mode = mode;
        if (this.mode == ActionMode.NORMAL) {
            bindTask(task);
        } else {
            labelView.setText(mode.stateName);
            iconView.setImageDrawable(DrawableLoader.loadDrawable(getContext(),
                            Providers.getProviderCenter().getAdProvider(),
                            mode.drawbleRes)
            );
            this.setClickable(true);
        }
    }

    /**
     * In NORMAL mode the views change only when the label text differs from task.state.stateLable,
     * so repeated binds with the same state skip reloading the drawable. In edit modes the views
     * keep the mode's look and only the task reference is updated.
     */
    public void bindTask(AppInfo task) {
        if (mode == ActionMode.NORMAL) {
            if (!TextUtils.equals(labelView.getText(), task.state.stateLable)) {
                labelView.setText(task.state.stateLable);
                iconView.setImageDrawable(DrawableLoader.loadDrawable(
                        getContext(),
                        Providers.getProviderCenter().getAdProvider(),
                        task.state.drawbleRes
                ));
                setClickable(task.state.clickable);
            }

        }

        // Stored in every mode so that a later setMode(NORMAL) and the click listener both see the
        // latest task.
        this.task = task;
    }
}
