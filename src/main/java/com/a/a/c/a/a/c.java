package com.a.a.c.a.a;

/** The device at the time of the crash. */
public class c {

    public final int a;
    public final long b;
    public final long c;
    public final long d;
    public final long e;
    public final int f;
    public final int g;
    public final boolean h;

    /**
     * @param a orientation
     * @param b total RAM
     * @param c total disk
     * @param d free RAM
     * @param e free disk
     * @param f battery level in percent
     * @param g battery velocity
     * @param h proximity
     */
    public c(int a, long b, long c, long d, long e, int f, int g, boolean h) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
    }
}
