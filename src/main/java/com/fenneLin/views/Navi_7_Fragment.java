/*
 * Shows a strip of banner-style cover images, three cells to a row, and displays only entries
 * whose specialType is Integer.MAX_VALUE - 1. setContent builds the rows on its first non-empty
 * call and rebinds them through bindBookItems after that. Row heights come from the screen width,
 * the number of covers in the row and a book's score used as a ratio. onConfigurationChanged
 * recomputes these heights, and a click passes the cell's tagged book to openBook.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenneLin.R;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StorageDisplay;

import java.util.List;

public class Navi_7_Fragment extends MNaviFragmentAbstract implements View.OnClickListener
{
	private LinearLayout rowContainer;

	public Navi_7_Fragment( Context context )
	{
		super( context );
	}
	
	public Navi_7_Fragment( Context context,AttributeSet attr )
	{
		super( context,attr );
	}
	
	public Navi_7_Fragment( Context context, AttributeSet attrs, int defStyle )
	{
		super(context, attrs, defStyle);
	}	
	
	/**
	 * Rebinds the rows built by updateData. It assumes gridCount/3 rows, each with three
	 * image cells.
	 */
	private void bindBookItems(List<BookMeta.MBookSimpleInfo> books)
	{
		int bookSize = 0;
		if( books != null )
		{
			bookSize = books.size( );
		}
		int rows = gridCount/3;
		boolean fullyHided = true;
		int coverCount = 0;
		int bottomMargin = itemSpacing*2;
		bottomMargin = CommonUtils.dpToPx(getContext(), bottomMargin);
		for( int i=0; i<rows; ++i )
		{
			fullyHided = true;
			coverCount = 0;
			// Starts at one half and ends as the score of the last cover in the row. It serves as
			// the cover's height-to-width ratio.
			float rate = 1/2f;
			LinearLayout blockView = (LinearLayout)rowContainer.getChildAt(i);
			final int childCount = 3;
			for( int j=0; j<childCount; ++j )
			{
				// Each cell is itself the image view, and every row is read as exactly three
				// cells.
				AutoNightImageView book = (AutoNightImageView) blockView.getChildAt(j);
				final int index = i*3+j;
				if( index < bookSize)
				{
					BookMeta.MBookSimpleInfo simpleBookMeta = books.get(index);
					// only cover entries (Integer.MAX_VALUE - 1) are shown
					if( simpleBookMeta.specialType == Integer.MAX_VALUE -1 )
					{
						// Counts the covers in this row; the count decides whether the row is
						// sized and how wide each cover is.
						coverCount++;
						rate = simpleBookMeta.score;
						book.setVisibility(View.VISIBLE);
						book.setTag(R.id.book_cid,simpleBookMeta );
						
						if (simpleBookMeta.bigCoverUrl != null && simpleBookMeta.bigCoverUrl.length() > 0)
						{
							book.setTag(R.id.tag_first,simpleBookMeta.bigCoverUrl);
							ImageCache.getInstance().displayImage(book,false);
						}
					}
					else
					{
						fullyHided = false;
						book.setVisibility(View.GONE);
					}
				}
				else
				{
					// fullyHided stays true only when all three cells held covers. An empty or
					// non-cover cell clears it.
					fullyHided = false;
					book.setVisibility(View.GONE);
				}
				
				
				LinearLayout.LayoutParams bookParam = (LinearLayout.LayoutParams)book.getLayoutParams();
				bookParam.weight = 1;
				
				// Cells after the first get a 6dp left gap only when the first cell is visible.
				if (j>0 && blockView.getChildAt(0).getVisibility() == View.VISIBLE)
				{
					bookParam.leftMargin = CommonUtils.dpToPx(getContext(), 6);
				}
			}	
			
			
			// A row after the first is hidden unless all three of its cells are covers. The first
			// row is shown whenever it has at least one cover.
			if (i>0 && !fullyHided)
			{
				blockView.setVisibility(View.GONE);
			}
			else  if (coverCount>0)
			{
				blockView.setVisibility(View.VISIBLE);
				
				// The width is divided as an int before the multiply. For example, 1080 px with 2
				// covers and rate 0.5 gives 540 * 0.5 = 270 px, which is set on the first
				// coverCount cells.
				int height = (int) ((StorageDisplay.getDisplayMetrics().widthPixels)/coverCount* rate);
				for( int j=0; j<coverCount; ++j )
				{
					LinearLayout.LayoutParams bookParam = (LinearLayout.LayoutParams)blockView.getChildAt(j).getLayoutParams();
					bookParam.height = height;				
				}
			}
			
			LinearLayout.LayoutParams bookParam = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
			
			if (i/3>0 && coverCount>0)
			{
				bookParam.topMargin = bottomMargin;
			}
		}				
	}
	
	/**
	 * Runs from onFinishInflate. It looks up the row container before applyTheme, which reads it.
	 */
	@Override
	protected final void initViews()
	{
		super.initViews();
		rowContainer = (LinearLayout)this.findViewById(R.id.p_container_cell);
		
		applyTheme();
	}
	

	@Override
	public final void setStyle( int position )
	{	
		super.setStyle(position);
	}
	
	@Override
	public final void setContent(String title,int typeid ,List<BookMeta.MBookSimpleInfo> books,String easycode )
	{
		if ( books == null )
		{
			return;
		}
		int total = books.size();
		if ( total <= 0 )
		{
			return;
		}

		// Reapplies the theme after a skin change, before any cell is bound.
		if (SkinManager.skinHash != themeVersion)
		{
			themeVersion = SkinManager.skinHash;
			applyTheme();
		}

		// Caps the count at gridCount: 6 with 4 books gives 4.
		int realTotal = 0+gridCount <= total?0+gridCount:total;
		List<BookMeta.MBookSimpleInfo> subList = books.subList(0, realTotal);
		// The rows are built once, and any later call rebinds the existing cells.
		if( rowContainer.getChildCount() > 0 )
		{
			bindBookItems(subList);
		}
		else
		{
			boolean fullyHided = true;
			int coverCount = 0;
			int bookSize = subList.size( );
			if( bookSize <= 0 )
			{
				return;
			}
						
			Activity thisActivity = (Activity)this.getContext( );
			LinearLayout containerTone = null;
			int size = gridCount;
			LinearLayout.LayoutParams paramTone = null;
			int bottomMargin = itemSpacing*2;
			bottomMargin = CommonUtils.dpToPx(getContext(), bottomMargin);
			// A new row starts when i is a multiple of 3 and takes books i to i+2. With gridCount
			// 6 and four covers, row 0 holds three covers; row 1 holds one cover and two empty
			// cells, so it is hidden.
			for( int i=0; i<size; ++i )
			{
				if( i%3 == 0 )
				{
					fullyHided = true;
					coverCount = 0;
					float rate = 1/2f;
					containerTone = new LinearLayout( thisActivity );
					containerTone.setOrientation(LinearLayout.HORIZONTAL);
					for( int j=0; j<3; ++j )
					{ 
						// The cells are created in code with FIT_XY, so each cover stretches to
						// the height computed from its rate.
						AutoNightImageView book = new AutoNightImageView(thisActivity);
						book.setScaleType(ImageView.ScaleType.FIT_XY);
						book.setPadding(0, 0, 0, 0);
						book.setOnClickListener(this);
						LinearLayout.LayoutParams bookParam = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
						bookParam.weight = 1;
						
						if( i+j < bookSize)
						{
							BookMeta.MBookSimpleInfo simpleBookMeta = subList.get(i+j);
							if( simpleBookMeta.specialType == Integer.MAX_VALUE -1 )
							{
								coverCount++;
								rate = simpleBookMeta.score;
								book.setTag(R.id.book_cid,simpleBookMeta );
								
								if (simpleBookMeta.bigCoverUrl != null && simpleBookMeta.bigCoverUrl.length() > 0)
								{
									book.setTag(R.id.tag_first,simpleBookMeta.bigCoverUrl);
									ImageCache.getInstance().displayImage(book,false);
								}
							}
							else
							{
								fullyHided = false;
								book.setVisibility(View.GONE);
							}
						}
						else
						{
							fullyHided = false;
							book.setVisibility(View.GONE);
						}
						
						// When j > 0 the first cell has already been added, so getChildAt(0)
						// exists.
						if (j>0 && containerTone.getChildAt(0).getVisibility() == View.VISIBLE)
						{
							bookParam.leftMargin = CommonUtils.dpToPx(getContext(), 6);
						}
						
						containerTone.addView( book, bookParam );
					}
					
					if (i>0 && !fullyHided)
					{
						containerTone.setVisibility(View.GONE);
					}	
					else  if (coverCount>0)
					{
						int height = (int) ((StorageDisplay.getDisplayMetrics().widthPixels)/coverCount* rate);
						for( int j=0; j<coverCount; ++j )
						{
							LinearLayout.LayoutParams bookParam = (LinearLayout.LayoutParams)containerTone.getChildAt(j).getLayoutParams();
							bookParam.height = height;				
						}
					}
					
					paramTone = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
					
					// i/3 > 0 means i is at least 3, so every row after the first that has covers
					// gets a top gap of itemSpacing*2 dp.
					if (i/3>0 && coverCount>0)
					{
						paramTone.topMargin = bottomMargin;
					}
					
					rowContainer.addView( containerTone, paramTone );
				}
			}
		}					
	}
	
	/**
	 * Only invalidates every cell of the existing rows so they redraw. It does nothing before the
	 * rows are built.
	 */
	@Override
	public final void applyTheme()
	{
		if( rowContainer.getChildCount() > 0 )
		{
			int rows = gridCount/3;
			for( int i=0; i<rows; ++i )
			{
				LinearLayout blockView = (LinearLayout)rowContainer.getChildAt(i);
				final int childCount = blockView.getChildCount();
				for( int j=0; j<childCount; ++j )
				{
					AutoNightImageView image = (AutoNightImageView) blockView.getChildAt(j);
					image.invalidate();				
				}
			}	
		}	
	}
	
	/**
	 * Every cell has this fragment as its listener, and a cell bound to a cover carries its book
	 * under book_cid.
	 */
	@Override
	public void onClick(View view)
	{		
		BookMeta.MBookSimpleInfo simpleBookMeta = (BookMeta.MBookSimpleInfo) view.getTag(R.id.book_cid);

		openBook(getContext(),simpleBookMeta);		
	}

	/**
	 * Recomputes cover heights when the configuration changes, from the visible cells of each row.
	 * Rows that were never built come back null and are skipped.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		int rows = gridCount/3;
		for( int i=0; i<rows; ++i )
		{
			float rate = 1/2f;
			LinearLayout blockView = (LinearLayout)rowContainer.getChildAt(i);
			if (blockView == null)
			{
				continue;
			}
			final int childCount = blockView.getChildCount();
			int coverCount=0;
			for( int j=0; j<childCount; ++j )
			{
				AutoNightImageView book = (AutoNightImageView) blockView.getChildAt(j);

				if (book.getVisibility() == View.VISIBLE)
				{
					// Visible cells are the covers tagged during binding. The last one's score
					// becomes the row's ratio.
					BookMeta.MBookSimpleInfo simpleBookMeta = (BookMeta.MBookSimpleInfo) book.getTag(R.id.book_cid);
					rate = simpleBookMeta.score;
					coverCount++;
				}
			}	
			
			if (coverCount>0)
			{
				// An 18dp margin is taken off the width first. For example, 1920 px minus 36 px at
				// density 2 gives 1884 / 3 covers = 628, and 628 * 0.5 = 314 px.
				int height = (int) ((StorageDisplay.getDisplayMetrics().widthPixels-CommonUtils.dpToPx(getContext(), 18))/coverCount* rate);
				for( int j=0; j<coverCount; ++j )
				{
					LinearLayout.LayoutParams bookParam = (LinearLayout.LayoutParams)blockView.getChildAt(j).getLayoutParams();
					bookParam.height = height;				
				}
			}
		}
	}

	/**
	 * The container is looked up only after inflation, when its children exist.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}
}
