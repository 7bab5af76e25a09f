/*
 * Maps one captured file of a business to the customerRecord table, holding where the file sits
 * locally (fileSavePath), its server-side id and key, its checksum, size and video timing, plus
 * flags for upload, encryption and display. A row may point at a Customer through the personId
 * column and at a Gather through the gatherId column; both links are optional, and ORMLite stores
 * only their ids. Gather.findBankCardPhoto walks these rows, matches recordId against a cached
 * record definition and returns fileSavePath, or fileId when no local path is set.
 */
package app.data.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "customerRecord")
public class CustomerRecord {
    /**
     * Generated on insert into the customerRecordId column; 0 until the row is created.
     */
    @DatabaseField(columnName = "customerRecordId", generatedId = true)
    public int id;
    /**
     * Unlike Customer.gather this link is nullable; a query fills only the Customer's id, so its
     * other fields stay unset until refreshed.
     */
    @DatabaseField(columnName = "personId", foreign = true, index = true)
    public Customer customer;
    /**
     * Required and indexed; it is the key used to find this record's definition in the record
     * cache, so a value with no cache entry is skipped by the bank-card photo lookup.
     */
    @DatabaseField(canBeNull = false, index = true)
    public String recordId;
    @DatabaseField(columnName = "gatherId", foreign = true, index = true)
    public Gather gather;
    @DatabaseField
    public String videoEndDatetime;
    @DatabaseField
    public String dispFlag;
    @DatabaseField
    public String location;
    @DatabaseField
    public String fileKey;
    /**
     * Required column; an insert with a null upload flag is rejected.
     */
    @DatabaseField(canBeNull = false)
    public String uploadFlg;
    @DatabaseField
    public String encryptFlg;
    /**
     * Width, height and orientation are boxed, so an unknown value reads back as null rather than
     * 0.
     */
    @DatabaseField
    public Integer fileWidth;
    @DatabaseField
    public Integer fileHeight;
    @DatabaseField(index = true)
    public String fileId;
    /**
     * Checked before fileId by the photo lookup: when this is non-null it wins even if fileId is
     * also set.
     */
    @DatabaseField
    public String fileSavePath;
    @DatabaseField
    public String md5;
    @DatabaseField
    public String updateDatetime;
    @DatabaseField
    public String videoStartDatetime;
    @DatabaseField
    public Integer videoOrientation;
    public CustomerRecord() {
    }

    public void setFileHeight(Integer fileHeight) {
        this.fileHeight = fileHeight;
    }

    public void setFileWidth(Integer fileWidth) {
        this.fileWidth = fileWidth;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public Integer getFileHeight() {
        return fileHeight;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public int getId() {
        return id;
    }

    public void setUploadFlg(String uploadFlg) {
        this.uploadFlg = uploadFlg;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getUpdateDatetime() {
        return updateDatetime;
    }

    public String getUploadFlg() {
        return uploadFlg;
    }

    public String getVideoEndDatetime() {
        return videoEndDatetime;
    }

    public Integer getVideoOrientation() {
        return videoOrientation;
    }

    public String getVideoStartDatetime() {
        return videoStartDatetime;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setEncryptFlg(String encryptFlg) {
        this.encryptFlg = encryptFlg;
    }

    public void setVideoOrientation(Integer videoOrientation) {
        this.videoOrientation = videoOrientation;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public Integer getFileWidth() {
        return fileWidth;
    }

    public void setUpdateDatetime(String updateDatetime) {
        this.updateDatetime = updateDatetime;
    }

    public void setVideoEndDatetime(String videoEndDatetime) {
        this.videoEndDatetime = videoEndDatetime;
    }

    public String getLocation() {
        return location;
    }

    public String getMd5() {
        return md5;
    }

    public void setVideoStartDatetime(String videoStartDatetime) {
        this.videoStartDatetime = videoStartDatetime;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getDispFlag() {
        return dispFlag;
    }

    public String getEncryptFlg() {
        return encryptFlg;
    }

    public void setGather(Gather gather) {
        this.gather = gather;
    }

    public void setDispFlag(String dispFlag) {
        this.dispFlag = dispFlag;
    }
}
