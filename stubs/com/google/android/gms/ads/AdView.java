// Stand-in for the AdView of Google's ads SDK, which is not served here: it shows a plain placeholder
// where the ad would be, once an AdRequest is loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView
{
	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void loadAd(AdRequest request)
	{
		// Shows fixed text at once, where the SDK fetches an ad.
		setText("Реклама");
	}
}
