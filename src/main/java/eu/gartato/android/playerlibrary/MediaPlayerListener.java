/*
 * Callbacks a player reports through, each carrying the URL of the affected song.
 */
package eu.gartato.android.playerlibrary;

public interface MediaPlayerListener {
    void onMediaPlayerStart(String songUrl);
    void onMediaPlayerStartWithSpecialTag(String songUrl);
    void onMediaPlayerPause(String songUrl);
    void onMediaPlayerStop(String songUrl);
    void onCompletedPlaying(String songUrl);
}
