package com.fenneLin.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenneLin.application.MyApplication;
import com.fenneLin.download.BookRemark;
import com.fenneLin.download.ChapterInfo;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A book's read record as the reader writes it on a page turn (ReaderOfUmdCartoon.saveProgress:
 * Config.AddReadRecord, then Config.SaveLastReadInfo) and as it reads it back when the book is
 * opened again (Config.GetLastReadInfo), stored in BooksDatabase's SQLite file.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadRecordTest {

    private static final String PATH = "/sdcard/books/demo.txt";

    @After
    public void closeDatabase() {
        BooksDatabase.Destroy();
    }

    private static BooksDatabase db() {
        return BooksDatabase.getInstance(MyApplication.getInstance());
    }

    @Test
    public void readRecordAddedUpdatedAndReadBack() {
        long[] ids = Config.AddReadRecord(-1, PATH, "demo", 0, 12.5, "1.2K", null, true, true);
        long bookId = ids[2];
        assertTrue(bookId > 0);
        Config.SaveLastReadInfo(bookId, new ChapterInfo("", 3, 120, 12.5));

        // read on later: the same book row and the same last-read bookmark are updated
        long[] again = Config.AddReadRecord(bookId, PATH, "demo", 0, 40.0, "1.2K", null, true, true);
        assertEquals(bookId, again[2]);
        Config.SaveLastReadInfo(bookId, new ChapterInfo("", 7, 300, 40.0));

        ChapterInfo back = new ChapterInfo();
        assertTrue(Config.GetLastReadInfo(bookId, back));
        assertEquals(7, back.chapterIndex);
        assertEquals(300, back.wordCount);
        assertEquals(40.0, back.progress, 1e-9);

        BooksDatabase.CursorWrapper books = db().query("SELECT book_name, read_percentage FROM Books", null);
        assertEquals(1, books.getCount());
        books.moveToNext();
        assertEquals("demo", books.optString(0, null));
        assertEquals(40.0, books.getDouble(1), 1e-9);
        books.close();
        BooksDatabase.CursorWrapper marks = db().query("SELECT COUNT(*) FROM BookMarks WHERE last_read = 1 AND book_id = ?",
                new String[]{String.valueOf(bookId)});
        marks.moveToNext();
        assertEquals(1, marks.getInt(0));
        marks.close();
    }

    @Test
    public void finishedBookMovesToHistoryShelfWithProgressReset() {
        long bookId = Config.AddReadRecord(-1, PATH, "demo", 0, 50.0, "1.2K", null, true, true)[2];

        long[] ids = Config.AddReadRecord(bookId, PATH, "demo", 0, 100.0, "1.2K", null, true, true);

        assertEquals(Integer.MIN_VALUE, ids[1]);
        BooksDatabase.CursorWrapper c = db().query(
                "SELECT b.bookshelf_id, b.read_percentage, s.name FROM Books b JOIN BookShelves s ON s.id = b.bookshelf_id WHERE b.id = ?",
                new String[]{String.valueOf(bookId)});
        assertTrue(c.moveToNext());
        assertEquals(Integer.MIN_VALUE, c.getInt(0));
        assertEquals(0.0, c.getDouble(1), 1e-9);
        assertEquals("\u5386\u53f2\u9605\u8bfb", c.optString(2, null));
        c.close();
    }

    @Test
    public void remarksOfAPageAreThoseOverlappingItsRange() {
        long bookId = Config.AddReadRecord(-1, PATH, "demo", 0, 5.0, "1.2K", null, true, true)[2];
        Config.AddBookRemark(remark(bookId, 10, 20, "first"));
        Config.AddBookRemark(remark(bookId, 40, 50, "second"));

        List<BookRemark> page = Config.GetBookRemarksData(bookId, 15, 30);
        assertEquals(1, page.size());
        assertEquals("first", page.get(0).content);
        // ranges that only touch at their ends still count
        assertEquals(2, Config.GetBookRemarksData(bookId, 20, 40).size());
        assertEquals(null, Config.GetBookRemarksData(bookId, 21, 39));
    }

    private static BookRemark remark(long bookId, int begin, int end, String content) {
        BookRemark r = new BookRemark();
        r.bookId = bookId;
        r.beginPos = begin;
        r.endPos = end;
        r.content = content;
        r.comment = "";
        r.chapter = "1";
        r.pageBeginPos = begin;
        return r;
    }
}
