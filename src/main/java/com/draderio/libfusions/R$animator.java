/*
 * Holds resource identifiers for the animator resources, whose type byte 0x02 keeps them apart
 * from the 0x01 animation range.
 */
package com.draderio.libfusions;

public final class R$animator {
    public static final int wy_anim_come_in = 0x7f020000;
    public static final int wy_anim_get_out = 0x7f020001;
    public static final int wy_push_down_in = 0x7f020002;
    public static final int wy_push_down_out = 0x7f020003;
    public static final int wy_push_left_in = 0x7f020004;
    public static final int wy_push_left_out = 0x7f020005;
    public static final int wy_push_right_in = 0x7f020006;
    public static final int wy_push_right_out = 0x7f020007;
    public static final int wy_splash = 0x7f020008;

    /**
     * Private, so no instances exist.
     */
    private R$animator() {
    }
}
