package cn.zenrevik.show.ui.utils;

import cn.zenrevik.jx.base.util.FileUtils;

/**
 * 数据文件路径
 * 
 * 
 */
public class DataFilePaths {
	/**
	 * @param name
	 *            文件名
	 * @return 数据文件路径
	 */
	public static String getDataFilePath(String name) {
		// Gives "<dir>/<name>.dat", so name is passed without the extension.
		return FileUtils.getDirPath(24) + "/" + name + ".dat";
	}
}
