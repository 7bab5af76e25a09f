/*
 * Assembles the upload request for one gathered business and selects the files to send.
 * buildUploadBean reloads the business's customers and reads the records of each customer and of
 * the business itself. addRecordInfo first updates each record that has a saved file: it runs
 * FileCrypto.xorFileHeader when the encrypt flag is "0" and fills in a missing MD5, saving any
 * change through the DAO. It then turns only records flagged for upload into DTOs.
 * collectUploadRecords walks a built bean to list the flagged records of non-ignored customers,
 * then the business-level records.
 */
package app.upload.customer;

import app.common.dialog.AppUtils;
import app.common.dialog.FileCrypto;
import app.data.entity.Customer;
import app.data.entity.CustomerRecord;
import app.data.entity.Gather;

import android.text.TextUtils;

import com.fr.gather_1.global.bean.UploadBusinessInputBean;
import com.fr.gather_1.global.model.BusinessInfoDto;
import com.fr.gather_1.global.model.CustomerInfoDto;
import com.fr.gather_1.global.model.CustomerRecordInfoDto;
import com.fr.gather_1.lib.comm.dao.CustomerDao;
import com.fr.gather_1.lib.comm.dao.CustomerRecordDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 构建上传的数据Bean。
 */
public class UploadBeanBuilder {

	public CustomerDao customerDao = new CustomerDao();
	public CustomerRecordDao customerRecordDao = new CustomerRecordDao();
	/**
	 * 获取上传的BusinessInputBean。
	 */
	public UploadBusinessInputBean buildUploadBean(Gather bizEntity) {
		UploadBusinessInputBean inputBean = new UploadBusinessInputBean();
		BusinessInfoDto businessInfoDto = new BusinessInfoDto();
		inputBean.setBusinessInfo(businessInfoDto);
		
		// The customers are reloaded and stored on the entity, replacing its current list before
		// the DTOs are built from it.
		bizEntity.setCustomers(customerDao.getByGather(bizEntity.getId(), true, false));
		List<Customer> customers = bizEntity.getCustomers();
		// With no customers, setCustomerInfo is never called for this bean.
		if (customers != null && customers.size() > 0) {
			List<CustomerInfoDto> customerInfoList = new ArrayList<CustomerInfoDto>();
			businessInfoDto.setCustomerInfo(customerInfoList);
			for (Customer customer : customers) {
				CustomerInfoDto customerInfoDto = new CustomerInfoDto();
				customerInfoList.add(customerInfoDto);
				customerInfoDto.setPersonId(customer.getId());
				customerInfoDto.setCustomerId(customer.getCustomerId());
				customerInfoDto.setCustomerName(customer.getCustomerName());
				customerInfoDto.setIdType(customer.getIdKind());
				customerInfoDto.setIdNo(customer.getIdNo());
				customerInfoDto.setGender(customer.getGender());
				customerInfoDto.setNationality(customer.getNationality());
				customerInfoDto.setBirthday(customer.getBirthday());
				customerInfoDto.setIdBeginDate(customer.getIdBeginDate());
				customerInfoDto.setIdEndDate(customer.getIdEndDate());
				customerInfoDto.setIdAddress(customer.getIdAddress());
				customerInfoDto.setSignOrgan(customer.getSignOrgan());
				customerInfoDto.setPhoneMobile(customer.getPhone());
				customerInfoDto.setInputMode(customer.getInputMode());
				customerInfoDto.setCustomerType(customer.getCustomerType());
				customerInfoDto.setSortNo(customer.getSortNo());
				customerInfoDto.setCustomerCreateDatetime(customer.getCreateDatetime());
				customerInfoDto.setCustomerDownloadDatetime(customer.getUpdateDatetime());
				customerInfoDto.setCustomerCreateWay(customer.getCustomerCreateWay());
				customerInfoDto.setReturnReason(customer.getReturnReason());
				customerInfoDto.setDelFlg(customer.getDelFlg());
				customerInfoDto.setChgFlg(customer.getChgFlg());
				
				// Every customer built here is marked as not ignored, so collectUploadRecords
				// takes the flagged records of all of them.
				customerInfoDto.setIgnoreFlg("0");
				customerInfoDto.setMaritalStatus(customer.getMaritalStatus());
				
				// Records are looked up by the customer's row id, the same value sent as personId.
				List<CustomerRecord> customerRecords = customerRecordDao.getByPersonId(customer.getId(), true);
				if (customerRecords != null && customerRecords.size() > 0) {
					List<CustomerRecordInfoDto> recordInfoList =
							new ArrayList<CustomerRecordInfoDto>();
					customerInfoDto.setCustomerRecordInfo(recordInfoList);
					for (CustomerRecord record : customerRecords) {
						addRecordInfo(record, recordInfoList);
					}
				}
			}
		}
		// Business-level records are read separately from customer records and go into the
		// business info's own record list.
		List<CustomerRecord> bizRecords = customerRecordDao.getBizRecordList(bizEntity.getId(), true);
		if (bizRecords != null && bizRecords.size() > 0) {
			List<CustomerRecordInfoDto> recordInfoList =
					new ArrayList<CustomerRecordInfoDto>();
			inputBean.getBusinessInfo().setRecordInfo(recordInfoList);
			for (CustomerRecord record : bizRecords) {
				addRecordInfo(record, recordInfoList);
			}
		}
		
		return inputBean;
	}
	
