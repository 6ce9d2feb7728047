/*
 * Groups serializable data classes nested in an interface, so each is implicitly public and static
 * and can be built as new DataMeta.ChannelItem() without an outer instance. Most fields carry
 * Gson's @Expose, which matters only when the Gson instance is built with
 * excludeFieldsWithoutExposeAnnotation. In that case, unannotated fields such as MNavItem.iResId
 * and iBookList are neither read nor written. The set classes pair a list of items with counts or
 * an index, and the only logic here is in MNavItem's constructors.
 */
package com.fenneLin.config;

import java.io.Serializable;
import com.google.gson.annotations.Expose;
import java.util.List;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookListItem;

/**
 * Declares nothing itself; it only holds the nested data classes below.
 */
public interface DataMeta {

	public class BookPkgItem implements Serializable{
		/**
		 * A fixed serialVersionUID keeps earlier serialized instances readable after compatible
		 * edits; changing it makes reading them fail with InvalidClassException.
		 */
		private static final long serialVersionUID = 7785186583945573487L;
		public String iCategoryName;
		public String iChannelId;
		public int iNid;
		public int iBookstore;
		public int iPkgId;
		public String iPkgName;
		public String iDesc;
		public int iSubscribed;
		public int iCount;
		public int iPrice;
	}

	public class ChannelItem implements Serializable{
		private static final long serialVersionUID = -6465237897027410019L;
		@Expose
		public int iGroupId;
		@Expose
		public int iId;
		@Expose
		public String iName;
		public ChannelItem() {}
		public ChannelItem(int groupId, int id, String name) {
			iGroupId = groupId;
			iId = id;
			iName = name;
		}
	}

	public class MBookCommentItem implements Serializable{
		private static final long serialVersionUID = 8087396405286407550L;
		@Expose
		public int id;
		@Expose
		public long userId;
		@Expose
		public String username;
		@Expose
		public long bid;
		@Expose
		public int bookstore;
		@Expose
		public String bookName;
		@Expose
		public String coverUrl;
		@Expose
		public String bigCoverUrl;
		@Expose
		public int categoryId;
		@Expose
		public String categoryName;
		@Expose
		public String portrait;
		@Expose
		public String contents;
		@Expose
		public String title;
		@Expose
		public float score;
		@Expose
		public int useful;
		@Expose
		public int useless;
		@Expose
		public long createTime;
		@Expose
		public int replyId;
		@Expose
		public int replyCount;
		@Expose
		public int hasNewReply;
	}

	public class MBookCommentSet{
		@Expose
		public int count;
		@Expose
		public int offset;
		@Expose
		public int replyCount;
		/**
		 * Gson leaves topics null when the source has no such field, so check it before iterating.
		 */
		@Expose
		public List<DataMeta.MBookCommentItem> topics;
	}

	public class MNavItem{
		public int iResId;
		@Expose
		public String iItemName;
		@Expose
		public int iId;
		@Expose
		public int iParentType;
		@Expose
		public boolean iChecked;
		public List<BookMeta.MBookSimpleInfo> iBookList;
		
		/**
		 * iBookList starts null rather than empty, so code that iterates it must check for null
		 * first.
		 */
		public MNavItem() {
			iBookList = null;
			iItemName = "";
		}
		
		public MNavItem(int aResId, String aHint) {
			// this() runs first and then iItemName is replaced by aHint, so a null aHint leaves
			// the name null.
			this();
			iResId = aResId;
			iItemName = aHint;
		}
		
		public MNavItem(int aId, String aItemName, int aParentType) {
			// super() skips the no-arg defaults, but the result still matches: iItemName is
			// assigned here, iBookList defaults to null and iResId stays 0.
			super();
			iId = aId;
			iItemName = aItemName;
			iParentType = aParentType;	
		}
	}

	public class MRecBanner{
		@Expose
		public long iId;
		@Expose
		public int iAdType;
		@Expose
		public String iName;
		@Expose
		public String iBannerUrl;
		@Expose
		public String iBookCoverUrl;
		@Expose
		public String iAdUrl;
		@Expose
		public String iRecWord;
		@Expose
		public int iSubType;
		@Expose
		public String iRecDesc;
		@Expose
		public int iBookStore;
		@Expose
		public long iOrgId;
	}

	public class MTopicItem implements Serializable{
		private static final long serialVersionUID = 1517445718510765842L;
		@Expose
		public long userId;
		@Expose
		public int id;
		@Expose
		public String username;
		@Expose
		public String title;
		@Expose
		public String contents;
		@Expose
		public String portrait;
		@Expose
		public int replyCount;
		@Expose
		public int replyId;
		@Expose
		public int hasNewReply;
		@Expose
		public long createTime;
	}

	public class MTopicSet{
		@Expose
		public int count;
		@Expose
		public int offset;
		@Expose
		public int replyCount;
		@Expose
		public List<DataMeta.MTopicItem> topics;
	}

	public class MBookTopicSet{
		public int iId;
		public String iName;
		public List<BookListItem> iNavilist;
		/**
		 * Starts at the first position, and nothing here keeps it within the size of iNavilist.
		 */
		public int iCurIndex = 0;
	}

	public class MChannelInfo{
		public String iChannelId;
		public int iWeight;
	}
}
