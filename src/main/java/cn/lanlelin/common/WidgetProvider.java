/*
 * Draws and maintains the home-screen widget. Standard widget broadcasts reach onUpdate and
 * onDeleted through the superclass's onReceive, while the custom UPDATE_ALL broadcast makes
 * onReceive find every placed instance and run onUpdate for them. onUpdate records each instance
 * id with AppDataManager and pushes views built from app-wide state, so all instances show the
 * same face and coin count; onDeleted drops the ids again.
 */
package cn.lanlelin.common;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.ui.activity.WidgetWelcomeActivity;
import cn.brirelin.fortunecat.util.AppDataManager;

import java.util.List;

import lib.util.rapid.LogUtil;

/**
 * Home-screen widget: the coins, skin or game face chosen by the widget index, with the coin count.
 * UserEventDispatcher.notifyCoinChanged sends UPDATE_ALL to redraw every instance.
 */
public class WidgetProvider extends AppWidgetProvider {

    /**
     * Senders must use exactly this action string for onReceive to redraw the widgets.
     */
    public static final String ACTION_UPDATE_ALL = "com.lyl.widget.UPDATE_ALL";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass dispatches the system widget actions first; the custom action is checked
        // after it.
        super.onReceive(context, intent);
        if (ACTION_UPDATE_ALL.equals(intent.getAction())) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            int[] ids = manager.getAppWidgetIds(new ComponentName(context, WidgetProvider.class));
            // With no instance placed there is nothing to redraw.
            if (ids != null && ids.length > 0) {
                onUpdate(context, manager, ids);
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        List<Integer> savedIds = AppDataManager.getInstance().getWidgetIds(context);
        for (int appWidgetId : appWidgetIds) {
            // A null saved list counts as empty. The list is reloaded after each add, so an id
            // repeated in appWidgetIds is stored only once.
            if (savedIds == null || !savedIds.contains(appWidgetId)) {
                AppDataManager.getInstance().addWidgetId(context, appWidgetId);
                savedIds = AppDataManager.getInstance().getWidgetIds(context);
            }
            // Views are rebuilt for each id, but always from the same shared state.
            appWidgetManager.updateAppWidget(appWidgetId, buildViews(context));
        }
        LogUtil.logWidget("onUpdate : " + appWidgetIds.length);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            AppDataManager.getInstance().removeWidgetId(context, appWidgetId);
        }
        LogUtil.logWidget("onDeleted : " + appWidgetIds.length);
    }

    private RemoteViews buildViews(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        // Index 0 is coins, 1 is skin, and any other value is game, as on the Mine tab.
        int index = AppDataManager.getInstance().getWidgetIndex(context);
        String name;
        if (index == 0) {
            views.setImageViewResource(R.id.iv_widget_icon, R.mipmap.bujian_jinbi);
            name = context.getString(R.string.widget_coins);
        } else if (index == 1) {
            views.setImageViewResource(R.id.iv_widget_icon, R.mipmap.bujian_pifu);
            name = context.getString(R.string.widget_skin);
        } else {
            views.setImageViewResource(R.id.iv_widget_icon, R.mipmap.bujian_youxi);
            name = context.getString(R.string.widget_game);
        }
        views.setTextViewText(R.id.tv_widget_name, name);
        views.setTextViewText(R.id.tv_widget_coins, String.valueOf(AppDataManager.getInstance().getPoint()));

        // A tap opens WidgetWelcomeActivity with the shown name in the text extra and a boolean
        // extra marking the widget as the source.
        Intent intent = new Intent(context, WidgetWelcomeActivity.class);
        intent.putExtra("WidgetProvider", true);
        intent.putExtra("text", name);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT gives every instance the same PendingIntent, and
        // each build replaces its extras with the latest ones.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12 (S) and later require an explicit mutability flag on a PendingIntent.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flags);
        views.setOnClickPendingIntent(R.id.ll_widget, pendingIntent);
        return views;
    }
}
