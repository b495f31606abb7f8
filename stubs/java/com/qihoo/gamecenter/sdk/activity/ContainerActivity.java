/* Stand-in for the 360 game SDK (not served by any registry): the activity that hosts its login and
 * pay screens. The stand-in has no screens; Matrix answers for them, so this one closes at once. */
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;
import android.os.Bundle;

public class ContainerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
