/*
 * Holds one configurable extension field of a business record. It stores the field's keys
 * (extendId, gatherId, personId, customerId and businessId), the business type and stage it
 * belongs to, and the config table it comes from. It also stores its display settings (label,
 * required flag, order, length, option code type and control type) and the value that was entered.
 * Unlike the other models here, it extends no base class. The three id fields are ints and read as
 * 0 when unset, while every string field reads as null.
 */
package com.fr.gather_1.gather.model;

/**
 * 应用扩展信息实体<br>
 */
public class ExtendInfoBean {

	public static final long serialVersionUID = 1L;
	
	/**
	 * 扩展信息ID
	 */
	public int extendId;
	
	/**
	 * 扩展表ID
	 */
	public int gatherId; 
	
	/**
	 * 个人信息ID
	 */
	public int personId;
	
	/**
	 * 业务类型
	 */
	public String businessType;
	
	/**
	 * 业务阶段
	 */
	public String businessStage;
	
	/**
	 * 表类型
	 */
	public String tableType;
	
	/**
	 * 业务ID
	 */
	public String businessId;
	
	/**
	 * 配置表名
	 */
	public String tableConfigName;
	
	/**
	 * 配置表ID
	 */
	public String tableConfigId;
	
	/**
	 * 字段代码
	 */
	public String extendInfoId;

	/**
	 * 字段名称
	 */
	public String itemMarking;
	
	/**
	 * 是否必须
	 */
	public String mustInput;

	/**
	 * 顺序
	 */
	public String sort;
	
	/**
	 * 字段长度
	 */
	public int configLength;

	/**
	 * 选项代码类型
	 */
	public String optionCodeType;
	
	/**
	 * 顾客ID
	 */
	public String customerId;
	
	/**
	 * 控件类型
	 */
	public String controlType;

	/**
	 * 字段内容
	 */
	public String extendInfoValue;
	
	/**
	 * A string like the others, null until set; its getter and setter come after all the other
	 * accessors, at the end of the class.
	 */
	public String chooseOptionName;

	public int getExtendId() {
		return extendId;
	}

	public int getGatherId() {
		return gatherId;
	}

	public int getPersonId() {
		return personId;
	}

	public String getBusinessType() {
		return businessType;
	}

	public String getBusinessStage() {
		return businessStage;
	}

	public String getTableType() {
		return tableType;
	}

	public String getBusinessId() {
		return businessId;
	}

	public String getTableConfigName() {
		return tableConfigName;
	}

	public String getTableConfigId() {
		return tableConfigId;
	}

	public String getExtendInfoId() {
		return extendInfoId;
	}

	public String getItemMarking() {
		return itemMarking;
	}

	public String getMustInput() {
		return mustInput;
	}

	public String getSort() {
		return sort;
	}

	public int getConfigLength() {
		return configLength;
	}

	public String getOptionCodeType() {
		return optionCodeType;
	}

	public String getCustomerId() {
		return customerId;
	}

	public String getControlType() {
		return controlType;
	}

	public String getExtendInfoValue() {
		return extendInfoValue;
	}

	/**
	 * The id setters take primitive ints and cannot receive null; an id that was never set reads
	 * back as 0 from getExtendId, getGatherId and getPersonId.
	 */
	public void setExtendId(int extendId) {
		this.extendId = extendId;
	}

	public void setGatherId(int gatherId) {
		this.gatherId = gatherId;
	}

	public void setPersonId(int personId) {
		this.personId = personId;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public void setBusinessStage(String businessStage) {
		this.businessStage = businessStage;
	}

	public void setTableType(String tableType) {
		this.tableType = tableType;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	public void setTableConfigName(String tableConfigName) {
		this.tableConfigName = tableConfigName;
	}

	public void setTableConfigId(String tableConfigId) {
		this.tableConfigId = tableConfigId;
	}

	public void setExtendInfoId(String extendInfoId) {
		this.extendInfoId = extendInfoId;
	}

	public void setItemMarking(String itemMarking) {
		this.itemMarking = itemMarking;
	}

	/**
	 * mustInput is a string rather than a boolean, and this class applies no rule to its value.
	 */
	public void setMustInput(String mustInput) {
		this.mustInput = mustInput;
	}

	/**
	 * sort is kept as text, so ordering by string comparison puts "10" before "9".
	 */
	public void setSort(String sort) {
		this.sort = sort;
	}

	/**
	 * The length is a primitive int, so a missing length cannot be null; it reads back as 0 unless
	 * a value is set.
	 */
	public void setConfigLength(int configLength) {
		this.configLength = configLength;
	}

	public void setOptionCodeType(String optionCodeType) {
		this.optionCodeType = optionCodeType;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setControlType(String controlType) {
		this.controlType = controlType;
	}

	/**
	 * Stores the entered value as a string whatever the controlType is; any conversion is left to
	 * the code that reads it.
	 */
	public void setExtendInfoValue(String extendInfoValue) {
		this.extendInfoValue = extendInfoValue;
	}

	public String getChooseOptionName() {
		return chooseOptionName;
	}

	public void setChooseOptionName(String chooseOptionName) {
		this.chooseOptionName = chooseOptionName;
	}

}
