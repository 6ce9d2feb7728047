/*
 * Declares an empty final class with no fields or methods.
 */
package com.fenneLin.resids;

public final class EmptyHolder {
}
