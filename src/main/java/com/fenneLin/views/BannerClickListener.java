/*
 * Routes clicks from banner views to BannerViewFlipper's static handlers: the header image passes
 * its Integer tag as the banner position, and the close button closes the banner for today.
 */
package com.fenneLin.views;

import android.view.View;

import com.fenneLin.R;

final class BannerClickListener implements View.OnClickListener {
	final BannerViewFlipper flipper;
	BannerClickListener(BannerViewFlipper flipper) {
		this.flipper = flipper;
	}
	@Override
	public final void onClick(View v) {
		int id = v.getId();
		if (id == R.id.banner_header_image) {
			int pos=(Integer)v.getTag();
			BannerViewFlipper.handleBannerClick(flipper,pos);
		} else if (id == R.id.banner_close) {
			BannerViewFlipper.closeForToday(flipper);
		}
	}
}
