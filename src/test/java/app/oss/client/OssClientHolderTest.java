/*
 * Writes a crash log while a user is logged in and starts the app again from SplashActivity. The
 * test waits until the log file is gone, then checks that the object store holds the same bytes
 * under crashLog/android/vw/ with text/plain as the content type.
 */
package app.oss.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import app.common.dialog.CrashHandler;

import com.fr.gather_1.AppRunner;
import com.fr.gather_1.biz.BizScreens;
import com.fr.gather_1.index.SplashActivity;

import gather.server.GatherServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** At the next start a logged-in user's crash logs go to the object store (the OSS client set up first), then are removed. */
@RunWith(RobolectricTestRunner.class)
public class OssClientHolderTest {

    @After
    public void dropTheOssClient() {
        // it points at this test's server
        OssClientHolder.clearAll();
    }

    @Test
    public void crashLogsGoUpAtStartThenAreRemoved() throws Exception {
        BizScreens.login("zhangsan");
        CrashHandler.getInstance().handleException(new IllegalStateException("测试崩溃"));
        // Exactly one crash file must exist, and its bytes are read now because the upload deletes
        // it.
        List<File> logs = CrashHandler.getInstance().listCrashFiles();
        assertEquals(1, logs.size());
        File log = logs.get(0);
        byte[] content = Files.readAllBytes(log.toPath());

        AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // The file's removal marks the end of the upload, so the stored object can be read after
        // it.
        BizScreens.waitFor(() -> !log.exists());
        String key = "crashLog/android/vw/" + log.getName();
        assertArrayEquals(content, Files.readAllBytes(GatherServer.service().objectFile("gather-vw", key).toPath()));
        assertEquals("text/plain", GatherServer.service().objectContentType("gather-vw", key));
    }
}
