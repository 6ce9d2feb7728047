/*
 * Supplies numeric titles from 0 up to a given length inclusive, optionally formatted with a
 * String.format pattern.
 */
package com.fenneLin.adapter;

public final class NumberRange implements TitleProvider
{
    private int end;
    private int start;
    private String format;
    
    public NumberRange()
    {
        this(9, null);
    }
    
    public NumberRange(int length, String format)
    {
        this.start = 0;
        this.end = length;
        this.format = format;
    }
    
    @Override
    public final int getCount()
    {
        // Both ends count, so the default length 9 gives 10 titles, "0" to "9".
        return end - start + 1;
    }
    
    @Override
    public final String getTitle(int index)
    {
        if (index < 0 || index >= getCount()) return null;
        int i = start + index;
        return format != null ? String.format(format, i) : Integer.toString(i);
    }
    
    @Override
    public final int getLevel()
    {
        // Measures the widest title from the larger magnitude: end 100 without a format gives 3,
        // and format "%02d" with end 9 gives 2. A negative start adds one for the sign.
        int absmax = Math.max(Math.abs(end), Math.abs(start));
        int len = (format != null ? String.format(format, absmax) : Integer.toString(absmax)).length();
        if (start < 0)
        {
            ++len;
        }
        return len;
    }
}
