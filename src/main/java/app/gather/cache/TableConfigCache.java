/*
 * Caches table configs keyed by id, loaded from the local database or from a set list that then
 * replaces the stored rows, and turns them into extend-info beans for a gather. buildExtendInfos
 * reads every config from the database and merges in the stored extend info found for each config
 * and the gather. It also writes the gather's business id back to those stored rows.
 * filterExtendInfos then narrows the beans to one entry stage, and in demo mode also to one
 * business type.
 */
package app.gather.cache;

import app.common.dialog.StringUtils;

import app.common.dialog.AppUtils;
import app.data.entity.ExtendInfo;
import app.data.entity.Gather;
import app.data.entity.TableConfig;

import com.fr.gather_1.gather.model.ExtendInfoBean;
import com.fr.gather_1.lib.comm.dao.ExtendInfoDao;
import com.fr.gather_1.lib.comm.dao.TableConfigDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableConfigCache implements Cache {

    public List<TableConfig> tableConfigs;

    public Map<String, TableConfig> tableConfigMap = new HashMap<>();

    public TableConfigDao tableConfigDao = new TableConfigDao();

    public ExtendInfoDao extendInfoDao = new ExtendInfoDao();

    /**
     * 加载本地数据库的数据到内存，或从服务器返回的数据加载到内存
     */
    public void reload() {
        boolean isLogin = false;
        if (tableConfigs == null) {
            // 本地缓存的加载（此时数据是从数据库内读取的）
            tableConfigs = tableConfigDao.queryAll();
        } else {
            // 登录时数据加载（此时数据是从服务器上获取的）
            isLogin = true;
        }

        // A later config with the same id replaces the earlier one; refresh clears the map first,
        // reload does not.
        for (TableConfig config : tableConfigs) {
            tableConfigMap.put(config.getTableConfigId(), config);
        }

        // 更换成服务器返回的数据
        if (isLogin) {
            tableConfigDao.deleteAll();
            for (TableConfig config : tableConfigs) {
                tableConfigDao.add(config);
            }
        }
        tableConfigs = null;
    }

    public void refresh() {
        tableConfigMap.clear();
        reload();
    }

    public void setTableConfigs(List<TableConfig> tableConfigs) {
        this.tableConfigs = tableConfigs;
    }

    /**
     * 根据扩展信息配置项创建扩展信息对象
     */
    public List<ExtendInfoBean> buildExtendInfos(Gather gather) {
        // Reads the database directly, not the map, and leaves the list in the field; a reload
        // after this takes the login branch and rewrites the table from that list.
        tableConfigs = tableConfigDao.queryAll();
        List<ExtendInfoBean> extendInfoBeen = new ArrayList<>();
        for (TableConfig config : tableConfigs) {
            ExtendInfoBean infoBean = new ExtendInfoBean();
            String configId = config.getTableConfigId();
            // The gather is passed through as given and may be null; each config yields one bean,
            // in the order the database returns them.
            ExtendInfo extendInfo = extendInfoDao.getExtendInfoByConfigId(configId, gather);
            if (extendInfo != null) {
                infoBean.setExtendId(extendInfo.getId());
                infoBean.setExtendInfoId(extendInfo.getExtendInfoId());
                infoBean.setExtendInfoValue(extendInfo.getExtendInfoValue());
                infoBean.setChooseOptionName(extendInfo.getChooseOptionName());

                infoBean.setBusinessId(extendInfo.getBusinessId());
                infoBean.setCustomerId(extendInfo.getCustomerId());
                infoBean.setPersonId(extendInfo.getPersonId());
                infoBean.setGatherId(extendInfo.getGatherId());

                // The stored row is saved on every call, with the gather's business id written as
                // its business id. The bean keeps the value read above.
                if (gather != null) {
                    extendInfo.setBusinessId(gather.getBusinessId());
                }
                extendInfoDao.update(extendInfo);
            } else {
                // With no stored row, the bean starts with only the gather's business id, if there
                // is a gather, plus the config fields below.
                if (gather != null) {
                    infoBean.setBusinessId(gather.getBusinessId());
                }
            }

            infoBean.setTableConfigId(configId);
            infoBean.setTableConfigName(config.getTableConfigName());
            infoBean.setTableType(config.getTableType());
            infoBean.setControlType(config.getControlType());
            infoBean.setOptionCodeType(config.getOptionCodeType());

            infoBean.setConfigLength(config.getConfigLength());
            infoBean.setItemMarking(config.getItemMarking());
            infoBean.setMustInput(config.getMustInput());
            infoBean.setSort(config.getSort());
            infoBean.setBusinessStage(config.getBusinessStage());
            infoBean.setBusinessType(config.getBusinessType());

            // Overrides any gather id copied from the stored row when a gather is given.
            if (gather != null) {
                infoBean.setGatherId(gather.getId());
            }
            extendInfoBeen.add(infoBean);
        }
        return extendInfoBeen;
    }

    /**
     * 按录入阶段（演示模式下还按业务类型）筛选扩展信息
     */
    public List<ExtendInfoBean> filterExtendInfos(List<ExtendInfoBean> allBeens, String businessStage, String businessType) {
        businessType = StringUtils.asString(businessType);
        businessStage = StringUtils.asString(businessStage);
        List<ExtendInfoBean> temp = new ArrayList<>();

        // Demo mode needs both the business type and the stage to match; otherwise only the stage
        // is compared.
        try {
            if (AppUtils.isDemoMode()) {
                for (ExtendInfoBean bean : allBeens) {
                    if (businessType.equals(bean.getBusinessType()) && businessStage.equals(bean.getBusinessStage())) {
                        temp.add(bean);
                    }
                }
            } else {
                for (ExtendInfoBean bean : allBeens) {
                    if (businessStage.equals(bean.getBusinessStage())) {
                        temp.add(bean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return temp;
    }

}
