/*
 * Runs UI work on the handler's thread for messages posted from other code. Message code 1, which
 * MineUploadCallback sends after a successful upload, hides the loading indicator and shows the
 * upload-success toast. All other codes are ignored.
 */
package app.mine;

import app.common.util.UiMessenger;

import android.os.Handler;
import android.os.Message;

import com.fr.gather_1.mine.FragmentMine;
import com.fr.gather_1.vw.R;

/**
 * 处理UI界面的message,重绘界面
 */
public class MineHandler extends Handler {

	// 主页面
	public final FragmentMine mine;

	/**
	 * 构造函数
	 * @param mine 主页面
	 */
	public MineHandler(FragmentMine mine) {
		// The no-argument Handler constructor binds to the constructing thread's looper, so the
		// toast runs on that thread.
		super();
		this.mine = mine;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 1:
				// 上传成功提示
				UiMessenger.getInstance().hideLoading();
				UiMessenger.showToastById(FragmentMine.getMainActivity(mine), R.string.sign_common_text_upload_success, 2);
				break;
		}
	}
}
