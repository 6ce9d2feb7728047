/*
 * Each instance owns a fresh Integer-to-Integer HashMap, replaceable through the public field.
 */
package com.fenneLin.bookstore;

import java.util.HashMap;
import java.util.Map;

public final class IdValueMap {
    public Map<Integer,Integer> map = new HashMap<>();
}
