/*
 * Turns a share token into a webpage share. It checks that the app in the 微信 toast (WeChat) is
 * ready, then builds a landing URL that carries the encoded download token, an optional expiry
 * label and an encoded title and description. It sends the share with the book cover and logs a
 * usage stat.
 */
package com.fenneLin.activityComm;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.entity.BookManager;
import com.fenneLin.share.ShareCallback;
import com.fenneLin.stats.Analytics;
import com.fenneLin.util.ShareUtils;

import java.net.URLEncoder;

final class ShareResultHandler implements ShareCallback {
	private final FileSynHelper.BookSynTask task;
	private final String shareNote;
	private final Bitmap cover;

	ShareResultHandler(BaiduPCSUploadClickListener owner, FileSynHelper.BookSynTask task, String note, Bitmap cover) {
		this.owner = owner;
		this.task = task;
		this.shareNote = note;
		this.cover = cover;
	}

	@Override
	public final void onShareResult(int result, String token) {
		// Only result 1 is handled; other results do nothing.
		if(1 == result) {
			if(!ShareUtils.isWxReady(owner.manager)) {
				Toast.makeText(owner.manager, "没有安装微信或者版本太低！", Toast.LENGTH_SHORT).show();
				return;
			}
			String expire_time = "";
			// the token may carry an "expires=<timestamp>&" parameter
			int index_0 = token.indexOf("expires");
			// The expiry value runs from the '=' after "expires" to the next '&': for
			// "...expires=123&sig=x" the number 123 is parsed and formatted as a date.
			if(index_0 != -1) {
				index_0 = token.indexOf("=", index_0);
				int index_1 = token.indexOf("&", index_0);
				long expire_time_l = Long.parseLong(token.substring(index_0+1, index_1));
				String expire_time_str = BookManager.TimeStamp2Date(expire_time_l);
				expire_time = "(有效至: "+expire_time_str+")   ";
			}
			String wxShareTitle = "好书分享："+"《"+task.book.getName()+"》";
			String url_encoded = URLEncoder.encode(token);
			String description = shareNote;
			// A null or blank note is replaced by the default description.
			if(null == description || description.trim().length() <= 0) {
				description = "精彩书籍尽在阅读星！";
			}
			String encodedDescription = URLEncoder.encode(wxShareTitle + "\r\n" + description);
			token = "http://books.example/index/share.htm?"+"book_download_url="+url_encoded+"&end_time="+expire_time+"&description="+encodedDescription;
			ShareUtils.shareWebpage(owner.manager, token, wxShareTitle, description, cover);
			Analytics.logFuncStat(owner.manager, "微信分享书籍");	
		}
	}
	final BaiduPCSUploadClickListener owner;
}
