package com.a.a.c;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.io.OutputStream;

/** Protobuf coded output for crash reports, and the sizes of what it writes. */
public final class e {

    private final CodedOutputStream a;

    public e(OutputStream output) {
        this.a = CodedOutputStream.newInstance(output);
    }

    /** Writes out what is buffered. */
    public void a() throws IOException {
        a.flush();
    }

    public static int b(int field, long value) {
        return CodedOutputStream.computeUInt64Size(field, value);
    }

    public static int b(int field, b value) {
        return CodedOutputStream.computeBytesSize(field, value.a);
    }

    public static int b(int field, float value) {
        return CodedOutputStream.computeFloatSize(field, value);
    }

    public static int b(int field, boolean value) {
        return CodedOutputStream.computeBoolSize(field, value);
    }

    public static int d(int field, int value) {
        return CodedOutputStream.computeUInt32Size(field, value);
    }

    public static int f(int field, int value) {
        return CodedOutputStream.computeSInt32Size(field, value);
    }

    public static int j(int field) {
        return CodedOutputStream.computeTagSize(field);
    }

    public static int l(int value) {
        return CodedOutputStream.computeUInt32SizeNoTag(value);
    }

    public void a(int field, long value) throws IOException {
        a.writeUInt64(field, value);
    }

    public void a(int field, b value) throws IOException {
        a.writeBytes(field, value.a);
    }

    public void a(int field, float value) throws IOException {
        a.writeFloat(field, value);
    }

    public void a(int field, boolean value) throws IOException {
        a.writeBool(field, value);
    }

    public void a(int field, int value) throws IOException {
        a.writeUInt32(field, value);
    }

    public void c(int field, int value) throws IOException {
        a.writeSInt32(field, value);
    }

    public void g(int field, int wireType) throws IOException {
        a.writeTag(field, wireType);
    }

    public void k(int value) throws IOException {
        a.writeUInt32NoTag(value);
    }
}
