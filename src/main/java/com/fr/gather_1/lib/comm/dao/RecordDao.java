/*
 * Finds the head-photo record for a customer type and record stage by building one ORMLite where
 * clause and returning its first row, or null on error.
 */
package com.fr.gather_1.lib.comm.dao;

import app.data.entity.RecordItem;

import androidx.annotation.Nullable;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class RecordDao extends BaseDao<RecordItem, String> {

    public RecordDao() {
    }

    /**
     * 获取头像记录
     * @param customerType 目标客户类型（可用逗号分隔多个）
     * @param recordStage 当前阶段
     */
    public @Nullable RecordItem getHeadPhotoRecord(@Nullable String customerType, String recordStage) {
        try {
            QueryBuilder<RecordItem, String> builder = dao.queryBuilder();
            Where<RecordItem, String> where = builder.where();
            // ORMLite where clauses stack up: each eq or isNull pushes one clause, and or(n) or
            // and(n) merges the last n into one.
            if (customerType == null) {
                where.isNull("customerType");
            } else {
                if (customerType.contains(",")) {
                    String[] paramArray = customerType.split(",");
                    for (String type : paramArray) {
                        // Inside a comma list the text "null" matches a missing customerType, so
                        // "A,null" gives customerType = 'A' OR customerType IS NULL; a lone value
                        // without a comma is always compared literally.
                        if ("null".equals(type)) {
                            where.isNull("customerType");
                        } else {
                            where.eq("customerType", type);
                        }
                    }
                    where.or(paramArray.length);
                } else {
                    where.eq("customerType", customerType);
                }
            }
            where.eq("recordMarking", "2");
            where.eq("recordStage", recordStage);
            where.or();
            where.isNull("recordStage");
            where.and(3);
            // or() joined the stage clause with the isNull after it, and and(3) then combined the
            // customer clause, recordMarking = '2' and (recordStage = stage OR recordStage IS
            // NULL), so records without a stage also match.
            return builder.queryForFirst();
        } catch (SQLException e) {
            return null;
        }
    }

}
