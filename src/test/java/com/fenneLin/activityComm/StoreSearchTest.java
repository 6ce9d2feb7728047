package com.fenneLin.activityComm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.fenneLin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The search icon of the store tab opens the search; searching an author shows the books the
 * stores find for it, and only those.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreSearchTest {

    @Test
    public void searchShowsTheBooksFound() throws Exception {
        MainSlidingActivity main = StoreTestSupport.openStoreTab();
        main.findViewById(R.id.rightIcon).performClick();
        Cmcc_BsGoSearch search = StoreTestSupport.followStarted(main, Cmcc_BsGoSearch.class);
        ((EditText) search.findViewById(R.id.searchinputbox1)).setText("顾长安");
        search.findViewById(R.id.searchbutton1).performClick();
        Cmcc_BsSearchResult result = StoreTestSupport.followStarted(search, Cmcc_BsSearchResult.class);
        List<String> texts = StoreTestSupport.waitForText(result, "山河故人");
        assertFalse(texts.toString(), texts.contains("云端花园"));
    }
}
