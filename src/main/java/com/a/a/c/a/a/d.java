package com.a.a.c.a.a;

/** A native crash: its time, signal, frames, binary images, own keys and device. */
public class d {

    public final long a;
    public final e b;
    public final a[] c;
    public final f[] d;
    public final b[] e;
    public final c f;

    public d(long a, e b, a[] c, f[] d, b[] e, c f) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
    }
}
