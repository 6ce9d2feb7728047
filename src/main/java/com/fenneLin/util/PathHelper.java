/*
 * Parses slash-separated file paths. An instance keeps a path and its segments, recomputed by the
 * constructor and setPath. It derives name, base name and extension from the last segment and the
 * parent from the last slash. The static methods take the string directly, search its last '/' or
 * '.', and share no state.
 */
package com.fenneLin.util;

import app.strings.StringUtils;

/**
 * 此类主要用于处理文件路径和文件名等信息
 *
 */
public final class PathHelper
{
    /**
     * 获取完整的文件名(包含扩展名)
     */
    public final String getName()
    {
        // split drops trailing empty strings, so "a/b/" gives "b" and "/" gives an empty array,
        // hence null.
        if (parts.length <= 0) return null;
        return parts[parts.length - 1];
    }
    /**
     * 重新设置路径名
     * @param path 文件完整路径名
     */
    public final void setPath(String path)
    {
        this.path = path;
        splitPath();
    }
    /**
     * 获取父路径
     * @return 父路径(包含末尾的"/")；路径中没有分隔符时返回"/"
     */
    public final String getParentPath()
    {
        // "/a/b.txt" gives "/a/"; "b.txt" gives "/".
        int idx = path.lastIndexOf('/');
        if (idx == -1)
        {
            return "/";
        }
        return path.substring(0, idx + 1);
    }
    /**
     * 获取不带扩展名的文件名
     */
    public final String getBaseName()
    {
        if (parts.length <= 0) return null;
        // Only the last dot splits: "archive.tar.gz" gives "archive.tar".
        int idx = parts[parts.length - 1].lastIndexOf('.');
        if (idx != -1)
        {
            return parts[parts.length - 1].substring(0, idx);
        }
        return parts[parts.length - 1];
    }
    /**
     * 获取文件扩展名
     */
    public final String getExtension()
    {
        if (parts.length <= 0) return null;
        int idx = parts[parts.length - 1].lastIndexOf('.');
        if (idx != -1)
        {
            return parts[parts.length - 1].substring(idx + 1);
        }
        // No dot gives null here, while extractExtension gives "".
        return null;
    }
    public PathHelper(String path)
    {
        this.path = path;
        splitPath();
    }
    /**
     * 按"/"拆分路径
     */
    private void splitPath()
    {
        if (path != null)
            parts = path.split("/");
    }
    /**
     * 拆分父路径和当前文件名
     * @param path 路径名
     * @return 拆分后的字符串数组。<br/>
     * 如果不是多级路径，或者路径为空，则返回null。<br/>
     * 如果是多级路径，则返回两个字符串组成的数组，其中第一项为父路径，第二项为此级文件名。
     */
    public static String[] splitParentAndName(String path)
    {
        String[] ret = null;
        int first, last;
        // Returns the grandparent path and the parent folder name: "/a/b/c.txt" has last 4 and
        // first 2, giving ["/a/", "b"]. "a/b" yields null since its parent "a" has no slash.
        last = path.lastIndexOf('/');
        if (last != -1)
        {
            String parent = path.substring(0, last);
            first = parent.lastIndexOf('/');
            if (first != -1)
            {
                ret = new String[2];
                ret[0] = path.substring(0, first + 1);
                ret[1] = path.substring(first + 1, last);
            }
        }
        return ret;
    }
    /**
     * 提取文件路径中的父文件夹名
     * @param path 路径
     * @return 父文件夹名。
     * 例如，给定路径/1/2/3/4/1.txt，其中1和2等之间均为路径分隔符，则函数返回4
     */
    public static String parentNameOf(String path)
    {
        String ret;
        int first, last;
        last = path.lastIndexOf('/');
        if (last == -1)
        {
            ret = "";
        }
        else
        {
            // Searches before the last slash: "/x/y.txt" gives "x", "dir/f" gives "dir", and "f"
            // gives "".
            first = path.lastIndexOf('/', last - 1);
            if (first == -1)
            {
                ret = path.substring(0, last);
            }
            else
            {
                ret = path.substring(first + 1, last);
            }
        }
        return ret;
    }
    /**
     * 提取文件路径中的父文件夹的路径
     * @param path 路径
     * @return 父文件夹路径(包含末尾的"/")
     * 例如，给定路径/1/2/3/4/1.txt，其中1和2等之间均为路径分隔符，则函数返回/1/2/3/4/
     */
    public static String parentPathOf(String path)
    {
        String ret;
        int last;
        last = path.lastIndexOf('/');
        if (last == -1)
        {
            ret = null;
        }
        else if (last == (path.length() - 1))
        {
            // A path already ending in '/' is returned unchanged: "/a/b/" stays "/a/b/".
            ret = path;
        }
        else
        {
            ret = path.substring(0, last + 1);
        }
        return ret;
    }
    /**
     * 提取文件名（不包含路径信息）
     */
    public static String baseNameOf(String path)
    {
        String ret;
        int pos;
        pos = path.lastIndexOf('/');
        if (pos == -1)
        {
            ret = path;
        }
        else
        {
            // "a/b.txt" gives "b.txt"; a path ending in '/' gives "".
            ret = path.substring(pos + 1);
        }
        return ret;
    }
    /**
     * 获取文件扩展名
     */
    public static String extractExtension(String path)
    {
        String ret;
        if (StringUtils.isBlank(path))
        {
            ret = "";
        }
        else
        {
            int pos = path.lastIndexOf('.');
            if (pos != -1)
            {
                // "book.txt" gives "txt"; blank or dotless input gives "".
                ret = path.substring(pos + 1);
            }
            else
            {
                ret = "";
            }
        }
        return ret;
    }
    /**
     * 去除文件名的扩展名部分，没有扩展名时返回空串
     */
    public static String stripExtension(String path)
    {
        String ret = "";
        int pos = path.lastIndexOf('.');
        if (pos != -1)
        {
            // "notes.txt" gives "notes".
            ret = path.substring(0, pos);
        }
        return ret;
    }
    /**
     * 点号分隔符的索引
     */
    public static int extensionIndex(String path)
    {
        int pos = path.lastIndexOf('.');
        if (pos == -1)
        {
            // Using the length lets substring(0, index) return the whole string, e.g. "abc" gives
            // 3.
            pos = path.length();
        }
        return pos;
    }
    /**
     * Segments of path as produced by split, read by the name and extension getters.
     */
    private String[] parts;
    private String path;
}
