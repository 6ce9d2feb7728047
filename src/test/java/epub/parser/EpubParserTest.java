package epub.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.html.tags.PageParser;
import app.reader.epub.model.BookChapter;
import app.reader.epub.model.BookInfo;
import com.fenneLin.download.ResourceTask;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Opens an EPUB the way the reader's BookPageCache does: EpubParser.parseBook, then each spine page
 * through openEntry and PageParser.parseWithBase, images through findByHref and openEntry.
 */
@RunWith(RobolectricTestRunner.class)
public class EpubParserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final byte[] IMAGE = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 0, (byte) 0xff};

    private static final String NCX_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">"
            + "<docTitle><text>NCX title</text></docTitle><navMap>";

    private static final String NCX = NCX_HEAD
            + "<navPoint id=\"n1\" playOrder=\"1\"><navLabel><text>Chapter One</text></navLabel>"
            + "<content src=\"Text/ch1.xhtml\"/>"
            + "<navPoint id=\"n1a\" playOrder=\"2\"><navLabel><text>Section 1.1</text></navLabel>"
            + "<content src=\"Text/ch1.xhtml#s1\"/></navPoint></navPoint>"
            + "<navPoint id=\"n2\" playOrder=\"3\"><navLabel><text>Chapter Two</text></navLabel>"
            + "<content src=\"Text/ch2.xhtml\"/></navPoint></navMap></ncx>";

    @Test
    public void opensBookWithTitleChaptersAndContent() throws Exception {
        String path = writeEpub(NCX);

        EpubParser parser = new EpubParser();
        BookInfo book = parser.parseBook(path);

        assertEquals("A Small Book", book.title);
        assertEquals("Jane Writer", book.author);
        // reading order comes from the OPF spine, not from the order of the zip entries
        assertEquals(2, book.spine.size());
        assertEquals("OEBPS/Text/ch1.xhtml", book.spine.get(0).getHref());
        assertEquals("OEBPS/Text/ch2.xhtml", book.spine.get(1).getHref());
        assertEquals("OEBPS/Images/cover.png", book.coverId);

        List<String> toc = new ArrayList<String>();
        for (BookChapter c : book.navPoints) {
            toc.add(c.level + ":" + c.getTitle());
        }
        assertEquals("[0:Chapter One, 1:Section 1.1, 0:Chapter Two]", toc.toString());
        // the section is a target inside chapter one's file
        assertEquals(book.spine.get(0).getPath(), book.navPoints.get(1).getPath());

        // pages read back to front: the parser must go back in the archive
        String page2 = pageText(parser, path, book.spine.get(1));
        assertTrue(page2, page2.contains("Chapter Two"));
        assertTrue(page2, page2.contains("The second chapter ends the book <end>"));
        // text before a horizontal rule stays on the page
        assertTrue(page2, page2.contains("A rule follows this line."));

        PageParser page1 = parsePage(parser, path, book.spine.get(0));
        assertTrue(page1.getText(), page1.getText().contains("The first chapter begins here."));
        String image = null;
        for (ResourceTask t : page1.getParagraphs()) {
            if (t.type == 10) image = t.info.path;
        }
        assertEquals(path + ":OEBPS/Images/pic.png", image);
        BookChapter imageFile = book.getResources().findByHref(image.substring(image.indexOf(':') + 1));
        assertNotNull(imageFile);
        assertArrayEquals(IMAGE, readAll(parser.openEntry(imageFile)));
    }

    @Test
    public void tocEntryWithMissingFileDoesNotDropTheRest() throws Exception {
        String path = writeEpub(NCX_HEAD
                + "<navPoint id=\"n0\"><navLabel><text>Gone</text></navLabel>"
                + "<content src=\"Text/missing.xhtml#x\"/></navPoint>"
                + "<navPoint id=\"n2\"><navLabel><text>Chapter Two</text></navLabel>"
                + "<content src=\"Text/ch2.xhtml\"/></navPoint></navMap></ncx>");

        BookInfo book = new EpubParser().parseBook(path);

        assertEquals(1, book.navPoints.size());
        assertEquals("Chapter Two", book.navPoints.get(0).getTitle());
    }

    @Test
    public void aCharacterBeyondTheBasicPlaneShowsWhole() throws Exception {
        String path = writeEpub(NCX, page("One", "<p>&#x20BB7;&#134071;</p>"));
        EpubParser parser = new EpubParser();
        String text = pageText(parser, path, parser.parseBook(path).spine.get(0));
        assertTrue(text, text.contains("\uD842\uDFB7\uD842\uDFB7"));
    }

    @Test
    public void aPageWithoutDeclarationKeepsTheFirstTagsUtf8() throws Exception {
        String path = writeEpub(NCX, "<img src=\"../Images/插图.png\"/><p>The first chapter begins here.</p>");
        EpubParser parser = new EpubParser();
        assertEquals("[" + path + ":OEBPS/Images/插图.png]", images(parsePage(parser, path, parser.parseBook(path).spine.get(0))));
    }

    @Test
    public void aPrefixDeclaredOnAClosedElementIsGoneForItsSiblings() throws Exception {
        String path = writeEpub(NCX, "<html><body><svg xmlns:xlink=\"http://www.w3.org/1999/xlink\">"
                + "<image xlink:href=\"../Images/pic.png\"/></svg><svg><image xlink:href=\"../Images/cover.png\"/></svg></body></html>");
        EpubParser parser = new EpubParser();
        assertEquals("[" + path + ":OEBPS/Images/pic.png]", images(parsePage(parser, path, parser.parseBook(path).spine.get(0))));
    }

    private static String images(PageParser page) {
        List<String> images = new ArrayList<String>();
        for (ResourceTask t : page.getParagraphs()) {
            if (t.type == 10) images.add(t.info.path);
        }
        return images.toString();
    }

    private PageParser parsePage(EpubParser parser, String path, BookChapter page) throws Exception {
        PageParser pp = new PageParser();
        InputStream in = parser.openEntry(page);
        assertTrue(pp.parseWithBase(in, path + ":" + page.getHref()));
        parser.zipReader.closeEntry();
        return pp;
    }

    private String pageText(EpubParser parser, String path, BookChapter page) throws Exception {
        return parsePage(parser, path, page).getText();
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[3];
        for (int n; (n = in.read(b)) != -1;) out.write(b, 0, n);
        return out.toByteArray();
    }

    /** Writes the EPUB: mimetype stored, the rest deflated (sizes in data descriptors). */
    private String writeEpub(String ncx) throws Exception {
        return writeEpub(ncx, page("One", "<h1>Chapter One</h1>"
                + "<p>The first chapter begins here.</p><p id=\"s1\"><img src=\"../Images/pic.png\"/></p>"));
    }

    private String writeEpub(String ncx, String chapterOne) throws Exception {
        File f = new File(tmp.getRoot(), "book.epub");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
            byte[] mime = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
            ZipEntry m = new ZipEntry("mimetype");
            m.setMethod(ZipEntry.STORED);
            m.setSize(mime.length);
            CRC32 crc = new CRC32();
            crc.update(mime);
            m.setCrc(crc.getValue());
            zip.putNextEntry(m);
            zip.write(mime);
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?>"
                    + "<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\""
                    + " media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            // chapter two is stored before chapter one
            put(zip, "OEBPS/Text/ch2.xhtml", page("Two", "<h1>Chapter Two</h1>"
                    + "<p>A rule follows this line.<hr/></p>"
                    + "<p>The second chapter ends the book &lt;end&gt;</p>"));
            put(zip, "OEBPS/Text/ch1.xhtml", chapterOne);
            zip.putNextEntry(new ZipEntry("OEBPS/Images/pic.png"));
            zip.write(IMAGE);
            zip.putNextEntry(new ZipEntry("OEBPS/Images/cover.png"));
            zip.write(IMAGE);
            put(zip, "OEBPS/toc.ncx", ncx);
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                    + "<dc:title>A Small Book</dc:title><dc:creator>Jane Writer</dc:creator>"
                    + "<dc:identifier id=\"id\">test-1</dc:identifier>"
                    + "<meta name=\"cover\" content=\"cover-img\"/></metadata>"
                    + "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                    + "<item id=\"c1\" href=\"Text/ch1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                    + "<item id=\"c2\" href=\"Text/ch2.xhtml\" media-type=\"application/xhtml+xml\"/>"
                    + "<item id=\"pic\" href=\"Images/pic.png\" media-type=\"image/png\"/>"
                    + "<item id=\"cover-img\" href=\"Images/cover.png\" media-type=\"image/png\"/></manifest>"
                    + "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
        }
        return f.getAbsolutePath();
    }

    private static String page(String title, String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<html xmlns=\"http://www.w3.org/1999/xhtml\">"
                + "<head><title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
