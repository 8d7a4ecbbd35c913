/*
 * Picks a base cache directory once in init and stores it, with each subfolder path under it, in
 * public static fields. The base is the app's external cache directory, else a "Byeco" folder on
 * mounted external storage, else the internal cache directory. The path builders and clearCache
 * read these fields, so init must run first; before it they join "null" into paths or pass null to
 * File. The file also sums and formats directory sizes and empties the subfolders.
 */
package com.talrovan.lambda.core.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 外部存储缓存管理类
 */
public class ExternalCacheManager{
	
	public static final String SD_CACHE_BASE_PATH_NAME = "Byeco";
	public static final String CACHE_IMG_BASE_PATH_NAME = "ByecoImgCache";
	public static final String CACHE_CUTTED_IMG_BASE_PATH_NAME = "CuttedImgTemp";
	public static final String CACHE_CAMERA_IMG_BASE_PATH_NAME = "CameraImgTemp";
	public static final String CACHE_VOICE_RECORDER_BASE_PATH_NAME = "VoiceRecorder";
	public static final String CACHE_LOGGER_BASE_PATH_NAME = "Logger";
	public static final String CACHE_CRASH_LOGGER_BASE_PATH_NAME = "CrashLogger";
	public static final String CACHE_APK_DOWNLOAN_CACHE_BASE_PATH_NAME = "ByecoApk";
	public static final String CACHE_HEADER_IMG_BASE_PATH_NAME = "HeaderImg";

	/**
	 * After init this ends with a separator, and every other path field is built under it.
	 */
	public static String CACHE_BASE_PATH;
	//图片的基础路径
	public static String CACHE_IMG_BASE_PATH;
	//存储裁剪之后新生成的图片路径
	public static String CUTTED_BASE_PATH;
	//照相机照片路径
	public static String CAMERA_BASE_PATH;
	//用户头像图片路径
	public static String HEADER_IMG_BASE_PATH;
	//语音存储路径
	public static String VOICERECORDER_BASE_PATH;
	//日志文件存储路径
	public static String LOGGER_BASE_PATH;
	
