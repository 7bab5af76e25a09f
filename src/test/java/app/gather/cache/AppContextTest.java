/*
 * Drives AppContext from a canned login answer: setUp parses LOGIN into a LoginVerifyOutputBean,
 * hands it to setLoginResult and calls onLogin, which stores the reference tables and fills the
 * caches. The tests query the dictionary, config, authority, business flow and record caches. They
 * then drop the context to simulate a new start and check that the same lookups come back from
 * gather.db. A later login with empty lists must replace the earlier data rather than merge with
 * it. The record test covers how records group by stage and customer type and which config a
 * record gets.
 */
package app.gather.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.data.entity.Dictionary;
import app.data.entity.RecordConfig;
import app.json.convert.BeanConverter;

import com.fr.gather_1.AppRunner;
import com.fr.gather_1.gather.model.RecordBean;
import com.fr.gather_1.user.bean.LoginVerifyOutputBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Login fills the reference tables, the next start reads them back; the lookups the screens make. */
@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    /** A login answer as loginVerfy sends it (JSON keys = field names). */
    private static final String LOGIN = "{userInfo:{loginId:'zhangsan',name:'张三',organId:'ORG001'},"
            + "configs:[{configId:'00067',configValue:'0'},{configId:'00034',configValue:'2'},{configId:'00011',configValue:'十'}],"
            + "dictionarys:[{codeType:'OrgCusTp',codeKey:'0',codeValue:'借款人',shortValue:'借',sortNo:1},"
            + "{codeType:'OrgCusTp',codeKey:'9',codeValue:'旧类型',delFlg:'1',sortNo:9},"
            + "{codeType:'OrgCusTp',codeKey:'1',codeValue:'共同借款人',shortValue:'共',sortNo:2},"
            + "{codeType:'Gender',codeKey:'0',codeValue:'男'}],"
            + "authoritys:[{authorityId:'APP10001'},{authorityId:'APP30004'}],"
            + "bizFlowConfigs:[{businessType:'1',businessStatus:'05'}],"
            + "records:["
            + "{recordId:'R1',customerType:'0',recordStage:'20',recordName:'身份证正面',recordMergeName:'身份证',sortNo:2,recordType:'0',recordGetWay:'7'},"
            + "{recordId:'R2',customerType:'0',recordStage:'20',recordName:'身份证反面',recordMergeName:'身份证',sortNo:3,recordType:'0',recordGetWay:'7'},"
            + "{recordId:'R3',customerType:'0',recordName:'面签照',sortNo:1,recordType:'0',recordGetWay:'0'},"
            + "{recordId:'R4',customerType:'1',recordStage:'20',recordName:'共借人身份证',sortNo:1,recordType:'0',recordGetWay:'7'},"
            + "{recordId:'R5',recordStage:'20',recordName:'合同',sortNo:5,recordType:'0',recordGetWay:'7'},"
            + "{recordId:'R6',customerType:'0',recordStage:'05',recordName:'申请表',sortNo:1,recordType:'0',recordGetWay:'7'},"
            + "{recordId:'R7',businessType:'2',customerType:'0',recordStage:'20',recordName:'车辆照片',sortNo:1,recordType:'0',recordGetWay:'7'}],"
            + "recordConfigs:["
            + "{recordId:'R1',businessStatus:'10',inputMode:'0',idTp:'0',changeFlg:'1',mustFlg:'1'},"
            + "{recordId:'R1',businessStatus:'10',inputMode:'',idTp:'',changeFlg:'1',mustFlg:'0'},"
            + "{recordId:'R3',businessStatus:'10',changeFlg:'1',mustFlg:'1'}]}";

    @Before
    public void setUp() {
        // reset gives every test an empty database and context, so the data seen comes only from
        // this login.
        AppRunner.reset();
        AppContext context = AppContext.getInstance();
        context.setLoginResult(new BeanConverter().fromJson(LOGIN, LoginVerifyOutputBean.class));
        context.onLogin();
    }

    @Test
    public void loginStoresReferenceTablesAndTheNextStartReadsThem() {
        // The caches right after login, before anything is read back.
        assertLookups(AppContext.getInstance());
        // the next start reads them from gather.db
        AppContext.instance = null;
        AppContext.initialize();
        assertLookups(AppContext.getInstance());

        // another user's login replaces them
        AppContext context = AppContext.getInstance();
        // A login whose lists are all empty. The checks below show that nothing from the first
        // user survives, so each login replaces the stored tables rather than adding to them.
        context.setLoginResult(new BeanConverter().fromJson("{userInfo:{loginId:'lisi'},authoritys:[{authorityId:'APP10005'}],"
                + "configs:[],dictionarys:[],records:[],recordConfigs:[],bizFlowConfigs:[],tableConfigs:[]}", LoginVerifyOutputBean.class));
        context.onLogin();
        AppContext.instance = null;
        AppContext.initialize();
        context = AppContext.getInstance();
        assertEquals("lisi", context.getUserInfo().getLoginId());
        assertTrue(context.getAuthorityCache().contains("APP10005"));
        assertFalse(context.getAuthorityCache().contains("APP10001"));
        assertNull(context.getConfigCache().getValue("00034"));
        assertNull(context.getDictionaryCache().getLabel("OrgCusTp", "0"));
        assertTrue(context.getRecordCache().groupRecords("1", "20", "0").isEmpty());
    }

    /**
     * Shared checks for the values the LOGIN answer holds, run once on the fresh caches and once
     * after the restart.
     */
    private static void assertLookups(AppContext context) {
        assertEquals("zhangsan", context.getUserInfo().getLoginId());
        DictionaryCache dictionaries = context.getDictionaryCache();
        assertEquals("借款人", dictionaries.getLabel("OrgCusTp", "0"));
        // getValue returns the entry's short value, not its label.
        assertEquals("共", dictionaries.getValue("OrgCusTp", "1"));
        // An unknown key and an unknown code type both give null.
        assertNull(dictionaries.getLabel("OrgCusTp", "5"));
        assertNull(dictionaries.getLabel("Marital", "0"));
        List<String> labels = new ArrayList<>();
        // Collects the labels of the listed items to check their order and that the deleted entry
        // is left out.
        for (Dictionary item : dictionaries.getItems("OrgCusTp")) {
            labels.add(item.getCodeValue());
        }
        // Key 9 carries delFlg 1, so only two items remain, ordered by sortNo 1 and 2.
        assertEquals(Arrays.asList("借款人", "共同借款人"), labels);
        // Passing true includes the deleted entry, giving all three.
        assertEquals(3, dictionaries.getItems("OrgCusTp", true).size());
        ConfigCache configs = context.getConfigCache();
        assertEquals("2", configs.getValue("00034"));
        assertNull(configs.getValue("00052"));
        // getInt parses the stored text, so 00034 gives 2 and the default 9 is not used.
        assertEquals(2, configs.getInt("00034", 9));
        // 00011 holds text that is not a number, so the default 60 comes back.
        assertEquals(60, configs.getInt("00011", 60));
        assertTrue(context.getAuthorityCache().contains("APP10001"));
        assertFalse(context.getAuthorityCache().contains("APP10005"));
        // Business type 1 maps to status 05; type 2 has no row, hence null.
        assertEquals("05", context.getBizFlowCache().getValue("1"));
        assertNull(context.getBizFlowCache().getValue("2"));
    }

    /**
     * Flattens the grouped records into group:recordName strings in the map's iteration order, so
     * a single list assertion checks both the grouping and the order.
     */
    private static List<String> names(Map<String, List<RecordBean>> groups) {
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, List<RecordBean>> group : groups.entrySet()) {
            for (RecordBean bean : group.getValue()) {
                names.add(group.getKey() + ":" + bean.getBasicInfo().getRecordName());
            }
        }
        return names;
    }

    @Test
    public void recordGroupsPerStageAndCustomerType() {
        RecordCache records = AppContext.getInstance().getRecordCache();
        // signing stage "20": the stage's groups and the groups of every stage, by sort number;
        // with 00067 off the business type is not looked at
        assertEquals(Arrays.asList("面签照:面签照", "身份证:身份证正面", "身份证:身份证反面"),
                names(records.groupRecords("1", "20", "0")));
        // Adding customer type 1 brings in R4, which has no merge name and so forms a group under
        // its own record name.
        assertEquals(Arrays.asList("面签照:面签照", "共借人身份证:共借人身份证", "身份证:身份证正面", "身份证:身份证反面"),
                names(records.groupRecords("1", "20", "0,1")));
        // With a null customer type only R5, the record that has no customer type, matches.
        assertEquals(Arrays.asList("合同:合同"), names(records.groupRecords("1", "20", null)));
        // Stage 05 takes R6 plus R3, which has no stage and so belongs to every stage.
        assertEquals(Arrays.asList("申请表:申请表", "面签照:面签照"), names(records.groupRecords("1", "05", "0")));
        // the config of a record: the first one of the business status that fits input mode and ID type
        RecordBean idFront = records.recordMap.get("R1");
        // Input mode 0 and ID type 0 fit the first config, whose mustFlg is 1.
        RecordConfig config = records.findConfig(idFront, "10", "0", "0");
        assertEquals("1", config.getMustFlg());
        // Input mode 1 fails the first config but fits the second, whose blank input mode and ID
        // type are accepted here.
        assertEquals("0", records.findConfig(idFront, "10", "1", "0").getMustFlg());
        // With no input mode or ID type given, the first config is passed over and the one with
        // blank values is returned.
        assertEquals("0", records.findConfig(idFront, "10").getMustFlg());
        // No config of R1 is for status 05, so the lookup gives null.
        assertNull(records.findConfig(idFront, "05", "0", "0"));
    }
}
