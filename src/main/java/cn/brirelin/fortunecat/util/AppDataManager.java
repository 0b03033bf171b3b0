/*
 * Process-wide cache of the server config, the user, widget ids and dated response data, backed by
 * DbCache as JSON. Savers set the in-memory field and persist it. Getters return the field when it
 * is set and otherwise load it from DbCache, so values survive restarts and later reads skip
 * storage. The config accessors all go through getConfig and fall back to null, false or 0 when no
 * config was ever saved; AdJumpHelper, AdAutoShowTimer and ForegroundMonitor read from them.
 */
package cn.brirelin.fortunecat.util;

import android.content.Context;

import cn.brirelin.fortunecat.data.model.AdDto;
import cn.brirelin.fortunecat.data.model.ConfigDto;
import cn.brirelin.fortunecat.data.model.ResponseDataDto;
import cn.brirelin.fortunecat.data.model.UserDto;
import cn.brirelin.fortunecat.data.model.mall.CommodityEntryVo;

import com.google.gson.reflect.TypeToken;
import com.galrator.mydb.DbCache;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lib.util.date.DateUtils;
import lib.util.rapid.JsonUtils;
import lib.util.rapid.PreferenceUtils;

public class AppDataManager {
    private static final AppDataManager INSTANCE = new AppDataManager();
    private ConfigDto cachedConfig;
    private UserDto cachedUser;
    private CommodityEntryVo cachedCommodity;
    private List<Integer> widgetIds;

    public static AppDataManager getInstance() {
        return INSTANCE;
    }

    private AppDataManager() {

    }

    public void saveConfig(Context context, ConfigDto config) {
        cachedConfig = config;
        DbCache.put("ConfigDtoKey", JsonUtils.toJson(config, ConfigDto.class));
    }

    /**
     * A null load is not remembered, so DbCache is asked again on every call until saveConfig
     * runs.
     */
    public ConfigDto getConfig() {
        if (cachedConfig != null) {
            return cachedConfig;
        }
        cachedConfig = DbCache.get("ConfigDtoKey", ConfigDto.class);
        return cachedConfig;
    }

    /**
     * This and the following config getters reassign cachedConfig from getConfig, which only loads
     * it when empty; each returns null when no config exists.
     */
    public List<ConfigDto.PointCategoryBean> getPointCategories() {
        cachedConfig = getConfig();
        if (cachedConfig != null) {
            return cachedConfig.good_category;
        }
        return null;
    }

    public List<ConfigDto.ImgTextCategoryBean> getArticleCategories() {
        cachedConfig = getConfig();
        if (cachedConfig != null) {
            return cachedConfig.article_category;
        }
        return null;
    }

    public List<ConfigDto.VedioCategoryBean> getVideoCategories() {
        cachedConfig = getConfig();
        if (cachedConfig != null) {
            return cachedConfig.vedio_category;
        }
        return null;
    }

    public String getArticleShareImg() {
        cachedConfig = getConfig();
        if (cachedConfig != null) {
            return cachedConfig.article_share_img;
        }
        return null;
    }

    public String getExchangeShareImg() {
        cachedConfig = getConfig();
        if (cachedConfig != null) {
            return cachedConfig.exchange_share_img;
        }
        return null;
    }

    public String getTaskShareImg() {
        cachedConfig = getConfig();
        if (cachedConfig != null) {
            return cachedConfig.task_share_img;
        }
        return null;
    }

    public String getDatiShareImg() {
        cachedConfig = getConfig();
        if (cachedConfig != null) {
            return cachedConfig.dati_share_img;
        }
        return null;
    }

    public String getCustomerServiceEmail() {
        cachedConfig = getConfig();
        if (cachedConfig != null) {
            return cachedConfig.customer_service_email;
        }
        return null;
    }

    public String getGameMallUrl() {
        cachedConfig = getConfig();
        if (cachedConfig != null) {
            return cachedConfig.game_mall_url;
        }
        return null;
    }

    public void saveUser(Context context, UserDto user) {
        cachedUser = user;
        DbCache.put("userDtoKey", JsonUtils.toJson(user, UserDto.class));
    }

    public UserDto getUser() {
        if (cachedUser != null) {
            return cachedUser;
        }
        cachedUser = DbCache.get("userDtoKey", UserDto.class);
        return cachedUser;
    }

    /**
     * The user-flag getters call getUser only to load cachedUser, and they answer false or 0 when
     * no user is stored.
     */
    public boolean isBindGoogle() {
        getUser();
        if (cachedUser == null) {
            return false;
        }
        return cachedUser.bind_google == 1;
    }

    public boolean isDeleted() {
        getUser();
        if (cachedUser == null) {
            return false;
        }
        return cachedUser.isDelete();
    }

    /**
     * Counts as bound when either the telephone or the WeChat flag equals 1.
     */
    public boolean isBindPhone() {
        getUser();
        if (cachedUser == null) {
            return false;
        }
        return cachedUser.bind_telephone == 1 || cachedUser.bind_wechat == 1;
    }

