/*
 * Holds the upload state for one gather record: the upload request, a SparseArray of file upload
 * tasks, a total byte count, and cancelled and started flags. initUploadInfo clears that state,
 * and judgeUpload inspects the tasks to tell an UploadListener whether uploading has ended and how
 * it ended.
 */
package com.fr.gather_1.biz.bean;

import app.data.entity.Gather;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.fr.gather_1.global.bean.FileUploadTask;
import com.fr.gather_1.global.bean.UploadBusinessInputBean;

public class SignCommonBizBean {
    public UploadBusinessInputBean uploadInputBean;
    public SparseArray<FileUploadTask> fileUploadMap;
    public Gather gather;
    public long fileUploadTotalByte;
    public boolean uploadCancelled;
    public boolean uploadInfoStarted;

    /**
     * Clears every upload field to null, 0 or false; gather is left as it is.
     */
    public void initUploadInfo(){
        setUploadInputBean(null);
        setFileUploadMap(null);
        setFileUploadTotalByte(0);
        setUploadCancelled(false);
        setUploadInfoStarted(false);
    }

    /**
     * Needs fileUploadMap set, since initUploadInfo leaves it null. Tasks in SUCCESS or FAIL count
     * as finished: with 3 tasks, 2 SUCCESS and 1 FAIL gives onEndAndFail, while 2 SUCCESS and 1 in
     * another status gives onNotEnd. An empty map counts as ended with no failures and gives
     * onEndAndSuccess.
     */
    public void judgeUpload(@NonNull UploadListener listener){
        int successNum = 0;
        int failNum = 0;
        FileUploadTask fileUploadTask;
        for(int i = 0; i < fileUploadMap.size(); i++){
            fileUploadTask = fileUploadMap.valueAt(i);
            if(fileUploadTask.getStatus() == FileUploadTask.STATUS.SUCCESS){
                successNum++;
            } else if(fileUploadTask.getStatus() == FileUploadTask.STATUS.FAIL) {
                failNum++;
            }
        }
        // Exactly one listener method runs per call.
        if(successNum + failNum == fileUploadMap.size()){
            if(failNum == 0){
                listener.onEndAndSuccess();
            } else {
                listener.onEndAndFail();
            }
        } else {
            listener.onNotEnd();
        }
    }

    public UploadBusinessInputBean getUploadInputBean() {
        return uploadInputBean;
    }

    public void setUploadInputBean(UploadBusinessInputBean uploadInputBean) {
        this.uploadInputBean = uploadInputBean;
    }

    public SparseArray<FileUploadTask> getFileUploadMap() {
        return fileUploadMap;
    }

    public void setFileUploadMap(SparseArray<FileUploadTask> fileUploadMap) {
        this.fileUploadMap = fileUploadMap;
    }

    public long getFileUploadTotalByte() {
        return fileUploadTotalByte;
    }

    public void setFileUploadTotalByte(long fileUploadTotalByte) {
        this.fileUploadTotalByte = fileUploadTotalByte;
    }

    public Gather getGather() {
        return gather;
    }

    public void setGather(Gather gather) {
        this.gather = gather;
    }

    public boolean isUploadCancelled() {
        return uploadCancelled;
    }

    public void setUploadCancelled(boolean uploadCancelled) {
        this.uploadCancelled = uploadCancelled;
    }

    public boolean isUploadInfoStarted() {
        return uploadInfoStarted;
    }

    public void setUploadInfoStarted(boolean uploadInfoStarted) {
        this.uploadInfoStarted = uploadInfoStarted;
    }

    public interface UploadListener {
        void onEndAndSuccess();
        void onEndAndFail();
        void onNotEnd();
    }
}
