package com.fennelin.web;

import com.fennelin.web.handler.AppRemoveHandler;
import com.fennelin.web.handler.AppStatusHandler;
import com.fennelin.web.handler.BaseHandler;
import com.fennelin.web.handler.BatchStatusHandler;
import com.fennelin.web.handler.BlankResultHandler;
import com.fennelin.web.handler.EmptyReplyHandler;
import com.fennelin.web.handler.InstallAppHandler;
import com.fennelin.web.handler.LaunchDownloadManagerHandler;
import com.fennelin.web.handler.NullReplyHandler;
import com.fennelin.web.handler.RefreshAdStateHandler;
import com.fennelin.web.handler.StatusQueryHandler;

public enum ActionType {
	 SHOW_LIST(1, BatchStatusHandler.class),
     GET_BALANCE(2, StatusQueryHandler.class),
     DOWNLOAD_APP(3, RefreshAdStateHandler.class),
     INSTALL_APP(4, AppRemoveHandler.class),
     OPEN_APP(5, InstallAppHandler.class),
     DOWNLOAD_MANAGER(6, LaunchDownloadManagerHandler.class),
     SHOW_DETAIL(7, AppStatusHandler.class),
     REFRESH(8, NullReplyHandler.class),
     BACK(9, BlankResultHandler.class),
     REFRESH_DETAIL(10, EmptyReplyHandler.class), 
    													 
     UNKONW(-1, BaseHandler.class);
    
    public int act;
    public Class<? extends BaseHandler> parser;

    private ActionType(int act, Class<? extends BaseHandler> parser) {
        this.act = act;
        this.parser = parser;
    }

    public static ActionType get(int type) {
        ActionType[] values = values();
        int length = values.length;
        for (int index = 0; index < length; index++) {
            ActionType type2 = values[index];
            if (type2.act == type) {
                return type2;
            }
        }
        return UNKONW;
    }

}
