/*
 * Declares no methods, so implementing it only tags a type.
 */
package com.fenneLin.model;

public interface Marker {
}
