/*
 * Supplies the elk-specific values that the shared tab parent asks for: the sound tab activity,
 * the app title and the animal name.
 */
package com.obnerex.ehcf;

import android.app.Activity;

import com.obnerex.hunting.common.TabParentActivity;

public class MainActivity extends TabParentActivity {

    @Override
    protected Activity getSoundActivity() {
        return new SoundActivityTab();
    }

    @Override
    protected String getAppName() {
        return "Elk Hunting Calls";
    }

    @Override
    protected String getAnimal() {
        return "Elk";
    }
}
