/*
 * Reads one operator's push-business rows, matched on operatorLoginId, either as a row count or as
 * the list of their business ids.
 */
package com.fr.gather_1.lib.comm.dao;

import app.data.entity.PushBusiness;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PushBusinessDao extends BaseDao<PushBusiness, String> {

    public int countByLoginId(String loginId) {
        try {
            QueryBuilder<PushBusiness, String> builder = dao.queryBuilder();
            Where<PushBusiness, String> where = builder.where();
            where.eq("operatorLoginId", loginId);
            // The database count is a long and is narrowed to int; a SQLException gives 0, the
            // same as having no rows.
            long count = where.countOf();
            return (int) count;
        } catch (SQLException e) {
            return 0;
        }
    }

    public List<String> getBusinessIdListByLoginId (String loginId) {
        List<String> list = new ArrayList<>();
        try {
            QueryBuilder<PushBusiness, String> builder = dao.queryBuilder();
            Where<PushBusiness, String> where = builder.where();
            where.eq("operatorLoginId", loginId);
            // On a SQLException nothing has been added yet, so an empty list comes back, never
            // null; ids keep the query's row order.
            List<PushBusiness> readList = where.query();
            for (PushBusiness item : readList) {
                list.add(item.getBusinessId());
            }
        } catch (SQLException ignored) {
        }
        return list;
    }

}
