// Stand-in for the sound-wave SDK's VoiceRecognizerListener.
package voice.decoder;

public interface VoiceRecognizerListener {

    void onRecognizeStart(float soundTime);

    void onRecognizeEnd(float soundTime, int result, String hexData);
}
