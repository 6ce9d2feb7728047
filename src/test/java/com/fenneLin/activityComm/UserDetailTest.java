package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenneLin.AccountsTestSupport;
import com.fenneLin.AppTestSupport;
import com.fenneLin.R;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.views.AlignedTextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The personal detail, opened from the signed-in personal centre, shows the user's level and
 * points (stubs/data/accounts: 350 points earned by the Baidu user), exchanges them for book
 * grants, takes a redeem code once, and lists the books he ordered from each store.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDetailTest {

    private Activity_UserDetail detail;

    @Before
    public void openSignedIn() throws Exception {
        AccountsTestSupport.startServerSignedOut();
        AppTestSupport.forgetOpenScreens();
        // the exchanges of earlier runs start over (README of accounts/)
        Files.deleteIfExists(AccountsTestSupport.data("accounts/redeemed.tsv").toPath());
        MainSlidingActivity main = Robolectric.buildActivity(MainSlidingActivity.class).setup().get();
        AppTestSupport.idle(100);
        main.findViewById(R.id.navitem_rl_4).performClick();
        AppTestSupport.idle(1000);
        main.findViewById(R.id.personalcenter_header_loginbtn).performClick();
        AccountsTestSupport.waitFor(() -> InforSyn.getInstance().isLogin(main));
        main.findViewById(R.id.personalcenter_header_morebtn).performClick();
        detail = StoreTestSupport.followStarted(main, Activity_UserDetail.class);
    }

    private String pointsTip() {
        return ((AlignedTextView) detail.findViewById(R.id.point_tip)).getText();
    }

    @Test
    public void pointsBecomeGrantsAndCodeIsTakenOnce() throws Exception {
        AccountsTestSupport.waitFor(() -> "您当前积分为350分，可兑换：".equals(pointsTip()));
        assertEquals("书友小林", ((TextView) detail.findViewById(R.id.user_name)).getText().toString());
        assertEquals("(LV2)", ((TextView) detail.findViewById(R.id.user_level)).getText().toString());
        final Button balance = (Button) detail.findViewById(R.id.user_balance);
        double before = Double.parseDouble(balance.getText().toString().replaceAll("[^0-9.]", ""));

        detail.findViewById(R.id.coupon_exchange_btn).performClick();
        ShelfScreens.pressButton(ShelfScreens.latestDialog(), "全部兑换");
        AccountsTestSupport.waitFor(() -> "您当前积分为50分，积分不足无法兑换".equals(pointsTip()));
        assertEquals("您已成功兑换3.00元书券", ShadowToast.getTextOfLatestToast());
        assertEquals(String.format("余额: %.2f元", before + 3), balance.getText().toString());
        assertFalse(detail.findViewById(R.id.coupon_exchange_btn).isClickable());

        EditText code = (EditText) detail.findViewById(R.id.phone_bill_edit);
        // an all-digit code before any China Mobile code was asked for is not sent anywhere
        code.setText("2013");
        detail.findViewById(R.id.phone_bill_submit_btn).performClick();
        assertEquals(String.format("余额: %.2f元", before + 3), balance.getText().toString());
        code.setText("SXHB2013");
        detail.findViewById(R.id.phone_bill_submit_btn).performClick();
        AccountsTestSupport.waitFor(() -> code.length() == 0);
        assertEquals(String.format("余额: %.2f元", before + 8), balance.getText().toString());
        code.setText("SXHB2013");
        detail.findViewById(R.id.phone_bill_submit_btn).performClick();
        AccountsTestSupport.waitFor(() -> "兑换码已被使用".equals(ShadowToast.getTextOfLatestToast()));

        String redeemed = new String(Files.readAllBytes(AccountsTestSupport.data("accounts/redeemed.tsv").toPath()),
                StandardCharsets.UTF_8);
        long userId = InforSyn.getInstance().getUser().getUserId();
        assertTrue(redeemed, redeemed.startsWith(userId + "\tpoint\t3\t\t300\t"));
        assertTrue(redeemed, redeemed.contains(userId + "\tcode\t5\tSXHB2013\t0\t"));
    }

    @Test
    public void orderHistoryListsTheChinaMobileOrders() throws Exception {
        AccountsTestSupport.waitFor(() -> pointsTip() != null && pointsTip().length() > 0);
        ((ViewPager) detail.findViewById(R.id.user_content_pager)).setCurrentItem(1);
        List<String> texts = StoreTestSupport.waitForText(detail, "星海拾光");
        assertTrue(texts.toString(), texts.contains("江城夜雨"));
        // an open-store order is listed under the other sort
        assertFalse(texts.toString(), texts.contains("云端花园"));
        // tapping the shown tab again offers the sorts: the open store's orders
        com.fenneLin.views.TextIndicator tabs = (com.fenneLin.views.TextIndicator) detail.findViewById(R.id.user_content_indicator);
        tabs.getChildAt(1).performClick();
        ShelfScreens.latestDialog().findViewById(R.id.dialo_sort_desc).performClick();
        texts = StoreTestSupport.waitForText(detail, "云端花园");
        assertFalse(texts.toString(), texts.contains("星海拾光"));
    }
}
