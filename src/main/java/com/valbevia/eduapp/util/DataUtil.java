package com.valbevia.eduapp.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.widget.VideoView;

import com.valbevia.eduapp.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Local data: the offline cache of the lists, the downloaded videos, the screenshots and the
 * formatting of dates and play positions.
 */
public class DataUtil {

	//保存对象到 <save>/<dir>/<dir>
	public static void writeObject(Object obj, String dir) throws IOException {
		// The file is named like its folder.
		writeObject(obj, dir, dir);
	}

	//保存对象到 <save>/<dir>/<name>
	public static void writeObject(Object obj, String dir, String name) throws IOException {
		File folder = new File(Constant.VIDEO_BAO_DATA_SAVE_PATH, dir);
		if (!folder.exists() && !folder.mkdirs()) {
			throw new IOException("can't create " + folder);
		}
		// An existing file of that name is overwritten.
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(folder, name)));
		try {
			out.writeObject(obj);
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * The caller casts the result. A missing file throws an IOException, and a class that changed
	 * since writing can make the read fail.
	 */
	public static Object readObject(File file) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}

	/**
	 * The downloaded video of that id, where the download task writes it.
	 */
	private static File getVideoFile(String id) {
		return new File(new File(Environment.getExternalStorageDirectory(), Constant.VIDEO_FILE_PATH), id);
	}

	//判断视频是否已下载
	public static boolean fileIsExits(String id) {
		// An empty id would name the video folder itself. isFile() rejects that too, so a
		// directory is never reported here.
		if (id == null || "".equals(id)) {
			return false;
		}
		return getVideoFile(id).isFile();
	}

	//删除下载的视频
	public static boolean deleteFile(String id) {
		if (id == null || "".equals(id)) {
			return false;
		}
		File file = getVideoFile(id);
		// False when there is no such file or the delete fails. Directories are never deleted
		// here.
		return file.isFile() && file.delete();
	}

	//日期，如 2013-05-08
	public static String getDateByLong(long time) {
		// A new formatter on each call, because SimpleDateFormat is not thread-safe. It uses the
		// device's time zone.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}

	//日期和时间，如 2013-05-08 14:30
	public static String getTimeByLong(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}

	/**
	 * Same as getTimeByLong for milliseconds kept as text; text that isn't a number is returned
	 * as it is.
	 */
	public static String getTimeByString(String time) {
		if (time == null) {
			return "";
		}
		try {
			// Trimmed, so surrounding spaces don't turn a number into raw text.
			return getTimeByLong(Long.parseLong(time.trim()));
		} catch (NumberFormatException e) {
			return time;
		}
	}

	//播放位置，毫秒转为 HH:mm:ss
	public static String getSPByLong(long ms) {
		// Negative values give 00:00:00, and hours do not wrap. For example, 3723000 ms gives
		// 01:02:03 and 90000000 ms gives 25:00:00.
		long s = ms < 0 ? 0 : ms / 1000;
		return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60);
	}

	/**
	 * Both null and text that isn't a number give 00:00:00.
	 */
	public static String getSPByString(String ms) {
		if (ms == null) {
			return getSPByLong(0);
		}
		try {
			return getSPByLong(Long.parseLong(ms.trim()));
		} catch (NumberFormatException e) {
			return getSPByLong(0);
		}
	}

	/**
	 * The frame of the local video file at the view's current position. Only a file on the
	 * device can be read: an online URL throws.
	 */
	public static Bitmap jietuImg(VideoView videoView, String url) throws IOException {
		// Anything containing "://" is treated as a URL and rejected before the file check.
		if (url == null || url.contains("://")) {
			throw new IOException("not a local video: " + url);
		}
		File file = new File(url);
		if (!file.isFile()) {
			throw new IOException("no video file: " + url);
		}
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(file.getAbsolutePath());
			// Multiplied as long: an int product of ms × 1000 would overflow past about 35.8
			// minutes (2147483 ms).
			long us = videoView.getCurrentPosition() * 1000L;
			// OPTION_CLOSEST decodes the frame at that time, not the nearest sync frame, so it can
			// be slow.
			Bitmap bitmap = retriever.getFrameAtTime(us, MediaMetadataRetriever.OPTION_CLOSEST);
			if (bitmap == null) {
				throw new IOException("no frame at " + us + "us in " + url);
			}
			return bitmap;
		} finally {
			// Released in every case, including when no frame is found.
			retriever.release();
		}
	}

	//保存截图到 <SD卡>/any123/temp/<name>.jpg
	public static File savePic(Bitmap bitmap, String name) throws IOException {
		File folder = new File(Environment.getExternalStorageDirectory(), Constant.IMAGE_TEMP_FILE_PATH);
		if (!folder.exists() && !folder.mkdirs()) {
			throw new IOException("can't create " + folder);
		}
		// A screenshot with the same name overwrites the older one.
		File file = new File(folder, name + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			// JPEG at quality 90. A false return from compress is raised as an IOException.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				throw new IOException("can't write " + file);
			}
			out.flush();
		} finally {
			out.close();
		}
		return file;
	}
}
