package com.fenneLin.activityComm;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.config.Config;
import com.fenneLin.util.Logger;

import java.util.Arrays;
import java.util.List;

/**
 * Popup grid of text selection actions, positioned relative to the selection and hidden by
 * default.
 */
final class TextSelectionMenu {
	final TextReader reader;
	private RelativeLayout container;
	private GridView menuGrid;
	private int menuHeight;

	public TextSelectionMenu(TextReader readerArg, RelativeLayout containerArg) {
		reader = readerArg;
		container = containerArg;
		menuGrid = (GridView) reader.getLayoutInflater().inflate(
				R.layout.text_menu_grid, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				reader.getResources()
						.getDimensionPixelSize(R.dimen.menu_item_width),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// 0x28 is 40 px, the resting margin that is restored whenever the grid is hidden.
		params.bottomMargin = 0x28;
		this.container.addView(menuGrid, params);
		this.menuGrid.setVisibility(View.GONE);
		
		String[] menuStrings = {"复制", "搜索", "词典", "备注", "高亮", "分享"};
		List<String> string = Arrays.asList(menuStrings);
		TextItemHolder holder = new TextItemHolder(this, reader, string);
        HolderAdapter adapter = new HolderAdapter(holder, R.layout.menu_grid_item);
        // One column per action, so all six sit in a single row.
        menuGrid.setNumColumns(menuStrings.length);
        menuGrid.setAdapter(adapter);
        
		ViewGroup view = menuGrid;
		
		// measure the grid up front to know its height
		ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        
        // Measured before any layout pass, with no parent padding, so setShown knows the grid
        // height.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0 + 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A fixed height is measured exactly; WRAP_CONTENT or FILL_PARENT, both negative, are
        // measured unconstrained.
        if (lpHeight > 0) {
        	childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
        	childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
        
		menuHeight = menuGrid.getMeasuredHeight();
		Logger.logWithCaller("iViewHeight = " + menuHeight);
		menuGrid.setOnItemClickListener( new TextSelectionMenuClickListener(this));
	}

	final void hide() {
		this.menuGrid.setVisibility(View.GONE);
	}

	final void setShown(boolean shown) {
		if (shown) {
			if (Config.ReaderSec.iNightmode) {
				this.menuGrid.setBackgroundResource(R.drawable.menu_bg_night);
			} else {
				this.menuGrid.setBackgroundResource(R.drawable.menu_bg);
			}
			this.menuGrid.setVisibility(View.VISIBLE);
			RectF rect = reader.pageView.getSelectionRect();
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.menuGrid
					.getLayoutParams();
			// The grid goes below the selection with a 10 px gap when there is room, is centered
			// in the selection when the selection is over three menu heights tall, and otherwise
			// sits 10 px above the selection top. Example: root bottom 1000, selection bottom 500,
			// menu 100 gives margin 390, so the grid spans 510 to 610.
			if (rect.bottom < reader.rootLayout2.getBottom() - menuHeight - 40) {
				layoutParams.bottomMargin =
								(int) (reader.rootLayout2.getBottom() - rect.bottom
										- menuHeight - 10.0F);
			} else if (rect.height() > menuHeight * 3) {
				float offset = reader.rootLayout2.getBottom() - rect.bottom;
				layoutParams.bottomMargin =
						(int) ((rect.height() - menuHeight) / 2.0F + offset);
			} else {
				layoutParams.bottomMargin =
								(int) (reader.rootLayout2.getBottom()
										- rect.top + 10.0F);
			}
			this.menuGrid.setLayoutParams(layoutParams);
		} else {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.menuGrid
					.getLayoutParams();
			// Restores the 40 px margin set in the constructor.
			layoutParams.bottomMargin = 0x28;
			this.menuGrid.setLayoutParams(layoutParams);
			this.menuGrid.setVisibility(View.GONE);
		}
	}
}