	public static String CRASH_LOGGER_BASE_PATH;
	public static String APK_DOWNLOAD_BASE_PATH;
	public static final String APK_FILE_PREF = "byeco_";
	public static final String APK = ".apk";
	protected static final String TAG = "ExternalCacheManager";
	/**
	 * 初始化缓存基路径及各子目录
	 * @param context 上下文
	 */
	public static void init(Context context){
		// A null or empty result from external storage falls back to internal cache, so init
		// always sets a base path.
		CACHE_BASE_PATH = getExternalCacheDirBasePath(context);
		if(TextUtils.isEmpty(CACHE_BASE_PATH)){
			CACHE_BASE_PATH = context.getCacheDir()+ File.separator ;
		}
		//输出当前的缓存基路径
		Log.i(TAG, "当前缓存基路径:"+CACHE_BASE_PATH);
		Log.i(TAG, "getExternalCacheDir="+context.getExternalCacheDir());
		Log.i(TAG, "getCacheDir="+context.getCacheDir());
		//1.初始化图片基础路径
		CACHE_IMG_BASE_PATH = CACHE_BASE_PATH+CACHE_IMG_BASE_PATH_NAME+File.separator;
		// mkdir makes only the last folder, so the image folder must be made before its two
		// subfolders below; a failed mkdir still leaves the path field set.
		File imgBaseFile = new File(CACHE_IMG_BASE_PATH);
		if(!imgBaseFile.exists()){
			imgBaseFile.mkdir();
		}
		Log.i(TAG, "当前图片处理基路径:"+CACHE_IMG_BASE_PATH);
		//---------------------------------------------------------------3.初始化裁剪图片路径
		CUTTED_BASE_PATH = CACHE_IMG_BASE_PATH+CACHE_CUTTED_IMG_BASE_PATH_NAME+File.separator;
		File cutImgFile = new File(CUTTED_BASE_PATH);
		if(!cutImgFile.exists()){
			cutImgFile.mkdir();
		}
		Log.i(TAG, "当前剪切图片基路径:"+CUTTED_BASE_PATH);
		//-----------------------------------------------------------------4.照相路径
		CAMERA_BASE_PATH = CACHE_IMG_BASE_PATH+CACHE_CAMERA_IMG_BASE_PATH_NAME+File.separator;
		File cameraImgFile = new File(CAMERA_BASE_PATH);
		if(!cameraImgFile.exists()){
			cameraImgFile.mkdir();
		}
		Log.i(TAG, "当前相机照片处理基路径:"+CAMERA_BASE_PATH);
		//-----------------------------------------------------------------------------------------5.语音文件存储路径
		VOICERECORDER_BASE_PATH = CACHE_BASE_PATH+CACHE_VOICE_RECORDER_BASE_PATH_NAME+File.separator;
		File voiceRecorderFile = new File(VOICERECORDER_BASE_PATH);
		if(!voiceRecorderFile.exists()){
			voiceRecorderFile.mkdir();
		}
		Log.i(TAG, "当前语音文件基路径:"+VOICERECORDER_BASE_PATH);
		//-----------------------------------------------------------------------------------------6.日志文件存储路径
		LOGGER_BASE_PATH = CACHE_BASE_PATH+CACHE_LOGGER_BASE_PATH_NAME+File.separator;
		File loggerFile = new File(LOGGER_BASE_PATH);
		if(!loggerFile.exists()){
			loggerFile.mkdir();
		}
		Log.i(TAG, "当前日志基路径:"+LOGGER_BASE_PATH);
		//-----------------------------------------------------------------------------------------7.crash 日志文件存储路径
		CRASH_LOGGER_BASE_PATH = CACHE_BASE_PATH+CACHE_CRASH_LOGGER_BASE_PATH_NAME+File.separator;
		File crashLoggerFile = new File(CRASH_LOGGER_BASE_PATH);
		if(!crashLoggerFile.exists()){
			crashLoggerFile.mkdir();
		}
		Log.i(TAG, "当前crash 日志处理基路径:"+CRASH_LOGGER_BASE_PATH);
		//--------------------------------------------------------------------------------------8 apk 文件存储路径
		APK_DOWNLOAD_BASE_PATH = CACHE_BASE_PATH + CACHE_APK_DOWNLOAN_CACHE_BASE_PATH_NAME + File.separator;
		File apkDownedFile = new File(APK_DOWNLOAD_BASE_PATH);
		if(!apkDownedFile.exists()){
			apkDownedFile.mkdir();
		}
		Log.i(TAG, "当前下载 apk的基路径:"+APK_DOWNLOAD_BASE_PATH);
		//--------------------------------------------------------------------------------------9 头像处理图片
		HEADER_IMG_BASE_PATH = CACHE_BASE_PATH + CACHE_HEADER_IMG_BASE_PATH_NAME + File.separator;
		File headerImgFile = new File(HEADER_IMG_BASE_PATH);
		if(!headerImgFile.exists()){
			headerImgFile.mkdir();
		}
		Log.i(TAG, "当前头像处理基路径:"+HEADER_IMG_BASE_PATH);
	}
	/**
	 * 获取将要被裁剪的图片的裁剪后的保存路径
	 * @param imagePath 原图片路径
	 * @param hashcode 是否需要更改文件名（true,以时间戳重新命名并保留扩展名;false，在原文件名前加时间戳）
	 * @return 
	 */
	public static String getCuttedImgPath(String imagePath,boolean hashcode){
		// With hashcode true, the new name is two timestamps plus the old extension: "a.jpg"
		// becomes "<t0>_<t1>.jpg". A name with no dot keeps its whole name as the extension.
		String imageName = getFileNameByPath(imagePath);
		String path = "";
		if(hashcode){
		    long time0 = System.currentTimeMillis();
          	long time1 = System.currentTimeMillis();
          	String[] parts = imageName.split("\\.");
          	// split drops trailing empty strings, so a name made only of dots gives an empty array
          	// and reaches the else branch.
          	if(parts.length >= 1){
          		String extenstion = parts[parts.length-1];
          		path = CUTTED_BASE_PATH+time0+"_"+time1+"."+extenstion;
          	}else{
          	    path = CUTTED_BASE_PATH+time0+"_"+time1+"_"+imageName;
          	}
		}else{
		    // With hashcode false, the name keeps the original name after a timestamp: "a.jpg"
		    // becomes "<time>_a.jpg".
		    path = CUTTED_BASE_PATH + System.currentTimeMillis()+"_"+imageName;
		}
		return path ;
	}

