/*
 * Plays one short beep through a single ToneGenerator created on first use and kept in a static
 * field afterwards. It stays silent when the flag is off or the ringer is not in normal mode; the
 * tone lasts 150 ms at half the maximum volume.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * 扫码成功的提示音（静音、震动模式下不响）
 */
public class BeepManager {
    private static final int BEEP_DURATION_MS = 150;
    private static ToneGenerator toneGenerator;

    public static void playBeep(Activity activity, boolean enabled) {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (!enabled || audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            return;
        }
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME / 2);
        }
        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_DURATION_MS);
    }
}
