/*
 * Shows one subscription package row from a DataMeta.BookPkgItem. createHolder styles the given
 * row view with skin drawables, colours and padding, and returns a separate holder instance that
 * keeps its views. bindItem then sets only content and visibility, so styling happens once per
 * created holder rather than on each bind.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.config.DataMeta;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;

import java.util.List;

final class PkgItemHolderAdapter extends ViewHolderBase
	{
	    final Activity_MonthPay owner;
		private TextView titleView;
		private TextView countView;
		private TextView priceView;
		private AlignedTextView descView;
		private TextView categoryView;
		private View backgroundView;
		private ImageView subscribedView;
		private PkgItemHolderAdapter(Activity_MonthPay activity)
		{
			super(null, null);
			owner = activity;
		}
		public PkgItemHolderAdapter(Activity_MonthPay activity, Context context, List<?> data) {
            super(context, data);
            owner = activity;
        }
		@Override
		public ViewHolderBase createHolder(View view)
		{
			view.findViewById(R.id.zhanwei1).setBackgroundDrawable(SkinManager.getInstance().getDrawable(57, new boolean[]{false}));
			View vv = view.findViewById(R.id.ll1);
			vv.setBackgroundDrawable(SkinManager.getInstance().getDrawable(32, new boolean[]{false}));
			// 8 dp converted to pixels is used on all four sides of the inner layout.
			int p = CommonUtils.dpToPx(8f);
			vv.setPadding(p, p, p, p);
			PkgItemHolderAdapter holder = new PkgItemHolderAdapter(owner);
			holder.titleView = (TextView) view.findViewById(R.id.book_name);
			holder.titleView.setTextColor(SkinManager.getInstance().colors[2]);
			holder.countView = (TextView) view.findViewById(R.id.read_progress);
			holder.countView.setTextColor(SkinManager.getInstance().colors[2]);
			holder.priceView = (TextView) view.findViewById(R.id.book_author);
			// The price stays opaque black whatever the skin, unlike the other texts, whose
			// colours come from SkinManager.
			holder.priceView.setTextColor(0xff000000);
			holder.categoryView = (TextView) view.findViewById(R.id.book_tag_category);
			holder.categoryView.setTextColor(SkinManager.getInstance().colors[4]);
			holder.descView = (AlignedTextView) view.findViewById(R.id.book_desc);
			holder.descView.setTextSizeDip(CommonUtils.dpToPx(6f));
			holder.descView.setTextColor(SkinManager.getInstance().colors[3]);
			holder.backgroundView = view.findViewById(R.id.book_cover);
			holder.backgroundView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(17, new boolean[]{false}));
			holder.subscribedView = (ImageView) view.findViewById(R.id.new_book_prompt);
			return holder;
		}

		@Override
		public void bindItem(int position, Object obj)
		{
			DataMeta.BookPkgItem f = (DataMeta.BookPkgItem) obj;
			if(f.iCategoryName != null)
			{
				categoryView.setVisibility(View.VISIBLE);
				categoryView.setText(f.iCategoryName);
			}
			else
			{
				categoryView.setVisibility(View.GONE);
			}
			// The second argument makes 22 a size in dip, so the first character of the package
			// name is drawn larger than the rest.
			AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(22, true);
			Spannable ss= new SpannableString(f.iPkgName);
			// An empty name gets no span, since a span from 0 to 1 would lie outside the text.
			if(f.iPkgName.length() > 0)
			{
				ss.setSpan(sizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			titleView.setText(ss);
			// Count and price are formatted with units, e.g. iCount 12 gives "12本" and iPrice 30
			// gives "30元".
			countView.setText(String.format("%d本", f.iCount));
			descView.setTextLazy(f.iDesc);
			priceView.setText(String.format("%d元", f.iPrice));
			// Only iSubscribed 0 hides the subscribed marker; any other value shows it.
			if(f.iSubscribed == 0)
			{
				subscribedView.setVisibility(View.GONE);
			}
			else
			{
				subscribedView.setVisibility(View.VISIBLE);
			}
		}
	}
