/*
 * Turns one crash record into nested protobuf length-delimited sections and writes them to a
 * CodedOutputStream. The public a(crashData, crashContext, customAttributes, output) builds a tree
 * of j sections and then writes it from the root. The root e (tag 10) holds an execution section,
 * a device section and a log section. Every j writes its tag, then a varint length taken from c(),
 * then its own fields, then its children. A k writes only its members back to back, with no tag of
 * its own, and an i writes nothing. In every subclass, a() must count exactly the bytes that
 * a(output) writes.
 */
package com.a.a.c;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

class z {

    /**
     * Fallback used when crashData.b is null, so the build section still writes all three of its
     * fields: two empty strings and 0.
     */
    private static final com.a.a.c.a.a.e a = new com.a.a.c.a.a.e(
        "", "",
        0L
    );

    /**
     * Shared zero-length arrays. j's constructor uses b_3 when it gets a null child list, and each
     * array-to-k overload uses the array of its own type when its input is null. The loops then
     * run zero times, and no null reaches a k.
     */
    private static final j[] b_3 = new j[0];
    private static final m[] c_3 = new m[0];
    private static final g[] d = new g[0];
    private static final b[] e_2 = new b[0];
    private static final c[] f = new c[0];

    /**
     * Builds the tree in the order it will be written. The root's children are the execution
     * section, the device section and the log section, in that order.
     */
    private static e a(
        com.a.a.c.a.a.d crashData,
        u crashContext,
        Map<String, String> customKeys
    ) throws IOException {
        final com.a.a.c.a.a.e buildId =
            crashData.b != null ? crashData.b : a;

        final l buildInfo = new l(buildId);

        k frames =
            a(crashData.c);

        k binaryImages =
            a(crashData.d);

        // f writes its children in constructor order: the k built from crashData.c, then the build
        // info, then the k built from crashData.d. A k has no tag, so each of its entries appears
        // as a separate tagged field directly inside f.
        final f threadSection =
            new f(buildInfo, frames, binaryImages);

        // The custom keys are merged in before wrapping, so the key/value list comes out sorted
        // and with no duplicate keys.
        final com.a.a.c.a.a.b[] keyValues =
            a(crashData.e, customKeys);

        k keyValueSections =
            a(keyValues);

        final a executionSection =
            new a(threadSection, keyValueSections);

        final j deviceSection =
            a(crashData.f);

        // A null result is allowed here; it selects the empty i section below instead of h.
        final ByteString logData = crashContext.a();

        if (logData == null) {
            io.a.a.a.c.h().a(
                "CrashlyticsCore",
                "No log data to include with this event."
            );
        }

        // crashContext.b() runs after a() has been read, whether or not a() returned data.
        crashContext.b();

        final j logSection =
            logData != null ? new h(logData) : new i();

        // Field 1 of the root is crashData.a and field 2 is the fixed string "ndk-crash".
        return new e(
            crashData.a,
            "ndk-crash",
            executionSection,
            deviceSection,
            logSection);
    }

    // Merges the custom keys with the crash's own key/value pairs, sorted by key
    private static com.a.a.c.a.a.b[] a(
        com.a.a.c.a.a.b[] crashData,
        Map<String, String> customAttributes
    ) {
        // Copying into a TreeMap sorts the keys in natural String order. A null customAttributes
        // map makes this constructor throw NullPointerException.
        final Map<String, String> attributes = new TreeMap<String, String>(customAttributes);
        if (crashData != null) {
            for (com.a.a.c.a.a.b cd : crashData) {
                // The crash pairs are put after the custom ones, so on a duplicate key the crash
                // value wins. Example: custom {b=1, a=2} plus crash [(a,9)] gives [(a,9), (b,1)].
                attributes.put(cd.a, cd.b);
            }
        }

        // The entries come out in the TreeMap's sorted order, and the returned array keeps that
        // order.
        final Map.Entry<String, String>[] entries = attributes.entrySet().toArray(
            new Map.Entry[attributes.size()]);

        final com.a.a.c.a.a.b[] keyValues =
            new com.a.a.c.a.a.b[entries.length];

        for (int i = 0; i < keyValues.length; i++) {
            keyValues[i] = new com.a.a.c.a.a.b(
                entries[i].getKey(), entries[i].getValue());
        }

        return keyValues;
    }

