package com.android.dazhihui.ui.advert;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.google.gson.reflect.TypeToken;

/**
 * The app's advert config (AdvertVo, kept in the data cache under "AdvertVo"): the header of each
 * advert code and the adverts of the codes that have their own.
 */
public class AdvertManager {
    private static AdvertManager instance;
    private final DzhApplication app;
    private AdvertVo advertVo;

    private AdvertManager() {
        app = DzhApplication.getInstance();
    }

    public static synchronized AdvertManager getInstance() {
        if (instance == null || instance.app != DzhApplication.getInstance()) {
            instance = new AdvertManager();
        }
        return instance;
    }

    public AdvertVo getAdvertVo() {
        if (advertVo == null) {
            advertVo = app.getDataCache().get("AdvertVo", new TypeToken<AdvertVo>() {
            });
        }
        return advertVo;
    }

    public AdvertVo.AdvHeader getAdvHeader(int code) {
        AdvertVo vo = getAdvertVo();
        return vo == null ? null : vo.getHeader(code);
    }

    /**
     * The adverts changed: the config is read again at its next use.
     */
    public void notifyAdvertChanged() {
        advertVo = null;
    }
}
