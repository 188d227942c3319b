// Stand-in for the sound-wave SDK's VoiceRecognizer. It records nothing, so it only keeps its
// started/stopped state and never calls its listener.
package voice.decoder;

public class VoiceRecognizer {

    private VoiceRecognizerListener listener;
    private volatile boolean stopped = true;

    public VoiceRecognizer(int sampleRate) {
    }

    public void setFreqs(int[] freqs) {
    }

    public void setListener(VoiceRecognizerListener listener) {
        this.listener = listener;
    }

    /** Pauses listening for the given ms (0 resumes); nothing is heard anyway. */
    public void pause(int millis) {
    }

    public void start() {
        stopped = false;
    }

    public void stop() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }
}
