package com.fenneLin.resstore;

import android.os.Parcel;
import android.os.Parcelable;

/** Data of the resource store (skins, fonts, reading themes). */
public final class ResMeta
{
    private ResMeta()
    {
    }

    /** One downloadable resource as ResStore reads it from appResList. */
    public static final class MResInfo implements Parcelable
    {
        /** state: 0 not downloaded, 1 downloading, 2 installed. */
        public static final int STATUS_NOT_DOWNLOADED = 0;
        public static final int STATE_DOWNLOADING = 1;
        public static final int STATUS_INSTALLED = 2;

        public static final Parcelable.Creator CREATOR = new MResInfoCreator();

        public int id;
        /** 1 skin, 2 font, 3 reading theme. */
        public int type;
        public int downloadCount;
        public String name;
        /** The file on the resource server. */
        public String url;
        /** The same file on the outside mirror, preferred when set. */
        public String downloadUrl;
        public long size;
        /** The high-definition variant (chosen on tablets). */
        public boolean hd;
        public String author;
        public String thumb;
        public String coverUrl;
        /** The upload date, "yyyy-MM-dd". */
        public String description;
        /** The theme's font colour (opaque ARGB); used when a theme is installed. */
        public int extraValue;
        public int state = STATUS_NOT_DOWNLOADED;

        public MResInfo()
        {
        }

        MResInfo(Parcel in, byte unused)
        {
            id = in.readInt();
            type = in.readInt();
            downloadCount = in.readInt();
            name = in.readString();
            url = in.readString();
            downloadUrl = in.readString();
            size = in.readLong();
            hd = in.readInt() != 0;
            author = in.readString();
            thumb = in.readString();
            coverUrl = in.readString();
            description = in.readString();
            extraValue = in.readInt();
            state = in.readInt();
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags)
        {
            out.writeInt(id);
            out.writeInt(type);
            out.writeInt(downloadCount);
            out.writeString(name);
            out.writeString(url);
            out.writeString(downloadUrl);
            out.writeLong(size);
            out.writeInt(hd ? 1 : 0);
            out.writeString(author);
            out.writeString(thumb);
            out.writeString(coverUrl);
            out.writeString(description);
            out.writeInt(extraValue);
            out.writeInt(state);
        }
    }
}
