/*
 * Accepts only file names containing the text "_ibe_c1o2n3tent"; the directory argument is
 * ignored.
 */
package com.fenneLin.activityComm;

import java.io.File;
import java.io.FilenameFilter;

final class BackupFileFilter implements FilenameFilter{ 
    BackupFileFilter()
    {
    }

    @Override
    public final boolean accept(File file, String s)
    {
        return s.contains("_ibe_c1o2n3tent");
    }
}
