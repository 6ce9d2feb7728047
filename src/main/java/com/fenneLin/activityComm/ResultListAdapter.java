/*
 * Binds store result rows and routes their clicks. As with the other holders, the public
 * constructor makes the prototype and createHolder builds per-row holders through the private
 * constructor, registering the prototype as click listener on both the cover and the action
 * button. bindItem stores everything a click needs in view tags. onClick tells the two views apart
 * by the type of the list_item_mark_title tag: an Integer on the button starts a download through
 * reader.startDownload, and a String on the cover opens the picture through
 * ExtraReader.showPicture.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.file.FileUtils;
import com.fenneLin.image.ImageCache;
import com.fenneLin.resstore.ResMeta.MResInfo;
import com.fenneLin.util.SkinManager;

import java.util.List;

final class ResultListAdapter extends ViewHolderBase implements View.OnClickListener {
  
	final ExtraReader reader;
	
    private ResultListAdapter(ExtraReader extraReader) {
        super(null, null);
        reader = extraReader;
    }
	public ResultListAdapter(ExtraReader reader2, Context context, List<?> list) {
		super(context, list);
		reader = reader2;
	}
	private ImageView coverView;
	private TextView titleView;
	private TextView authorView;
	private TextView nameView;
	private TextView categoryView;
	private TextView sizeView;
	private TextView ratingView;
	private TextView downloadCountView;
	private TextView descriptionView;
	private Button actionButton;
	
	@Override
	public ViewHolderBase createHolder(View scrollup) {
		ResultListAdapter holder = new ResultListAdapter(reader);
        holder.coverView = (ImageView) scrollup.findViewById(R.id.cover);
        holder.coverView.setOnClickListener(this);
        holder.titleView = (TextView) scrollup.findViewById(R.id.title);
        holder.authorView = (TextView) scrollup.findViewById(R.id.author);
        // nameView is found by R.id.size and displays the author; sizeView is found by R.id.thumb
        // and displays the formatted size.
        holder.nameView = (TextView) scrollup.findViewById(R.id.size);
        holder.categoryView = (TextView) scrollup.findViewById(R.id.category);
        holder.sizeView = (TextView) scrollup.findViewById(R.id.thumb);
        holder.ratingView = (TextView) scrollup.findViewById(R.id.extraValue);
        holder.downloadCountView = (TextView) scrollup.findViewById(R.id.retry);
        holder.descriptionView = (TextView) scrollup.findViewById(R.id.description);
        holder.actionButton = (Button) scrollup.findViewById(R.id.download);
        holder.actionButton.setOnClickListener(this);
        return holder;
	}

	@Override
	public void bindItem(int position, Object wp) {
        MResInfo info = (MResInfo) wp;
        titleView.setTextColor(SkinManager.getInstance().colors[2]);
        titleView.setText(info.name + (info.hd?"【高清】":""));
        authorView.setTextColor(SkinManager.getInstance().colors[3]);
        nameView.setTextColor(SkinManager.getInstance().colors[3]);
        nameView.setText(info.author);
        categoryView.setTextColor(SkinManager.getInstance().colors[3]);
        sizeView.setTextColor(SkinManager.getInstance().colors[3]);
        sizeView.setText(FileUtils.formatFileSize(info.size));
        ratingView.setTextColor(SkinManager.getInstance().colors[3]);
        downloadCountView.setTextColor(SkinManager.getInstance().colors[3]);
        // Shows the download count followed by a fixed suffix.
        downloadCountView.setText(String.format("%d次", info.downloadCount));
        descriptionView.setTextColor(SkinManager.getInstance().colors[3]);
        descriptionView.setText(info.description);
        // State 0 and STATE_DOWNLOADING keep the button enabled with click tags; any other state
        // disables it and stores the "intalled" marker.
        if(info.state == 0) {
        	actionButton.setEnabled(true);
        	actionButton.setTextColor(SkinManager.getInstance().colors[2]);
        	actionButton.setText("下载");
        	// For state 0, downloadUrl is used only when it is non-null and non-empty; otherwise
        	// the plain url is used.
        	if(info.downloadUrl != null && info.downloadUrl.length() > 0)
        		actionButton.setTag(R.id.tag_first, info.downloadUrl);
        	else
        		actionButton.setTag(R.id.tag_first, info.url);
        	// The type is stored as an Integer and the id under list_item_mark_cover_url, which is
        	// how onClick knows this is the button.
        	actionButton.setTag(R.id.list_item_mark_title, info.type);
        	actionButton.setTag(R.id.list_item_mark_cover_url, info.id);
        } else if(info.state == MResInfo.STATE_DOWNLOADING) {
        	actionButton.setEnabled(true);
        	actionButton.setTextColor(SkinManager.getInstance().colors[2]);
        	actionButton.setText("下载中");
        	// For the downloading state the check differs: downloadUrl is used unless it is null
        	// or the literal text "null", so an empty string is kept.
        	if(info.downloadUrl != null && !info.downloadUrl.equalsIgnoreCase("null"))
        		actionButton.setTag(R.id.tag_first, info.downloadUrl);
        	else
        		actionButton.setTag(R.id.tag_first, info.url);
        	actionButton.setTag(R.id.list_item_mark_title, info.type);
        	actionButton.setTag(R.id.list_item_mark_cover_url, info.id);
        } else {
        	actionButton.setEnabled(false);
        	// The disabled label uses a fixed ARGB color instead of a skin color.
        	actionButton.setTextColor(-6250336);
        	actionButton.setText("已安装");
        	actionButton.setTag(R.id.tag_first, "intalled");
        }
        // Links the button to its row's cover view so ResourceButtonListener can start the fly
        // animation from it.
        actionButton.setTag(R.id.list_item_bind_view, coverView);
        coverView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(21));
        coverView.setTag(R.id.tag_first, info.thumb);
        // The cover stores the name as a String, so onClick routes cover taps to the picture
        // viewer.
        coverView.setTag(R.id.list_item_mark_title, info.name);
        coverView.setTag(R.id.list_item_mark_cover_url, info.coverUrl);
        // ImageCache reads the cover's tags to load the thumbnail.
        ImageCache.getInstance().displayImage(coverView, false);
	}
	@Override
	public void onClick(View v) {
		Object url_obj = v.getTag(R.id.tag_first);
        String url = (String)url_obj;
        // The "intalled" marker turns the click into a no-op, which guards against a click on an
        // installed item's button.
        if(!url.equals("intalled")) {
        	Object title_obj = v.getTag(R.id.list_item_mark_title);
        	if(title_obj instanceof Integer) {
        		Object cover_url_obj = v.getTag(R.id.list_item_mark_cover_url);
        		reader.startDownload(v, (Integer)title_obj, url, (Integer)cover_url_obj);
        	} else if(title_obj instanceof String) {
        		Object cover_url_obj = v.getTag(R.id.list_item_mark_cover_url);
        		ExtraReader.showPicture(reader, (String)title_obj, (String)cover_url_obj);
        	}
        }
	}
}
