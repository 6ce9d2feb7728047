package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.fenneLin.application.MyApplication;
import com.fenneLin.background.TaskHub;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;

import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/**
 * Read aloud (reader menu 12): the user picks the system engine in the chooser; the panel hands
 * the engine the page sentence by sentence, in order, turns the page when it is done and stops at
 * the end of the book. An engine that is not installed is downloaded from the address the online
 * parameters give.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadAloudTest {
	private ActivityController<TextReader> reader;

	@After
	public void tearDown() {
		ReaderScreens.close(reader);
	}

	@Test
	public void theSystemEngineReadsEveryPageInOrderAndTheReaderTurnsThePages() throws Exception {
		StringBuilder text = new StringBuilder();
		for (int i = 1; i <= 30; i++) {
			text.append("第").append(i).append("句话讲的是春天的月亮和一个很长的故事。");
			if (i % 5 == 0) {
				text.append("\n");
			}
		}
		ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA); // the phone has a Chinese voice
		Config.ReaderSec.iDefTts = 1; // ask for the engine each time
		reader = ReaderScreens.openBook("春天.txt", text.toString());
		TextReader view = reader.get();
		String firstPage = view.pageView.getPageText();

		TextReader.handleMenuAction(view, 12);
		ReaderScreens.idle();
		ShadowDialog.getLatestDialog().findViewById(2131362280).performClick(); // "其他标准TTS"
		ReaderScreens.idle();
		TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the engine is up
		ReaderScreens.idle();

		List<String> spoken = shadowOf(engine).getSpokenTextList();
		assertTrue(spoken.toString(), spoken.size() >= 30);
		assertEquals("第1句话讲的是春天的月亮和一个很长的故事。", spoken.get(0));
		assertEquals(text.toString().replaceAll("\\s", ""), String.join("", spoken).replaceAll("\\s", ""));
		assertNotEquals(firstPage, view.pageView.getPageText());
		assertEquals("本篇朗读结束", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theIflytekEngineIsDownloadedFromTheSecureAddressTheOnlineParametersGive() throws Exception {
		TaskHub.release(); // the parameters are read from this run's preferences
		MyApplication.getInstance().getSharedPreferences("fennelin_online_params_config", Context.MODE_PRIVATE).edit()
				.putString("xunfeiapk_url", "https://iau.voicecloud.cn/s").commit();
		OnlineParams.ParseParamsDelay(MyApplication.getInstance(), 1);
		Config.ReaderSec.iDefTts = 1; // ask for the engine each time
		reader = ReaderScreens.openBook("秋天.txt", "秋天的月亮。");

		TextReader.handleMenuAction(reader.get(), 12);
		ReaderScreens.idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.firstitem_ll).performClick(); // "讯飞语音+", not installed
		assertEquals("https://iau.voicecloud.cn/s",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("downurl"));
	}
}
