/*
 * Data access for TableConfig rows keyed by String, relying wholly on BaseDao.
 */
package com.fr.gather_1.lib.comm.dao;

import app.data.entity.TableConfig;

public class TableConfigDao extends BaseDao<TableConfig, String> {

    public TableConfigDao() {
    }

}
