/*
 * Callback that ShakeDetector calls each time it detects a shake.
 */
package com.selnevio.contact.sensor;

public interface LostPeopleListener {
	void onShake();
}
