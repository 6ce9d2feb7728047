/*
 * Accepts only file names longer than four characters that end in .ttf, compared without regard to
 * case, so a name that is just .ttf is rejected.
 */
package com.fenneLin.activityComm;

import java.io.File;
import java.io.FilenameFilter;

final class FontFileFilter implements FilenameFilter {
   int nameLength;
   final ReaderThemePanel owner;

   FontFileFilter(ReaderThemePanel owner) {
      this.owner = owner;
   }

   public final boolean accept(File dir, String fileName) {
      this.nameLength = fileName.length();
      return this.nameLength > 4 && fileName.substring(this.nameLength - 4).equalsIgnoreCase(".ttf");
   }
}
