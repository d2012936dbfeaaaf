package com.a.a.c.a.a;

/** A binary image loaded in the process, with its symbols. */
public class f {

    public final String a;
    public final int b;
    public final a[] c;

    public f(String a, int b, a[] c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    /** A symbol of the image. */
    public static class a {

        public final long a;
        public final String b;
        public final String c;
        public final long d;
        public final int e;

        public a(long a, String b, String c, long d, int e) {
            this.a = a;
            this.b = b;
            this.c = c;
            this.d = d;
            this.e = e;
        }
    }
}
