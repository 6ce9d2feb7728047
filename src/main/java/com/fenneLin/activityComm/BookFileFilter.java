/*
 * Accepts only files whose extension is txt, umd or epub, in any letter case, so a directory
 * listing can show readable books.
 */
package com.fenneLin.activityComm;

import java.io.File;
import java.io.FilenameFilter;

import com.fenneLin.util.PathHelper;

final class BookFileFilter implements FilenameFilter {
    final TextReader reader;

    BookFileFilter(TextReader reader) {
        this.reader = reader;
    }

    @Override
    public boolean accept(File dir, String filename) {
        String ext = PathHelper.extractExtension(filename);
        // A name with no extension, such as "README", gives an empty string and is rejected.
        if (ext.length() > 0) {
            if (ext.equalsIgnoreCase("txt") || ext.equalsIgnoreCase("umd") || ext.equalsIgnoreCase("epub")) {
                return true;
            } else
                return false;
        }
        return false;
    }
}
