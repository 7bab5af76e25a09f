/*
 * Data access for BizFlowConfig rows keyed by String, using only the inherited BaseDao methods.
 */
package com.fr.gather_1.lib.comm.dao;

import app.data.entity.BizFlowConfig;

public class BizFlowConfigDao extends BaseDao<BizFlowConfig, String> {

}
