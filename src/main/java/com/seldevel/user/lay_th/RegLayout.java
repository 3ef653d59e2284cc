package com.seldevel.user.lay_th;

/**
 * Has just one public static int field, classInit, zero until assigned.
 */
public class RegLayout {
    public static int classInit;
}
