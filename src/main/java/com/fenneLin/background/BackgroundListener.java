/*
 * Declares an empty interface with no methods, usable as a marker type.
 */
package com.fenneLin.background;

public interface BackgroundListener {
}
