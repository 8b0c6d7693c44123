package com.vivo.mobilead.util;

/**
 * Stand-in for the Vivo ad SDK's report helper (com.vivo.mobilead.util.l0), which cannot be had
 * here: it notes a load (d), a click (a) and a show (b) of a Pangle ad; the counts are all it keeps.
 */
public final class l0 {
    public static int loads;
    public static int clicks;
    public static int shows;

    private l0() {
    }

    public static void d(String slotId, int adType) {
        loads++;
    }

    public static void a(Object ad, String slotId) {
        clicks++;
    }

    public static void b(Object ad, String slotId) {
        shows++;
    }
}
