/*
 * Scroll state listener that ignores every change; subclasses override only what they need.
 */
package com.fenneLin.views;

public class DefaultPageScrollStateListener implements PageScrollStateListener {
    @Override
    public void onScrollStateChanged(int state) {
    }
}
