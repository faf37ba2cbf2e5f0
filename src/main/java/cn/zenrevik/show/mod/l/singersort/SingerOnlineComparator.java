/*
 * Orders Singer objects by their string online count, highest first, and treats a missing or
 * non-numeric count as 0.
 */
package cn.zenrevik.show.mod.l.singersort;

import android.text.TextUtils;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.Singer;

import java.util.Comparator;

public class SingerOnlineComparator implements Comparator {
	 @Override
	 public int compare(Object o1, Object o2) {
		// Comparator is used in its raw form, so any argument that is not a Singer throws
		// ClassCastException here.
		return compareOnlineCnt((Singer) o1, (Singer) o2);
	}

	/**
	 * 按在线人数降序排序
	 */
	public int compareOnlineCnt(Singer p0, Singer p1) {
		int cnt_top = 0;
		int cnt_bot = 0;
		
		// Each count is parsed only when it is a non-empty numeric string. Otherwise it stays 0.
		if (!TextUtils.isEmpty(p0.getOnlineCnt()) && StringUtils.isNumeric(p0.getOnlineCnt())) {
			cnt_top = Integer.parseInt(p0.getOnlineCnt());
		}
		if (!TextUtils.isEmpty(p1.getOnlineCnt()) && StringUtils.isNumeric(p1.getOnlineCnt())) {
			cnt_bot = Integer.parseInt(p1.getOnlineCnt());
		}
		 
		// For example, counts "120" and "35" give -1, so the first singer sorts ahead, while "abc"
		// against "0" gives 0 because both are read as 0.
		if (cnt_top > cnt_bot) {
			return -1;

		} else if (cnt_top == cnt_bot) {
			return 0;
		}
		return 1;
	}
}
