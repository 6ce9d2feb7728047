/*
 * Handles a tap on a banner cover. It looks up the tapped MenuItem in the gallery's CoverAdapter,
 * logs the click under the item's label, and then branches on item.code. The branches open a book
 * detail screen, start a download, open a URL, open a book set or open a survey page. Each branch
 * casts item.extra to a different type, so the extra that RecommendFragment.setBanners stores for
 * each ad type must match the cast used here.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.CoverAdapter;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.model.MenuItem;
import com.fenneLin.stats.Analytics;
import com.fenneLin.util.StorageDisplay;
import com.fenneLin.views.MyAdapterView;

final class BannerClickListener implements com.fenneLin.views.OnItemClickCallback
{
	BannerClickListener(RecommendFragment fragment) { this.fragment = fragment; }
	final RecommendFragment fragment;
	@Override
	public void onItemClick(MyAdapterView<?> parent, View v, int position)
	{
		// The gallery's adapter must be a CoverAdapter, which setBanners installs.
		CoverAdapter adap = (CoverAdapter)parent.getAdapter();
		MenuItem item = (MenuItem)adap.getItem(position);
		Analytics.logAppDownClick(fragment.activity,"阅读圈推荐-"+item.label);
		if(item.code == 0x1)
		{
			// Code 1 items carry a boxed Long book id in extra, because setBanners stores bann.iId
			// unchanged for ad type 1.
			long bid = (Long)item.extra;
			BookMeta.MBookSimpleInfo bookInfo = new BookMeta.MBookSimpleInfo();
			bookInfo.bookId = bid;
			bookInfo.updateTime = item.timestamp;
			bookInfo.bookstore = item.level;
			Bundle b = new Bundle();
			b.putParcelable("bookinfo", bookInfo);
			b.putInt("from_activityname", -1);
			Intent intent = new Intent(fragment.activity,Ydx_BsBookDetail_v2.class);
			intent.putExtras(b);
			fragment.startActivity(intent);
		}else if(item.code == 0x2)
		{
			// Code 2 has DownloadService fetch the URL in extra into an apks folder under the
			// storage path.
			Intent intent = new Intent(fragment.activity, DownloadService.class);
			intent.putExtra("title", item.label);
			intent.putExtra("downurl", (String)item.extra);							
			intent.putExtra("path", StorageDisplay.storagePath+"/.fenneLinHD/apks/");
			fragment.activity.startService(intent);
		}
		else if(item.code == 0x3)
		{
			// For code 3, state comes from the banner's sub type: state 1 downloads the URL like
			// code 2, and any other state hands it to a viewer through ACTION_VIEW.
			if(item.state == 1){
				Intent intent = new Intent(fragment.activity, DownloadService.class);
				intent.putExtra("title", item.label);
				intent.putExtra("downurl", (String)item.extra);							
				intent.putExtra("path", StorageDisplay.storagePath+"/.fenneLinHD/apks/");
				fragment.activity.startService(intent);
			}
			else
			try{
			Uri uri =   Uri.parse((String)item.extra);
			Intent itt = new   Intent(Intent.ACTION_VIEW,uri);
			fragment.activity.startActivity(itt);
			}catch(Exception e){}
		}
		else if(item.code == 0x4)
		{
			Bundle bundle = new Bundle();
			// Code 4 extra is an Integer, because setBanners narrows the id to int for ad type 4.
			bundle.putInt("default_intent_key", (Integer)item.extra);
			bundle.putString("default_intent_key2", item.label);
			ActivityStack.getInstance().startOnTopOfClass(Activity_BookSet.class,bundle);
		}
		else if(item.code == 0x5)
		{
			// Code 5 passes the label and the extra URL string to SurveyWebView; other codes only
			// log the click.
			Intent intent = new Intent(fragment.activity,SurveyWebView.class);
			intent.putExtra("default_intent_key",item.label);
			intent.putExtra("default_intent_key2", (String)item.extra);							
			fragment.activity.startActivity(intent);
		}
	}

}
