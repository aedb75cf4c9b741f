/*
 * Drives the Elk Hunting Calls app under Robolectric through MainActivity's three tabs. openTab
 * does not switch tabs: it reads the intent a tab spec holds and builds that activity through
 * Start.open, so extras the parent puts in, such as the no-ads flag, reach the screen. The tests
 * cover the title and tab wiring, the sound list and the lifetime of its players, the instructions
 * banner as set by the remove_ads_purchased preference, and the store links on the More tab.
 */
package com.obnerex.ehcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.obnerex.hunting.common.InstructionsActivity;
import com.obnerex.hunting.common.MoreActivity;
import com.obnerex.hunting.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTabHost;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Starts the app and opens the tab with the given label from the intent that the tab holds.
     */
    public static ActivityController<? extends Activity> openTab(String label) throws Exception {
        // setup takes the activity through create, start and resume, so onCreate has already added
        // the tabs.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // RemoveAdsTest also reaches the More screen through this.
        return Start.open(tabSpec(main.getTabHost(), label).getContentAsIntent());
    }

    private static ShadowTabHost.ShadowTabSpec tabSpec(TabHost tabHost, String label) {
        // Looks the spec up by its tag. TabParentActivity passes the label to newTabSpec, so the
        // tag and the label are the same string.
        return Shadows.shadowOf(Shadows.shadowOf(tabHost).getSpecByTag(label));
    }

    @Test
    public void startShowsTitleAndThreeTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Elk Hunting Calls", main.getTitle().toString());
        String[] labels = {"Elk", "Instructions", "More"};
        // Matches labels index by index. Index 0 is the sound tab, whose class comes from
        // getSoundActivity.
        Class<?>[] screens = {SoundActivityTab.class, InstructionsActivity.class, MoreActivity.class};
        for (int tab = 0; tab < labels.length; tab++) {
            ShadowTabHost.ShadowTabSpec spec = tabSpec(main.getTabHost(), labels[tab]);
            assertEquals(labels[tab], spec.getIndicatorLabel());
            // Compares class names, since the intent names only its component.
            assertEquals(screens[tab].getName(), spec.getContentAsIntent().getComponent().getClassName());
        }
    }

    @Test
    public void tappedCallPlaysAloneAndIsReleasedWithTheScreen() throws Exception {
        List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // The MediaPlayer shadow needs media info for a source before it can prepare it. Here
        // every source gets a 500 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Collects players in creation order, so each one can be checked after both clicks.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ActivityController<? extends Activity> sounds = openTab("Elk");
        ListView list = ((SoundActivityTab) sounds.get()).getListView();
        // The adapter's items are the label strings, in the order the sound tab returns its
        // sounds.
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("Locater Bugle", list.getAdapter().getItem(0));
        assertEquals("Hyper Hot Estrus", list.getAdapter().getItem(6));

        // Clicks position 2, then position 0. Creating the second player must release the first
        // one, which plays chirp.
        list.performItemClick(null, 2, 2);
        list.performItemClick(null, 0, 0);
        assertEquals(2, players.size());
        ShadowMediaPlayer first = Shadows.shadowOf(players.get(0));
        ShadowMediaPlayer second = Shadows.shadowOf(players.get(1));
        assertEquals(com.obnerex.ehcf.R.raw.chirp, first.getSourceResId());
        // END is the shadow's state after release.
        assertEquals(ShadowMediaPlayer.State.END, first.getState());
        assertEquals(com.obnerex.ehcf.R.raw.locater_bugle, second.getSourceResId());
        assertTrue(players.get(1).isPlaying());
        // Locater Bugle is set to play once.
        assertFalse(players.get(1).isLooping());

        // Destroying the controller runs onDestroy, which must release the player that is still
        // playing.
        sounds.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, second.getState());
    }

    @Test
    public void instructionsShowTheAssetWithABanner() throws Exception {
        Activity instructions = openTab("Instructions").get();
        TextView text = instructions.findViewById(R.id.instructionsTextView);
        // The heading of the instructions asset shows without its h2 tags.
        assertTrue(text.getText().toString().startsWith("Using Elk Hunting Calls"));
        LinearLayout banner = instructions.findViewById(R.id.instructionsAdViewLayout);
        assertEquals(1, banner.getChildCount());
        assertEquals(View.VISIBLE, banner.getChildAt(0).getVisibility());

        // Started with no EXTRA_NO_ADS extra, the screen still adds the banner, so a missing extra
        // counts as false.
        Activity bare = Start.open(new Intent(instructions, InstructionsActivity.class)).get();
        assertEquals(1, ((LinearLayout) bare.findViewById(R.id.instructionsAdViewLayout)).getChildCount());
    }

    @Test
    public void instructionsHaveNoBannerOnceAdsAreRemoved() throws Exception {
        // Set before the app starts, since TabParentActivity reads this flag only in onCreate,
        // when it builds the Instructions intent.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
            .edit().putBoolean("remove_ads_purchased", true).commit();
        Activity instructions = openTab("Instructions").get();
        // Checks that the flag reached the screen through the tab's intent, not only through the
        // preference.
        assertTrue(instructions.getIntent().getBooleanExtra("EXTRA_NO_ADS", false));
        LinearLayout banner = instructions.findViewById(R.id.instructionsAdViewLayout);
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void moreListsTheOtherAppsAndOpensTheirStorePage() throws Exception {
        Activity more = openTab("More").get();
        LinearLayout apps = more.findViewById(R.id.container_for_apps);
        // Six other apps are listed. The loop checks that none of them is this app and that each
        // has an icon set as its background.
        assertEquals(6, apps.getChildCount());
        for (int app = 0; app < apps.getChildCount(); app++) {
            View item = apps.getChildAt(app);
            String name = ((TextView) item.findViewById(R.id.textview_app_name)).getText().toString();
            assertFalse(name.equals("Elk Hunting Calls"));
            assertTrue(item.findViewById(R.id.imageview).getBackground() != null);
        }

        apps.getChildAt(0).performClick();
        assertEquals(Uri.parse("market://details?id=com.obnerex.dhcf"),
            Shadows.shadowOf(more).getNextStartedActivity().getData());
    }

    @Test
    public void moreFallsBackToTheWebStoreWithoutAMarketApp() throws Exception {
        // Tapping the second row is expected to fall back to this web address.
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.obnerex.ghcf");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web intent resolves, to a made-up browser, so the market intent has no handler.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
            .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // With checkActivities on, startActivity throws when no activity resolves the intent,
        // which drives MoreActivity onto its fallback.
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
            .checkActivities(true);
        Activity more = openTab("More").get();

        ((LinearLayout) more.findViewById(R.id.container_for_apps)).getChildAt(1).performClick();
        // getNextStartedActivity returns the intent that did start.
        assertEquals(web, Shadows.shadowOf(more).getNextStartedActivity().getData());
    }
}
