/*
 * Keeps one process-wide level from 0 to 3 under the "defcon" key. The level is read through the
 * context-based lookup on first access and replaced whenever a config update arrives through g.
 * The level selects an interval of 0, 4, 8 or 24 hours, plus a fixed five-minute value for every
 * level except 0.
 */
package com.umeng.b.f.d;

import android.content.Context;

import com.umeng.b.f.c.g;

public class b_2 implements g {
    private static final int a = 0;
    private static final int b = 1;
    private static final int c = 2;
    private static final int d = 3;
    private static final long e = 4 * 60 * 60 * 1000;
    private static final long f = 8 * 60 * 60 * 1000;
    private static final long g = 24 * 60 * 60 * 1000;

    private static b_2 i = null;

    private int h = a;

    private b_2() {
    }

    public static synchronized b_2 a(Context context) {
        if (null == i) {
            i = new b_2();

            String defLevel = com.umeng.b.b.a_2.a(context, "defcon", String.valueOf(a));
            // A non-numeric stored value makes Integer.valueOf throw NumberFormatException here.
            i.a(Integer.valueOf(defLevel));
        }
        return i;
    }

    public int a() {
        return this.h;
    }

    public long b() {
        switch (this.h) {
            case b:
                return e;
            case c:
                return f;
            case d:
                return g;
            case a:
                return 0;
            default:
                return 0;
        }
    }

    public long c() {
        return (this.h == a) ? 0 : (5 * 60 * 1000);
    }

    public void a(int level) {
        // Out-of-range input such as -1 or 5 is ignored, so the previous level stays.
        if (level >= a && level <= d)
            this.h = level;
    }

    public boolean d() {
        return this.h != a;
    }

    @Override
    public void a(com.umeng.b.f.b.b_2.a_2 configValue) {
        String defLevel = configValue.a("defcon", String.valueOf(a));
        a(Integer.valueOf(defLevel));
    }
}
