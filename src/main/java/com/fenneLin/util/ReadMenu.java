/*
 * Keeps the reading menu items in a lazily created singleton, split into two groups and stored as
 * JSON in Config under the key readmenu. getItems loads them once, from the stored JSON when
 * present, or else from built-in defaults that are saved at once. release writes the current lists
 * back and drops the instance, so the next getInstance starts fresh and reloads from Config.
 * getIconRes maps item numbers to fixed int values from a static table.
 */
package com.fenneLin.util;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ReadMenu
{

    public ReadMenu()
    {
        menuKey = "readmenu";
    }

    /**
     * Returns 0 for any number not in the table.
     */
    public static int getIconRes(int itemId)
    {
        Integer icon = iconIds.get(Integer.valueOf(itemId));
        if(icon == null)
            return 0;
        else
            return icon.intValue();
    }

    public static ReadMenu getInstance()
    {
        if(instance == null)
            instance = new ReadMenu();
        return instance;
    }

    public static void release()
    {
        if(instance != null)
        {
            // Saves only if getItems has loaded the lists, since saveMenu needs both of them.
            if(instance.primaryItems != null)
                instance.saveMenu();
            instance = null;
        }
    }

    private void saveMenu()
    {
        List<DataMeta.ChannelItem> menus = new ArrayList<>();
        // Primary items go first and secondary after, with order inside each group kept; getItems
        // splits them again by iGroupId on load.
        menus.addAll(primaryItems);
        menus.addAll(secondaryItems);
        Type type = (new ReadMenuSaveType(this)).getType();
        String jsonMenu = MyApplication.gson.toJson(menus, type);
        Config.PutString(menuKey, jsonMenu);
    }

    public final List<DataMeta.ChannelItem> getItems(int group)
    {
        List<DataMeta.ChannelItem> list;
        // Once loaded, the in-memory lists are returned directly. Group 0 selects the primary list
        // and any other value selects the secondary list.
        if(primaryItems != null)
        {
            if(group == 0)
                list = primaryItems;
            else
                list = secondaryItems;
            return list;
        }
        String jsonMenu = Config.GetString(menuKey, null);
        if(jsonMenu == null)
        {
            // Defaults are five items created with 0 and eight created with 1, numbered 0 to 12,
            // which matches the keys of the icon table.
            primaryItems = new ArrayList<>();
            primaryItems.add(new DataMeta.ChannelItem(0, 0, "\u5168\u5C4F"));
            primaryItems.add(new DataMeta.ChannelItem(0, 1, "\u4EAE\u5EA6"));
            primaryItems.add(new DataMeta.ChannelItem(0, 2, "\u7F16\u7801\u8F6C\u6362"));
            primaryItems.add(new DataMeta.ChannelItem(0, 3, "\u641C\u7D22"));
            primaryItems.add(new DataMeta.ChannelItem(0, 4, "\u6DFB\u52A0\u4E66\u7B7E"));
            secondaryItems = new ArrayList<>();
            secondaryItems.add(new DataMeta.ChannelItem(1, 5, "\u98CE\u683C"));
            secondaryItems.add(new DataMeta.ChannelItem(1, 6, "\u504F\u597D"));
            secondaryItems.add(new DataMeta.ChannelItem(1, 7, "\u8DF3\u8F6C"));
            secondaryItems.add(new DataMeta.ChannelItem(1, 8, "\u76EE\u5F55\u4E66\u7B7E"));
            secondaryItems.add(new DataMeta.ChannelItem(1, 9, "\u89C6\u89D2"));
            secondaryItems.add(new DataMeta.ChannelItem(1, 10, "\u81EA\u52A8"));
            secondaryItems.add(new DataMeta.ChannelItem(1, 11, "\u591C\u95F4"));
            secondaryItems.add(new DataMeta.ChannelItem(1, 12, "\u6717\u8BFB"));
            saveMenu();
        } else
        {
            Type type = (new ReadMenuListType(this)).getType();
            // Parsed items are sorted back into the two lists by iGroupId: 0 goes to primary, any
            // other value to secondary.
            List<DataMeta.ChannelItem> menus = (List<DataMeta.ChannelItem>)MyApplication.gson.fromJson(jsonMenu, type);
            primaryItems = new ArrayList<>();
            secondaryItems = new ArrayList<>();
            for(DataMeta.ChannelItem menuItem : menus)
            {
                if(menuItem.iGroupId == 0)
                    primaryItems.add(menuItem);
                else
                    secondaryItems.add(menuItem);
            }

        }
        if(group == 0)
            list = primaryItems;
        else
            list = secondaryItems;
        return list;
    }

    private static Map<Integer, Integer> iconIds;
    public static ReadMenu instance;
    public List<DataMeta.ChannelItem> primaryItems;
    public List<DataMeta.ChannelItem> secondaryItems;
    private final String menuKey;

    static 
    {
        iconIds = new HashMap<>();
        iconIds.put(Integer.valueOf(0), Integer.valueOf(0x7f02031f));
        iconIds.put(Integer.valueOf(1), Integer.valueOf(0x7f020323));
        iconIds.put(Integer.valueOf(2), Integer.valueOf(0x7f020049));
        iconIds.put(Integer.valueOf(3), Integer.valueOf(0x7f02031e));
        iconIds.put(Integer.valueOf(4), Integer.valueOf(0x7f020321));
        iconIds.put(Integer.valueOf(5), Integer.valueOf(0x7f020322));
        iconIds.put(Integer.valueOf(6), Integer.valueOf(0x7f020327));
        iconIds.put(Integer.valueOf(7), Integer.valueOf(0x7f020320));
        iconIds.put(Integer.valueOf(8), Integer.valueOf(0x7f02031d));
        iconIds.put(Integer.valueOf(9), Integer.valueOf(0x7f020299));
        iconIds.put(Integer.valueOf(10), Integer.valueOf(0x7f02031a));
        iconIds.put(Integer.valueOf(11), Integer.valueOf(0x7f02029b));
        iconIds.put(Integer.valueOf(12), Integer.valueOf(0x7f020368));
    }
}
