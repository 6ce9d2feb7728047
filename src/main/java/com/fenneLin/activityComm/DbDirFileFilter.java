/*
 * Accepts any file name containing "book.db", so a name like "book.db-journal" also matches.
 */
package com.fenneLin.activityComm;

import java.io.File;
import java.io.FilenameFilter;

final class DbDirFileFilter implements FilenameFilter{ 
        DbDirFileFilter()
        {
        }

        @Override
        public final boolean accept(File file, String s)
        {
            return s.contains("book.db");
        }
}
