/*
 * Checks whether any installed activity can handle an album or camera intent. When none resolves,
 * it shows a toast and returns false, so callers can skip startActivityForResult.
 */
package cn.zenrevik.show.ui.utils;

import android.content.Intent;
import android.content.pm.PackageManager;

import cn.zenrevik.show.LiveSdk;
import cn.zenrevik.show.base.utils.ToastUtils;

public class IntentChecker
{
	public static boolean isAlbumAvailable(Intent intent)
	{
		// MATCH_DEFAULT_ONLY limits matching to activities that accept implicit intents in the
		// default category.
		if (LiveSdk.getAppContext().getApplicationContext().getPackageManager()
				.resolveActivity(intent,
						PackageManager.MATCH_DEFAULT_ONLY) == null)
		{
			ToastUtils.show("请先安装相册");
			return false;
		}
		return true;
	}

	public static boolean isCameraAvailable(Intent intent)
	{
		if (LiveSdk.getAppContext().getApplicationContext().getPackageManager()
				.resolveActivity(intent,
						PackageManager.MATCH_DEFAULT_ONLY) == null)
		{
			ToastUtils.show("请先安装相机");
			return false;
		}
		return true;
	}
}
