/*
 * Main-thread handler that turns download thread messages into GameUpdate calls. DOWNLOAD moves
 * the progress bar and DOWNLOAD_FAIL restores the notice dialog. DOWNLOAD_FINISH sets 100, starts
 * the install of path plus name, then ends the process.
 */
package com.dalvovan.update;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class GameUpdateHandle extends Handler {

	public GameUpdateHandle() {
	}

	public GameUpdateHandle(Looper mainLooper) {
		super(mainLooper);
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle b;
		switch (msg.what) {
		case GameUpdate.DOWNLOAD:
			GameUpdate.getInstance().setM_iProgressIndex(msg.arg1);
			Log.v("Unity", "Handle progress : " + msg.arg1);
			break;
		case GameUpdate.DOWNLOAD_FINISH:
			GameUpdate.getInstance().setM_iProgressIndex(100);
			b = msg.getData();
			String path = b.getString("path");
			String name = b.getString("name");
			GameUpdate.getInstance().InstallApk(path + name);
			// The process ends right after the installer intent is sent, so the break below is
			// never reached.
			System.exit(0);
			break;
		case GameUpdate.DOWNLOAD_FAIL:
			GameUpdate.getInstance().DownloadFail();
			break;
		}
	}
}
