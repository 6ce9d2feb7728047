/*
 * Empty common base type of the book, user and record classes.
 */
package com.fenneLin.entity;

public class BookStarBaseRecord {
}
