/*
 * Tag stored on each text cell so a click can report its op and text.
 */
package com.fenneLin.adapter;

final class ItemTag
{
    final MultiTextRowHolder owner;
    
    public ItemTag(MultiTextRowHolder owner, int op, String item)
    {
        this.owner = owner;
        this.op = op;
        this.item = item;
    }

    int op;
    String item;
}
