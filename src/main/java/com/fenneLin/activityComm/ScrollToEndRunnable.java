/*
 * Scrolls the shelf view to its last row; when the view is empty the index passed is -1.
 */
package com.fenneLin.activityComm;

final class ScrollToEndRunnable
	implements Runnable
{
	final Bookshelf bookshelf;

	ScrollToEndRunnable(Bookshelf bookshelf)
	{
		super();
		this.bookshelf = bookshelf;
	}

	@Override
	public final void run()
	{
		bookshelf.shelvesView.setSelection(-1 + bookshelf.shelvesView.getCount());
	}
}