	public final void addRecordInfo(CustomerRecord record,
			List<CustomerRecordInfoDto> recordInfoList) {
		// Tracks whether encryption or the digest changed the record, so that it is written back
		// at most once.
		boolean changed = false;
		
		if (!TextUtils.isEmpty(record.getFileSavePath())) {
			// If xorFileHeader returns false, the flag stays "0" and the file is tried again on
			// the next build.
			if ("0".equals(record.getEncryptFlg())) {
				if (FileCrypto.xorFileHeader(record)) {
					record.setEncryptFlg("1");
					changed = true;
				}
			}
			
			// The MD5 is computed from the saved file only when none is stored, so an existing
			// digest is kept as is.
			if (TextUtils.isEmpty(record.getMd5())) {
				record.setMd5(AppUtils.getFileDigest(new File(record.getFileSavePath())));
				changed = true;
			}
			
			if (changed) {
				customerRecordDao.update(record);
			}
		}
		
		// The file updates above apply to every record, but only records whose upload flag is "1"
		// are added to the request; the rest are left out.
		if (TextUtils.equals(record.getUploadFlg(), "1")) {
			CustomerRecordInfoDto recordInfoDto = new CustomerRecordInfoDto();
			recordInfoList.add(recordInfoDto);
			recordInfoDto.setCustomerRecordId(record.getId());
			recordInfoDto.setFileId(record.getFileId());
			recordInfoDto.setRecordId(record.getRecordId());
			recordInfoDto.setFileHeight(record.getFileHeight());
			recordInfoDto.setFileWidth(record.getFileWidth());
			recordInfoDto.setVideoStartDatetime(record.getVideoStartDatetime());
			recordInfoDto.setVideoEndDatetime(record.getVideoEndDatetime());
			recordInfoDto.setVideoOrientation(record.getVideoOrientation());
			// The file name field also receives the full save path.
			recordInfoDto.setFileName(record.getFileSavePath());
			recordInfoDto.setRecordDownloadDatetime(record.getUpdateDatetime());
			recordInfoDto.setFileSavePath(record.getFileSavePath());
			recordInfoDto.setEncryptFlg(record.getEncryptFlg());
			recordInfoDto.setUploadFlg(record.getUploadFlg());
			recordInfoDto.setFileKey(record.getFileKey());
			recordInfoDto.setMd5(record.getMd5());
			recordInfoDto.setLocation(record.getLocation());
		}
	}
	/**
	 * 收集要上传的资料文件。
	 */
	public List<CustomerRecordInfoDto> collectUploadRecords(UploadBusinessInputBean inputBean) {
		List<CustomerRecordInfoDto> results = new ArrayList<CustomerRecordInfoDto>();
		// Expects a bean from buildUploadBean, which always sets the business info; results list
		// customer records first, then business records.
		List<CustomerInfoDto> customerInfos = inputBean.getBusinessInfo().getCustomerInfo();
		if (customerInfos != null) {
			for (CustomerInfoDto customerInfo : customerInfos) {
				if ("0".equals(customerInfo.getIgnoreFlg())) {
					List<CustomerRecordInfoDto> customerRecordInfos
							= customerInfo.getCustomerRecordInfo();
					if (customerRecordInfos != null) {
						for (CustomerRecordInfoDto customerRecordInfo : customerRecordInfos) {
							// For beans from buildUploadBean this repeats the filter that
							// addRecordInfo already applied.
							if ("1".equals(customerRecordInfo.getUploadFlg())) {
								results.add(customerRecordInfo);
							}
						}
					}
				}
			}
		}
		List<CustomerRecordInfoDto> bizRecordInfos = inputBean.getBusinessInfo().getRecordInfo();
		if (bizRecordInfos != null) {
			for (CustomerRecordInfoDto customerRecordInfo : bizRecordInfos) {
				if ("1".equals(customerRecordInfo.getUploadFlg())) {
					results.add(customerRecordInfo);
				}
			}
		}
		return results;
	}
	/**
	 * 查找资料所拍摄的客户ID
	 */
	public String getCustomerIdById(int recordId) {
		// The record is dereferenced without a check, so the id must belong to an existing record.
		CustomerRecord record = customerRecordDao.getById(recordId);
		Customer customer = record.getCustomer();
		
		// A record with no linked customer is a business-level record here, and the method returns
		// null for it.
		if (customer == null) {
			return null;
		}
		
		// The queried record holds only the customer's id, so the customer row is read for its customerId.
		return customerDao.getById(customer.getId()).getCustomerId();
	}
}
