package com.fr.gather_1.lib.comm.dao;

import app.common.dialog.FileUtils;
import app.data.entity.Customer;
import app.data.entity.CustomerRecord;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * Customer DAO that also holds the CustomerRecord Dao, so a person's recordings can be removed
 * along with the person.
 */
public class CustomerDao extends BaseDao<Customer, Integer> {
    public RuntimeExceptionDao<CustomerRecord, Integer> customerRecordDao;

    /**
     * BaseDao's constructor has already run at this point, so helper is set.
     */
    public CustomerDao() {
        customerRecordDao = helper.getRuntimeExceptionDao(CustomerRecord.class);
    }

    /**
     * 删除业务中的某人
     *
     * @param customer   人
     * @param saveRecord 若true，仅逻辑删除该人（delFlg置为1），否则从DB删除
     */
    public void delete(Customer customer, boolean saveRecord) {
        // Recordings are removed in both modes, so even a logically deleted person keeps no
        // recordings. The media directory named after personId is removed too, e.g. "42" for
        // person 42. A SQLException stops the remaining steps and is rethrown unchecked.
        try {
            // 删除录音
            Where<CustomerRecord, Integer> customerWhere = customerRecordDao.queryBuilder().where();
            customerWhere.eq("personId", customer.getId());
            List<CustomerRecord> customerRecords = customerWhere.query();
            for (CustomerRecord customerRecord : customerRecords) {
                customerRecordDao.delete(customerRecord);
            }
            if (saveRecord) {
                customer.setDelFlg("1");
                dao.update(customer);
            } else {
                dao.delete(customer);
            }
            FileUtils.deleteDirectory(String.valueOf(customer.getId()));
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * 根据gatherId获取人列表
     *
     * @param gatherId   业务id
     * @param sort       若true，则按customerType、sortNo排序
     * @param showDelete 若true，则显示逻辑删除的人
     * @return 人列表
     */
    public List<Customer> getByGather(int gatherId, boolean sort, boolean showDelete) {
        // Rethrows unchecked when the query throws.
        try {
            QueryBuilder<Customer, Integer> queryBuilder = dao.queryBuilder();
            Where<Customer, Integer> where = queryBuilder.where();
            // Per the doc above, the extra delFlg condition is what leaves out logically deleted
            // persons.
            if (showDelete) {
                where.eq("gatherId", gatherId);
            } else {
                where.eq("gatherId", gatherId);
                where.and();
                where.isNull("delFlg");
            }
            // customerType is added before sortNo, so sortNo only orders persons within the same
            // customerType.
            if (sort) {
                queryBuilder.orderBy("customerType", true);
                queryBuilder.orderBy("sortNo", true);
            }
            return dao.query(queryBuilder.prepare());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 获取某个业务的某个客户类型的人
     *
     * @param gatherId     业务id
     * @param customerType 客户类型
     * @return 人
     */
    public Customer getByGatherAndCustType(int gatherId, String customerType) {
        // Rethrows unchecked when the query throws.
        try {
            QueryBuilder<Customer, Integer> queryBuilder = dao.queryBuilder();
            Where<Customer, Integer> where = queryBuilder.where();
            where.eq("gatherId", gatherId);
            where.and();
            where.eq("customerType", customerType);
            return where.queryForFirst();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
