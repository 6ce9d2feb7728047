/*
 * Builds a BookInfo for an EPUB file by reading its ZIP entries through a single shared
 * ZipEntryStream. parseBook starts from a record returned by Config.GetBookFilesInfo when there is
 * one, and fills in only the resource list or spine that is still empty. parseOpf reads the OPF
 * entry for metadata, the manifest, the spine and the cover, then calls parseNcx to build the
 * table of contents. If the spine is still empty after that, all HTML resources are used in title
 * order. Every read calls select on zipReader, so only one entry can be read at a time, and the
 * stream returned by openEntry moves whenever another entry is selected.
 */
package epub.parser;

import app.util.UrlUtils;
import app.reader.epub.model.BookChapter;
import app.reader.epub.model.BookInfo;
import app.reader.epub.model.BookResourceList;
import app.strings.StringUtils;
import app.reader.epub.types.EpubConstants;

import com.fenneLin.config.Config;
import com.fenneLin.zip.ZipEntry;
import com.fenneLin.zip.ZipEntryStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class EpubParser {
	/**
	 * Set to UTF-8 by parseBook and used for both XML parser input and HTML chapters.
	 */
	private String encoding;
	/**
	 * One stream for every read; select positions it on a single entry, and openEntry and
	 * openZipEntry hand out this same object.
	 */
	public ZipEntryStream zipReader;
	
	public final BookInfo parseBook(String fileName) throws IOException {
		// parseBook must run before openEntry or openZipEntry, because it is what creates
		// zipReader.
		zipReader = new ZipEntryStream(new FileInputStream(fileName));
		encoding = "UTF-8";
		// A null result means no stored record exists, so the resource list and OPF are built from
		// scratch.
		BookInfo bookInfo = Config.GetBookFilesInfo(fileName);
		if (bookInfo == null)
		{
			try
			{
				BookResourceList resources = readEntries(zipReader, encoding);
				bookInfo = new BookInfo();
				bookInfo.setResources(resources);
				parseOpf(bookInfo);
			} 
			catch (Exception e) 
			{
				// Errors are printed and swallowed; if readEntries throws, bookInfo is still null
				// and null is returned.
				e.printStackTrace();
			}
		}
		else
		{
			try
			{
				// Only the empty parts are rebuilt, so data already held by the stored record is
				// kept.
				if (bookInfo.getResources().isEmpty()) {
					BookResourceList resources = readEntries(zipReader, encoding);
					bookInfo.setResources(resources);
				}
				// parseOpf also runs parseNcx and the title-order fallback, so all of these are
				// redone only when the spine is empty.
				if (bookInfo.spine.isEmpty()) {
					parseOpf(bookInfo);
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		return bookInfo;
	}

	private void parseOpf(BookInfo book) {
		if(book==null || book.getResources()==null){
			return;
		}
		BookChapter opfChapter = book.getResources().getChapterByType(EpubConstants.OPF_TYPE);
		try {
			// Maps manifest item ids to percent-decoded hrefs; an itemref is resolved through this
			// map, so an itemref whose id was not yet seen in the manifest is skipped.
			HashMap<String, String> manifestMap = new HashMap<String, String>();
			zipReader.select(opfChapter.getPath());
			ZipEntry opfEntry = zipReader.currentEntry();
			assert opfEntry != null;
			// Gathers the text of title, creator, type or description; it is cleared at the start
			// tag and read at the matching end tag.
			StringBuilder lastText = new StringBuilder();
			XmlPullParser xml = android.util.Xml.newPullParser();
			xml.setInput(zipReader, encoding);
			int eventType = xml.getEventType();
			boolean inManifest = false;
			boolean inSpine = false;
			boolean inGuide = false;
			String coverId = null;
			String coverPath = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tag = xml.getName();
					if (tag.equalsIgnoreCase("title")) {
						lastText.setLength(0);
					} else if (tag.equalsIgnoreCase("creator")) {
						lastText.setLength(0);
					} else if (tag.equalsIgnoreCase("type")) {
						lastText.setLength(0);
					} else if (tag.equalsIgnoreCase("description")) {
						lastText.setLength(0);
					} else if (tag.equalsIgnoreCase("meta")) {
						String name = xml.getAttributeValue(null, "name");
						// Only the first meta named cover counts; its content is a manifest id
						// that is resolved after parsing.
						if (coverId == null && "cover".equalsIgnoreCase(name)) {
							coverId = xml
									.getAttributeValue(null, "content");
						}
					} else if (tag.equalsIgnoreCase("manifest")) {
						inManifest = true;
					} else if (tag.equalsIgnoreCase("item")) {
						if (inManifest) {
							String id = xml.getAttributeValue(null, "id");
							String resourcePath = UrlUtils
									.decodePercent(xml.getAttributeValue(
											null, "href"));
							manifestMap.put(id, resourcePath);
						}
					} else if (tag.equalsIgnoreCase("spine")) {
						inSpine = true;
					} else if (tag.equalsIgnoreCase("itemref")) {
						if (inSpine) {
							String idref = xml.getAttributeValue(null,
									"idref");
							String resourcePath = manifestMap
									.get(idref);
							if (resourcePath != null) {
										BookChapter res = book
												.getResources().getChapter(
														resourcePath);
								if (res != null) {
									// Records the index this chapter is about to take in the
									// spine, so the third resolved itemref gets 2; a resource
									// listed twice gets two indices.
									res.spineIds.add(book.spine.size());
									book.addSpine(res);
								}
							} 
						}
					} else if (tag.equalsIgnoreCase("guide")) {
						inGuide = true;
					} else if (tag.equalsIgnoreCase("reference")) {
						if (inGuide) {
							// The first guide reference of type cover or
							// other.ms-coverimage-standard wins; later ones are ignored.
							if (coverPath == null) {
								String type = xml
										.getAttributeValue(null, "type");
								if (type.equalsIgnoreCase("cover")
										|| type.equalsIgnoreCase("other.ms-coverimage-standard")) {
									coverPath = UrlUtils
											.decodePercent(xml
													.getAttributeValue(null,
															"href"));
								}
							}
						}
					} 
					break;

				case XmlPullParser.TEXT:
					// Whitespace-only text between tags is skipped so indentation does not end up
					// in the collected metadata.
					if (StringUtils.isNotBlank(xml.getText())) {
						lastText.append(xml.getText());
					}
					break;
				case XmlPullParser.END_TAG:
					tag = xml.getName();
					if (tag.equalsIgnoreCase("title")) {
						book.title = lastText.toString();
					} else if (tag.equalsIgnoreCase("creator")) {
						book.author = lastText.toString();
					} else if (tag.equalsIgnoreCase("type")) {
						book.type = lastText.toString();
					} else if (tag.equalsIgnoreCase("description")) {
						book.description = lastText.toString();
					} else if (tag.equalsIgnoreCase("manifest")) {
						inManifest = false;
					} else if (tag.equalsIgnoreCase("spine")) {
						inSpine = false;
					} else if (tag.equalsIgnoreCase("guide")) {
						inGuide = false;
					}
					break;
				default:
					break;
				}
				eventType = xml.next();
			}

			// The cover id goes through manifest id, then href, then resource, and is stored as
			// that resource's href.
			if (coverId != null) {
				String coverResPath = manifestMap.get(coverId);
				if (coverResPath != null) {
					if (book.getResources().getChapter(
							coverResPath) != null) {
						book.coverId = book.getResources()
								.getChapter(coverResPath).getHref();
					}
				}
			}
			if (coverPath != null) {
				book.coverHref = book.getResources()
						.getChapter(coverPath).getHref();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Runs even after a parse error, so the entry is closed before parseNcx selects
				// the next one.
				zipReader.closeEntry();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Called after the OPF entry is closed; with no NCX resource it only closes the entry
		// again.
		BookChapter ncx = book.getResources().getChapterByType(EpubConstants.NCX_TYPE);
		parseNcx(book, ncx);
		int count = book.spine.size();
		if (count <= 0) {
			// no spine found: use all HTML resources ordered by title
			List<BookChapter> spines = book.getResources()
					.getChaptersByType(EpubConstants.HTML_TYPE);
			int count2 = spines.size();
			if (count2 > 0) {
				// Each spine entry gets its position in the sorted list, so the first title in
				// collation order gets spine index 0.
				Collections.sort(spines, new TitleComparator(this));
			}
			for (int i = 0; i < count2; i++) {
				BookChapter res = spines.get(i);
				res.spineIds.add(i);
				book.addSpine(res);
			}
		}
	}

	/**
	 * Adds table-of-contents entries to book.navPoints in document order; each entry's level is
	 * its navPoint nesting depth.
	 */
	private void parseNcx(BookInfo book, BookChapter ncxChapter) {
		if (ncxChapter == null) {
			try {
				zipReader.closeEntry();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		try {
			zipReader.select(ncxChapter.getPath());
			ZipEntry ncxEntry = zipReader.currentEntry();
			assert ncxEntry != null;
			XmlPullParser xml = android.util.Xml.newPullParser();
			xml.setInput(zipReader, encoding);

			int eventType = xml.getEventType();
			// depth starts at -1 so the outermost navPoint gets level 0; title and path keep the
			// last navLabel text and content src that were read.
			boolean inNavPoint = false;
			int depth = -1;
			String title = null;
			String path = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tag = xml.getName();
					if (tag.equalsIgnoreCase("docTitle")) {
						// The NCX title is used only when the OPF gave no title or a blank one;
						// the loop skips to the first child start tag and reads that element's
						// text.
						if (book.title==null||book.title.trim().length()<=0) {
							while (xml.next() != XmlPullParser.START_TAG);
							book.title = xml.nextText();
						}
					} else if (tag.equalsIgnoreCase("docAuthor")) {
						if (book.author==null||book.author.trim().length()<=0) {
							while (xml.next() != XmlPullParser.START_TAG);
							book.author = xml.nextText();
						}
					} else if (tag.equalsIgnoreCase("navPoint")) {
						// A navPoint opening while another is open means the open one has
						// children, so that one is emitted here as a parent with its current
						// depth. Trace: the outer start sets depth 0, the inner start emits the
						// outer at level 0 and sets depth 1, and the inner end emits the inner at
						// level 1.
						if (inNavPoint) {
							int hashPos = path.indexOf('#');
							// For "ch1.html#s2" the lookup uses "ch1.html", and a new chapter that
							// keeps the full path is registered so that each anchor has its own
							// resource.
							String chapterPath = (hashPos != -1) ? (path
									.substring(0, hashPos)) : path;
							BookChapter sub = book.getResources()
									.getChapter(chapterPath);
							if (hashPos != -1 && sub != null) {
								sub = new BookChapter(
										sub.getPath(), path);
								if (sub.getType() == EpubConstants.HTML_TYPE) {
									sub.setEncoding(encoding);
								}
								book.getResources().addChapter(sub);
							}
							if (sub != null) {
								sub.isParent = true;
								sub.level = depth;
								sub.title = title;
								sub.tocIds.add(book.navPoints.size());
								book.addNavPoint(sub);
							} 
						}
						inNavPoint = true;
						depth++;
					} else if (tag.equalsIgnoreCase("navLabel")) {
						if (inNavPoint) {
							while (xml.next() != XmlPullParser.START_TAG);
							title = xml.nextText();
						}
					} else if (tag.equalsIgnoreCase("content")) {
						if (inNavPoint) {
							path = UrlUtils.decodePercent(xml.getAttributeValue(
									null, "src"));
						}
					}
					break;
				case XmlPullParser.END_TAG:
					tag = xml.getName();
					if (tag.equalsIgnoreCase("navPoint")) {
						// Only a navPoint with no children reaches here with inNavPoint still
						// true; a parent was already emitted when its first child started.
						if (inNavPoint) {
							int hashPos = path.indexOf('#');
							String chapterPath = (hashPos != -1) ? (path
									.substring(0, hashPos)) : path;
							BookChapter sub = book.getResources()
									.getChapter(chapterPath);
							if (hashPos != -1 && sub != null) {
								sub = new BookChapter(
										sub.getPath(), path);
								if (sub.getType() == EpubConstants.HTML_TYPE) {
									sub.setEncoding(encoding);
								}
								book.getResources().addChapter(sub);
							}
							if (sub != null) {
								sub.isParent = false;
								sub.title = title;
								sub.level = depth;
								sub.tocIds.add(book.navPoints.size());
								book.addNavPoint(sub);
							}
							inNavPoint = false;
						}
						// Runs on every navPoint end, whether or not an entry was emitted, so
						// depth follows the nesting.
						depth--;
					}
					break;
				default:
					break;
				}
				eventType = xml.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				zipReader.closeEntry();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static BookResourceList readEntries(ZipEntryStream
				zipReader, String encoding) throws IOException {
		BookResourceList resources = new BookResourceList();
		ZipEntry entry;
		long offset = 0;
		// Entries are walked by offset: each entry reports where the next one starts, and null
		// ends the walk.
		while ((entry = zipReader.nextEntry(offset)) != null) {
			offset = entry.getNextOffset();
			if (entry.isDirectory()) {
				continue;
			}
			// Each file entry becomes a chapter; directories are skipped, and only HTML-type
			// chapters get the encoding.
			BookChapter chapter = new BookChapter(entry.getPath(),
					entry.getName());
			if (chapter.getType() == EpubConstants.HTML_TYPE) {
				chapter.setEncoding(encoding);
			}
			resources.addChapter(chapter);
		}
		return resources;
	}

	/**
	 * Positions the shared stream on the chapter's entry and returns it, or returns null on
	 * IOException; selecting another entry repositions it.
	 */
	public final ZipEntryStream openZipEntry(BookChapter chapter) {
		try {
			zipReader.select(chapter.getPath());
			ZipEntry entry = zipReader.currentEntry();
			assert entry != null;
			return zipReader;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Same as openZipEntry, but the shared stream is typed as an InputStream.
	 */
	public final InputStream openEntry(BookChapter chapter){
		try {
			zipReader.select(chapter.getPath());
			ZipEntry entry = zipReader.currentEntry();
			assert entry != null;
			return zipReader;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
