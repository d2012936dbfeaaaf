package com.a.a.c;

import com.google.protobuf.ByteString;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/** The log kept beside a crash, in a file of its own. */
public class u {

    private final File a;

    public u(File logFile) {
        this.a = logFile;
    }

    /** The log's bytes, or null when there is none. */
    public ByteString a() throws IOException {
        if (a.length() == 0) {
            return null;
        }
        RandomAccessFile file = new RandomAccessFile(a, "r");
        try {
            byte[] bytes = new byte[(int) file.length()];
            file.readFully(bytes);
            return ByteString.copyFrom(bytes);
        } finally {
            file.close();
        }
    }

    /** Clears the log. */
    public void b() {
        a.delete();
    }
}
