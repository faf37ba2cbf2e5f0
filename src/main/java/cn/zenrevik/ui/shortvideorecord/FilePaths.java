/*
 * Builds file paths for short-video recording output under base directories returned by
 * FileUtils.getDirPath, creating the parent folder where needed so callers can write straight to
 * the returned path. All methods are static and keep no state, and the key or id goes verbatim
 * into the file name.
 */
package cn.zenrevik.ui.shortvideorecord;

import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.jx.base.util.FileUtils2;

import java.io.File;

// 路径管理
public class FilePaths {
	public static String cutMusicPath(String key) {
		String path = FileUtils.getDirPath(23) + "/cut_music/" + key + ".dat";
		File cutMusicFile = new File(path);
		// Only the parent folder is created; the file itself is left to the caller.
		if (!cutMusicFile.getParentFile().exists()) {
			cutMusicFile.getParentFile().mkdirs();
		}
		return path;
	}

	/**
	 * Unlike the other builders, this one creates no directory.
	 */
	public static String lyricPath(String key) {
		String path = FileUtils.getDirPath(24) + "/" + key + ".dat";
		return path;
	}

	public static String videoPath(String key) {
		String path = FileUtils.getDirPath(23) + "/video/" + key + ".mp4";
		File videoFile = new File(path);
		if (!videoFile.getParentFile().exists()) {
			videoFile.getParentFile().mkdirs();
		}
		return path;
	}

	/**
	 * 合成视频的路径
	 */
	public static String compoundVideoPath(String id){
		String path = FileUtils.getDirPath(23) + "/compound_video/" + id + ".mp4";
		File videoFile = new File(path);
		if (!videoFile.getParentFile().exists()) {
			videoFile.getParentFile().mkdirs();
		}
		return path;
	}

	public static String thumbDir(String id) {
		StringBuilder path = new StringBuilder(FileUtils.getDirPath(23));
		path.append("/thum/").append(id).append("/");
		File thumbDir = new File(path.toString());
		// An existing folder is passed to FileUtils2.delete and recreated with mkdir if it is gone
		// afterwards; the trailing slash lets callers append file names.
		if (!thumbDir.exists()) {
			thumbDir.mkdirs();
		} else {
			FileUtils2.delete(path.toString());
			if (!thumbDir.exists()) {
				thumbDir.mkdir();
			}
		}
		return path.toString();
	}

	public static String coverPath(String key) {
		String path = FileUtils.getDirPath(23) + "/cover/" + key + ".png";
		File coverFile = new File(path);
		if (!coverFile.getParentFile().exists()) {
			coverFile.getParentFile().mkdirs();
		}
		return path;
	}
}
