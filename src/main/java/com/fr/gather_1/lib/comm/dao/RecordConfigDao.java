/*
 * Data access for RecordConfig with a Void key, adding nothing to BaseDao.
 */
package com.fr.gather_1.lib.comm.dao;

import app.data.entity.RecordConfig;

public class RecordConfigDao extends BaseDao<RecordConfig, Void> {

}
