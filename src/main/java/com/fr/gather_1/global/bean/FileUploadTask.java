/*
 * Tracks one file upload: its STATUS, the OSS TaskHandler driving it, and the bytes uploaded
 * against the total bytes. A new instance starts as NOT_UPLOAD with both counters at 0. The
 * setters store values without checks, so nothing keeps uploadedByte at or below totalByte or
 * enforces the order of status changes.
 */
package com.fr.gather_1.global.bean;

import com.alibaba.sdk.android.oss.storage.TaskHandler;

public class FileUploadTask {

    public STATUS status;
    public TaskHandler task;
    public long uploadedByte;
    public long totalByte;

    public FileUploadTask() {
	status = STATUS.NOT_UPLOAD;
	uploadedByte = 0L;
	totalByte = 0L;
    }

    public STATUS getStatus() {
	return status;
    }

    public TaskHandler getTask() {
	return task;
    }

    public long getTotalByte() {
	return totalByte;
    }

    public long getUploadedByte() {
	return uploadedByte;
    }

    public void setStatus(STATUS status) {
	this.status = status;
    }

    public void setTask(TaskHandler task) {
	this.task = task;
    }

    public void setTotalByte(long totalByte) {
	this.totalByte = totalByte;
    }

    public void setUploadedByte(long uploadedByte) {
	this.uploadedByte = uploadedByte;
    }

    /**
     * Upload states; the constructor always begins in NOT_UPLOAD.
     */
    public static enum STATUS {
	/**
	 * 文件未上传
	 */
	NOT_UPLOAD,
	/**
	 * 文件正在上传中
	 */
	UPLOADING,
	/**
	 * 文件上传成功
	 */
	SUCCESS,
	/**
	 * 文件上传失败
	 */
	FAIL
    }
}
