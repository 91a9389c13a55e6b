/*
 * Decides whether a latent trigger is due and remembers the result until c() clears it. If neither
 * j.c() nor k.b() holds and nothing is pending, it measures the time since k.h(). Past l, which
 * defaults to 360 hours, it stores a delay n computed from m and the device id. Past 36 hours but
 * not past l, it stores a zero delay. Callers poll b(), d() and e(), then call c(). Config updates
 * reset l from "latent_hours" and m from "latent".
 */
package com.umeng.b.f.d;

import android.content.Context;

import com.umeng.b.f.a.i;
import com.umeng.b.f.c.g;
import com.umeng.b.f.d_2;

public class c_2 implements g {
    private final int a = 360;
    private final int b = 36;
    private final int c = 1;
    private final int d = 1800;
    private final long e = 60 * 60 * 1000;
    private final long f = 360 * 60 * 60 * 1000;
    private final long g = 36 * 60 * 60 * 1000;
    private final int h = 30 * 60 * 1000;
    private final int i_3 = 10;

    private static c_2 s = null;

    private i j;
    private com.umeng.b.f.c.b_2 k;
    private Context r;
    private long l = f;
    private int m = i_3;
    private long n = 0;
    private long o = 0;
    private boolean p = false;

    private Object q = new Object();

    private c_2(Context context, com.umeng.b.f.c.b_2 commonConfig) {
        this.r = context;
        j = i.a(context);
        k = commonConfig;
    }

    public static synchronized c_2 a(Context context, com.umeng.b.f.c.b_2 commonConfig) {
        if (null == s) {
            s = new c_2(context, commonConfig);
            s.a(com.umeng.b.f.b.b_2.a(context).b());
        }
        return s;
    }

    public boolean a() {
        boolean ret = false;
        if (j.c() || k.b())
            return ret;

        synchronized (q) {
            if (p) {
                return ret;
            }
        }
        long lastTriggerTime = k.h();
        long interval = System.currentTimeMillis() - lastTriggerTime;
        // Example: with l at 360 h and 40 h elapsed, only the 36 h test passes, so n is 0. At 400
        // h elapsed, n comes from m and the device id.
        if (interval > l) {
            String deviceId = com.umeng.b.f.b.a_2.a(r);
            synchronized (q) {
                n = com.umeng.b.f.a.a_2.a(m, deviceId);
                o = interval;
                p = true;
                ret = true;
            }
        } else if (interval > g) {
            synchronized (q) {
                n = 0;
                o = interval;
                p = true;
                ret = true;
            }
        }
        return ret;
    }

    public boolean b() {
        synchronized (q) {
            return p;
        }
    }

    public void c() {
        synchronized (q) {
            p = false;
        }
    }

    public long d() {
        synchronized (q) {
            return n;
        }
    }

    public long e() {
        return o;
    }

    // update latent class variables
    @Override
    public void a(com.umeng.b.f.b.b_2.a_2 configValue) {
        int latent_hour = a;
        int latent_count = 0;

        int tmp = Integer.valueOf(configValue.a("latent_hours", String.valueOf(a)));
        // A value of 36 or less keeps the 360-hour default; 48 gives l = 48 × 3,600,000 ms.
        if (tmp > b) {
            latent_hour = tmp;
        }
        l = latent_hour * e;

        tmp = Integer.valueOf(configValue.a("latent", "0"));
        if (tmp >= c && tmp <= d) {
            latent_count = tmp;
        }
        // use default latent count
        if (latent_count == 0) {
            // When "latent" is absent or outside 1..1800, m takes d_2.c if it lies in
            // 1..1,800,000, otherwise 10.
            m = (d_2.c > 0 && d_2.c <= h) ? d_2.c : i_3;
        } else {
            m = latent_count;
        }
    }
}
