/*
 * Checks the profile-image cache reached through JNIGateway and LGMARBLE. An image stored under a
 * URL comes back with the same bytes, size, type and time. It still does after the DbOpenHelper
 * singleton is dropped, so those reads must come from the database file. A later store under the
 * same URL replaces all four values, and a URL never stored gives zeros and a null image.
 */
package kr.co.seltetro.utils;

import com.linecorp.LGMARBLE.AppTest;
import com.linecorp.LGMARBLE.LGMARBLE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
    @Test
    public void storedImagesComeBackAlsoFromTheFile() throws Exception {
        // Drops any helper opened by an earlier test, so this test starts with a new one.
        AppTest.reset(DbOpenHelper.class, "mHelper");
        AppTest.launch();
        // The arguments after the bytes are size 3, type 2 and time 1000. assertStored takes its
        // values in the order image, size, type, time.
        JNIGateway.myDb_UpdateDb_Excute("https://example.com/p1.png", new byte[] {1, 2, 3}, 3, 2, 1000);
        assertStored(new byte[] {1, 2, 3}, 3, 2, 1000);

        AppTest.reset(DbOpenHelper.class, "mHelper"); // read from profileimage.db, not the map
        assertStored(new byte[] {1, 2, 3}, 3, 2, 1000);

        // Storing again under the same URL should overwrite every value. The reset that follows
        // makes the check read them back from the file.
        JNIGateway.myDb_UpdateDb_Excute("https://example.com/p1.png", new byte[] {9}, 1, 5, 2000);
        AppTest.reset(DbOpenHelper.class, "mHelper");
        assertStored(new byte[] {9}, 1, 5, 2000);

        // For an unknown URL each numeric getter gives 0 and the image getter gives null.
        assertEquals(0, JNIGateway.getTimetoDB("https://example.com/none.png"));
        assertEquals(0, JNIGateway.getImgtypetoDB("https://example.com/none.png"));
        assertEquals(0, LGMARBLE.getImgSizetoDB("https://example.com/none.png"));
        assertNull(JNIGateway.getImagetoDB("https://example.com/none.png"));
    }

    /**
     * Every read uses the single URL the test stores under.
     */
    private static void assertStored(byte[] image, int size, int type, int time) {
        assertArrayEquals(image, JNIGateway.getImagetoDB("https://example.com/p1.png"));
        assertEquals(size, LGMARBLE.getImgSizetoDB("https://example.com/p1.png"));
        assertEquals(type, JNIGateway.getImgtypetoDB("https://example.com/p1.png"));
        assertEquals(time, JNIGateway.getTimetoDB("https://example.com/p1.png"));
    }
}
