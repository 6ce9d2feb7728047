/*
 * Static helpers that build and show plain android.app.Dialog windows without AlertController: two
 * wait dialogs, two list popups and a tip that appears a limited number of times. Each helper
 * picks its backgrounds by Config.ReaderSec.iNightmode and calls show itself. showTipOnce and
 * showListPopup return nothing, and the others return the shown dialog. setDialogText later
 * changes the text of a dialog built from the wait layout.
 */
package com.fenneLin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenneLin.R;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.adapter.ItemClickListener;
import com.fenneLin.adapter.MultiTextRowHolder;
import com.fenneLin.adapter.TextHolder;
import com.fenneLin.config.Config;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.PathTextRelativeLayout;

import java.util.List;
import java.util.Map;

public final class DialogHelper {
    /**
     * The first extra argument becomes the cancel listener only if it is a
     * DialogInterface.OnCancelListener, and any other extra arguments are ignored. Touching
     * outside does not cancel the dialog, but cancelable is left at its default, so back can still
     * cancel it and run that listener.
     */
    public static Dialog createLoadingDialog(Context context, String data, Object... vararr) {
        Dialog xDialog = new Dialog(context, R.style.customdlg_style);
        xDialog.setCanceledOnTouchOutside(false);
        xDialog.setContentView(R.layout.dlg_wait_nores);
        if (vararr != null && vararr.length > 0 && vararr[0] != null && (vararr[0] instanceof DialogInterface.OnCancelListener)) {
            xDialog.setOnCancelListener((DialogInterface.OnCancelListener)vararr[0]);
        }
        // The dlg_wait_nores layout must hold R.id.pathtext_rl as a PathTextRelativeLayout, or
        // this cast fails.
        PathTextRelativeLayout xPathTextRelativeLayout = (PathTextRelativeLayout)xDialog.findViewById(R.id.pathtext_rl);
        xPathTextRelativeLayout.setMainText(data);
        Window xWindow = xDialog.getWindow();
        if (Config.ReaderSec.iNightmode) {
            xWindow.setBackgroundDrawableResource(2130838487);
            xPathTextRelativeLayout.setTextColor(-10182966);
        } else {
            xWindow.setBackgroundDrawableResource(2130838486);
            xPathTextRelativeLayout.setTextColor(-8762623);
        }
        xWindow.setLayout(context.getResources().getDimensionPixelSize(2131427342), context.getResources().getDimensionPixelSize(2131427343));
        xWindow.setGravity(Gravity.CENTER);
        xDialog.show();
        return xDialog;
    }

    /**
     * defaultcolor only chooses the width: 260 dp when true and 480 dp otherwise.
     */
    public static Dialog createListDialog(Context context, List<Map<String, Object>> data, boolean defaultcolor, ItemClickListener l) {
        Dialog xDialog = new Dialog(context, R.style.popmenu_style);
        Window xWindow = xDialog.getWindow();
        if (Config.ReaderSec.iNightmode) {
            xWindow.getDecorView().setBackgroundResource(2130837939);
        } else {
            xWindow.getDecorView().setBackgroundResource(2130837940);
        }
        xDialog.setCanceledOnTouchOutside(true);
        xDialog.setContentView(R.layout.single_textlist);
        ListView xListView = (ListView)xDialog.findViewById(R.id.listview);
        // The click listener is passed to the row holder, and no listener is set on the ListView
        // itself.
        MultiTextRowHolder xMultiTextRowHolder = new MultiTextRowHolder(context, data);
        xMultiTextRowHolder.setListener(l);
        xListView.setAdapter(new HolderAdapter(xMultiTextRowHolder, R.layout.fileman_popup_item));
        WindowManager.LayoutParams xLayoutParams = xWindow.getAttributes();
        if (defaultcolor) {
            xLayoutParams.width = CommonUtils.dpToPx(context, 260.0f);
        } else {
            xLayoutParams.width = CommonUtils.dpToPx(context, 480.0f);
        }
        xLayoutParams.gravity = Gravity.CENTER;
        xWindow.setAttributes(xLayoutParams);
        xDialog.show();
        return xDialog;
    }

    /**
     * Builds the same wait dialog as createLoadingDialog but leaves the main text unset.
     */
    public static Dialog createDefaultDialog(Context context, Object... vararr) {
        Dialog xDialog = new Dialog(context, R.style.customdlg_style);
        xDialog.setCanceledOnTouchOutside(false);
        xDialog.setContentView(R.layout.dlg_wait_nores);
        if (vararr != null && vararr.length > 0 && vararr[0] != null && (vararr[0] instanceof DialogInterface.OnCancelListener)) {
            xDialog.setOnCancelListener((DialogInterface.OnCancelListener)vararr[0]);
        }
        PathTextRelativeLayout xPathTextRelativeLayout = (PathTextRelativeLayout)xDialog.findViewById(R.id.pathtext_rl);
        Window xWindow = xDialog.getWindow();
        if (Config.ReaderSec.iNightmode) {
            xWindow.setBackgroundDrawableResource(2130838487);
            xPathTextRelativeLayout.setTextColor(-10182966);
        } else {
            xWindow.setBackgroundDrawableResource(2130838486);
            xPathTextRelativeLayout.setTextColor(-8762623);
        }
        xWindow.setLayout(context.getResources().getDimensionPixelSize(2131427342), context.getResources().getDimensionPixelSize(2131427343));
        xWindow.setGravity(Gravity.CENTER);
        xDialog.show();
        return xDialog;
    }

