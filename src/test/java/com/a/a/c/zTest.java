/*
 * Checks the crash report that z.a writes by parsing the output as protobuf UnknownFieldSet, with
 * no schema, and asserting on field numbers. It covers a crash with every part filled and one with
 * only its time. The write, section and text helpers shared by both tests do the encoding and the
 * nested lookups.
 */
package com.a.a.c;

import com.a.a.c.a.a.a;
import com.a.a.c.a.a.b;
import com.a.a.c.a.a.c;
import com.a.a.c.a.a.d;
import com.a.a.c.a.a.f;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.UnknownFieldSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

// Robolectric hosts android.util.Log, which the crash-reporting logger writes to
@RunWith(RobolectricTestRunner.class)
public class zTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs z.a into memory and returns the event message after checking the parts every report
     * shares.
     */
    private static UnknownFieldSet write(d crash, u log, Map<String, String> customKeys) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream output = CodedOutputStream.newInstance(bytes);
        z.a(crash, log, customKeys, output);
        // CodedOutputStream buffers, so without flush the byte array could be missing the tail of
        // the report.
        output.flush();
        UnknownFieldSet report = UnknownFieldSet.parseFrom(bytes.toByteArray());
        // The report must hold field 10 and nothing else.
        assertEquals(Collections.singleton(10), report.asMap().keySet());
        UnknownFieldSet event = section(report, 10);
        assertEquals(Arrays.asList(1234L), event.getField(1).getVarintList());
        assertEquals("ndk-crash", text(event, 2));
        return event;
    }

    private static UnknownFieldSet section(UnknownFieldSet parent, int field) throws Exception {
        // Parses the first length-delimited value of the field as a nested message; a missing
        // field has an empty list, so get(0) throws.
        return UnknownFieldSet.parseFrom(parent.getField(field).getLengthDelimitedList().get(0));
    }

    private static String text(UnknownFieldSet parent, int field) {
        return parent.getField(field).getLengthDelimitedList().get(0).toStringUtf8();
    }

    @Test
    public void writesTheCrashWithMergedSortedKeysDeviceAndLog() throws Exception {
        // The log file has content, so u.a returns its bytes and they are written into the event.
        File logFile = folder.newFile("crash.log");
        Files.write(logFile.toPath(), "last words".getBytes("UTF-8"));
        Map<String, String> customKeys = new HashMap<>();
        customKeys.put("zeta", "custom");
        customKeys.put("alpha", "1");
        // The custom map and the crash's own keys share "zeta", which tests which of the two
        // values wins.
        d crash = new d(1234L, new com.a.a.c.a.a.e("SIGSEGV", "SEGV_MAPERR", 0xdeadL),
            new a[]{new a(1, 2, "main", "app.so"), new a(3, 4, "start", "libc.so")},
            new f[]{new f("/lib/libc.so", 7, new f.a[]{new f.a(5, "abort", "libc.so", 6, 8)})},
            new b[]{new b("zeta", "own")},
            new c(1, 1000, 5000, 400, 1000, 50, -2, true));

        UnknownFieldSet event = write(crash, new u(logFile), customKeys);

        UnknownFieldSet execution = section(event, 3);
        List<String> keys = new ArrayList<>();
        for (ByteString pair : execution.getField(2).getLengthDelimitedList()) {
            UnknownFieldSet keyValue = UnknownFieldSet.parseFrom(pair);
            keys.add(text(keyValue, 1) + "=" + text(keyValue, 2));
        }
        // The keys come out sorted, and the crash's own "zeta=own" replaces the custom
        // "zeta=custom".
        assertEquals(Arrays.asList("alpha=1", "zeta=own"), keys);

        UnknownFieldSet thread = section(execution, 1);
        // One length-delimited entry per frame, two for the two frames.
        assertEquals(2, thread.getField(4).getLengthDelimitedList().size());
        assertEquals("SIGSEGV", text(section(thread, 3), 1));
        UnknownFieldSet image = section(thread, 1);
        assertEquals("/lib/libc.so", text(image, 1));
        // The image's symbol carries 8 from the last constructor argument of f.a.
        assertEquals(Arrays.asList(8L), section(image, 3).getField(5).getVarintList());

        UnknownFieldSet device = section(event, 5);
        // A battery level of 50 percent is written as the float 0.5.
        assertEquals(Arrays.asList(Float.floatToIntBits(0.5f)), device.getField(1).getFixed32List());
        assertEquals(Arrays.asList(3L), device.getField(2).getVarintList());
        // Total RAM 1000 minus free RAM 400 gives 600.
        assertEquals(Arrays.asList(600L), device.getField(5).getVarintList());
        // Total disk 5000 minus free disk 1000 gives 4000.
        assertEquals(Arrays.asList(4000L), device.getField(6).getVarintList());

        assertEquals("last words", text(section(event, 6), 1));
        // Writing the report clears the log, so the file reads as empty afterwards and u.a returns
        // null.
        assertEquals(null, new u(logFile).a());
    }

    @Test
    public void writesTheEventWithEmptySectionsWhenTheCrashHasNoData() throws Exception {
        // Everything but the time is null: no signal, frames, images, keys or device.
        d crash = new d(1234L, null, null, null, null, null);

        // The log file does not exist, so its length is 0 and u.a returns null.
        UnknownFieldSet event = write(crash, new u(new File(folder.getRoot(), "none.log")), new HashMap<String, String>());

        UnknownFieldSet thread = section(section(event, 3), 1);
        // With no signal, the thread still gets a signal section, with empty text for its name.
        assertEquals("", text(section(thread, 3), 1));
        assertFalse(thread.hasField(4));
        // The device section and the log section are left out entirely rather than written empty.
        assertFalse(event.hasField(5));
        assertFalse(event.hasField(6));
        assertTrue(section(event, 3).getField(2).getLengthDelimitedList().isEmpty());
    }
}
