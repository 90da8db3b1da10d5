/* Stand-in for the Vitamio player's MediaPlayer: the listener types that a VideoView reports to. */
package io.vov.vitamio;

public class MediaPlayer {
	public static final int MEDIA_ERROR_UNKNOWN = 1;

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}
}
