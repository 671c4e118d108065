/*
 * Shared ad-slot constants: the default AdFormat, five slot ID strings and two preset AdSize
 * values. The class is abstract and has only static members, so it is used through the class name
 * without creating instances.
 */
package com.android.dazhihui.ui.widget.adv.ssp.config;

import com.android.dazhihui.ui.widget.adv.ssp.bean.AdFormat;
import com.android.dazhihui.ui.widget.adv.ssp.bean.AdSize;

/**
 * 广告位配置.
 */
public abstract class AdSlots {

    /**
     * Device.identity is initialised with this single instance, so every Device shares it.
     */
    public static final AdFormat defaultFormat = new AdFormat(1, 2, 1);

    public static final String primarySlotId = "YOUR_PRIMARY_SLOT_ID";

    public static final String secondarySlotId = "YOUR_SECONDARY_SLOT_ID";

    public static final String tertiarySlotId = "YOUR_TERTIARY_SLOT_ID";

    public static final String quaternarySlotId = "YOUR_QUATERNARY_SLOT_ID";

    public static final String quinarySlotId = "YOUR_QUINARY_SLOT_ID";

    /**
     * 大尺寸(640, 220).
     */
    public static final AdSize largeSize = new AdSize(640, 220);

    /**
     * 小尺寸(228, 150).
     */
    public static final AdSize smallSize = new AdSize(228, 150);
}
