package com.fr.gather_1.lib.comm.dao;

import app.common.dialog.FileUtils;
import app.data.entity.Customer;
import app.data.entity.CustomerRecord;
import a.g.a.b.Dao;
import a.g.a.g.Where;

import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * Customer DAO that also holds the CustomerRecord Dao, so a person's recordings can be removed
 * along with the person.
 */
public class CustomerDao extends BaseDao<Customer, Integer> {
    public Dao<CustomerRecord, Integer> customerRecordDao;

    /**
     * BaseDao's constructor has already run at this point, so helper is set.
     */
    public CustomerDao() {
        customerRecordDao = helper.getDao(CustomerRecord.class);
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
        // person 42. A SQLException stops the remaining steps without notice.
        try {
            // 删除录音
            Where<CustomerRecord, Integer> customerWhere = customerRecordDao.d().e();
            customerWhere.a("personId", customer.getPersonId());
            List<CustomerRecord> customerRecords = customerWhere.f();
            for (CustomerRecord customerRecord : customerRecords) {
                customerRecordDao.delete(customerRecord);
            }
            if (saveRecord) {
                customer.setDelFlg("1");
                dao.update(customer);
            } else {
                dao.delete(customer);
            }
            FileUtils.deleteDirectory(String.valueOf(customer.getPersonId()));
        } catch (SQLException ignore) {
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
        // Returns null, not an empty list, when the query throws.
        try {
            QueryBuilder<Customer, Integer> queryBuilder = dao.d();
            Where<Customer, Integer> where = queryBuilder.e();
            // Per the doc above, the extra delFlg condition is what leaves out logically deleted
            // persons.
            if (showDelete) {
                where.a("gatherId", gatherId);
            } else {
                where.a("gatherId", gatherId);
                where.a();
                where.d("delFlg");
            }
            // customerType is added before sortNo, so sortNo only orders persons within the same
            // customerType.
            if (sort) {
                queryBuilder.a("customerType", true);
                queryBuilder.a("sortNo", true);
            }
            return dao.b(queryBuilder.g());
        } catch (SQLException e) {
            return null;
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
        // Returns null when the query throws.
        try {
            QueryBuilder<Customer, Integer> queryBuilder = dao.d();
            Where<Customer, Integer> where = queryBuilder.e();
            where.a("gatherId", gatherId);
            where.a();
            where.a("customerType", customerType);
            return where.g();
        } catch (SQLException e) {
            return null;
        }
    }
}