	public static String getVoiceRecorderPath(String fileName){
		return  VOICERECORDER_BASE_PATH + fileName;
	}
	
	/**
	 * 通过图片路径获取文件名
	 * @param imagePath 图片路径
	 * @return
	 */
	public static String getFileNameByPath(String imagePath){
		String fileName = "";
		if(TextUtils.isEmpty(imagePath)){
			return fileName;
		}
		// File.separator is used as a regex; "/sdcard/a/b.jpg" gives "b.jpg", and a trailing
		// separator is ignored, so "/a/b/" gives "b".
		String[] sps = imagePath.split(File.separator);
		// A path made only of separators, such as "/", splits to an empty array and is returned
		// unchanged.
		if(sps.length <= 0){
			return imagePath;
		}
		return sps[sps.length - 1];
	}
	
	/**
	 * 是否存在当前最新版本的APP文件
	 * @param versionName
	 * @return
	 */
	public static boolean existedLatestedApkFile(String versionName){
		// This and the next two methods build the same path; versionName "1.2" gives the APK
		// folder plus "byeco_1.2.apk".
		String fileName = APK_DOWNLOAD_BASE_PATH + APK_FILE_PREF+versionName + APK;
		Log.i(TAG, "当前最新版本App文件名:"+fileName);
		File file = new File(fileName);
		return file.exists();
	}
	
	/**
	 * 获取apk保存到本地的文件名
	 * @param versionName
	 * @return
	 */
	public static String getApkFileName(String versionName){
		String path =  APK_DOWNLOAD_BASE_PATH + APK_FILE_PREF+versionName + APK;
		Log.i(TAG, "当前下载的apk文件路径:"+path);
		return path;
	}
	
	/**
	 * 获取Apk下载文件全路径
	 * @param versionName
	 * @return
	 */
	public static String getDownLoadApkCachePath(String versionName){
		String path = APK_DOWNLOAD_BASE_PATH + APK_FILE_PREF+versionName + APK;
		Log.i(TAG, "当前Apk下载保存的路径:"+path);
		return path;
	}

	//=========================================================================================获取外部存储缓存目录
	/**
	 * 获取可用的外部存储主目录
	 * @return
	 */
	public static String getExternalCacheDirBasePath(Context context){
		String basePath = null;
		// This returns null when shared storage is not available, which leads to the second check.
		File file = context.getExternalCacheDir();
		if(file != null){
			basePath = file.getAbsolutePath() + File.separator;
			Log.i(TAG, "存在primary external  Storage,路径:"+basePath);
		}else{			//外部存储
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				basePath = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+SD_CACHE_BASE_PATH_NAME+File.separator;
				Log.i(TAG, "存在secondary external Storage,路径:"+basePath);
			}else{
				Log.i(TAG, "不存在外部缓存,需要使用内容缓存");
				basePath = null;
			} 
		}
		
