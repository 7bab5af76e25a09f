/*
 * Handles the result of an app update check for the Mine page. On success it asks the same updater
 * to prompt, passing true and a callback that shows the already-latest-version toast. Errors are
 * ignored, so a failed check gives no feedback.
 */
package app.mine;

import app.common.dialog.AppUpdater;
import app.common.util.UiMessenger;

import com.fr.gather_1.mine.FragmentMine;
import com.fr.gather_1.vw.R;

public class MineUpdateCallback implements AppUpdater.UpdateResultCallback {

    // 主页面
    public final FragmentMine mine;

    // app更新器
    public final AppUpdater checker;

    /**
     * 构造函数
     * @param mine 主页面
     * @param checker app更新器
     */
    public MineUpdateCallback(FragmentMine mine, AppUpdater checker) {
        this.mine = mine;
        this.checker = checker;
    }

    @Override
    public void onSuccess() {
        // 更新提示
        checker.promptUpdate(true, () ->
                // 已经是最新的版本了
                UiMessenger.showToastById(FragmentMine.getMainActivity(mine), R.string.comm_msg_lastest_version, 2));
    }

    @Override
    public void error() {

    }
}
