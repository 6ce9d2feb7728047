/*
 * Group type starts zero and name empty; books stays null until assigned.
 */
package com.fenneLin.bookstore;

import java.util.List;

public final class WelfareBookGroup {
    public int groupType = 0;
    public String groupName = "";
    public List<BookMeta.MWelfareBookInfo> books;
}
