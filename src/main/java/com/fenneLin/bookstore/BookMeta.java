package com.fenneLin.bookstore;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenneLin.adapter.ListItem;
import com.fenneLin.download.ChapterInfo;

import java.util.List;

/**
 * Models of the online bookstores. The parsers in BookstoreManager (CMCC / curation server),
 * BookstoreApi (open store) and CnetBookApi fill them; the store screens show them and hand them
 * on between screens in a Bundle (Parcelable) under "bookinfo".
 */
public class BookMeta {

    /** specialType of an album (reading list) entry: id is the album id. */
    public static final long KSpecialAlbum = Integer.MAX_VALUE;
    /** specialType of a banner entry: score is the banner's height ratio. */
    public static final long KSpecialBanner = Integer.MAX_VALUE - 1;

    /**
     * One book of a list: recommendation, ranking, search result, banner or album entry.
     * As a list row (ListItem) viewType 0 marks a section header (only name is shown), 1 a book;
     * a banner keeps its ad type there.
     */
    public static class MBookSimpleInfo extends ListItem implements Parcelable {
        public static final Parcelable.Creator<MBookSimpleInfo> CREATOR = new BookSimpleInfoCreator();

        /** Record id on the server ("id"); for albums the album id. */
        public long id;
        /** The book's id in its bookstore ("bid"). */
        public long bookId;
        /** 0 for books, KSpecialAlbum for albums, KSpecialBanner for banners. */
        public long specialType;
        public String name;
        public String subTitle;
        public String author;
        public String coverUrl;
        public String bigCoverUrl;
        public String intro;
        public String category;
        public String status;
        public long clickCount;
        public int chapterCount;
        public String wordCount;
        /** 1 CMCC, 2 telecom, 3 open store. */
        public int bookstore;
        public float score;
        public String adUrl;
        public String encryptKey;
        public String cp;
        public String format;
        public String coverPath;
        public String fileName;
        public long uniformId;
        public String publisher;
        public String tags;
        public long updateTime;
        public int level;
        public long orgId;
        public long createTime;
        public String latestChapter;
        public String remark;
        public long recordId;
        /** Display name of the book's format on the book info page ("TXT", "EPUB", ...). */
        public String formatName;
        /** Chapter the reader resumes at. */
        public int readPosition;

        public MBookSimpleInfo() {
        }

        protected MBookSimpleInfo(Parcel in) {
            id = in.readLong();
            bookId = in.readLong();
            specialType = in.readLong();
            viewType = in.readInt();
            name = in.readString();
            subTitle = in.readString();
            author = in.readString();
            coverUrl = in.readString();
            bigCoverUrl = in.readString();
            intro = in.readString();
            category = in.readString();
            status = in.readString();
            clickCount = in.readLong();
            chapterCount = in.readInt();
            wordCount = in.readString();
            bookstore = in.readInt();
            score = in.readFloat();
            adUrl = in.readString();
            encryptKey = in.readString();
            cp = in.readString();
            format = in.readString();
            coverPath = in.readString();
            fileName = in.readString();
            uniformId = in.readLong();
            publisher = in.readString();
            tags = in.readString();
            updateTime = in.readLong();
            level = in.readInt();
            orgId = in.readLong();
            createTime = in.readLong();
            latestChapter = in.readString();
            remark = in.readString();
            recordId = in.readLong();
            formatName = in.readString();
            readPosition = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeLong(bookId);
            dest.writeLong(specialType);
            dest.writeInt(viewType);
            dest.writeString(name);
            dest.writeString(subTitle);
            dest.writeString(author);
            dest.writeString(coverUrl);
            dest.writeString(bigCoverUrl);
            dest.writeString(intro);
            dest.writeString(category);
            dest.writeString(status);
            dest.writeLong(clickCount);
            dest.writeInt(chapterCount);
            dest.writeString(wordCount);
            dest.writeInt(bookstore);
            dest.writeFloat(score);
            dest.writeString(adUrl);
            dest.writeString(encryptKey);
            dest.writeString(cp);
            dest.writeString(format);
            dest.writeString(coverPath);
            dest.writeString(fileName);
            dest.writeLong(uniformId);
            dest.writeString(publisher);
            dest.writeString(tags);
            dest.writeLong(updateTime);
            dest.writeInt(level);
            dest.writeLong(orgId);
            dest.writeLong(createTime);
            dest.writeString(latestChapter);
            dest.writeString(remark);
            dest.writeLong(recordId);
            dest.writeString(formatName);
            dest.writeInt(readPosition);
        }

