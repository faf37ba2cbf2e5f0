/*
 * Stores Music records in one of two tables, chosen by the isDownload flag, and AccompanyMusic
 * records in the "music" table, then reads them back while keeping only rows whose files still
 * exist on disk. Writes go through a toContentValues mapper and then an update by id that falls
 * back to replace, each inside its own transaction. Reads go through the cursorTo* mappers. Every
 * column name comes from a string resource through getString, so the write mappers, read mappers
 * and where clauses must all use the same resource keys to stay in step.
 */
package cn.zenrevik.show.base.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.res.R;
import cn.zenrevik.show.base.bean.AccompanyMusic;
import cn.zenrevik.show.base.bean.Music;
import cn.zenrevik.show.base.db.BaseDao;
import cn.zenrevik.show.ui.utils.FileSizeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicDao extends BaseDao {
	/**
	 * Volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
	 * constructed DAO, as double-checked locking requires.
	 */
	private static volatile MusicDao instance;

	public static MusicDao getInstance() {
		if (instance == null) {
			synchronized (MusicDao.class) {
				if (instance == null)
					instance = new MusicDao();
			}
		}
		return instance;
	}

	public void saveAccompanyMusic(AccompanyMusic music) {
		if (music == null)
			return;
		SQLiteDatabase database = null;
		try {
			database = getDatabase();
			database.beginTransaction();
			ContentValues cv = toContentValues(music);
			// Update by id first; when no row matches, update returns 0 and replace inserts the
			// row instead. For example, a new id gives 0 from update and leads to one insert.
			int update = database.update("music", cv,
					getString(R.string.kwjx_music_id) + " = ?",
					new String[] { music.getId() });
			if (update <= 0)
				database.replace("music", null, cv);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// If an exception skipped setTransactionSuccessful, ending the transaction here rolls
			// it back, so a half-written row is not committed.
			if (database != null && database.isOpen())
				database.endTransaction();
		}
	}

	public void saveMusics(List<Music> musics) {
		saveMusics(musics, false);
	}

	/**
	 * Each music gets its own transaction, so a failure on one item is printed and the loop goes
	 * on to the next item without undoing the items already saved.
	 */
	public void saveMusics(List<Music> musics, boolean isDownload) {
		if (musics == null || musics.size() == 0)
			return;
		SQLiteDatabase database = null;
		// The flag picks the table, and queryMusics and the delete methods must use the same table
		// for the same flag.
		String tableName = isDownload ? "audio_download_music" : "audio_music";
		for (Music music : musics) {
			try {
				database = getDatabase();
				database.beginTransaction();
				ContentValues cv = toContentValues(music);
				int update = database.update(tableName, cv,
						getString(R.string.kwjx_music_id) + " = ?",
						new String[] { music.getId() });
				if (update <= 0)
					database.replace(tableName, null, cv);
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (database != null && database.isOpen())
					database.endTransaction();
			}
		}
	}

	/**
	 * Single-item form of saveMusics, using the same update-then-replace step in one transaction.
	 */
	public void saveMusic(Music music, boolean isDownload) {
		if (music == null)
			return;
		String tableName = isDownload ? "audio_download_music" : "audio_music";
		SQLiteDatabase database = null;
		try {
			database = getDatabase();
			database.beginTransaction();
			ContentValues cv = toContentValues(music);
			int update = database.update(tableName, cv,
					getString(R.string.kwjx_music_id) + " = ?",
					new String[] { music.getId() });
			if (update <= 0)
				database.replace(tableName, null, cv);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null && database.isOpen())
				database.endTransaction();
		}
	}

	/**
	 * Deletes by id from audio_music only, one transaction per item; ids with no matching row are
	 * simply no-ops.
	 */
	public void deleteMusics(List<Music> musics) {
		if (musics == null || musics.size() == 0)
			return;
		SQLiteDatabase database = null;
		for (Music music : musics) {
			try {
				database = getDatabase();
				database.beginTransaction();
				database.delete("audio_music", getString(R.string.kwjx_music_id)
						+ " = ?", new String[] { music.getId() });
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (database != null && database.isOpen())
					database.endTransaction();
			}
		}
	}

	/**
	 * Same as deleteMusics but against audio_download_music, the table that saveMusics uses when
	 * isDownload is true.
	 */
	public void deleteDownloadMusics(List<Music> musics) {
		if (musics == null || musics.size() == 0)
			return;
		SQLiteDatabase database = null;
		for (Music music : musics) {
			try {
				database = getDatabase();
				database.beginTransaction();
				database.delete("audio_download_music",
						getString(R.string.kwjx_music_id) + " = ?",
						new String[] { music.getId() });
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (database != null && database.isOpen())
					database.endTransaction();
			}
		}
	}

	public ArrayList<Music> getMusics() {
		return queryMusics(false);
	}

	/**
	 * Returns null when the query throws before the list is created, and otherwise a list that may
	 * be empty. Rows are filtered in memory, not deleted: a row whose local file was removed stays
	 * in the table but is left out here.
	 */
	public ArrayList<Music> queryMusics(boolean isDownload) {
		String tableName = isDownload ? "audio_download_music" : "audio_music";
		// Obtained outside the try, so an exception from getDatabase reaches the caller instead of
		// being printed.
		SQLiteDatabase database = getDatabase();
		ArrayList<Music> musics = null;
		Cursor cursor = null;
		try {
			cursor = database.query(tableName, null, null, null, null, null,
					null);
			if (cursor != null) {
				musics = new ArrayList<Music>();
				while (cursor.moveToNext()) {
					Music music = cursorToMusic(cursor);
					if (music != null && hasLocalFile(music)
							&& music.getMsDuration() > 0)// 只添加时长大于0的歌曲
						musics.add(music);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return musics;
	}

	public ArrayList<AccompanyMusic> getAccompanyMusics() {
		SQLiteDatabase database = getDatabase();
		ArrayList<AccompanyMusic> musics = null;
		Cursor cursor = null;
		try {
			// Newest ids come first because of the descending order. A row is kept if either its
			// source file or its accompaniment file exists, so an entry with only an accompaniment
			// still appears.
			cursor = database.query("music", null, null, null, null, null,
					"id desc");
			if (cursor != null) {
				musics = new ArrayList<AccompanyMusic>();
				while (cursor.moveToNext()) {
					AccompanyMusic music = cursorToAccompanyMusic(cursor);
					if (music != null
							&& (hasSrcLocalFile(music) || hasAccompanyLocalFile(music)))
						musics.add(music);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return musics;
	}
	/**
	 * False for a null music, an empty path or a path with no file on disk.
	 */
	public boolean hasSrcLocalFile(AccompanyMusic music){
		return music != null && StringUtils.isNotEmpty(music.getSrcLocal())
					&& new File(music.getSrcLocal()).exists();
	}
	public boolean hasAccompanyLocalFile(AccompanyMusic music){
		return music != null && StringUtils.isNotEmpty(music.getAccompayLocal())
					&& new File(music.getAccompayLocal()).exists();
	}

	public boolean hasLocalFile(Music music) {
		return music != null && StringUtils.isNotEmpty(music.getLocalPath())
				&& new File(music.getLocalPath()).exists();
	}

	/**
	 * Null strings are stored as empty text, so later reads get "" rather than null for rows saved
	 * here. This mapper has no msduration column, unlike the Music mapper.
	 */
	private ContentValues toContentValues(AccompanyMusic music) {
		ContentValues cv = new ContentValues();
		cv.put(getString(R.string.kwjx_music_id), music.getId() == null ? ""
				: music.getId());
		cv.put(getString(R.string.kwjx_music_name), music.getName() == null ? ""
				: music.getName());
		cv.put(getString(R.string.kwjx_music_artist),
				music.getArtist() == null ? "" : music.getArtist());
		cv.put(getString(R.string.kwjx_music_duration), music.getDuration());
		cv.put(getString(R.string.kwjx_music_picpath),
				music.getPicPath() == null ? "" : music.getPicPath());
		cv.put(getString(R.string.kwjx_music_localpath),
				music.getLocalPath() == null ? "" : music.getLocalPath());
		cv.put(getString(R.string.kwjx_music_srclocal),
				music.getSrcLocal() == null ? "" : music.getSrcLocal());
		cv.put(getString(R.string.kwjx_music_accompaylocal),
				music.getAccompayLocal() == null ? ""
						: music.getAccompayLocal());
		return cv;
	}

	/**
	 * Writes msduration, the value queryMusics later requires to be above 0, so a Music saved with
	 * msDuration 0 is stored but never returned by queryMusics.
	 */
	private ContentValues toContentValues(Music music) {
		ContentValues cv = new ContentValues();
		cv.put(getString(R.string.kwjx_music_id), music.getId() == null ? ""
				: music.getId());
		cv.put(getString(R.string.kwjx_music_name), music.getName() == null ? ""
				: music.getName());
		cv.put(getString(R.string.kwjx_music_artist),
				music.getArtist() == null ? "" : music.getArtist());
		cv.put(getString(R.string.kwjx_music_duration), music.getDuration());
		cv.put(getString(R.string.kwjx_music_msduration), music.getMsDuration());
		cv.put(getString(R.string.kwjx_music_picpath),
				music.getPicPath() == null ? "" : music.getPicPath());
		cv.put(getString(R.string.kwjx_music_localpath),
				music.getLocalPath() == null ? "" : music.getLocalPath());
		return cv;
	}

	/**
	 * Reads the row the cursor currently points at, so the caller must have moved the cursor onto
	 * a row first. Columns are looked up by the same resource names the writer used. Returns null
	 * for a null cursor.
	 */
	public AccompanyMusic cursorToAccompanyMusic(Cursor cursor) {
		AccompanyMusic music = null;
		if (cursor != null) {
			music = new AccompanyMusic();
			music.setId(cursor.getString(cursor
					.getColumnIndex(getString(R.string.kwjx_music_id))));
			music.setName(cursor.getString(cursor
					.getColumnIndex(getString(R.string.kwjx_music_name))));
			music.setArtist(cursor.getString(cursor
					.getColumnIndex(getString(R.string.kwjx_music_artist))));
			music.setDuration(cursor.getInt(cursor
					.getColumnIndex(getString(R.string.kwjx_music_duration))));
			music.setPicPath(cursor.getString(cursor
					.getColumnIndex(getString(R.string.kwjx_music_picpath))));
			music.setLocalPath(cursor.getString(cursor
					.getColumnIndex(getString(R.string.kwjx_music_localpath))));
			music.setSrcLocal(cursor.getString(cursor
					.getColumnIndex(getString(R.string.kwjx_music_srclocal))));
			music.setAccompayLocal(cursor.getString(cursor
					.getColumnIndex(getString(R.string.kwjx_music_accompaylocal))));
		}
		return music;
	}

	/**
	 * Mirrors toContentValues(Music) column for column, including msduration, which queryMusics
	 * checks right after this mapping.
	 */
	public Music cursorToMusic(Cursor cursor) {
		Music music = null;
		if (cursor != null) {
			music = new Music();
			music.setId(cursor.getString(cursor
					.getColumnIndex(getString(R.string.kwjx_music_id))));
			music.setName(cursor.getString(cursor
					.getColumnIndex(getString(R.string.kwjx_music_name))));
			music.setArtist(cursor.getString(cursor
					.getColumnIndex(getString(R.string.kwjx_music_artist))));
			music.setDuration(cursor.getInt(cursor
					.getColumnIndex(getString(R.string.kwjx_music_duration))));
			music.setMsDuration(cursor.getInt(cursor
					.getColumnIndex(getString(R.string.kwjx_music_msduration))));
			music.setPicPath(cursor.getString(cursor
					.getColumnIndex(getString(R.string.kwjx_music_picpath))));
			music.setLocalPath(cursor.getString(cursor
					.getColumnIndex(getString(R.string.kwjx_music_localpath))));
		}
		return music;
	}

	/**
	 * Prefers the source file and falls back to the accompaniment file only when no source file
	 * exists. It returns the string that FileSizeUtils.getFormattedFileSize gives for the chosen
	 * path, or null when neither file exists or that string is empty.
	 */
	private String getPlayPath(AccompanyMusic music) {
		if (music == null)
			return null;
		String path = null;
		if (hasSrcLocalFile(music)) {
			if (StringUtils.isNotEmpty(music.getSrcLocal()))
				path = FileSizeUtils.getFormattedFileSize(music.getSrcLocal());
		} else if (hasAccompanyLocalFile(music)) {
			if (StringUtils.isNotEmpty(music.getAccompayLocal()))
				path = FileSizeUtils.getFormattedFileSize(music
						.getAccompayLocal());
		}
		return StringUtils.isNotEmpty(path) ? path : null;
	}
}
