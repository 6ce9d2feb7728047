/*
 * Shows one titled bookstore section as a grid of book cells, four to a row, each with a cover, a
 * title and an optional status label. setContent builds the rows on its first non-empty call and
 * afterwards rebinds the same cells through bindBookItems. applyTheme recolours the section and
 * runs again from setContent whenever SkinManager.skinHash differs from the stored themeVersion.
 * onClick sends the "more" button to a book list screen, book collections to a book set screen,
 * and any other book to its detail screen.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityComm.Activity_BookSet;
import com.fenneLin.activityComm.Cmcc_BsGeneralBooksList;
import com.fenneLin.activityComm.Ydx_BsBookDetail_v2;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;

import java.util.List;

public class Navi_6_Fragment extends MNaviFragmentAbstract implements View.OnClickListener
{
	private TextView titleView;
	private UnderlineTextView moreButton;
	private LinearLayout gridContainer;

	public Navi_6_Fragment( Context context )
	{
		super( context );
	}
	
	public Navi_6_Fragment( Context context,AttributeSet attr )
	{
		super( context,attr );
	}
	
	public Navi_6_Fragment( Context context, AttributeSet attrs, int defStyle )
	{
		super(context, attrs, defStyle);
	}	
	
	/**
	 * Refills rows that setContent already built instead of inflating new ones. It expects
	 * gridContainer to hold pageSize/4 horizontal rows whose cells have children 0, 1 and 2 as
	 * cover, title and status. Cell (i, j) shows books[i*4+j]: with pageSize 8 and 5 books, row 0
	 * shows books 0-3 and row 1 shows book 4.
	 */
	private void bindBookItems(List<BookMeta.MBookSimpleInfo> books)
	{
		int bookSize = 0;
		if( books != null )
		{
			bookSize = books.size( );
		}
		int rows = pageSize/4;
		boolean fullyHided = true;
		for( int i=0; i<rows; ++i )
		{
			// Reset for each row; it stays true only if no cell in the row got a book, and such a
			// row is collapsed with GONE.
			fullyHided = true;
			LinearLayout blockView = (LinearLayout)gridContainer.getChildAt(i);
			final int childCount = blockView.getChildCount();
			for( int j=0; j<childCount; ++j )
			{
				ViewGroup book = (ViewGroup) blockView.getChildAt(j);
				final int index = i*4+j;
				if( index < bookSize)
				{
					book.setVisibility(View.VISIBLE);
					
					AutoNightImageView image = (AutoNightImageView)book.getChildAt(0);
					TextView bookTitle = (TextView)book.getChildAt(1);
					TextView status = (TextView)book.getChildAt(2);
					
					BookMeta.MBookSimpleInfo simpleBookMeta = books.get(index);
					
					// onClick reads this tag back to choose which screen to open.
					book.setTag(R.id.book_cid,simpleBookMeta );
					// A non-empty subtitle takes the place of the book name.
					if (simpleBookMeta.subTitle != null && simpleBookMeta.subTitle.length()>0)
					{
						bookTitle.setText(simpleBookMeta.subTitle);
					}
					else
					{
						bookTitle.setText(simpleBookMeta.name);
					}
					
					// Integer.MAX_VALUE marks a book collection
					if( simpleBookMeta.specialType == Integer.MAX_VALUE )
					{
						status.setVisibility(View.VISIBLE);
						status.setText( "合辑" );
						status.setBackgroundColor( prefixColor );
						status.setTextColor(Config.ReaderSec.iNightmode ? 0xFFC4C4C4 :0xFFFFFFFF);
						// A collection gets a fixed image resource and label instead of a
						// downloaded cover.
						image.setImageResource(2130838285);
						fullyHided = false;
					}
					else
					{
						fullyHided = false;
						status.setVisibility(View.GONE);
						
						// ImageCache.displayImage loads the URL stored under tag_first. The big
						// cover is used first, and coverUrl is the fallback when it is null or
						// empty.
						if (simpleBookMeta.bigCoverUrl != null && simpleBookMeta.bigCoverUrl.length() > 0)
						{
							image.setTag(R.id.tag_first,simpleBookMeta.bigCoverUrl);
						}
						else
						{
							image.setTag(R.id.tag_first,simpleBookMeta.coverUrl);
						}
						
						ImageCache.getInstance().displayImage(image,true);
					}
					
				}
				else
				{
					// INVISIBLE rather than GONE, so that a partly filled row keeps its remaining
					// cells at their equal weighted widths.
					book.setVisibility(View.INVISIBLE);
				}
			}	
			
			if ( fullyHided )
			{
				blockView.setVisibility(View.GONE);
			}
			else
			{
				blockView.setVisibility(View.VISIBLE);
			}
		}				
	}
	
	/**
	 * Runs from onFinishInflate, so the looked-up views must be in the inflated layout. applyTheme
	 * comes last because it uses all three fields.
	 */
	@Override
	protected final void initViews()
	{
		super.initViews();
		titleView = (TextView)this.findViewById(R.id.tv_title_cell);
		moreButton = (UnderlineTextView)this.findViewById(R.id.tv_more_cell);
		moreButton.setUnderlineEnabled(false);
		
		moreButton.setClickable(true);
		moreButton.setOnClickListener(this);		
		gridContainer = (LinearLayout)this.findViewById(R.id.p_container_cell);
		
		applyTheme();
	}
	

	@Override
	public final void setStyle( int position )
	{	
		super.setStyle(position);
	}	
	
	/**
	 * The title and type id are stored before the null and empty checks, because onClick reads the
	 * more button's tag. Only the first pageSize books are used: with pageSize 8 and 12 books,
	 * realTotal is 8.
	 */
	@Override
	public final void setContent(String title,int typeid ,List<BookMeta.MBookSimpleInfo> books,String easycode )
	{
		titleView.setText(title);
		moreButton.setTag(typeid);
		if ( books == null )
		{
			return;
		}
		int total = books.size();
		if ( total <= 0 )
		{
			return;
		}

		// After a skin change, this call re-themes before binding the books.
		if (SkinManager.skinHash != themeVersion)
		{
			themeVersion = SkinManager.skinHash;
			applyTheme();
		}
		int realTotal = 0+pageSize <= total?0+pageSize:total;
		List<BookMeta.MBookSimpleInfo> subList = books.subList(0, realTotal);
		// The grid is built once and then reused. Any later call with children present goes to
		// bindBookItems.
		if( gridContainer.getChildCount() > 0 )
		{
			bindBookItems(subList);
		}
		else
		{
			boolean fullyHided = true;
			int bookSize = subList.size( );
			if( bookSize <= 0 )
			{
				return;
			}
						
			Activity thisActivity = (Activity)this.getContext( );
			LinearLayout containerTone = null;
			int size = pageSize;
			LinearLayout.LayoutParams containerParamTone = null;
			int bottomMargin = CommonUtils.dpToPx(getContext(), itemSpacing * 1.2f);
			// i runs to pageSize but a row is built only when i is a multiple of 4, and that row's
			// cells take books i to i+3. With pageSize 8 and 3 books, row 0 has three filled cells
			// and one INVISIBLE cell, and row 1 is set GONE.
			for( int i=0; i<size; ++i )
			{
				if( i%4 == 0 )
				{
					fullyHided = true;
					containerTone = new LinearLayout( thisActivity );
					containerTone.setOrientation(LinearLayout.HORIZONTAL);
					for( int j=0; j<4; ++j )
					{
						// Each inflated cell uses this fragment as its click listener, and weight
						// 1 splits the row width equally among the four cells.
						ViewGroup book = (ViewGroup)thisActivity.getLayoutInflater( ).inflate( R.layout.navi_frame_6_subitem, null );
						book.setOnClickListener(this);
						LinearLayout.LayoutParams bookParam = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
						bookParam.weight = 1;
						containerTone.addView( book, bookParam );

						if( i+j < bookSize)
						{
							AutoNightImageView image = (AutoNightImageView)book.getChildAt(0);
							TextView bookTitle = (TextView)book.getChildAt(1);
							TextView status = (TextView)book.getChildAt(2);
							// The title colour is set here only when the cell is built. applyTheme
							// sets it again after later skin changes.
							bookTitle.setTextColor(SkinManager.getInstance().colors[3]);
							BookMeta.MBookSimpleInfo simpleBookMeta = subList.get(i+j);
							
							book.setTag(R.id.book_cid,simpleBookMeta );
							if (simpleBookMeta.subTitle != null && simpleBookMeta.subTitle.length()>0)
							{
								bookTitle.setText(simpleBookMeta.subTitle);
							}
							else
							{
								bookTitle.setText(simpleBookMeta.name);
							}
							if( simpleBookMeta.specialType == Integer.MAX_VALUE )
							{
								status.setVisibility(View.VISIBLE);
								status.setText( "合辑" );
								status.setBackgroundColor( prefixColor );
								status.setTextColor(Config.ReaderSec.iNightmode ? 0xFFC4C4C4 :0xFFFFFFFF);
								image.setImageResource(2130838285);
								fullyHided = false;
							}
							else
							{
								fullyHided = false;
								status.setVisibility(View.GONE);
								
								if (simpleBookMeta.bigCoverUrl != null && simpleBookMeta.bigCoverUrl.length() > 0)
								{
									image.setTag(R.id.tag_first,simpleBookMeta.bigCoverUrl);
								}
								else
								{
									image.setTag(R.id.tag_first,simpleBookMeta.coverUrl);
								}
								
								ImageCache.getInstance().displayImage(image,true);
							}						
						}
						else
						{
							book.setVisibility(View.INVISIBLE);
						}
					}
					
					if ( fullyHided )
					{
						containerTone.setVisibility(View.GONE);
					}	
					
					// Rows are spaced by 1.2 times itemSpacing, converted from dp to pixels.
					containerParamTone = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
					containerParamTone.bottomMargin = bottomMargin;
					gridContainer.addView( containerTone, containerParamTone );
				}
			}
		}		
	}
	
	/**
	 * Sets the shared background and padding and recolours the title and more button. Once the
	 * grid exists, it walks pageSize/4 rows, invalidates each cover so it redraws, and recolours
	 * each book title.
	 */
	@Override
	public final void applyTheme()
	{
		super.applyTheme();
		gridContainer.setBackgroundDrawable(SkinManager.getInstance().getDrawable(57,new boolean[]{false}));
		if(mReaderStyle != null)
		{
			mReaderStyle.setBackgroundDrawable(SkinManager.getInstance().getDrawable(57,new boolean[]{false}));
		}
		int p = CommonUtils.dpToPx(2.0f);
		int bot = CommonUtils.dpToPx(8.0f);
		gridContainer.setPadding(p, bot, p, bot);
		
		titleView.setTextColor(SkinManager.getInstance().colors[4]);
		moreButton.setTextColor(SkinManager.getInstance().colors[4]);
		if( gridContainer.getChildCount() > 0 )
		{
			int rows = pageSize/4;
			for( int i=0; i<rows; ++i )
			{
				LinearLayout blockView = (LinearLayout)gridContainer.getChildAt(i);
				final int childCount = blockView.getChildCount();
				for( int j=0; j<childCount; ++j )
				{
					ViewGroup book = (ViewGroup) blockView.getChildAt(j);
					AutoNightImageView image = (AutoNightImageView)book.getChildAt(0);
					image.invalidate();
					((TextView)book.getChildAt(1)).setTextColor(SkinManager.getInstance().colors[3]);
				}
			}	
		}	
	}
	
	@Override
	public void onClick(View view)
	{
		// The tag cast assumes setContent has stored the type id. The list screen receives org
		// type 7, the section title and that id.
		if (view == moreButton)
		{
			Bundle bundle = new Bundle();
			bundle.putInt("bookorgtype", 7); 
			bundle.putString("booktypename", titleView.getText().toString());
			bundle.putInt("booktypekey", (Integer)moreButton.getTag());
			
			ActivityStack.getInstance();
			ActivityStack.startOnTopOfClass(Cmcc_BsGeneralBooksList.class, bundle);						
		}
		else
		{
			// Any other clicked view is a book cell, and its book_cid tag was set when the cell
			// was bound.
			BookMeta.MBookSimpleInfo simpleBookMeta = (BookMeta.MBookSimpleInfo) view.getTag(R.id.book_cid);
			
			// A collection opens the set screen with its id narrowed to int and its name. An
			// ordinary book passes its whole parcelable metadata to the detail screen.
			if(simpleBookMeta.specialType == Integer.MAX_VALUE)
			{
				Bundle bundle = new Bundle();
				bundle.putInt( "default_intent_key", (int)simpleBookMeta.id );
				bundle.putString( "default_intent_key2", simpleBookMeta.name );
				
				ActivityStack.getInstance();
				ActivityStack.startOnTopOfClass(Activity_BookSet.class, bundle);					
			}
			else
			{
				Bundle bundle = new Bundle();
				bundle.putParcelable("bookinfo", simpleBookMeta);
				
				ActivityStack.getInstance();
				ActivityStack.startOnTopOfClass(Ydx_BsBookDetail_v2.class, bundle);				
			}	
		}
	}	

	/**
	 * The views are wired only after inflation, so that findViewById can reach the children.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}
}
