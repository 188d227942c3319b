// Stand-in for the sound-wave SDK's VoicePlayerListener: called on the player's worker thread.
package voice.encoder;

public interface VoicePlayerListener {

    void onPlayStart(VoicePlayer player);

    void onPlayEnd(VoicePlayer player);
}
