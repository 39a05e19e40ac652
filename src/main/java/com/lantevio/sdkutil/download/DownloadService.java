/*
 * Runs a system DownloadManager job for a link passed in the start intent and, once that job
 * reports success, opens the package installer on the saved file. onStartCommand reads the link on
 * a worker thread and calls startDownload, which enqueues the request and keeps its id. The
 * receiver registered in onCreate calls queryDownloadStatus on every completion broadcast, and the
 * id decides whether the finished job is this one. After a successful match the service stops
 * itself, and onDestroy unregisters the receiver.
 */
package com.lantevio.sdkutil.download;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.lantevio.sdkutil.utils.ResUtils;

import java.io.File;

public class DownloadService extends Service {

    private DownloadManager downloadManager;
    /**
     * Id returned by enqueue; each new start command overwrites it, so only the most recent
     * download is matched.
     */
    private long downloadId;
    private String downloadUrl;

    // 监听下载的广播
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Completion broadcasts arrive for any download, and the id filter in
            // queryDownloadStatus keeps the others from starting an install.
            queryDownloadStatus();
        }
    };

    // 查询下载状态
    private void queryDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        // An empty cursor or any status other than successful leaves the service running and only
        // closes the cursor.
        if (cursor.moveToFirst() && DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
            // where the system saved it: under another name when the file was there already
            String filePath = Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath();
            installApk(new File(filePath));
            // Stops only after a successful match, so failed or unrelated completions keep the
            // service waiting for further broadcasts.
            stopSelf();
        }
        cursor.close();
    }

    // 安装apk
    private void installApk(File file) {
        // Returns quietly when the file is gone, without starting any screen.
        if (!file.exists()) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(ResUtils.getContext(), ResUtils.getContext().getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            uri = Uri.fromFile(file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is set on both branches, which starting an activity from a non-Activity context
        // requires.
        ResUtils.getContext().startActivity(intent);
    }

    // 开始下载
    private void startDownload() {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        //设置是否允许漫游时下载
        request.setAllowedOverRoaming(false);
        //设置文件的保存的路径
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadUrl.substring(downloadUrl.lastIndexOf("/")));
        //设置为可见和可管理
        request.setVisibleInDownloadsUi(true);
        //获取下载管理器
        downloadManager = (DownloadManager) ResUtils.getContext().getSystemService(Context.DOWNLOAD_SERVICE);

        //获取文件扩展名
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(downloadUrl);
        //根据扩展名获取MIME类型
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
        request.setMimeType(mimeType);
        //设置下载显示通知栏
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        //将下载任务加入下载队列
        downloadId = downloadManager.enqueue(request);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(downloadReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Reads the link and enqueues off the main thread; the intent is captured from this call,
        // so each start uses its own link.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 获取下载链接
                downloadUrl = intent.getStringExtra(ResUtils.getString(ResUtils.getResId("wy_key_download_url", "string")));
                // 开始下载
                startDownload();
            }
        }).start();

        // Not sticky: a restart after the process is killed would bring no intent, and so no link
        return START_NOT_STICKY;
    }
}
