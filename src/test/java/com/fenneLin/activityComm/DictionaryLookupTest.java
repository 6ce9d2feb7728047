package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.allenia.dict.sdk.tool.TaskOwner;
import com.allenia.dict.sdk.view.AlleniaPopActivity;

import cn.dict.android.pro.SearchWordProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Look up a word: a long press on the page selects the word the splitter finds there, the
 * selection bar's "词典" opens the dictionary pop-up, which shows what the dictionary app answers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DictionaryLookupTest {
	private ActivityController<TextReader> reader;
	private ActivityController<AlleniaPopActivity> popup;

	@After
	public void tearDown() {
		ReaderScreens.close(popup);
		ReaderScreens.close(reader);
	}

	@Test
	public void aLongPressedWordIsLookedUpAndItsMeaningShown() throws Exception {
		installDictionaryApp();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 40; i++) {
			text.append("词典词典词典词典词典词典词典词典词典词典词典。\n");
		}
		reader = ReaderScreens.openBook("词典.txt", text.toString());
		TextReader view = reader.get();
		while (!TaskOwner.getInstance(view, null).isReady()) { // the splitter's words load in the background
			Thread.sleep(20);
		}

		ReaderScreens.nextPage(view); // past the book's info page onto its text
		shadowOf(view).clearNextStartedActivities(); // the gesture guide shown on the first opening
		ReaderToolsSupport.selectAndAct(view, view.pageView.getWidth() / 2f, view.pageView.getHeight() / 3f, "词典");

		Intent started = shadowOf(view).getNextStartedActivity();
		assertEquals(AlleniaPopActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("词典", started.getStringExtra("search_key"));
		popup = Robolectric.buildActivity(AlleniaPopActivity.class, started).setup();
		TextView meaning = null;
		for (int i = 0; i < 200 && meaning == null; i++) { // the look-up runs as a background task
			shadowOf(Looper.getMainLooper()).idle();
			meaning = (TextView) popup.get().getWindow().getDecorView().findViewWithTag("allenia_pop_result_item_def");
			Thread.sleep(20);
		}
		assertNotNull(meaning);
		assertTrue(meaning.getText().toString(), meaning.getText().toString().startsWith("收集词语并加以解释的工具书"));
	}

	/** The dictionary app (5.3.0) with its look-up provider, and this app's registration with it. */
	private static void installDictionaryApp() {
		PackageInfo dict = new PackageInfo();
		dict.packageName = "cn.dict.android.pro";
		dict.versionName = "5.3.0";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(dict);
		ProviderInfo info = new ProviderInfo();
		info.authority = SearchWordProvider.AUTHORITY;
		Robolectric.buildContentProvider(SearchWordProvider.class).create(info);
		String self = RuntimeEnvironment.getApplication().getPackageName();
		Bundle meta = new Bundle();
		meta.putString("allenia_sdk_id", "reader-local");
		meta.putString("allenia_sdk_secret", "reader-local-secret");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(self).applicationInfo.metaData = meta;
	}
}
