/*
 * Starts a full-text search in GlobalTextSearch when the keyboard's search action or Enter is
 * pressed. A blank keyword gets a toast, and a search already running is left alone. Otherwise it
 * adjusts the open TextReader's paragraph spacing and resets all result state and paging. It then
 * shows the progress UI, launches a GeneralAsyncTask and hides the soft keyboard.
 */
package com.fenneLin.activityComm;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.util.GeneralAsyncTask;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final GlobalTextSearch search;

    SearchEditorActionListener(GlobalTextSearch search) {
        this.search = search;
    }

    public final boolean onEditorAction(TextView tv, int pActionId, KeyEvent pEvent) {
        // 3 is EditorInfo.IME_ACTION_SEARCH and 66 is KeyEvent.KEYCODE_ENTER; pEvent can be null
        // for IME actions, hence the null check.
        if (pActionId == 3 || pEvent != null && pEvent.getKeyCode() == 66) {
            // While busy the request is dropped, not queued.
            if (search.busy)
                return false;
            String keyword = search.searchInput.getText().toString();
            if (keyword != null && keyword.trim().length() > 0) {
                ActivityStack.getInstance();
                ((TextReader)ActivityStack.findActivity(TextReader.class)).adjustParaSpace(30, 0);
                search.clearResultViews();
                search.resetPaging();
                // Pending and shown results are cleared, and the adapter notified, before the task
                // starts, so new matches never mix with the previous search.
                search.pendingResults.clear();
                search.searchKey = keyword;
                search.results.clear();
                search.adapter.notifyDataSetChanged();
                search.statusText.setText("\u6b63\u5728\u641c\u7d22...");
                search.progressBar.setVisibility(View.VISIBLE);
                (new GeneralAsyncTask(search)).start(new Object[] {
                    Integer.valueOf(0)
                });
                search.updateSearchUi();
                search.showProgress();
                // "input_method" is Context.INPUT_METHOD_SERVICE; the keyboard is hidden using the
                // search field's window token.
                InputMethodManager inputmethodmanager = (InputMethodManager)search.getSystemService("input_method");
                if (inputmethodmanager != null)
                    inputmethodmanager.hideSoftInputFromWindow(search.searchInput.getWindowToken(), 0);
            } else {
                Toast.makeText(search, "\u641c\u7d22\u5173\u952e\u8bcd\u4e0d\u80fd\u4e3a\u7a7a", 0).show();
            }
        }
        // Always returns false, so the text view's default editor-action handling still runs.
        return false;
    }
}
