/*
 * Generic data access object over one ORMLite entity. The entity and key types come from the
 * subclass's type arguments, and the RuntimeExceptionDao comes from GatherDbHelper; each IDao
 * method forwards to that dao. When the key type is Void, every method that needs an id (delete,
 * deleteById, deleteIds, getById, refresh, update) throws a RuntimeException before touching the
 * database. add, addIfNotExists, deleteAll and queryAll still work in that case.
 */
package com.fr.gather_1.lib.comm.dao;

import app.db.GatherDbHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public class BaseDao<T, ID> implements IDao<T, ID> {
    public Class<T> tClass;
    public Class<ID> idClass;
    public GatherDbHelper helper;
    public RuntimeExceptionDao<T, ID> dao;

    @SuppressWarnings("unchecked")
    public BaseDao() {
        // 从子类的泛型参数中取得实体类型和主键类型
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        // getClass() is the concrete subclass, so for CustomerDao extends BaseDao<Customer,
        // Integer> the arguments are Customer, then Integer.
        if (type != null) {
            Type[] types = type.getActualTypeArguments();
            tClass = (Class<T>) types[0];
            idClass = (Class<ID>) types[1];
        }
        // helper and dao are set here, before any subclass constructor body runs, so subclasses
        // such as GatherDao can call helper.getRuntimeExceptionDao in their own constructors.
        helper = GatherDbHelper.getInstance();
        dao = helper.getRuntimeExceptionDao(tClass);
    }

    @Override
    public void add(T t) {
        dao.create(t);
    }

    @Override
    public void addIfNotExists(T t) {
        dao.createIfNotExists(t);
    }

    @Override
    public void delete(T t) {
        if (idClass == Void.class) {
            throw new RuntimeException("Class " + tClass.getName() + " does not have an id field");
        }
        dao.delete(t);
    }

    @Override
    public void deleteAll() {
        // A SQLException here is rethrown as a RuntimeException, as RuntimeExceptionDao does.
        try {
            // A DeleteBuilder with no where clause deletes every row of the entity's table.
            dao.deleteBuilder().delete();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void deleteById(ID id) {
        if (idClass == Void.class) {
            throw new RuntimeException("Class " + tClass.getName() + " does not have an id field");
        }
        dao.deleteById(id);
    }

    @Override
    public void deleteIds(Collection<ID> idCollection) {
        if (idClass == Void.class) {
            throw new RuntimeException("Class " + tClass.getName() + " does not have an id field");
        }
        dao.deleteIds(idCollection);
    }

    @Override
    public T getById(ID id) {
        if (idClass == Void.class) {
            throw new RuntimeException("Class " + tClass.getName() + " does not have an id field");
        }
        return dao.queryForId(id);
    }

    @Override
    public List<T> queryAll() {
        return dao.queryForAll();
    }

    @Override
    public void refresh(T t) {
        if (idClass == Void.class) {
            throw new RuntimeException("Class " + tClass.getName() + " does not have an id field");
        }
        dao.refresh(t);
    }

    @Override
    public void update(T t) {
        if (idClass == Void.class) {
            throw new RuntimeException("Class " + tClass.getName() + " does not have an id field");
        }
        dao.update(t);
    }
}
