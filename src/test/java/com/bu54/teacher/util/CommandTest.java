package com.bu54.teacher.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommandTest {

    /** Output larger than a pipe holds is read while the command runs, and the call returns it. */
    @Test
    public void longOutputIsReturnedInFull() throws Exception {
        final String[] out = new String[1];
        Thread run = new Thread(() -> Command.exeCmd(new String[]{"sh", "-c", "yes | head -n 40000"},
                (input, error) -> out[0] = input));
        run.setDaemon(true);
        run.start();
        run.join(20000);
        assertEquals(80000, out[0] == null ? -1 : out[0].length());
    }
}
