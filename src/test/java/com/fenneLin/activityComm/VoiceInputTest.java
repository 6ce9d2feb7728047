package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.EditText;

import com.fenneLin.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Voice input into a note: the note dialog's microphone asks the speech app for input; what it
 * recognises lands in the note's text field.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoiceInputTest {
	private ActivityController<TextReader> reader;

	@After
	public void tearDown() {
		ReaderScreens.close(reader);
	}

	@Test
	public void whatTheSpeechAppRecognisesLandsInTheNote() throws Exception {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 40; i++) {
			text.append("今天我们一起读书，读完了一个故事。\n");
		}
		reader = ReaderScreens.openBook("读书.txt", text.toString());
		TextReader view = reader.get();
		ReaderScreens.nextPage(view); // past the book's info page onto its text
		shadowOf(view).clearNextStartedActivities(); // the gesture guide shown on the first opening
		ReaderToolsSupport.selectAndAct(view, view.pageView.getWidth() / 2f, view.pageView.getHeight() / 3f, "备注");

		ShadowDialog.getLatestDialog().findViewById(R.id.dialogWithEditClear).performClick(); // the microphone
		Intent asked = shadowOf(view).getNextStartedActivityForResult().intent;
		assertEquals("com.iflytek.speech.action.voiceinput", asked.getAction());
		Intent answer = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<String>(Arrays.asList("这一段写得真好", "这一段写的真好")));
		shadowOf(view).receiveResult(asked, Activity.RESULT_OK, answer);

		EditText note = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialogWithEditEditText);
		assertEquals("这一段写得真好", note.getText().toString());
	}
}
