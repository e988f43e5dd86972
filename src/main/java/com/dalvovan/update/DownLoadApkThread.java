/*
 * Worker thread that downloads the update apk over HTTP into a folder on external storage and
 * reports to the handler given by setmHandler. It sends progress percentages as DOWNLOAD, the
 * folder and file name as DOWNLOAD_FINISH, or a DOWNLOAD_FAIL message. The URL, folder, file name
 * and handler must all be set before start, since run reads them. IsCancel is volatile, so a value
 * set on the UI thread is seen between reads.
 */
package com.dalvovan.update;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DownLoadApkThread extends Thread {

	private String apkurl = "";
	/**
	 * run puts the external storage root in front of this value and later appends the file name
	 * directly, so it needs leading and trailing separators, as in /DalvoVan/Update/.
	 */
	private String pathString = ""; // SD卡路径

	private String apkNme = "";
	public volatile boolean IsCancel = false;
	private Handler mHandler;

	public void run() {
		Looper.prepare();
		Log.v("Unity", "run");
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				URL url = new URL(apkurl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				// The percentage below divides by this value, which getContentLength gives as -1
				// when the server sends no length.
				int length = conn.getContentLength();
				InputStream ins = conn.getInputStream();
				Log.v("Unity", apkurl);
				pathString = Environment.getExternalStorageDirectory()
						+ this.pathString;
				File file = new File(this.pathString);
				Log.v("Unity", "长度 ： " + length);
				if (!file.exists()) {
					// 目录不存在则创建目录
					if (!file.mkdirs()) {
						Log.v("Unity", "文件夹创建失败");
						sendFail();
						return;
					}
				}
				File apkFile = new File(pathString + this.apkNme);
				// A false result means the file already exists; FileOutputStream then truncates
				// it, so a leftover apk is overwritten.
				if (!apkFile.createNewFile()) {
					Log.v("Unity", apkFile.getName() + "文件存在");
				}
				FileOutputStream fos = new FileOutputStream(apkFile);
				int index = 0, progressIndex = 0;
				byte[] buff = new byte[255];
				Message msg;
				do {
					int size = ins.read(buff);
					// the end-of-stream -1 is not a byte, so it leaves the count alone
					if (size > 0)
						index += size;
					// Example: 51,000 of 204,000 bytes gives 0.25 * 100 = 25. A message goes out
					// only when this integer percentage changes, so progress messages stay near
					// one per percent.
					int curIndex = (int) ((float) index / length * 100);
					if (progressIndex != curIndex) {
						progressIndex = curIndex;
						msg = new Message();
						msg.what = GameUpdate.DOWNLOAD;
						msg.arg1 = progressIndex;
						Log.v("Unity", "进度" + index + " / " + length);
						mHandler.sendMessage(msg);
					}

					// At end of stream the path and name are sent and the loop is left before the
					// write, since writing with a length of -1 would throw.
					if (size < 0) {
						msg = new Message();
						Bundle b = new Bundle();
						b.putString("path", pathString);
						b.putString("name", this.apkNme);
						msg.setData(b);
						msg.what = GameUpdate.DOWNLOAD_FINISH;
						mHandler.sendMessage(msg);
						break;
					}
					fos.write(buff, 0, size);
					// Cancellation is checked after each write; a cancelled download leaves a
					// partial file and sends neither finish nor fail.
					if (IsCancel)
						break;
				} while (true);
				fos.close();
				ins.close();
			} else {
				Log.v("Unity", "Environment.MEDIA_MOUNTED fail");
				sendFail();
			}
		} catch (Exception ex) {
			Logger.getLogger(DownLoadApkThread.class.getName()).log(
					Level.SEVERE, null, ex);
			sendFail();
		}
		// nothing is posted to this thread's looper: quit it first so that the thread ends
		Looper.myLooper().quit();
		Looper.loop();

	}

	private void sendFail() {
		// a download the user cancelled has told the game already
		if (!IsCancel)
			mHandler.sendEmptyMessage(GameUpdate.DOWNLOAD_FAIL);
	}

	public void setUrl(String url) {
		this.apkurl = url;
	}

	public void setPathString(String pathString) {
		this.pathString = pathString;
	}

	public void setApkName(String apkname) {
		this.apkNme = apkname;
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

}
