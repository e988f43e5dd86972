/*
 * Single shared object that drives the in-game update flow on the UI thread. GameUpdateSetting
 * stores the activity, apk URL, message and mandatory flag, and it must come before
 * GameUpdateStart because the dialogs and runOnUiThread use that activity. GameUpdateStart creates
 * a main-looper handler and shows the notice dialog. Starting the update checks for WLAN and warns
 * on mobile data; then a progress dialog opens and a DownLoadApkThread runs. The thread's messages
 * return through GameUpdateHandle, which calls setM_iProgressIndex, InstallApk or DownloadFail
 * here, and Unity's GameClient hears about delays and cancellations.
 */
package com.dalvovan.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.dalvovan.utili.NetworkCheck;
import com.unity3d.player.UnityPlayer;

import java.io.File;

public class GameUpdate {
	private ProgressDialog mDownloadDialog;
	private Activity m_cActivity;
	private String m_strHttpApk = "";
	private String m_strContent = "";
	private Handler updateHandler;
	private static GameUpdate update = null;
	public static final int DOWNLOAD = 1;
	public static final int DOWNLOAD_FINISH = 2;
	public static final int DOWNLOAD_FAIL = 3;
	private DownLoadApkThread DownTh;
	private boolean m_bMustUpdate;
	private boolean m_bIsSettingNetwrok = false;

	private String m_strNoticeDialogTitle = "游戏更新";
	private String m_strNoticeDialogStartBtnName = "开始";
	private String m_strNoticeDialogLaterBtnName = "稍后";
	private String m_strNoticeDialogExit = "退出";
	private String m_strProgressDialogTitle = "下载中";
	private String m_strProgressCancelBtnName = "取消";

	/**
	 * Creates the one instance lazily on the first call, with no locking.
	 */
	public static GameUpdate getInstance() {
		if (update == null)
			update = new GameUpdate();
		return update;
	}

	public void GameUpdateSetting(Activity act, String strHttpApk,
			String Content, boolean bMustUpdate) {
		this.m_cActivity = act;
		this.m_strHttpApk = strHttpApk;
		this.m_strContent = Content;
		this.m_bMustUpdate = bMustUpdate;
	}

