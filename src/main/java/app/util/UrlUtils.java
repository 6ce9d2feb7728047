package app.util;

public final class UrlUtils {
  /**
   * Returns the url up to and including its last slash or colon, whichever comes later. A url
   * with neither is returned unchanged. There is no manipulation of "..".
   */
  public static String baseOf(String url) {
    String base = url;
    int slashIndex = base.lastIndexOf('/');
    int colonIndex = base.lastIndexOf(':');
    if (slashIndex <= colonIndex) {
      slashIndex = colonIndex;
    }
    return slashIndex != -1 ? base.substring(0, slashIndex + 1) : base;
  }

  private static boolean isHexDigit(char c) {
    return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
  }

  /**
   * Decode any "%xx" sequences within the input string. If input is null, then null is returned.
   */
  public static String decodePercent(String s) {
    if (s == null) {
      return null;
    }
    int ix = 0;
    while ((ix = s.indexOf('%', ix)) != -1) {
      // A '%' in the last two positions cannot begin a full escape, so the rest of the string is
      // returned undecoded.
      if (ix >= s.length() - 2) {
        return s;
      }
      if (!isHexDigit(s.charAt(ix + 1)) || !isHexDigit(s.charAt(ix + 2))) {
        ++ix;
        continue;
      }
      char c = 0;
      try {
        c = (char) Integer.decode("0x" + s.substring(ix + 1, ix + 3)).intValue();
      } catch (NumberFormatException ignore) {
        // ignore this one and leave the c as 0
      }
      s = new StringBuilder().append(s.substring(0, ix)).append(c).append(s.substring(ix + 3))
          .toString();
      // Moving past the decoded char means a decoded '%' is never read again, so "%2541" yields
      // "%41", not "A".
      ++ix;
    }
    return s;
  }

  /**
   * Removes leading "./" and every "/./", then replaces each "foo/../" with "foo" removed, so that
   * /foo/bar/../baz becomes /foo/baz. A "/../" at the very start is left alone; when no slash comes
   * before a "/../", everything up to and including it is dropped and the rest is returned as is.
   */
  public static String normalizePath(String contentUrl) {
    while (contentUrl.startsWith("./")) {
      contentUrl = contentUrl.substring(2);
    }
    int i;
    while ((i = contentUrl.lastIndexOf("/./")) != -1) {
      contentUrl = new StringBuilder().append(contentUrl.substring(0, i)).append(contentUrl.substring(i + 2))
          .toString();
    }
    // The > 0 test leaves a "/../" at index 0 alone. Each pass drops the segment before it, e.g.
    // "/a/b/../c" becomes "/a/c".
    while ((i = contentUrl.indexOf("/../")) > 0) {
      int last_slash = contentUrl.lastIndexOf('/', i - 1);
      if (last_slash != -1) {
        contentUrl = new StringBuilder().append(contentUrl.substring(0, last_slash)).append(contentUrl.substring(i + 3))
            .toString();
      } else {
        return contentUrl.substring(i + 4);
      }
    }
    return contentUrl;
  }
}
