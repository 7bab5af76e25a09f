/*
 * Dictionary's key type is Void, so of the BaseDao methods only add, addIfNotExists, deleteAll and
 * queryAll work here.
 */
package com.fr.gather_1.lib.comm.dao;

import app.data.entity.Dictionary;

public class DictionaryDao extends BaseDao<Dictionary, Void> {
}
