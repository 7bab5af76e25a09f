package com.fr.gather_1.lib.comm.dao;

import app.data.entity.ExtendInfo;
import app.data.entity.Gather;
import a.g.a.g.Where;

import androidx.annotation.Nullable;

import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 动态表单数据Dao
 */

public class ExtendInfoDao extends BaseDao<ExtendInfo, String> {

    /**
     * Once the business has a server businessId, rows are matched by that, otherwise by the local
     * gatherId. Any exception is printed and gives null.
     */
    @Nullable
    public ExtendInfo getExtendInfoByConfigId(String tableConfigId, Gather gather) {
        try {
            if (gather.getBusinessId() == null) {
                QueryBuilder<ExtendInfo, String> queryBuilder = dao.d();
                Where<ExtendInfo, String> where = queryBuilder.e();
                where.a("tableConfigId", tableConfigId);
                where.a();
                where.a("gatherId", gather.getGatherId());
                return queryBuilder.i();
            } else {
                QueryBuilder<ExtendInfo, String> queryBuilder = dao.d();
                Where<ExtendInfo, String> where = queryBuilder.e();
                where.a("tableConfigId", tableConfigId);
                where.a();
                where.a("businessId", gather.getBusinessId());
                return queryBuilder.i();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Filters the list from dao.f() in memory by gatherId. The result is never null, only empty
     * when nothing matches.
     */
    @Nullable
    public List<ExtendInfo> getExtendInfosByGatherId(int gatherId) {
        List<ExtendInfo> results = new ArrayList<>();
        List<ExtendInfo> list = dao.f();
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
        dao.d(extendInfo);
    }

}
