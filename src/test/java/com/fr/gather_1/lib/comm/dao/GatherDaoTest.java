/*
 * Tests GatherDao and the customer, record, extend-info and push DAOs around it, on a store that
 * is reset before each test with zhangsan set as the login user. One test loads a server-shaped
 * business through addFromServer and checks what lands in each table. Another seeds rows by hand
 * to check that getGatherList filters by stage code, returned date and owner. A third checks that
 * deleting a business or a customer removes the dependent rows and files. Variants of the BUSINESS
 * fixture are made by string replacement so that their ids do not collide.
 */
package com.fr.gather_1.lib.comm.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.common.dialog.FileUtils;
import app.data.entity.Customer;
import app.data.entity.CustomerRecord;
import app.data.entity.Gather;
import app.data.entity.PushBusiness;
import app.gather.cache.AppContext;
import app.json.convert.BeanConverter;
import app.settings.AppPreferences;

import com.fr.gather_1.AppRunner;
import com.fr.gather_1.global.model.BusinessInfoDto;
import com.fr.gather_1.user.model.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local business store the lists, the downloads and the deletes rest on. */
@RunWith(RobolectricTestRunner.class)
public class GatherDaoTest {

    /** A business as downloadBusiness and getReturnBusiness send it (JSON keys = field names). */
    private static final String BUSINESS = "{businessId:'BIZ1',applicationNo:'SQ1',businessStatus:'10',businessType:'1',"
            + "businessCreateWay:'1',createTime:'20240301090000',updateTime:'20240301093000',loanAmount:120000,loanPeriod:36,"
            + "repaymentCustomerId:'CUS2',repaymentCardNo:'6222021234567890123',"
            + "customerInfo:[{customerId:'CUS2',customerName:'王强',customerType:'1',customerCreateWay:'1',sortNo:2},"
            + "{customerId:'CUS1',customerName:'王芳',customerType:'0',customerCreateWay:'1',sortNo:1,idType:'0',"
            + "customerRecordInfo:[{fileId:'F2',recordId:'C002',recordUpdateDatetime:'20240301093000'},{fileId:'F1',recordId:'C001'}]}],"
            + "recordInfo:[{fileId:'F3',recordId:'B001'}],"
            + "extendInfos:[{extendInfoId:'EXT1',tableConfigId:'TC03',extendInfoValue:'1',businessId:'BIZ1'}]}";

    private static CustomerDao customers() {
        return new CustomerDao();
    }

    /**
     * Parses fixture JSON with BeanConverter into the BusinessInfoDto that addFromServer takes.
     */
    private static BusinessInfoDto business(String json) {
        return new BeanConverter().fromJson(json, BusinessInfoDto.class);
    }

    @Before
    public void logIn() {
        // Each test runs as zhangsan, whose login id downloaded rows are stamped with and the list
        // queries filter on.
        UserInfo user = new UserInfo();
        user.loginId = "zhangsan";
        AppPreferences.getInstance().setLoginUser(user);
        AppRunner.reset();
    }

    @Test
    public void downloadedBusinessIsStoredWithItsCustomersAndRecords() {
        PushBusiness push = new PushBusiness();
        push.businessId = "BIZ1";
        push.operatorLoginId = "zhangsan";
        // A pending push for BIZ1 is stored first, so the test can see addFromServer consume it:
        // the count is 0 afterwards.
        new PushBusinessDao().add(push);
        GatherDao dao = new GatherDao();
        int gatherId = dao.addFromServer(business(BUSINESS)).getId();
        // The second copy renames BIZ1 to BIZ2 and CUS to K so its ids are distinct, and adds a
        // returnDatetime, which makes it list under the returned flag.
        int returnedId = dao.addFromServer(business(BUSINESS.replace("BIZ1", "BIZ2").replace("CUS", "K")
                .replace("{businessId", "{returnDatetime:'20240305100000',businessId"))).getId();

        assertEquals(0, new PushBusinessDao().countByLoginId("zhangsan"));
        List<Gather> signing = dao.getGatherList("10", false);
        assertEquals(1, signing.size());
        Gather gather = signing.get(0);
        assertEquals(gatherId, gather.getId());
        assertEquals(gatherId, dao.getFirstByBusinessId("BIZ1").getId());
        assertEquals(returnedId, dao.getGatherList("10", true).get(0).getId());
        assertEquals("SQ1", gather.getApplyNum());
        // These fields are not in the JSON but are set on download: status "0", not-viewed "1" and
        // the operator taken from the login.
        assertEquals("0", gather.getStatus());
        assertEquals("1", gather.getNotViewedFlg());
        assertEquals("zhangsan", gather.getOperatorLoginId());
        // compareTo is used because BigDecimal.equals also compares scale, and the stored amount's
        // scale is not fixed by the JSON's 120000.
        assertEquals(0, new BigDecimal("120000").compareTo(gather.getLoanAmount()));
        assertEquals(Integer.valueOf(36), gather.getLoanExpiration());
        // The bank-card customer is the one named by repaymentCustomerId, CUS2.
        assertEquals("王强", gather.getBankCardCustomer().getCustomerName());

        assertEquals("CUS2", customers().getByGatherAndCustType(gatherId, "1").getCustomerId());
        assertNull(customers().getByGatherAndCustType(gatherId, "2"));
        List<Customer> persons = customers().getByGather(gatherId, true, false);
        // Customers come back ordered so that CUS1, with sortNo 1, is first, although the JSON
        // lists it second.
        assertEquals("CUS1", persons.get(0).getCustomerId());
        assertEquals("CUS2", persons.get(1).getCustomerId());

        CustomerRecordDao records = new CustomerRecordDao();
        List<CustomerRecord> own = records.getByPersonId(persons.get(0).getId(), true);
        // Records come back as C001 then C002, the reverse of their JSON order.
        assertEquals(Arrays.asList("C001", "C002"), Arrays.asList(own.get(0).getRecordId(), own.get(1).getRecordId()));
        // C002 carried a recordUpdateDatetime, which is kept as updateDatetime, and its upload
        // flag starts at "0".
        assertEquals("0", own.get(1).getUploadFlg());
        assertEquals("20240301093000", own.get(1).getUpdateDatetime());
        // CUS2 had no customerRecordInfo, so it has no records.
        assertTrue(records.getByPersonId(persons.get(1).getId(), true).isEmpty());
        assertEquals("B001", records.getBizRecordList(gatherId, true).get(0).getRecordId());
        assertEquals("1", new ExtendInfoDao().getExtendInfoByConfigId("TC03", gather).getExtendInfoValue());
    }

