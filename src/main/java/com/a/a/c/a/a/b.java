package com.a.a.c.a.a;

/** A key and its value. */
public class b {

    public final String a;
    public final String b;

    public b(String a, String b) {
        this.a = a;
        this.b = b;
    }
}
