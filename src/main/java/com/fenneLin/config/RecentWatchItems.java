/*
 * Holds one list of RecentWatchResponseBean entries under the field data.
 */
package com.fenneLin.config;

import java.util.List;

public class RecentWatchItems {

	public List<RecentWatchResponseBean> data;
}
