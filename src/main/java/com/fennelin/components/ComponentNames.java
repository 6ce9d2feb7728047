package com.fennelin.components;

import com.fennelin.downloadmanager.fennelinDownloadManager;
import com.fennelin.web.fennelinWebAcitivity;

/**
 * 组件名称列表
 */
public class ComponentNames {
    /**
     * sdk中的Activity类名
     */
    public static final String componentNames[] = new String[]{
            fennelinWebAcitivity.class.getName(),
            fennelinDownloadManager.class.getName(),
    };
}
