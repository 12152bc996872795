package app.media.picker.core;

import chang.pin.jie.R;

/** The audio row's icons: b while it plays, c otherwise. */
public final class ResDrawables {
    public static final int b = R.mipmap.picker_audio_playing;
    public static final int c = R.mipmap.picker_audio;
}
