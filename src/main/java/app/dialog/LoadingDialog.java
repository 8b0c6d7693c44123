/*
 * A loading dialog whose show and hide requests are posted to a handler and run later on that
 * handler's thread, not at the call site. requestShow and hide each queue one message. The handler
 * drops a request when the owner activity is missing or finishing, and it refreshes the day or
 * night loading image just before showing. It changes visibility only when the current state
 * differs from the request.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.sgswh.dashen.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.app.ReadSettingInfo;

import app.core.reader.util.image.ImageLoader;
import app.main.reader.data.setting.ReadSettingManager;

public class LoadingDialog extends Dialog {
	private final int MSG_CANCEL = 0xec;
	private final int MSG_SHOW = 0xed;
	private final int MSG_HIDE = 0xee;

	public ImageView loadingView;

	/**
	 * Built with the no-argument Handler, so it uses the looper of the thread that constructs the
	 * dialog, and every show or hide runs on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SHOW) {
				// getOwnerActivity is set when the dialog is built with an Activity context; with
				// any other context it stays null, and every request is ignored.
				if(getOwnerActivity() == null || getOwnerActivity().isFinishing()) return;

				if (isShowing() == false) {
                    // The image is re-applied on every show, so a day/night change made after
                    // construction still shows.
                    LoadingDialog.refreshLoadingImage(LoadingDialog.this);
					show();
				}
			} else if (msg.what == MSG_HIDE) {
				if(getOwnerActivity() == null || getOwnerActivity().isFinishing()) return;

				if (isShowing() == true) {
					dismiss();
				}
			}
		}
	};

	public LoadingDialog(Context context, int theme) {
		super(context, R.style.process_dialog);
		setContentView(R.layout.progress_dlg_new);
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		loadingView = findViewById(R.id.loading);
        applyLoadingImage();

		setOnDismissListener(dialogInterface -> onDismissed(dialogInterface));
	}

	private void onDismissed(DialogInterface dialogInterface) {
		// Only pending MSG_CANCEL messages are cleared on dismiss; queued show or hide messages
		// stay in the queue.
		handler.removeMessages(MSG_CANCEL);
	}

	public static void refreshLoadingImage(LoadingDialog dialog) {
		dialog.applyLoadingImage();
	}

	/**
	 * Uses the night drawable when the reading settings report night mode, otherwise the day one.
	 * Any exception from the settings or the image loader is printed, and the view keeps its
	 * previous image.
	 */
	private void applyLoadingImage() {
		try {
			ReadSettingInfo readSettingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
			if (readSettingInfo != null && readSettingInfo.isNight()) {
				ImageLoader.loadImage(EvveZaApplication.getContext(), R.drawable.read_page_loading_night, loadingView);
			} else {
				ImageLoader.loadImage(EvveZaApplication.getContext(), R.drawable.page_loading, loadingView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void hide() {
		handler.sendEmptyMessage(MSG_HIDE);
	}

	public void requestShow() {
		handler.sendEmptyMessage(MSG_SHOW);
	}
}