    private static j a(
        com.a.a.c.a.a.c crashDeviceData) {

        final j deviceSection;

        // With no device data the section is an empty i, which writes nothing, so the root simply
        // has no field 5.
        if (crashDeviceData == null) {
            deviceSection = new i();
        } else {
            // The first value is f divided by 100 (85 becomes 0.85f). The fifth and sixth values
            // are the differences b − d and c − e; for example, b=4000 and d=1500 give 2500.
            deviceSection = new d(
                crashDeviceData.f / 100.0f,
                crashDeviceData.g,
                crashDeviceData.h,
                crashDeviceData.a,
                crashDeviceData.b - crashDeviceData.d,
                crashDeviceData.c - crashDeviceData.e);
        }

        return deviceSection;
    }

    private static k a(
        com.a.a.c.a.a.f[] binaryImages) {

        final m[] moduleSections =
            binaryImages != null ? new m[binaryImages.length] : c_3;

        for (int i = 0; i < moduleSections.length; i++) {
            final com.a.a.c.a.a.f image = binaryImages[i];

            // Each image becomes an m whose children are the k built from that image's own c
            // array.
            moduleSections[i] =
                new m(image, a(image.c));
        }

        return new k(moduleSections);
    }

    /**
     * This overload and the next two follow the same pattern. Each array element becomes one
     * section, in array order, inside a tagless k; a null array gives an empty k that writes no
     * bytes.
     */
    private static k a(com.a.a.c.a.a.f.a[] symbols) {
        final g[] symbolSections =
            symbols != null ? new g[symbols.length] : d;

        for (int i = 0; i < symbolSections.length; i++) {
            symbolSections[i] = new g(symbols[i]);
        }

        return new k(symbolSections);
    }

    private static k a(com.a.a.c.a.a.a[] frames) {
        final b[] frameSections =
            frames != null ? new b[frames.length] : e_2;

        for (int i = 0; i < frameSections.length; i++) {
            frameSections[i] = new b(frames[i]);
        }

        return new k(frameSections);
    }

    private static k a(com.a.a.c.a.a.b[] keyValues) {
        final c[] customAttributeSections =
            keyValues != null ? new c[keyValues.length] : f;

        for (int i = 0; i < customAttributeSections.length; i++) {
            customAttributeSections[i] = new c(keyValues[i]);
        }

        return new k(customAttributeSections);
    }

    /**
     * The only public entry point. It builds the tree and writes the root's tag, length and
     * contents to output in one pass; it does not flush the stream.
     */
    public static void a(com.a.a.c.a.a.d crashData, u crashContext,
                       Map<String, String> customAttributes, CodedOutputStream output) throws IOException {

        a(crashData, crashContext, customAttributes).b(output);
    }

    /**
     * One key/value pair with tag 2: the key goes in field 1 and the value in field 2. A null
     * value is written as an empty string in both a() and a(output), so the computed size and the
     * written bytes agree.
     */
    private static final class c extends j {

        private final String a;
        private final String b_4;

        public c(com.a.a.c.a.a.b keyValue) {
            super(2);

            this.a = keyValue.a;
            this.b_4 = keyValue.b;
        }

        @Override
        public int a() {
            return CodedOutputStream.computeBytesSize(1, ByteString.copyFromUtf8(a)) +
                CodedOutputStream.computeBytesSize(2, ByteString.copyFromUtf8(b_4 == null ? "" : b_4));
        }

        @Override
        public void a(CodedOutputStream output) throws IOException {
            output.writeBytes(1, ByteString.copyFromUtf8(a));
            output.writeBytes(2, ByteString.copyFromUtf8(b_4 == null ? "" : b_4));
        }
    }

    /**
     * Tag 4 section with unsigned 64-bit values in fields 1 and 2 and strings in fields 3 and 4.
     * The parent's length prefix comes from a(), so a() has to list exactly the fields that
     * a(output) writes.
     */
    private static final class b extends j {

        private final long a;
        private final long b_4;
        private final String c;
        private final String d;

        public b(com.a.a.c.a.a.a frame) {
            super(4);

            this.a = frame.a;
            this.b_4 = frame.b;
            this.c = frame.c;
            this.d = frame.d;
        }

        @Override
        public int a() {
            return CodedOutputStream.computeUInt64Size(1, a) +
                CodedOutputStream.computeUInt64Size(2, b_4) +
                CodedOutputStream.computeBytesSize(3, ByteString.copyFromUtf8(c)) +
                CodedOutputStream.computeBytesSize(4, ByteString.copyFromUtf8(d));
        }

