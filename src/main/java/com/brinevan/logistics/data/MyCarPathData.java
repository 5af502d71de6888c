package com.brinevan.logistics.data;

import java.util.ArrayList;

/**
 * 
 * 常用线路
 * 
 */
public class MyCarPathData extends BaseData {

	private ArrayList<String> paths; // 线路

	public Object getItem(int position) {
		// 列表为空或越界时返回null
		return paths != null && position < paths.size() ? paths.get(position) : null;
	}

}
