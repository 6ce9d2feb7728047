/*
 * Shows a list of recommended books for an id passed in the intent, and fills the list, a footer
 * and a category picker from the results that come back in onResponse. loadBooks asks
 * BookstoreManager for the books with this activity as the listener, and only request type 412 is
 * handled. Besides the books, a response can carry a description, which becomes a list footer, and
 * a category list, whose first entry titles the picker dialog and whose other entries become its
 * choices. The more button stays hidden until that category list arrives, and showCategory reopens
 * this screen for a chosen category id.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.NaviAdapter;
import com.fenneLin.adapter.NaviHolder;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.MNaviFragmentAbstract;
import com.fenneLin.views.NetRequestEmptyView;

import java.util.List;
import java.util.Map;

public class Activity_RecBooksForCorp extends BaseActivity implements View.OnClickListener,ResponseListener {

	private ImageView backButton,moreButton;
	private ListView bookListView;
	/**
	 * Categories from the last response with the first (title) entry removed; it stays null until
	 * a response brings one, and while it is null the more button does nothing.
	 */
	List<Map<String, Object>> categoryList;
	private String categoryName;
	private NetRequestEmptyView emptyView;
	/**
	 * corpId is the id from the first extra; defaultId is what every loadBooks call uses, corpId
	 * when the third extra is 1 and -1 otherwise.
	 */
	private int corpId,defaultId;
	String title;
	
	void loadBooks(int categoryId){
		// Passes this activity as the ResponseListener, so the results arrive in onResponse.
		BookstoreManager.getInstance().requestSynthesizeRecommend(categoryId,corpId , true, 16, false, this, 1);
	}

	// Opens this screen again for the chosen category
	static void showCategory(Activity_RecBooksForCorp corp, int categoryId){
		// The three extras match what onCreate reads: the category id, the current title carried
		// over unchanged, and the flag 1 so the new screen requests by that id instead of -1.
		Intent intent = new Intent(corp, Activity_RecBooksForCorp.class);
		intent.putExtra("default_intent_key", categoryId);
		intent.putExtra("default_intent_key2", corp.title);
		intent.putExtra("default_intent_key3", 1);
		ActivityStack.getInstance();
		ActivityStack.startOnTop(intent);
	}

	@Override
	public final void onReady() {
		View titlebar = findViewById(R.id.ll_title);
		titlebar.setBackgroundDrawable(SkinManager.getInstance().getDrawable(0));
		((TextView)titlebar.findViewById(R.id.tv_title)).setTextColor(SkinManager.getInstance().colors[0]);
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getInstance().getDrawable(1));
	}
	@Override
	public boolean onResponse(int requestType, int tag, Object data, Object... datas) {
		switch (requestType) {
		case 412:{
			// A nonzero tag means the request failed: Integer.MIN_VALUE puts the empty view in
			// state 0, and any other nonzero value puts it in state 2.
			if(tag != 0){
				emptyView.setState(tag==Integer.MIN_VALUE?0:2);
			}else{
				if(datas.length>0){
					if(datas[0]!=null){
						// Only the "desc" of the first map is used; it is shown as a padded,
						// skin-coloured footer below the books.
						String desc = (String)((List<Map<String, Object>>)datas[0]).get(0).get("desc");
                    	int padding = CommonUtils.dpToPx(this, 10.0F);
                    	AlignedTextView atv = new AlignedTextView(this);
                    	atv.setPadding(padding, 0, padding, 0);
                    	atv.setTextSizeDp(14.0F);
                        atv.setTextColor(SkinManager.getInstance().colors[2]);
                        atv.setTextLazy(desc);
                        bookListView.addFooterView(atv);
					}
					if(datas.length>1){
						if(datas[1]!=null){
							// The first category entry supplies the dialog title and is removed,
							// so only choices remain; for example [A, B, C] gives the title A and
							// the choices B and C.
							categoryList = (List<Map<String, Object>>)datas[1];
		                    categoryName = (String)categoryList.get(0).get("name");
		                    categoryList.remove(0);
		                    moreButton.setVisibility(View.VISIBLE);//显示分类键
						}
					}
				}
				List<Map<String, Object>> items = (List<Map<String, Object>>)data;
				if(items!=null&&items.size()>0){
					// Once a footer has been added, the list wraps its adapter in a
					// HeaderViewListAdapter, so it is unwrapped before the cast to NaviAdapter.
					ListAdapter listAdapter = bookListView.getAdapter();
					if(listAdapter instanceof HeaderViewListAdapter){
						listAdapter = ((HeaderViewListAdapter)listAdapter).getWrappedAdapter();
					}
					NaviAdapter adapter = (NaviAdapter)listAdapter;
					// The first non-empty result creates the adapter; later results replace the
					// holder's items in place and notify, so the same adapter is kept.
					if(adapter==null){
						NaviHolder naviHolder = new NaviHolder(this,items);
						naviHolder.payload = " 小编手札 ";
						naviHolder.style = MNaviFragmentAbstract.defaultStyle;
						adapter = new NaviAdapter(naviHolder);
						bookListView.setAdapter(adapter);
			        }else{
			        	List<Map<String, Object>> holderitems = (List<Map<String, Object>>)adapter.holderData.items;
			        	holderitems.clear();
		        		holderitems.addAll(items);
		        		adapter.notifyDataSetChanged();
			        }
				}
			}
		}
			break;

		default:
			break;
		}
		// Returns true for every request type, including the ones it ignores.
		return true;
	}

	@Override
	public void onClick(View v) {
		if(v==backButton){
			finish();
		}else if(v==moreButton){
			if(categoryList!=null){
				// Dialog option n is the name of categoryList entry n, so a choice index maps
				// straight back to that list.
				String[] optName = new String[categoryList.size()];
				for(int n = 0; n < categoryList.size(); n++){
					optName[n] = (String)categoryList.get(n).get("name");
				}
				BaseDialog dlg = DialogFactory.createChoiceDialog(this, 405, categoryName, optName, null, new RecBookListClickListener(this));
				dlg.getController().setGravity(Gravity.BOTTOM, 0);//底对齐
				dlg.getController().setChoiceMode(1);
				dlg.setWindowSize(-1, CommonUtils.dpToPx(500.0F));
				dlg.getWindow().setWindowAnimations(R.style.from_bottom_anim);
				dlg.setCanceledOnTouchOutside(true);
				dlg.setDismissOnClick(true);
				dlg.show();
			}
		}else if(v==emptyView){
			// The empty view is the retry target, so a retry repeats the first request with the
			// same defaultId.
			loadBooks(defaultId);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookstore_recbooks);
		Bundle extras = this.getIntent().getExtras();
		corpId = extras.getInt("default_intent_key");
		title = extras.getString("default_intent_key2");
		if(extras.getInt("default_intent_key3", 0)==1){
			defaultId = corpId;
		}else{
			defaultId = -1;
		}
		((TextView)findViewById(R.id.tv_title)).setText(title);
		backButton = (ImageView)findViewById(R.id.iv_back);
		backButton.setOnClickListener(this);
		backButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(33,false));
		backButton.setImageDrawable(SkinManager.getInstance().getDrawable(35,false));
		moreButton = (ImageView)findViewById(R.id.iv_more);
		moreButton.setOnClickListener(this);
		moreButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(33,false));
		moreButton.setImageDrawable(SkinManager.getInstance().getDrawable(53,false));
		moreButton.setVisibility(View.INVISIBLE);//初始隐藏分类键
		
		bookListView = (ListView)findViewById(R.id.lv_bookparts);
		emptyView = (NetRequestEmptyView)findViewById(R.id.rev_empty);
		emptyView.setRetryListener(this);
		// While the list has no items, the list view shows emptyView in its place.
		bookListView.setEmptyView(emptyView);
		onReady();
		// onReady runs first so the skin is applied before any response fills the list.
		loadBooks(defaultId);
	}

}
