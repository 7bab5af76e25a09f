/*
 * Generic data-access contract over entity type T and key type ID: adding, deleting by entity, key
 * or batch, updating, refreshing and reading.
 */
package com.fr.gather_1.lib.comm.dao;

import java.util.Collection;
import java.util.List;

public interface IDao<T, ID> {
     void add(T t);
     void addIfNotExists(T t);

     void delete(T t);
     void deleteById(ID id);
     void deleteIds(Collection<ID> idCollection);
     void deleteAll();

     void update(T t);
     void refresh(T t);

     T getById(ID id);
     List<T> queryAll();
}
