package com.fenneLin.activityComm;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextPaint;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.common.base.lang.text.TextUtil;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.ChannelEditListener;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.ProgressJumpDialog;
import com.fenneLin.engine.ChapterEngine;
import com.fenneLin.engine.FixedPageEngine;
import com.fenneLin.engine.ImagePageEngine;
import com.fenneLin.engine.ReadPosition;
import com.fenneLin.engine.Remark;
import com.fenneLin.engine.RemarkHit;
import com.fenneLin.engine.SegmentEngine;
import com.fenneLin.engine.TextEngine;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.util.ReaderCore;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.PageView;
import com.fenneLin.views.ScrollCallback;

import java.math.BigDecimal;

@SuppressWarnings({ "deprecation", "unchecked" })
public class TextReader extends BaseActivity implements View.OnTouchListener,FileSynHelper.MLoginObserver,View.OnClickListener,ChannelEditListener,HttpCallback,ResponseListener,TaskCallback,ScrollCallback{
	static Handler sHandler;
	int bookFormat;
	ReaderController controller;
	ReaderCore readerCore;
	public String bookPath;
	LayoutAnimationController layoutAnimation;
	ProgressJumpDialog jumpDialog;
	RelativeLayout readerLayout;
	ProgressBar progressBar;
	PageView pageView;
	private int savedIndex = -1;
	private boolean restoring = false;
	int pageCount = -1;
	int docType = 0;
	public int currentIndex = -1;
	int jumpTarget = -1;

	static void jumpToPercent(TextReader reader, double percent) {
		reader.jumpTarget = -1;
		if (reader.bookFormat == 2) {
			Object[] result = ChapterEngine.getInstance().locate(percent);
			if (result != null) {
				// The locate result holds the chapter as an Integer and the position inside it as
				// a Double. A null result means no jump.
				reader.gotoChapter(((Integer) result[0]).intValue(), (Double) result[1], new boolean[0]);
			}
		} else if (reader.bookFormat == 4) {
			// Maps the fraction onto zero-based page indices. With 200 pages, 0.5 gives page 99
			// and 1.0 gives page 199.
			int page = (int) ((reader.pageCount - 1) * percent);
			if (reader.docType == 3) {
				FixedPageEngine.getInstance().gotoPage(page, false);
			} else {
				ImagePageEngine.getInstance().gotoPage(page, false);
			}
		} else if (reader.bookFormat == 3) {
			// keep a full 100% just inside the last segment
			double[] position = {percent >= 1.0 ? percent - 0.0001 : percent};
			// Java evaluates the arguments left to right, so locate runs before position[0] is
			// read. Any value it writes back into the array is the one passed on.
			reader.gotoChapter(SegmentEngine.getInstance().locate(position), Double.valueOf(position[0]), new boolean[0]);
		} else {
			int offset = (int) (TextEngine.getInstance().getLength() * percent / 2.0);
			// At the end, the offset is pulled back 100 so the jump lands before the very end.
			reader.jumpToOffset(percent >= 1.0 ? offset - 100 : offset, 0);
		}
	}

	static void updateProgress(TextReader reader, double percent, boolean updateDialog) {
		// A negative percent means the progress is read from the current position. If no position
		// is available, 0 is used.
		if (percent >= 0.0) {
			reader.pageView.setProgress(percent);
		} else {
			ReadPosition position = reader.getCurrentPosition(false, new Object[0]);
			if (position != null) {
				percent = position.percent;
				reader.pageView.setProgress(position.percent);
			} else {
				percent = 0.0;
			}
		}
		if (updateDialog && reader.jumpDialog != null) {
			EditText percentEdit = (EditText) reader.jumpDialog.findViewById(2131362616);
			SeekBar seekBar = (SeekBar) reader.jumpDialog.findViewById(2131362237);
			// Shows the value with two decimals, rounded half up. The seek bar gets 100 times the
			// value, so 0.5 becomes 50.
			percentEdit.setText(new BigDecimal(percent).setScale(2, 4).toString());
			seekBar.setProgress((int) (100.0 * percent));
		}
	}

