/*
 * Declares an empty public class with no fields or methods.
 */
package com.fenneLin.download;

public final class Placeholder {
}
