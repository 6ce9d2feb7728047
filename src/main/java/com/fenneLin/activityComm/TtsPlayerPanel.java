/*
 * Reads page text aloud for the host TextReader through one of three engines selected by mode: 1
 * the bound SndaTtsBinder service, 2 the iFlytek SpeechSynthesizer, and any other value the
 * TextToSpeechBeta system engine. The constructor places a float button and a bottom control panel
 * on the parent layout, hooks up audio-noisy and call-state listeners, and then passes the text to
 * playText. playText cuts the text into TextSegment entries by line and sentence. Each engine
 * speaks segments[segmentIndex] only while playState is 3, 4 or 5, and speaking moves playState to
 * 4. pauseSpeaking drops to 3 and keeps the engine; stopSpeaking releases the engine and returns
 * to 0.
 */
package com.fenneLin.activityComm;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.tts.TextToSpeechBeta;
import com.fenneLin.R;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.config.Config.ReaderSec;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.util.Logger;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.CustomTimePicker;
import com.fenneLin.views.MyEditText;
import com.iflytek.speech.InitListener;
import com.iflytek.speech.SpeechSynthesizer;
import com.iflytek.speech.SpeechUtility;
import com.iflytek.speech.SynthesizerListener;
import com.snda.tts.service.SndaTtsBinder;
import com.snda.tts.service.TtsActions;
import com.snda.tts.service.TtsTask;
import app.strings.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the system engine's init and utterance-completion listener itself; the other engines and
 * the widgets report back through small helper objects that hold this panel and call its
 * package-level and static methods.
 */
