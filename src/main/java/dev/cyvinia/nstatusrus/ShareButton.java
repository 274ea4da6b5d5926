/*
 * Wires an image button so that a click sends the shareBody string as plain text through the
 * system chooser, titled with sharePozdr.
 */
package dev.cyvinia.nstatusrus;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

public class ShareButton
{
	/**
	 * A click on the button shares the app itself.
	 */
	public void setShareButton(final Activity activity, ImageButton button)
	{
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.shareBody));
				// The chooser makes the user pick the receiving app each time instead of falling
				// back to a default handler.
				activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.sharePozdr)));
			}
		});
	}
}
