/*
 * Shows the about screen from its layout; the activity has no behavior of its own.
 */
package dev.cyvinia.nstatusrus;

import android.app.Activity;
import android.os.Bundle;

public class AboutActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}
}