    /**
     * Stores a hand-made business and returns the id that dao.add set on it.
     */
    private static int add(GatherDao dao, String businessStatus, String returnDatetime, String operator, String businessId) {
        Gather gather = new Gather();
        gather.setBusinessCreateWay("0");
        gather.setCreateTime("20240301090000");
        gather.setStatus("0");
        gather.setBusinessStatus(businessStatus);
        gather.setReturnDatetime(returnDatetime);
        gather.setOperatorLoginId(operator);
        gather.setBusinessId(businessId);
        dao.add(gather);
        return gather.getId();
    }

    private static List<Integer> ids(List<Gather> gathers) {
        List<Integer> ids = new ArrayList<>();
        for (Gather gather : gathers) {
            ids.add(gather.getId());
        }
        return ids;
    }

    @Test
    public void listsByStageAndReturnedFlagShowTheUsersOwnBusinesses() {
        GatherDao dao = new GatherDao();
        int signing = add(dao, "10", null, "zhangsan", null);
        // Each later row differs from the first in one property: a returned date, another stage,
        // another owner, or no owner.
        int returned = add(dao, "10", "20240302100000", "zhangsan", null);
        int afterLoan = add(dao, "30", null, "zhangsan", null);
        int foreign = add(dao, "10", null, "lisi", "BIZ9");
        int unowned = add(dao, "10", null, null, null);

        // Stage 10 without the returned flag yields the user's own row and the ownerless one, but
        // neither lisi's row nor the returned one.
        assertEquals(Arrays.asList(signing, unowned), ids(dao.getGatherList("10", false)));
        assertEquals(Arrays.asList(returned), ids(dao.getGatherList("10", true)));
        assertEquals(Arrays.asList(afterLoan), ids(dao.getGatherList("30", false)));
        // An unused stage code gives an empty list, not null.
        assertTrue(dao.getGatherList("01", false).isEmpty());
        // a sync finds another user's copy only through getFirstByWithBusinessId
        assertNull(dao.getFirstByBusinessId("BIZ9"));
        assertEquals(foreign, dao.getFirstByWithBusinessId("BIZ9").getId());
        // logged out: only businesses of no user
        AppContext.getInstance().logout();
        // After logout, the ownerless row is the only one still listed for stage 10.
        assertEquals(Arrays.asList(unowned), ids(dao.getGatherList("10", false)));
    }

    @Test
    public void deletesTakeTheCustomersRecordsAndFilesAlong() throws Exception {
        GatherDao dao = new GatherDao();
        Gather gather = dao.addFromServer(business(BUSINESS));
        Gather other = dao.addFromServer(business(BUSINESS.replace("BIZ1", "BIZ2").replace("CUS", "K")));
        List<Customer> persons = customers().getByGather(gather.getId(), true, true);
        // Empty files are created where the delete is expected to clear them: one under the
        // customer's id, one under record/<gatherId>/signing.
        File personFile = FileUtils.getOrCreateFile(String.valueOf(persons.get(0).getId()), "a.jpg");
        File bizFile = FileUtils.getOrCreateFile("record/" + gather.getId() + "/signing", "b.jpg");
        new FileOutputStream(personFile).close();
        new FileOutputStream(bizFile).close();

        // the business with everything under it
        dao.delete(gather);
        CustomerRecordDao records = new CustomerRecordDao();
        assertNull(dao.getById(gather.getId()));
        assertTrue(customers().getByGather(gather.getId(), false, true).isEmpty());
        assertTrue(records.getByPersonId(persons.get(0).getId(), false).isEmpty());
        assertTrue(records.getBizRecordList(gather.getId(), false).isEmpty());
        assertFalse(personFile.exists());
        // The grandparent folder, record/<gatherId>, must be gone, so the whole business folder is
        // removed and not just the signing folder.
        assertFalse(bizFile.getParentFile().getParentFile().exists());
        // The second business, loaded from the same JSON, keeps its two customers and its one
        // business record.
        assertEquals(2, customers().getByGather(other.getId(), true, true).size());
        assertEquals(1, records.getBizRecordList(other.getId(), false).size());

        // a customer deleted but kept for the server (delFlg "1") loses its records
        Customer primary = customers().getByGatherAndCustType(other.getId(), "0");
        // Deleting with true keeps the row with delFlg "1": getById still finds it, while
        // getByGather with both flags false now returns one customer, and its records are removed.
        customers().delete(primary, true);
        assertEquals(1, customers().getByGather(other.getId(), false, false).size());
        assertEquals("1", customers().getById(primary.getId()).getDelFlg());
        assertTrue(records.getByPersonId(primary.getId(), false).isEmpty());
        // Deleting with false removes the row itself.
        customers().delete(primary, false);
        assertNull(customers().getById(primary.getId()));
    }
}
