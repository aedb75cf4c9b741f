package com.mobsandgeeks.x;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Assists in managing assets wrt to their corresponding locale.
 */
public class LocalizedAssetManager {
    /**
     * Compile-time false, so no branch guarded by it runs.
     */
    static final boolean DEBUG = false;
    static final String LOG_TAG = "AssetManagerAssistant";
    /**
     * Platform separator, "/" on Android. The same character is used to find and to rebuild the
     * first path segment.
     */
    private static final String FILE_SEPARATOR = File.separator;

    private final AssetManager mAssetManager;
    private Locale mDefaultLocale;

    public LocalizedAssetManager(AssetManager assetManager) {
        mAssetManager = assetManager;
    }

    public LocalizedAssetManager(Context context) {
        this(context.getAssets());
    }

    /**
     * Tries three locations in order: the path localized for the device locale, then for the
     * preferred locale if one is set, then the path as given. Only the last attempt lets its
     * IOException reach the caller, so a missing localized file never fails the call on its own.
     */
    public InputStream openStream(String path) throws IOException {
        InputStream inputStream = null;

        // First get the stream from the current locale.
        try {
            inputStream = mAssetManager.open(
                getLocalizedPath(Locale.getDefault(), path));
        } catch (IOException exception) {
            exception.printStackTrace();
        }

        // Get the stream from the preferred locale if we didn't get it for default locale.
        if (inputStream == null && mDefaultLocale != null) {
            try {
                inputStream = mAssetManager.open(
                    getLocalizedPath(mDefaultLocale, path));
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }

        // Finally, if we could not get from anywhere open the stream from the path
        // as specified by the user...without any importance of locale.
        if (inputStream == null) {
            inputStream = mAssetManager.open(path);
        }
        return inputStream;
    }

    public Locale getDefaultLocale() {
        return mDefaultLocale;
    }

    public void setDefaultLocale(Locale defaultLocale) {
        mDefaultLocale = defaultLocale;
    }

    /**
     * Paths with no separator, such as "readme.txt", come back unchanged and are never localized.
     * A path starting with the separator throws instead of being opened.
     */
    private String getLocalizedPath(Locale locale, String path) {
        // Don't do any further if it begins with '/'
        int firstPathSeparatorIndex = path.indexOf(FILE_SEPARATOR);
        if (firstPathSeparatorIndex == 0) {
            throw new RuntimeException(String.format(
                "'%s' - asset paths cannot begin with '%s'.", path, FILE_SEPARATOR));
        }

        return (firstPathSeparatorIndex != -1)
            ? transformPath(locale, path, firstPathSeparatorIndex) : path;
    }

    /**
     * Adds the locale qualifier to the first segment only. For example, "docs/help/a.txt" with a
     * Locale whose language is "fr" becomes "docs-fr/help/a.txt".
     */
    private String transformPath(Locale locale, String path, int firstPathSeparatorIndex) {
        String transformedPath = path.substring(0, firstPathSeparatorIndex) + getQualifier(locale);
        path = path.substring(firstPathSeparatorIndex + 1);
        transformedPath += FILE_SEPARATOR + path;

        return transformedPath;
    }

    /**
     * Uses only the language code, so region variants of one language share a single folder.
     */
    private String getQualifier(Locale locale) {
        return "-" + locale.getLanguage();
    }
}
