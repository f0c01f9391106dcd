/*
 * Runs the AliYun OSS client against a local OSS server whose objects live in a temp directory,
 * and checks that upload and download results reach Lua. One server and one directory serve the
 * whole class and are set up once. Each test installs credentials through sts() or deliberately
 * skips it, starts a transfer, then polls lua() until the expected callback lines appear. Results
 * show as "call <id> <result>", with 1 for success and 0 for failure, normally followed by
 * "release <id>".
 */
package com.valnovio.aliyun;

import static org.junit.Assert.*;

import com.valnovio.ossserver.OssServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lua.GameTest;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AliYunClientTest extends GameTest {
    /**
     * Every test shares these. The server stores an object with key k at dir/qkagamebucket/k.
     */
    private static OssServer server;
    private static File dir;

    @BeforeClass
    public static void startServer() throws Exception {
        dir = Files.createTempDirectory("oss").toFile();
        server = OssServer.start(0, dir);
        // This is set before any test runs, so every client the tests create uses this endpoint.
        System.setProperty("qka.oss.endpoint", server.getEndpoint());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * The true call installs the client kept in upOss, which the first test checks. The false call
     * installs the other client, used by downloads.
     */
    private static void sts() {
        AliYunClient.updateOSS("id", "secret", "token", true);
        AliYunClient.updateOSS("id", "secret", "token", false);
    }

    private static String file(String name, String text) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), text.getBytes());
        return f.getPath();
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()));
    }

    /**
     * Polls every 50 ms for at most 400 rounds, about 20 s, until lua() holds n lines. It then
     * returns whatever is there, so a shortfall fails the assertion instead of hanging. The wait
     * is needed because transfers report asynchronously.
     */
    private static List<String> await(int n) throws Exception {
        for (int i = 0; i < 400 && lua().size() < n; i++) {
            Thread.sleep(50);
        }
        return lua();
    }

    @Test
    public void updateOSSCreatesClientOnceThenKeepsIt() throws Exception {
        assertFalse(AliYunClient.getAliyunState(true));
        AliYunClient.updateOSS("id", "secret", "token", true);
        assertTrue(AliYunClient.getAliyunState(true));
        assertFalse(AliYunClient.getAliyunState(false));
        // The private static field is read by reflection so identity can be checked: a second
        // updateOSS with new credentials must leave the same client object in place.
        Field up = AliYunClient.class.getDeclaredField("upOss");
        up.setAccessible(true);
        Object client = up.get(null);
        AliYunClient.updateOSS("id2", "secret2", "token2", true);
        assertSame(client, up.get(null));
    }

    @Test
    public void uploadThenDownload() throws Exception {
        sts();
        AliYunClient.upload("u/a.txt", file("a", "hello"), 1);
        assertEquals(Arrays.asList("call 1 1", "release 1"), await(2));
        // Key u/a.txt lands as dir/qkagamebucket/u/a.txt on the local server.
        assertEquals("hello", read(dir + "/qkagamebucket/u/a.txt"));
        String back = dir + "/back";
        AliYunClient.download("u/a.txt", back, 2);
        assertEquals(Arrays.asList("call 1 1", "release 1", "call 2 1", "release 2"), await(4));
        assertEquals("hello", read(back));
    }

    @Test
    public void fileExReportsIdAndPath() throws Exception {
        sts();
        String src = file("b", "data");
        AliYunClient.uploadFileEx("7", "b.bin", src, 3);
        // The Ex variants append the caller's id and the local path after the result, separated by
        // semicolons, as in "call 3 1;7;<src>".
        assertEquals(Arrays.asList("call 3 1;7;" + src, "release 3"), await(2));
        String back = dir + "/b2";
        AliYunClient.downloadFileEx("8", "b.bin", back, 4);
        // subList(2, 4) skips the two upload lines already in lua().
        assertEquals(Arrays.asList("call 4 1;8;" + back, "release 4"), await(4).subList(2, 4));
        assertEquals("data", read(back));
    }

    @Test
    public void missingObjectGivesZero() throws Exception {
        sts();
        AliYunClient.download("none", dir + "/n1", 5);
        assertEquals(Arrays.asList("call 5 0"), await(1));
        AliYunClient.downloadFileEx("9", "none", dir + "/n2", 6);
        assertEquals(Arrays.asList("call 6 0;9;" + dir + "/n2", "release 6"), await(3).subList(1, 3));
        // A failed download leaves no file at its target path.
        assertFalse(new File(dir, "n1").exists());
    }

    @Test
    public void downloadWithoutClientGivesZero() throws Exception {
        // sts() is not called here, so no client exists and both downloads report 0.
        AliYunClient.download("a", dir + "/n3", 8);
        assertEquals(Arrays.asList("call 8 0", "release 8"), await(2));
        AliYunClient.downloadFileEx("9", "a", dir + "/n4", 9);
        assertEquals(Arrays.asList("call 9 0;9;" + dir + "/n4", "release 9"), await(4).subList(2, 4));
    }

    @Test
    public void uploadOfMissingFileGivesZero() throws Exception {
        sts();
        AliYunClient.upload("c", dir + "/nofile", 7);
        assertEquals(Arrays.asList("call 7 0", "release 7"), await(2));
        // A missing source file reports 0 and writes nothing into the bucket.
        assertFalse(new File(dir, "qkagamebucket/c").exists());
    }
}
