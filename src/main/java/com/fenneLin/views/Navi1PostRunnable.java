package com.fenneLin.views;

final class Navi1PostRunnable implements Runnable
{
	final Navi_1_Fragment fragment;

	Navi1PostRunnable(Navi_1_Fragment fragment1)
	{
		fragment = fragment1;
	}

	public final void run()
	{
		// Posted after a configuration change: lays the grid out again.
		Navi_1_Fragment.relayoutGrid(fragment);
	}
}
