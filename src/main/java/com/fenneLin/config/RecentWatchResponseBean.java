/*
 * Holds one entry of a RecentWatchItems list as plain public fields. Only contenttype and
 * sortcount are ints; every other value, times and ids included, is kept as text.
 */
package com.fenneLin.config;

public class RecentWatchResponseBean {

    public String is_free;
    public String content_id;
    public String title;
    public String description;
    public String userid;
    public String uid;
    public String cover_s;
    public String cover_m;
    public String cover_l;
    public String setid;
    public int contenttype;
    public int sortcount;
    public String sortid;
    public String createtime;
    public String viewtime;
    public String author;
    public String playtime;
    public String page;
}
