// Stand-in for the SmartTones audio player: keeps its data source, playing state and volume, plays no sound.
package smarttones.com.sdk.player;

import android.content.Context;

public class SimpleSTPlayer {

    private String dataSource;
    private boolean playing;
    private float volume = 1f;

    public SimpleSTPlayer(Context context, Integer stream, STToneListener listener, boolean debug) {
    }

    public void setDataSource(String dataSource) {
        if (dataSource == null) {
            throw new IllegalArgumentException("No data source");
        }
        this.dataSource = dataSource;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void start() {
        playing = true;
    }

    public void resume() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
    }

    public void release() {
        playing = false;
        dataSource = null;
    }

    public void setVolume(float left, float right) {
        volume = Math.max(left, right);
    }
}
