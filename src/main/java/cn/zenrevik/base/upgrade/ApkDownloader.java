/*
 * Queues an APK download through the system DownloadManager and checks the finished file before
 * handing it to UpdateManager.installApk. download registers this object for the download-complete
 * broadcast and stores the id that enqueue returns in downloadId. onReceive ignores other ids,
 * unregisters itself, reads the local_uri column of that download and passes it through
 * matchesInstalledPackage. The receiver is registered on App.getInstance() and unregistered there,
 * either in the catch block of download or when the matching completion arrives.
 */
package cn.zenrevik.base.upgrade;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.live.App;

import java.util.Arrays;

final class ApkDownloader extends BroadcastReceiver {
	/**
	 * Stays 0 until enqueue returns; onReceive compares every completion id against it, so a later
	 * download call replaces the id being waited for.
	 */
	protected long downloadId = 0;

	public boolean download(String url, String path) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
			KuwoLog.logWarn(UpdateManager._LOG_TAG,
					"[DownloadReceiver.download] bad params");
			return false;
		}

		boolean registered = false;
		try {
			DownloadManager downloader = (DownloadManager) App
					.getInstance().getSystemService(
							Context.DOWNLOAD_SERVICE);
			Uri uri = Uri.parse(url);
			DownloadManager.Request request = new DownloadManager.Request(uri);
			request.setTitle("酷我秀场新版");
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
					| DownloadManager.Request.NETWORK_WIFI);
			request.setAllowedOverRoaming(true);
			MimeTypeMap mtm = MimeTypeMap.getSingleton();
			String type = mtm.getMimeTypeFromExtension("apk");
			request.setMimeType(type);
			request.setVisibleInDownloadsUi(true);
			request.setShowRunningNotification(true);
			// path is a file name relative to the public Downloads directory, e.g.
			// "kwlive_2.1.apk" from UpdateInfo.getApkFileName.
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, path);
			
			IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
			// Registration comes before enqueue so the receiver is already listening when the
			// download finishes; registered lets the catch block undo only a registration that
			// really happened.
			App.getInstance().registerReceiver(this, intentFilter);
			registered = true;
			downloadId = downloader.enqueue(request);
		} catch (Exception e) {
			KuwoLog.logThrowable(UpdateManager._LOG_TAG, e);
			if (registered) {
				App.getInstance().unregisterReceiver(this);
			}
			return false;
		}
		
		KuwoLog.logWarn(UpdateManager._LOG_TAG,
				"[DownloadReceiver.download] request id = " + downloadId);
		// Returns false if the arguments are empty or queueing threw.
		return true;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
			return;
		}
		// A missing extra reads as 0, which can match only while downloadId is still 0.
		long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
		if (downId != downloadId) {
			return;
		}

		// Unregistering here means each download call handles one completion.
		App.getInstance().unregisterReceiver(this);
		
		KuwoLog.logDebug(UpdateManager._LOG_TAG,
				"[DownloadReceiver.onReceive] download complete");
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downId);
		DownloadManager dm = (DownloadManager) App.getInstance().getSystemService(
				Context.DOWNLOAD_SERVICE);
		// Every column of the matching row is logged, but only local_uri is kept; if no row comes
		// back url stays null and the check below rejects it.
		Cursor cursor = dm.query(query);
		int columnCount = cursor.getColumnCount();
		String url = null;
		while (cursor.moveToNext()) {
			for (int i = 0; i < columnCount; ++i) {
				String columnName = cursor.getColumnName(i);
				String columnValue = cursor.getString(i);
				KuwoLog.logDebug(
						UpdateManager._LOG_TAG,
						"[DownloadReceiver.onReceive] columnName: "
								+ columnName
								+ ", value: "
								+ ((columnValue == null) ? "null"
										: columnValue));
				if (columnName.equals("local_uri")) {
					url = columnValue;
				}
			}
		}
		cursor.close();
		if (!matchesInstalledPackage(url)) {
			KuwoLog.logWarn(UpdateManager._LOG_TAG,
					"[DownloadReceiver.onReceive] package or signature mismatch");
			return;
		}
		UpdateManager.installApk(url);
	}

	/**
	 * True only when the file parses as a package with this app's package name and a non-empty
	 * signature array that equals the installed one element by element. A "file:" URI is reduced
	 * to its path because getPackageArchiveInfo takes a filesystem path; any other value is used
	 * as a path as is. Any exception gives false.
	 */
	private static boolean matchesInstalledPackage(String localUri) {
		if (TextUtils.isEmpty(localUri)) {
			return false;
		}
		String path = localUri.startsWith("file:") ? Uri.parse(localUri).getPath() : localUri;
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		try {
			Context context = App.getInstance();
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (archive == null || installed == null
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			return archive.signatures != null && archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			KuwoLog.logThrowable(UpdateManager._LOG_TAG, e);
			return false;
		}
	}
}
