package com.obnerex.hunting.common;

/**
 * Sound defines configuration attributes of a sound.
 */
public class Sound {
    private int textResId;
    private int soundResId;
    /**
     * Left false by the two-argument constructor.
     */
    private boolean loop;

    /**
     * Creates a sound that does not loop.
     */
    public Sound(int textResId, int soundResId) {
        this.textResId = textResId;
        this.soundResId = soundResId;
    }

    /**
     * Creates a sound with the given loop setting.
     */
    public Sound(int textResId, int soundResId, boolean loop) {
        this.textResId = textResId;
        this.soundResId = soundResId;
        this.loop = loop;
    }

    /**
     * Returns the text resource id.
     * 
     * @return text resource id.
     */
    public int getTextResId() {
        return textResId;
    }

    /**
     * Sets the text resource id.
     * 
     * @param textResId
     *            text resource id
     */
    public void setTextResId(int textResId) {
        this.textResId = textResId;
    }

    /**
     * Return sound resource id.
     * 
     * @return sound resource id
     */
    public int getSoundResId() {
        return soundResId;
    }

    /**
     * Sets sound resource id.
     * 
     * @param soundResId
     *            sound resource id
     */
    public void setSoundResId(int soundResId) {
        this.soundResId = soundResId;
    }

    /**
     * Determines if sound supposed to me looped.
     * 
     * @return <code>true</code> if loop is set; <code>false</code> otherwise
     */
    public boolean shouldLoop() {
        return loop;
    }

    /**
     * Sets sound to loop or not.
     * 
     * @param loop
     *            <code>true</code> to loop; <code>false</code> otherwise
     */
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        // Prints the raw resource ids, not the resolved text or file.
        return "Sound [textResId=" + textResId + ", soundResId=" + soundResId + ", loop=" + loop + "]";
    }

}