	public void GameUpdateStart() {
		m_cActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Bound to the main looper, so messages from the download thread run on the UI
				// thread where the dialogs can be touched. It is recreated on every start, and
				// DonwnApk hands the current one to the thread.
				updateHandler = new GameUpdateHandle(Looper.getMainLooper());
				showNoticeDialog();
			}
		});
	}

	public void showNoticeDialog() {
		/* 发现版本 */
		Builder builer = new AlertDialog.Builder(m_cActivity);
		// Not cancelable, so the back key cannot dismiss it and the user has to pick a button.
		builer.setCancelable(false);
		builer.setTitle(m_strNoticeDialogTitle);
		builer.setMessage(this.m_strContent);
		builer.setPositiveButton(m_strNoticeDialogStartBtnName,
				new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// On WLAN the download starts at once; otherwise a warning offers
						// continue, settings or back.
						if (NetworkCheck.getInstance().CheckIsWLAN(
								m_cActivity))
							showDownloadDialog();
						else {
							Show3GSuggest(
									"目前不是WLAN网络，更新游戏会产生大量流量（由运营商收取），建议您打开WLAN网络。",
									m_cActivity);
						}
					}

				});

		// An optional update offers a later button that tells Unity the update was delayed; a
		// mandatory update replaces it with an exit button that ends the process through
		// System.exit(0).
		if (!this.m_bMustUpdate)
			builer.setNegativeButton(this.m_strNoticeDialogLaterBtnName,
					new OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							UnityPlayer.UnitySendMessage("GameClient",
									"GameUpdateDelayCallBack", "");
						}
					});
		else {
			builer.setNegativeButton(this.m_strNoticeDialogExit,
					new OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							System.exit(0);
						}
					});
		}
		Dialog noticeDialog = builer.create();
		noticeDialog.show();
	}

	public void Show3GSuggest(String str, final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("网络未连接,请设置网络");
		builder.setMessage(str);
		builder.setNeutralButton("继续", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		// Also sets the flag that makes DalvoVanActivity.onResume restart the prompt when the user
		// comes back.
		builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				activity.startActivityForResult(intent, 0);
				GameUpdate.getInstance().setM_bIsSettingNetwrok(true);
			}
		});
		builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				UnityPlayer.UnitySendMessage("GameClient",
						"GameUpdateCancelCallBack", "");
			}
		});
		builder.show();
	}

	private void showDownloadDialog() {
		mDownloadDialog = new ProgressDialog(m_cActivity);
		mDownloadDialog.setTitle(this.m_strProgressDialogTitle);
		mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mDownloadDialog.setCancelable(false);
		// Cancel sets IsCancel on the running thread, which stops at its next check, then shows
		// the notice again and tells Unity the update was cancelled.
		mDownloadDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				this.m_strProgressCancelBtnName,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDownloadDialog.dismiss();
						DownTh.IsCancel = true;
						showNoticeDialog();
						UnityPlayer.UnitySendMessage("GameClient",
								"GameUpdateCancelCallBack", "");
					}
				});
		mDownloadDialog.show();
		DonwnApk();
	}

	/**
	 * Each call creates a new thread with a fixed folder and file name. The handler is captured at
	 * this moment, so updateHandler must already be set, as GameUpdateStart does before any dialog
	 * appears.
	 */
	public void DonwnApk() {
		Log.v("Unity", "DonwnApk");
		DownTh = new DownLoadApkThread();
		DownTh.setApkName("update.apk");
		DownTh.setPathString("/DalvoVan/Update/");
		DownTh.setmHandler(this.updateHandler);
		if (mDownloadDialog != null)
			mDownloadDialog.setProgress(0);
		DownTh.setUrl(this.m_strHttpApk);
		DownTh.start();
	}

	/**
	 * Runs on the main thread through the handler: it closes the progress dialog, offers the
	 * notice again and tells Unity, relying on showDownloadDialog having created mDownloadDialog.
	 */
	public void DownloadFail() {
		mDownloadDialog.dismiss();
		showNoticeDialog();
		UnityPlayer.UnitySendMessage("GameClient", "GameUpdateCancelCallBack", "");
	}

	public void InstallApk(String path) {
		File apkfile = new File(path);
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		m_cActivity.startActivity(i);
	}

	public void setM_cActivity(Activity m_cActivity) {
		this.m_cActivity = m_cActivity;
	}

	public void setM_strHttpApk(String m_strHttpApk) {
		this.m_strHttpApk = m_strHttpApk;
	}

	/**
	 * Logs instead of failing when no progress dialog exists yet.
	 */
	public void setM_iProgressIndex(int m_iProgressIndex) {
		if (mDownloadDialog != null)
			mDownloadDialog.setProgress(m_iProgressIndex);
		else
			Log.v("Unity", "mDownloadDialog is NUll!!");
	}

	/**
	 * Reads the progress and discards it; nothing is returned.
	 */
	public void getProgressIndex() {
		mDownloadDialog.getProgress();
	}

	public String getM_strContent() {
		return m_strContent;
	}

	public void setM_strContent(String m_strContent) {
		this.m_strContent = m_strContent;
	}

	public Handler getUpdateHandler() {
		return updateHandler;
	}

	public void setUpdateHandler(Handler updateHandler) {
		this.updateHandler = updateHandler;
	}

	public boolean isM_bMustUpdate() {
		return m_bMustUpdate;
	}

	public void setM_bMustUpdate(boolean m_bMustUpdate) {
		this.m_bMustUpdate = m_bMustUpdate;
	}

	/**
	 * True after the user chose settings from the mobile-data warning, until onResume clears it.
	 */
	public boolean isM_bIsSettingNetwrok() {
		return m_bIsSettingNetwrok;
	}

	public void setM_bIsSettingNetwrok(boolean m_bIsSettingNetwrok) {
		this.m_bIsSettingNetwrok = m_bIsSettingNetwrok;
	}

}