final class TtsPlayerPanel implements View.OnClickListener, TextToSpeechBeta.OnInitListener,
		TextToSpeechBeta.OnUtteranceCompletedListener {

	/**
	 * Engine selector: 1 and 2 pick the Snda service and the iFlytek synthesizer, and anything
	 * else picks the system TTS; it is -1 only until the constructor stores engine.
	 */
	int mode;
	LinearLayout floatButton;
	private ImageView floatButtonIcon;
	ImageView playIcon;
	RelativeLayout parentLayout;
	private View controlPanel;
	private HeadsetEjectReceiver headsetReceiver;
	/**
	 * Set by playText when no segment contains a CJK character; onInit then may retry with
	 * Locale.US when Chinese is unavailable.
	 */
	private boolean allowUsFallback;
	/**
	 * Segments of the current page in reading order; splitText clears and rebuilds them on every
	 * playText call.
	 */
	List<TextSegment> segments;
	/**
	 * When positive, splitSentences starts its next paragraph this many characters in and then
	 * resets it to 0.
	 */
	int carryOverOffset;
	/**
	 * When positive, the comma split in splitText starts its first piece at this index and then
	 * resets it to 0.
	 */
	int lastCommaOffset;
	/**
	 * Index into segments of the segment being spoken; also used as the utterance and task id sent
	 * to the engines.
	 */
	int segmentIndex;
	/**
	 * Playback state shared with all engine callbacks: 0 when idle, stopped or failed, 2 briefly
	 * inside onInit, 3 ready or paused, and 4 speaking (isPlaying); isActive also counts 6.
	 */
	int playState;
	TextToSpeechBeta systemTts;
	SeekBar rateSeekBar;
	private SeekBar volumeSeekBar;
	/**
	 * Host activity; it supplies inflaters, audioManager, receivers, page text loading and the
	 * highlighted read range.
	 */
	final TextReader reader;
	/**
	 * Alternation from buildFilterRegex; applyFilter deletes its matches before each segment is
	 * spoken, and null means no filtering.
	 */
	String filterRegex;
	String filterCache;
	private LinearLayout expandPanel;
	ImageView toggleButton;
	private CheckBox defaultEngineCheckBox;
	private InitListener xunfeiInitListener;
	SynthesizerListener xunfeiSynthesizerListener;
	SpeechSynthesizer xunfeiSynthesizer;
	/**
	 * Non-null only between a successful bind reported through sndaConnection and stopSpeaking in
	 * mode 1.
	 */
	SndaTtsBinder sndaService;
	/**
	 * Sent to the Snda service as each task's callerAction and used as the key for stop;
	 * ttsReceiver listens for it too.
	 */
	private final String ttsAction;
	private final String ttsServiceName;
	ServiceConnection sndaConnection;
	private BroadcastReceiver ttsReceiver;

	/**
	 * Everything below runs on construction, so the panel starts speaking as soon as it is
	 * created; engine is stored into mode before any UI that depends on it is built.
	 */
	public TtsPlayerPanel(TextReader host, RelativeLayout layout,
			String text, int engine) {
		reader = host;
		mode = -1;
		allowUsFallback = false;
		segments = new ArrayList<TextSegment>();
		carryOverOffset = 0;
		lastCommaOffset = 0;
		segmentIndex = 0;
		playState = 0;
		sndaService = null;
		ttsAction = "com.fenneLin.activity.tts";
		ttsServiceName = "com.snda.tts.service.TtsService";
		xunfeiInitListener = new XunfeiInitListener(this);
		xunfeiSynthesizerListener = new XunfeiSynthesizerCallback(this);
		sndaConnection = new SndaServiceConnection(this);
		ttsReceiver = new TtsStateReceiver(this);
		// The filter regex is built only when filtering is already on; toggling it later goes
		// through the filter checkbox listener.
		if (ReaderSec.iTtsFilterEnable)
			filterRegex = buildFilterRegex(ReaderSec.iTtsFilterChars);
		// ReaderSec.iTtsIdleExitTime holds "HH:MM", the format showIdleExitDialog writes, and the
		// result is the number of minutes until that clock time next comes round.
		if (StringUtils.isNotBlank(ReaderSec.iTtsIdleExitTime)) {
			int hour = Integer.parseInt(ReaderSec.iTtsIdleExitTime.substring(0,
					2));
			int minute = Integer.parseInt(ReaderSec.iTtsIdleExitTime
					.substring(3));
			// Both dates start at the current instant; only exit_time gets its hour and minute
			// replaced, so it lies on today's date and keeps the current seconds.
			Date exit_time = new Date(System.currentTimeMillis());
			Date current_time = new Date(System.currentTimeMillis());
			exit_time.setHours(hour);
			exit_time.setMinutes(minute);
			// Example: at 23:00 with exit 22:30, now is 30 minutes past, so the limit is 1440 - 30
			// = 1410; at 22:00 it is simply 30.
			if (current_time.after(exit_time)) {
				reader.ttsIdleLimit = 24 * 60 - (int) ((current_time.getTime() - exit_time.getTime()) / (60 * 1000));
			} else {
				reader.ttsIdleLimit = (int) ((exit_time.getTime() - current_time.getTime()) / (60 * 1000));
			}
		}
		mode = engine;
		parentLayout = layout;
		// The position string is "fx,fy", two fractions of the parent's width and height.
		String value = ReaderSec.iTtsFloatBtnPos;
		int comma_pos = value.indexOf(',');
		float fx = Float.parseFloat(value.substring(0, comma_pos));
		float fy = Float.parseFloat(value.substring(comma_pos + 1));
		floatButton = (LinearLayout) LayoutInflater.from(reader).inflate(
				R.layout.tts_float_layout, null);
		playIcon = (ImageView) floatButton.findViewById(R.id.tts_float_button_image);
		floatButtonIcon = (ImageView) floatButton.findViewById(R.id.tts_float_button_image2);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		parentLayout.addView(floatButton, lp);
		// Measure the float button so its size is known before it is laid out
		ViewGroup.LayoutParams floatParams = floatButton.getLayoutParams();
		if (floatParams == null) {
			floatParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// With wrap_content parameters both specs come out UNSPECIFIED, so the measured size is
		// the button's natural size and can be used before layout.
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, floatParams.width);
		int floatHeight = floatParams.height;
		floatButton.measure(widthSpec,
				floatHeight > 0 ? View.MeasureSpec.makeMeasureSpec(floatHeight, View.MeasureSpec.EXACTLY)
						: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int margin_top;
		int margin_left;
		// A negative fraction means no saved position: the button goes to the left edge,
		// vertically centred.
		if (fx < 0 || fy < 0) {
			margin_left = 0;
			margin_top = (parentLayout.getHeight() - floatButton
					.getMeasuredHeight()) / 2;
		} else {
			// Example: parent 1080 wide, fx 0.9 and a 200-pixel button give 972; because 972 + 200
			// exceeds 1080, the clamp below pulls it back to 880.
			margin_left = (int) (parentLayout.getWidth() * fx);
			margin_top = (int) (parentLayout.getHeight() * fy);
			if ((margin_left + floatButton.getMeasuredWidth()) > parentLayout
					.getWidth())
				margin_left = parentLayout.getWidth()
						- floatButton.getMeasuredWidth();
			if ((margin_top + floatButton.getMeasuredHeight()) > parentLayout
					.getHeight())
				margin_top = parentLayout.getHeight()
						- floatButton.getMeasuredHeight();
		}
		// The margins place the button's top-left corner inside the parent, which is sized by its
		// own earlier layout.
		lp.setMargins(margin_left, margin_top, 0, 0);
		floatButton.setOnClickListener(this);
		floatButton.setOnTouchListener(new FloatButtonTouchListener(this));
		if (ReaderSec.iTtsFloatBtnHide)
			floatButton.setVisibility(View.GONE);
		controlPanel = reader.getLayoutInflater().inflate(
				R.layout.tts_controlpane, null);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(12);
		parentLayout.addView(controlPanel, lp);
		TextView tv = (TextView) controlPanel.findViewById(R.id.tcp_title);
		// The title names the engine chosen at construction; setMode later writes a longer title
		// for the same three cases.
		if (mode == 1) {
			tv.setText("听听中心");
		} else if (mode == 2) {
			tv.setText("讯飞语音+");
		} else {
			tv.setText("标准TTS");
		}
		controlPanel.findViewById(R.id.tcp_layout).setOnTouchListener(reader);
		expandPanel = (LinearLayout) controlPanel
				.findViewById(R.id.tcp_layout_advset);
		expandPanel.setVisibility(View.GONE);
		toggleButton = (ImageView) controlPanel.findViewById(R.id.tcp_btn_playtoggle);
		// This image is the one every stop or pause path sets; the speaking paths set the other
		// one.
		toggleButton.setImageResource(2130838398);
		toggleButton.setOnClickListener(this);
		defaultEngineCheckBox = (CheckBox) controlPanel
				.findViewById(R.id.tcp_cb_defengine);
		// iDefTts equal to 1 leaves the box unchecked, and showEngineError and onXunfeiInitFailed
		// both store 1.
		defaultEngineCheckBox.setChecked(ReaderSec.iDefTts != 1);
		defaultEngineCheckBox
				.setOnCheckedChangeListener(new DefaultEngineCheckListener(
						this));
		controlPanel.findViewById(R.id.tcp_btn_expand)
				.setOnClickListener(this);
		CheckBox cb = (CheckBox) controlPanel
				.findViewById(R.id.tcp_cb_filterset);
		cb.setChecked(ReaderSec.iTtsFilterEnable);
		cb.setOnCheckedChangeListener(new FilterCheckListener(this));
		cb = (CheckBox) controlPanel.findViewById(R.id.tcp_cb_isenable);
		cb.setChecked(ReaderSec.iTtsIdleQuit
				&& ReaderSec.iTtsIdleExitMode != 0);
		cb.setOnCheckedChangeListener(new IdleQuitCheckListener(this));
		cb = (CheckBox) controlPanel.findViewById(R.id.tcp_cb_hide_float_btn);
		cb.setChecked(!ReaderSec.iTtsFloatBtnHide);
		cb.setOnCheckedChangeListener(new FloatButtonCheckListener(this));
		cb = (CheckBox) controlPanel.findViewById(R.id.tcp_cb_auto_stop_when_unplug);
		cb.setChecked(ReaderSec.iTtsAutoStopWhenUnplug);
		cb.setOnCheckedChangeListener(new UnplugCheckListener(this));
		cb = (CheckBox) controlPanel.findViewById(R.id.tcp_cb_auto_resume_when_hanguped);
		cb.setChecked(ReaderSec.iTtsAutoResumeWhenHangup);
		cb.setOnCheckedChangeListener(new HangupCheckListener(this));
		((Button) controlPanel.findViewById(R.id.tcp_btn_close))
				.setOnClickListener(this);
		((Button) controlPanel.findViewById(R.id.tcp_btn_config))
				.setOnClickListener(this);
		((ImageView) controlPanel.findViewById(R.id.tcp_btn_playpre))
				.setOnClickListener(this);
		((ImageView) controlPanel.findViewById(R.id.tcp_btn_playnext))
				.setOnClickListener(this);
		rateSeekBar = (SeekBar) controlPanel.findViewById(R.id.tcp_seek_rate);
		// The bar runs 0..200: the iFlytek rate is doubled (50 shows as 100), while the system
		// rate here is multiplied by 100 (1.0 shows as 100).
		rateSeekBar.setMax(200);
		if (mode == 2) {
			rateSeekBar.setProgress(ReaderSec.iXunfeiTtsSpeakRate * 2);
		} else {
			rateSeekBar.setProgress((int) (ReaderSec.iTtsSpeakRate * 100));
		}
		// The bar stays disabled until an engine is ready; startXunfeiSpeaking and onInit enable
		// it.
		rateSeekBar.setEnabled(false);
		rateSeekBar.setOnSeekBarChangeListener(new RateSeekListener(this));
		// Registered on the reader here and unregistered only in closePanel, so closePanel has to
		// run exactly once per panel.
		headsetReceiver = new HeadsetEjectReceiver();
		IntentFilter intentFilter = new IntentFilter(
				AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		intentFilter.setPriority(Integer.MAX_VALUE);
		reader.registerReceiver(headsetReceiver, intentFilter);
		volumeSeekBar = (SeekBar) controlPanel
				.findViewById(R.id.tcp_seek_volume);
		// The volume bar mirrors STREAM_MUSIC, the same stream speakWithSystemTts asks the system
		// engine to use.
		int vMax = reader.audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volumeSeekBar.setMax(vMax);
		int vMy = reader.audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		volumeSeekBar.setProgress(vMy);
		volumeSeekBar
				.setOnSeekBarChangeListener(new VolumeSeekListener(this,
						vMy, vMax));
		if (ReaderSec.iNightmode) {
			controlPanel.findViewById(R.id.tcp_layout).setBackgroundResource(
					2130837976);
			expandPanel.setBackgroundResource(2130838163);
			controlPanel.findViewById(R.id.bg).setBackgroundDrawable(SkinManager.getInstance().getDrawable(
					17));
		} else {
			controlPanel.findViewById(R.id.tcp_layout).setBackgroundResource(
					2130837975);
			expandPanel.setBackgroundResource(2130838162);
		}
		TelephonyManager telephonyManager = (TelephonyManager) reader
				.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(new PhoneCallStateListener(this),
				PhoneStateListener.LISTEN_CALL_STATE);
		// Reading starts immediately with the given text, or with the next non-empty page if it
		// yields no segments.
		playText(text);
	}

	// Called once the iFlytek synthesizer is ready: configures it and starts
	// speaking the current segment.
	static void startXunfeiSpeaking(TtsPlayerPanel panel) {
		// Runs from the init callback, so the synthesizer already exists; the engine type and the
		// saved rate are set before the first utterance.
		panel.xunfeiSynthesizer.setParameter("engine_type", "local");
		panel.xunfeiSynthesizer.setParameter("speed",
				String.valueOf(ReaderSec.iXunfeiTtsSpeakRate));
		// playState must be 3 before resumeOrSpeak, which only speaks in states 3 to 5 and then
		// moves to 4.
		panel.playState = 3;
		panel.rateSeekBar.setEnabled(true);
		panel.toggleButton.setImageResource(2130838399);
		panel.playIcon.setImageResource(2130838381);
		TextSegment segment = panel.segments.get(panel.segmentIndex);
		panel.reader.setReadState(true, segment.startOffset,
				segment.endOffset);
		// false starts the current segment's filtered text from the beginning instead of resuming
		// paused audio.
		panel.resumeOrSpeak(false);
		TextReader.completeFeatureTask("xunfeitts");
	}

	// The iFlytek engine could not be reached (the speech app is missing or refused): reading
	// stops and the engine download is offered.
	static void onXunfeiInitFailed(TtsPlayerPanel panel) {
		if (panel.xunfeiSynthesizer != null) {
			panel.xunfeiSynthesizer.destory();
			panel.xunfeiSynthesizer = null;
		}
		// Back to 0, so startPlayback will try to create a new synthesizer next time instead of
		// resuming.
		panel.playState = 0;
		panel.toggleButton.setImageResource(2130838398);
		panel.playIcon.setImageResource(2130838382);
		// Records 1 in iDefTts, which leaves the default-engine box unchecked the next time a
		// panel is built.
		Config.ReaderSec.iDefTts = 1;
		TextReader.showVoiceEngineMissingDialog(panel.reader);
	}

	// false tears the current engine down, as before a mode switch (setMode keeps it running).
	final void setEnabled(boolean enabled) {
		// true goes through startPlayback, which either resumes the existing engine or creates or
		// binds one for the current mode.
		if (enabled)
			startPlayback();
		else
			stopSpeaking(false);
	}

	static void showFilterDialog(TtsPlayerPanel panel, CompoundButton button) {
		// Both filter fields are cleared first, so applyFilter skips filtering until
		// FilterDialogListener stores a new regex.
		panel.filterCache = null;
		panel.filterRegex = null;
		View view = LayoutInflater.from(panel.reader).inflate(R.layout.tts_filter_layout, null);
		MyEditText editText = (MyEditText) view.findViewById(R.id.edit);
		editText.setText(ReaderSec.iTtsFilterChars);
		// The dialog listener gets the edit box to read the new words; the dismiss listener gets
		// the checkbox that opened the dialog.
		FilterDialogListener listener = new FilterDialogListener(
				panel, editText);
		BaseDialog dialog = DialogFactory.createDialog(panel.reader, 0,
				"自定义朗读过滤", view, new String[] { "确定", "取消" }, listener);
		dialog.getController().setGravity(48, 0);
		dialog.getController().setTheme(2);
		dialog.setWindowSize(-1, -2);
		Window window = dialog.getWindow();
		window.getAttributes().flags |= 0x400;
		window.setSoftInputMode(5);
		// The dialog stays open on button clicks; closing it is left to the listener or a touch
		// outside.
		dialog.setDismissOnClick(false);
		dialog.setOnDismissListener(new FilterDialogDismissListener(panel,
				button));
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	// Splits one paragraph into sentences, skipping leading blanks and quotes.
	private void splitSentences(final String para, final int para_start_pos) {
		// boff marks where the current sentence starts and i scans forward; both are relative to
		// para, and para_start_pos turns them into page offsets.
		String sentence;
		int length = para.length();
		int i = 0;
		int boff = 0;
		// True until the current sentence has a non-blank character: ideographic spaces, closing
		// double quotes, straight quotes and any char up to ' ' are skipped by moving boff past
		// them.
		boolean startswith_unused = true;
		if (carryOverOffset > 0) {
			i += carryOverOffset;
			boff = carryOverOffset;
			carryOverOffset = 0;
		}
		for (; i < length; ++i) {
			char ch = para.charAt(i);
			if (!startswith_unused
					|| (ch != '\u3000' && ch != '”' && ch > ' ' && ch != '\"')) {
				if (ch == '。' || ch == '！' || ch == '？' || ch == '；'
						|| ch == '…' || ch == '.') {
					// The terminator is included in the sentence, and the segment's end offset is
					// the terminator's own position.
					sentence = para.substring(boff, i + 1);
					// A sentence of length 1 is just a terminator, such as the second mark of
					// "。。", and is dropped.
					if (sentence.length() > 1) {
						segments.add(new TextSegment(this, sentence, para_start_pos
								+ boff, para_start_pos + i, true));
					}
					// The next sentence starts right after the terminator, and blanks that follow
					// it are skipped again.
					boff = i;
					++boff;
					startswith_unused = true;
					continue;
				}
				startswith_unused = false;
			} else {
				boff++;
			}
		}
		// Trailing text without a terminator becomes a segment flagged false, with an end offset
		// one past its last char. Example: "你好。再见" at offset 10 gives "你好。" at 10..12 flagged true
		// and "再见" at 13..15 flagged false.
		if (boff != i) {
			sentence = para.substring(boff, i);
			if (sentence.length() > 0) {
				segments.add(new TextSegment(this, sentence, para_start_pos + boff,
						para_start_pos + i, false));
			}
		}
	}

	// Splits the text into segments; a single long sentence is further split at
	// its last full-width comma.
	private void splitText(String text) {
		String paragraph;
		int end;
		int start = 0;
		segments.clear();
		// Each line goes to splitSentences without its '\n', together with the line's start
		// offset.
		while ((end = text.indexOf('\n')) != -1) {
			paragraph = text.substring(0, end);
			splitSentences(paragraph, start);
			text = text.substring(end + 1);
			// The page's offsets (PageView.setSelectionOffsets, locateOffset) count no newline, so
			// only the line's length is added.
			start += end;
		}
		// A final line without a newline is split too; afterwards text holds only that last line.
		if (text.length() > 0) {
			splitSentences(text, start);
		}
		// Only when the whole text yielded exactly one segment is it cut in two at the last
		// full-width comma of the remaining text, and the new offsets count from that text's
		// start.
		int size = segments.size();
		if (size == 1) {
			end = text.lastIndexOf('，');
			// Example: "他说，我们走吧" is one segment; the comma at index 2 gives "他说，" at 0..2 flagged
			// true and "我们走吧" at 3..7 flagged false. A comma at index 0 is not used.
			if (end != -1 && end > lastCommaOffset) {
				int boff = 0;
				if (lastCommaOffset > 0) {
					boff = lastCommaOffset;
					lastCommaOffset = 0;
				}
				int eoff = text.length();
				TextSegment test1 = null;
				TextSegment test2 = null;
				String sentence = text.substring(boff, end + 1);
				if (!StringUtils.isBlank(sentence)) {
					test1 = new TextSegment(this, sentence, boff, end, true);
				}
				sentence = text.substring(end + 1);
				if (!StringUtils.isBlank(sentence)) {
					test2 = new TextSegment(this, sentence, end + 1, eoff, false);
				}
				// Both halves must be non-blank; otherwise the single original segment is kept.
				if (test1 != null) {
					if (test2 != null) {
						segments.clear();
						segments.add(test1);
						segments.add(test2);
					}
				}
			}
		}
	}

	// Builds an alternation regex from the comma-separated filter words,
	// escaping regex metacharacters.
	static String buildFilterRegex(String text) {
		// Splits on both ASCII and full-width commas. Example: "a.b，广告" becomes "a\.b|广告"; blank
		// words are skipped.
		String[] patterns = text.split(",|，");
		if (patterns == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (String pattern : patterns) {
			if (StringUtils.isBlank(pattern))
				continue;
			for (int i = 0; i < pattern.length(); i++) {
				char ch = pattern.charAt(i);
				if (ch == '^' || ch == '$' || ch == '(' || ch == ')' || ch == '['
						|| ch == ']' || ch == '{' || ch == '}' || ch == '.'
						|| ch == '?' || ch == '+' || ch == '*' || ch == '|')
					sb.append('\\');
				sb.append(pattern.charAt(i));
			}
			sb.append('|');
		}
		// Removes the trailing '|'; if every word was blank the result is empty, which applyFilter
		// treats as no filter.
		if (sb.length() > 0)
			sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}

	/**
	 * Blank or null text comes back as "", so the engines never receive null; matches are removed
	 * only while ReaderSec.iTtsFilterEnable is set and the regex is non-blank.
	 */
	private String applyFilter(String text) {
		if (StringUtils.isBlank(text))
			text = "";
		else {
			if (ReaderSec.iTtsFilterEnable
					&& !StringUtils.isBlank(filterRegex))
				text = text.replaceAll(filterRegex, "");
		}
		return text;
	}

	/**
	 * Builds the idle-exit dialog, which offers either a number of minutes (type 0) or a clock
	 * time; the checkbox is handed to the cancel listener.
	 */
	static void showIdleExitDialog(TtsPlayerPanel panel, CompoundButton button) {
		View view = LayoutInflater.from(panel.reader).inflate(R.layout.tts_idle_exit_setting, null);
		View background = view.findViewById(R.id.bg);
		if (ReaderSec.iNightmode) {
			background.setBackgroundResource(2130837728);
		} else {
			background.setBackgroundResource(2130837727);
		}
		RelativeLayout minutesLayout = (RelativeLayout) view.findViewById(R.id.relative_time_rl);
		LinearLayout timeLayout = (LinearLayout) view.findViewById(R.id.absolute_time_ll);
		// The minutes value is raised to at least 10; the seek bar then covers 0..170.
		if (ReaderSec.iTtsIdleExitMode < 10) {
			ReaderSec.iTtsIdleExitMode = 10;
		}
		TextView minutesText = (TextView) minutesLayout.findViewById(R.id.relative_timeValue);
		minutesText.setText("" + ReaderSec.iTtsIdleExitMode);
		SeekBar minutesSeekBar = (SeekBar) view.findViewById(R.id.Seekbar);
		minutesSeekBar.setMax(170);
		minutesSeekBar.setProgress(ReaderSec.iTtsIdleExitMode);
		minutesSeekBar.setOnSeekBarChangeListener(new IdleTimeSeekListener(
				panel, minutesText));
		TextView timeText = (TextView) timeLayout.findViewById(R.id.absolute_timeValue);
		CustomTimePicker picker = (CustomTimePicker) view.findViewById(R.id.timepicker);
		// With no stored clock time, now plus 30 minutes is written as "HH:MM", which the
		// substring parsing below and in the constructor rely on.
		if (StringUtils.isBlank(ReaderSec.iTtsIdleExitTime)) {
			// Default exit time is half an hour from now
			Time time = new Time();
			time.set(System.currentTimeMillis() + 1800000L);
			ReaderSec.iTtsIdleExitTime = time.format("%H:%M");
		}
		timeText.setText(ReaderSec.iTtsIdleExitTime);
		picker.setTime(Integer.parseInt(ReaderSec.iTtsIdleExitTime.substring(0, 2)),
				Integer.parseInt(ReaderSec.iTtsIdleExitTime.substring(3)));
		picker.setOnTimeChangedListener(new IdleTimePickListener(panel,
				timeText));
		RadioGroup group = (RadioGroup) view.findViewById(R.id.mode_rg);
		// The layout for the other mode is made INVISIBLE rather than GONE, so the dialog keeps
		// its size when the radio group switches modes.
		if (ReaderSec.iTtsIdleExitType == 0) {
			group.check(R.id.relative_mode_rb);
			timeLayout.setVisibility(View.INVISIBLE);
		} else {
			group.check(R.id.absolute_mode_rb);
			minutesLayout.setVisibility(View.INVISIBLE);
		}
		group.setOnCheckedChangeListener(new IdleModeListener(panel,
				minutesLayout, timeLayout));
		// Both buttons, labelled from string resources, go to IdleDialogListener; clicking either
		// dismisses the dialog.
		IdleDialogListener listener = new IdleDialogListener(panel);
		BaseDialog dialog = DialogFactory.createDialog(panel.reader, 0,
				"定时退出朗读", view, new String[] {
						panel.reader.getString(R.string.tts_select_always),
						panel.reader.getString(R.string.tts_select_once) }, listener);
		dialog.setDismissOnClick(true);
		dialog.setOnCancelListener(new IdleDialogCancelListener(panel, button));
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * false always hides the advanced panel without animation; true toggles it and plays a
	 * different animation for each direction.
	 */
	private void togglePanel(boolean tab) {
		if (!tab)
			expandPanel.setVisibility(View.GONE);
		else {
			if (expandPanel.getVisibility() == View.VISIBLE) {
				expandPanel.setVisibility(View.GONE);
				expandPanel
						.startAnimation(AnimationUtils.loadAnimation(
								MyApplication.getInstance()
										.getApplicationContext(),
								2130968594));
			} else {
				expandPanel.setVisibility(View.VISIBLE);
				expandPanel.startAnimation(AnimationUtils.loadAnimation(
						MyApplication.getInstance().getApplicationContext(),
						2130968593));
			}
		}
	}

	/**
	 * Used only for the iFlytek engine: it does nothing and returns false unless a synthesizer
	 * exists and playState is 3, 4 or 5, and startPlayback uses that false to create the
	 * synthesizer.
	 */
	final boolean resumeOrSpeak(boolean resume) {
		boolean speaking = false;
		if (xunfeiSynthesizer != null
				&& (playState == 3
				|| playState == 4 || playState == 5)) {
			if (resume) {
				xunfeiSynthesizer.resumeSpeaking(xunfeiSynthesizerListener);
			} else {
				TextSegment segment = segments.get(segmentIndex);
				String text = segment.text;
				text = applyFilter(text);
				xunfeiSynthesizer.startSpeaking(text,
						xunfeiSynthesizerListener);
			}
			playState = 4;
			speaking = true;
		}
		return speaking;
	}

	/**
	 * Maps the saved rate onto the 0..200 bar: iFlytek doubles it, and the system rate 0.5..2.0 is
	 * scaled by (rate - 0.5) * 200 / 1.5, so 1.25 gives 100 and 2.0 gives 200.
	 */
	private void updateRateProgress() {
		if (mode == 2) {
			rateSeekBar.setProgress(ReaderSec.iXunfeiTtsSpeakRate * 2);
		} else {
			float rate = (ReaderSec.iTtsSpeakRate - 0.5f) * 200
					/ 1.5f;
			rateSeekBar.setProgress((int) rate);
		}
	}

	/**
	 * Tries three settings screens in order, the com.google.tts ConfigurationManager and then two
	 * settings actions; any exception from startActivity moves on to the next. It returns true
	 * once one of them starts.
	 */
	final boolean openTtsSettings() {
		boolean HasSensei = false;
		boolean opened = false;
		try {
			Intent myIntent = new Intent();
			myIntent.setComponent(new ComponentName("com.google.tts",
					"com.google.tts.ConfigurationManager"));
			reader.startActivity(myIntent);
			HasSensei = true;
		} catch (Exception e) {
		}
		if (!HasSensei) {
			try {
				Intent myIntent = new Intent("com.android.settings.TTS_SETTINGS");
				reader.startActivity(myIntent);
				HasSensei = true;
			} catch (Exception e) {
			}
		}
		if (!HasSensei) {
			try {
				Intent intent = new Intent(
						"com.android.settings.TextToSpeechSettings");
				reader.startActivity(intent);
				opened = true;
			} catch (Exception e) {
			}
		} else {
			opened = true;
		}
		return opened;
	}

	/**
	 * Resume path for togglePlayPause and setEnabled(true): each branch first tries the existing
	 * engine, and if there is none or the state is wrong it creates or binds one whose ready
	 * callback starts speaking.
	 */
	final void startPlayback() {
		if (mode == 1) {
			if (!speakWithTtsService()) {
				bindSndaService();
			} else {
				toggleButton.setImageResource(2130838399);
				playIcon.setImageResource(2130838381);
				TextSegment segment = segments.get(segmentIndex);
				reader.setReadState(true, segment.startOffset,
						segment.endOffset);
			}
		} else if (mode == 2) {
			// In mode 2, true resumes paused audio mid-segment rather than restarting the segment.
			if (!resumeOrSpeak(true)) {
				SpeechUtility.getUtility(reader).setAppid("YOUR_IFLYTEK_APPID");
				xunfeiSynthesizer = new SpeechSynthesizer(reader,
						xunfeiInitListener);
			} else {
				playIcon.setImageResource(2130838381);
				toggleButton.setImageResource(2130838399);
				TextSegment segment = segments.get(segmentIndex);
				reader.setReadState(true, segment.startOffset,
						segment.endOffset);
			}
		} else {
			if (!speakWithSystemTts()) {
				initSystemTts();
			} else {
				toggleButton.setImageResource(2130838399);
				playIcon.setImageResource(2130838381);
				TextSegment segment = segments.get(segmentIndex);
				reader.setReadState(true, segment.startOffset,
						segment.endOffset);
			}
		}
	}

	/**
	 * Returns false with no effect unless the engine exists and playState is 3 to 5; initSystemTts
	 * is the fallback in that case.
	 */
	private boolean speakWithSystemTts() {
		boolean speaking = false;
		if (systemTts != null && (playState == 3
				|| playState == 4 || playState == 5)) {
			// The utterance id is segmentIndex and the audio goes to STREAM_MUSIC; QUEUE_ADD
			// appends after anything still queued.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
					String.valueOf(AudioManager.STREAM_MUSIC));
			params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
					String.valueOf(segmentIndex));
			final TextSegment segment = segments.get(segmentIndex);
			String text = segment.text;
			text = applyFilter(text);
			systemTts.speak(text, TextToSpeech.QUEUE_ADD, params);
			playState = 4;
			speaking = true;
		}
		return speaking;
	}

	/**
	 * Sends the current filtered segment as a TtsTask whose taskId is segmentIndex; a
	 * RemoteException is only logged, and playState still becomes 4.
	 */
	final boolean speakWithTtsService() {
		boolean speaking = false;
		if (sndaService != null && (playState == 3
				|| playState == 4 || playState == 5)) {
			int numSegments = segments.size();
			TextSegment segment = segments.get(segmentIndex);
			TtsTask task = new TtsTask();
			task.callerAction = ttsAction;
			String text = segment.text;
			text = applyFilter(text);
			task.text = text;
			task.taskId = segmentIndex;
			try {
				sndaService.speak(task);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			playState = 4;
			speaking = true;
		}
		return speaking;
	}

	/**
	 * Falls back to the Snda engine choice: iDefTts becomes 1 and the box is unchecked. The first
	 * button label depends on whether the installed Snda service's version code is below 10, and
	 * EngineErrorListener gets that version to decide what the button does.
	 */
	void showEngineError() {
		ReaderSec.iDefTts = 1;
		defaultEngineCheckBox.setChecked(false);
		int vVersion = reader.getAppVersionCode("com.snda.tts.service");
		Logger.logWithCaller("vVersion = " + vVersion);
		String[] buttons;
		if (vVersion < 10) {
			buttons = new String[] { "下载", "取消" };
		} else {
			buttons = new String[] { "切换", "取消" };
		}
		EngineErrorListener listener = new EngineErrorListener(this,
				vVersion);
		BaseDialog exitDlg = DialogFactory.createDialogWithMessage(reader, 0,
				"语音朗读引擎数据错误", "您的手机系统有缺陷，无法使用标准语音朗读引擎\n推荐使用\"盛大听听\"语音引擎", buttons,
				listener, null);
		exitDlg.setDismissOnClick(true);
		exitDlg.setCancelable(false);
		exitDlg.show();
	}

	/**
	 * Any exception from areDefaultsEnforcedExtended counts as not enforced, so the saved rate is
	 * then applied.
	 */
	private boolean areDefaultsEnforced() {
		boolean areDefaultEnforced = false;
		try {
			areDefaultEnforced = systemTts.areDefaultsEnforcedExtended();
		} catch (Exception e) {
		}
		return areDefaultEnforced;
	}

	/**
	 * Any existing system engine is stopped and shut down first. Construction only starts
	 * asynchronous init, which continues in onInit, and false means the constructor threw.
	 */
	private boolean initSystemTts() {
		boolean success = false;
		if (systemTts != null) {
			stopSpeaking(false);
		}
		try {
			systemTts = new TextToSpeechBeta(reader, this);
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * The receiver for progress and result broadcasts is registered on each call, and stopSpeaking
	 * unregisters it in mode 1.
	 */
	final boolean bindSndaService() {
		boolean started = false;
		IntentFilter filter = new IntentFilter(ttsAction);
		filter.addAction(TtsActions.ACTION_PROGRESS);
		filter.addAction(TtsActions.ACTION_RESULT);
		reader.registerReceiver(ttsReceiver, filter);
		// Already bound: reading restarts from state 3 right away. Otherwise the bind result is
		// returned and sndaConnection continues once the service connects;
		// ActivityNotFoundException leaves the result false.
		if (sndaService != null) {
			playState = 3;
			toggleButton.setImageResource(2130838399);
			playIcon.setImageResource(2130838381);
			TextSegment segment = segments.get(segmentIndex);
			reader.setReadState(true, segment.startOffset, segment.endOffset);
			speakWithTtsService();
			started = true;
		} else {
			try {
				started = reader.bindService(
						new Intent(ttsServiceName), sndaConnection,
						1);
			} catch (ActivityNotFoundException exception) {
			}
		}
		return started;
	}

	/**
	 * Activates the Snda service once, keeping success in the "sndatts_activated" preference; -1
	 * shows a network reminder and a RemoteException maps to -2. ret stays 0 when no service is
	 * bound or the flag is already set, so those cases also return true.
	 */
	final boolean activateSnda() {
		int ret = 0;
		if (sndaService != null
				&& !Config.GetBoolean("sndatts_activated",
						false)) {
			try {
				ret = sndaService.activate();
				Logger.logWithCaller("ActiveSndaTts: " + ret);
				if (ret == 0)
					Config.PutBoolean("sndatts_activated",
							true);
				else if (ret == -1) {
					Toast.makeText(reader, "激活提醒： 第一次使用盛大听听时需激活，请确保网络正常",
							Toast.LENGTH_LONG).show();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				ret = -2;
			}
		}
		return (ret == 0);
	}

	/**
	 * Install prompt whose two buttons are handled by InstallEngineClickListener.
	 */
	static void showInstallEngineDialog(TtsPlayerPanel panel) {
		InstallEngineClickListener listener = new InstallEngineClickListener(panel);
		BaseDialog dialog = DialogFactory.createDialogWithMessage(panel.reader, 0,
				"语音朗读引擎数据错误",
				"\u8bf7\u81ea\u884c\u641c\u7d22\u5e76\u4e0b\u8f7d\u5b89\u88c5\u8bed\u97f3\u6717\u8bfb\u5f15\u64ce!(\u5982\u8baf\u98deTTS\u3001\u4e09\u661fTTS\u3001SVOX\u7b49)\n\n\u5b89\u88c5\u53ca\u8bbe\u7f6e\u6b65\u9aa4:\n1.\u5b89\u88c5\u4e3b\u7a0b\u5e8f\u548c\u8bed\u97f3\u5305\n2.\u8fdb\u5165\u7cfb\u7edf\u8bbe\u7f6e->\u8bed\u97f3\u8f93\u5165\u8f93\u51fa\u8bbe\u7f6e\u754c\u9762\u81ea\u884c\u914d\u7f6e\n3.\u82e5\u7cfb\u7edf\u4e2d\u6ca1\u6709\u8bed\u97f3\u8f93\u5165\u8f93\u51fa\u8bbe\u7f6e\u754c\u9762\uff0c\u8bf7\u4e0b\u8f7d\u7b2c\u4e09\u65b9TTS Extended\u8f6f\u4ef6\n\n\u3010\u66f4\u591a\u7591\u95ee\u8bf7\u4e0abbs.bookapp.example\u89e3\u51b3\u3011",
				new String[] { "确定", "下载TTS Extended" }, listener, null);
		dialog.setDismissOnClick(true);
		dialog.show();
	}

	public final int getMode() {
		return mode;
	}

	/**
	 * Only the selector and the title change; any engine already created keeps running, so the
	 * caller has to stop it through setEnabled(false).
	 */
	public final void setMode(int engine) {
		mode = engine;
		TextView tv = (TextView) controlPanel.findViewById(R.id.tcp_title);
		if (mode == 1) {
			tv.setText("控制面板 - 听听中心");
		} else if (mode == 2) {
			tv.setText("控制面板 - 讯飞语音+");
		} else {
			tv.setText("控制面板 - 标准TTS");
		}
	}

	public final void playText(String text) {
		// Blank pages are skipped: when the text gives no segments the reader's next page is
		// loaded, and null from loadPageText ends reading with a dismissed dialog and a toast.
		while (true) {
			segmentIndex = 0;
			splitText(text);
			if (segments.size() > 0)
				break;
			text = reader
					.loadPageText(true, 0);
			if (text == null) {
				TextReader.dismissDialog(reader);
				Toast.makeText(reader, "本篇朗读结束", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if (mode == 1) {
			if (!speakWithTtsService()) {
				bindSndaService();
			} else {
				playIcon.setImageResource(2130838381);
				toggleButton.setImageResource(2130838399);
				TextSegment segment = segments.get(segmentIndex);
				reader.setReadState(true, segment.startOffset,
						segment.endOffset);
			}
		} else if (mode == 2) {
			// The first start in mode 2 creates the synthesizer, and its init listener calls
			// startXunfeiSpeaking; later calls speak the new page from its first segment.
			if (xunfeiSynthesizer == null) {
				SpeechUtility.getUtility(reader).setAppid("YOUR_IFLYTEK_APPID");
				xunfeiSynthesizer = new SpeechSynthesizer(reader,
						xunfeiInitListener);
			} else {
				resumeOrSpeak(false);
				playIcon.setImageResource(2130838381);
				toggleButton.setImageResource(2130838399);
				TextSegment segment = segments.get(segmentIndex);
				reader.setReadState(true, segment.startOffset,
						segment.endOffset);
			}
		} else {
			// Runs only on a first start of the system engine. It stops at the first char in
			// U+4E00..U+9FA5 or U+FE30..U+FFA0, and a text with none of them permits the US
			// fallback.
			if (systemTts == null && playState == 0) {
				// Allow falling back to US English only when the text has no
				// Chinese characters
				int chCount = 0;
				if (segments.size() > 0) {
					for (TextSegment segment : segments) {
						int len = segment.text != null ? segment.text.length()
								: 0;
						for (int i = 0; i < len; i++) {
							int cp = segment.text.codePointAt(i);
							if ((cp >= 0x4e00 && cp <= 0x9fa5)
							|| (cp >= 0xfe30 && cp <= 0xffa0)
							) {
								chCount++;
								break;
							}
						}
						if (chCount > 0)
							break;
					}
				}
				if (chCount == 0)
					allowUsFallback = true;
			}
			// An engine that cannot be constructed leads straight to the engine error dialog.
			if (!speakWithSystemTts()) {
				if (!initSystemTts())
					showEngineError();
			} else {
				playIcon.setImageResource(2130838381);
				toggleButton.setImageResource(2130838399);
				TextSegment segment = segments.get(segmentIndex);
				reader.setReadState(true, segment.startOffset,
						segment.endOffset);
			}
		}
	}

	/**
	 * Showing the panel plays the skin's pageExitAnim; hiding it also collapses the advanced
	 * panel.
	 */
	public final void setPanelVisible(boolean show) {
		if (show) {
			controlPanel.setVisibility(View.VISIBLE);
			controlPanel.startAnimation(SkinManager.getInstance().pageExitAnim);
		} else {
			controlPanel.setVisibility(View.GONE);
			togglePanel(false);
		}
	}

	/**
	 * Turns a drag distance into a rate change while speaking; each reader.dragUnit of distance is
	 * one step.
	 */
	public final void adjustSpeed(int dist) {
		if (isPlaying()) {
			if (mode == 2) {
				// iFlytek rate moves one unit per step and is clamped to 1..100, and the new value
				// is sent to the synthesizer immediately.
				if (dist > 0
						&& ReaderSec.iXunfeiTtsSpeakRate < 100) {
					ReaderSec.iXunfeiTtsSpeakRate += dist
							/ reader.dragUnit;
					if (ReaderSec.iXunfeiTtsSpeakRate > 100)
						ReaderSec.iXunfeiTtsSpeakRate = 100;
					xunfeiSynthesizer.setParameter(
							"speed",
							String.valueOf(ReaderSec.iXunfeiTtsSpeakRate));
					updateRateProgress();
				} else if (dist < 0
						&& ReaderSec.iXunfeiTtsSpeakRate > 1) {
					ReaderSec.iXunfeiTtsSpeakRate += dist
							/ reader.dragUnit;
					if (ReaderSec.iXunfeiTtsSpeakRate <= 0)
						ReaderSec.iXunfeiTtsSpeakRate = 1;
					xunfeiSynthesizer.setParameter(
							"speed",
							String.valueOf(ReaderSec.iXunfeiTtsSpeakRate));
					updateRateProgress();
				}
			} else if (systemTts != null) {
				if (dist > 0
						&& ReaderSec.iTtsSpeakRate < 2.0f) {
					// The system rate moves 0.0075 per step and is clamped to 0.5..2.0; example:
					// 40 steps add 0.3, taking 1.0 to 1.3.
					ReaderSec.iTtsSpeakRate += dist / reader.dragUnit
							* 0.0075f;
					if (ReaderSec.iTtsSpeakRate > 2.0f)
						ReaderSec.iTtsSpeakRate = 2.0f;
					systemTts.setSpeechRate(ReaderSec.iTtsSpeakRate);
					updateRateProgress();
				} else if (dist < 0
						&& ReaderSec.iTtsSpeakRate > 0.5f) {
					ReaderSec.iTtsSpeakRate += dist / reader.dragUnit
							* 0.0075f;
					if (ReaderSec.iTtsSpeakRate < 0.5f)
						ReaderSec.iTtsSpeakRate = 0.5f;
					systemTts.setSpeechRate(ReaderSec.iTtsSpeakRate);
					updateRateProgress();
				}
			}
		}
	}

	/**
	 * Works only in states 3 or 4; loadPageText(next, 0) gets the neighbouring page, and null
	 * leaves reading unchanged.
	 */
	public final void advanceReading(boolean next) {
		if (playState == 3
				|| playState == 4) {
			String text = reader
					.loadPageText(next, 0);
			if (text != null) {
				// The current audio is stopped and the highlight cleared before playText restarts
				// on the new page at segment 0.
				pauseSpeaking(true);
				playText(text);
			}
		}
	}

	public final boolean isPanelVisible() {
		return controlPanel.getVisibility() == View.VISIBLE;
	}

	/**
	 * Returns -1 when not speaking, otherwise the volume as a percent of the maximum; each
	 * dragUnit moves one volume index. Example: 7 of 15 gives 46.
	 */
	public final int adjustVolume(int dist) {
		int ratio;
		if (!isPlaying()) {
			ratio = -1;
		} else {
			AudioManager am = reader.audioManager;
			int vMax = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int vMy = am.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (dist > 0 && vMy < vMax) {
				vMy += dist / reader.dragUnit;
				if (vMy > vMax)
					vMy = vMax;
				am.setStreamVolume(AudioManager.STREAM_MUSIC, vMy, 0);
				syncVolumeProgress();
			} else if (dist < 0 && vMy > 0) {
				vMy += dist / reader.dragUnit;
				if (vMy < 0)
					vMy = 0;
				am.setStreamVolume(AudioManager.STREAM_MUSIC, vMy, 0);
				syncVolumeProgress();
			}
			ratio = (int) (100.0f * vMy / vMax);
		}
		return ratio;
	}

	/**
	 * onInit runs again for the new instance and restarts speaking from segmentIndex.
	 */
	public final void recreateSystemTts() {
		systemTts = new TextToSpeechBeta(reader, this);
	}

	/**
	 * Returns true only when speaking (state 4) was halted; dropping to 3 keeps the engine so
	 * startPlayback can speak again. The system engine's stop drops the utterance, so resuming
	 * restarts the current segment.
	 */
	public final boolean pauseSpeaking(boolean noticeReader) {
		if (mode == 1) {
			// If sndaService.stop throws, playState is already 3 and the method falls through to
			// return false.
			if (sndaService != null && playState == 4) {
				playState = 3;
				try {
					sndaService.stop(ttsAction);
					toggleButton.setImageResource(2130838398);
					playIcon.setImageResource(2130838382);
					if (noticeReader)
						reader.setReadState(false, 0, 0);
					return true;
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else {
				return false;
			}
		} else if (mode == 2) {
			if (xunfeiSynthesizer != null && playState == 4) {
				playState = 3;
				xunfeiSynthesizer.pauseSpeaking(xunfeiSynthesizerListener);
				toggleButton.setImageResource(2130838398);
				playIcon.setImageResource(2130838382);
				if (noticeReader)
					reader.setReadState(false, 0, 0);
				return true;
			} else {
				return false;
			}
		} else {
			if (systemTts != null && playState == 4) {
				playState = 3;
				systemTts.stop();
				toggleButton.setImageResource(2130838398);
				playIcon.setImageResource(2130838382);
				if (noticeReader)
					reader.setReadState(false, 0, 0);
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Re-reads STREAM_MUSIC so the slider matches volume changes made outside the panel.
	 */
	public final void syncVolumeProgress() {
		AudioManager am = reader.audioManager;
		int vMy = am
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		volumeSeekBar.setProgress(vMy);
	}

	/**
	 * Releases only the engine of the current mode and sets playState to 0; destroyed skips the
	 * page refresh because the host is going away.
	 */
	public final void stopSpeaking(boolean destroyed) {
		// Mode 1 also unregisters ttsReceiver and unbinds, undoing what bindSndaService set up.
		if (mode == 1) {
			if (sndaService != null) {
				try {
					sndaService.stop(ttsAction);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				reader.unregisterReceiver(ttsReceiver);
				reader.unbindService(sndaConnection);
				playState = 0;
				sndaService = null;
				toggleButton.setImageResource(2130838398);
				playIcon.setImageResource(2130838382);
				if (!destroyed)
					reader.pageView.refreshPage();
			}
		} else if (mode == 2) {
			if (xunfeiSynthesizer != null) {
				playState = 0;
				xunfeiSynthesizer.stopSpeaking(xunfeiSynthesizerListener);
				xunfeiSynthesizer.destory();
				xunfeiSynthesizer = null;
				toggleButton.setImageResource(2130838398);
				playIcon.setImageResource(2130838382);
				if (!destroyed)
					reader.pageView.refreshPage();
			}
		} else if (systemTts != null) {
			playState = 0;
			systemTts.stop();
			systemTts.shutdown();
			systemTts = null;
			toggleButton.setImageResource(2130838398);
			playIcon.setImageResource(2130838382);
			if (!destroyed)
				reader.pageView.refreshPage();
		}
	}

	/**
	 * Pauses when speaking; in any other state it starts or resumes through startPlayback.
	 */
	public final void togglePlayPause() {
		if (!pauseSpeaking(false))
			startPlayback();
	}

	/**
	 * Must run once: it unregisters the headset receiver registered by the constructor, releases
	 * the engine and removes both views.
	 */
	public final void closePanel(boolean destroyed) {
		reader.unregisterReceiver(headsetReceiver);
		stopSpeaking(destroyed);
		parentLayout.removeView(controlPanel);
		parentLayout.removeView(floatButton);
		// A one-time idle-quit setting is cleared when the panel closes unless it was chosen for
		// every session.
		if (!ReaderSec.iTtsIdleQuitAlways)
			ReaderSec.iTtsIdleQuit = false;
	}

	/**
	 * Acts only in states 3 or 4, so a panel that is idle or still starting is left alone.
	 */
	public final void togglePlaybackIfActive() {
		if (playState == 3
				|| playState == 4)
			togglePlayPause();
	}

	public final boolean isPlaying() {
		return playState == 4;
	}

	/**
	 * Unlike isPlaying, this also counts state 3 (paused or ready) and state 6.
	 */
	public final boolean isActive() {
		return playState == 4
				|| playState == 3
				|| playState == 6;
	}

	/**
	 * Handles the panel's buttons; the config button opens the settings screen of the current
	 * engine, trying two iFlytek activities in turn and falling back to openTtsSettings with a
	 * toast for the system engine.
	 */
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.tcp_btn_close:
			TextReader.dismissDialog(reader);
			Toast.makeText(reader, "退出语音朗读", Toast.LENGTH_SHORT).show();
			break;
		case R.id.tcp_btn_playpre:
			advanceReading(false);
			break;
		case R.id.tcp_btn_playnext:
			advanceReading(true);
			break;
		case R.id.tcp_btn_playtoggle:
			togglePlayPause();
			break;
		case R.id.tcp_btn_expand:
			togglePanel(true);
			break;
		case R.id.tcp_btn_config:
			if (mode == 1) {
				Intent intent = new Intent();
				intent.setClassName("com.snda.tts.service",
						"com.snda.tts.config.TtsConfig");
				reader.startActivity(intent);
			} else if (mode == 2) {
				try {
					Intent myIntent = new Intent();
					myIntent.setComponent(new ComponentName(
							"com.iflytek.speechcloud",
							"com.iflytek.speechcloud.wxapi.WXEntryActivity"));
					myIntent.setAction(Intent.ACTION_VIEW);
					reader.startActivity(myIntent);
				} catch (ActivityNotFoundException e) {
					try {
						Intent myIntent = new Intent();
						myIntent.setComponent(new ComponentName(
								"com.iflytek.speechcloud",
								"com.iflytek.speechcloud.activity.SettingActivity"));
						reader.startActivity(myIntent);
					} catch (Exception e1) {
					}
				}
			} else if (!openTtsSettings()) {
				Toast.makeText(reader, "~找不到系统语音设置~",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	public final void onInit(int status, int version) {
		if (status == TextToSpeech.SUCCESS) {
			// State 2 marks a finished init before the language check decides between 3 and 0.
			playState = 2;
			boolean noChinese = false;
			// Chinese is tried first; Locale.US is tried only when playText allowed it, and a
			// result still missing or unsupported shows the language dialog and resets to 0.
			int result = systemTts.setLanguage(Locale.CHINA);
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				if (allowUsFallback) {
					result = systemTts.setLanguage(Locale.US);
				}
				if (result == TextToSpeech.LANG_MISSING_DATA
						|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
					noChinese = true;
				}
			}
			if (noChinese) {
				playState = 0;
				ChineseMissingListener listener = new ChineseMissingListener(
						this);
				BaseDialog exitDlg = DialogFactory.createDialogWithMessage(reader, 0,
						"语音朗读错误",
						"系统中没有中文语音包或者当前TTS引擎不支持中文发音\n请检查语音输入输出配置，在其中确保能正常听到中文聆听示例(支持讯飞TTS、三星TTS、SVOX等)",
						new String[] { "设置", "取消" }, listener, null);
				exitDlg.setDismissOnClick(true);
				exitDlg.setCancelable(false);
				exitDlg.setCanceledOnTouchOutside(false);
				exitDlg.show();
			} else {
				playState = 3;
				systemTts.setOnUtteranceCompletedListener(this);
				// The saved rate is applied and the slider enabled only when the engine does not
				// force its own defaults.
				boolean areDefaultsEnforced = areDefaultsEnforced();
				if (!areDefaultsEnforced)
					systemTts.setSpeechRate(ReaderSec.iTtsSpeakRate);
				rateSeekBar.setEnabled(!areDefaultsEnforced);
				toggleButton.setImageResource(2130838399);
				playIcon.setImageResource(2130838381);
				TextSegment segment = segments.get(segmentIndex);
				reader.setReadState(true, segment.startOffset,
						segment.endOffset);
				speakWithSystemTts();
			}
		} else {
			// Failed init leaves no usable engine, so the Snda fallback dialog is shown.
			playState = 0;
			showEngineError();
		}
	}

	/**
	 * Called for each finished system utterance; it acts only in state 4, so nothing advances
	 * after a pause or stop.
	 */
	@Override
	public final void onUtteranceCompleted(String utteranceId) {
		if (playState == 4) {
			int numSegments = segments.size();
			if (numSegments > 0) {
				// Example with three segments: after 0 the index is 1 and it is spoken; after 1
				// the index is 2, the last; after 2 the index is 3 and FinishReadingRunnable is
				// posted.
				++segmentIndex;
				if (segmentIndex < numSegments - 1) {
					TextSegment segment = segments.get(segmentIndex);
					reader.setReadState(true, segment.startOffset,
							segment.endOffset);
					speakWithSystemTts();
				} else if (segmentIndex == numSegments - 1) {
					// A last segment flagged true (it ended with a terminator) is spoken here; one
					// flagged false is handed to PostSegmentRunnable on reader.uiHandler2 instead
					// of being spoken inline.
					TextSegment segment = segments.get(segmentIndex);
					if (segment.autoPlay) {
						reader.setReadState(true, segment.startOffset,
								segment.endOffset);
						speakWithSystemTts();
					} else {
						reader.uiHandler2.post(new PostSegmentRunnable(this, segment));
					}
				} else if (segmentIndex == numSegments) {
					// The end of the page is handled by a runnable posted to reader.uiHandler2,
					// not inside the engine callback.
					reader.uiHandler2.post(new FinishReadingRunnable(this));
				}
			}
		}
	}

}
