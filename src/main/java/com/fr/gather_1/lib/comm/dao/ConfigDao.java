/*
 * Data access for Config rows keyed by String, using only the inherited BaseDao methods.
 */
package com.fr.gather_1.lib.comm.dao;

import app.data.entity.Config;

public class ConfigDao extends BaseDao<Config, String> {
}
