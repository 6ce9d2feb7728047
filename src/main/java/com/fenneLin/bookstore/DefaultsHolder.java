/*
 * Process-wide static slots: three JSON objects start null, plus two strings.
 */
package com.fenneLin.bookstore;

public final class DefaultsHolder {
    /**
     * Not final, so any caller can replace these shared values.
     */
    public static com.fenneLin.json.JsonObject primaryConfig = null;
    public static com.fenneLin.json.JsonObject secondaryConfig = null;
    public static com.fenneLin.json.JsonObject tertiaryConfig = null;
    public static String defaultTitle = "";
    public static String defaultAuthor = "";
}
