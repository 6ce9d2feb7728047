/*
 * A book rating row that shows a comment's cover, title, star rating and score text, and opens the
 * book's detail screen when the book belongs to a store. Each constructor inflates and colors its
 * own child layout, so the view needs no XML children. bindComment then fills the row and decides
 * whether it is clickable. onClick turns the stored comment into a book info object for the detail
 * activity.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityComm.Ydx_BsBookDetail_v2;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;

public class Navi_BookWithRating extends RelativeLayout implements View.OnClickListener{
	private TextView titleView;
	private RatingBar ratingBar;
	private TextView infoView;
	private AutoNightImageView coverView;
	private TextView scoreView;
	private ImageView linkIcon;
	private DataMeta.MBookCommentItem comment;
	/**
	 * The context must be an Activity, because the inflater is taken from it. Registering the
	 * click listener makes the view clickable until bindComment decides otherwise.
	 */
	private void initViews(Context context) {
		setOnClickListener(this);
		View view = ((Activity)context).getLayoutInflater().inflate(R.layout.vw_a_book_rating_comment_item, null);
		view.setBackgroundDrawable(SkinManager.getInstance().getDrawable(56, false));
		coverView = (AutoNightImageView)view.findViewById(R.id.book_icon);
		titleView = (TextView)view.findViewById(R.id.book_title);
		infoView = (TextView)view.findViewById(R.id.book_comment);
		scoreView = (TextView)view.findViewById(R.id.score);
		ratingBar = (RatingBar)view.findViewById(R.id.rating_bar);
		linkIcon = (ImageView)view.findViewById(R.id.arrow_link);
		addView(view);
		
		titleView.setTextColor(SkinManager.getInstance().colors[2]);
		if (Config.ReaderSec.iNightmode) {
			infoView.setTextColor(-3881788);
		}
		else {
			infoView.setTextColor(-1);
		}
		scoreView.setTextColor(SkinManager.getInstance().colors[4]);
	}
	
	public Navi_BookWithRating(Context context) {
		super(context);
		initViews(context);
	}

	public Navi_BookWithRating(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public Navi_BookWithRating(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	public final void bindComment(final DataMeta.MBookCommentItem comment) {
		this.comment = comment;
		titleView.setText(this.comment.bookName);
		ratingBar.setRating(this.comment.score);
		scoreView.setText(CommonUtils.getRatingText(this.comment.score));
		// Only comments with a positive bookstore show the link arrow and accept taps; otherwise
		// the view is made unclickable, so taps never reach onClick.
		if(this.comment.bookstore>0)
		{
			linkIcon.setVisibility(View.VISIBLE);
			setClickable(true);
		}
		else
		{
			linkIcon.setVisibility(View.GONE);
			setClickable(false);
		}
		String coverUrl = this.comment.coverUrl;
		// The big cover is preferred. A missing or empty big URL falls back to coverUrl, and when
		// both are missing the coveridle placeholder is shown.
		if(this.comment.bigCoverUrl!=null && this.comment.bigCoverUrl.length()>0) coverUrl=this.comment.bigCoverUrl;
		if (coverUrl != null && coverUrl.length() > 0) {
			coverView.setTag(R.id.tag_first, coverUrl);
			// The URL and MyApplication.enabled are set as tags before ImageCache.displayImage is
			// called on the cover view.
			coverView.setTag(R.id.tag_bool, MyApplication.enabled);
			ImageCache.getInstance().displayImage(coverView, true);
		}
		else {
			coverView.setImageResource(R.drawable.coveridle);
		}
	}

	@Override
	public void onClick(View v) {
		// A tap before any bindComment does nothing. Only the id, name, both cover URLs and the
		// store are copied into the new book info.
		if(comment!=null) {
			MBookSimpleInfo bin = new MBookSimpleInfo();
			bin.bookId = comment.bid;
			bin.name = comment.bookName;
			bin.coverUrl = comment.coverUrl;
			bin.bigCoverUrl = comment.bigCoverUrl;
			bin.bookstore = comment.bookstore;
			Bundle bundle = new Bundle();
			bundle.putParcelable("bookinfo", bin);
			Intent intent = new Intent(getContext(), Ydx_BsBookDetail_v2.class);
			intent.putExtras(bundle);
			ActivityStack.getInstance();
			ActivityStack.startOnTop(intent);
		}
	}
}
