/*
 * Playback states; a Paused broadcast carries Paused.name() as its state extra.
 */
package com.fenvirix.FriedChickenrecipes;

public class AudioPlayback {

	public enum State {
		Paused
	}
}
