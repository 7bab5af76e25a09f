/*
 * Pairs an integer gatherId with a list of CustomerRecordInfoDto entries. Unlike the web-service
 * beans, it extends nothing and is not Serializable. gatherId is 0 and the list null until the
 * setters are called.
 */
package com.fr.gather_1.global.bean;

import com.fr.gather_1.global.model.CustomerRecordInfoDto;

import java.util.List;

/**
 * 上传记录文件的Bean
 */
public class UploadLocalFileBean {
    //采集编号
    public int gatherId;
    //客户记录文件的集合
    public List<CustomerRecordInfoDto> customerRecordInfoDtos;

    public List<CustomerRecordInfoDto> getCustomerRecordInfoDtos() {
        return customerRecordInfoDtos;
    }

    public int getGatherId() {
        return gatherId;
    }

    public void setCustomerRecordInfoDtos(List<CustomerRecordInfoDto> customerRecordInfoDtos) {
        this.customerRecordInfoDtos = customerRecordInfoDtos;
    }

    public void setGatherId(int gatherId) {
        this.gatherId = gatherId;
    }
}
