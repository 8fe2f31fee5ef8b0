/*
 * Downloads one file over HTTP and shows resumable progress in a status-bar notification. start
 * builds the notification and posts a DownloadRunnable to a new HandlerThread, which calls
 * download. download sends a GET with a Range header and writes into the local file from the
 * resume offset. It keeps info.breakPos and info.totalSize current so a later attempt can resume.
 * On success it hands the file to info.callback or shows a completion notice, sets FINISH,
 * messages info.messenger and calls the service's stop helper; failures go through
 * showErrorNotification. start must run first, since the other methods use its notification.
 */
package net.ixtano.common.file;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.Date;

import net.ixtano.common.R;
import net.ixtano.common.util.CommonUtil;
import net.ixtano.common.util.HttpTools;
import net.ixtano.common.util.LogUtils;

public final class FileDownloadTask {
    /**
     * Set to DOWNLOADING in start, FINISH after a completed download, or HASERROR by
     * showErrorNotification.
     */
    public DownloadState state;
    
    private NotificationManager notificationManager;
    private Notification notification;
	
	private Context context;
    /**
     * Shared download record: fileName, url, breakPos and totalSize are rewritten during download,
     * so after each attempt they hold the resume point and the final location.
     */
    public FileDownloadInfo info;
	final FileDownloadService service;
	
