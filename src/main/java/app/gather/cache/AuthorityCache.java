/*
 * Keeps authorities in memory keyed by authority id and mirrors them to the local database. reload
 * reads the database when no list was set; otherwise it indexes the set list and replaces every
 * stored row with it. The list is dropped afterwards either way.
 */
package app.gather.cache;

import app.data.entity.Authority;

import com.fr.gather_1.lib.comm.dao.AuthorityDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 授权信息缓存
 */
public class AuthorityCache implements Cache {

    public List<Authority> authorities;

    public Map<String, Authority> authorityMap = new HashMap<>();

    public AuthorityDao authorityDao = new AuthorityDao();

    public void reload() {
        boolean isLogin = false;
        if (authorities == null) {
            // 本地缓存的加载（此时数据是从数据库内读取的）
            authorities = authorityDao.queryAll();
        } else {
            // 登录时数据加载（此时数据是从服务器上获取的）
            isLogin = true;
        }

        // A repeated id keeps the later entry. The map is not cleared here, so callers wanting a
        // fresh view use refresh.
        for (Authority authority : authorities) {
            authorityMap.put(authority.getAuthorityId(), authority);
        }

        // 更换成服务器返回的数据
        if (isLogin) {
            authorityDao.deleteAll();
            for (Authority authority : authorities) {
                authorityDao.add(authority);
            }
        }
        authorities = null;
    }

    public void refresh() {
        authorityMap.clear();
        reload();
    }

    /**
     * 是否有授权
     */
    public boolean contains(String authorityId) {
        return get(authorityId) != null;
    }

    public void setAuthorities(List<Authority> authorities) {
        this.authorities = authorities;
    }

    public Authority get(String authorityId) {
        return authorityMap.get(authorityId);
    }

}
