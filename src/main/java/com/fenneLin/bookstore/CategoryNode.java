package com.fenneLin.bookstore;

import java.util.List;

/**
 * A book category with its optional sub-categories; subCategories stays null when there are none.
 */
public final class CategoryNode {
    public int id;
    public String name;
    public int type;
    public List<CategoryNode> subCategories = null;
}
