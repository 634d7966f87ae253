/*
 * Starts and stops the reminder popup's vibration and sound through the system Vibrator and a
 * MediaPlayer kept in a field, so that stop_Audio can reach the player that play_Audio started.
 */
package com.calderix.alaram;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;

/**
 * The reminder popup's sound and vibration: each runs until it is stopped.
 */
public class ComonFunctions {
	MediaPlayer mediaPlayer;

	// The pattern repeats from its start until stop_vibrate.
	public void start_vibrate(long[] pattern, Context context) {
		((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(pattern, 0);
	}

	public void stop_vibrate(Context context) {
		((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).cancel();
	}

	// Plays the Uri, or the raw resource resId when the Uri is null.
	public void play_Audio(Uri uri, int resId, boolean loop, Context context) {
		if (uri != null) {
			mediaPlayer = MediaPlayer.create(context, uri);
		} else {
			mediaPlayer = MediaPlayer.create(context, resId);
		}
		// MediaPlayer.create returns null when the source cannot be opened; then nothing plays and
		// stop_Audio has nothing to do.
		if (mediaPlayer != null) {
			mediaPlayer.setLooping(loop);
			mediaPlayer.start();
		}
	}

	public void stop_Audio() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			// Nulled after release, so a second stop call does nothing.
			mediaPlayer = null;
		}
	}
}
