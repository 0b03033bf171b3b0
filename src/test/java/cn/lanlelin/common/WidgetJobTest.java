/*
 * Places a home-screen widget with ShadowAppWidgetManager before each test and checks how
 * WidgetProvider draws and routes it. The widget cycles through faces named Coins, Skins and
 * Games, and a coin update redraws the Coins face. Each tap goes through WidgetWelcomeActivity,
 * which starts MainActivity and then the face's target, and afterwards the widget moves to the
 * next face. Without a registered account the tap ends on the welcome screen instead. placeWidget
 * rebuilds app, widgets and id for every test.
 */
package cn.lanlelin.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.TestSupport;
import cn.brirelin.fortunecat.ui.activity.MainActivity;
import cn.brirelin.fortunecat.ui.activity.WelcomeV2Activity;
import cn.brirelin.fortunecat.ui.activity.WidgetWelcomeActivity;
import cn.brirelin.fortunecat.util.AppDataManager;
import cn.brirelin.fortunecat.util.RewardHelper;
import evtalin.activity.EvtaLinActivity;

@RunWith(RobolectricTestRunner.class)
public class WidgetJobTest {
    private Application app;
    private ShadowAppWidgetManager widgets;
    private int id;

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    @Before
    public void placeWidget() {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Creates a fresh widget instance with this layout and keeps its id for reading its views
        // back.
        id = widgets.createWidget(WidgetProvider.class, R.layout.widget_layout);
    }

    @Test
    public void anUpdateBroadcastRedrawsTheCoinsFace() {
        login();
        assertEquals("Coins", text(R.id.tv_widget_name));
        // Targets 25 more than the current points, so the new value always differs from what the
        // face already shows.
        int coins = AppDataManager.getInstance().getPoint() + 25;
        RewardHelper.updatePoint(coins);
        // Idling the main looper lets the update reach the provider and redraw before the text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.valueOf(coins), text(R.id.tv_widget_coins));
    }

    @Test
    public void eachTapRoutesByTheFaceShownThenAdvancesIt() {
        login();
        // Faces cycle Coins, Skins, Games and back to Coins. From Coins a tap opens MainActivity
        // at position 3, from Skins EvtaLinActivity, and from Games MainActivity at position 2.
        Intent mine = tap();
        assertEquals(MainActivity.class.getName(), mine.getComponent().getClassName());
        assertEquals(3, mine.getIntExtra("position", -1));
        assertEquals("Skins", text(R.id.tv_widget_name));
        assertEquals(EvtaLinActivity.class.getName(), tap().getComponent().getClassName());
        assertEquals("Games", text(R.id.tv_widget_name));
        Intent free = tap();
        assertEquals(2, free.getIntExtra("position", -1));
        assertEquals("Coins", text(R.id.tv_widget_name));
    }

    @Test
    public void aTapWithoutAnAccountGoesToTheWelcomeScreen() {
        // No login here, so the tap goes to WidgetWelcomeActivity, which forwards to
        // WelcomeV2Activity instead of a face's target.
        widgets.getViewFor(id).findViewById(R.id.ll_widget).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        WidgetWelcomeActivity welcome = Robolectric.buildActivity(WidgetWelcomeActivity.class, open).setup().get();
        assertEquals(WelcomeV2Activity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    private void login() {
        TestSupport.register();
    }

    /** Taps the widget and returns the screen WidgetWelcomeActivity opens on top of MainActivity (started first). */
    private Intent tap() {
        widgets.getViewFor(id).findViewById(R.id.ll_widget).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(WidgetWelcomeActivity.class.getName(), open.getComponent().getClassName());
        WidgetWelcomeActivity welcome = Robolectric.buildActivity(WidgetWelcomeActivity.class, open).setup().get();
        // Advancing 60 ms runs the welcome screen's delayed starts. The shadow hands back the most
        // recently started intent first, so the target is read before MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        Intent target = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        return target;
    }

    private String text(int viewId) {
        // Reads a view's text from the widget's latest rendered layout.
        return ((TextView) widgets.getViewFor(id).findViewById(viewId)).getText().toString();
    }
}