    /**
     * Works on any dialog, and does nothing when the dialog has no R.id.pathtext_rl view.
     */
    public static void setDialogText(Dialog dialog, String text1, String text2) {
        PathTextRelativeLayout xPathTextRelativeLayout = (PathTextRelativeLayout)dialog.findViewById(R.id.pathtext_rl);
        if (xPathTextRelativeLayout != null) {
            xPathTextRelativeLayout.setTexts(text1, text2);
        }
    }

    /**
     * Shows the tip only while the count stored under oncekey + "_v2" is below num, and increments
     * the count first; for example, num 2 shows it on the first two calls and not after.
     * typearr[0] == 1 selects gravity 17 with no y offset; anything else, or no extra argument,
     * selects gravity 81 with a 90 dp y offset.
     */
    public static void showTipOnce(Context fromctx, String tipmsg, String oncekey, int num, int... typearr) {
        // The suffix is part of every key read and written here, so counts under the bare key are
        // not used.
        oncekey = oncekey + "_v2";
        int something = Config.GetInt(oncekey, 0);
        if (something < num) {
            int num1 = something + 1;
            // The count is stored before the dialog is built, so a failure further down still uses
            // up one showing.
            Config.PutInt(oncekey, num1);
            int rtype = 0;
            if (typearr.length > 0) {
                rtype = typearr[0];
            }
            int rgravity = 81;
            if (rtype == 1) {
                rgravity = 17;
            }
            Dialog xDialog = new Dialog(fromctx, R.style.DialogNotDimStyle);
            xDialog.setCanceledOnTouchOutside(false);
            xDialog.setCancelable(true);
            xDialog.setContentView(R.layout.dlg_toast);
            AlignedTextView xAlignedTextView = (AlignedTextView)xDialog.findViewById(R.id.msg_tv);
            int wpadding = CommonUtils.dpToPx(fromctx, 12.0f);
            xAlignedTextView.setPadding(wpadding, 3, wpadding, 3);
            xAlignedTextView.setLineSpacing(14);
            xAlignedTextView.setCentered();
            xAlignedTextView.setTextLazy(tipmsg);
            ((ImageView)xDialog.findViewById(R.id.close_iv)).setOnClickListener(new DismissListener(xDialog));
            Window xWindow = xDialog.getWindow();
            WindowManager.LayoutParams xLayoutParams = xWindow.getAttributes();
            xLayoutParams.width = CommonUtils.dpToPx(fromctx, 480.0f);
            xLayoutParams.gravity = rgravity;
            if (rtype == 0) {
                xLayoutParams.y = CommonUtils.dpToPx(fromctx, 90.0f);
            }
            xLayoutParams.flags |= 2;
            xLayoutParams.dimAmount = 0.8f;
            xWindow.setAttributes(xLayoutParams);
            xWindow.setWindowAnimations(R.style.customdialoganim);
            xDialog.show();
        }
    }

    /**
     * Shows a 200 dp popup list near the top. The dialog is stored as the ListView's tag, so the
     * listener, which receives the ListView as its parent argument, can reach the dialog through
     * getTag.
     */
    public static void showListPopup(Context fromctx, List<String> data, AdapterView.OnItemClickListener listener) {
        Dialog xDialog = new Dialog(fromctx, R.style.popmenu_style);
        Window xWindow = xDialog.getWindow();
        if (Config.ReaderSec.iNightmode) {
            xWindow.getDecorView().setBackgroundResource(2130838058);
        } else {
            xWindow.getDecorView().setBackgroundResource(2130838056);
        }
        xDialog.setCanceledOnTouchOutside(true);
        xDialog.setContentView(R.layout.single_textlist);
        ListView xListView = (ListView)xDialog.findViewById(R.id.listview);
        TextHolder xTextItemHolder = new TextHolder(fromctx, data);
        xListView.setAdapter(new HolderAdapter(xTextItemHolder, R.layout.single_textlist_item_medium));
        Resources res = fromctx.getResources();
        WindowManager.LayoutParams xLayoutParams = xWindow.getAttributes();
        xLayoutParams.width = CommonUtils.dpToPx(fromctx, 200.0f);
        // The vertical offset comes from a dimension resource rather than from the list size.
        xLayoutParams.y = res.getDimensionPixelOffset(2131427379);
        int verticalScreenSize = res.getDisplayMetrics().heightPixels;
        int y = xLayoutParams.y + res.getDimensionPixelOffset(2131427378) + res.getDimensionPixelSize(2131427395) * data.size();
        xLayoutParams.gravity = 49;
        xWindow.setAttributes(xLayoutParams);
        xListView.setOnItemClickListener(listener);
        xListView.setTag(xDialog);
        xDialog.show();
    }
}
