/*
 * Checks CrashHandler end to end: the application has already installed it as the default handler,
 * and a crash produces exactly one report file plus a handoff of the same exception object. The
 * earlier handler is replaced by a recording lambda, and the login ID and config version are set
 * beforehand so that they show up in the file name and report.
 */
package app.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.settings.AppPreferences;

import com.fr.gather_1.user.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** An uncaught exception is written to the crash folder, then handed to the handler installed before. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void uncaughtExceptionWritesTheCrashFileThenHandsOn() throws Exception {
        // installed by the application at start
        CrashHandler handler = CrashHandler.getInstance();
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
        AtomicReference<Throwable> handedOn = new AtomicReference<>();
        // defaultHandler is swapped for a recorder so the handoff can be asserted without the real
        // earlier handler running.
        handler.defaultHandler = (thread, ex) -> handedOn.set(ex);
        UserInfo user = new UserInfo();
        user.setLoginId("zhangsan");
        AppPreferences.getInstance().setLoginUser(user);
        AppPreferences.getInstance().setConfigVersion("C7");

        RuntimeException crash = new RuntimeException("界面崩溃", new IllegalStateException("根本原因"));
        handler.uncaughtException(Thread.currentThread(), crash);

        assertSame(crash, handedOn.get());
        List<File> files = handler.listCrashFiles();
        assertEquals(1, files.size());
        String name = files.get(0).getName();
        // The name is a-vw-, the login ID, an 8-digit date, a 6-digit time and a number, then
        // .txt; the remote path adds the crashLog/android/vw/ prefix.
        assertTrue(name, name.matches("a-vw-zhangsan-\\d{8}-\\d{6}-\\d+\\.txt"));
        assertEquals("crashLog/android/vw/" + name, handler.buildRemotePath(name));
        String report = new String(Files.readAllBytes(files.get(0).toPath()), StandardCharsets.UTF_8);
        assertTrue(report.contains("packageName=com.fr.gather_1.vw"));
        assertTrue(report.contains("configVersion=C7"));
        assertTrue(report.contains("java.lang.RuntimeException: 界面崩溃"));
        // The cause appears as a "Caused by:" line, in the form printed by Throwable stack traces.
        assertTrue(report.contains("Caused by: java.lang.IllegalStateException: 根本原因"));
    }
}
