/*
 * Web-service input bean for a business query, made of a mode string, a queryCondition string and
 * a list of SearchConditionDto entries. All three fields are public with plain accessors. The
 * setter stores the caller's list reference itself, so later changes to that list show through.
 */
package com.fr.gather_1.global.bean;

import com.fr.gather_1.global.model.SearchConditionDto;
import com.fr.gather_1.webservice.bean.AppWebServiceInputBean;

import java.util.List;

public class GetReturnBusinessInputBean extends AppWebServiceInputBean {

	/**
	 * serialVersionUID值
	 */
	public static final long serialVersionUID = 1L;
	/**
	 * 业务类型
	 */
	public String mode;
	/**
	 * 查询句柄
	 */
	public String queryCondition;
	/**
	 * 查询条件
	 */
	public List<SearchConditionDto> searchConditions;

	public String getMode() {
		return mode;
	}

	public String getQueryCondition() {
		return queryCondition;
	}

	public List<SearchConditionDto> getSearchConditions() {
		return searchConditions;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setQueryCondition(String queryCondition) {
		this.queryCondition = queryCondition;
	}

	public void setSearchConditions(List<SearchConditionDto> searchConditions) {
		this.searchConditions = searchConditions;
	}
}
