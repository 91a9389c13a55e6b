/*
 * Builds absolute folder paths for each kind of app file, each ending in a separator. With
 * external storage mounted, a path is the external root, then rootDirName, then the kind, and the
 * folder is created on demand. Otherwise, or if that folder cannot be made, the path is the app
 * cache dir followed by the kind. The root name is a static field, so a setRootDirName call
 * changes every external path built after it; for example, the cache kind under the default root
 * gives .../BoxRing/cache/.
 */
package com.mibebex.data.cache;

import android.os.Environment;

import com.mibebex.util.AppUtil;

import java.io.File;

/**
 * 缓存文件地址
 */
public class StoragePaths {
	private static final String APP_DIR_NAME = "BoxRing";

	private static final String CACHE_DIR = "cache";
	private static final String IMAGE_DIR = "image";
	private static final String DOWNLOAD_DIR = "download";
	private static final String LOGO_DIR = "logo";
	private static final String APK_DIR = "apk";
	private static final String MUSIC_DIR = "music";
	private static StoragePaths instance;
	/**
	 * Every path call shares this field, and the constructor only writes back the same value, so
	 * the instance carries no state of its own.
	 */
	private static String rootDirName = APP_DIR_NAME;

	private StoragePaths(String rootDirName) {
		StoragePaths.rootDirName = rootDirName;
	}

	public static StoragePaths getInstance() {
		if (instance == null) {
			synchronized (StoragePaths.class) {
				if (instance == null)
					instance = new StoragePaths(rootDirName);
			}
		}
		return instance;
	}

	/**
	 * 设置跟目录名称
	 */
	public StoragePaths setRootDirName(String dirName) {
		StoragePaths.rootDirName = dirName;
		return instance;
	}

	public String getMusicPath() {
		return isExternalStorageMounted() ? getExternalPath(MUSIC_DIR) : getInternalPath(MUSIC_DIR);
	}

	public String getApkPath() {
		return isExternalStorageMounted() ? getExternalPath(APK_DIR) : getInternalPath(APK_DIR);
	}

	public String getLogoPath() {
		return isExternalStorageMounted() ? getExternalPath(LOGO_DIR) : getInternalPath(LOGO_DIR);
	}


	public String getCachePath() {
		return isExternalStorageMounted() ? getExternalPath(CACHE_DIR) : getInternalPath(CACHE_DIR);
	}

	public String getDownloadPath() {
		return isExternalStorageMounted() ? getExternalPath(DOWNLOAD_DIR) : getInternalPath(DOWNLOAD_DIR);
	}

    public String getImagePath() {
        return isExternalStorageMounted() ? getExternalPath(IMAGE_DIR) : getInternalPath(IMAGE_DIR);
    }

	private String getInternalPath(String dirName) {
		File cacheDir = AppUtil.getContext().getCacheDir();
		// The internal folder is not created here, so making sure it exists is left to the caller.
		return cacheDir.getAbsolutePath() + File.separator + dirName + File.separator;
	}

	private String getExternalPath(String dirName) {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + StoragePaths.rootDirName + File.separator + dirName
				+ File.separator;
		if (!ensureDirExists(path)) {
			// The internal folder is used when the external one cannot be created.
			return getInternalPath(dirName);
		}
		return path;
	}

	/**
	 * 确保dir文件路径存在，不存在则创建
	 */
	private boolean ensureDirExists(String dirPath) {
		File file = new File(dirPath);
		if (file.exists() && file.isDirectory()) {
			return true;
		} else {
			// mkdirs also fails if a file of that name already exists, which yields the internal
			// path above.
			return file.mkdirs();
		}
	}

	private boolean isExternalStorageMounted() {
		// Only the read-write mounted state counts, so read-only or removed storage selects the
		// internal path.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
}
