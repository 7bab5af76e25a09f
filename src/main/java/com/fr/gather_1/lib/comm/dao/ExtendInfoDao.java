/*
 * Reads and writes dynamic form values (ExtendInfo rows) in three ways. It looks up one row for a
 * table config within a business, filters all rows by gatherId in memory, and inserts or updates a
 * row. GatherDao uses the lookup and saveOrUpdate together to replace the row for a config when a
 * business is pushed.
 */
package com.fr.gather_1.lib.comm.dao;

import app.data.entity.ExtendInfo;
import app.data.entity.Gather;

import androidx.annotation.Nullable;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 动态表单数据Dao
 */

public class ExtendInfoDao extends BaseDao<ExtendInfo, String> {

    @Nullable
    public ExtendInfo getExtendInfoByConfigId(String tableConfigId, Gather gather) {
        try {
            // A business without a server businessId is matched by its local gather id. Once it
            // has one, rows are matched by businessId instead, so a row stored under another
            // gather id for the same businessId is found too.
            if (gather.getBusinessId() == null) {
                QueryBuilder<ExtendInfo, String> queryBuilder = dao.queryBuilder();
                Where<ExtendInfo, String> where = queryBuilder.where();
                where.eq("tableConfigId", tableConfigId);
                where.and();
                where.eq("gatherId", gather.getId());
                return queryBuilder.queryForFirst();
            } else {
                QueryBuilder<ExtendInfo, String> queryBuilder = dao.queryBuilder();
                Where<ExtendInfo, String> where = queryBuilder.where();
                where.eq("tableConfigId", tableConfigId);
                where.and();
                where.eq("businessId", gather.getBusinessId());
                return queryBuilder.queryForFirst();
            }
        } catch (Exception e) {
            // Any exception ends in a null result, including the one thrown for a null gather.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Filters the list from dao.queryForAll() in memory by gatherId. The result is never null, only empty
     * when nothing matches.
     */
    @Nullable
    public List<ExtendInfo> getExtendInfosByGatherId(int gatherId) {
        List<ExtendInfo> results = new ArrayList<>();
        List<ExtendInfo> list = dao.queryForAll();
        if (list != null) {
            for (ExtendInfo extendInfo : list) {
                if (extendInfo.getGatherId() == gatherId) {
                    results.add(extendInfo);
                }
            }
        }
        return results;
    }

    public void saveOrUpdate(ExtendInfo extendInfo) {
        // createOrUpdate inserts when no row has this entity's id and updates that row otherwise.
        dao.createOrUpdate(extendInfo);
    }

}
