/*
 * Checks the left drawer menu of MainActivity: how each list row is built from the configuration,
 * what tapping a position does, and whether the header image is round or hidden. Rows are built
 * straight from the list's adapter and taps go through performItemClick, so the tests are tied to
 * the order of the configured items: 0 Share, 1 scan, 2 about, 3 clear cache, 4 browser, 5 to 7
 * back, forward and reload, 8 quit, 9 help.
 */
package com.telvolio.webapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.telvolio.klhmwpr.R;
import com.telvolio.webapp.activity.AboutActivity;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.uiconfig.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MenuTest extends AppCase {

    private ListView list() {
        return (ListView) activity.findViewById(R.id.listView);
    }

    private View item(int position) {
        // With no convertView, getView builds a fresh row on every call, so item and text build
        // separate views for the same position.
        return list().getAdapter().getView(position, null, list());
    }

    private TextView text(int position) {
        return (TextView) item(position).findViewById(R.id.text);
    }

    private void tap(int position) {
        // No view is passed, and the position also stands in as the row id.
        list().performItemClick(null, position, position);
    }

    @Test
    public void menuShowsTheConfiguredItems() {
        // Ten configured items; the asserts below pin the layout options per position, so changing
        // the menu configuration means changing these positions too.
        assertEquals(10, list().getCount());
        View share = item(0);
        assertEquals("Share", text(0).getText().toString());
        assertEquals(Color.WHITE, text(0).getCurrentTextColor());
        assertEquals(View.VISIBLE, share.findViewById(R.id.ivMoreIndicator).getVisibility());
        assertTrue(((ImageView) share.findViewById(R.id.ivLeftMenuIcon)).getDrawable() != null);
        assertEquals(0xff80cbc4, ((ColorDrawable) share.findViewById(R.id.ivDivider).getBackground()).getColor());
        View about = item(2);
        assertEquals(Gravity.CENTER, text(2).getGravity());
        assertEquals(View.GONE, about.findViewById(R.id.ivLeftMenuIcon).getVisibility());
        assertEquals(View.INVISIBLE, about.findViewById(R.id.ivMoreIndicator).getVisibility());
        // Masked to the horizontal bits, because the gravity can also carry a vertical part.
        assertEquals(Gravity.RIGHT, text(3).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        // The size is set in sp: 20 times scaledDensity gives pixels, for example 40 at a scaled
        // density of 2.
        assertEquals(20 * activity.getResources().getDisplayMetrics().scaledDensity, text(4).getTextSize(), 0.01);
        assertEquals(View.GONE, item(6).findViewById(R.id.ivDivider).getVisibility());
        assertEquals(Gravity.LEFT, text(6).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertTrue(((ImageView) activity.findViewById(R.id.leftBg)).getDrawable() != null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void headerImageIsRoundOrGoneAsConfigured() {
        View header = activity.findViewById(R.id.imageView2);
        // The header is drawn into a transparent bitmap of its own size; only NATIVE graphics mode
        // actually applies the circular clip.
        Bitmap picture = Bitmap.createBitmap(header.getWidth(), header.getHeight(), Bitmap.Config.ARGB_8888);
        header.draw(new Canvas(picture));
        // A pixel near the corner lies outside the circle and stays transparent, while the centre
        // pixel is fully opaque.
        assertEquals(0, Color.alpha(picture.getPixel(1, 1)));
        assertEquals(255, Color.alpha(picture.getPixel(header.getWidth() / 2, header.getHeight() / 2)));

        // Changed on the singleton before a second activity is built, so that activity is created
        // with the flag off.
        AppConfig.getInstance(activity).isLeftMenuTopImage = false;
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, second.findViewById(R.id.layout_icon).getVisibility());
    }

    @Test
    public void commandsReachTheWebViewAndNavigationClosesTheDrawer() {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
        // Passing false opens the drawer without animation, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        tap(9);
        assertEquals("http://localhost:8080/help", web().getLastLoadedUrl());
        tap(3);
        assertTrue(web().wasClearCacheCalled());
        // Adds two history entries, so the back and forward commands have pages to move between.
        web().pushEntryToHistory("http://localhost:8080/");
        web().pushEntryToHistory("http://localhost:8080/help");
        tap(6);
        tap(5);
        tap(7);
        // The drawer closes with an animation; letting a second pass and forcing computeScroll
        // finishes it, so isDrawerOpen reads false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        idle();
        assertEquals(1, web().getGoBackInvocations());
        assertEquals(1, web().getGoForwardInvocations());
        assertEquals(1, web().getReloadInvocations());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void itemsStartTheirActivities() {
        // Started intents queue on the shadow and each getNext call takes the oldest, so taps and
        // reads must happen in the same order.
        ShadowActivity shadow = shadowOf(activity);
        tap(2);
        Intent about = shadow.getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        ViewGroup screen = (ViewGroup) Robolectric.buildActivity(AboutActivity.class, about).setup().get()
                .findViewById(android.R.id.content);
        assertEquals("WebApp 1.0", ((TextView) screen.getChildAt(0)).getText().toString());

        tap(4);
        Intent browser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost:8080/", browser.getDataString());

        tap(1);
        Intent scan = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // A scanned URL is loaded into the page; plain text, below, only shows a toast and leaves
        // the page as it was.
        shadow.receiveResult(scan, RESULT_OK, new Intent().putExtra("SCAN_RESULT", "http://localhost:8080/qr"));
        assertEquals("http://localhost:8080/qr", web().getLastLoadedUrl());
        tap(1);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "plain text"));
        assertEquals("plain text", toast());
        assertEquals("http://localhost:8080/qr", web().getLastLoadedUrl());
    }

    @Test
    public void quitFinishesTheActivity() {
        tap(8);
        assertTrue(activity.isFinishing());
    }
}
