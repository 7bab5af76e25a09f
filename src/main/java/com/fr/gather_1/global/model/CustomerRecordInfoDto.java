package com.fr.gather_1.global.model;

import com.fr.gather_1.webservice.model.AppBaseDto;

/**
 * 客户记录信息Form
 */
public class CustomerRecordInfoDto extends AppBaseDto {

   /**
    * Fixed serial version; changing it makes instances serialized under the old value fail to
    * deserialize.
    */
   public static final long serialVersionUID = 1L;

   /**
    * 客户记录ID
    */
   public int customerRecordId;

   /**
    * 客户记录录音ID
    */
   public String recordId;

   /**
    * 录音保存路径（相对路径）
    */
   public String fileSavePath;

   /**
    * 录音脱敏标识
    */
   public String encryptFlg;

   /**
    * 录音显示标识
    */
   public String dispFlag;

   /**
    * 录音更新日时
    */
   public String recordUpdateDatetime;

   /**
    * 录音下载日时
    */
   public String recordDownloadDatetime;

   /**
   * 文件ID
   */
   public String fileId;

   /**
    * 密钥
    */
   public String fileKey;

   /**
    * 视频文件名
    */
   public String fileName;

   /**
    * 视频上传标识
    */
   public String uploadFlg;

   /**
    * 视频拍摄开始日时
    */
   public String videoStartDatetime;

   /**
    * 视频拍摄结束日时
    */
   public String videoEndDatetime;

   /**
    * 视频拍摄位置
    */
   public String location;

   /**
    * 旋转角度
    */
   public Integer videoOrientation;

   /**
    * 视频宽度
    */
   public Integer fileWidth;

   /**
    * 视频高度
    */
   public Integer fileHeight;

   /**
    * MD5值
    */
   public String md5;

  /**
   * @return  客户记录ID
   */
	public int getCustomerRecordId() {
		return customerRecordId;
	}

	/**
	 * @param customerRecordId 客户记录ID
	 */
	public void setCustomerRecordId(int customerRecordId) {
		this.customerRecordId = customerRecordId;
	}

	/**
	 * @return 客户记录录音ID
	 */
	public String getRecordId() {
		return recordId;
	}

	/**
	 * @param recordId 客户记录录音ID
	 */
	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	/**
	 * @return 录音保存路径（相对路径）
	 */
	public String getFileSavePath() {
		return fileSavePath;
	}

	/**
	 * @param fileSavePath 录音保存路径（相对路径）
	 */
	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}

	/**
	 * @return 录音脱敏标识
	 */
	public String getEncryptFlg() {
		return encryptFlg;
	}

	/**
	 * @param encryptFlg 录音脱敏标识
	 */
	public void setEncryptFlg(String encryptFlg) {
		this.encryptFlg = encryptFlg;
	}

	/**
	 * @return 录音显示标识
	 */
	public String getDispFlag() {
		return dispFlag;
	}

	/**
	 * @param dispFlag 录音显示标识
	 */
	public void setDispFlag(String dispFlag) {
		this.dispFlag = dispFlag;
	}

	/**
	 * @return 录音更新日时
	 */
	public String getRecordUpdateDatetime() {
		return recordUpdateDatetime;
	}

	/**
	 * @param recordUpdateDatetime 录音更新日时
	 */
	public void setRecordUpdateDatetime(String recordUpdateDatetime) {
		this.recordUpdateDatetime = recordUpdateDatetime;
	}

	/**
	 * @return 录音下载日时
	 */
	public String getRecordDownloadDatetime() {
		return recordDownloadDatetime;
	}

	/**
	 * @param recordDownloadDatetime 录音下载日时
	 */
	public void setRecordDownloadDatetime(String recordDownloadDatetime) {
		this.recordDownloadDatetime = recordDownloadDatetime;
	}

	/**
	 * @return 文件ID
	 */
	public String getFileId() {
		return fileId;
	}

	/**
	 * @param fileId 文件ID
	 */
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	/**
	 * @return 密钥
	 */
	public String getFileKey() {
		return fileKey;
	}

	/**
	 * @param fileKey 密钥
	 */
	public void setFileKey(String fileKey) {
		this.fileKey = fileKey;
	}

	/**
	 * @return 文件名
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @param fileName 文件名
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * @return 视频上传标识
	 */
	public String getUploadFlg() {
		return uploadFlg;
	}

	/**
	 * @param uploadFlg 视频上传标识
	 */
	public void setUploadFlg(String uploadFlg) {
		this.uploadFlg = uploadFlg;
	}

	/**
	 * @return 视频拍摄开始日时
	 */
	public String getVideoStartDatetime() {
		return videoStartDatetime;
	}

	/**
	 * @param videoStartDatetime 视频拍摄开始日时
	 */
	public void setVideoStartDatetime(String videoStartDatetime) {
		this.videoStartDatetime = videoStartDatetime;
	}

	/**
	 * @return 视频拍摄结束日时
	 */
	public String getVideoEndDatetime() {
		return videoEndDatetime;
	}

	/**
	 * @param videoEndDatetime 视频拍摄结束日时
	 */
	public void setVideoEndDatetime(String videoEndDatetime) {
		this.videoEndDatetime = videoEndDatetime;
	}

	/**
	 * @return 视频拍摄位置
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * @param location 视频拍摄位置
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * @return 旋转角度
	 */
	public Integer getVideoOrientation() {
		return videoOrientation;
	}

	/**
	 * @param videoOrientation 旋转角度
	 */
	public void setVideoOrientation(Integer videoOrientation) {
		this.videoOrientation = videoOrientation;
	}

	/**
	 * @return 视频的宽
	 */
	public Integer getFileWidth() {
		return fileWidth;
	}

	/**
	 * @param fileWidth 视频的宽
	 */
	public void setFileWidth(Integer fileWidth) {
		this.fileWidth = fileWidth;
	}

	/**
	 * @return 视频的高
	 */
	public Integer getFileHeight() {
		return fileHeight;
	}

	/**
	 * @param fileHeight 视频的高
	 */
	public void setFileHeight(Integer fileHeight) {
		this.fileHeight = fileHeight;
	}

	/**
	 * @return MD5值
	 */
	public String getMd5() {
		return md5;
	}

	/**
	 * @param md5 MD5值
	 */
	public void setMd5(String md5) {
		this.md5 = md5;
	}

  
}
