/*
 * Handles the two buttons of a dialog that uses SimpleButtonListener: the first submits a chapter
 * purchase and adds the book to the shelf, the second asks the bookstore to log the user out.
 */
package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;
import com.fenneLin.download.ChapterDownloader;

final class AccountLogoutClickListener extends SimpleButtonListener {
    final TextReader reader;

    AccountLogoutClickListener(TextReader reader) {
        this.reader = reader;
    }

    @Override
    public void onButtonClick(BaseDialog dlg, Object sender, Object args, int btnindex) {
        // Any button index other than 0 or 1 does nothing. For index 0, the purchase is submitted
        // before the book is added to the reader's shelf.
        if (btnindex == 0) {
            ChapterDownloader.getInstance().submitPurchase();
            reader.addToShelf();
        } else if (1 == btnindex){
            BookstoreManager.getInstance().requestLogout();
        }
    }
}
