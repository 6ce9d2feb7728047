/*
 * Id starts at zero; name and rankings stay null until assigned.
 */
package com.fenneLin.bookstore;

import java.util.List;

public final class RankingPage {
    public int rankingId = 0;
    public String rankingName= null;
    public List<BookMeta.MRankingInfo> rankings = null;
}