        /**
         * Clears the book fields of a header row: texts empty, numbers 0. viewType is kept.
         */
        public void reset() {
            id = 0;
            bookId = 0;
            specialType = 0;
            name = "";
            subTitle = "";
            author = "";
            coverUrl = "";
            bigCoverUrl = "";
            intro = "";
            category = "";
            status = "";
            clickCount = 0;
            chapterCount = 0;
            wordCount = "";
        }
    }

    /** A book's detail with its chapter list (one page of it while paging). */
    public static class MOnlineBookDetailInfo extends MBookSimpleInfo {
        public static final Parcelable.Creator<MOnlineBookDetailInfo> CREATOR = new OnlineDetailCreator();

        public List<ChapterInfo> chapters;
        /** chapters in reverse order, built by the detail screens for the "newest first" view. */
        public List<ChapterInfo> reversedChapters;
        public List<MBookSimpleInfo> relatedBooks;
        public String price;
        public String orderUrl;

        public MOnlineBookDetailInfo() {
        }

        protected MOnlineBookDetailInfo(Parcel in) {
            super(in);
            price = in.readString();
            orderUrl = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(price);
            dest.writeString(orderUrl);
        }
    }

    /** Open store (bookstore 3) detail. */
    public static class MYdxBookDetailInfo extends MOnlineBookDetailInfo {
        public static final Parcelable.Creator<MYdxBookDetailInfo> CREATOR = new YdxDetailCreator();

        public String bookUrl;
        public String downloadUrl;
        public String detailData;

        public MYdxBookDetailInfo() {
        }

        protected MYdxBookDetailInfo(Parcel in) {
            super(in);
            bookUrl = in.readString();
            downloadUrl = in.readString();
            detailData = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(bookUrl);
            dest.writeString(downloadUrl);
            dest.writeString(detailData);
        }
    }

    /** CMCC (bookstore 1) detail; chapter pages come as mainChapters (main text) or allChapters. */
    public static class MCmccBookDetailInfo extends MOnlineBookDetailInfo {
        public String chapterSize;
        public String clickValue;
        public List<ChapterInfo> mainChapters;
        public List<ChapterInfo> allChapters;
    }

    /** Telecom (bookstore 2) detail. */
    public static class MCnetBookDetailInfo extends MOnlineBookDetailInfo {
    }

    /** A welfare (free gift) book with its inline contents, kept in the WelfareBooks table. */
    public static class MWelfareBookInfo extends MBookSimpleInfo {
        public int contentType;
        public String validValue;
        public String contents;

        public MWelfareBookInfo() {
        }
    }

    /** One ranking (list of lists) entry: id, name and its type. */
    public static class MRankingInfo implements Parcelable {
        public static final Parcelable.Creator<MRankingInfo> CREATOR = new RankingInfoCreator();

        public int id;
        public String name;
        public int type;
        public String intro;

        public MRankingInfo() {
        }

        MRankingInfo(Parcel in) {
            id = in.readInt();
            name = in.readString();
            type = in.readInt();
            intro = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeInt(type);
            dest.writeString(intro);
        }
    }

    /** A board (topic list) of the generic store. */
    public static class MBoardInfo {
        public int id;
        public String name;
        public String intro;
        public List<MBookSimpleInfo> books;
    }

    /** Detail of the generic (legacy) store: download links per file type. */
    public static class MBookDetailInfo {
        public String author;
        public String description;
        public String[] tags;
        public List<String> chapterLinks;
        public List<String> txtLinks;
        public List<String> rarLinks;
        public List<String> zipLinks;
        public String webReadUrl;
        public String otherWebReadUrl;
    }

    /** A telecom store channel column (a named list of books). */
    public static class MCnetBookColumn implements Parcelable {
        public static final Parcelable.Creator<MCnetBookColumn> CREATOR = new CnetColumnCreator();

        public long columnId;
        public String name;
        public int count;

        public MCnetBookColumn() {
        }

        MCnetBookColumn(Parcel in) {
            columnId = in.readLong();
            name = in.readString();
            count = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(columnId);
            dest.writeString(name);
            dest.writeInt(count);
        }
    }

    /** A telecom store book of a list. */
    public static class MCnetBookSummary extends MBookSimpleInfo {
        public static final Parcelable.Creator<MCnetBookSummary> CREATOR = new CnetSummaryCreator();

        public MCnetBookSummary() {
        }

        MCnetBookSummary(Parcel in) {
            super(in);
        }
    }
}
