/*
 * A bookstore panel with up to two category tabs, a "more" button, a row of cover views and a
 * list. After inflation, initViews wires the views, and setItemList stores the categories and
 * selects the first tab. populateCategory puts the selected category's first rowBookCount books
 * into the cover row and the rest into a HolderAdapter list. Tab clicks change selectedTab and
 * repopulate. Clicks on the more button, a cover or a list row start another activity through
 * ActivityStack. The more button and the tabs rely on setItemList having stored categories first.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityComm.Cmcc_BsGeneralBooksList;
import com.fenneLin.activityComm.Ydx_BsBookDetail_v2;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.bookstore.BookListItem;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.SkinManager;

import java.util.List;

public class Navi_10_Fragment extends MNaviFragmentAbstract implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private LinearLayout bookContainer;
	private UnderlineTextView moreButton;
	private TextView[] tabViews;
	/**
	 * Indexes both tabViews and categories, so it must stay below the number of categories.
	 */
	private int selectedTab = 0;
	/**
	 * Handed to TextView.setTextSize, which reads them in sp.
	 */
	private int normalTextSize;
	private int selectedTextSize;
	private List<BookListItem> categories;
	private InnerNotScrollListView bookList;
	
	public Navi_10_Fragment(Context context)
	{
		super(context);
	}
	
	public Navi_10_Fragment(Context context,AttributeSet attrs)
	{
		super(context,attrs);
	}
	
	public Navi_10_Fragment(Context context,AttributeSet attrs,int depStyleAttr)
	{
		super(context,attrs,depStyleAttr);
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		initViews();
	}




	private LinearLayout createBookView(BookMeta.MBookSimpleInfo info)
	{
		// The first child of the inflated item is used as the cover image view.
		LinearLayout bookView = (LinearLayout) ((Activity) getContext()).getLayoutInflater().inflate(R.layout.bookstore_gridview_item_expand, null);
		ImageView bookCover = (ImageView) bookView.getChildAt(0);
		
		if(info!=null)
		{
			bookView.setTag(R.id.book_cid, info);
			bookView.setOnClickListener(this);
			bookCover.setTag(R.id.tag_first, info.coverUrl);
			// The cover URL is put on the image view as a tag before displayImage is called on
			// that view.
			ImageCache.getInstance().displayImage(bookCover, true);
		}
		else
		{
			// A null book yields an invisible placeholder that still holds its weighted slot in
			// the row.
			bookView.setVisibility(INVISIBLE);
		}
		return bookView;
	}
	
	/**
	 * Reuses the views already in bookContainer, so it needs at least rowBookCount children there.
	 * Slots beyond the list size are hidden rather than removed.
	 */
	private void fillBookViews(List<BookMeta.MBookSimpleInfo> films)
	{
		int size = films!=null?films.size():0;
		for(int i=0;i<rowBookCount;++i)
		{
			LinearLayout bookView = (LinearLayout) bookContainer.getChildAt(i);
			if(i<size)
			{
				bookView.setVisibility(VISIBLE);
				BookMeta.MBookSimpleInfo info = films.get(i);
				bookView.setTag(R.id.book_cid, info);
				bookView.setOnClickListener(this);
				ImageView bookCover = (ImageView) bookView.getChildAt(0);
				bookCover.setTag(R.id.tag_first, info.coverUrl);
				ImageCache.getInstance().displayImage(bookCover, true);
			}
			else
			{
				bookView.setVisibility(INVISIBLE);
			}
		}
	}
	
	@Override
	protected final void initViews() 
	{
		normalTextSize = 20;
		selectedTextSize = 22;
		tabViews = new TextView[2];
		tabViews[0] = (TextView) findViewById(R.id.tv_tab_0);
		tabViews[0].setOnClickListener(this);
		tabViews[1] = (TextView) findViewById(R.id.tv_tab_1);
		tabViews[1].setOnClickListener(this);
		moreButton = (UnderlineTextView) findViewById(R.id.tv_more);
		moreButton.setUnderlineEnabled(false);
		moreButton.setClickable(true);
		moreButton.setOnClickListener(this);
		bookContainer = (LinearLayout) findViewById(R.id.ll_book_container);
		bookList = (InnerNotScrollListView) findViewById(R.id.lv_book_list);
		bookList.setOnItemClickListener(this);
		// Runs last because it reads the tabs, the more button and the book container set above.
		applyTheme();
	}

	@Override
	public void onClick(View v) 
	{
		if(v==moreButton)
		{
			// The category key and name passed to the list activity come from the selected tab.
			BookListItem typeItem = categories.get(selectedTab);
			Bundle bundle = new Bundle();
			bundle.putInt("bookorgtype", 8);
			bundle.putString("booktypename", typeItem.name);
			bundle.putInt("booktypekey", typeItem.id);
			ActivityStack.getInstance();
			ActivityStack.startOnTopOfClass(Cmcc_BsGeneralBooksList.class, bundle);
		}
		else if(v instanceof LinearLayout)
		{
			BookMeta.MBookSimpleInfo info = (BookMeta.MBookSimpleInfo) v.getTag(R.id.book_cid);
			// An album (specialType Integer.MAX_VALUE) opens nothing here.
			if(info.specialType != 2147483647L)
			{
				Bundle bundle = new Bundle();
				bundle.putParcelable("bookinfo", info);
				ActivityStack.getInstance();
				ActivityStack.startOnTopOfClass(Ydx_BsBookDetail_v2.class, bundle);
			}
		}
		else
		{	
			if(v==tabViews[0])
			{
				// Clicking the tab that is already selected does nothing. Otherwise the old tab
				// gets skin color 10 and the normal size, the new tab gets color 4 and the
				// selected size, and the content is refilled.
				if(selectedTab!=0)
				{
					tabViews[selectedTab].setTextColor(SkinManager.getInstance().colors[10]);
					tabViews[selectedTab].setTextSize(normalTextSize);
					selectedTab = 0;
					tabViews[selectedTab].setTextColor(SkinManager.getInstance().colors[4]);
					tabViews[selectedTab].setTextSize(selectedTextSize);
					populateCategory();
				}
			}
			else if(v==tabViews[1])
			{
				if(selectedTab!=1)
				{
					tabViews[selectedTab].setTextColor(SkinManager.getInstance().colors[10]);
					tabViews[selectedTab].setTextSize(normalTextSize);
					selectedTab = 1;
					tabViews[selectedTab].setTextColor(SkinManager.getInstance().colors[4]);
					tabViews[selectedTab].setTextSize(selectedTextSize);
					populateCategory();
				}
			}
		}
	}

	@Override
	public final void setItemList(List types) 
	{
		// A null or empty list is ignored, and the previous categories stay shown.
		if(types!=null)
		{
			int size = types.size();
			if(size>0)
			{
				// themeVersion holds the last applied skinHash. If it differs, the theme is
				// reapplied before these types are stored and shown.
				if(SkinManager.skinHash!=themeVersion)
				{
					themeVersion = SkinManager.skinHash;
					applyTheme();
				}
				{
					// Every new list resets the selection to the first tab.
					selectedTab = 0;
					categories = types;
					// Only the first two categories get tabs. With a single category, the second
					// tab is hidden.
					for(int i=0;i<2;++i)
					{
						if(i<size)
						{
							BookListItem categoryType = categories.get(i);
							tabViews[i].setText(categoryType.name);
							tabViews[i].setVisibility(VISIBLE);
						}
						else
						{
							tabViews[i].setVisibility(GONE);
						}
						if(i==selectedTab)
						{
							tabViews[i].setTextColor(SkinManager.getInstance().colors[4]);
							tabViews[i].setTextSize(selectedTextSize);
						}
						else
						{
							tabViews[i].setTextColor(SkinManager.getInstance().colors[10]);
							tabViews[i].setTextSize(normalTextSize);
						}
					}
					populateCategory();
				}
			}
		}
	}
	
	private void populateCategory()
	{
		BookListItem category = categories.get(selectedTab);
		// If the category has no books, the cover row and the list keep the previous category's
		// content.
		if(category.books!=null)
		{
			int size = category.books.size();
			if(size>0)
			{
				// end = min(rowBookCount, size). For example, rowBookCount 3 and 2 books give end
				// 2, leaving one hidden slot.
				int end = rowBookCount;
				if(end>size)
				{
					end = size;
				}
				List<BookMeta.MBookSimpleInfo> childItems = category.books.subList(0, end);
				// The first fill creates rowBookCount equally weighted views; later fills reuse
				// them through fillBookViews.
				if(bookContainer.getChildCount()<=0)
				{
					int childSize = childItems.size();
					if(childSize>0)
					{
						for(int i=0;i<rowBookCount;++i)
						{
							LinearLayout bookView;
							if(i<childSize)
							{
								bookView = createBookView(childItems.get(i));
							}
							else
							{
								bookView = createBookView(null);
							}
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
							lp.weight = 1f;
							bookContainer.addView(bookView, lp);
						}
					}
				}
				else
				{
					fillBookViews(childItems);
				}
				// books beyond the cover row go into the list
				if(size>rowBookCount)
				{
					// These are views over the category's book list rather than copies. For
					// example, 10 books with rowBookCount 3 put books 3 to 9 into the list.
					List<BookMeta.MBookSimpleInfo> contentItems = category.books.subList(rowBookCount, size);
					HolderAdapter adapter = (HolderAdapter) bookList.getAdapter();
					if(adapter!=null)
					{
						// The adapter is created once and then refilled in place.
						adapter.holderData.items = contentItems;
						adapter.notifyDataSetChanged();
					}
					else
					{
						Navi10ItemHolder data = new Navi10ItemHolder(this, getContext(), contentItems);
						adapter = new HolderAdapter(data,R.layout.bookstore_card_item_compact);
						bookList.setAdapter(adapter);
					}
				}
				else
				{
					HolderAdapter adapter = (HolderAdapter) bookList.getAdapter();
					if(adapter!=null)
					{
						// An empty sub-list clears rows left over from a previous category.
						adapter.holderData.items = category.books.subList(size, size);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	public final void applyTheme() 
	{
		((View)bookContainer.getParent()).setBackgroundDrawable(SkinManager.getInstance().getDrawable(57, new boolean[]{false}));
		for(int i=0;i<tabViews.length;++i)
		{
			if(i==selectedTab)
			{
				tabViews[i].setTextColor(SkinManager.getInstance().colors[4]);
				tabViews[i].setTextSize(selectedTextSize);
			}
			else
			{
				tabViews[i].setTextColor(SkinManager.getInstance().colors[10]);
				tabViews[i].setTextSize(normalTextSize);
			}
		}
		moreButton.setTextColor(SkinManager.getInstance().colors[4]);
	}
	
	@Override
	public final void setStyle(int position) 
	{
		super.setStyle(position);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
	{
		HolderAdapter adapter = (HolderAdapter) bookList.getAdapter();
		// Positions index the adapter's items, which are the books after the cover row.
		BookMeta.MBookSimpleInfo bookInfo = (BookMeta.MBookSimpleInfo) adapter.holderData.items.get(position);
		Bundle bundle = new Bundle();
		bundle.putParcelable("bookinfo", bookInfo);
		ActivityStack.getInstance();
		ActivityStack.startOnTopOfClass(Ydx_BsBookDetail_v2.class, bundle);
	}
}
