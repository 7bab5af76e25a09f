package com.fr.gather_1.lib.comm.dao;

import app.data.entity.Authority;

/**
 * @Description 权限Dao
 */

public class AuthorityDao extends BaseDao<Authority, String> {
}
