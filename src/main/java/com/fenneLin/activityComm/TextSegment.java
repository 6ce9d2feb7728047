/*
 * A piece of text tied to a TTS player panel, with start and end offsets and an auto-play flag.
 */
package com.fenneLin.activityComm;

final class TextSegment {
   String text;
   int startOffset;
   int endOffset;
   boolean autoPlay;

   final TtsPlayerPanel panel;

   TextSegment(TtsPlayerPanel p, String t, int s, int e, boolean a) {
      super();
      panel = p;
      text = t;
      startOffset = s;
      endOffset = e;
      autoPlay = a;
   }
}
