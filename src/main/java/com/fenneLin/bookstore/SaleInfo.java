package com.fenneLin.bookstore;

/**
 * The open store's pending purchase (process-wide): the chapter last requested, and the order or
 * recharge offer its reply carried (code 1: dialog texts, price, order or recharge URL).
 */
public final class SaleInfo {
    /** Chapter last requested with requestChapterContent. */
    public static long bookId;
    public static int chapterId;
    public static String cpToken;

    /** Dialog texts of the purchase offer. */
    public static String msg;
    public static String btn1;
    public static String btn2;
    public static String recharge;
    public static double money;

    /** Relative URL (on the open store host) that orders the chapter or book. */
    public static String payOrderUrl;
    /** URL of the recharge page when the balance does not cover the price. */
    public static String payChargeUrl;

    private SaleInfo() {
    }
}
