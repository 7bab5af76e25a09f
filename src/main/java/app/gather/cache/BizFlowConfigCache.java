/*
 * Maps business types to flow settings, loaded from the local database or, after setConfigs, from
 * a supplied list that then replaces the stored rows. getValue answers with the business status
 * stored for a type.
 */
package app.gather.cache;

import androidx.annotation.Nullable;

import app.data.entity.BizFlowConfig;

import com.fr.gather_1.lib.comm.dao.BizFlowConfigDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 业务流程配置信息缓存
 */
public class BizFlowConfigCache implements Cache {

    public List<BizFlowConfig> configs;

    public Map<String, BizFlowConfig> configMap = new HashMap<>();

    public BizFlowConfigDao bizFlowConfigDao = new BizFlowConfigDao();

    /**
     * 加载本地数据库的数据到内存，或从服务器返回的数据加载到内存
     */
    public void reload() {
        boolean isLogin = false;
        if (configs == null) {
            // 本地缓存的加载（此时数据是从数据库内读取的）
            configs = bizFlowConfigDao.queryAll();
        } else {
            // 登录时数据加载（此时数据是从服务器上获取的）
            isLogin = true;
        }

        for (BizFlowConfig config : configs) {
            configMap.put(config.getBusinessType(), config);
        }

        // 更换成服务器返回的数据
        if (isLogin) {
            // An empty server list still clears the table, leaving no stored configs; a null list
            // instead means the database branch above.
            bizFlowConfigDao.deleteAll();
            for (BizFlowConfig config : configs) {
                bizFlowConfigDao.add(config);
            }
        }
        configs = null;
    }

    public void refresh() {
        configMap.clear();
        reload();
    }

    public void setConfigs(List<BizFlowConfig> configs) {
        this.configs = configs;
    }

    @Nullable
    public String getValue(String businessType) {
        // Null when the type was never loaded, for example any type after a refresh with an empty
        // list.
        BizFlowConfig config = configMap.get(businessType);
        if (config != null) {
            return config.getBusinessStatus();
        }
        return null;
    }

}
