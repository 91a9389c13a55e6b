/*
 * Downloads an update APK on a background thread when started with a URL extra, and writes it to
 * the APK directory as "<package>.apk". It reports through a single notification id: progress at
 * most once a second while downloading, then either an install notification or a failure
 * notification plus a broadcast. The install notification's tap and an immediate startActivity
 * both open the package installer. When the force-update extra is set, the app exits after the
 * installer is launched. Separately, the static showProgress and cancelProgress drive a custom
 * RemoteViews progress notification under another id, kept in static fields shared by every
 * caller.
 */
package com.mibebex.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.RemoteViews;

import com.mibebex.R;
import com.mibebex.ringset.AppBootstrap;
import com.mibebex.data.cache.StoragePaths;
import com.mibebex.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class UpdateApkService extends Service{
	private NotificationManager notificationManager;

	/**
	 * Progress, install and failure notifications all use this id, so each replaces the one before
	 * it.
	 */
	private int notificationId = 1011;

	private static NotificationManager sharedNotificationManager = null;

	private static Notification sharedNotification = null;

	/**
	 * This default is replaced by the package name in onCreate, which becomes the APK file name.
	 */
	private String apkName = "RingSetting";

	/**
	 * Together with currentTime, this throttles progress notifications in the download loop.
	 */
	private long lastProgressTime = 0L;

	private long currentTime = 0L;

	/**
	 * Kept separate from notificationId so the static progress notification and the service's own
	 * notification can both show.
	 */
	static int progressNotificationId = 1;

	//是否是强制升级.
	private boolean forceUpdate = false;

	public static final String updateUrlExtra = "UPDATE_URL";
	public static final String updateApkAction = "android.intent.action.updateapk";
	public static final String updateApkFileExtra = "updateApkFile";
	public static final String forceUpdateExtra = "is_force_update";

	/**
	 * Install and failure use this field; showProgressNotification declares a local of the same
	 * name that shadows it.
	 */
	Notification.Builder notificationBuilder = null;

	@Override
	public void onCreate() {
		super.onCreate();
		apkName = this.getPackageName();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// The system can pass a null intent here, in which case nothing is started.
		if(intent == null) {
			return;
		}

		// Stored in a field because showInstallNotification reads it later on the download thread.
		forceUpdate = intent.getBooleanExtra(forceUpdateExtra,false);

		final String url = intent.getStringExtra(updateUrlExtra);

		// A missing or empty URL ends the call quietly, with no notification.
		if(url != null && !url.equals("")){
			Log.d("update", "start update Service!");
			Log.d("update", "update_url:" + url);

			// Network and file I/O run on a new thread, off the main thread. Each valid start
			// creates its own thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					downloadApk(UpdateApkService.this, url);
				}
			}).start();
		}
	}

	private void downloadApk(Context context, String url){
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			// Showing 0% before connecting gives feedback even while the connection is still
			// opening.
			showProgressNotification(0);
			URLConnection conn = new URL(url).openConnection();
			conn.connect();
			is = conn.getInputStream();
			// This exception, like any other in the try block, goes to the catch, which shows the
			// failure notification and sends the broadcast.
			if (is == null) {
				throw new Exception("stream is null");
			}

			File file = new File(StoragePaths.getInstance().getApkPath());
			// mkdir creates only the last path level, so the parent directory has to exist
			// already.
			if (file != null && !file.isDirectory()) {
				file.mkdir();
			}

			File myFile = new File(StoragePaths.getInstance().getApkPath(),
					apkName + ".apk");
			// The old file is deleted so createNewFile can succeed. If createNewFile still returns
			// false, the method ends with only the 0% notification shown.
			if (myFile != null && myFile.exists()) {
				myFile.delete();
			}

			if (myFile.createNewFile()) {
				fos = new FileOutputStream(myFile);

				// getContentLength returns -1 when the server gives no length; progress then stays
				// at 0.
				int length = conn.getContentLength();
				Log.d("update", "download total" + length);

				int updateCount = 0;
				lastProgressTime = System.currentTimeMillis();
				byte buf[] = new byte[102400];
				do {
					currentTime = System.currentTimeMillis();
					int numread = is.read(buf);
					if (numread > 0) {
						updateCount += numread;
					}
					// updateCount is widened to long before the multiply so large sizes don't
					// overflow int. For example, 5,000,000 of 20,000,000 bytes gives 500,000,000 /
					// 20,000,000 = 25.
					int progress = length > 0 ? (int) (updateCount * 100L / length) : 0;
					// A notification is only posted once more than 1000 ms have passed since the
					// last one, so the final percentage may never appear before the install
					// notification replaces it.
					if (currentTime - lastProgressTime > 1000){
						lastProgressTime = currentTime;
						showProgressNotification(progress);
					}

					// read returns -1 at end of stream. The break comes before the write, so a
					// negative count is never written.
					if (numread <= 0) {
						// 下载完成
						break;
					}
					// 写入文件
					fos.write(buf, 0, numread);
				} while (true);
				// The stream is closed before the installer is offered so all bytes are on disk.
				// The finally block closes it again through IoUtils.
				fos.close();
				showInstallNotification(myFile, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showFailNotification();
			Log.d("update", String.valueOf(e.getMessage()));
		} finally {
			IoUtils.close(fos);
			IoUtils.close(is);
		}
	}

	/**
	 * Builds a new ongoing notification on each call, so the user can't swipe it away
	 * mid-download.
	 */
	private void showProgressNotification(int progress){
		if(notificationManager == null){
			notificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		Notification.Builder notificationBuilder = new Notification.Builder(this);

		notificationBuilder.setSmallIcon(
				R.drawable.about_appicon).setTicker(
						this.getString(R.string.isdownLoding)).setOngoing(true)
				.setContentTitle(this.getString(R.string.app_name))
				.setContentText(this.getString(R.string.isdownLoding) + progress + "%");

		notificationBuilder.setProgress(100, progress, false);

		Notification notification = notificationBuilder.getNotification();
		notificationManager.notify(notificationId, notification);
	}

	private void showInstallNotification(File myFile, Context context){
		if(notificationManager == null){
			notificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		// The ongoing progress notification is cancelled first, then replaced under the same id by
		// a dismissible one.
		notificationManager.cancel(notificationId);
		notificationBuilder = new Notification.Builder(this);

		notificationBuilder.setSmallIcon(
				R.drawable.about_appicon).setTicker(
						this.getString(R.string.downloadDone)).setOngoing(false)
				.setContentTitle(this.getString(R.string.app_name))
				.setContentText(this.getString(R.string.downloadDone) + "100%");

		Intent i = new Intent(Intent.ACTION_VIEW);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// 由于没有在Activity环境下启动Activity,设置下面的标签
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			//参数1 上下文,参数2 Provider主机地址 和配置文件中保持一致,参数3 共享的文件
			Uri apkUri = FileProvider.getUriForFile(context, "com.boxring.fileProvider", myFile);
			i.setDataAndType(apkUri, "application/vnd.android.package-archive");
		} else {
			i.setDataAndType(Uri.fromFile(myFile), "application/vnd.android.package-archive");
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		// The same intent backs the notification tap and the immediate launch, so the installer
		// can be reopened from the notification.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, 0);
		notificationBuilder.setContentIntent(pendingIntent);

		Notification notification = notificationBuilder.getNotification();
		notificationManager.notify(notificationId, notification);
		startActivity(i);
		// exitApp runs after startActivity, so the installer has already been asked to open when
		// the app closes.
		if(forceUpdate){
			//关闭所有界面.
			AppBootstrap.exitApp();
		}
	}

	private void showFailNotification(){
		if(notificationManager == null){
			notificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		notificationManager.cancel(notificationId);
		if(notificationBuilder != null){
			notificationBuilder = null;
		}
		notificationBuilder = new Notification.Builder(this);

		notificationBuilder.setSmallIcon(
				R.drawable.about_appicon).setTicker(
						this.getString(R.string.downloadfail)).setOngoing(false)
				.setContentTitle(this.getString(R.string.app_name))
				.setContentText(this.getString(R.string.downloadfail));

		Intent i = new Intent();
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, 0);
		notificationBuilder.setContentIntent(pendingIntent);

		Notification notification = notificationBuilder.getNotification();
		notificationManager.notify(notificationId, notification);
		// The broadcast goes out without the file extra; in this class sendDownloadBroadcast is
		// only ever called with null.
		sendDownloadBroadcast(null);
	}

	private void sendDownloadBroadcast(File file) {
		Intent i = new Intent(updateApkAction);
		if(file != null){
			i.putExtra(updateApkFileExtra, file);
		}
		Log.d("updateAPK", "have send broadcast!");
		this.sendBroadcast(i);
	}

	/**
	 * On the first call this creates one shared notification with a custom layout; later calls
	 * only update its bar and text and post it again. FLAG_ONLY_ALERT_ONCE keeps those repeated
	 * posts from alerting the user again.
	 */
	public static void showProgress(Context context, int progress) {
		if(sharedNotificationManager == null){
			sharedNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if(sharedNotification == null){
			sharedNotification = new Notification(
					R.drawable.about_appicon, context
                    .getString(R.string.isdownLoding),
					System.currentTimeMillis());
			RemoteViews contentView = new RemoteViews(
					context.getPackageName(),
					R.layout.download_act);
			contentView.setProgressBar(R.id.down_pb, 100, 0, false);
			contentView.setTextViewText(R.id.down_tx,
					context.getString(R.string.isdownLoding)
							+ 0 + "%");
			sharedNotification.contentView = contentView;
			sharedNotification.flags = Notification.FLAG_ONLY_ALERT_ONCE;

			Intent i = new Intent();
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, 0);
			sharedNotification.contentIntent = pendingIntent;
		}

		sharedNotification.contentView.setProgressBar(R.id.down_pb, 100, progress, false);
		sharedNotification.contentView.setTextViewText(R.id.down_tx, context.getString(R.string.isdownLoding) + progress + "%");

		sharedNotificationManager.notify(progressNotificationId, sharedNotification);
	}

	/**
	 * If showProgress was never called, the manager is null and this does nothing.
	 */
	public static void cancelProgress(){
		if(sharedNotificationManager != null){
			sharedNotificationManager.cancel(progressNotificationId);
		}
	}
}
