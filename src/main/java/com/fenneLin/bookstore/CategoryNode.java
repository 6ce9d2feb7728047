package com.fenneLin.bookstore;

import java.util.List;

/**
 * children stays null until assigned, so check before iterating; level defaults to 0.
 */
public final class CategoryNode {
    public String title = null;
    public int order = 0;
    public List<CategoryNode> children = null;
    public int level;
}
