/*
 * Process-wide registry of listener lists for app events: coin changes, user-data reloads, phone
 * binding and foreground/background switches. Screens add themselves to a list and remove
 * themselves later. Each notify method calls every listener of its list in the order they were
 * added. A coin change also broadcasts an explicit update intent to WidgetProvider. The lists are
 * plain ArrayLists touched without locks, so registration and notification belong on one thread.
 */
package cn.brirelin.fortunecat.callback;

import android.content.Intent;

import cn.lanlelin.common.WidgetProvider;

import com.custom.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class UserEventDispatcher {
    /**
     * Listeners of the empty EventListener type are only stored; no method here notifies them.
     */
    private List<EventListener> markerListeners = new ArrayList<>();

    private static UserEventDispatcher instance;

    private UserEventDispatcher() {
    }

    /**
     * Lazily creates the single instance; the method is synchronized so two threads racing on the
     * first call cannot create two.
     */
    public synchronized static UserEventDispatcher getInstance() {
        if (instance == null) {
            instance = new UserEventDispatcher();
        }
        return instance;
    }

    public void addMarkerListener(EventListener markerListener) {
        // Duplicates are ignored by an equals check, so registering the same listener twice still
        // notifies it once per event.
        if (markerListeners.contains(markerListener)) return;

        markerListeners.add(markerListener);
    }

    public void removeMarkerListener(EventListener markerListener) {
        if (!markerListeners.contains(markerListener)) return;

        markerListeners.remove(markerListener);
    }

    private List<CoinListener> coinListeners = new ArrayList<>();

    public void addCoinListener(CoinListener coinListener) {
        if (coinListeners.contains(coinListener)) return;

        coinListeners.add(coinListener);
    }

    public void removeCoinListener(CoinListener coinListener) {
        if (!coinListeners.contains(coinListener)) return;

        coinListeners.remove(coinListener);
    }

    public void notifyCoinChanged() {
        // A listener must not add or remove coin listeners from inside onCoinChanged, because
        // changing the list during this for-each loop throws ConcurrentModificationException.
        for (CoinListener coinListener : coinListeners) {
            coinListener.onCoinChanged();
        }
        // The intent names WidgetProvider explicitly and uses the context from AppConfig, so the
        // widget update is sent even when no coin listener is registered.
        Intent intent = new Intent("com.lyl.widget.UPDATE_ALL");
        intent.setClass(AppConfig.getContext(), WidgetProvider.class);
        AppConfig.getContext().sendBroadcast(intent);
    }

    private List<ReloadListener> reloadListeners = new ArrayList<>();

    public void addReloadListener(ReloadListener reloadListener) {
        if (reloadListeners.contains(reloadListener)) return;

        reloadListeners.add(reloadListener);
    }

    public void removeReloadListener(ReloadListener reloadListener) {
        if (!reloadListeners.contains(reloadListener)) return;

        reloadListeners.remove(reloadListener);
    }

    public void notifyReloadUserData() {
        for (ReloadListener reloadListener : reloadListeners) {
            reloadListener.onReloadUserDatas();
        }
    }

    private List<BindPhoneListener> bindPhoneListeners = new ArrayList<>();

    public void addBindPhoneListener(BindPhoneListener bindPhoneListener) {
        if (bindPhoneListeners.contains(bindPhoneListener)) return;

        bindPhoneListeners.add(bindPhoneListener);
    }

    public void removeBindPhoneListener(BindPhoneListener bindPhoneListener) {
        if (!bindPhoneListeners.contains(bindPhoneListener)) return;

        bindPhoneListeners.remove(bindPhoneListener);
    }

    /**
     * rewardPoint is passed unchanged to each listener.
     */
    public void notifyBindPhoneNumberChanged(int rewardPoint) {
        for (BindPhoneListener bindPhoneListener : bindPhoneListeners) {
            bindPhoneListener.onBindPhoneNumberChanged(rewardPoint);
        }
    }

    private List<StateListener> stateListeners = new ArrayList<>();

    public void addStateListener(StateListener stateListener) {
        if (stateListeners.contains(stateListener)) return;

        stateListeners.add(stateListener);
    }

    public void removeStateListener(StateListener stateListener) {
        if (!stateListeners.contains(stateListener)) return;

        stateListeners.remove(stateListener);
    }

    /**
     * notifyForeground and notifyBackground share one list, so every StateListener receives both
     * kinds of call.
     */
    public void notifyForeground() {
        for (StateListener stateListener : stateListeners) {
            stateListener.onForeground();
        }
    }

    public void notifyBackground() {
        for (StateListener stateListener : stateListeners) {
            stateListener.onBackground();
        }
    }


    private List<Object> pendingObjects = new ArrayList<>();

    private List<Object> retainedObjects = new ArrayList<>();

    public interface EventListener {
    }

    public interface ReloadListener {
        void onReloadUserDatas();
    }

    public interface CoinListener {

        /**
         * 个人金豆变化
         */
        void onCoinChanged();
    }

    public interface StateListener {
        void onForeground();

        void onBackground();
    }

    public interface BindPhoneListener {

        /**
         * 绑定手机号后的回调
         */
        void onBindPhoneNumberChanged(int rewardPoint);
    }
}
