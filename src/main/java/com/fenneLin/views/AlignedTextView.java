/*
 * Lays out a string as wrapped lines and draws every glyph at a position it computes itself, using
 * drawPosText. layoutLines splits the text at newlines. wrapLine breaks each paragraph using
 * per-character widths cached by initCharWidths, stops at maxLines, and ends the last allowed line
 * with an ellipsis when more text would follow. layoutLine turns each line into x,y pairs and
 * stretches nearly full lines to the right padding. onMeasure reruns that layout when the width
 * changes or text was set lazily. onDraw uses the stored lines and positions to paint the leading
 * image, an enlarged first-line lead and a highlighted character range.
 */
package com.fenneLin.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenneLin.resids.ResourceIds;
import com.fenneLin.util.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class AlignedTextView extends View {
	private String text;
	private Drawable drawable;
	private boolean indentEnabled, centered;
	private Paint paint;
	private float textSize;
	private int ascent, descent;//text位于drawRect.top下方-ascent处
	private int lineHeight, lineSpacing;
	private float viewWidth, viewHeight;
	/**
	 * Integer.MIN_VALUE in textColorOverride and in indentBackgroundColor means unset, and onDraw
	 * tests for that value before using either one.
	 */
	private int textColor, textColorOverride = Integer.MIN_VALUE, highlightColor;
	private int indentBackgroundColor = Integer.MIN_VALUE;
	private int letterSpacing = 0;//正为加，负为减
	/**
	 * maxLines caps how many entries wrapLine adds. When fixedLineCount is positive, it also sets
	 * the minimum number of lines onMeasure reserves in height.
	 */
	private int maxLines;
	private int fixedLineCount;
	/**
	 * The number of characters at the start of the first wrapped line that are drawn at
	 * textSize+indentWidth and get indentWidth added to their advance in both wrapLine and
	 * layoutLine.
	 */
	private int indentChars = 0;
	private int highlightStart = -1;
	private int highlightEnd = -1;
	private int indentWidth = 0;//正为加，负为减
	/**
	 * Extra pixels above the first baseline so an enlarged lead or a tall leading image fits;
	 * layoutLines, onDraw and onMeasure all add it.
	 */
	private int firstLineOffset = 0;
	private Drawable leadingDrawable;
	private int leadingDrawableWidth;
	/**
	 * Set when the text or size changed without a rewrap; the next onMeasure that has a width
	 * rewraps even if the width is unchanged, then clears it.
	 */
	private boolean textChanged;

	public AlignedTextView(Context context){
		this(context, (AttributeSet)null);
	}

	/**
	 * Replaces the default paint set up by this(context) with a copy of the given paint, and fixes
	 * the width and height, which setPaddingAndLines reads to derive maxLines.
	 */
	public AlignedTextView(Context context, Paint paint, int viewWidth, int viewHeight) {
		this(context);
		initPaint(context, paint);
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
	}

	public AlignedTextView(Context context, AttributeSet attribs) {
		super(context, attribs);
		initPaint(context, null);

		// Attribute indexes read here: 0 text, 1 color (default opaque black), 2 size, 3 max
		// lines, 4 fixed line count; a positive fixed count replaces maxLines.
		TypedArray values = context.obtainStyledAttributes(attribs, ResourceIds.tabBarIds);
		fixedLineCount = values.getInt(4, 0);
		maxLines = values.getInt(3, Integer.MAX_VALUE);
		if (fixedLineCount>0) {
			maxLines = fixedLineCount;
		}
		CharSequence text = values.getString(0);
		if (text != null) {
			// Lazy, so the wrap waits for the first onMeasure, when a width is known.
			setTextLazy(text.toString());
		}
		setTextColor(values.getColor(1, 0xff000000));
		float tSize = values.getDimension(2, 0);
		if (tSize>0) {
			setTextSize(tSize);
		}
		values.recycle();
	}

	private void initPaint(Context context, Paint paint){
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		lineSpacing = CommonUtils.dpToPx(context, 6);
		textColor = 0xff000000;
		highlightColor = 0xffff0000;
		if (paint!=null) {
			setWillNotDraw(true);
			this.paint = new Paint(paint);
			textSize = this.paint.getTextSize();
			ascent = (int)this.paint.ascent();
			descent = (int)this.paint.descent();
			lineHeight = (int)Math.ceil(descent-ascent);
			asciiWidths = null;
			initCharWidths();
		}
		else
		{
			this.paint = new Paint();

			this.paint.setAntiAlias(true);
			// the default size also sets the line metrics and the character widths measuring needs
			setTextSize(16);

			this.paint.setColor(textColor);
			// Adds 3px top and bottom padding only when neither was set, so explicit padding is
			// left alone.
			if (getPaddingTop()<=0&&getPaddingBottom()<=0)
				setPadding(getPaddingLeft(), 3, getPaddingRight(), 3);
		}
	}

	/**
	 * Three width tiers: cached widths for chars below asciiCount, cached widths for 0x2010 to
	 * 0x2026, and one shared width measured from a single ideograph for every other char;
	 * letterSpacing is added in each case.
	 */
	private float getCharWidth(char ch){
		if (ch >= 0x0000 && ch < asciiCount)
			return asciiWidths[ch] + letterSpacing;
		else if (ch >= 0x2010 && ch <= 0x2026)
			return extendedWidths[ch - 0x2010] + letterSpacing;
		else
			return cjkCharWidth + letterSpacing;
	}

	/**
	 * Starts after the leading icon width when an icon is set. On the first line, the first
	 * indentChars chars are only stepped over because onDraw draws them itself, and the remaining
	 * positions are packed from index 0, matching the substring onDraw passes with this array.
	 */
	private float[] layoutLine(String line, float baseline, boolean isFirstLine){
		int len = line.length();
		float[] pos = new float[len * 2];
		final float left = getPaddingLeft();
		float x = leadingDrawable != null ? left + leadingDrawableWidth : left;
		int dec = 0;
		for (int i = 0; i < len; i++){
			float currWidth;
			int ch = line.charAt(i);
			if (ch >= 0x0000 && ch < asciiCount)
				currWidth = asciiWidths[ch] + letterSpacing;
			else if (ch >= 0x2010 && ch <= 0x2026)
				currWidth = extendedWidths[ch - 0x2010] + letterSpacing;
			else
				currWidth = cjkCharWidth + letterSpacing;
			if (isFirstLine && i < indentChars) {
				dec++;
				x += currWidth + indentWidth;
			} else {
				pos[(i - dec) * 2] = x;
				pos[(i - dec) * 2 + 1] = baseline;
				x += currWidth;
			}
		}
		// Free space at the right; letterSpacing is added back because the last char's trailing
		// spacing needs no room.
		float textSpaceWidth = viewWidth - getPaddingRight() - x + letterSpacing;
		// Only a line short by at most two glyph widths is justified; a larger gap, such as a
		// short paragraph end, stays left aligned. E.g. five chars, 20px glyphs and 8px free:
		// deltaX = 8/4 = 2, so char i moves 2i px and the last one ends at the right padding.
		if (len > 1 && (!isFirstLine || indentChars < len - 1)) {
			float more = 2 * (cjkCharWidth + letterSpacing);
			float deltaX;
			if (textSpaceWidth > 2 && textSpaceWidth <= cjkCharWidth + letterSpacing) {
				deltaX = isFirstLine && indentChars > 0 ? textSpaceWidth / (len - indentChars - 1) : textSpaceWidth / (len - 1);
			} else if (textSpaceWidth > cjkCharWidth + letterSpacing && textSpaceWidth <= more) {
				deltaX = isFirstLine && indentChars > 0 ? textSpaceWidth / (len - indentChars - 1) : textSpaceWidth / (len - 1);
			}
			else
				return pos;
			for (int i = 1;i < len;++i)
				pos[i * 2] += i * deltaX;
		}
		return pos;
	}

	/**
	 * Read only in layoutLines, and only when the parent is a RelativeLayout.
	 */
	public final void setCentered(){
		centered = true;
	}
	public final void setTextSizeDip(float size) {
		Context ctx = getContext();
		Resources r = ctx == null ? Resources.getSystem() : ctx.getResources();
		float sizepx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, r.getDisplayMetrics());
		this.setTextSize(sizepx);
	}



	/**
	 * Derives the line metrics from the new size, remeasures all cached widths and sets
	 * textChanged, so the next onMeasure rewraps using them.
	 */
	private void setTextSize(float size){
		textSize = size;
		paint.setTextSize(textSize);
		ascent = (int)paint.ascent();
		descent = (int)paint.descent();
		// ascent is negative, so descent-ascent is the full glyph height; both are truncated to
		// int first, e.g. ascent -14.8 and descent 3.9 give lineHeight 17.
		lineHeight = (int)Math.ceil(descent - ascent);

		// measured again at each size: the default size of initPaint comes first
		asciiWidths = null;
		initCharWidths();
		textChanged = true;
		requestLayout();
		invalidate();
	}
	public final void setParagraphIndent(int chars){
		// Toggles: an indent width that is already positive is reset to 0, otherwise it becomes
		// 2dp; the character count is always replaced.
		setIndent(chars, indentWidth>0 ? 0 : CommonUtils.dpToPx(getContext(), 2));
	}

	/**
	 * Takes effect at the next layout, since no rewrap is requested here, and it replaces any
	 * firstLineOffset set by setLeadingImage.
	 */
	public final void setIndent(int chars, int indentWidth){
		this.indentChars = chars;
		this.indentWidth = indentWidth;
		if (indentWidth>0){
			// The enlarged font is measured only to size firstLineOffset, then textSize is
			// restored for wrapping and drawing. E.g. a base height of 19 and an enlarged height
			// of 21 give an offset of 2.
			paint.setTextSize(textSize+indentWidth);
			firstLineOffset = (int)Math.ceil(paint.descent()-paint.ascent())-lineHeight;
			paint.setTextSize(textSize);
		}
		else
			firstLineOffset = 0;
	}

	public final void setPaddingAndLines(int left, int top, int right){
		setPadding(left, top, right, 0);
		float effectiveHeight = viewHeight - getPaddingTop() - getPaddingBottom();
		float lineStride = lineHeight + lineSpacing;
        // Lines that fit the fixed height; e.g. viewHeight 300, top padding 20, lineHeight 19 and
        // lineSpacing 6 give 280/25, truncated to 11.
        maxLines = (int)(effectiveHeight / lineStride);
	}

	public final void setLeadingImage(Drawable drawable){
		this.drawable = drawable;
		// A non-null image makes layoutLines prefix every paragraph with the same two-character
		// lead.
		indentEnabled = this.drawable!=null;
		if (this.drawable!=null){
			int h = this.drawable.getIntrinsicHeight();
			// -1 means no intrinsic height, so the bounds height is used instead; only an image
			// taller than one line raises firstLineOffset.
			if (h==-1) h = this.drawable.getBounds().height();
			if (h>lineHeight) firstLineOffset = h-lineHeight;
		}
	}

	/**
	 * Rewraps at once with the current viewWidth; while that width is still 0, layoutLines
	 * produces no lines.
	 */
	public final void setText(String text){
		this.text = text;
		layoutLines();
	}

	public final void setMaxLinesDefault() {
		this.maxLines = 5;
	}

	public final void setTextSizeDp(float val){
        setTextSize(CommonUtils.dpToSp(getContext(), val));
    }

	public final void setTextColorOverride(int color){
		textColorOverride = color;
	}

	/**
	 * Indexes count characters of the wrapped lines as drawn, not of the original text, and end is
	 * exclusive; nothing is redrawn here.
	 */
	public final void setHighlight(int start, int end){
		highlightStart = start;
		highlightEnd = end;
	}

	public final void setLeadingIcon(Drawable dr) {
		leadingDrawable = dr;
		if (leadingDrawable != null) {
			leadingDrawableWidth = leadingDrawable.getIntrinsicWidth();
			if (leadingDrawableWidth == -1){
				Rect bounds = leadingDrawable.getBounds();
				leadingDrawableWidth = bounds.width();
			}
			// The 10dp gap is part of leadingDrawableWidth. wrapLine subtracts that width from the
			// line width, and layoutLine adds it to each line's start.
			leadingDrawableWidth += CommonUtils.dpToPx(getContext(), 10);
		}
		else
			leadingDrawableWidth = 0;
	}
	
	/**
	 * Defers the wrap to the next onMeasure through textChanged.
	 */
	public final void setTextLazy(String text) {
		this.text = text;
		textChanged = true;
		requestLayout();
		invalidate();
	}

	public final void setThreeLines(){
		// Also makes onMeasure reserve three lines of height, even for shorter text.
		fixedLineCount = 3;
		maxLines = fixedLineCount;
	}

	/**
	 * Not applied until the next layout; the stored baselines keep the old spacing.
	 */
	public final void setLineSpacing(int spacing){
		lineSpacing = spacing;
	}

	public final String getText(){
		return text;
	}

	public final void setTextColor(int color){
		textColor = color;
		paint.setColor(color);
		invalidate();
	}

	public final void setHighlightColor(int color){
		highlightColor = color;
	}

	public final void setIndentBackgroundColor(int color){
		this.indentBackgroundColor = color;
	}

	@Override
	public void onDraw(Canvas canvas){
		super.onDraw(canvas);
		int n = lines.size();
		if (n>0){
			final int leftOffset = getPaddingLeft();
			int i = 0;
        	// Same first-baseline formula as layoutLines, so the images line up with the stored
        	// glyph positions.
        	int baseline = getPaddingTop() - ascent + firstLineOffset;
        	if (leadingDrawable != null) {
				Rect rect = new Rect();
				int width = leadingDrawable.getIntrinsicWidth();
				if (width == -1){
					Rect bounds = leadingDrawable.getBounds();
					width = bounds.width();
				}
				rect.left = leftOffset;
				rect.right = rect.left + width;

				int height = leadingDrawable.getIntrinsicHeight();
				if (height == -1){
					Rect bounds = leadingDrawable.getBounds();
					height = bounds.height();
				}

				// Centers the icon on the band from baseline+ascent to baseline+descent/2. E.g.
				// ascent -14, descent 3 and height 12 give a band of 15, bottom = baseline+1-1 =
				// baseline and top = baseline-12.
				rect.bottom = baseline + descent / 2 - ((descent / 2 - ascent) - height) / 2;
				rect.top = rect.bottom - height;

				leadingDrawable.setBounds(rect);
				leadingDrawable.draw(canvas);
			} else if (drawable!=null){
				Rect rect = new Rect();
				int width = drawable.getIntrinsicWidth();
				if (width==-1) {
					Rect bounds = drawable.getBounds();
					width = bounds.width();
				}
				rect.left = leftOffset;
				rect.right = rect.left+width;
				// The image sits on the first line and extends upward into the space
				// firstLineOffset adds.
				rect.bottom = baseline + descent / 2;
				int height = drawable.getIntrinsicHeight();
				if (height == -1){
					Rect bounds = drawable.getBounds();
					height = bounds.height();
				}

				rect.top = rect.bottom - height;
				drawable.setBounds(rect);
				drawable.draw(canvas);
			}
			if (indentChars > 0) {
				int cx = getPaddingLeft();
				String s = lines.get(0);
				// A line 0 shorter than indentChars is drawn whole at the indent size.
				int indentLen = Math.min(indentChars, s.length());
				s = s.substring(0, indentLen);
				paint.setTextSize(textSize+indentWidth);
				//画背景
				Paint bkPaint; int bottom; Rect rect;
				if (indentBackgroundColor != Integer.MIN_VALUE) {
					// bkPaint is the text paint itself, so the text color has to be set again
					// right after the box is filled.
					bkPaint = paint;
					bkPaint.setStyle(Paint.Style.FILL); bkPaint.setColor(indentBackgroundColor);
					int w = (int)bkPaint.measureText(s);
					bottom = baseline+descent;
					int h = (int)(paint.descent()-paint.ascent());
					int top = bottom-h;
					// The box spans the enlarged font's height, ends at the base descent, and is
					// widened 2px up and 4px down.
					rect = new Rect(cx, top-2, cx+w, bottom+4);
					canvas.drawRect(rect, bkPaint);
				}
				paint.setColor(textColorOverride != Integer.MIN_VALUE ? textColorOverride : textColor);
				canvas.drawText(s, cx, baseline, paint);

				// Restores the base size and color before the remaining lines are drawn.
				paint.setTextSize(textSize);
				paint.setColor(textColor);
				s = lines.get(0);
				s = s.substring(indentLen);
				canvas.drawPosText(s, lineOffsets.get(0), paint);
				i = 1;
			}

			if (highlightStart >= 0 && highlightEnd > highlightStart) {
				// In the running count, the current line holds characters lastCharIdx up to
				// pastChars, exclusive.
				int pastChars = 0, lastCharIdx = 0;
				for (;i < n; i++) {
					String line = lines.get(i);
					pastChars += line.length();
					float[] pos = lineOffsets.get(i);
					if (highlightStart < pastChars && highlightStart >= lastCharIdx) {
						String sub = line.substring(0, highlightStart - lastCharIdx);
						int xxx = 0;
						if (sub != null && (xxx = sub.length()) > 0) {
							float[] subx = new float[xxx * 2];
							// Each char owns two floats, so a slice of k chars starting at char j
							// copies 2k floats from index 2j.
							System.arraycopy(pos, 0, subx, 0, xxx * 2);
							paint.setColor(textColor);
							canvas.drawPosText(sub, subx, paint);
						}
						int headLen = xxx;
						if (highlightEnd < pastChars) {
							sub = line.substring(highlightStart - lastCharIdx, highlightEnd - lastCharIdx);
						} else {
							sub = line.substring(highlightStart - lastCharIdx);
						}
						if (sub != null && (xxx = sub.length()) > 0) {
							float[] subx = new float[xxx * 2];
							System.arraycopy(pos, headLen * 2, subx, 0, xxx * 2);
							paint.setColor(highlightColor);
							canvas.drawPosText(sub, subx, paint);
						}
						if (highlightEnd < pastChars) {
							sub = line.substring(highlightEnd - lastCharIdx);
							if (sub != null && (xxx = sub.length()) > 0) {
								float[] subx = new float[xxx * 2];
								System.arraycopy(pos, (highlightEnd - lastCharIdx) * 2, subx, 0, xxx * 2);
								paint.setColor(textColor);
								canvas.drawPosText(sub, subx, paint);
							}
						}
					} else if (highlightStart < lastCharIdx && highlightEnd >= pastChars) {
						paint.setColor(highlightColor);
						canvas.drawPosText(line, pos, paint);
					} else if (highlightEnd < pastChars && highlightEnd >= lastCharIdx) {
						String sub = line.substring(0, highlightEnd - lastCharIdx);
						int xxx = 0;
						if (sub != null && (xxx = sub.length()) > 0) {
							float[] subx = new float[xxx * 2];
							System.arraycopy(pos, 0, subx, 0, xxx * 2);
							paint.setColor(highlightColor);
							canvas.drawPosText(sub, subx, paint);
						}
						int headLen = xxx;
						sub = line.substring(highlightEnd - lastCharIdx);
						if (sub != null && (xxx = sub.length()) > 0) {
							float[] subx = new float[xxx * 2];
							System.arraycopy(pos, headLen * 2, subx, 0, xxx * 2);
							paint.setColor(textColor);
							canvas.drawPosText(sub, subx, paint);
						}
					}else {
						paint.setColor(textColor);
						canvas.drawPosText(line, pos, paint);
					}
					lastCharIdx = pastChars;
				}
			}
			else
			{
				paint.setColor(textColor);
				for (;i < n; i++) {
					canvas.drawPosText(lines.get(i), lineOffsets.get(i), paint);
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec){
		int w = MeasureSpec.getMode(widthSpec);
		int width = MeasureSpec.getSize(widthSpec);
		int measuredWidth = 0;
		// UNSPECIFIED width: measured as 0 and no line layout
		if (w != MeasureSpec.UNSPECIFIED){
			// For AT_MOST, the width shrinks to one unwrapped line of text plus padding when that
			// is narrower than the spec.
			if (w != MeasureSpec.EXACTLY)
				width = Math.min(text==null ? 0 : (int)(paint.measureText(text)+getPaddingLeft()+getPaddingRight()), width);
			// Rewraps when the width changed, or when the text or size changed since the last
			// wrap.
			if (width!=0 && viewWidth != width || textChanged){
				textChanged = false;
				viewWidth = width;
				layoutLines();
			}
			measuredWidth = width;
		}
        
        w = MeasureSpec.getMode(heightSpec);
		int height = MeasureSpec.getSize(heightSpec);
		if(w == MeasureSpec.EXACTLY){
			height = height;
		}else{
			int specHeight = height;
			int n = lines.size();
			if (n>0){
				n = Math.max(n, fixedLineCount);
				// Every line plus the gaps between them, never fewer than fixedLineCount lines.
				// E.g. 3 lines with lineHeight 19, lineSpacing 6 and padding 3+3 give 57+12+6 =
				// 75, before firstLineOffset is added.
				height = n*lineHeight + (n-1)*lineSpacing + getPaddingTop() + getPaddingBottom();
			}
			else{
				// With no lines, one line height including padding is used, multiplied by
				// fixedLineCount when that is set.
				height = lineHeight + getPaddingTop() + getPaddingBottom();
				height = fixedLineCount>0 ? height*fixedLineCount : height;
			}
			height += firstLineOffset;
			if(w == MeasureSpec.AT_MOST){
				height = Math.min(height, specHeight);
			}
		}
		setMeasuredDimension(measuredWidth, height);
    }

	/**
	 * Static, so the char strings are built once and shared. The widths are per instance because
	 * they depend on each instance's paint, and initCharWidths resets asciiCount to the decoded
	 * length.
	 */
	private static int asciiCount = 0x100;
	private static String asciiChars;
	private static String extendedChars;

	private float cjkCharWidth;
	private float[] asciiWidths, extendedWidths;

	/**
	 * Adds nothing once maxLines entries exist. Non-letter chars are added one by one. A run of
	 * ASCII letters is measured as a whole and moves to the next line when it does not fit; only a
	 * run wider than a full line is broken per char. On overflow, --i makes the loop revisit the
	 * char that did not fit as the start of the next line.
	 */
	private void wrapLine(String s) {
		int leftSpaces = 0;
		int rightSpaces = 0;
		int ll = s.length();
		// Blank here means 0x3000, any char up to 0x20, or 0x81 to 0xff; these counts only decide
		// whether the paragraph is blank, and nothing is trimmed.
		for (int x = 0; x < ll; ++x) {
			char ch = s.charAt(x);
			if (((ch == 0x3000 || ch <= 0x20) || (ch <= 0xff && ch >= 0x81)))
				++leftSpaces;
			else
				break;
		}
		for (int x = s.length() - 1; x >= 0; --x) {
			char ch = s.charAt(x);
			if ((ch == 0x3000 || ch <= 0x20) || (ch <= 0xff && ch >= 0x81))
				++rightSpaces;
			else
				break;
		}
		float airLineWidth = viewWidth;
		// An all-blank paragraph becomes one empty line if room remains.
		if (s.length()-rightSpaces <= leftSpaces){
			if (lines.size() < maxLines)
				lines.add("");
			return;
		}
		if (lines.size() >= maxLines)
			return;
		float[] sumWidth = new float[1];
		// Same trailing letterSpacing allowance as layoutLine.
		float maxWidth = airLineWidth - getPaddingLeft() - getPaddingRight() + letterSpacing;
		if (leadingDrawable != null)
			maxWidth -= leadingDrawableWidth;
		float currLineWidth = 0;
		int currLineChars = 0;

		int i = 0, len = s.length();
		for (; i < len; ++i) {
			char ch = s.charAt(i);
			if ((ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z'))
			{
				currLineWidth += getCharWidth(ch);
				// indentWidth applies only to the first indentChars chars of the very first line,
				// as in layoutLine.
				if (i < indentChars && lines.size() == 0){
					currLineWidth += indentWidth;
				}
				if (currLineWidth > maxWidth) {
					// 0x201d stays on the full line even though it overflows, by taking one more
					// char.
					if (ch == 0x201d) {
						i++;//board case
						currLineChars++;
					}
					else if (ch != 0x201c) {
						if (ch >= 0xff00 && ch <= 0xffef || (ch >= 0x3001 && ch <= 0x303f) || ch >= 0x2010 && ch <= 0x2026 || ch >= '!'&&ch <= '/') {//后面添加标点 + 开始引号
							i--;
							currLineChars--;
						}
					}
					// On the last allowed line, the line's final char is dropped, an ellipsis is
					// appended, and wrapping stops.
					if (lines.size() == maxLines - 1) {
						lines.add(String.format("%s…", s.substring(i-currLineChars, i-1)));
						break;
					} else {
						lines.add(s.substring(i-currLineChars, i));
						currLineWidth = 0;
						currLineChars = 0;
						--i;
						if (lines.size() >= maxLines)
							break;
					}
				} else {
					++currLineChars;
				}
				continue;
			}
			else if ((ch >= 'a' && ch <= 'z') || ch >= 'A' && ch <= 'Z') {
				sumWidth[0] = 0;
				int x = 0;
				int sLen = s.length();
				for (; i + x <= sLen - 1; ++x) {
					char next = s.charAt(i + x);
					if ((next < 'a' || next > 'z') && (next < 'A' || next > 'Z'))
						break;
					sumWidth[0] += asciiWidths[next] + letterSpacing;
					if (i + x < indentChars && lines.size() == 0){
						sumWidth[0] += indentWidth;
					}
				}
				// A run that fits a whole line either joins this line or, when the line is too
				// full, moves whole to the next line through --i. Skipping ahead by x-1 lets the
				// loop's ++i land just past the run.
				if (sumWidth[0] <= maxWidth) {
					currLineWidth += sumWidth[0];
					if (currLineWidth > maxWidth) {
						if (lines.size() == maxLines - 1)
						{
							lines.add(String.format("%s…", s.substring(i-currLineChars, i-1)));
							break;
						} else {
							lines.add(s.substring(i-currLineChars, i));
							currLineWidth = 0;
							currLineChars = 0;
							--i;
							if (lines.size() >= maxLines)
								break;
						}
					} else {
						i += x-1;
						currLineChars += x;
					}
					continue;
				} else {
					// A run wider than a whole line: this letter is placed alone, and the next
					// letter measures the rest of the run again.
					currLineWidth += getCharWidth(ch);
					if (i < indentChars && lines.size() == 0){
						currLineWidth += indentWidth;
					}
					if (currLineWidth > maxWidth) {
						if (lines.size() == maxLines - 1)
						{
							lines.add(String.format("%s…", s.substring(i-currLineChars, i-1)));
							break;
						} else {
							lines.add(s.substring(i-currLineChars, i));
							currLineWidth = 0;
							currLineChars = 0;
							--i;
							if (lines.size() >= maxLines)
								break;
						}
						continue;
					}
					++currLineChars;
				}
			}
		}
		// The chars left since the last break form the final line.
		if (currLineChars > 0 && lines.size() < maxLines)
			lines.add(s.substring(i-currLineChars, i));
	}

	/**
	 * Builds the two static char strings once, then measures every cached width with this
	 * instance's paint; asciiWidths being null is the signal to remeasure.
	 */
	private void initCharWidths(){
		if (asciiWidths==null){
			if (asciiChars==null){
				byte[] chs = new byte[asciiCount];
				for (int i=0;i<asciiCount;i++)
					chs[i] = (byte) i;
				// ISO-8859-1 maps each byte to the char with the same code, so char i of
				// asciiChars has code i for every i below 0x100.
				asciiChars = new String(chs, Charset.forName("ISO-8859-1"));
				asciiCount = asciiChars.length();
			}
			if (extendedChars==null){
				byte[] chs = new byte[(0x2026-0x2010+1)*2];
				int i = 0, uc = 0x2010;
				for (;i<(0x2026-0x2010+1);++i, ++uc) {
					// Each code unit from 0x2010 to 0x2026 is written low byte first, to match
					// UTF-16LE, giving 23 chars in order.
					chs[2 * i] = (byte)uc;
					chs[2 * i + 1] = (byte)(uc>>8);
				}
				try {
					extendedChars = new String(chs, "UTF-16LE");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			asciiWidths = new float[asciiCount];
			for (int i=0;i<asciiCount;i++){
				asciiWidths[i] = paint.measureText(asciiChars, i, i + 1);
			}
			int len = 0x2026 - 0x2010 + 1;
			extendedWidths = new float[len];
			for (int i = 0;i < extendedWidths.length;++i) {
				extendedWidths[i] = paint.measureText(extendedChars, i, i + 1);
			}
			cjkCharWidth = paint.measureText("国");
		}
	}

	/**
	 * Parallel lists: entry i of lineOffsets holds the x,y pairs for entry i of lines.
	 */
	private ArrayList<String> lines = new ArrayList<String>();
	private ArrayList<float[]> lineOffsets = new ArrayList<float[]>();

	private void layoutLines(){
		lines.clear();
		if (viewWidth<=0 || text==null || text.length()<=0){
			return;
		}
		
		lineOffsets.clear();
		StringBuilder sb = null;
		String left = text;

		for (;;) {
			int pos = left.indexOf('\n');
			if (pos == -1)
				break;

			String line;

			// A preceding \r is dropped, so CRLF text splits the same way as LF text.
			if (pos>0&&left.charAt(pos-1)=='\r')
				line = left.substring(0, pos-1);
			else
				line = left.substring(0, pos);//无换行字符的文本行
			
			// With a leading image set, every paragraph, including the last, gets the same
			// two-character prefix before wrapping.
			if (indentEnabled) {
				if (sb==null) sb = new StringBuilder();
				sb.setLength(0);
				sb.append("　　");
				sb.append(line);
				line = sb.toString();
			}
			
			wrapLine(line);
			
			int i = pos+1;
			int len = left.length();
			// Skips spaces, control chars and the full-width space after the newline but stops at
			// another '\n', so blank lines still yield empty paragraphs while the next paragraph's
			// leading blanks are dropped.
			for (;i<len;i++){
				char ch = left.charAt(i);
				if (ch!='\n'&&ch<=' '||ch=='　')
					continue;
				break;
			}
			left = left.substring(i);
		}
		if (left.length() > 0) {
			if (indentEnabled) {
				if (sb==null) sb = new StringBuilder();
				sb.setLength(0);
				sb = sb.append("　　");
				left = sb.append(left).toString();
			}
			wrapLine(left);
		}
				
		int n = lines.size();
		if (n>0) {
			// Baselines step by lineHeight+lineSpacing from the first one, which already includes
			// firstLineOffset.
			int baseline = getPaddingTop() - ascent + firstLineOffset;
			for (int i=0;i<n;i++){
				float[] pos = layoutLine(lines.get(i), baseline, i==0);
				lineOffsets.add(pos);
				baseline += lineHeight + lineSpacing;
			}
		}
		
		// Single-line text is centered horizontally in the RelativeLayout parent, and longer text
		// is aligned to its left.
		if (centered && getParent() instanceof RelativeLayout){
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)getLayoutParams();
			if (lines.size()<=1)
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			else
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}
	}
}