	public FileDownloadTask(FileDownloadService service, Context ctx, FileDownloadInfo dInfo) {
		this.service = service;
		this.info = dInfo;
		this.context = ctx;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	public final void start() {
	    // 将状态置为下载中
	    state = DownloadState.DOWNLOADING;
        
        // Notification 相关
        notification = new Notification(android.R.drawable.stat_sys_download,
                context.getString(R.string.downloading), System.currentTimeMillis());
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.download_notification);
        contentView.setProgressBar(R.id.download_progress, 100, 0, false);
        contentView.setTextViewText(R.id.download_percent, "0%");
        contentView.setTextViewText(R.id.download_title, info.title);
        contentView.setTextViewText(R.id.download_status, info.intro);
        contentView.setImageViewResource(R.id.download_icon, android.R.drawable.stat_sys_download);
        notification.contentView = contentView;
        if (info.intent == null) {
        	info.intent = new Intent();
        }
        notification.contentIntent = PendingIntent.getActivity(context, 0, info.intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // An id of zero or below keeps the notification unposted; the same guard covers every
        // notify in this class.
        if (info.notificationId > 0) {
            notificationManager.notify(info.notificationId, notification);
        }
        // A resumed task shows its old progress at once, e.g. breakPos 5000 of totalSize 20000
        // gives 5000*100/20000 = 25 in long arithmetic.
        if (info.totalSize > 0 && info.breakPos > 0) {
            updateProgress((int) (info.breakPos * 100 / info.totalSize));
        }
        
        // 启动线程下载文件
        HandlerThread thread = new HandlerThread(context.getPackageName());  
        thread.start();
        new Handler(thread.getLooper()).post(new DownloadRunnable(this));
	}
	
	final void download() {
        RandomAccessFile out = null;
        InputStream in = null;
        HttpURLConnection conn = null;
        // 默认启用断点续传
        MobclickAgent.updateOnlineConfig(context);
        // Resuming stays allowed unless the online config value disable_bp_cont_download parses as
        // true; an empty or missing value is read as "false", and parseBoolean treats anything but
        // a case-insensitive "true" as false.
        String strDisableBP = MobclickAgent.getConfigParams(context, "disable_bp_cont_download");
        LogUtils.info(FileDownloadTask.this,"FileDownloadService download method, strDisableBP:" +strDisableBP , null);
        boolean isBreakPointDownload = false;
        // Even when allowed, resuming needs both a saved breakPos and a known totalSize from an
        // earlier attempt.
        if (Boolean.parseBoolean(TextUtils.isEmpty(strDisableBP) ? "false" : strDisableBP )) {
        	isBreakPointDownload = false;
        } else if(info.breakPos > 0 && info.totalSize > 0) {
            isBreakPointDownload = true;
        }
        if (!CommonUtil.ensureDirExists(info.folderPath)) {
            Toast.makeText(context, context.getString(R.string.create_folder_failed), Toast.LENGTH_SHORT).show();
            showErrorNotification();
            return;
        }
        if (!HttpTools.isNetworkConnected(context)) {
            Toast.makeText(context, context.getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
            showErrorNotification();
            return;
        }
        try {
            conn = HttpTools.openConnection(info.url);
            conn.setRequestMethod("GET");

            // The static call changes the default for every HttpURLConnection created later in the
            // process; the instance call covers this one.
            HttpURLConnection.setFollowRedirects(true);
            conn.setInstanceFollowRedirects(true);

            LogUtils.info(FileDownloadTask.this, "FileDownloadService before connection, got mLastFileBreakPos:"
            			+ info.breakPos + ",mLastFileTotalSize:"
            			+ info.totalSize, null);
            long breakPos = 0;
            if (isBreakPointDownload) {
            	breakPos = info.breakPos;
            }
            // A fresh download asks for "bytes=0-", the whole file; a resume asks from the saved
            // offset, e.g. "bytes=5000-".
            String rangeString = "bytes=" + breakPos + "-";
            LogUtils.info(FileDownloadTask.this, "rangeString:" + rangeString, null);
            conn.setRequestProperty("RANGE", rangeString);

            // getContentLength opens the connection with the Range already set, so it gives the
            // size of the returned body, or -1 if unknown. A value above the saved total becomes
            // the new total, which is how totalSize is learned when none was saved.
            int currentContentLength = conn.getContentLength();
            LogUtils.info(FileDownloadTask.this,"FileDownloadService got currentContentLength:" + currentContentLength, null);
            if (currentContentLength	> info.totalSize) {
            	info.totalSize = currentContentLength;
            	 LogUtils.info(FileDownloadTask.this,"re-determine mLastFileTotalSize:" + info.totalSize, null);
            }
            conn.connect();
            in = conn.getInputStream();
            // After redirects the connection's URL is the final one; it names the file below and
            // is stored into info.url, so later attempts go there directly.
            String url = conn.getURL().toString();
            LogUtils.info(FileDownloadTask.this, "url=" + url, null);
            
            // Without a given name, one is built from the last URL path segment with the current
            // time before the extension, e.g. ".../app_v2.apk" gives "app_v2" + millis + ".apk"
            // and ".../data" gives "data" + millis.
            if (TextUtils.isEmpty(info.fileName)) {
                info.fileName = "";
                String extStr = "";

                if (url != null) {
                    String[] split = url.split("/");
                    info.fileName = split[split.length - 1];
                }
                int pos = info.fileName.lastIndexOf(".");
                if (pos != -1) {
                    extStr = info.fileName.substring(pos, info.fileName.length());
                }

                LogUtils.debug(FileDownloadTask.this, "filename:" + info.fileName,
                        null);
                if (info.fileName == "") {
                    info.fileName = new Date().getTime() + extStr;
                } else {
                	if (!info.fileName.contains(".")) {
                		info.fileName += System.currentTimeMillis() + extStr;
                	} else {
                        info.fileName = info.fileName.substring(0,
                                info.fileName.lastIndexOf(".")) + System.currentTimeMillis() + extStr;
                	}
                }
                LogUtils.debug(FileDownloadTask.this, "filename after:"
                        + info.fileName, null);
            }

            // 如果文件名中带有&或=，代表是无效的文件名，换成时间戳文件名后重新下载
            if (info.fileName.contains("&") || info.fileName.contains("=")) {
            	// A tail such as "get?id=7" makes an unusable name, so the attempt restarts under
            	// a digits-only name, which passes this check on the retry.
            	LogUtils.info(FileDownloadTask.this, "file name error, re-download",null);
            	info.fileName = String.valueOf(System.currentTimeMillis());
            	download();
            	return;
            }

            info.url = url;

        	// 支持断点续传但服务器不支持
            if (isBreakPointDownload && info.totalSize == currentContentLength) {
            	// A server that ignores Range sends the whole file, so a body length equal to the
            	// saved total means starting over from 0. Example: total 20000, breakPos 5000; an
            	// honoured range returns 15000 and resumes.
            	isBreakPointDownload = false;
            	breakPos = 0;
            	LogUtils.info(FileDownloadTask.this,"FileDownloadService break point download not supported by server:mLastFileTotalSize:" + info.totalSize + ",currentContentLength:" + currentContentLength, null);
            }
            
            // A resume with an unknown body length cannot be checked, so saved progress is cleared
            // and the whole download retried.
            if (isBreakPointDownload && currentContentLength < 0) {
            	LogUtils.info(FileDownloadTask.this,"FileDownloadService currentContentLength is lower than 0, so re-download without BreakPointDownload",null);
            	info.breakPos = 0;
            	info.totalSize = 0;
            	download();
            	return;
            }
            
            File localFile = new File(info.folderPath, info.fileName);
            LogUtils.debug(FileDownloadTask.this, "mFileName:" + localFile, null);

            // The saved offset is usable only if the local file still holds at least that many
            // bytes; otherwise progress is cleared, the file removed and the download retried from
            // scratch.
            if (isBreakPointDownload && (!localFile.exists() || localFile.length() < info.breakPos)) { // 文件被删除了,重新下载
            	LogUtils.info(FileDownloadTask.this,
            			"re-download because file exists:" + localFile.exists() + ",mLastFileBreakPos:" + info.breakPos
            			+ ",file size:" + (localFile.exists() ? localFile.length() : "0"), null);
            	info.breakPos = 0;
            	info.totalSize = 0;
            	localFile.delete();
            	download();
            	return;
            }

            // A fresh download removes the old file, because opening it "rw" keeps its bytes and
            // stale data could remain past the new end.
            if (!isBreakPointDownload && localFile.exists()) {
            	localFile.delete();
            }

            out = new RandomAccessFile(localFile, "rw");
            
            // Writing starts at the resume offset, or at 0 for a fresh download, so it appends to
            // what the earlier attempt left.
            out.seek(breakPos);

            byte[] buffer = new byte[4096];
            int offset;
            
            if (in != null) {
                // 更新通知栏
            	if (info.totalSize > 0 && breakPos <= info.totalSize) {
            		notification.contentView.setTextViewText(R.id.download_status, context.getString(R.string.downloading));
            	} else {
            		notification.contentView.setTextViewText(R.id.download_status, context.getString(R.string.downloading_size_unknown));
            	}
                updateProgress((int)(breakPos * 100.0F / info.totalSize));
                long startTime = System.currentTimeMillis();
                // Each chunk is written before breakPos advances, so after a mid-stream failure
                // info.breakPos never counts more than was written and a later resume continues
                // where the file ends.
                while ((offset = in.read(buffer)) != -1) {
                    out.write(buffer, 0, offset);
                    breakPos += offset;
                    info.breakPos = breakPos;
                    int percent = (int) (breakPos * 100.0F / info.totalSize);
                    // The notification is refreshed at most about once a second, except that 0%
                    // and 100% always go through, so the final 100% is never skipped.
                    if ((System.currentTimeMillis() - startTime < 1000) && percent != 0 && percent != 100) {
                    	continue;
                    }
                    startTime = System.currentTimeMillis();
                    // 更新通知栏
                    updateProgress(percent);
                }
            }
            out.close();
        } catch (IOException e) {
            // A failed connection or write shows the retry notice and returns, so the completion
            // steps, FINISH and the service stop call below are skipped.
            showErrorNotification();
            LogUtils.error(FileDownloadTask.this, e.toString(), null);
            return;
        } finally {
            try {
                if (out != null)
                    out.close();
                if (in != null)
                    in.close();
                if (conn != null)
                    conn.disconnect();
            } catch (IOException e) {
                LogUtils.error(FileDownloadTask.this,"close file error", e);
            }
        }

        // 下载完成后的操作
        if (info.callback != null) {
            // With a callback the progress notification is cancelled, and the callback gets the
            // full local path plus the same notification and id, which it may post again.
            LogUtils.debug(FileDownloadTask.this, "下载成功"
                    + " 删除通知栏和打开文件,mNotificationId："
                    + info.notificationId, null);
            // 删除通知栏
            notificationManager.cancel(info.notificationId);
            info.callback.handle(context, info.folderPath + "/" + info.fileName, notificationManager, notification, info.notificationId, info.listener);
        } else {
	        notification.tickerText = context.getString(R.string.download_complete);
	        notification.icon = android.R.drawable.stat_sys_download_done;
	        notification.contentView.setTextViewText(R.id.download_status, context.getString(R.string.download_complete));
	        notification.contentView.setImageViewResource(R.id.download_icon,
	                android.R.drawable.stat_sys_download_done);
	        if (info.notificationId > 0) {
                notificationManager.notify(info.notificationId, notification);
            }
        }
        
        state = DownloadState.FINISH;
        
        // 通知下载完成
        if (info.messenger != null) {
            // A bound client gets message what=1 whose Bundle carries the local path under
            // key_local_file_downloaded; a RemoteException from a dead receiver is printed and
            // ignored.
            try {
                Bundle bundle = new Bundle();
                bundle.putString("key_local_file_downloaded", info.folderPath + "/"
                        + info.fileName);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = bundle;

                info.messenger.send(msg);
            } catch (RemoteException e) {
                // 处理service端挂掉的情况
                e.printStackTrace();
            }
        }

        FileDownloadService.stopServiceIfCan(service);
    }
	
	/**
	 * Marks the task HASERROR and turns the notification into a failure notice whose tap
	 * broadcasts the retry action, with the notification id under key_download_info. The id
	 * doubles as request code, keeping each task's PendingIntent separate. FLAG_ONGOING_EVENT
	 * replaces auto-cancel, so the notice cannot be swiped away.
	 */
	final void showErrorNotification() {
		state = DownloadState.HASERROR;
		Intent intent = new Intent("net.ixtano.common.download.ACTION_DOWNLOAD_RETRY");
		intent.putExtra("key_download_info", info.notificationId);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                info.notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, info.title, context.getString(R.string.download_failed), pendingIntent);
        notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.tickerText = context.getString(R.string.download_failed);
		notification.icon = android.R.drawable.stat_notify_error;
		if (info.notificationId > 0) {
            notificationManager.notify(info.notificationId, notification);
        }
		if (!HttpTools.isNetworkConnected(context)) {
            Toast.makeText(context, context.getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
        }
	}
	
    // 更新通知栏
    private void updateProgress(int progress) {
        // Restores the downloading icon and sets the bar and percent text to progress, from 0 to
        // 100.
        notification.icon = android.R.drawable.stat_sys_download;
        notification.contentView.setProgressBar(R.id.download_progress, 100, progress, false);
        notification.contentView.setTextViewText(R.id.download_percent, progress + "%");

        if (info.notificationId > 0) {
            notificationManager.notify(info.notificationId, notification);
        }
    }
}