        @Override
        public void a(CodedOutputStream output) throws IOException {
            output.writeUInt64(1, a);
            output.writeUInt64(2, b_4);
            output.writeBytes(3, ByteString.copyFromUtf8(c));
            output.writeBytes(4, ByteString.copyFromUtf8(d));
        }
    }

    /**
     * Tag 3 section with unsigned 64-bit values in fields 1 and 4, strings in fields 2 and 3, and
     * an unsigned 32-bit value in field 5.
     */
    private static final class g extends j {

        private final long a;
        private final String b_4;
        private final String c;
        private final long d;
        private final int e_2;

        public g(com.a.a.c.a.a.f.a symbol) {
            super(3);

            this.a = symbol.a;
            this.b_4 = symbol.b;
            this.c = symbol.c;
            this.d = symbol.d;
            this.e_2 = symbol.e;
        }

        @Override
        public int a() {
            return CodedOutputStream.computeUInt64Size(1, a) +
                CodedOutputStream.computeBytesSize(2, ByteString.copyFromUtf8(b_4)) +
                CodedOutputStream.computeBytesSize(3, ByteString.copyFromUtf8(c)) +
                CodedOutputStream.computeUInt64Size(4, d) +
                CodedOutputStream.computeUInt32Size(5, e_2);

        }

        @Override
        public void a(CodedOutputStream output) throws IOException {
            output.writeUInt64(1, a);
            output.writeBytes(2, ByteString.copyFromUtf8(b_4));
            output.writeBytes(3, ByteString.copyFromUtf8(c));
            output.writeUInt64(4, d);
            output.writeUInt32(5, e_2);
        }
    }

    /**
     * Tag 1 section whose children are its k of g sections, written after fields 1 and 2.
     */
    private static final class m extends j {

        private final String a;
        private final int b_4;

        public m(com.a.a.c.a.a.f binaryImage, k symbols) {
            super(1, symbols);

            this.a = binaryImage.a;
            this.b_4 = binaryImage.b;
        }

        @Override
        public int a() {
            // Field 1 is left out when the string is null or empty. d() is checked in both the
            // size and the write, so the two stay equal.
            return (d() ? CodedOutputStream.computeBytesSize(1, ByteString.copyFromUtf8(a)) : 0) +
                CodedOutputStream.computeUInt32Size(2, b_4);
        }

        @Override
        public void a(CodedOutputStream output) throws IOException {
            if (d()) {
                output.writeBytes(1, ByteString.copyFromUtf8(a));
            }
            output.writeUInt32(2, b_4);
        }

        private boolean d() {
            return a != null && a.length() > 0;
        }
    }

    /**
     * f and a carry no fields of their own. They only add a tag (1 and 3 respectively) and a
     * length around their children.
     */
    private static final class f extends j {

        public f(
            l buildIdSection,
            k frameSections,
            k moduleSections) {

            super(1, frameSections, buildIdSection, moduleSections);
        }
    }

    private static final class a extends j {

        public a(
            f threadSection,
            k keyValueSections) {

            super(3, threadSection, keyValueSections);
        }
    }

    /**
     * Tag 3 section with two strings and one unsigned 64-bit value.
     */
    private static final class l extends j {

        private final String a;
        private final String b_4;
        private final long c;

        public l(com.a.a.c.a.a.e buildInfo) {
            super(3);

            this.a = buildInfo.a;
            this.b_4 = buildInfo.b;
            this.c = buildInfo.c;
        }

        @Override
        public int a() {
            return CodedOutputStream.computeBytesSize(1, ByteString.copyFromUtf8(a)) +
                CodedOutputStream.computeBytesSize(2, ByteString.copyFromUtf8(b_4)) +
                CodedOutputStream.computeUInt64Size(3, c);
        }

        @Override
        public void a(CodedOutputStream output) throws IOException {
            output.writeBytes(1, ByteString.copyFromUtf8(a));
            output.writeBytes(2, ByteString.copyFromUtf8(b_4));
            output.writeUInt64(3, c);
        }
    }

    private static final class e extends j {

        private final long a;
        private final String b_4;

        /**
         * The children are written after fields 1 and 2, in the order they are passed.
         */
        public e(long timestamp, String type, j... children) {
            super(10, children);
            this.a = timestamp;
            this.b_4 = type;
        }

        @Override
        public int a() {
            return CodedOutputStream.computeUInt64Size(1, a) +
                CodedOutputStream.computeBytesSize(2, ByteString.copyFromUtf8(b_4));
        }

