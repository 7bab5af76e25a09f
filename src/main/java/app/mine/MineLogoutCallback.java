/*
 * Network-check callback for the Mine page. When the check allows the operation to proceed, it
 * starts uploading local data through FragmentMine. When the network is unavailable, it does
 * nothing.
 */
package app.mine;

import app.common.dialog.NetworkUtils;

import com.fr.gather_1.mine.FragmentMine;

/**
 * 继续操作时触发主页面数据上传的回调
 */
public class MineLogoutCallback implements NetworkUtils.NetworkCallback {

    // 主页面
    public final FragmentMine mine;

    /**
     * 构造函数
     * @param mine 主页面
     */
    public MineLogoutCallback(FragmentMine mine) {
        this.mine = mine;
    }

    @Override
    public void onProceed() {
        // 触发数据上传
        FragmentMine.startUploadLocalData(mine);
    }

    @Override
    public void onUnavailable() {
        // 网络不可用时不执行任何操作
    }
}