	static void jumpToOffset(TextReader reader, int offset, int extra) {
		reader.jumpToOffset(offset, extra);
	}

	static void gotoChapter(TextReader reader, int chapter, Object position, boolean[] flags) {
		reader.gotoChapter(chapter, position, flags);
	}

	static void handleText(TextReader reader, int code, String text) {
		reader.handleText(code, text);
	}

	static void handleTexts(TextReader reader, int code, String[] texts) {
		reader.handleTexts(code, texts);
	}

	static void showRemarkDialog(TextReader reader, long remarkId) {
		Remark remark = reader.pageView.findRemark(remarkId);
		if (remark != null) {
			int[] anchors = new int[2];
			Rect rect = reader.pageView.getRemarkBounds(remarkId, anchors);
			// An empty rect means no dialog is shown.
			if (!rect.isEmpty()) {
				Dialog dialog = new Dialog(reader, 2131230739);
				View view = LayoutInflater.from(reader).inflate(2130903348, null);
				ImageView topArrow = (ImageView) view.findViewById(2131362688);
				topArrow.bringToFront();
				ImageView bottomArrow = (ImageView) view.findViewById(2131362709);
				LinearLayout contentLayout = (LinearLayout) view.findViewById(2131362689);
				AlignedTextView noteView = (AlignedTextView) view.findViewById(2131362690);
				noteView.setIndicatorDrawable(reader.getResources().getDrawable(2130838140));
				if (TextUtil.isEmpty(remark.note)) {
					noteView.setContent("\u70b9\u51fb\u8f93\u5165\u5907\u6ce8...");
				} else {
					noteView.setContent(remark.note);
				}
				TextView timeView = (TextView) view.findViewById(2131362691);
				if (TextUtil.isEmpty(remark.time)) {
					Time time = new Time();
					time.setToNow();
					timeView.setText(time.format("%Y-%m-%d %H:%M"));
				} else {
					// The stored time must have at least 16 characters; only its first 16 are
					// shown.
					timeView.setText(remark.time.substring(0, 16));
				}
				RadioGroup colorGroup = (RadioGroup) view.findViewById(2131362692);
				if (Config.ReaderSec.iNightmode) {
					topArrow.setImageResource(2130838147);
					bottomArrow.setImageResource(2130838139);
					contentLayout.setBackgroundResource(2130837939);
					noteView.setContentColor(-8618884);
					timeView.setTextColor(-10855846);
					colorGroup.findViewById(2131362695).setBackgroundResource(2130838153);
					colorGroup.findViewById(2131362698).setBackgroundResource(2130838157);
					colorGroup.findViewById(2131362701).setBackgroundResource(2130838155);
					colorGroup.findViewById(2131362704).setBackgroundResource(2130838151);
					colorGroup.findViewById(2131362707).setBackgroundResource(2130838149);
				} else {
					topArrow.setImageResource(2130838146);
					bottomArrow.setImageResource(2130838138);
					contentLayout.setBackgroundResource(2130837940);
					noteView.setContentColor(-10855846);
					timeView.setTextColor(-8618884);
					colorGroup.findViewById(2131362695).setBackgroundResource(2130838152);
					colorGroup.findViewById(2131362698).setBackgroundResource(2130838156);
					colorGroup.findViewById(2131362701).setBackgroundResource(2130838154);
					colorGroup.findViewById(2131362704).setBackgroundResource(2130838150);
					colorGroup.findViewById(2131362707).setBackgroundResource(2130838148);
				}
				noteView.setOnClickListener(new RemarkEditClickListener(reader, remarkId, remark, dialog));
				((ViewGroup) colorGroup.getChildAt(remark.colorIndex)).getChildAt(1).setSelected(true);
				((TextView) ((ViewGroup) colorGroup.getChildAt(Config.ReaderSec.iDefaultRemarkColor)).getChildAt(0))
						.setText("\u9ed8\u8ba4");
				if (remark.colorIndex != Config.ReaderSec.iDefaultRemarkColor) {
					((TextView) ((ViewGroup) colorGroup.getChildAt(remark.colorIndex)).getChildAt(0)).setText("\u8bbe\u4e3a\u9ed8\u8ba4");
				}
				RemarkColorClickListener colorListener = new RemarkColorClickListener(reader, remark, colorGroup, remarkId);
				colorGroup.findViewById(2131362693).setOnClickListener(colorListener);
				colorGroup.findViewById(2131362696).setOnClickListener(colorListener);
				colorGroup.findViewById(2131362699).setOnClickListener(colorListener);
				colorGroup.findViewById(2131362702).setOnClickListener(colorListener);
				colorGroup.findViewById(2131362705).setOnClickListener(colorListener);
				((ImageView) view.findViewById(2131362708)).setOnClickListener(new RemarkDeleteClickListener(reader, remarkId, dialog));
				// measure the content to know how tall the dialog will be
				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				if (layoutParams == null) {
					layoutParams = new ViewGroup.LayoutParams(-1, -2);
				}
				int childMeasureSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
				int height = layoutParams.height;
				// Measured before setContentView so the height is known when choosing the
				// position. The height is left unbounded unless the layout params give a fixed
				// positive height.
				view.measure(childMeasureSpec,
						height > 0 ? View.MeasureSpec.makeMeasureSpec(height, 1073741824)
						: View.MeasureSpec.makeMeasureSpec(0, 0));
				int measuredHeight = view.getMeasuredHeight();
				int dimensionPixelSize = reader.getResources().getDimensionPixelSize(2131427490);
				// The dialog is never wider than the reader layout.
				if (dimensionPixelSize > reader.readerLayout.getWidth()) {
					dimensionPixelSize = reader.readerLayout.getWidth();
				}
				dialog.setContentView(view);
				dialog.setCanceledOnTouchOutside(true);
				Window window = dialog.getWindow();
				WindowManager.LayoutParams attributes = window.getAttributes();
				attributes.width = dimensionPixelSize;
				attributes.height = -2;
				attributes.gravity = 51;
				int intrinsicWidth = reader.getResources().getDrawable(2130838138).getIntrinsicWidth();
				int anchorX;
				RelativeLayout.LayoutParams arrowParams;
				// place the dialog above the remark, below it, or over its middle
				if (rect.top - measuredHeight > DisplayUtil.dip2px(reader, 30.0F)) {
					// Above the remark the first anchor from getRemarkBounds is used; below it,
					// the second.
					anchorX = anchors[0];
					topArrow.setVisibility(8);
					attributes.y = rect.top - measuredHeight;
					arrowParams = (RelativeLayout.LayoutParams) bottomArrow.getLayoutParams();
				} else if (reader.readerLayout.getBottom() - rect.bottom > DisplayUtil.dip2px(reader, 30.0F) + measuredHeight) {
					anchorX = anchors[1];
					bottomArrow.setVisibility(8);
					attributes.y = rect.bottom + DisplayUtil.dip2px(reader, 10.0F);
					arrowParams = (RelativeLayout.LayoutParams) topArrow.getLayoutParams();
				} else {
					anchorX = rect.centerX();
					topArrow.setVisibility(8);
					attributes.y = (rect.bottom + rect.top) / 2 - measuredHeight;
					if (attributes.y < 0) {
						attributes.y = 0;
					}
					arrowParams = (RelativeLayout.LayoutParams) bottomArrow.getLayoutParams();
				}
				// Centres on the anchor only in landscape and when half the dialog fits on either
				// side. Otherwise it starts centred in the layout and shifts so the anchor stays
				// at least edgeMargin inside the dialog, without crossing the screen edges.
				if (reader.readerLayout.getWidth() > reader.readerLayout.getHeight() && anchorX >= dimensionPixelSize / 2
						&& anchorX <= reader.readerLayout.getWidth() - dimensionPixelSize / 2) {
					attributes.x = anchorX - dimensionPixelSize / 2;
				} else {
					int edgeMargin = DisplayUtil.dip2px(reader, 30.0F);
					attributes.x = (reader.readerLayout.getWidth() - dimensionPixelSize) / 2;
					// For example, with a layout 1080 wide, a dialog 900 wide and a 90 px margin,
					// x starts at 90. An anchor at 100 is below 180, so x becomes 10.
					if (anchorX < attributes.x + edgeMargin) {
						attributes.x = anchorX - edgeMargin;
						if (attributes.x < 0) {
							attributes.x = 0;
						}
					} else if (anchorX > attributes.x + dimensionPixelSize - edgeMargin) {
						attributes.x = edgeMargin + (anchorX - dimensionPixelSize);
						if (attributes.x + dimensionPixelSize > reader.readerLayout.getRight()) {
							attributes.x = reader.readerLayout.getRight() - dimensionPixelSize;
						}
					}
				}
				// Points the arrow at anchorX relative to the dialog's left edge. For example,
				// anchorX 500, x 300 and an arrow 20 px wide give a left margin of 190.
				arrowParams.leftMargin = anchorX - attributes.x - intrinsicWidth / 2;
				window.setAttributes(attributes);
				dialog.show();
				dialog.setOnDismissListener(new RemarkDialogDismissListener(reader));
			}
		}
	}

