/*
 * Mortgage access by gather id over the inherited ORMLite dao: it removes all of a gather's rows,
 * or reads its first row, optionally skipping rows whose delFlg is set.
 */
package com.fr.gather_1.lib.comm.dao;

import app.data.entity.Mortgage;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class MortgageDao extends BaseDao<Mortgage, Integer> {

    /**
     * Loads every row with this gatherId and then deletes that list; it returns false only when a
     * SQLException occurs, after printing its stack trace.
     */
    public boolean deleteMortgage(int gatherId){
        QueryBuilder<Mortgage, Integer> queryBuilder = dao.queryBuilder();
        Where<Mortgage, Integer> where = queryBuilder.where();
        try {
            where.eq("gatherId", gatherId);
            List<Mortgage> data = dao.query(queryBuilder.prepare());
            dao.delete(data);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public Mortgage getByGather (int gatherId, boolean uploaded, boolean includeDeleted) {
        try {
            QueryBuilder<Mortgage, Integer> queryBuilder = dao.queryBuilder();
            Where<Mortgage, Integer> where = queryBuilder.where();
            // With includeDeleted the filter is gatherId alone; otherwise a row must also have a
            // null delFlg.
            if (includeDeleted) {
                where.eq("gatherId", gatherId);
            } else {
                where.eq("gatherId", gatherId)
                        .and()
                        .isNull("delFlg");
            }
            // Returns the first match or null, and errors also give null, so callers cannot tell a
            // failure from no row.
            return dao.queryForFirst(queryBuilder.prepare());
        } catch (SQLException e) {
            return null;
        }
    }

}
