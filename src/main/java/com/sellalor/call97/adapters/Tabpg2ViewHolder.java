/*
 * Holds the four widgets of a Tabpg2 contact row so recycled views skip lookups.
 */
package com.sellalor.call97.adapters;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Tabpg2列表项的控件缓存
 */
public class Tabpg2ViewHolder {
    //Tabpg2中用到的通讯录信息
	public TextView tv_EnChar;   //拼音首字母显示
	public TextView tv_Name;
	public TextView tv_Tel;
	public CheckBox checkBox;
}
