// Stand-in for the sound-wave SDK's VoicePlayer. It makes no sound: play() runs on a worker thread
// that reports the start, waits `delay` ms between the repeats, and reports the end. Tones,
// volume and mixed-in sound are accepted and not used.
package voice.encoder;

import android.content.res.AssetManager;

public class VoicePlayer {

    private VoicePlayerListener listener;
    private volatile boolean stopped = true;
    private Thread thread;

    public VoicePlayer(int sampleRate) {
    }

    public void setFreqs(int[] freqs) {
    }

    public void setVolume(float volume) {
    }

    public void mixAssetWav(AssetManager assets, String fileName, float volume, int delay) {
    }

    public void setListener(VoicePlayerListener listener) {
        this.listener = listener;
    }

    public boolean isStopped() {
        return stopped;
    }

    public synchronized void play(String data, final int playCount, final int delay) {
        stopped = false;
        thread = new Thread() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPlayStart(VoicePlayer.this);
                }
                try {
                    for (int i = 1; i < playCount && !stopped; i++) {
                        Thread.sleep(delay);
                    }
                } catch (InterruptedException e) {
                    // stopped
                }
                synchronized (VoicePlayer.this) {
                    // a later play() has its own thread and state
                    if (thread == this) {
                        stopped = true;
                    }
                }
                if (listener != null) {
                    listener.onPlayEnd(VoicePlayer.this);
                }
            }
        };
        thread.start();
    }

    public synchronized void stop() {
        stopped = true;
        if (thread != null) {
            thread.interrupt();
        }
    }
}
