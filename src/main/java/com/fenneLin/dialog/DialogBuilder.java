/*
 * A fluent builder that collects settings into a DialogParams object; create then makes a
 * BaseDialog and copies each set value into its AlertController. The setters only store values, so
 * their order does not matter, and create reads them all once. Some DialogParams fields carry
 * other meanings here: titleId holds an icon resource, iconId the choice mode, messageId the
 * layout and message the footer text.
 */
package com.fenneLin.dialog;

import android.content.Context;
import android.view.View;

public final class DialogBuilder {
    private final DialogParams params;
    private int theme;

    public DialogBuilder(Context context) {
        this(context, BaseDialog.getDefaultTheme());
    }

    private DialogBuilder(Context context, int theme) {
        this.params = new DialogParams(context);
        this.theme = theme;
    }

    public final DialogBuilder setDefaultIcon() {
        // Stores a fixed resource ID as the icon, and create passes any non-negative titleId to
        // setIconResource.
        this.params.titleId = 2130837755;
        return this;
    }

    public final DialogBuilder setTheme(int i) {
        this.theme = i;
        return this;
    }

    //custom content view
    public final DialogBuilder setCustomView(View view) {
        this.params.customView = view;
        return this;
    }

    public final DialogBuilder setListener(ButtonCallback l) {
        this.params.listener = l;
        return this;
    }

    //Dialog title
    public final DialogBuilder setTitle(CharSequence charSequence) {
        this.params.title = charSequence;
        return this;
    }

    //Button
    public final DialogBuilder setItems(String[] strArr) {
        this.params.items = strArr;
        return this;
    }

    /**
     * i is the choice mode, kept in iconId and passed to setItems; the labels go to itemDetails,
     * because items holds the button labels.
     */
    public final DialogBuilder setChoiceItems(String[] strArr, int i, boolean[] zArr) {
        this.params.itemDetails = strArr;
        this.params.iconId = i;
        this.params.checkedItems = zArr;
        return this;
    }

    public final BaseDialog create() {
        BaseDialog dialog = new BaseDialog(this.params.context, this.theme);
        DialogParams dialogParams = this.params;
        AlertController alertController = dialog.getController();
        if (alertController != null) {
            if (dialogParams.icon != null) {
                alertController.setIconDrawable(dialogParams.icon);
            }
            // titleId holds an icon resource ID and is applied only when 0 or above.
            if (dialogParams.titleId >= 0) {
                alertController.setIconResource(dialogParams.titleId);
            }
            if (dialogParams.title != null) {
                alertController.setTitle(dialogParams.title);
            }
            if (dialogParams.message != null) {
                alertController.setFooter(dialogParams.message);
            }
            // messageId holds the layout resource for the controller, applied only when positive.
            if (dialogParams.messageId > 0) {
                alertController.setLayoutResource(dialogParams.messageId);
            }
            // Choice items are set only when the array is non-empty, and that call also sets the
            // choice mode.
            if (dialogParams.itemDetails != null && dialogParams.itemDetails.length > 0) {
                alertController.setItems(dialogParams.itemDetails, dialogParams.checkedItems, dialogParams.iconId);
            }
            if (dialogParams.customView != null) {
                alertController.setCustomView(dialogParams.customView);
            }
            // With an adapter the choice mode is set again from iconId, because setItems does not
            // run without item labels.
            if (dialogParams.adapter != null) {
                alertController.setAdapter(dialogParams.adapter);
                alertController.setChoiceMode(dialogParams.iconId);
            }
            // The handler data, the dismiss flag and the buttons are always set, even when they
            // are null or false.
            alertController.setMessageData(dialogParams.buttons);
            alertController.setDismissOnClick(dialogParams.cancelable);
            alertController.setButtons(dialogParams.items, dialogParams.listener);
        }
        return dialog;
    }

    public final DialogBuilder setLayout(int messageLayout) {
        this.params.messageId = messageLayout;
        return this;
    }

    public final DialogBuilder setFooter(CharSequence charSequence) {
        this.params.message = charSequence;
        return this;
    }
}
