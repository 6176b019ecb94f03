/*
 * Checks ShellUtils against real host processes under Robolectric: output comes back as a list of
 * lines, a program that cannot start gives null, and the root check is expected to be true on the
 * machine running the tests.
 */
package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShellUtilsTest {
    @Test
    public void runCommandLinesReturnsOutputLines() {
        assertEquals(Arrays.asList("one", "two"), ShellUtils.runCommandLines(new String[] {"sh", "-c", "echo one; echo two"}));
    }

    @Test
    public void runCommandLinesIsNullWhenProgramCannotStart() {
        assertNull(ShellUtils.runCommandLines(new String[] {"/no/such/program"}));
    }

    @Test
    public void rootedWhereSuGrantsAShell() {
        assertTrue(ShellUtils.isDeviceRooted());
    }
}