		return basePath;
		
	}
	/**
	 * 获取文件夹大小
	 * @param dir 文件夹
	 * @return long
	 */
	public static long getDirSize(File dir){
		// Adds file lengths, plus the entry length of each subfolder and its contents, by
		// recursion; null or a non-folder gives 0.
		long dirSize = 0;
		if(dir == null || !dir.isDirectory())
			return dirSize;
		File[] files = dir.listFiles();
		for(File file : files){
			if(file.isFile())
				dirSize += file.length();
			else if(file.isDirectory()){
				dirSize += file.length();
				dirSize += getDirSize(file);
			}
			
		}
		
		return dirSize;
	}
	
	
	/**
	 *
	 * 针对某些Android版本才能使用的方法，当前版本可以使用新的的api的情况。
	 * 必须首先确定当前应用所面向的Android SDK版本即android:minSdkVersion>= versionCode才能使用versionCode版本提供的新方法。
	 * @param versionCode 需要走新api的Android版本号
	 * @return 新的api是否可用
	 */
	public static boolean isMethodsCompat(int versionCode){
		//当前Andorid SDK版本
		int currentVersion = Build.VERSION.SDK_INT;
		// True when the device SDK level is at least versionCode, e.g. device 21 and versionCode
		// 19.
		return currentVersion >= versionCode;
	}
	
	/**
	 * 获取应用外部缓存路径
	 * @param context
	 * @return 应用外部缓存路径
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	public static File getExternalCacheDir(Context context){
		return context.getExternalCacheDir();
	}
	/**
	 * 获取指定路径文件的大小，并将其转换为合适的格式
	 * @param fileS
	 * @return string形式的文件大小
	 */
	public static String formatFileSize(long fileS){
		String fileSizeString = "";
		 // The thresholds are powers of 1024. The pattern "#.00" keeps two decimals but no leading
		 // zero: 1536 gives "1.50KB" and 0 gives ".00B".
		 DecimalFormat df = new DecimalFormat("#.00");
			if (fileS < 1024) {
				fileSizeString = df.format((double) fileS) + "B";
			} else if (fileS < 1048576) {
				fileSizeString = df.format((double) fileS / 1024) + "KB";
			} else if (fileS < 1073741824) {
				fileSizeString = df.format((double) fileS / 1048576) + "MB";
			} else {
				fileSizeString = df.format((double) fileS / 1073741824) + "G";
			}
		return fileSizeString;
	}
	
	//删除文件夹里面的文件和子文件夹
    private static void deleteFilesByDirectory(File directory) { 
        // Goes depth first, so each subfolder is emptied before it is deleted; the directory
        // passed in is kept, and a missing path does nothing.
        if (directory != null && directory.exists() && directory.isDirectory()) { 
            for (File item : directory.listFiles()) { 
                if(item.isDirectory()){
                	deleteFilesByDirectory(item);
                }
                item.delete(); 
            } 
        } 
    } 
    
	/**
	 * 清除APP中的相关缓存
	 * @param context
	 */
	public static void clearCache(Context context){
		if(haveExternalCacheDirBasePath(context)){
		}
		//1.清除头像相关图片
		deleteFilesByDirectory(new File(HEADER_IMG_BASE_PATH));
		deleteFilesByDirectory(new File(APK_DOWNLOAD_BASE_PATH));
		deleteFilesByDirectory(new File(CRASH_LOGGER_BASE_PATH));
		deleteFilesByDirectory(new File(LOGGER_BASE_PATH));
		deleteFilesByDirectory(new File(VOICERECORDER_BASE_PATH));
		deleteFilesByDirectory(new File(CAMERA_BASE_PATH));
		deleteFilesByDirectory(new File(CUTTED_BASE_PATH));
	}
	
	/**
	 * 判断是否存在目录，如果存在返回true,不存在返回false
	 * @return
	 */
	public static boolean haveExternalCacheDirBasePath(Context context){
		// Asks storage again rather than reading CACHE_BASE_PATH, so it reflects storage at call
		// time.
		String path = getExternalCacheDirBasePath(context);
		return !TextUtils.isEmpty(path);
	}
}
