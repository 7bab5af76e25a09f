/*
 * Keeps configuration values keyed by config id, loaded from the local database or from a list set
 * before refresh, which then overwrites the stored rows. getValue and getInt read only the
 * in-memory map.
 */
package app.gather.cache;

import app.data.entity.Config;

import com.fr.gather_1.lib.comm.dao.ConfigDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多环境参数返回物理缓存对象
 */
public class ConfigCache implements Cache {

    public ConfigDao configDao = new ConfigDao();

    public Map<String, Config> configMap = new HashMap<>();

    public List<Config> configs;


    /**
     * 加载本地数据库的数据到内存，或从服务器返回的数据加载到内存
     */
    public void reload() {
        boolean isLogin = false;
        if (configs == null) {
            // 本地缓存的加载（此时数据是从数据库内读取的）
            configs = configDao.queryAll();
        } else {
            // 登录时数据加载（此时数据是从服务器上获取的）
            isLogin = true;
        }

        // A later config with the same id replaces the earlier one.
        for (Config config : configs) {
            configMap.put(config.getConfigId(), config);
        }

        // 更换成服务器返回的数据
        if (isLogin) {
            configDao.deleteAll();
            for (Config config : configs) {
                configDao.add(config);
            }
        }
        configs = null;
    }

    public void refresh() {
        configMap.clear();
        reload();
    }


    public String getValue(String configId) {
        Config config = configMap.get(configId);
        if (config != null) {
            return config.getConfigValue();
        }
        return null;
    }

    public void setConfigs(List<Config> configs) {
        this.configs = configs;
    }

    /**
     * Missing ids also give the default, since parseInt throws NumberFormatException on null: "12"
     * gives 12, while "abc" or an unknown id gives defaultValue.
     */
    public int getInt(String configId, int defaultValue) {
        try {
            return Integer.parseInt(getValue(configId));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
