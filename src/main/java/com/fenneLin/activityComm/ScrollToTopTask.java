/*
 * Runnable that scrolls the owner's shelves list back to its first row.
 */
package com.fenneLin.activityComm;

final class ScrollToTopTask implements Runnable
{
	final Bookshelf owner;
	ScrollToTopTask(Bookshelf owner)
	{
		this.owner = owner;
	}
	@Override
	public void run()
	{
		owner.shelvesView.setSelection(0);
	}
}
