package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The reader's menu grid. Its channels can be moved: dragPosition is the cell being moved,
 * dropPosition where it goes and startPosition where the move began; moving is set while a move
 * animation runs, and lastAnimationTag names the last one started, whose end commits the move
 * (DragGridAnimationListener).
 */
public class DragGrid extends GridView {
	public int dragPosition = -1;
	public int dropPosition = -1;
	public int startPosition = -1;
	public boolean moving = false;
	public String lastAnimationTag = "";

	public DragGrid(Context context) {
		super(context);
	}

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final int getColumnCount() {
		int columns = getNumColumns();
		return columns > 0 ? columns : 1;
	}
}
