/*
 * Tracks the wizard's selected page. On each selection the old current page becomes the previous
 * one before the new position is stored, and then the indicator is redrawn. Scroll callbacks are
 * ignored.
 */
package com.fenneLin.activityComm;

import android.support.v4.view.ViewPager;

final class WizardPageListener implements ViewPager.OnPageChangeListener {
   final WizardLocal wizard;

   WizardPageListener(WizardLocal wizardLocal) {
      super();
      this.wizard = wizardLocal;
   }

   @Override
   public final void onPageScrollStateChanged(int state) {
   }

   @Override
   public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   @Override
   public final void onPageSelected(int position) {
      wizard.previousPage = wizard.currentPage;
      wizard.currentPage = position;
      wizard.updatePageIndicator();
   }
}