	static void updateRemark(TextReader reader, long remarkId, String note) {
		reader.updateRemark(remarkId, note);
	}

	static void startFlyAnimation(TextReader reader, View view, int[] from, int[] to, GridView gridView) {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		ViewGroup decorView = (ViewGroup) reader.getWindow().getDecorView();
		LinearLayout layout = new LinearLayout(reader);
		layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		// The overlay fills the decor view so the animated view is drawn above the whole window.
		decorView.addView(layout);
		int x = location[0];
		int y = location[1];
		// The view must have no parent at this point, because addView throws if it already has
		// one. Its window location is read before the move.
		layout.addView(view);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
		params.leftMargin = x;
		params.topMargin = y;
		view.setLayoutParams(params);
		TranslateAnimation animation = new TranslateAnimation(from[0], to[0], from[1], to[1]);
		animation.setDuration(300L);
		AnimationSet set = new AnimationSet(true);
		// The animated position is not kept once the animation ends.
		set.setFillAfter(false);
		set.addAnimation(animation);
		view.startAnimation(set);
		set.setAnimationListener(new FlyAnimationListener(reader, layout, view, gridView));
	}

	static void openBook(TextReader reader, BookMeta.MBookSimpleInfo info) {
		reader.openBook(info);
	}

	static void showRemarkPreview(TextReader reader, RemarkHit hit) {
		Remark remark = reader.pageView.findRemark(hit.remarkId);
		if (remark != null) {
			Dialog dialog = new Dialog(reader, 2131230739);
			View view = LayoutInflater.from(reader).inflate(2130903350, null);
			ImageView topArrow = (ImageView) view.findViewById(2131362711);
			topArrow.bringToFront();
			ImageView bottomArrow = (ImageView) view.findViewById(2131362713);
			TextView textView = (TextView) view.findViewById(2131362710);
			if (Config.ReaderSec.iNightmode) {
				view.findViewById(2131362712).setBackgroundResource(2130838047);
				topArrow.setImageResource(2130838051);
				bottomArrow.setImageResource(2130838049);
			} else {
				view.findViewById(2131362712).setBackgroundResource(2130838046);
				topArrow.setImageResource(2130838050);
				bottomArrow.setImageResource(2130838048);
			}
			// Padding is cleared because the height below is computed from the text and the
			// explicit padding only.
			view.findViewById(2131362712).setPadding(0, 0, 0, 0);
			textView.setText(remark.note);
			TextPaint paint = textView.getPaint();
			int lineCount = 1;
			int padding = DisplayUtil.dip2px(reader, 18.0F);
			int textWidth = (int) paint.measureText(remark.note);
			int dimensionPixelSize = reader.getResources().getDimensionPixelSize(2131427490);
			if (dimensionPixelSize > reader.readerLayout.getWidth()) {
				dimensionPixelSize = reader.readerLayout.getWidth();
			}
			// shrink to the text when it fits on one line, else estimate the number of lines
			if (textWidth < dimensionPixelSize - padding * 2) {
				dimensionPixelSize = padding * 2 + textWidth;
			} else {
				// Estimates the wrapped line count from the single-line width. For example, 1500
				// px of text in 700 px of usable width gives 3 lines; the count is then capped at
				// 10.
				lineCount = textWidth / (dimensionPixelSize - padding * 2) + 1;
			}
			int lines = lineCount > 10 ? 10 : lineCount;
			int intrinsicWidth = reader.getResources().getDrawable(2130838050).getIntrinsicWidth();
			// Each line is budgeted its text size plus 6dp, with the padding added above and
			// below.
			int dialogHeight = (int) (lines * (paint.getTextSize() + DisplayUtil.dip2px(reader, 6.0F)) + padding * 2);
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(true);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams attributes = window.getAttributes();
			Rect bounds = hit.bounds;
			RelativeLayout.LayoutParams layoutParams;
			if (bounds.top - dialogHeight > DisplayUtil.dip2px(reader, 30.0F)) {
				topArrow.setVisibility(8);
				attributes.y = bounds.top - dialogHeight;
				layoutParams = (RelativeLayout.LayoutParams) bottomArrow.getLayoutParams();
			} else if (reader.readerLayout.getBottom() - bounds.bottom > DisplayUtil.dip2px(reader, 30.0F) + dialogHeight) {
				bottomArrow.setVisibility(8);
				attributes.y = bounds.bottom;
				layoutParams = (RelativeLayout.LayoutParams) topArrow.getLayoutParams();
			} else if (bounds.top > reader.readerLayout.getBottom() - bounds.bottom) {
				topArrow.setVisibility(8);
				if (bounds.top < dialogHeight) {
					dialogHeight = bounds.top;
				}
				attributes.y = bounds.top - dialogHeight;
				layoutParams = (RelativeLayout.LayoutParams) bottomArrow.getLayoutParams();
			} else {
				bottomArrow.setVisibility(8);
				if (reader.readerLayout.getBottom() - bounds.bottom < dialogHeight) {
					dialogHeight = reader.readerLayout.getBottom() - bounds.bottom;
				}
				attributes.y = bounds.bottom;
				layoutParams = (RelativeLayout.LayoutParams) topArrow.getLayoutParams();
			}
			int centerX = bounds.centerX();
			// Centres on the remark only when the anchor is far enough from both edges, and the
			// layout is landscape or at least 1.5 times the dialog width. Otherwise it uses the
			// same margin-and-clamp rule as the remark dialog.
			if (!(dimensionPixelSize * 1.5F < reader.readerLayout.getWidth()) && reader.readerLayout.getWidth() <= reader.readerLayout.getHeight()
					|| centerX < dimensionPixelSize / 2 || centerX > reader.readerLayout.getWidth() - dimensionPixelSize / 2) {
				int edgeMargin = DisplayUtil.dip2px(reader, 30.0F);
				attributes.x = (reader.readerLayout.getWidth() - dimensionPixelSize) / 2;
				if (centerX < attributes.x + edgeMargin) {
					attributes.x = centerX - edgeMargin;
					if (attributes.x < 0) {
						attributes.x = 0;
					}
				} else if (centerX > attributes.x + dimensionPixelSize - edgeMargin) {
					attributes.x = edgeMargin + (centerX - dimensionPixelSize);
					if (attributes.x + dimensionPixelSize > reader.readerLayout.getRight()) {
						attributes.x = reader.readerLayout.getRight() - dimensionPixelSize;
					}
				}
			} else {
				attributes.x = centerX - dimensionPixelSize / 2;
			}
			layoutParams.leftMargin = centerX - attributes.x - intrinsicWidth / 2;
			attributes.width = dimensionPixelSize;
			attributes.height = dialogHeight;
			attributes.gravity = 51;
			window.setAttributes(attributes);
			dialog.show();
			dialog.setOnDismissListener(new RemarkPreviewDismissListener(reader));
		}
	}
}
