package com.fenneLin.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.fenneLin.config.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Text line layout of the reader. The book content the reader shows is held as a window of
 * chunks (a text block, an online chapter, an EPUB page or a UMD page), each laid out into
 * lines of PageImage records:
 * key the line text, width the offset of its first char in the window text (all chunks joined),
 * height its char count, matrix the x of each char (height + 1 entries), loadCount the leading
 * and retryCount the trailing chars that are not drawn as text (indent, line breaks),
 * scaleY the height of the glyphs (or of the picture for type 10), recycled the last line of a
 * paragraph, state 1 the last line of a chapter and 2 a paragraph followed by a blank line,
 * cached the band flag of underline mode 5, and pixelWidth..pixelHeight, tag, fileOffset,
 * fileName, valid the remark on the line (first and last char, colour, id, note).
 * Type 0 is body text, 31..36 headings, 33 also a fully marked-up paragraph, 10 a picture,
 * 39 a horizontal rule, 15 and 37 links.
 * The add/replace/prepend calls return the chunk's char length in the low 32 bits and its line
 * count in the high 32 bits.
 */
public final class PageLayout {

	/** Bitmaps drawn by the last page draw. */
	public static Map<String, Object> bitmapCache = new HashMap<String, Object>();
	/** Picture sizes and soft references, by picture path. */
	public static Map<String, Object> sizeCache = new HashMap<String, Object>();
	/** Bitmaps handed out during the page draw in progress. */
	public static Map<String, Object> pendingBitmapCache = new HashMap<String, Object>();

	public ArrayList<PageImage> lines = new ArrayList<PageImage>();
	public TextPaint normalPaint;
	public TextPaint titlePaint;
	public int fontSize;
	public int lineHeight;
	public int charWidth;
	public int padding = 0;

	private int width;
	private int height;
	private boolean joinParagraphs = false;
	private final List<Chunk> chunks = new ArrayList<Chunk>();
	private TextPaint measurePaint;

	/** One piece of content in the window. */
	private static final class Chunk {
		Object content;
		int type;
		int length;
		int lineCount;
		int pos = Integer.MIN_VALUE;
		List<BookRemark> remarks = new ArrayList<BookRemark>();
	}

	public PageLayout(int width, int height) {
		this.width = width;
		this.height = height;
		normalPaint = new TextPaint();
		normalPaint.setAntiAlias(true);
		titlePaint = new TextPaint();
		titlePaint.setAntiAlias(true);
		titlePaint.setFakeBoldText(true);
		measurePaint = new TextPaint();
		setFontSize(Config.ReaderSec.iFontHeight > 0 ? Config.ReaderSec.iFontHeight : 30);
	}

	public static boolean isTitleType(byte type) {
		return type >= 31 && type <= 36;
	}

	/** Keeps the bitmaps of the page just drawn and lets the others go. */
	public static void clearCaches() {
		bitmapCache.clear();
		bitmapCache.putAll(pendingBitmapCache);
		pendingBitmapCache.clear();
	}