    public int getPoint() {
        getUser();
        if (cachedUser == null) {
            return 0;
        }
        return cachedUser.getPoint();
    }

    /**
     * Returns the first banner whose position_type matches, so later entries with the same
     * position are never used. Returns null when the config or its banner list is missing, or when
     * nothing matches.
     */
    public AdDto getBannerAd(int positionType) {
        ConfigDto configDto = getConfig();
        if (configDto != null && configDto.ad_banner_config != null) {
            for (AdDto itemData : configDto.ad_banner_config) {
                if (itemData.position_type == positionType) {
                    return itemData;
                }
            }
        }
        return null;
    }

    /**
     * Keys join the type, _ResponseDataKey_ and today's date, so a read on a later day uses a
     * different key than the save did.
     */
    public void saveResponseData(Context context, String type, ResponseDataDto dto) {
        String name = type + "_ResponseDataKey_" + DateUtils.getToday();
        DbCache.put(name, JsonUtils.toJson(dto, ResponseDataDto.class));
    }

    public ResponseDataDto getResponseData(String type) {
        return DbCache.get(type + "_ResponseDataKey_" + DateUtils.getToday(),
                ResponseDataDto.class);
    }

    public void saveMaxUser(Context context, String type, UserDto dto) {
        String name = type + "_MaxUserKey_" + DateUtils.getToday();
        DbCache.put(name, JsonUtils.toJson(dto, UserDto.class));
    }

    public UserDto getMaxUser(String type) {
        return DbCache.get(type + "_MaxUserKey_" + DateUtils.getToday(), UserDto.class);
    }

    /**
     * Reads the WidgetIndex preference that nextWidgetIndex keeps wrapped modulo 3.
     */
    public int getWidgetIndex(Context context) {
        return PreferenceUtils.getInt(context,
                "WidgetIndex");
    }

    public void nextWidgetIndex(Context context) {
        int oldIndex = PreferenceUtils.getInt(context,
                "WidgetIndex");
        oldIndex++;
        // Wraps to 0..2: a stored 2 becomes 3 and then 0.
        oldIndex = oldIndex % 3;
        PreferenceUtils.putInt(context, "WidgetIndex", oldIndex);
    }

    public boolean isGoogleExamine() {
        cachedConfig = getConfig();
        if (cachedConfig != null) {
            return cachedConfig.isGoogleExamine();
        }
        return false;
    }

    /**
     * Config holds seconds and this returns milliseconds, e.g. 30 becomes 30000; returns 0 when
     * there is no config.
     */
    public long getAdCoolDownTime() {
        cachedConfig = getConfig();
        if (cachedConfig != null) {
            return cachedConfig.ad_cool_down_time * 1000L;
        }
        return 0;
    }

    /**
     * The key includes the stored ss_id, so each ss_id keeps its own list; once loaded, the list
     * stays in memory.
     */
    public List<Integer> getWidgetIds(Context context) {
        if (widgetIds == null) {
            Type type = new TypeToken<List<Integer>>() {}.getType();
            widgetIds = DbCache.get("WidgetIdDatasDtosKey_" + AppPrefs.getPhoneNum(context), type);
        }
        return widgetIds;
    }

    public void saveWidgetIds(Context context, List<Integer> ids) {
        this.widgetIds = ids;
        Type type = new TypeToken<List<Integer>>() {}.getType();
        DbCache.put("WidgetIdDatasDtosKey_" + AppPrefs.getPhoneNum(context), JsonUtils.toJson(ids, type));
    }

    /**
     * Loads the list first so the append goes onto stored ids; duplicates are not checked, so
     * adding an id twice stores it twice.
     */
    public void addWidgetId(Context context, Integer id) {
        getWidgetIds(context);
        if (widgetIds == null) {
            widgetIds = new ArrayList<>();
        }
        widgetIds.add(id);
        saveWidgetIds(context, widgetIds);
    }

    /**
     * Only the first matching id is removed. Because wid is an Integer, remove(Object) is chosen
     * rather than removal by index. The break right after it stops the for-each from going on over
     * the list it just changed.
     */
    public void removeWidgetId(Context context, Integer id) {
        getWidgetIds(context);
        if (widgetIds == null) {
            return;
        }
        for (Integer wid : widgetIds) {
            if (Objects.equals(wid, id)) {
                widgetIds.remove(wid);
                saveWidgetIds(context, widgetIds);
                break;
            }
        }
    }

    /**
     * Returns the raw stored JSON rather than the cached object; the getUser call only fills the
     * cache.
     */
    public String getUserDtoString() {
        getUser();
        return DbCache.getString("userDtoKey");
    }

    /**
     * The entry is loaded from DbCache on first use and kept in memory afterwards.
     */
    public CommodityEntryVo getCommodityEntry() {
        if (cachedCommodity != null) {
            return cachedCommodity;
        } else {
            cachedCommodity = DbCache.get("commodityEntryVoKeyV2",
                    CommodityEntryVo.class);
            return cachedCommodity;
        }
    }

}
