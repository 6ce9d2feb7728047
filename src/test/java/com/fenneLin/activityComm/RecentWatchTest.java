package com.fenneLin.activityComm;

import com.fenneLin.AccountsTestSupport;
import com.fenneLin.AppTestSupport;
import com.fenneLin.sdk.SdkManager;
import com.fenneLin.syn.InforSyn;
import com.welravia.sdk.main.SDKUtil;
import com.welravia.sdk.main.util.BaseApplicationUtils;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import server.AnimationPortalRoutes;

/**
 * A signed-in user's main screen asks the comic portal (SDK com.welravia.sdk.main) for the comics
 * watched lately, with the SDK as a new process finds it (not set up yet).
 */
@RunWith(RobolectricTestRunner.class)
public class RecentWatchTest {
	private ActivityController<MainSlidingActivity> main;

	@Before
	public void setUp() throws Exception {
		AccountsTestSupport.startServerSignedOut();
		AnimationPortalRoutes.install();
		AppTestSupport.forgetOpenScreens();
		// the portal SDK as a new process finds it: not set up, no portal session
		setStatic(SdkManager.class, "instance", null);
		setStatic(SDKUtil.class, "instance", null);
		BaseApplicationUtils.mApplication = null;
		BaseApplicationUtils.mAccessToekn = null;
	}

	@After
	public void tearDown() {
		ShelfScreens.close(main);
	}

	@Test
	public void signedInUsersMainScreenAsksThePortalForRecentWatch() throws Exception {
		// sign in with the personal centre's button
		main = ShelfScreens.startMain();
		main.get().findViewById(R.id.navitem_rl_4).performClick();
		AppTestSupport.idleAndDraw(main.get(), 1000);
		main.get().findViewById(R.id.personalcenter_header_loginbtn).performClick();
		AccountsTestSupport.waitFor(() -> InforSyn.getInstance().isLogin(main.get()));

		// the main screen opens again for the signed-in user (the portal SDK is still untouched)
		ShadowLog.clear();
		main = ShelfScreens.startMain();
		// the portal's answer (no portal session yet: nothing watched) arrives on the main screen
		AccountsTestSupport.waitFor(() -> ShadowLog.getLogsForTag("zyx").stream()
				.anyMatch(l -> l.msg.equals("result!!=={\"data\":[]}")));
	}

	private static void setStatic(Class<?> cls, String name, Object value) throws ReflectiveOperationException {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
