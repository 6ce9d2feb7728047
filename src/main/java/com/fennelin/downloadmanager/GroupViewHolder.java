/*
 * Holds one group header's title and arrow views so reused rows need no lookups.
 */
package com.fennelin.downloadmanager;

import android.widget.ImageView;
import android.widget.TextView;

final class GroupViewHolder {

    TextView title;

    ImageView icon;

}
