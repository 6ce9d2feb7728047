/*
 * Handles a file opened from outside through an intent by asking whether to import it as a skin
 * package, naming it by its base name. SkinImportListener handles the dialog buttons and
 * DismissFinishListener runs when the dialog closes. The click handler has no cases yet.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenneLin.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.util.PathHelper;

public class OutFileOpen extends BaseActivity implements
        View.OnClickListener {
    String filePath;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Window win = getWindow();
        // The window is centered before super.onCreate so the change is in place when the
        // activity's content is set up.
        WindowManager.LayoutParams p = win.getAttributes(); // 获取对话框当前的参数值
        p.gravity = Gravity.CENTER;
        win.setAttributes(p); // 设置生效
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // The intent must carry a data URI; only its path part is kept.
        filePath = uri.getPath();
        SkinImportListener l = new SkinImportListener(this);
        BaseDialog dialog = DialogFactory.createDialogWithMessage(this, 0,
                getString(R.string.quiry),
                "导入\"" + new PathHelper(filePath).getBaseName() + "\"皮肤包?",
                new String[]{getString(R.string.confirm),
                        getString(R.string.cancel)}, l, null);
        dialog.setDismissOnClick(true);
        dialog.setOnDismissListener(new DismissFinishListener(this));
        // The back key can cancel the dialog but a touch outside cannot, so leaving needs a button
        // or back.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();


    }


    @Override
    protected void onResume() {
        super.onResume();

    }

}
