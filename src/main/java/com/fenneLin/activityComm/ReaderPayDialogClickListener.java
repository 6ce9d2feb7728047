/*
 * Handles a click in the reader's hint dialog, which it always dismisses first. When first is
 * true, progress is saved in one of three ways; otherwise showPayFallback runs.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class ReaderPayDialogClickListener
  implements View.OnClickListener
{
  final TextReader reader;
  private final boolean first;
  private final boolean showPay;
  
  ReaderPayDialogClickListener(TextReader paramTextReader, boolean paramBoolean1, boolean paramBoolean2)
  {
    this.reader = paramTextReader;
    this.first = paramBoolean1;
    this.showPay = paramBoolean2;
  }
  
  public final void onClick(View paramView)
  {
    this.reader.hintDialog.dismiss();
    if (this.first)
    {
      // loginMode 3 with isJd adds the book to the bookshelf and ignores showPay. loginMode 3
      // without isJd calls saveOnlineChapterProgress, and any other mode calls
      // saveChapterProgress, both with showPay.
      if (this.reader.loginMode == 3) {
        if (this.reader.isJd) {
          this.reader.addToBookshelf();
        } else {
          this.reader.saveOnlineChapterProgress(this.showPay);
        }
      } else {
        this.reader.saveChapterProgress(this.showPay);
      }
    }
    else {
      this.reader.showPayFallback();
    }
  }
}
