/*
 * Copies bundled assets into a storage directory that FileUtils.getDirPath resolves from a storage
 * code: one asset, a whole asset tree, or the entire sound folder. It also offers small file
 * helpers for existence and path lookup, recursive size, whole-asset reads and byte writes.
 * getStorageCode picks one of two codes depending on whether external storage is mounted, and
 * copyAllSounds calls it for each sound. Assets are always read through LiveSdk's application
 * context.
 */
package cn.zenrevik.show.ui.utils;

import android.content.Context;
import android.os.Environment;

import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.show.LiveSdk;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SoundAssets {
	public static final String SOUND_DIR = "sound";
	
	
	public static boolean fileExists(int storageCode, String name) {
		File file = new File(FileUtils.getDirPath(storageCode), name);
		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}
	public static String getFilePath(int storageCode, String name) {
		// Joins directory and name with no separator added, unlike fileExists, which goes through
		// the File constructor.
		return FileUtils.getDirPath(storageCode) + name;
	}
	
	public static int getStorageCode() {
		int code;
		// Only the MEDIA_MOUNTED state selects 18; any other state, including read-only media,
		// selects 19.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			code = 18;
		} else {
			code = 19;
		}
		return code;
	}
	
	
	/**
	 * Reads "sound/<name>" from assets and writes it under the same name, replacing any existing
	 * file. A failure partway through can leave a partial file. Returns null when the asset cannot
	 * be opened.
	 */
	public static String copySoundAsset(Context ctx, int storageCode,
			String name) {
		InputStream is = null;
		FileOutputStream os = null;
		File file = null;
		try {
			is = LiveSdk.getAppContext().getAssets().open(SoundAssets.SOUND_DIR + File.separator  + name);
			// The File is created only after the asset opens. Once it exists, its path is returned
			// even if opening the output or copying fails later.
			file = new File(FileUtils.getDirPath(storageCode), name);
			os = new FileOutputStream(file);
			int count = 0;
			byte[] buffer = new byte[1024];
			// Copies in 1 KB chunks until read returns -1; a non-empty buffer means read never
			// reports 0.
			while (count != -1) {
				count = is.read(buffer);
				if (count == -1)
					break;
				os.write(buffer, 0, count);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {

			}
		}
		return file != null ? file.getAbsolutePath() : null;
	}
	
	public static String copyAsset(Context ctx, int storageCode, String assetName) {
		InputStream is = null;
		FileOutputStream os = null;
		File file = null;
		try {
			is = LiveSdk.getAppContext().getAssets().open(assetName);
			// assetName is used as-is as a relative path, so subfolder levels must already exist;
			// copyAssetDir creates each level before it recurses.
			file = new File(FileUtils.getDirPath(storageCode), assetName);
			os = new FileOutputStream(file);
			int count = 0;
			byte[] buffer = new byte[1024];
			while (count != -1) {
				count = is.read(buffer);
				if (count == -1)
					break;
				os.write(buffer, 0, count);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {

			}
		}
		return file != null ? file.getAbsolutePath() : null;
	}
	
	public static boolean copyAssetDir(Context ctx, int storageCode, String dir) {
		try {
			// AssetManager.list returns an empty array for a plain file, so a non-empty listing
			// marks a directory. An empty asset folder also lists empty, takes the file branch and
			// fails in copyAsset.
			String[] fileNames = LiveSdk.getAppContext().getAssets().list(dir);
			if (fileNames.length > 0) {
				File file = new File(FileUtils.getDirPath(storageCode), dir);
				if (!file.exists()) {
					file.mkdirs();
				}
				// Each child is copied depth-first with its asset path as the relative target.
				// Child results are discarded, so a directory returns true once its listing
				// succeeds.
				for (String fileName : fileNames) {
					copyAssetDir(ctx, storageCode, dir + File.separatorChar + fileName);
				}
			} else { 
				File file = new File(FileUtils.getDirPath(storageCode), dir);
				// Unlike copySoundAsset, an existing target file is kept and counts as success.
				if (file.exists()) {
					return true;
				}
				if (copyAsset(ctx, storageCode, dir) == null) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	} 
	
	public static void copyAllSounds() {
		String[] names;
		try {
			// copySoundAsset catches its own errors, so this catch mainly covers a failed listing,
			// which copies nothing. The storage code is evaluated again for each file.
			names = LiveSdk.getAppContext().getAssets().list(SOUND_DIR);
			for (String name : names) {
				copySoundAsset(LiveSdk.getAppContext().getApplicationContext(), 
						SoundAssets.getStorageCode(), name);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Sums file lengths recursively. A missing path counts 0, and a directory whose listFiles
	 * returns null adds nothing. For example, 100- and 250-byte files plus an empty subfolder give
	 * 350.
	 */
	public static long getDirSize(File dir) {
		long size = 0;
		if (dir.exists()) {
			if (dir.isDirectory()) {
				File[] files = dir.listFiles();
				if (files != null) {
					for (File f : files) {
						size += getDirSize(f);
					}
				}
				
			} else {
				size += dir.length();
			}
				
		}
		return size;
	}
	
	
	public static byte[] readAssetBytes(String name) {
		InputStream stream = null;
		byte[] data = null;
		try {
			stream = LiveSdk.getAppContext().getAssets().open(name);
			// The buffer is sized from available() and filled with one read. The result is null
			// only when opening or sizing fails; after a later failure the buffer is returned as
			// it stands.
			data = new byte[stream.available()];
			stream.read(data);
			stream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
		return data;
	}
	
	public static boolean writeBytesToFile(byte[] data, File file) {
    	// Null data returns false without creating or truncating the file.
    	if (data == null) {
    		return false;
    	}
    	FileOutputStream stream = null;
    	boolean ok = false;
    	try {
    		stream = new FileOutputStream(file);
    		stream.write(data);
    		// ok becomes true only after write returns; flush and close errors in the finally
    		// block are ignored and do not change it.
    		ok = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
    		if (stream != null) {
    			try {
    				stream.flush();
				} catch (Exception e) {

				}
    			try {
    				stream.close();
    			} catch (IOException e) {
    			}
        	}
		}
    	return ok;
    }
}
