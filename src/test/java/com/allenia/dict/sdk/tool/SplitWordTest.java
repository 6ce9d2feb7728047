package com.allenia.dict.sdk.tool;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The word a long press selects: Latin words grow over letters and digits, a Chinese punctuation
 * mark stays alone, Chinese text takes the heaviest dictionary word covering the character.
 */
@RunWith(RobolectricTestRunner.class)
public class SplitWordTest {

	@Test
	public void theWordUnderTheFingerIsFoundByItsKind() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		while (!TaskOwner.getInstance(context, null).isReady()) { // the word data loads in the background
			Thread.sleep(20);
		}
		assertSplit("hello", 4, 9, AlleniaManager.splitWord(context, "say hello!", 6));
		assertSplit("mp3", 0, 3, AlleniaManager.splitWord(context, "mp3 file", 2));
		assertSplit("。", 2, 3, AlleniaManager.splitWord(context, "海词。词典", 2));
		AlleniaSplitResult word = AlleniaManager.splitWord(context, "我用海词词典查", 3);
		assertSplit("海词词典", 2, 6, word);
		assertEquals("海词", word.relatedKeys); // the runner-up covering the same character
	}

	private static void assertSplit(String key, int start, int end, AlleniaSplitResult r) {
		assertEquals(key, r.key);
		assertEquals(start, r.start);
		assertEquals(end, r.end);
	}
}
