package com.a.a.c;

import com.google.protobuf.ByteString;

/** An immutable byte string, as the protobuf sections of a crash report write it. */
public final class b {

    final ByteString a;

    private b(ByteString bytes) {
        this.a = bytes;
    }

    public static b a(String text) {
        return new b(ByteString.copyFromUtf8(text));
    }

    public static b a(byte[] bytes) {
        return new b(ByteString.copyFrom(bytes));
    }
}
