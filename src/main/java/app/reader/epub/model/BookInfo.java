package app.reader.epub.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed EPUB: its metadata, its files, the spine (pages in reading order) and the table of
 * contents (navPoints).
 */
public class BookInfo {

	public String title;
	public String author;
	public String type;
	public String description;
	public String publisher;
	/** Full href of the cover image named by the OPF's cover meta. */
	public String coverId;
	/** Full href of the cover page named by the OPF guide. */
	public String coverHref;

	public final List<BookChapter> spine = new ArrayList<BookChapter>();
	public final List<BookChapter> navPoints = new ArrayList<BookChapter>();

	private BookResourceList resources = new BookResourceList();

	public BookResourceList getResources() {
		return resources;
	}

	public void setResources(BookResourceList resources) {
		this.resources = resources;
	}

	public void addSpine(BookChapter chapter) {
		spine.add(chapter);
	}

	public void addNavPoint(BookChapter chapter) {
		navPoints.add(chapter);
	}
}
