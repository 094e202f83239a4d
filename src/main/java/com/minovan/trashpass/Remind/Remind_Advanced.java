/*
 * Activity that shows the remind_advanced layout and, when created, opens the private preferences
 * file named DATA and reads the "INDI" string from the intent that started it.
 */
package com.minovan.trashpass.Remind;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.minovan.trashpass.R;

// 進階設定
public class Remind_Advanced extends Activity {

	private SharedPreferences DATA;
	private String INDI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remind_advanced);
		
		DATA = getSharedPreferences("DATA", MODE_PRIVATE);
		INDI = getIntent().getStringExtra("INDI");
		
		
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

}
