/*
 * Binds single-choice rows with a custom layout. The host's extraFlag holds the selected index, so
 * while rows bind, at most one flag set by the adapter stays true.
 */
package com.fenneLin.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.fenneLin.R;

final class SingleChoiceAdapter extends ArrayAdapter<CharSequence>
{
	final AlertController host;
    SingleChoiceAdapter(AlertController alertController, Context context, CharSequence[] objects) {
    	super(context, R.layout.singlechoice, android.R.id.text1, objects);
    	host = alertController;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            if (host.checkedItems != null && host.checkedItems.length > position && host.checkedItems[position]) {
                    // Clears the previous selection in both the list and the array before taking
                    // this row. With extraFlag 0 and row 3 flagged, row 0 is cleared and extraFlag
                    // becomes 3. Binding the selected row again clears and re-sets it, so it stays
                    // checked. extraFlag must be a valid index into checkedItems.
                    host.listView.setItemChecked(host.extraFlag, false);
                    host.checkedItems[host.extraFlag] = false;
                    host.listView.setItemChecked(position, true);
                    host.checkedItems[position] = true;
                    host.extraFlag = position;
            }
            return v;
    }
}
