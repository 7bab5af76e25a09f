/*
 * Signs OSS requests with the access id and key from the init service's reply, building the string
 * to sign from the parts of each request.
 */
package app.oss.client;

import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.fr.gather_1.global.bean.InitAppOSSClientOutputBean;

public class AkskTokenGenerator extends TokenGenerator {

    public final OssInitListener owner;
    public final InitAppOSSClientOutputBean config;

    public AkskTokenGenerator(OssInitListener owner, InitAppOSSClientOutputBean config) {
        this.owner = owner;
        this.config = config;
    }

    @Override
    public String generateToken(String httpMethod, String md5,
        String type, String date, String ossHeaders, String resource) {
        // Method, MD5, content type and date each end with a newline, but ossHeaders is joined
        // straight onto resource, so any separator must already be inside ossHeaders.
        return OSSToolKit.generateToken(
            this.config.getAccessId(),
            this.config.getAccessKey(),
            new StringBuilder()
                .append(httpMethod)
                .append("\n")
                .append(md5)
                .append("\n")
                .append(type)
                .append("\n")
                .append(date)
                .append("\n")
                .append(ossHeaders)
                .append(resource)
                .toString());
    }
}
