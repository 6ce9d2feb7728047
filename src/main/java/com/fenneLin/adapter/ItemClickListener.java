/*
 * Callback that receives the op code and text of a clicked cell.
 */
package com.fenneLin.adapter;

public interface ItemClickListener
{
    void onItemClick(int op, String item);
}
