/*
 * Lists the elk calls this app offers, pairing a string resource for each label with a raw audio
 * resource, for the shared sounds screen to use.
 */
package com.obnerex.ehcf;

import com.obnerex.hunting.common.Sound;
import com.obnerex.hunting.common.SoundsActivity;

import java.util.ArrayList;
import java.util.List;

public class SoundActivityTab extends SoundsActivity {

    @Override
    protected List<Sound> getSounds() {
        // Each call builds a new list in the order shown; all seven entries use the two-argument
        // Sound constructor, so none of them loops.
        List<Sound> sounds = new ArrayList<Sound>();
        sounds.add(new Sound(R.string.locater_bugle, R.raw.locater_bugle));
        sounds.add(new Sound(R.string.challenge_bugle, R.raw.challenge_bugle));
        sounds.add(new Sound(R.string.chirp, R.raw.chirp));
        sounds.add(new Sound(R.string.assembly_mew, R.raw.assembly_mew));
        sounds.add(new Sound(R.string.lost_mew, R.raw.lost_mew));
        sounds.add(new Sound(R.string.lost_calf_mew, R.raw.lost_calf_mew));
        sounds.add(new Sound(R.string.hyper_hot_estrus, R.raw.hyper_hot_estrus));
        return sounds;
    }
}
