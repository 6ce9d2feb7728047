/*
 * Handles a paid-content dialog. Button 0 either requests a pay URL for the synced user or submits
 * an open-store order and shelves the book, depending on syncEnabled. Button 1 logs out of file
 * sync.
 */
package com.fenneLin.activityComm;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.SaleInfo;
import com.fenneLin.bookstore.BookstoreApi;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;
import com.fenneLin.download.OpenStoreChapterDownloader;
import com.fenneLin.syn.InforSyn;

final class SyncLogoutClickListener extends SimpleButtonListener {
    final TextReader reader;
    final private boolean syncEnabled;
    
    SyncLogoutClickListener(TextReader reader, boolean sync) {
        this.reader = reader;
        syncEnabled = sync;
    }

    @Override
    public void onButtonClick(BaseDialog dlg, Object sender, Object args, int btnindex) {
        if (btnindex == 0) {
            // With sync on, the user id comes from InforSyn's current user and the reader is
            // passed along with the request. Without it, the order is submitted and the book is
            // added to the shelf.
            if (syncEnabled)
                BookstoreApi.getInstance().requestPayUrl(SaleInfo.payOrderUrl, InforSyn.getInstance().getUser().getUserId(), reader);
            else {
                OpenStoreChapterDownloader.getInstance().submitOrder();
                reader.addToShelf();
            }
        } else if (1 == btnindex){
            // Logs out of file sync with the arguments true and false.
            FileSynHelper.getInstance().logout(true, false);
        }
    }
}
