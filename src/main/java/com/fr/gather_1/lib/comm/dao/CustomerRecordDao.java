/*
 * Queries and deletes recordings (CustomerRecord rows) by person or by business, and removes a
 * business's media directory for one stage. Query errors are swallowed: the list methods return
 * null and deleteBizRecord stops silently, deleting no files.
 */
package com.fr.gather_1.lib.comm.dao;

import com.blankj.utilcode.util.StringUtils;
import app.common.dialog.FileUtils;
import app.data.entity.CustomerRecord;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class CustomerRecordDao extends BaseDao<CustomerRecord, Integer> {

    /**
     * 查询某人所有的录音
     *
     * @param personId 某人id
     * @param sort     若true，则按recordId排序
     * @return 录音列表
     */
    public List<CustomerRecord> getByPersonId(int personId, boolean sort) {
        try {
            QueryBuilder<CustomerRecord, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("personId", personId);
            if (sort) {
                queryBuilder.orderBy("recordId", true);
            }
            return dao.query(queryBuilder.prepare());
        } catch (SQLException e) {
            // Callers get null rather than an empty list when the query fails, so they must check
            // for it.
            return null;
        }
    }

    /**
     * 删除业务的录音
     *
     * @param gatherId 业务id
     * @param stageKey 业务所处的阶段
     */
    public void deleteBizRecord(int gatherId, String stageKey) {
        try {
            // 删除业务下的录音
            Where<CustomerRecord, Integer> bizRecordWhere = dao.queryBuilder().where();
            // Every recording of the business is removed whatever stageKey is; only the media
            // directory removed afterwards depends on the stage.
            bizRecordWhere.eq("gatherId", gatherId);
            List<CustomerRecord> bizCustomerRecords = bizRecordWhere.query();
            for (CustomerRecord customerRecord : bizCustomerRecords) {
                dao.delete(customerRecord);
            }
            // 删除业务下某个阶段的媒体文件
            String stage = null;
            // null2Length0 turns a null stageKey into an empty string so the switch does not
            // throw. For gatherId 7 and stageKey "10" the directory removed below is
            // "record/7/beforeLoan".
            switch (StringUtils.null2Length0(stageKey)) {
                case "05":
                    stage = "/applying";
                    break;
                case "10":
                    stage = "/beforeLoan";
                    break;
                case "20":
                    stage = "/signing";
                    break;
                case "30":
                    stage = "/afterLoan";
                    break;
            }
            FileUtils.deleteDirectory("record/" + gatherId+stage);
        } catch (SQLException ignore) {
        }
    }

    /**
     * 获取业务下的所有录音
     */
    public List<CustomerRecord> getBizRecordList(int gatherId, boolean isSort) {
        try {
            QueryBuilder<CustomerRecord, Integer> queryBuilder = dao.queryBuilder();
            Where<CustomerRecord, Integer> where = queryBuilder.where();
            where.eq("gatherId", gatherId);
            if (isSort) {
                queryBuilder.orderBy("recordId", true);
            }
            return dao.query(queryBuilder.prepare());
        } catch (SQLException e) {
            // Same null-on-failure contract as getByPersonId; with isSort false the rows come back
            // in no set order.
            return null;
        }
    }

}
