/*
 * Binds one book row on the post-comment screen: cover, title, and for the row at the screen's
 * selected position a rating panel. An instance built with context and list acts as the template,
 * and its createHolder makes a per-row holder tied to the same Comm_PostBookComment. Rating
 * changes from any row are written straight into that screen's rate field, which is the state
 * shared between the rows and the screen.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.application.MyApplication;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;

import java.util.List;
import java.util.Map;

final class CommentRatingHolder extends ViewHolderBase implements RatingBar.OnRatingBarChangeListener {
    private ImageView coverImage;
    private View favoriteLayout;
    private ImageView favoriteIcon;
    final Comm_PostBookComment postComment;
    private TextView ratingText;
    private RatingBar ratingBar;
    private TextView titleText;

    private CommentRatingHolder(Comm_PostBookComment activity) {
        super(null, null);
        this.postComment = activity;
    }

    public CommentRatingHolder(Comm_PostBookComment postBookComment, Context context, List<Object> list) {
        super(context, list);
        this.postComment = postBookComment;
    }

    @Override
    public final ViewHolderBase createHolder(View view) {
        CommentRatingHolder holder = new CommentRatingHolder(this.postComment);
        holder.titleText = (TextView) view.findViewById(R.id.btitle_text);
        holder.titleText.setTextColor(SkinManager.getInstance().colors[2]);
        holder.coverImage = (ImageView) view.findViewById(R.id.bcover_image);
        holder.favoriteIcon = (ImageView) view.findViewById(R.id.bfavorite_icon);
        holder.favoriteLayout = view.findViewById(R.id.bfavorite_layout);
        holder.ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);
        // The template, not the new holder, is the listener; this works because onRatingChanged
        // touches only the shared postComment.
        holder.ratingBar.setOnRatingBarChangeListener(this);
        holder.ratingText = (TextView) view.findViewById(R.id.rating_text);
        holder.ratingText.setTextColor(SkinManager.getInstance().colors[4]);
        return holder;
    }

    @Override
    public final void bindItem(int position, Object item) {
        Map<String, Object> bookInfo = (Map) item;
        String coverUrl = (String) bookInfo.get("cover_path");
        // The URL tag is cleared first, so a reused row with no cover does not keep the previous
        // book's URL for the image loader.
        this.coverImage.setTag(R.id.tag_first, "");
        if (coverUrl.length() <= 0) {
            this.coverImage.setImageDrawable(SkinManager.getInstance().getDrawable(7));
        } else {
            this.coverImage.setTag(R.id.tag_first, coverUrl);
            this.coverImage.setTag(R.id.tag_second, Boolean.valueOf(MyApplication.enabled));
            ImageCache.getInstance().displayImage(this.coverImage, true);
        }
        this.titleText.setText((String) bookInfo.get("file_name"));
        // Binding the selected row resets the screen's rate to 4.0 and the bar to match, so any
        // earlier rating is replaced each time that row is bound.
        if (this.postComment.selectedPosition == position) {
            this.favoriteLayout.setVisibility(View.VISIBLE);
            this.postComment.rate = 4.0f;
            this.ratingBar.setRating(this.postComment.rate);
            this.ratingText.setText("非常喜欢");
            this.favoriteIcon.setImageResource(2130838195);
            return;
        }
        this.favoriteLayout.setVisibility(View.GONE);
        this.favoriteIcon.setImageDrawable(null);
    }

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        this.postComment.rate = rating;
        ((TextView) ((ViewGroup) ratingBar.getParent()).getChildAt(2)).setText(CommonUtils.getRatingText(rating));
    }
}
