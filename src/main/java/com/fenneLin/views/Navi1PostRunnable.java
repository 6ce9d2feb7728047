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
		// Posted task that calls do_next on the fragment.
		fragment.do_next();
	}
}
