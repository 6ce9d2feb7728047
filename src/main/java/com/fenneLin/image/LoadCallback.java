/*
 * Reports whether an ImageView's image loaded, with its local path or null.
 */
package com.fenneLin.image;

import android.widget.ImageView;

public interface LoadCallback {
    void loadCallback(ImageView view, boolean success, String localPath);
}
