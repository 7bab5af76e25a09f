/*
 * Looks up the TTS row for a record and business type whose terminal and dealer groups equal the
 * given ones or the "ALL" wildcard, logging the SQL before the query.
 */
package com.fr.gather_1.lib.comm.dao;

import com.blankj.utilcode.util.LogUtils;
import app.data.entity.RecordTts;

import android.text.TextUtils;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class RecordTtsDao extends BaseDao<RecordTts, String> {

    public RecordTtsDao() {
    }

    public RecordTts getTTs(RecordTts tts) {
        try {
            QueryBuilder<RecordTts, String> builder = dao.queryBuilder();
            Where<RecordTts, String> where = builder.where();
                where.eq("recordId", tts.getRecordId());
                where.eq("businessType", tts.getBusinessType());

                // An empty group id matches only "ALL"; otherwise the two eq clauses are merged by
                // or(2), so "T1" gives terminalGroupId = 'T1' OR terminalGroupId = 'ALL'.
                if (TextUtils.isEmpty(tts.getTerminalGroupId())) {
                    where.eq("terminalGroupId", "ALL");
                } else {
                    where.eq("terminalGroupId", tts.getTerminalGroupId());
                    where.eq("terminalGroupId", "ALL");
                    where.or(2);
                }

                if (TextUtils.isEmpty(tts.getDealerGroupId())) {
                    where.eq("dealerGroupId", "ALL");
                } else {
                    where.eq("dealerGroupId", tts.getDealerGroupId());
                    where.eq("dealerGroupId", "ALL");
                    where.or(2);
                }

                where.and(4);
            // 获取執行sql語句
            LogUtils.d(new Object[]{builder.prepareStatementString()});

            // and(4) joined recordId, businessType and the two group clauses; no ordering is set,
            // so when both a specific row and an "ALL" row match, the database decides which comes
            // first.
            return dao.queryForFirst(builder.prepare());
        } catch (SQLException e) {
            return null;
        }
    }

}
