package com.fenneLin.config;

import android.provider.BaseColumns;

/**
 * Defines only the table and column names, with no CONTENT_URI or MIME types.
 */
public final class TableClassColumns$StatisticsCache implements BaseColumns{
    	  
    	  public static final String TABLE_NAME = "StatisticsCache";
    	  public static final String C_ID = "id";
          public static final String C_TIMESTAMP = "timestamp";
          public static final String C_TYPE = "type";
          public static final String C_RECORD = "record";
      }
