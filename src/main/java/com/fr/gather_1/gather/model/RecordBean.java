/*
 * Pairs a RecordItem with a set of RecordConfig entries. configs starts as an empty HashSet rather
 * than null, and it drops duplicates according to RecordConfig's equals and hashCode.
 */
package com.fr.gather_1.gather.model;

import app.data.entity.RecordConfig;
import app.data.entity.RecordItem;

import java.util.HashSet;
import java.util.Set;

public class RecordBean {

	public RecordItem basicInfo;
	
	public Set<RecordConfig> configs = new HashSet<RecordConfig>();

	public RecordItem getBasicInfo() {
		return basicInfo;
	}

	public Set<RecordConfig> getConfigs() {
		return configs;
	}

	public void setBasicInfo(RecordItem basicInfo) {
		this.basicInfo = basicInfo;
	}

	public void setConfigs(Set<RecordConfig> configs) {
		this.configs = configs;
	}
	
}
