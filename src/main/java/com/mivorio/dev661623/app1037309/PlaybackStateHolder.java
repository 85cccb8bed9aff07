/*
 * Declares the four playback states as a package-private nested enum.
 */
package com.mivorio.dev661623.app1037309;

public final class PlaybackStateHolder {
	enum PlaybackState {
		Stopped,
		Preparing,
		Playing,
		Paused
	}
}
