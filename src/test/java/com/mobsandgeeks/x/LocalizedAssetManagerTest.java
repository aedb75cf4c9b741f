/*
 * Checks the order in which LocalizedAssetManager.openStream looks up an asset. It first tries the
 * path's folder with the device locale's language appended, then with the default locale set on
 * the manager, then the path as given. It fails with IOException when none of these exists.
 */
package com.mobsandgeeks.x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Scanner;

/**
 * Opens the app's own assets: only instructions-en/instructions.html is there.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalizedAssetManagerTest {
    private static final String INSTRUCTIONS = "instructions/instructions.html";
    /**
     * Taken when the test object is built, before any test changes it, so restoreLocale can put
     * back the JVM default that later tests rely on.
     */
    private final Locale mDeviceLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(mDeviceLocale);
    }

    private static LocalizedAssetManager manager(Locale defaultLocale) {
        LocalizedAssetManager manager = new LocalizedAssetManager(RuntimeEnvironment.getApplication());
        manager.setDefaultLocale(defaultLocale);
        return manager;
    }

    private static String firstLine(InputStream stream) {
        // Reads only up to the first line break and leaves the stream open.
        return new Scanner(stream, "UTF-8").nextLine();
    }

    @Test
    public void opensTheDeviceLocalesFolderFirst() throws IOException {
        Locale.setDefault(Locale.ENGLISH);
        assertEquals("<h2>Using Elk Hunting Calls</h2>", firstLine(manager(null).openStream(INSTRUCTIONS)));
    }

    @Test
    public void fallsBackToTheDefaultLocaleThenToThePathAsGiven() throws IOException {
        Locale.setDefault(Locale.FRENCH);
        assertEquals("<h2>Using Elk Hunting Calls</h2>",
            firstLine(manager(Locale.ENGLISH).openStream(INSTRUCTIONS)));
        assertEquals("<h2>Using Elk Hunting Calls</h2>",
            firstLine(manager(null).openStream("instructions-en/instructions.html")));
        // With a French device locale and no default locale, only instructions-fr and the bare
        // path are tried, and neither exists.
        assertThrows(IOException.class, () -> manager(null).openStream(INSTRUCTIONS));
    }

    @Test
    public void rejectsAPathThatBeginsWithTheSeparator() {
        // A leading separator is expected to give a RuntimeException, not the IOException of a
        // missing asset.
        assertThrows(RuntimeException.class, () -> manager(Locale.ENGLISH).openStream("/instructions.html"));
    }
}
