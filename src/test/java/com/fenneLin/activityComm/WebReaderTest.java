package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.fenneLin.AppTestSupport;
import com.fenneLin.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Web reading: the book's web reading page opens in the reader's browser, and links stay in it. */
@RunWith(RobolectricTestRunner.class)
public class WebReaderTest {
	@After
	public void tearDown() {
		AppTestSupport.forgetOpenScreens();
	}

	@Test
	public void theGivenPageOpensAndLinksStayInTheReader() {
		// as the book details screen starts it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebReader.class);
		intent.putExtra("default_intent_key", "http://reader.example/web/read/42");
		WebReader reader = Robolectric.buildActivity(WebReader.class, intent).setup().get();

		WebView web = (WebView) reader.findViewById(R.id.web_view_id2);
		assertEquals("http://reader.example/web/read/42", shadowOf(web).getLastLoadedUrl());
		View loading = reader.findViewById(R.id.show_progress_dialog);
		assertEquals(View.VISIBLE, loading.getVisibility());

		shadowOf(web).getWebViewClient().onPageFinished(web, "http://reader.example/web/read/42");
		assertEquals(View.GONE, loading.getVisibility());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://reader.example/web/read/43");
		assertEquals("http://reader.example/web/read/43", shadowOf(web).getLastLoadedUrl());
	}
}
