/*
 * Loads properties files from the app's assets under a props folder and caches each one by file
 * name, so later lookups skip the asset read. getAppKey reads a single key through that cache.
 */
package app.common.dialog;

import com.fr.gather_1.index.MyApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class AppProperties {

    public static final Map<String, Properties> propertiesCache =
        new HashMap<String, Properties>();

    /**
     * A failed read throws RuntimeException and stores nothing in the cache, so the next call for
     * the same name tries the read again.
     */
    public static Properties loadProperties(String propertiesFileName) {
        Properties result = propertiesCache.get(propertiesFileName);
        if (result == null) {
            result = new Properties();
            try {
                InputStream inputStream = MyApplication.getAppContext().getAssets().open("props/" + propertiesFileName);
                result.load(inputStream);
                inputStream.close();

                propertiesCache.put(propertiesFileName, result);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        return result;
    }

    public static String getAppKey() {
        return loadProperties("diff.properties").getProperty("appkey");
    }
}
