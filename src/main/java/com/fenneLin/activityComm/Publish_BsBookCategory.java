/*
 * Builds a bookstore category page. On creation it hides the list, shows the empty view and
 * requests the categories. On a successful response, renderCategories turns each category into a
 * coloured header followed by a block of clickable subcategory tags, which it places in rows by
 * hand. The last list received is kept in categories, so a configuration change can lay out the
 * same data again at the new screen width. Tapping a tag opens a book list for that subcategory's
 * id, the right button opens search, and tapping the empty view repeats the request.
 */
package com.fenneLin.activityComm;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.bookstore.CategoryNode;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.config.Config;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.views.NetRequestEmptyView;

import java.util.List;
import java.util.Random;

public class Publish_BsBookCategory extends BookstoreCmccBase {
   private List<CategoryNode> categories;
   private LinearLayout container;
   private Random random = new Random(16711680L);
   private final int[] colors = new int[]{-7687939, -13615333, -6722134, -15710444, -10439491, -6086395, -9654244, -5477722, -11806833, -7160991, -12880281, -13673714, -14163799, -4320481, -13389135, -7041565};
   private NetRequestEmptyView emptyView;

   /**
    * A null argument redraws the stored list, which is how onConfigurationChanged uses it; a
    * non-null list replaces the stored one first. When the count comes out zero (null with nothing
    * stored, or an empty list), the container is not cleared, so the previous views stay on
    * screen.
    */
   private void renderCategories(List<CategoryNode> newCategories) {
      CommonUtils.dpToPx(this, 5.0F);
      int spacing = CommonUtils.dpToPx(this, 20.0F);
      int count;
      if (newCategories == null) {
         if (this.categories != null) {
            count = this.categories.size();
         } else {
            count = 0;
         }
      } else {
         count = newCategories.size();
         this.categories = newCategories;
      }

      if (count > 0) {
         this.container.removeAllViews();
         int itemHeight = CommonUtils.dpToPx(this, 50.0F);
         int textSize = this.getResources().getDimensionPixelSize(2131427360);
         ColorStateList textColors;
         if (Config.ReaderSec.iNightmode) {
            textColors = CommonUtils.createPressColorList(SkinManager.getInstance().colors[3], -2831724);
         } else {
            textColors = CommonUtils.createPressColorList(SkinManager.getInstance().colors[3], -1);
         }

         for (int index = 0; index < count; ++index) {
            CategoryNode category = this.categories.get(index);
            TextView header = new TextView(this);
            header.setText(category.name);
            header.setTextSize(0, textSize);
            if (category.type == 3) {
               header.setTextColor(-7050727);
               header.setCompoundDrawablesWithIntrinsicBounds(2130837927, 0, 0, 0);
            } else if (category.type == 2) {
               header.setTextColor(-6404726);
               header.setCompoundDrawablesWithIntrinsicBounds(2130837926, 0, 0, 0);
            } else {
               header.setTextColor(-12220535);
               header.setCompoundDrawablesWithIntrinsicBounds(2130837922, 0, 0, 0);
            }

            this.container.addView(header);
            FrameLayout tagLayout = new FrameLayout(this);
            tagLayout.setBackgroundResource(2130837959);
            int tagPadding = CommonUtils.dpToPx(this, 2.0F);
            int top = 3;
            int rowStart = 0;
            int prevRowStart = 0;
            int availableWidth = this.getResources().getDisplayMetrics().widthPixels - this.container.getPaddingLeft() - this.container.getPaddingRight();
            int childCount = category.subCategories.size();
            int child = 0;
            // left and cursor always hold the same value: the x where the next tag would start,
            // measured from the block's left edge and beginning at spacing.
            int left = spacing;
            int cursor = spacing;

            while (child < childCount) {
               CategoryNode sub = category.subCategories.get(child);
               TextView tag = new TextView(this);
               tag.setTag(R.id.book_scid, Integer.valueOf(sub.id));
               tag.setSingleLine(true);
               tag.setClickable(true);
               tag.setOnClickListener(this);
               tag.setGravity(Gravity.CENTER);
               tag.setBackgroundResource(2130838269);
               tag.setText(sub.name);
               tag.setTextColor(textColors);
               tag.setTextSize(0, textSize);
               FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, itemHeight);
               params.gravity = 51;
               // end is the right edge the tag would have at cursor: its measured text width,
               // rounded up, plus padding on both sides. A tag stays on the current row while end
               // is at least spacing short of availableWidth.
               int end = cursor + ((int) Math.ceil(tag.getPaint().measureText(sub.name)) + tagPadding * 2);
               int nextCursor;
               int nextLeft;
               if (end <= availableWidth - spacing) {
                  params.leftMargin = left;
                  params.topMargin = top;
                  nextLeft = nextCursor = end + spacing;
               } else {
                  // start a new row and spread the finished row's tags over its spare width
                  if (child - 1 - rowStart > 0) {
                     // The finished row holds tags rowStart..child-1, and left lies just past its
                     // last tag. The leftover width is cut into equal steps, and the k-th tag
                     // after rowStart moves right by k steps, so the first tag stays put and the
                     // last one takes the whole leftover. Example: availableWidth 1000, spacing
                     // 40, left 700, three tags gives extra = 260 / 2 = 130, so the shifts are 130
                     // and 260. A row of a single tag is not spread.
                     float extra = (availableWidth - spacing - left) * 1.0F / (child - 1 - rowStart);
                     if (extra > 0.0F) {
                        for (int position = rowStart + 1; position < child; ++position) {
                           View childView = tagLayout.getChildAt(position);
                           FrameLayout.LayoutParams childParams = (FrameLayout.LayoutParams) childView.getLayoutParams();
                           childParams.leftMargin = (int) (childParams.leftMargin + (position - rowStart) * extra);
                           childView.setLayoutParams(childParams);
                        }
                     }
                  }

                  // The tag that did not fit opens a row one itemHeight lower, at x = spacing.
                  // Since end - left is its width, the next cursor becomes spacing + width + 10, a
                  // 10 px gap after it rather than spacing.
                  top += itemHeight;
                  params.leftMargin = spacing;
                  params.topMargin = top;
                  nextCursor = nextLeft = end - left + 10 + spacing;
                  prevRowStart = rowStart;
                  rowStart = child;
               }

               tagLayout.addView(tag, params);
               child++;
               cursor = nextCursor;
               left = nextLeft;
            }

            // a short last row keeps its tags no further left than those of the row above
            if (child - rowStart <= rowStart - prevRowStart) {
               // The k-th tag after rowStart is compared with the k-th tag after prevRowStart and
               // is only ever moved right. With a single row, rowStart and prevRowStart are both
               // 0, so the test holds only when there are no subcategories, and then the loop does
               // not run.
               int offset = 1;

               for (int position = rowStart + 1; position < child; ++position) {
                  View childView = tagLayout.getChildAt(position);
                  int aboveLeft = ((FrameLayout.LayoutParams) tagLayout.getChildAt(prevRowStart + offset).getLayoutParams()).leftMargin;
                  FrameLayout.LayoutParams childParams = (FrameLayout.LayoutParams) childView.getLayoutParams();
                  if (childParams.leftMargin < aboveLeft) {
                     childParams.leftMargin = aboveLeft;
                     childView.setLayoutParams(childParams);
                  }

                  ++offset;
               }
            }

            // top is the last row's top margin, so the block is tall enough for that row plus 3
            // px, matching the 3 px that top starts from.
            LinearLayout.LayoutParams blockParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, top + itemHeight + 3);
            blockParams.bottomMargin = CommonUtils.dpToPx(this, 40.0F);
            blockParams.topMargin = CommonUtils.dpToPx(this, 9.0F);
            tagLayout.setLayoutParams(blockParams);
            this.container.addView(tagLayout);
         }
      }

   }

   @Override
   public final boolean onResponse(int requestId, int resultCode, Object data, Object... extras) {
      // A nonzero result sets the empty view to state 2 and leaves the list hidden. On success the
      // list's parent is made visible here and nowhere else. Every response returns true.
      if (resultCode != 0) {
         this.emptyView.setState(2);
      } else {
         ((View) this.container.getParent()).setVisibility(View.VISIBLE);
         this.emptyView.setVisibility(View.GONE);
         this.renderCategories((List) data);
      }

      return true;
   }

   @Override
   public final boolean handleBackClick(View view) {
      // The base class sees the click first. TextView clicks come from subcategory tags; their
      // book_scid tag holds the id set in renderCategories, and their text becomes the title of
      // the opened list.
      if (!super.handleBackClick(view)) {
         if (view instanceof TextView) {
            String name = ((TextView) view).getText().toString();
            int key = (Integer) ((TextView) view).getTag(R.id.book_scid);
            Bundle bundle = new Bundle();
            bundle.putInt("bookorgtype", 4);
            bundle.putString("booktypename", name);
            bundle.putInt("booktypekey", key);
            ActivityStack.getInstance();
            ActivityStack.startOnTopOfClass(Cmcc_BsGeneralBooksList.class, bundle);
         } else if (view == this.rightButton) {
            ActivityStack.getInstance();
            ActivityStack.restartOnTop(Cmcc_BsGoSearch.class);
         } else if (view == this.emptyView) {
            BookstoreManager.getInstance().requestCustomCategories(this, 2);
         }
      }

      return true;
   }

   @Override
   public void onConfigurationChanged(Configuration configuration) {
      super.onConfigurationChanged(configuration);
      // Null makes renderCategories rebuild the stored categories, so tag rows are recomputed
      // against the new display width.
      this.renderCategories((List) null);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.cmcc_bsbookcategory);
      ((TextView) this.findViewById(R.id.title_tv)).setText(this.getString(R.string.griditem_0));
      this.container = (LinearLayout) this.findViewById(R.id.listLinearLayout);
      ((View) this.container.getParent()).setVisibility(View.GONE);
      this.emptyView = (NetRequestEmptyView) this.findViewById(R.id.netrequest_emptyview);
      this.emptyView.setVisibility(View.VISIBLE);
      // When the empty view is the clicked view, handleBackClick sends the same request again.
      this.emptyView.setRetryListener(this);
      this.initViews();
      BookstoreManager.getInstance().requestCustomCategories(this, 2);
   }
}
