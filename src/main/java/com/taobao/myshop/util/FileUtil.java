/*
 * Builds timestamped image paths in an app folder on external storage and saves bitmaps as JPEG
 * files that are then added to the system gallery. Both paths create their folder on demand, and
 * when that fails they show a toast and return a failure value.
 */
package com.taobao.myshop.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.taobao.myshop.MyShopApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件操作相关的实用类
 */
public class FileUtil {

	public static final String HEADER_IMG = "IMG_";
	/**
	 * Computed once when the class loads; mkdir below creates only this last folder, so its parent
	 * must already exist.
	 */
	public static final String MyShop_FOLDER_PATH = Environment.getExternalStorageDirectory() + "/ZhangYuDianZhang/";
	public static final File MyShop_FILE_FOLDER = new File(MyShop_FOLDER_PATH);

	/**
	 * 获取保存图片的Uri
	 *
	 * @return 文件夹创建失败返回 null
	 */
	public static Uri getOutputMediaUri() {
		File file = getOutputMediaFile();
		return file == null ? null : Uri.fromFile(getOutputMediaFile());
	}

	/**
	 * 检查文件夹并获取以当前时间命名的图片文件
	 *
	 * @return 文件夹创建失败返回 null
	 */
	public static File getOutputMediaFile() {
		// 如果不存在,就建立文件夹
		if (!MyShop_FILE_FOLDER.exists()) {
			if (!MyShop_FILE_FOLDER.mkdir()) {// 失败,如内存被占满
				Toast.makeText(MyShopApplication.sApplication, "文件夹创建失败，请检查SD卡或内置存储",
						Toast.LENGTH_SHORT).show();
				return null;
			}
		}

		String timeStamp = DateTimeUtil.getFileSavedDate();
		// The name uses DateTimeUtil's one-second timestamp, so two calls within the same second
		// yield the same file.
		return new File(MyShop_FOLDER_PATH, HEADER_IMG + timeStamp + ".jpg");
	}

	public static boolean saveImageToGallery(Bitmap bmp, String fileName) {
		// 首先保存图片
		File appDir = new File(Environment.getExternalStorageDirectory(), "OctopusShop");
		if (!appDir.exists()) {
			if (!appDir.mkdir()) {// 失败,如内存被占满
				Toast.makeText(MyShopApplication.sApplication, "文件夹创建失败，请检查SD卡或内置存储",
						Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		String s = fileName + ".jpg";
		File file = new File(appDir, s);
		try {
			// FileOutputStream truncates an existing file with the same name; the finally block
			// closes the stream even when compress or flush throws.
			FileOutputStream fos = new FileOutputStream(file);
			try {
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		// 其次把文件插入到系统图库
		try {
			// A null result means the MediaStore insert failed; false is returned while the
			// written JPEG stays on disk.
			if (MediaStore.Images.Media.insertImage(MyShopApplication.sApplication.getContentResolver(),
					file.getAbsolutePath(), s, "章鱼小店") == null) {
				return false;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		// 最后通知图库更新
		MyShopApplication.sApplication.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		return true;
	}
}
