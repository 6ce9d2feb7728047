/*
 * Row holder for Cmcc_BsReadingList that shows each BookSummaryDetail as a card with a cover
 * image, the name with an enlarged first character, a book count, tag chips and a description. The
 * public constructor builds the adapter over the items. createHolder styles each new row view with
 * skin drawables and colors and returns a per-row instance, made through the private constructor,
 * that keeps the looked-up views. bindItem then fills those views for each item.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookSummaryDetail;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.DynamicTagLayout;

import java.util.List;

final class ReadingListAdapter extends ViewHolderBase {
        private ReadingListAdapter(Cmcc_BsReadingList owner) {
			// Per-row holders have no context or items of their own; bindItem uses only the views
			// that createHolder sets.
			super(null, null);
			this.owner = owner;
		}
		public ReadingListAdapter(Cmcc_BsReadingList owner, Context context, List items) {
			super(context, items);
			this.owner = owner;
		}

		@Override
		public final ViewHolderBase createHolder(View anchor) {
			// Skin drawables and colors are applied once per row view here, not on each bind.
			anchor.setBackgroundDrawable(SkinManager.getInstance().getDrawable(57, new boolean[]{false}));
			// 16dp is converted to pixels for the screen density and used on all four sides.
			int padding = CommonUtils.dpToPx(16);
			anchor.setPadding(padding, padding, padding, padding);
			ReadingListAdapter holder = new ReadingListAdapter(owner);
			holder.coverView = (AutoNightImageView) anchor.findViewById(R.id.imgv_book_set_cover);
			holder.coverView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(21));
			holder.titleView = (TextView) anchor.findViewById(R.id.txtv_item_text);
			holder.titleView.setTextColor(SkinManager.getInstance().colors[2]);
			holder.countView = (TextView) anchor.findViewById(R.id.textview2);
			holder.countView.setTextColor(SkinManager.getInstance().colors[2]);
			holder.tagLayout = (DynamicTagLayout) anchor.findViewById(R.id.layout_tags);
			holder.tagLayout.setTagColor(SkinManager.getInstance().colors[3]);
			holder.descView = (AlignedTextView) anchor.findViewById(R.id.txtv_desc);
			holder.descView.setTextSizeDip(CommonUtils.dpToPx(4));
			holder.descView.setTextColor(SkinManager.getInstance().colors[3]);
			holder.rootView = anchor.findViewById(R.id.layout_top_anchor);
			holder.rootView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(17));
			return holder;
		}
		
		@Override
		public final void bindItem(int position, Object data) {
			BookSummaryDetail summary = (BookSummaryDetail)data;
			// Enlarges only the first character of the name to 22dp. An empty name gets no span.
			AbsoluteSizeSpan span = new AbsoluteSizeSpan(22, true);
			Spannable spanText = new SpannableString(summary.name);
			if (spanText.length() > 0) {
				spanText.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			titleView.setText(spanText);
			// For example, a count of 12 shows as (共12本).
			countView.setText((new StringBuilder("(共")).append(summary.count).append("本)").toString());
			// Cmcc_BsReadingList.splitWords splits the tags string into the chips that the tag
			// layout shows.
			String[] tags = Cmcc_BsReadingList.splitWords(summary.tags);
			tagLayout.setTags(tags);
			descView.setTextLazy(summary.remarks);
			// displayImage receives only the view and a flag, so the cover URL and
			// MyApplication.enabled are stored as tags under tag_first and tag_second before the
			// call.
			coverView.setTag(R.id.tag_first, summary.coverUrl);
			coverView.setTag(R.id.tag_second, MyApplication.enabled);
			ImageCache.getInstance().displayImage(coverView, true);
		}
		
		private View rootView;
		private AutoNightImageView coverView;
		private TextView titleView;
		private TextView countView;
		private AlignedTextView descView;
		private DynamicTagLayout tagLayout;
		final Cmcc_BsReadingList owner;
}
