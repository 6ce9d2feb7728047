/*
 * Base ReaderCallback with empty night-mode, page-reset and flip-finished hooks, so a subclass
 * need only supply getContentView.
 */
package com.fenneLin.views;

public abstract class EmptyReaderCallback implements ReaderCallback {
    @Override
    public void setNightMode(boolean mode) {}
    
    @Override
    public void onPageReset() {}
    
    @Override
    public void onFlipFinished(boolean mode) {}
}
