/*
 * Shows a three-tab book page: a ViewPager of pull-to-refresh lists, one per entry in tabTitles,
 * under a collapsible header that holds an overlapping row of banner images. loadCurrentPage asks
 * for the shown tab's recommendation id, starting after the books that tab already holds.
 * onResponse maps the id echoed in extras back to its tab and appends the books there, while the
 * banner request, answered with id 100050, fills the header. Clicks on authors, banners, the
 * search button and the empty view are routed through handleBackClick.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.BookHolder;
import com.fenneLin.adapter.BookListAdapter;
import com.fenneLin.adapter.ViewPagerAdapter;
import com.fenneLin.stats.Analytics;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookstoreApi;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.config.DataMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.DimensionListener;
import com.fenneLin.views.IndexListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.ScrollableLinearLayout;
import com.fenneLin.views.TextIndicator;
import com.fenneLin.views.VerticalTextView;

import java.util.ArrayList;
import java.util.List;

public class Publish_BsHotbooks extends BookstoreCmccBase implements IndexListener, DimensionListener {
   private RelativeLayout bannerContainer;
   /**
    * Index into pages of the shown tab. loadCurrentPage and the failure branch of onResponse act
    * on this list.
    */
   int currentPage = 0;
   NetRequestEmptyView emptyView;
   private AdapterView.OnItemClickListener itemClickListener = new PublishHotbooksItemClickListener(this);
   TextIndicator indicator;
   /**
    * The lists are in tabTitles order, so index i pairs with recommendation id 21211 + i.
    */
   List<View> pages = new ArrayList<>(3);
   ViewPager pager;
   private RelativeLayout headerLayout;
   private VerticalTextView titleView;
   private final String[] tabTitles = new String[]{"出版精品", "出版新书", "名家书库"};

   final void loadCurrentPage() {
      // The offset sent is the number of books the tab's adapter already holds, or 0 before its
      // first response, so each call fetches the batch after those.
      BookListAdapter adapter = (BookListAdapter) ((PullToRefreshListView) this.pages.get(this.currentPage)).getInnerAdapter();
      int loaded;
      if (adapter != null) {
         loaded = adapter.holderData.items.size();
      } else {
         loaded = 0;
      }

      if (this.currentPage == 0) {
         BookstoreManager.getInstance().requestRecommendById(21211, true, loaded, 0, this);
      } else if (this.currentPage == 1) {
         BookstoreManager.getInstance().requestRecommendById(21212, true, loaded, 0, this);
      } else if (this.currentPage == 2) {
         BookstoreManager.getInstance().requestRecommendById(21213, true, loaded, 0, this);
      }

   }

   @Override
   public final void onIndexChanged(int index) {
      this.loadCurrentPage();
   }

   @Override
   public final void onDimensionsChanged(int newIndex, int oldIndex) {
      // The pager moves only when the reported index differs from the old one.
      if (newIndex != oldIndex) {
         this.pager.setCurrentItem(newIndex);
      }

   }

   @Override
   public final boolean onResponse(int requestId, int resultCode, Object data, Object... extras) {
      if (requestId == 100050) {
         if (resultCode == 0) {
            List banners = (List) data;
            if (banners != null) {
               int size = banners.size();
               if (size > 0) {
                  int previousId = 0;
                  int bannerWidth = this.getResources().getDimensionPixelSize(2131427489);
                  int height = this.bannerContainer.getHeight();
                  int topOffset = CommonUtils.dpToPx(this, 10.0F);
                  // Odd banners keep the full banner's aspect ratio at the height left after
                  // topOffset. For example, height 200, topOffset 20 and bannerWidth 150 give
                  // smallWidth = 180 * 150 / 200 = 135. The height used is the container's
                  // measured height when the response arrives.
                  int smallWidth = (height - topOffset) * bannerWidth / height;
                  int evenOverlap = CommonUtils.dpToPx(this, 16.0F) * -1;
                  int oddOverlap = CommonUtils.dpToPx(this, 10.0F) * -1;

                  for (int index = 0; index < size; ++index) {
                     DataMeta.MRecBanner banner = (DataMeta.MRecBanner) banners.get(index);
                     if (banner.iAdType == 1) {
                        AutoNightImageView bannerView = new AutoNightImageView(this);
                        // Only banners with iAdType 1 get a view. The id is the list index plus
                        // 10000, so it is always positive, and previousId > 0 means a banner has
                        // already been placed.
                        bannerView.setId(index + 10000);
                        bannerView.setBackgroundResource(2130837603);
                        bannerView.setScaleType(ImageView.ScaleType.FIT_XY);
                        bannerView.setImageResource(2130837718);
                        bannerView.setTag(R.id.tag_first, banner.iBookCoverUrl);
                        bannerView.setTag(R.id.tag_seven, banner);
                        bannerView.setOnClickListener(this);
                        ImageCache.getInstance().displayImage(bannerView, false);
                        RelativeLayout.LayoutParams params;
                        // banners alternate between full size and a smaller, lowered size, overlapping the previous one
                        if (index % 2 == 0) {
                           params = new RelativeLayout.LayoutParams(bannerWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
                           if (previousId > 0) {
                              // Rule 1 is RelativeLayout.RIGHT_OF. Each banner after the first
                              // sits to the right of the last one placed, pulled back by a
                              // negative margin so the two overlap; the first banner keeps its
                              // default position.
                              params.addRule(1, previousId);
                              params.leftMargin = evenOverlap;
                           }
                        } else {
                           params = new RelativeLayout.LayoutParams(smallWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
                           params.topMargin = topOffset;
                           if (previousId > 0) {
                              params.addRule(1, previousId);
                              params.leftMargin = oddOverlap;
                           }
                        }

                        previousId = bannerView.getId();
                        this.bannerContainer.addView(bannerView, params);
                     }
                  }

                  // Bringing children to the front from last to first reverses the drawing order.
                  // The first banner ends up on top, and each banner covers the left edge of the
                  // one after it.
                  for (int index = this.bannerContainer.getChildCount() - 1; index >= 0; --index) {
                     this.bannerContainer.getChildAt(index).bringToFront();
                  }

                  return true;
               }
            }
         }
      } else if (extras.length > 0) {
         if (resultCode != 0) {
            // A failure does not always carry the tab's id, so the shown tab's list, whose pull
            // asked, stops refreshing.
            ((PullToRefreshListView) this.pages.get(this.currentPage)).onRefreshComplete();
            if (resultCode == Integer.MIN_VALUE) {
               if (this.emptyView.getVisibility() != View.VISIBLE) {
                  Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
               } else {
                  this.emptyView.setState(0);
               }
            } else if (this.emptyView.getVisibility() != View.VISIBLE) {
               Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
            } else {
               this.emptyView.setState(2);
            }
         } else {
            int pageIndex;
            // extras[0] is the recommendation id the request was sent with. Any id other than
            // 21212 and 21213 goes to the first tab.
            switch ((Integer) extras[0]) {
               case 21212:
                  pageIndex = 1;
                  break;
               case 21213:
                  pageIndex = 2;
                  break;
               default:
                  pageIndex = 0;
                  break;
            }

            ((PullToRefreshListView) this.pages.get(pageIndex)).onRefreshComplete();
            // A non-empty batch is appended to the tab's items, which also raises the offset for
            // the next loadCurrentPage. The first batch creates the adapter, with this activity as
            // its click listener.
            if (data != null) {
               List books = (List) data;
               if (books != null && books.size() > 0) {
                  PullToRefreshListView listView = (PullToRefreshListView) this.pages.get(pageIndex);
                  BookListAdapter adapter = (BookListAdapter) listView.getInnerAdapter();
                  if (adapter != null) {
                     adapter.holderData.items.addAll(books);
                     adapter.notifyDataSetChanged();
                  } else {
                     BookHolder holder = new BookHolder(this, books);
                     holder.setClickListener(this);
                     listView.setAdapter(new BookListAdapter(holder));
                  }
               }
            }
         }
      }

      return true;
   }

   @Override
   public final boolean handleBackClick(View view) {
      if (!super.handleBackClick(view)) {
         if (view == this.rightButton) {
            ActivityStack.getInstance();
            ActivityStack.restartOnTop(Cmcc_BsGoSearch.class);
         } else if (view.getId() == R.id.author_tv) {
            String name = ((TextView) view).getText().toString();
            Bundle bundle = new Bundle();
            bundle.putInt("bookorgtype", 3);
            bundle.putString("booktypename", name);
            ActivityStack.getInstance();
            ActivityStack.startOnTopOfClass(Cmcc_BsGeneralBooksList.class, bundle);
         } else if (view instanceof AutoNightImageView) {
            // The banner stored under tag_seven when the header was built supplies the book's id,
            // org id, name and bookstore. The click is logged with the banner name, and the detail
            // page then receives these values as a parcelable MBookSimpleInfo.
            DataMeta.MRecBanner banner = (DataMeta.MRecBanner) view.getTag(R.id.tag_seven);
            if (banner.iAdType == 1) {
               Analytics.logAppDownClick(this, "热门推荐-" + banner.iName);
               BookMeta.MBookSimpleInfo info = new BookMeta.MBookSimpleInfo();
               info.bookId = banner.iId;
               info.orgId = banner.iOrgId;
               info.name = banner.iName;
               info.bookstore = banner.iBookStore;
               Bundle bundle = new Bundle();
               bundle.putParcelable("bookinfo", info);
               bundle.putInt("from_activityname", -1);
               ActivityStack.getInstance();
               ActivityStack.startOnTopOfClass(Ydx_BsBookDetail_v2.class, bundle);
            }
         } else if (view == this.emptyView) {
            this.loadCurrentPage();
         }
      }

      return true;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.cmcc_bshotbooks);
      ((TextView) this.findViewById(R.id.title_tv)).setText(this.getString(R.string.griditem_0));
      this.emptyView = (NetRequestEmptyView) this.findViewById(R.id.netrequest_emptyview);
      this.emptyView.setRetryListener(this);
      this.headerLayout = (RelativeLayout) this.findViewById(R.id.head_wrap);
      this.bannerContainer = (RelativeLayout) this.findViewById(R.id.recommend_rl);
      this.titleView = (VerticalTextView) this.findViewById(R.id.bb_title_tv);
      this.titleView.setVertical(true);
      this.titleView.setTextColor(SkinManager.getInstance().colors[3]);
      this.titleView.setText("经典轮播");

      // All tabs share this activity as refresh listener and share the same item click listener,
      // so onResponse and the listeners tell the tabs apart themselves.
      for (int index = 0; index < this.tabTitles.length; ++index) {
         PullToRefreshListView listView = (PullToRefreshListView) this.getLayoutInflater().inflate(R.layout.pulllistview, null);
         listView.setSelector(SkinManager.getInstance().getDrawable(32, new boolean[]{false}));
         listView.setDivider(null);
         listView.setDividerHeight(CommonUtils.dpToPx(this, 30.0F));
         listView.setPadding(CommonUtils.dpToPx(this, 8.0F), 0, CommonUtils.dpToPx(this, 8.0F), 0);
         listView.setScrollBarStyle(33554432);
         listView.setOnRefreshListener(this);
         listView.setOnItemClickListener(this.itemClickListener);
         this.pages.add(listView);
      }

      this.currentPage = 0;
      ((ListView) this.pages.get(this.currentPage)).setEmptyView(this.emptyView);
      ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(this.pages);
      this.pager = (ViewPager) this.findViewById(R.id.vPager);
      this.pager.setAdapter(pagerAdapter);
      this.pager.setCurrentItem(this.currentPage);
      this.pager.setOnPageChangeListener(new PublishHotbooksPageChangeListener(this));
      this.indicator = (TextIndicator) this.findViewById(R.id.pageIndicator);
      this.indicator.setTitles(this.tabTitles, null, this.currentPage);
      this.indicator.setListener(this);
      ScrollableLinearLayout scrollLayout = (ScrollableLinearLayout) this.findViewById(R.id.ViewPagerLayout);
      scrollLayout.setPanelContent(this.headerLayout, true);
      scrollLayout.setListener(new HotbooksAnchor(this));
      scrollLayout.setCollapsible(true);
      scrollLayout.setFractions(0.1D, 0.2D);
      scrollLayout.setSlowDuration();
      this.initViews();
      // The first tab's books and the header banners both come back through onResponse, which
      // tells them apart by request id.
      this.loadCurrentPage();
      BookstoreApi.getInstance().requestBanners(5, this);
   }
}
