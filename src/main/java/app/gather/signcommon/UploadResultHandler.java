/*
 * Completion listener used after an OSS file success. When all files ended well and nothing was
 * cancelled, it sends the fragment's handler a message with what 2 and the gather id in arg1. A
 * cancelled upload resets the gather to status "0", and a failed set marks the bean as failed.
 */
package app.gather.signcommon;

import android.os.Message;

import com.fr.gather_1.biz.AFragmentSignCommon;
import com.fr.gather_1.biz.bean.SignCommonBizBean;

public class UploadResultHandler implements SignCommonBizBean.UploadListener {
    public final OssUploadCallback owner;

    public UploadResultHandler(OssUploadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onNotEnd() {

    }

    @Override
    public void onEndAndSuccess() {
        // A cancel takes priority over success, so files that finished after the user cancelled
        // still leave the gather at status "0".
        if (owner.bean.isUploadCancelled()) {
            owner.gather.setStatus("0");
            owner.fragment.gatherDao.update(owner.gather);
            owner.fragment.postRefreshMessage();
        } else {
            Message message = new Message();

            //上传成功发送
            message.what = 2;
            message.arg1 = owner.gather.getId();

            owner.fragment.handler.sendMessage(message); //调用handler的sendMessage方法
        }
    }

    @Override
    public void onEndAndFail() {
        if (owner.bean.isUploadCancelled()) {
            owner.gather.setStatus("0");
            owner.fragment.gatherDao.update(owner.gather);
            owner.fragment.postRefreshMessage();
        } else {
            owner.fragment.markUploadFailed(owner.bean);
        }
    }
}
