package com.fenneLin.bookstore;

import android.os.Parcel;
import android.os.Parcelable;

public class BookMeta {
    public static class MBookSimpleInfo implements Parcelable {
        public static final Parcelable.Creator<MBookSimpleInfo> CREATOR = new BookSimpleInfoCreator();
        public MBookSimpleInfo() {}
        MBookSimpleInfo(Parcel in) {}
        public int describeContents() { return 0; }
        public void writeToParcel(Parcel dest, int flags) {}
    }
    public static class MOnlineBookDetailInfo extends MBookSimpleInfo {
        public MOnlineBookDetailInfo() {}
        MOnlineBookDetailInfo(Parcel in) {}
    }
    public static class MYdxBookDetailInfo extends MBookSimpleInfo {
        public MYdxBookDetailInfo() {}
        MYdxBookDetailInfo(Parcel in) {}
    }
    public static class MCmccBookDetailInfo extends MBookSimpleInfo {}
    public static class MWelfareBookInfo extends MBookSimpleInfo {}
    public static class MRankingInfo extends MBookSimpleInfo {
        public MRankingInfo() {}
        MRankingInfo(Parcel in) {}
    }
    public static class MBoardInfo {}
    public static class MBookDetailInfo {}
    public static class MCnetBookDetailInfo {}
    public static class MCnetBookColumn extends MBookSimpleInfo{
        public MCnetBookColumn() {}
        MCnetBookColumn(Parcel in) {}
    }
    public static class MCnetBookSummary extends MBookSimpleInfo{
        public MCnetBookSummary() {}
        MCnetBookSummary(Parcel in) {}
    }
}
