/*
 * Binds text-search matches from GlobalTextSearch into list rows. The public constructor creates
 * the adapter over the result list. createHolder makes a new instance for each row view to hold
 * its two AlignedTextViews, and bindItem fills them from a SearchMatch. Each row shows the match
 * position as a rounded percentage and the snippet with leading filler removed. Truncated ends get
 * "...", and the highlight range is shifted to fit the final text.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;

import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.download.SearchMatch;
import com.fenneLin.views.AlignedTextView;

import java.math.BigDecimal;
import java.util.List;

final class SearchResultAdapter extends ViewHolderBase {
    final GlobalTextSearch search;

    /**
     * Called only from createHolder: a row holder needs the owning search for colours and the
     * current chapter, but no context or data.
     */
    private SearchResultAdapter(GlobalTextSearch globaltextsearch) {
        super(null, null);
        this.search = globaltextsearch;
    }

    public SearchResultAdapter(GlobalTextSearch globaltextsearch, Context ctx, List datas) {
        super(ctx, datas);
        this.search = globaltextsearch;
    }

    public final ViewHolderBase createHolder(View pParentView) {
        SearchResultAdapter searchresultadapter = new SearchResultAdapter(search);
        searchresultadapter.percentView = (AlignedTextView)pParentView.findViewById(R.id.percent_tv);
        searchresultadapter.contentView = (AlignedTextView)pParentView.findViewById(R.id.text_tv);
        searchresultadapter.contentView.setHighlightColor(search.getResources().getColor(2131099677));
        return searchresultadapter;
    }

    public final void bindItem(int pIndex, Object pItem) {
        SearchMatch s = (SearchMatch)pItem;
        // Rounds to two decimals with rounding mode 4 (HALF_UP); for example, percent 7.5 becomes
        // "7.50" and is shown between bracket marks followed by "%".
        BigDecimal bigdecimal = new BigDecimal(s.percent);
        bigdecimal = bigdecimal.setScale(2, 4);
        percentView.setTextLazy((new StringBuilder("\u3010")).append(bigdecimal.toString()).append("%\u3011").toString());
        // The row at search.currentChapter's index uses the highlight colour; every other row uses
        // a second colour.
        if(pIndex == search.currentChapter) {
            percentView.setTextColor(search.getResources().getColor(2131099677));
        } else {
            percentView.setTextColor(search.getResources().getColor(2131099674));
        }
        String text = s.text;
        int totallen = text.length();
        int delta = 0;
        // skip leading blanks, ideographic spaces and bytes 0x81..0xff
        do {
            if(delta >= totallen) {
                break;
            }
            char c = text.charAt(delta);
            if(c == '\u3000' || c <= ' ') {
                delta++;
            } else {
                if(c <= '\377' && c >= '\201') {
                    delta++;
                } else {
                    break;
                }
            }
        } while(true);
        // The match offsets refer to the untrimmed text, so both are moved back by the number of
        // characters cut.
        text = text.substring(delta);
        int matchFrom = s.matchStart - delta;
        // matchEnd is inclusive, so 1 is added to get an exclusive end.
        int matchTo = s.matchEnd + 1 - delta;
        StringBuilder stringbuilder = new StringBuilder();
        if(s.headTruncated) {
            stringbuilder.append("...");
        } else {
            stringbuilder.append("");
        }
        stringbuilder.append(text);
        if(s.tailTruncated) {
            stringbuilder.append("...");
        } else {
            stringbuilder.append("");
        }
        int d;
        int matchTwoFrom;
        int matchTwoTo;
        String s1;
        // A leading "..." moves both ends right by 3. Example: text "  abc def", matchStart 6,
        // matchEnd 8, head truncated: delta is 2, giving 4..7, then 7..10, which covers "def" in
        // "...abc def".
        if(s.headTruncated) {
            d = 3;
        } else {
            d = 0;
        }
        matchTwoFrom = d+matchFrom;
        if(s.headTruncated) {
            d = 3;
        } else {
            d = 0;
        }
        matchTwoTo = d+matchTo;
        s1 = stringbuilder.toString();
        contentView.setTextLazy(s1);
        contentView.setHighlight(matchTwoFrom, matchTwoTo);
    }

    /**
     * Set only on holder instances built by createHolder; on the list-level adapter these stay
     * null.
     */
    private AlignedTextView percentView;
    private AlignedTextView contentView;
}
