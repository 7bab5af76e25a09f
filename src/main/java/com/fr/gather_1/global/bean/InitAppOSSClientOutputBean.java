/*
 * Service response carrying what an OSS client needs to connect: endpoint, bucket name and an
 * access ID and key pair, as public strings returned unchanged by getters, alongside the fields
 * inherited from AppWebServiceOutBean.
 */
package com.fr.gather_1.global.bean;

import com.fr.gather_1.webservice.bean.AppWebServiceOutBean;

/**
 * OSS客户端初始化信息（端点、Bucket、AccessId/AccessKey）
 */
public class InitAppOSSClientOutputBean extends AppWebServiceOutBean {

    /**
     * serialVersionUID值
     */
    public static final long serialVersionUID = 1L;
    // OSS端点
    public String endpoint;
    // Bucket名称
    public String bucketName;
    // AccessId
    public String accessId;
    // AccessKey
    public String accessKey;

    public String getEndpoint() {
        return endpoint;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getAccessId() {
        return accessId;
    }

    public String getAccessKey() {
        return accessKey;
    }
}