	/**
	 * Decodes a picture of the open EPUB at about the drawn size. srcWidth and srcHeight are the
	 * picture's own size, width and height the size it is drawn at.
	 */
	public static Bitmap loadCachedBitmap(String path, float width, float height, float srcWidth, float srcHeight) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.outWidth = (int) srcWidth;
		opt.outHeight = (int) srcHeight;
		opt.inJustDecodeBounds = false;
		return BookPageCache.getInstance().loadBitmap(path, width > 0 ? width : 1, height > 0 ? height : 1, opt);
	}

	public static boolean ensureCachedFile(String path, String dst) {
		return BookPageCache.getInstance().saveFile(path, dst);
	}

	public final TextPaint paintFor(byte type) {
		if (isTitleType(type)) {
			titlePaint.setTextSize(textSizeFor(type));
			return titlePaint;
		}
		return normalPaint;
	}

	public final TextPaint getTextPaint(byte type) {
		return paintFor(type);
	}

	/** Headings h1..h6 step down from 1.5 to 1.0 times the body size. */
	public final float textSizeFor(byte type) {
		if (isTitleType(type))
			return fontSize * (1.5F - (type - 31) * 0.1F);
		return fontSize;
	}

	public final void setFontSize(int size) {
		fontSize = size;
		normalPaint.setTextSize(size);
		titlePaint.setTextSize(size);
		lineHeight = size;
		charWidth = (int) normalPaint.measureText("\u56fd");
		if (charWidth <= 0)
			charWidth = size;
	}

	public final void setTypeface(Typeface typeface) {
		normalPaint.setTypeface(typeface);
		titlePaint.setTypeface(typeface);
		charWidth = (int) normalPaint.measureText("\u56fd");
		if (charWidth <= 0)
			charWidth = fontSize;
	}

	public final void setViewSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public final void setSize(int width, int height) {
		setViewSize(width, height);
	}

	public final void setJoinParagraphs(boolean join) {
		joinParagraphs = join;
	}

	/** Lays out every chunk again after a change of size, font or spacing. */
	public final void layoutAll() {
		lines.clear();
		int offset = 0;
		for (Chunk chunk : chunks) {
			List<PageImage> chunkLines = layoutChunk(chunk, offset);
			chunk.lineCount = chunkLines.size();
			lines.addAll(chunkLines);
			offset += chunk.length;
		}
		markRemarks();
	}

	public final void remeasure() {
		layoutAll();
	}

	public final long replaceContent(Object content, int bookType) {
		chunks.clear();
		lines.clear();
		Chunk chunk = newChunk(content, bookType);
		chunks.add(chunk);
		List<PageImage> chunkLines = layoutChunk(chunk, 0);
		chunk.lineCount = chunkLines.size();
		lines.addAll(chunkLines);
		return pack(chunk);
	}

	public final long appendContent(Object content, int bookType) {
		int offset = totalLength();
		Chunk chunk = newChunk(content, bookType);
		chunks.add(chunk);
		List<PageImage> chunkLines = layoutChunk(chunk, offset);
		chunk.lineCount = chunkLines.size();
		lines.addAll(chunkLines);
		return pack(chunk);
	}

	/** Puts a chunk before the window; the lines already there move down by its length. */
	public final long prependContent(Object content, int bookType) {
		Chunk chunk = newChunk(content, bookType);
		chunks.add(0, chunk);
		List<PageImage> chunkLines = layoutChunk(chunk, 0);
		chunk.lineCount = chunkLines.size();
		for (PageImage line : lines)
			line.width += chunk.length;
		lines.addAll(0, chunkLines);
		return pack(chunk);
	}

	/**
	 * Drops chunks from the start of the window until at least length chars are gone. Returns the
	 * number of lines removed.
	 */
	public final int removeFromHead(int length) {
		int chars = 0, count = 0;
		while (chars < length && chunks.size() > 1) {
			Chunk chunk = chunks.remove(0);
			chars += chunk.length;
			count += chunk.lineCount;
		}
		if (count > lines.size())
			count = lines.size();
		lines.subList(0, count).clear();
		for (PageImage line : lines)
			line.width -= chars;
		return count;
	}

	/** Drops chunks from the end of the window until at least length chars are gone. */
	public final int removeFromTail(int length) {
		int chars = 0, count = 0;
		while (chars < length && chunks.size() > 1) {
			Chunk chunk = chunks.remove(chunks.size() - 1);
			chars += chunk.length;
			count += chunk.lineCount;
		}
		if (count > lines.size())
			count = lines.size();
		lines.subList(lines.size() - count, lines.size()).clear();
		return count;
	}

	public final void release() {
		chunks.clear();
		lines.clear();
		bitmapCache.clear();
		pendingBitmapCache.clear();
		sizeCache.clear();
	}

	// ---- remarks ----

	/** Remarks of the last chunk laid out (the one just replaced). */
	public final void setChapter(ChapterBatch batch) {
		if (!chunks.isEmpty())
			attachRemarks(chunks.get(chunks.size() - 1), batch);
	}

	/** Remarks of the chunk just appended. */
	public final void addChapter(ChapterBatch batch) {
		if (!chunks.isEmpty())
			attachRemarks(chunks.get(chunks.size() - 1), batch);
	}

	/** Remarks of the chunk just prepended. */
	public final void prependChapter(ChapterBatch batch) {
		if (!chunks.isEmpty())
			attachRemarks(chunks.get(0), batch);
	}

	/**
	 * Stores a new remark and marks its lines. Its begin/end offsets are window offsets; they are
	 * turned into offsets of the chunk they fall in. Returns the new remark's id, or -1.
	 */
	public final long addRemark(BookRemark remark) {
		int base = 0;
		Chunk target = null;
		for (Chunk chunk : chunks) {
			if (remark.beginOffset < base + chunk.length) {
				target = chunk;
				break;
			}
			base += chunk.length;
		}
		if (target == null)
			return -1;
		remark.beginOffset -= base;
		remark.endOffset -= base;
		if (target.pos != Integer.MIN_VALUE) {
			remark.beginPos = target.pos;
			remark.endPos = target.pos;
		}
		long id = Config.AddBookRemark(remark);
		if (id > 0) {
			remark.id = id;
			target.remarks.add(remark);
			markRemarks();
		}
		return id;
	}

	public final BookRemark findRemark(long id) {
		for (Chunk chunk : chunks)
			for (BookRemark remark : chunk.remarks)
				if (remark.id == id)
					return remark;
		return null;
	}

	public final boolean deleteRemark(long id) {
		boolean deleted = Config.DeleteBookRemark(id);
		for (Chunk chunk : chunks) {
			for (int i = chunk.remarks.size() - 1; i >= 0; i--) {
				if (chunk.remarks.get(i).id == id)
					chunk.remarks.remove(i);
			}
		}
		markRemarks();
		return deleted;
	}

	public final boolean deleteAllRemarks(long bookId) {
		boolean deleted = Config.DeleteAllBookRemarks(bookId);
		for (Chunk chunk : chunks)
			chunk.remarks.clear();
		markRemarks();
		return deleted;
	}

	public final void updateRemarkText(long id, String text) {
		Config.UpdateBookRemark(id, text);
		BookRemark remark = findRemark(id);
		if (remark != null)
			remark.comment = text;
		markRemarks();
	}

	public final void updateRemarkStyle(long id, int color) {
		Config.UpdateBookRemark(id, color);
		BookRemark remark = findRemark(id);
		if (remark != null)
			remark.color = color;
		markRemarks();
	}

	/**
	 * Sets the band flags of underline mode 5 so that they alternate line by line, the line at
	 * start keeping the flag it had when its page was drawn. Without the mode every flag is off.
	 */
	public final void setAlternatingFlags(boolean enabled, int start, boolean firstFlag) {
		int count = lines.size();
		for (int i = 0; i < count; i++) {
			PageImage line = lines.get(i);
			if (!enabled)
				line.cached = false;
			else
				line.cached = ((Math.abs(i - start) % 2) == 0) == firstFlag;
		}
	}

	/**
	 * Positions of each char of the line as x,y pairs for drawPosText. The array is twice as long
	 * as needed so a caller may shift a run to its start.
	 */
	public final float[] buildPositions(PageImage line, float x, float y) {
		float[] pos = new float[line.height * 4 + 2];
		for (int i = 0; i < line.height; i++) {
			pos[i * 2] = x + line.matrix[i];
			pos[i * 2 + 1] = y;
		}
		return pos;
	}

	// ---- layout ----

	private Chunk newChunk(Object content, int bookType) {
		Chunk chunk = new Chunk();
		chunk.content = content;
		chunk.type = bookType;
		chunk.length = contentLength(content);
		return chunk;
	}

	private static long pack(Chunk chunk) {
		return ((long) chunk.lineCount << 32) | (chunk.length & 0xffffffffL);
	}

	public final int totalLength() {
		int total = 0;
		for (Chunk chunk : chunks)
			total += chunk.length;
		return total;
	}

	@SuppressWarnings("unchecked")
	private static int contentLength(Object content) {
		if (content instanceof List) {
			int length = 0;
			for (ResourceTask task : (List<ResourceTask>) content)
				length += (task.name != null ? task.name.length() : 0) + 1;
			return length;
		}
		return content != null ? content.toString().length() : 0;
	}

	private void attachRemarks(Chunk chunk, ChapterBatch batch) {
		chunk.pos = batch.index;
		chunk.remarks.clear();
		if (batch.items != null)
			chunk.remarks.addAll(batch.items);
		markRemarks();
	}

	/** Puts the remarks of every chunk onto its lines, one remark per line. */
	private void markRemarks() {
		int offset = 0, first = 0;
		for (Chunk chunk : chunks) {
			int end = first + chunk.lineCount;
			if (end > lines.size())
				end = lines.size();
			for (int i = first; i < end; i++) {
				PageImage line = lines.get(i);
				line.fileOffset = -1;
				line.pixelWidth = -1;
				line.pixelHeight = -1;
				line.valid = false;
				line.fileName = null;
				int lineStart = line.width - offset;
				int lineEnd = lineStart + line.height - 1;
				for (BookRemark remark : chunk.remarks) {
					int begin = (remark.beginPos == chunk.pos || chunk.pos == Integer.MIN_VALUE) ? remark.beginOffset : 0;
					int last = (remark.endPos == chunk.pos || chunk.pos == Integer.MIN_VALUE) ? remark.endOffset : chunk.length - 1;
					if (line.type == 10 || line.type == 39 || begin > lineEnd || last < lineStart)
						continue;
					line.pixelWidth = Math.max(begin, lineStart) - lineStart;
					line.pixelHeight = Math.min(last, lineEnd) - lineStart;
					line.tag = remark.color >= 0 && remark.color < 5 ? remark.color : 0;
					line.fileOffset = remark.id;
					line.fileName = remark.comment;
					line.valid = remark.comment != null && remark.comment.length() > 0;
					break;
				}
			}
			first = end;
			offset += chunk.length;
		}
	}

	@SuppressWarnings("unchecked")
	private List<PageImage> layoutChunk(Chunk chunk, int base) {
		List<PageImage> out = new ArrayList<PageImage>();
		if (chunk.content instanceof List) {
			int offset = base;
			List<ResourceTask> tasks = (List<ResourceTask>) chunk.content;
			for (int i = 0; i < tasks.size(); i++) {
				ResourceTask task = tasks.get(i);
				String text = task.name != null ? task.name : "";
				byte state = (byte) (task.state == 1 ? 1 : (isTitleType(task.type) ? 2 : 0));
				if (task.type == 10) {
					layoutPicture(out, task, offset, state);
				} else if (task.type == 39) {
					PageImage rule = new PageImage("", offset, 0, true, (byte) 39, task.info, 0);
					rule.matrix = new float[] { 0 };
					rule.scaleX = width;
					rule.scaleY = fontSize / 2.0F;
					rule.state = state;
					out.add(rule);
				} else {
					layoutParagraph(out, text, 0, text.length(), offset, task.type, task.info, state);
				}
				offset += text.length() + 1;
			}
			markChapterEnd(out);
			return out;
		}
		String text = chunk.content != null ? chunk.content.toString() : "";
		int length = text.length();
		int start = 0;
		boolean first = true;
		while (start < length) {
			int end = start;
			while (end < length) {
				char c = text.charAt(end);
				if (c == '\n') {
					// A break inside a sentence is a wrapped line of the file when joining is on.
					if (joinParagraphs && end > start && end + 1 < length && !isEndPunctuation(lastVisible(text, start, end))
							&& !Character.isWhitespace(text.charAt(end + 1)) && text.charAt(end + 1) != '\u3000') {
						end++;
						continue;
					}
					break;
				}
				end++;
			}
			int visibleEnd = end;
			while (visibleEnd > start && isBlank(text.charAt(visibleEnd - 1)))
				visibleEnd--;
			int visibleStart = start;
			while (visibleStart < visibleEnd && isBlank(text.charAt(visibleStart)))
				visibleStart++;
			if (visibleStart >= visibleEnd) {
				// A blank line separates paragraphs.
				if (!out.isEmpty())
					out.get(out.size() - 1).state = 2;
			} else {
				// Online chapters start with their title.
				byte type = (chunk.type == 4 && first) ? (byte) 32 : 0;
				layoutParagraph(out, text, start, visibleEnd, base + start, type, null, (byte) 0);
				first = false;
			}
			start = end + 1;
		}
		if (chunk.type == 4)
			markChapterEnd(out);
		return out;
	}

	private static void markChapterEnd(List<PageImage> out) {
		if (!out.isEmpty())
			out.get(out.size() - 1).state = 1;
	}

	private static char lastVisible(String text, int start, int end) {
		for (int i = end - 1; i >= start; i--) {
			char c = text.charAt(i);
			if (!isBlank(c))
				return c;
		}
		return ' ';
	}

	private static boolean isBlank(char c) {
		return c == ' ' || c == '\t' || c == '\r' || c == '\u3000' || c == '\u00a0' || c == '\n';
	}

	private static boolean isEndPunctuation(char c) {
		return "\u3002\uff01\uff1f\u201d\u2026.!?\"\u300d\u300f\uff09)".indexOf(c) >= 0;
	}

	private static boolean isLineStartForbidden(char c) {
		return "\uff0c\u3002\u3001\uff1b\uff1a\uff01\uff1f\u201d\u2019\uff09\u300b\u300d\u300f\u3011,.;:!?)\u2026".indexOf(c) >= 0;
	}

	/**
	 * Breaks text[start, end) into lines of the layout width. Leading blanks of the paragraph are
	 * kept in the first line as an indent two chars wide; a line break in the text ends the last
	 * line. Lines other than the last are justified.
	 */
	private void layoutParagraph(List<PageImage> out, String text, int start, int end, int offset, byte type,
			ContentInfo info, byte endState) {
		TextPaint paint = paintFor(type);
		measurePaint.set(paint);
		float spacing = Config.ReaderSec.iCharDistance;
		int count = end - start;
		float[] widths = new float[count];
		if (count > 0)
			measurePaint.getTextWidths(text, start, end, widths);
		float avail = width > 0 ? width : 1;
		int indent = 0;
		while (indent < count && isBlank(text.charAt(start + indent)))
			indent++;
		float indentWidth = indent > 0 ? 2 * (measurePaint.measureText("\u56fd") + spacing) : 0;
		boolean title = isTitleType(type);
		int lineStart = 0;
		boolean firstLine = true;
		while (lineStart < count) {
			float x = firstLine ? indentWidth : 0;
			int i = firstLine ? indent : lineStart;
			if (!firstLine) {
				// A wrapped line does not start with blanks.
				while (i < count && text.charAt(start + i) == ' ')
					i++;
			}
			int breakAt = -1;
			int j = i;
			while (j < count) {
				float w = widths[j] + spacing;
				if (x + widths[j] > avail && j > i) {
					break;
				}
				x += w;
				char c = text.charAt(start + j);
				if (c == ' ')
					breakAt = j + 1;
				j++;
			}
			if (j < count) {
				char next = text.charAt(start + j);
				if (isLineStartForbidden(next)) {
					// Closing punctuation stays on the line it closes.
					j++;
				} else if (isLatin(next) && isLatin(text.charAt(start + j - 1)) && breakAt > i) {
					// A word is not cut when the line holds a blank to break at.
					j = breakAt;
				}
			}
			int lineEnd = j;
			boolean last = lineEnd >= count;
			int lead = firstLine ? indent : (i - lineStart);
			int lineChars = lineEnd - lineStart;
			String key = text.substring(start + lineStart, start + lineEnd);
			PageImage line = new PageImage(key, offset + lineStart, lineChars, last, type, info, 0);
			line.loadCount = lead;
			line.retryCount = 0;
			line.matrix = new float[lineChars + 1];
			float[] m = line.matrix;
			float px = 0;
			for (int k = 0; k < lineChars; k++) {
				m[k] = px;
				if (k < lead) {
					px += lead > 0 ? (firstLine ? indentWidth / lead : 0) : 0;
				} else {
					px += widths[lineStart + k] + spacing;
				}
			}
			m[lineChars] = px;
			if (!last && !title) {
				// Spreads the room left at the line's end over the gaps between its chars.
				int gaps = lineChars - lead - 1;
				float room = avail - px + spacing;
				if (gaps > 0 && room > 0 && room < avail / 4) {
					float step = room / gaps;
					for (int k = lead + 1; k <= lineChars; k++)
						m[k] += step * (k - lead <= gaps ? k - lead : gaps);
				}
			} else if (title) {
				// Headings are centred.
				float shift = (avail - px) / 2;
				if (shift > 0)
					for (int k = 0; k <= lineChars; k++)
						m[k] += shift;
			}
			line.scaleY = textSizeFor(type);
			line.scaleX = avail;
			if (last)
				line.state = endState;
			out.add(line);
			lineStart = lineEnd;
			firstLine = false;
		}
	}

	private static boolean isLatin(char c) {
		return c < 0x2e80 && Character.isLetterOrDigit(c);
	}

	/** A picture fills at most the page width and height, keeping its proportions. */
	private void layoutPicture(List<PageImage> out, ResourceTask task, int offset, byte state) {
		String path = task.info != null ? task.info.path : null;
		float srcWidth = 0, srcHeight = 0;
		if (path != null) {
			BitmapCacheEntry entry = (BitmapCacheEntry) sizeCache.get(path);
			if (entry == null) {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = true;
				try {
					BookPageCache.getInstance().loadBitmap(path, 1, 1, opt);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (opt.outWidth > 0 && opt.outHeight > 0) {
					entry = new BitmapCacheEntry();
					entry.scaleX = opt.outWidth;
					entry.scaleY = opt.outHeight;
					sizeCache.put(path, entry);
				}
			}
			if (entry != null) {
				srcWidth = entry.scaleX;
				srcHeight = entry.scaleY;
			}
		}
		PageImage line = new PageImage("\n", offset, 1, true, (byte) 10, task.info, 0);
		line.matrix = new float[] { 0, 0 };
		line.retryCount = 1;
		line.scaleX = width;
		if (srcWidth > 0 && srcHeight > 0) {
			float scale = Math.min(width / srcWidth, (height * 0.9F) / srcHeight);
			if (scale > 1 && srcWidth < width / 2.0F)
				scale = Math.min(scale, 2.0F);
			line.scaleY = srcHeight * scale;
		} else {
			line.scaleY = 0;
		}
		line.state = state;
		out.add(line);
	}

}
