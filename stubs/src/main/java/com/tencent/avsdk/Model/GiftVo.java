// Stand-in for the live-video SDK's gift config model (com.tencent.avsdk, served by no registry): the members
// GiftManager uses.
package com.tencent.avsdk.Model;

import java.util.Calendar;
import java.util.List;

public class GiftVo {
    public Object header;
    public List<Object> data;
    public long time;

    /** time (when the config was fetched) is today. */
    public boolean isSameDay() {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }
}
