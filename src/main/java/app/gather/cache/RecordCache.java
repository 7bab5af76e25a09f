/*
 * Builds in-memory form definitions from stored or server-supplied form rows and their configs,
 * and indexes them by business type, entry stage and customer type. reload pairs each form with
 * its configs and groups the forms in the index under a merge name. When both lists were set from
 * outside, it also replaces the stored rows with them. findConfig picks the first matching config
 * of one form, and groupRecords gathers the index groups for a query and orders them by sort
 * number.
 */
package app.gather.cache;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.entity.RecordConfig;
import app.data.entity.RecordItem;
import app.data.entity.RecordTts;

import com.fr.gather_1.gather.model.RecordBean;
import com.fr.gather_1.lib.comm.dao.RecordConfigDao;
import com.fr.gather_1.lib.comm.dao.RecordDao;
import com.fr.gather_1.lib.comm.dao.RecordTtsDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.common.dialog.StringUtils;

/**
 * 电子表单返回物理缓存对象管理类
 */
public class RecordCache implements Cache {

    /**
     * 表单基本信息缓存
     * 【表单id，对象】
     */
    // LinkedHashMap可以保证插入和遍历的顺序一致
    public Map<String, RecordBean> recordMap = new LinkedHashMap<>();

    /**
     * 表单索引信息缓存
     * 【业务类型,录入阶段,客户类型，【表单合并名称，表单列表】】
     */
    public Map<String, HashMap<String, List<RecordBean>>> recordIndex = new HashMap<>();

    public RecordDao recordDao = new RecordDao();

    public RecordConfigDao recordConfigDao = new RecordConfigDao();

    public RecordTtsDao recordTtsDao = new RecordTtsDao();

    public List<RecordItem> recordInfos;

    public List<RecordConfig> recordConfigs;

    /**
     * Only persisted, never indexed: reload writes it to the database whenever it is non-null,
     * regardless of the other two lists.
     */
    public List<RecordTts> recordTts;

    public void refresh() {
        recordMap.clear();
        recordIndex.clear();
        reload();
    }

    public void setRecordTts(List<RecordTts> recordTts) {
        this.recordTts = recordTts;
    }

    public void reload() {
        boolean isLogin = false;
        // Both lists must be set for the login branch; if only one is, both are reread from the
        // database and the set one is discarded.
        if (recordInfos == null || recordConfigs == null) {
            // 本地缓存的加载（此时数据是从数据库内读取的）
            recordInfos = recordDao.queryAll();
            recordConfigs = recordConfigDao.queryAll();
        } else {
            // 登录时数据加载（此时数据是从服务器上获取的）
            isLogin = true;
        }


        recordMap = new LinkedHashMap<>();
        for (RecordItem recordInfo : recordInfos) {
            RecordBean recordBean = new RecordBean();
            recordBean.setBasicInfo(recordInfo);
            // Configs keep the order they are loaded in, which findConfig relies on.
            recordBean.setConfigs(new LinkedHashSet<>());
            recordMap.put(recordInfo.getRecordId(), recordBean);
        }

        // 归类repordconfig
        for (RecordConfig recordConfig : recordConfigs) {
            RecordBean recordBean = recordMap.get(recordConfig.getRecordId());
            if (recordBean != null) {
                recordBean.getConfigs().add(recordConfig);
            }
        }

        for (RecordBean recordBean : recordMap.values()) {
            RecordItem item = recordBean.getBasicInfo();
            // Null parts become the text "null": type "01", no stage and customer "2" give the key
            // "01,null,2", which groupRecords relies on to find stage-independent forms.
            String keys = item.getBusinessType() + "," + item.getRecordStage() + "," + item.getCustomerType();
            HashMap<String, List<RecordBean>> map = recordIndex.get(keys);
            if (map == null) {
                map = new HashMap<>();
                recordIndex.put(keys, map);
            }

            String recordMergeName = item.getRecordMergeName();
            if (TextUtils.isEmpty(recordMergeName)) {
                recordMergeName = item.getRecordName();
            }
            List<RecordBean> list = map.get(recordMergeName);
            if (list == null) {
                list = new ArrayList<>();
                map.put(recordMergeName, list);
            }
            list.add(recordBean);
        }

        // 更换成服务器返回的数据
        if (isLogin) {
            recordDao.deleteAll();
            for (RecordItem recordInfo : recordInfos) {
                recordDao.add(recordInfo);
            }

            recordConfigDao.deleteAll();
            for (RecordConfig recordConfig : recordConfigs) {
                recordConfigDao.add(recordConfig);
            }
        }

        // Runs outside the login check, so a set tts list replaces the stored tts rows even when
        // the forms came from the database.
        if (recordTts != null) {
            recordTtsDao.deleteAll();
            for (RecordTts item : recordTts) {
                recordTtsDao.add(item);
            }
        }

        recordInfos = null;
        recordConfigs = null;
        recordTts = null;
    }

