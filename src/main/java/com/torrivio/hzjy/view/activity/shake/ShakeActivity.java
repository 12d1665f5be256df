/*
 * Listens to the accelerometer while the page is in front and, on a shake, opens FindJobsActivity
 * with an empty keyword. Registering in onResume and unregistering in onPause keep the sensor off
 * while the page is in the background.
 */
package com.torrivio.hzjy.view.activity.shake;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.activity.BaseActivity;
import com.torrivio.hzjy.view.activity.work.FindJobsActivity;

/**
 * 摇一摇：摇动手机后打开不带条件的职位列表
 */
public class ShakeActivity extends BaseActivity implements SensorEventListener {

	/**
	 * A shake is an acceleration of more than twice gravity.
	 */
	private static final double SHAKE_ACCELERATION = 2 * SensorManager.GRAVITY_EARTH;

	private SensorManager mSensorManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake);
		((TextView) findViewById(R.id.title_text)).setText("摇一摇");
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On a device without an accelerometer, a shake is never triggered.
		Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer != null) {
			mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// The magnitude includes gravity, so a phone at rest reads about 9.8 and stays below the
		// limit of about 19.6. A reading of x=12, y=10, z=12 gives √388 ≈ 19.7 and counts as a
		// shake.
		if (Math.sqrt(x * x + y * y + z * z) > SHAKE_ACCELERATION) {
			// One list per shake: listening starts again when this page is back in front.
			mSensorManager.unregisterListener(this);
			Intent intent = new Intent(this, FindJobsActivity.class);
			// An empty keyword with the title 全部职位 asks for the list without any conditions.
			intent.putExtra("keyword", "");
			intent.putExtra("titleName", "全部职位");
			startActivity(intent);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
