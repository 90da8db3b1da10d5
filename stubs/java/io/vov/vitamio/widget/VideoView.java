/*
 * Stand-in for Vitamio's VideoView: decodes and draws nothing. The first start() opens the source
 * (http or file) off the main thread and reads it in small steps, reporting onBufferingUpdate with
 * the share read so far, then onPrepared; a source it cannot open gives onError. A start() once
 * data has come plays; pause(), the media controller's pause button, stops it.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Plays back nothing: start() only sets a flag once bytes have arrived, so the listeners get the
 * reading progress and not any decoded frames.
 */
public class VideoView extends View {
	private final MediaPlayer player = new MediaPlayer();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Uri uri;
	private MediaPlayer.OnPreparedListener onPrepared;
	private MediaPlayer.OnBufferingUpdateListener onBuffering;
	private MediaPlayer.OnErrorListener onError;
	private Thread reader;
	private volatile long bytesRead;
	private boolean playing;
	private float aspectRatio;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoURI(Uri uri) {
		this.uri = uri;
	}

	public void setVideoPath(String path) {
		setVideoURI(Uri.fromFile(new File(path)));
	}

	/**
	 * The controller is ignored in this stub, so no controls are attached, unlike Vitamio.
	 */
	public void setMediaController(MediaController controller) {
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		onPrepared = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		onBuffering = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		onError = l;
	}

	public void setVideoLayout(int layout, float aspectRatio) {
		this.aspectRatio = aspectRatio;
	}

	/**
	 * Returns the ratio last passed to setVideoLayout, or 0 before any call, rather than the ratio
	 * of a decoded video as in Vitamio.
	 */
	public float getVideoAspectRatio() {
		return aspectRatio;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void start() {
		if (bytesRead > 0)
			playing = true;
		else if (reader == null) {
			reader = new Thread(new Runnable() {
				public void run() {
					read();
				}
			});
			reader.start();
		}
	}

	public void pause() {
		playing = false;
	}

	private void read() {
		final Uri source = uri;
		try {
			InputStream in;
			long length;
			if ("file".equals(source.getScheme())) {
				File file = new File(source.getPath());
				in = new FileInputStream(file);
				length = file.length();
			} else {
				URLConnection connection = new URL(source.toString()).openConnection();
				if (connection instanceof HttpURLConnection
						&& ((HttpURLConnection) connection).getResponseCode() != 200)
					throw new java.io.IOException("HTTP " + ((HttpURLConnection) connection).getResponseCode());
				in = connection.getInputStream();
				length = connection.getContentLengthLong();
			}
			byte[] buffer = new byte[128];
			int n;
			while ((n = in.read(buffer)) > 0) {
				bytesRead += n;
				final int percent = length > 0 ? (int) Math.min(100, bytesRead * 100 / length) : 0;
				handler.post(new Runnable() {
					public void run() {
						if (onBuffering != null)
							onBuffering.onBufferingUpdate(player, percent);
					}
				});
			}
			in.close();
			handler.post(new Runnable() {
				public void run() {
					if (onPrepared != null)
						onPrepared.onPrepared(player);
				}
			});
		} catch (Exception e) {
			handler.post(new Runnable() {
				public void run() {
					if (onError != null)
						onError.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
				}
			});
		}
	}
}
