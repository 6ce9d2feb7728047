/*
 * Confirm handler that rebuilds a book's catalog. On button 0 it deletes the stored content items
 * for the file and asks an open TextReader to generate a new catalog. It then closes the contents
 * screen, whether or not a reader was found.
 */
package com.fenneLin.activityComm;

import android.widget.RadioGroup;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

final class ContentDeleteListener extends SimpleButtonListener
{

    ContentDeleteListener(BookContentsManager bookcontentsmanager, RadioGroup radiogroup)
    {
        super();
        manager = bookcontentsmanager;
        modeGroup = radiogroup;
    }

    @Override
    public final void onButtonClick(BaseDialog basedialog, Object obj, Object obj1, int i)
    {
        if(i != 0)
            return;
        Config.DeleteContentItem(manager.fileName, -1);
        // The parameter is reused as the catalog mode: 0 when the standard radio button is
        // checked, 1 for any other choice.
        i = 1;
        if(modeGroup.getCheckedRadioButtonId() == R.id.standard_rb)
            i = 0;
        ActivityStack.getInstance();
        TextReader reader = (TextReader)ActivityStack.findActivity(TextReader.class);
        if(reader != null)
            reader.generateCatalog(i);
        manager.getParent().finish();
    }

    private final RadioGroup modeGroup;
    final BookContentsManager manager;
}
