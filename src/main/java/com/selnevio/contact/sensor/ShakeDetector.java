/*
 * Turns accelerometer readings into shake events. It handles a reading only if at least 70 ms have
 * passed since the last one it handled. It measures how far the acceleration vector moved since
 * that reading and scales the distance by the elapsed time. It calls the listener when the result
 * reaches 4000.
 */
package com.selnevio.contact.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Registers itself with the accelerometer on construction, until unregister. Nothing is registered
 * if there is no sensor service or no accelerometer.
 */
public final class ShakeDetector implements SensorEventListener {
	private Context context;
	private SensorManager sensorManager;

	private float lastX, lastY, lastZ;
	private long lastTime;
	private Sensor accelerometer;
	private LostPeopleListener listener;

	public ShakeDetector(Context _context) {
		context = _context;
		sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (accelerometer != null) sensorManager.registerListener(this, accelerometer,
			SensorManager.SENSOR_DELAY_GAME);
	}

	public final void unregister() {
		// Uses the same check as the constructor, so this does nothing when no listener was
		// registered.
		if (accelerometer != null) sensorManager.unregisterListener(this);
	}

	public final void setListener(LostPeopleListener _listener) {
		listener = _listener;
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) { }

	@Override
	public final void onSensorChanged(SensorEvent event) {
		long currentTime = System.currentTimeMillis();
		long diffTime = currentTime - lastTime;
		// The first event passes here because lastTime starts at 0, and the resulting huge
		// diffTime keeps its speed near zero.
		if (diffTime < 70) return;
		lastTime = currentTime;

		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float diffX = x - lastX, diffY = y - lastY, diffZ = z - lastZ;
		lastX = x; lastY = y; lastZ = z;

		// e.g. a change of 20 on each axis over 70 ms gives sqrt(1200) ≈ 34.6, and 34.6 / 70 *
		// 10000 ≈ 4950, which counts as a shake.
		double speed = Math.sqrt(diffX * diffX + diffY * diffY + diffZ * diffZ) / diffTime * 10000;
		if (speed >= 4000) {
			// Until setListener is called, readings still update the last values but nothing is
			// notified.
			if (listener != null) listener.onShake();
		}
	}
}
