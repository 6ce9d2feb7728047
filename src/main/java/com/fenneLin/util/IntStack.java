/*
 * Stores ints in a growable array whose first size slots are live. push and peek work at the end
 * like a stack, while addFirst, get and removeAt allow inserting at the front, reading by index
 * and removing anywhere.
 */
package com.fenneLin.util;

//数组栈
public final class IntStack
{

    public IntStack()
    {
        this(10);
    }

    public IntStack(int capacity)
    {
        elements = new int[capacity];
    }

    public final int peek()
    {
        if(size <= 0)
            throw new IndexOutOfBoundsException("\u6570\u7EC4\u4E3A\u7A7A");
        else
            return elements[size - 1];
    }

    public final void push(int index)
    {
        int maxSize = size + 1;
        // Capacity doubles when full, copying the live values across.
        if(maxSize > elements.length)
        {
            int nums1[] = elements;
            elements = new int[elements.length * 2];
            System.arraycopy(nums1, 0, elements, 0, size);
        }
        elements[size++] = index;
    }

    public final int size()
    {
        return size;
    }

    public final void addFirst(int index)
    {
        int size1 = size + 1;
        if(size1 > elements.length)
        {
            int nums1[] = elements;
            elements = new int[elements.length * 2];
            // Growing and shifting happen in one copy: old values land from index 1, leaving slot
            // 0 free. Example: [4,7] at capacity 2, then addFirst(9), gives capacity 4 and
            // [9,4,7].
            System.arraycopy(nums1, 0, elements, 1, size);
        } else
        {
            System.arraycopy(elements, 0, elements, 1, size);
        }
        size++;
        elements[0] = index;
    }

    public final int get(int index)
    {
        if(index >= 0 && index < size)
            return elements[index];
        else
            throw new IndexOutOfBoundsException("\u8D85\u51FA\u6700\u5927\u6216\u6700\u5C0F\u7D22\u5F15\u503C\uFF0C\u65E0\u6CD5\u53D6\u5F97\u6570\u636E");
    }

    public final void clear()
    {
        // Only resets the count; old values stay in the array, but get and peek cannot reach them.
        size = 0;
    }

    public final void removeAt(int index)
    {
        if(index < 0 || index >= size)
        {
            throw new IndexOutOfBoundsException("\u8D85\u51FA\u6700\u5927\u6216\u6700\u5C0F\u7D22\u5F15\u503C\uFF0C\u65E0\u6CD5\u5220\u9664\u6570\u636E");
        } else
        {
            // Shifts the tail left over the removed slot; the former last slot keeps a stale copy
            // beyond size.
            System.arraycopy(elements, index + 1, elements, index, size - index - 1);
            size--;
            return;
        }
    }

    private int elements[];
    private int size;
}
