/*
 * Integer raw-resource ids: seven numbered ring entries, plus keep and zeallist. MainActivity
 * reads none of them.
 */
package com.vallatra.ringtonetemplateoffline;

public final class R$raw {
    public static final int keep = 2131820545;
    public static final int ring1 = 2131820546;
    public static final int ring2 = 2131820547;
    public static final int ring3 = 2131820548;
    public static final int ring4 = 2131820549;
    public static final int ring5 = 2131820550;
    public static final int ring6 = 2131820551;
    public static final int ring7 = 2131820552;
    public static final int zeallist = 2131820553;
}