    public void setRecordInfos(List<RecordItem> recordInfos) {
        this.recordInfos = recordInfos;
    }

    public void setRecordConfigs(List<RecordConfig> recordConfigs) {
        this.recordConfigs = recordConfigs;
    }

    @Nullable
    public RecordConfig findConfig(RecordBean recordBean, String businessStatus) {
        return findConfig(recordBean, businessStatus, null, null);
    }

    /**
     * 获取业务状态为businessStatus的配置项
     */
    @Nullable
    public RecordConfig findConfig(RecordBean recordBean, String businessStatus, String inputMode, String idType) {
        if (recordBean == null) {
            return null;
        }
        Set<RecordConfig> headerConfigs = recordBean.getConfigs();
        for (RecordConfig config : headerConfigs) {
            String configInputMode = config.getInputMode();
            String configIdType = config.getIdTp();
            boolean isConfig = StringUtils.isEqual(businessStatus, config.getBusinessStatus());

            // An empty input mode or id type on the config matches any requested value; a set one
            // must equal it exactly, so a null request never matches it.
            boolean inputModeMatch = TextUtils.isEmpty(configInputMode) || configInputMode.equals(inputMode);

            boolean idTypeMatch = TextUtils.isEmpty(configIdType) || configIdType.equals(idType);

            // The first match in load order wins, so when several configs fit, the earliest loaded
            // is returned.
            if (isConfig && inputModeMatch && idTypeMatch) {
                return config;
            }
        }
        return null;
    }

    /**
     * 根据业务类型、录入阶段和客户类型对电子表单进行分类后获取分类结果
     *
     * @param businessType  业务类型
     * @param businessStage 业务录入阶段
     * @param customerType  客户类型，多个以逗号分隔
     * @return 分类结果
     */
    @NonNull
    public LinkedHashMap<String, List<RecordBean>> groupRecords(@Nullable String businessType, @NonNull String businessStage, @Nullable String customerType) {
        // Needs AppContext to be initialized. The business type is ignored, becoming "null" in the
        // keys, when it is empty or config "00067" is not "1".
        if ("".equals(businessType) || !"1".equals(AppContext.getInstance().getConfigCache().getValue("00067"))) {
            businessType = null;
        }

        List<String> keys = new ArrayList<>();
        String[] customerTypes;
        // A null customer type yields a single null element, so the keys end in "null".
        if (customerType != null && customerType.contains(",")) {
            customerTypes = customerType.split(",");
        } else {
            customerTypes = new String[]{customerType};
        }
        // Example: type "A", stage "S" and customers "1,2" give the keys "A,S,1", "A,null,1",
        // "A,S,2" and "A,null,2", in that order.
        for (String type : customerTypes) {
            // 指定录入阶段的表单
            keys.add(businessType + "," + businessStage + "," + type);
            // 不区分录入阶段的表单
            keys.add(businessType + "," + null + "," + type);
        }

        List<Map.Entry<String, List<RecordBean>>> list = new ArrayList<>();
        for (String key : keys) {
            HashMap<String, List<RecordBean>> recordGroup = recordIndex.get(key);
            if (recordGroup != null) {
                list.addAll(recordGroup.entrySet());
            }
        }
        // Collections.sort is stable, so groups with equal sort numbers keep the key order built
        // above.
        Collections.sort(list, recordComparator);


        LinkedHashMap<String, List<RecordBean>> lastMap = new LinkedHashMap<>();
        // A merge name found under several keys keeps its first position but takes the list from
        // the later entry.
        for (Map.Entry<String, List<RecordBean>> entry : list) {
            lastMap.put(entry.getKey(), entry.getValue());
        }
        return lastMap;
    }

    //排序比较
    public Comparator<Map.Entry<String, List<RecordBean>>> recordComparator = (o1, o2) -> {
        // Each index list holds at least one bean, as it is created just before its first add; the
        // first bean's sort number ranks the whole group, with null counting as 0.
        Integer sort1 = o1.getValue().get(0).getBasicInfo().getSortNo();
        Integer sort2 = o2.getValue().get(0).getBasicInfo().getSortNo();
        if (sort1 == null) {
            sort1 = 0;
        }
        if (sort2 == null) {
            sort2 = 0;
        }
        return sort1 - sort2;
    };

}
