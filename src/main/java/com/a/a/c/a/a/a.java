package com.a.a.c.a.a;

/** A frame of the crashed thread's stack. */
public class a {

    public final long a;
    public final long b;
    public final String c;
    public final String d;

    public a(long a, long b, String c, String d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