        @Override
        public void a(CodedOutputStream output) throws IOException {
            output.writeUInt64(1, a);
            output.writeBytes(2, ByteString.copyFromUtf8(b_4));
        }
    }

    /**
     * Tag 6 section that carries the bytes from crashContext.a() unchanged in field 1.
     */
    private static final class h extends j {

        ByteString a;

        public h(ByteString logBytes) {
            super(6);
            this.a = logBytes;
        }

        @Override
        public int a() {
            return CodedOutputStream.computeBytesSize(1, a);
        }

        @Override
        public void a(CodedOutputStream output) throws IOException {
            output.writeBytes(1, a);
        }
    }

    private static final class d extends j {

        private final float a;
        private final int b;
        private final boolean c;
        private final int d;
        private final long e_2;
        private final long f;

        public d(float batteryLevel, int batteryVelocity, boolean proximity, int orientation, long ramUsed, long diskUsed) {
            super(5);
            this.a = batteryLevel;
            this.b = batteryVelocity;
            this.c = proximity;
            this.d = orientation;
            this.e_2 = ramUsed;
            this.f = diskUsed;
        }

        @Override
        public int a() {
            int size = 0;
            size += CodedOutputStream.computeFloatSize(1, a);
            // Field 2 uses zigzag sint32 encoding, so a small negative value such as -3 takes one
            // byte instead of the ten bytes a negative int32 would take.
            size += CodedOutputStream.computeSInt32Size(2, b);
            size += CodedOutputStream.computeBoolSize(3, c);
            size += CodedOutputStream.computeUInt32Size(4, d);
            size += CodedOutputStream.computeUInt64Size(5, e_2);
            size += CodedOutputStream.computeUInt64Size(6, f);
            return size;
        }

        @Override
        public void a(CodedOutputStream output) throws IOException {
            output.writeFloat(1, a);
            output.writeSInt32(2, b);
            output.writeBool(3, c);
            output.writeUInt32(4, d);
            output.writeUInt64(5, e_2);
            output.writeUInt64(6, f);
        }
    }

    /**
     * Empty section. Because it overrides both b methods, no tag and no zero length are written,
     * and it adds 0 to its parent's size.
     */
    private static final class i extends j {

        public i() {
            super(0);
        }

        @Override
        public void b(CodedOutputStream output) throws IOException {
        }

        @Override
        public int b() {
            return 0;
        }
    }

    /**
     * Tagless list. It writes each member's full tagged form back to back and reports the sum of
     * their sizes, so the members appear as repeated fields of the enclosing section.
     */
    private static final class k extends j {

        private final j[] a;

        public k(j... sections) {
            super(0);
            this.a = sections;
        }

        @Override
        public void b(CodedOutputStream output)
            throws IOException {
            for (j section : a) {
                section.b(output);
            }
        }

        @Override
        public int b() {
            int childSectionSize = 0;

            for (j section : a) {
                childSectionSize += section.b();
            }

            return childSectionSize;
        }
    }

    private abstract static class j {

        private final int a;
        private final j[] b_3;

        public j(int tag, j... children) {
            this.a = tag;
            // The field on the right is the outer class's shared empty array, not this class's own
            // b_3.
            this.b_3 = children != null ? children : z.b_3;
        }

        /**
         * Full size on the wire. Example: tag 10 with 300 content bytes gives 1 tag byte (field
         * numbers up to 15 fit in one byte), plus 2 prefix bytes (300 needs a two-byte varint),
         * plus 300, for 303 in total.
         */
        public int b() {
            final int contentSize = c();
            final int tagSize = CodedOutputStream.computeTagSize(a);
            final int prefixSize = CodedOutputStream.computeUInt32SizeNoTag(contentSize);
            return tagSize + prefixSize + contentSize;
        }

        /**
         * Content size is the section's own fields plus each child's full size, including that
         * child's tag and prefix. If a subclass changes a(output) without changing a() to match,
         * the prefix will be wrong.
         */
        public int c() {
            int contentSize = a();

            for (j child : b_3) {
                contentSize += child.b();
            }

            return contentSize;
        }

        /**
         * The length is computed through c() before any content is written, because the format
         * puts the prefix first.
         */
        public void b(CodedOutputStream output) throws IOException {
            output.writeTag(a, WireFormat.WIRETYPE_LENGTH_DELIMITED);
            output.writeUInt32NoTag(c());
            a(output);
            for (j child : b_3) {
                child.b(output);
            }
        }

        public int a() {
            return 0;
        }

        public void a(CodedOutputStream output) throws IOException {
        }
    }
}
