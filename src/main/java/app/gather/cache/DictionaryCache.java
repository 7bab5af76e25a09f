/*
 * Caches dictionary entries grouped by code type and then by code key, loaded from the local
 * database or from a set list that then replaces all stored rows. Lookups return the short value
 * or the code value of one entry, or the entries of a type in load order, with deleted ones left
 * out by default. refresh clears the grouping before reloading, since reload only adds to it.
 */
package app.gather.cache;

import app.data.entity.Dictionary;

import com.fr.gather_1.lib.comm.dao.DictionaryDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 资源服务器字典表返回物理缓存对象
 */
public class DictionaryCache implements Cache {

    // 编码类型，【编码，字典对象】
    public Map<String, LinkedHashMap<String, Dictionary>> dictionaryMap = new HashMap<>();

    public DictionaryDao dictionaryDao = new DictionaryDao();

    public List<Dictionary> dictionaries;

    public void reload() {
        boolean isLogin = false;
        if (dictionaries == null) {
            // 本地缓存的加载（此时数据是从数据库内读取的）
            dictionaries = dictionaryDao.queryAll();
        } else {
            // 登录时数据加载（此时数据是从服务器上获取的）
            isLogin = true;
        }

        // Each type's inner map is a LinkedHashMap, so getItems lists entries in the order they
        // were first loaded; a repeated code key replaces the entry but keeps its first position.
        for (Dictionary dictionary : dictionaries) {
            String codeType = dictionary.getCodeType();
            if (!dictionaryMap.containsKey(codeType)) {
                dictionaryMap.put(codeType, new LinkedHashMap<>());
            }
            Map<String, Dictionary> map = dictionaryMap.get(codeType);
            if (map != null) {
                map.put(dictionary.getCodeKey(), dictionary);
            }
        }

        // 更换成服务器返回的数据
        if (isLogin) {
            dictionaryDao.deleteAll();
            for (Dictionary dictionary : dictionaries) {
                dictionaryDao.add(dictionary);
            }
        }
        dictionaries = null;
    }

    public void refresh() {
        dictionaryMap.clear();
        reload();
    }

    /**
     * 获取字典项简称
     *
     * @param codeType 编码类型
     * @param codeKey  编码项
     */
    public String getValue(String codeType, String codeKey) {
        // Null when either the type or the key is unknown.
        Map<String, Dictionary> map = dictionaryMap.get(codeType);
        if (map != null) {
            Dictionary dictionary = map.get(codeKey);
            if (dictionary != null) {
                return dictionary.getShortValue();
            }
        }
        return null;
    }

    /**
     * 获取字典值
     */
    public String getLabel(String codeType, String codeKey) {
        // Like getValue, but returns the code value rather than the short value.
        Map<String, Dictionary> map = dictionaryMap.get(codeType);
        if (map != null) {
            Dictionary dictionary = map.get(codeKey);
            if (dictionary != null) {
                return dictionary.getCodeValue();
            }
        }
        return null;
    }


    /**
     * 获取字典表编码名称列表
     *
     * @param containsDeleted 是否包含已删除字典对象
     */
    public List<Dictionary> getItems(String codeType, boolean containsDeleted) {
        // A new list is built on each call, so changing it leaves the cache untouched; an unknown
        // type gives an empty list, not null.
        List<Dictionary> list = new ArrayList<>();
        LinkedHashMap<String, Dictionary> map = dictionaryMap.get(codeType);
        if (map != null) {
            Collection<Dictionary> values = map.values();
            Iterator<Dictionary> iterator = values.iterator();
            while (iterator.hasNext()) {
                Dictionary dictionary = iterator.next();
                if (!containsDeleted) {
                    // Only a deletion flag of exactly "1" excludes an entry; a null or other flag
                    // keeps it.
                    if ("1".equals(dictionary.getDelFlg())) continue;
                }
                list.add(dictionary);
            }
        }
        return list;

    }

    /**
     * 获取字典表编码名称列表
     *
     * @param codeType 编码类型
     */
    public List<Dictionary> getItems(String codeType) {
        // Leaves out entries flagged as deleted.
        return getItems(codeType, false);
    }

    public void setDictionaries(List<Dictionary> dictionaries) {
        this.dictionaries = dictionaries;
    }
}
