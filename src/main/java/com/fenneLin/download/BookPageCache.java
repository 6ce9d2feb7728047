/*
 * Reads an EPUB book through EpubParser and serves its spine as a sliding window of pages, parsing
 * one neighbouring page into paragraph tasks per call. open() parses the book and resets all
 * window state. loadPage() grows the window [windowStart, windowEnd] by one spine entry and
 * records each loaded position in pageIndex, while seekPage() restarts the window around a chosen
 * position. When cryptKey is not blank, every entry read is first decrypted into the single file
 * at tmpFilePath, so all reads share that one path. A second window (the alt fields) can be
 * swapped in by switchState while the saved fields hold the main one, and getInstance hands out
 * one shared object until release drops it.
 */
package com.fenneLin.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.config.Config;
import com.fenneLin.file.FileUtils;
import android.util.Base64;
import com.fenneLin.util.ByteCipher;
import com.fenneLin.util.IntStack;
import com.fenneLin.util.Logger;
import com.fenneLin.util.PathHelper;
import com.fenneLin.util.StorageDisplay;
import com.fenneLin.zip.ZipEntryStream;
import app.html.tags.PageParser;
import app.reader.epub.model.BookChapter;
import app.reader.epub.model.BookInfo;
import epub.parser.EpubParser;
import epub.parser.ImageTagHandler;
import app.strings.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BookPageCache {
	/**
	 * Spine indices of the last and first loaded page; both are -1 until a page is loaded, so the
	 * first forward load reads spine entry 0.
	 */
	int windowEnd;
	int windowStart;
	private BookInfo bookInfo;
	private List<BookChapter> pages;
	private List<BookChapter> chapters;
	private StringBuilder pathBuilder = new StringBuilder();
	private String filePath;
	private EpubParser bookReader;
	/**
	 * Spine positions of the loaded pages in reading order: get(0) is the first page and peek()
	 * the last, as loadPage relies on.
	 */
	private IntStack pageIndex;
	private IntStack altPageIndex;
	/**
	 * Window of the inactive second state, -1 while it is empty.
	 */
	int altWindowEnd = -1;
	int altWindowStart = -1;
	/**
	 * Hold the main window while the alt window is swapped in by switchState.
	 */
	int savedWindowEnd = -1;
	int savedWindowStart = -1;

	private IntStack savedPageIndex;
	/**
	 * True while the alt window is active; it makes repeated switchState calls in one direction do
	 * nothing.
	 */
	private boolean stateSwapped = false;
	private String cryptKey;
	private byte[] keyBytes = null;
	/**
	 * Every decrypted entry is written here with overwrite, so each read replaces the previous
	 * one's bytes.
	 */
	private String tmpFilePath = StorageDisplay.storagePath + "/.fenneLinHD/Books/OnlineC/tmp" ;

	private long fileSize;
	public BookPageCache() {
		windowEnd = -1;
		windowStart = -1;
	}

	private static BookPageCache instance;

	public static BookPageCache getInstance() {
		if (instance == null) {
			instance = new BookPageCache();
		}
		return instance;
	}

	/**
	 * getInstance must have run first, since instance is dereferenced; the next getInstance then
	 * builds a fresh object.
	 */
	public static void release() {
		instance.closeResources();
		instance = null;
	}

	List<Map<String, Object>> positionMaps;

	/**
	 * Drops the cached position maps so getPositionMaps rebuilds them for the next book, then
	 * closes the zip reader; an IOException is only printed.
	 */
	private void closeResources() {
		if (positionMaps != null) {
			positionMaps.clear();
			positionMaps = null;
		}
		try {
			if (bookReader != null && bookReader.zipReader != null)
				bookReader.zipReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps a nav chapter index to the first spine index with the same path, or -1 for an
	 * out-of-range index or no match. Paths are compared with ==, so a match needs the same String
	 * object, not only equal text.
	 */
	public final int findPageIndex(int chapIdx) {
		if (chapIdx < 0 || chapIdx >= chapters.size()) {
			return -1;
		}
		BookChapter chap = chapters.get(chapIdx);
		for (int i = 0; i < pages.size(); i++) {
			BookChapter other = pages.get(i);
			// Chapters of one file share its zip entry position.
			if (chap.getPath() == other.getPath())
				return i;
		}
		return -1;
	}

	/**
	 * Returns the first spine entry whose href is a suffix of the given href, e.g.
	 * "x.epub:OEBPS/ch2.xhtml" matches "ch2.xhtml"; -1 when the spine is empty or nothing matches.
	 */
	public final int findIndexByHref(String href) {
		int pagesize = pages.size();
		if (pagesize > 0) {
			int i;
			for (i = 0; i < pagesize; i++) {
				if (href.endsWith(pages.get(i).getHref())) {
					return i;
				}
			}
			return -1;
		} else {
			return -1;
		}
	}

	/**
	 * r[0] is a book fraction in and a fraction within the page out. With 4 pages and r[0]=0.6,
	 * the loop stops at i=3 (start 0.75), so ret=2, startr=0.5 and r[0] becomes
	 * (0.6-0.5)/0.25=0.4. A value past the last start keeps ret=3 and startr=0.75; a negative
	 * value gives -1.
	 */
	public final int findIndexByProgress(double[] r) {
		int ret;
		int pagesize;
		double startr;
		startr = 0;
		pagesize = pages.size();
		ret = pagesize - 1;
		for (int i = 0; i < pagesize; i++) {
			startr = i * 1.0 / pagesize;
			if (r[0] < startr) {
				ret = i - 1;
				startr = (ret) * 1.0 / pagesize;
				break;
			}

		}
		r[0] = r[0] - startr;
		r[0] = r[0] / (1.0d / pagesize);
		return ret;
	}

	/**
	 * Meant to be called twice with the same Options: with inJustDecodeBounds set only the bounds
	 * are read and null is returned, and the second call scales by those bounds. An unknown image
	 * sets opt.mCancel and returns null.
	 */
	public final Bitmap loadBitmap(String src, float reqWidth, float reqHeight,
			BitmapFactory.Options opt) {
		Bitmap bmp = null;
		InputStream in = null;
		String tmpImg = null;
		BookChapter imgFile = null;
		if (src != null) {
			// src has the form path:href, as built by loadPage; the text after the first colon is
			// the resource href.
			int srcindex = src.indexOf(':');
			if (srcindex != -1) {
				tmpImg = src.substring(srcindex + 1);
			} else {
				tmpImg = null;
			}

			if (tmpImg != null) {
				imgFile = this.bookInfo.getResources().findByHref(tmpImg);
			} else {
				imgFile = null;
			}
		} else {
			imgFile = null;
		}
		if (imgFile == null) {
			opt.mCancel = true;
			return bmp;
		}
		// Up to three attempts: only an OutOfMemoryError loops, while success and any other
		// exception return at once.
		for (int i = 0; i < 3; i++) {
			try {
				if (opt.inJustDecodeBounds) {
					in = bookReader.openEntry(imgFile);
					if(StringUtils.isNotBlank(cryptKey)){
						// The entry is decrypted into the temp file, the zip entry closed, and the
						// temp file read in its place.
						FileOutputStream fos =	new FileOutputStream(tmpFilePath,false);
						ByteCipher.decryptStream(in, fos, Base64.decode(cryptKey, Base64.DEFAULT));
						((ZipEntryStream)in).closeEntry();
						fos.close ();
						in=new FileInputStream(tmpFilePath);
					}
					BitmapFactory.decodeStream(in, null, opt);
				} else {
					// E.g. bounds 2000x1000 with a 500x600 request give ratios 4 and 1.67, so the
					// sample size is 4; when both ratios are below 0.5 it rounds to 0 and is
					// raised to 1.
					opt.inSampleSize = Math.round(Math.max(
							opt.outWidth / reqWidth, opt.outHeight
									/ reqHeight));
					if (opt.inSampleSize <= 0)
						opt.inSampleSize = 1;
					in = bookReader.openEntry(imgFile);
					if(StringUtils.isNotBlank(cryptKey)){
						FileOutputStream fos =	new FileOutputStream(tmpFilePath,false);
						ByteCipher.decryptStream(in, fos, Base64.decode(cryptKey, Base64.DEFAULT));
						((ZipEntryStream)in).closeEntry();
						fos.close ();
						in	=  new FileInputStream(tmpFilePath);
					}
					
					bmp = BitmapFactory.decodeStream(in, null, opt);
				}
				// Setting in to null after closing keeps the finally block from closing the stream
				// a second time.
				if (in instanceof FileInputStream) {
					in.close();
				} else {
					((ZipEntryStream) in).closeEntry();
				}
				// already closed, nothing left for the finally block
				in = null;
				return bmp;
			} catch (OutOfMemoryError e) {
				Logger.logWithTag(getClass(), "loadBitmap load bitmap oom error = " + e.getMessage());
				if (bmp != null) {
					bmp.recycle();
					bmp = null;
				}
				System.gc();
				try {
					Thread.sleep(100);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} catch (Exception e) {
				Logger.logWithTag(getClass(), "loadBitmap load bitmap error = " + e.getMessage());
				if (bmp != null) {
					bmp.recycle();
					bmp = null;
				}
				return bmp;
			} finally {
				try {
					if (in != null) {
						if (in instanceof FileInputStream) {
							in.close();
						} else {
							((ZipEntryStream) in).closeEntry();
						}
					}
				} catch (Exception e) {

				}
			}
		}
		return bmp;
	}
	
	/**
	 * pos[0] is a spine index in and a nav index out. It finds the first nav chapter sharing that
	 * page's path, then scans forward for a chapter with the same path whose href, if given, is a
	 * suffix of href. It returns a map shaped like a getNavList entry, or null when nothing
	 * matches.
	 */
	public final Map<String, Object> findChapterEntry(int[] pos, String href) {
		int pages;
		int start = 0;
		int n;
		pages = chapters.size();
		if (pages > 0) {
			n = pos[0];
			if (n>= 0 && n < this.pages.size()) {
				BookChapter chap = this.pages.get(n);
				for (start = 0; start < chapters.size(); start++) {
					BookChapter other = chapters.get(start);
					if (chap.getPath() == other.getPath())
						break;
				}
				if (start == chapters.size()) {
					start = -1;
				}
			} else {
				start = -1;
			}
			
			
			if (start != -1) {
				BookChapter cur = chapters.get(start);
				for (n = start; n < pages; n++) {
					BookChapter next = chapters.get(n);
					if (next.getPath() == cur.getPath()) {
						// With a null href the first chapter of the file is taken.
						if (href != null && !href.endsWith(next.getHref())) {
							continue;
						}
						Map<String, Object> re = new HashMap<String, Object>();
						re.put("href", next.getHref());
						re.put("percent", "0");
						re.put("name", next.title);
						re.put("parenttitle", next.parentTitle);
						re.put("level", next.level);
						re.put("pos", n);
						re.put("offset", 0);
						pos[0] = n;
						return re;
					}
				}
			}
		}
		return null;
	}

	/**
	 * status is set to a fixed text and chapterCount to the number of nav points; getCoverPath may
	 * write the cover file as a side effect.
	 */
	public final void fillBookInfo(MBookSimpleInfo info) {
		info.author = bookInfo.author;
		info.intro = bookInfo.description == null ? "" : bookInfo.description;
		info.publisher = bookInfo.publisher;
		info.status = "完本";
		info.chapterCount = bookInfo.navPoints.size();
		info.coverPath = getCoverPath();
		info.remark = "";
	}

	/**
	 * true moves the main window into the saved fields and makes the alt window current; false
	 * stores the current window back as alt and restores the main one.
	 */
	public final void switchState(boolean saveState) {
		if (saveState) {
			if (!stateSwapped) {
				savedWindowEnd = windowEnd;
				savedWindowStart = windowStart;
				savedPageIndex = pageIndex;
				windowEnd = altWindowEnd;
				windowStart = altWindowStart;
				pageIndex = altPageIndex;
				stateSwapped = true;
			}
		} else {
			if (stateSwapped) {
				altWindowEnd = windowEnd;
				altWindowStart = windowStart;
				altPageIndex = pageIndex;
				windowEnd = savedWindowEnd;
				windowStart = savedWindowStart;
				pageIndex = savedPageIndex;
				stateSwapped = false;
			}
		}

	}

	/**
	 * Clears both index stacks and all windows and closes the previous zip before parsing, so
	 * nothing from an earlier book's window survives. Returns false if parsing throws.
	 */
	public final boolean open(String path, String cryptKey) {
		if (pageIndex != null) {
			pageIndex.clear();
		}
		if (altPageIndex != null) {
			altPageIndex.clear();
		}

		windowEnd = -1;
		windowStart = -1;
		savedWindowEnd = -1;
		savedWindowStart = -1;
		altWindowEnd = -1;
		altWindowStart = -1;
		this.cryptKey=null;
		keyBytes=null;
		closeResources();
		this.cryptKey = cryptKey;
		filePath = path;
		bookReader = new EpubParser();
		try {
			File f = new File(filePath); 
			// File.length gives 0 for a missing file.
			fileSize = f.length() ;
			bookInfo = bookReader.parseBook(path);
			if (pageIndex == null) {
				pageIndex = new IntStack();
			}
			if (altPageIndex == null) {
				altPageIndex = new IntStack();
			}
			chapters = bookInfo.navPoints;
			pages = bookInfo.spine;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * E.g. a window 5..8 maps 7 to 2 and 9 to -1.
	 */
	public final int toWindowOffset(int pos) {
		if (pos <= windowEnd && pos >= windowStart) {
			return pos - windowStart;
		} else {
			return -1;
		}
	}

	/**
	 * Loads spine entry windowEnd+1 when forward, otherwise windowStart-1, and returns its
	 * paragraph tasks. It returns null at either end of the book, on a failed parse or on an
	 * exception, and the window then stays as it was.
	 */
	public final List<ResourceTask> loadPage(boolean isForward) {
		InputStream in = null;
		try {
			if (isForward) {
				if (windowEnd >= pages.size() - 1) {
					return null;
				}
				int next = windowEnd + 1;
				PageParser parser = new PageParser();
				in = bookReader.openEntry(pages.get(next));
				if(StringUtils.isNotBlank(cryptKey)){
					FileOutputStream fos =	new FileOutputStream(tmpFilePath,false);
					ByteCipher.decryptStream(in, fos, Base64.decode(cryptKey, Base64.DEFAULT));
					((ZipEntryStream)in).closeEntry();
					fos.close ();
					in=new FileInputStream(tmpFilePath);
				}
				// The base is given as filePath:href, the same form loadBitmap and saveFile split
				// at the first colon.
				boolean ret =  parser.parseWithBase(in, this.filePath + ":"
						+ pages.get(next).getHref());
				if (in instanceof FileInputStream) {
					in.close();
				}else{
					((ZipEntryStream)in).closeEntry();
				}
				if (!ret) {
					return null;
				}
				List<ResourceTask> pageList = parser.getParagraphs();
				windowEnd = next;
				// windowStart is read back from the stack head, so after seekPage cleared the
				// stack a forward load gives start = end = the new page.
				pageIndex.push(windowEnd);
				windowStart = pageIndex.get(0);
				return pageList;
			} else {
				// This also stops when windowStart is still -1 after open, so a backward load
				// needs a page loaded first.
				if (windowStart <= 0) {
					return null;
				}
				int prev = windowStart - 1;
				PageParser parser = new PageParser();
				in = bookReader.openEntry(pages.get(prev));
				if(StringUtils.isNotBlank(cryptKey)){
					FileOutputStream fos =	new FileOutputStream(tmpFilePath,false);
					ByteCipher.decryptStream(in, fos, Base64.decode(cryptKey, Base64.DEFAULT));
					((ZipEntryStream)in).closeEntry();
					fos.close ();
					in=new FileInputStream(tmpFilePath);
				}
				boolean ret =  parser.parseWithBase(in, this.filePath + ":"
						+ pages.get(prev).getHref());
				if (in instanceof FileInputStream) {
					in.close();
				}else{
					((ZipEntryStream)in).closeEntry();
				}
				if (!ret) {
					return null;
				}
				List<ResourceTask> pageList = parser.getParagraphs();
				windowStart = prev;
				pageIndex.addFirst(windowStart);
				windowEnd = pageIndex.peek();
				return pageList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Copies the resource named after the first colon of src to path, decrypting when a key is
	 * set; returns false if no resource matches or a step throws.
	 */
	public final boolean saveFile(String src, String path) {
		String tmpImg = null;
		BookChapter imgFile = null;
		if (src != null) {
			tmpImg = null;
			int srcindex = src.indexOf(':');
			if (srcindex != -1) {
				tmpImg = src.substring(srcindex + 1);
			} else {
				tmpImg = null;
			}

			if (tmpImg != null) {
				imgFile = this.bookInfo.getResources().findByHref(tmpImg);
			} else {
				imgFile = null;
			}
		} else {
			imgFile = null;
		}
		if (imgFile == null) {
			return false;
		}
		ZipEntryStream in = null;
		FileOutputStream out=null;
		try {
			in =  bookReader.openZipEntry(imgFile);
			if(StringUtils.isNotBlank(cryptKey)){
				 out =	new FileOutputStream(path);
				ByteCipher.decryptStream(in, out, Base64.decode(cryptKey, Base64.DEFAULT));
			}else{
				FileUtils.saveStream(in, path);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally{
			try {
				if(out!=null){
					out.close();
				}
				if(in!=null){
					in.closeEntry();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Clears the stack and sets one window edge next to the target so that a single loadPage loads
	 * exactly pagePosition. E.g. window 3..6 and seek 4: windowStart=5, a backward load reads 4,
	 * stack [4]. Seek 10: windowEnd=9, a forward load reads 10. Returns null before open.
	 */
	public final Object seekPage(int pagePosition) {
		if (pageIndex == null) {
			return null;
		}
		List<ResourceTask> pagelist = null;
		if (pagePosition <= windowEnd && pagePosition >= windowStart) {
			pageIndex.clear();
			windowStart = pagePosition + 1;
			pagelist = loadPage(false);
		} else if (pagePosition > windowEnd) {
			pageIndex.clear();
			windowEnd = pagePosition - 1;
			pagelist = loadPage(true);
		} else {
			pageIndex.clear();
			windowStart = pagePosition + 1;
			pagelist = loadPage(false);
		}
		return pagelist;
	}

	public final String getTitle() {
		if (bookInfo != null && bookInfo.title != null) {
			return bookInfo.title;
		} else {
			return null;
		}
	}

	/**
	 * Spine position of the offset-th loaded page, the reverse of toWindowOffset.
	 */
	public final int getPagePosition(int offset) {
		return pageIndex.get(offset);
	}

	/**
	 * Tries the cover id first, then the cover href. An href without an image extension is read as
	 * a page, and the image that page shows is used. The image is copied once to
	 * storagePath/.fenneLinHD/bookcover/<name>_cover_<tag>.<ext>. Later calls return that path
	 * without writing. Returns null if no cover image is found.
	 */
	public final String getCoverPath() {
		BookChapter imgFile = null;
		ZipEntryStream in = null;
		FileOutputStream out = null;
		StringBuilder path = new StringBuilder();
		try {
			try {
				if (bookInfo.coverId != null) {
					imgFile = this.bookInfo.getResources().findByHref(this.bookInfo.coverId);
				} else {
					imgFile = null;
				}
				if (imgFile == null && bookInfo.coverHref != null) {
					String srcExt = "";
					String imgpath = null;
					// A name with no dot yields an empty extension and so is handled as a page.
					int extIdx = bookInfo.coverHref.lastIndexOf('.');
					if (extIdx != -1) {
						srcExt = this.bookInfo.coverHref.substring(extIdx + 1);
					}
					if ("gif".equalsIgnoreCase(srcExt)
							|| "jpg".equalsIgnoreCase(srcExt)
							|| "jpeg".equalsIgnoreCase(srcExt)
							|| "png".equalsIgnoreCase(srcExt)) {
						imgFile = this.bookInfo.getResources().findByHref(this.bookInfo.coverHref);
					} else {
						imgFile = this.bookInfo.getResources().findByHref(this.bookInfo.coverHref);
						if (imgFile == null) {
							return null;
						}
						// the cover entry is a page; look for the image it shows
						in = bookReader.openZipEntry(imgFile);
						InputStream stream;
						if(StringUtils.isNotBlank(cryptKey)){
							FileOutputStream fos =	new FileOutputStream(tmpFilePath,false);
							ByteCipher.decryptStream(in, fos, Base64.decode(cryptKey, Base64.DEFAULT));
							in.closeEntry();
							fos.close ();
							stream=new FileInputStream(tmpFilePath);
						}else{
							stream = in;
						}
						imgpath = new ImageTagHandler().findImagePath(stream,this.filePath + ":"
								+ this.bookInfo.coverHref);
						if (stream instanceof FileInputStream) {
							stream.close();
						}else{
							((ZipEntryStream)stream).closeEntry();
						}
				
						if (imgpath == null)
							return null;
						// Keeps the text after the last colon, dropping the filePath: base the
						// handler was given.
						extIdx = imgpath.lastIndexOf(':');
						imgpath = imgpath.substring(extIdx + 1);
						imgFile = this.bookInfo.getResources().findByHref(imgpath);
					}
				}

				if (imgFile != null) {
					String coverName = imgFile.getHref();
					PathHelper pathHelper = new PathHelper(filePath);
					path.append(StorageDisplay.storagePath).append(
							"/.fenneLinHD/bookcover/");
					path.append(pathHelper.getBaseName()).append("_cover_");
					path.append(PathHelper.parentNameOf(filePath)).append('.')
							.append(PathHelper.extractExtension(coverName));
					File cover = new File(path.toString());
					// An existing cover file is reused as is, so the image is copied at most once
					// per path.
					if (!cover.exists()) {
						(new File(cover.getParent())).mkdirs();
						cover.createNewFile();
						in =  bookReader.openZipEntry(imgFile);
						int len = 0;
						if(StringUtils.isNotBlank(cryptKey)){
							out = new FileOutputStream(cover);
							ByteCipher.decryptStream(in, out, Base64.decode(cryptKey, Base64.DEFAULT));
							out.close ();
							out=null;
						}else{
							out = new FileOutputStream(cover);
							// Plain copy in 5120-byte chunks when there is no key.
							byte[] buffer = new byte[5120];
							while ((len = in.read(buffer)) != -1) {
								out.write(buffer, 0, len);
							}
							out.flush ();
							out.close ();
							out=null;
							
						}
						in.closeEntry();
						in=null;
					} else {
						Logger.logWithCaller("book cover is existed");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		} finally {
			// Closes a zip entry that an exception left open.
			if (in != null) {
				try {
					in.closeEntry();
				} catch (Exception ze) {

					ze.printStackTrace();
				}
			}
		}
		// path stays empty only when no cover image resource was found.
		return path.length() > 0 ? path.toString() : null;
	}

	/**
	 * Fraction of the book before the pos-th loaded page, e.g. spine 2 of 8 gives 0.25.
	 */
	public final double getProgressAt(int pos) {
		return pageIndex.get(pos) * 1.0 / pages.size();
	}

	public final int getFirstPosition() {
		return pageIndex.get(0);
	}

	public final int getCurrentIndex() {
		return pageIndex.peek();
	}

	/**
	 * Clears only the alt window; the current one is kept. altPageIndex exists only after open.
	 */
	public final void reset() {
		altWindowEnd = -1;
		altWindowStart = -1;
		altPageIndex.clear();
	}

	public final IntStack getPageIndex() {
		return this.pageIndex;
	}

	/**
	 * One map per spine entry, built once and cached until closeResources drops it; the same list
	 * object is returned each time, and null when the spine is empty.
	 */
	public final List<Map<String, Object>> getPositionMaps() {
		int pagesize;
		int start;
		pagesize = pages.size();
		if (pagesize > 0) {
			if (positionMaps == null) {
				positionMaps = new ArrayList<Map<String, Object>>(pagesize);
				for (start = 0; start < pagesize; start++) {
					Map<String, Object> re = new HashMap<String, Object>();
					re.put("pos", start);
					re.put("offset", 0);
					positionMaps.add(re);
				}
			}
			return positionMaps;
		} else {
			return null;
		}
	}

	/**
	 * Built fresh on each call; here pos is the nav index, not a spine index.
	 */
	public final List<Map<String, Object>> getNavList() {
		int pagesize = chapters.size();
		if (pagesize > 0) {
			int n = 0;
			List<Map<String, Object>> navList = new ArrayList<Map<String, Object>>(
					pagesize);
			for (n = 0; n < pagesize; n++) {
				BookChapter chap = chapters.get(n);
				Map<String, Object> re = new HashMap<String, Object>();
				String href=	chap.getHref();
				re.put("href",href);
				re.put("percent", "0");
				re.put("name", chap.title);
				re.put("parenttitle", chap.parentTitle);
				re.put("level", chap.level);
				re.put("pos", n);
				re.put("offset", 0);
				navList.add(re);
			}
			return navList;
		}
		return null;
	}

	/**
	 * Drops the first loaded page and moves windowStart to the next one; windowEnd is unchanged,
	 * so at least two loaded pages are needed.
	 */
	public final void rewindToStart() {
		pageIndex.removeAt(0);
		windowStart = pageIndex.get(0);
	}

	/**
	 * Drops the last loaded page and pulls windowEnd back to the new last one.
	 */
	public final void movePrevious() {
		int idx = pageIndex.size();
		idx = idx - 1;
		pageIndex.removeAt(idx);
		windowEnd = pageIndex.peek();
	}

	/**
	 * Fraction up to the end of the last loaded page, e.g. spine 3 of 8 gives 0.5.
	 */
	public final double getProgressRatio() {
		return (pageIndex.peek() + 1) * 1.0 / pages.size();
	}

	public final int getPageCount() {

		return pages.size();
	}
	public final long getFileSize() {
		return fileSize;
	}

	public final void saveBookInfo() {
		Config.SaveBookFilesInfo(this.filePath, this.bookInfo);
	}
}
