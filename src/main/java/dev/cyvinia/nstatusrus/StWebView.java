/*
 * Publishes a text as the user's VK status after a sign-in in a WebView. The caller hands over the
 * sign-in URL, context and text through the four-argument shouldOverrideUrlLoading, which stores
 * them and shows the page. When a finished page's URL carries a token, onPageFinished hides the
 * view, calls status.set off the main thread and toasts the result. The stored context and text
 * are shared, so that call must come first.
 */
package dev.cyvinia.nstatusrus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import org.json.JSONObject;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Signs in to VK in the WebView and, on VK's redirect with a token, sets the text as the user's status.
 */
public class StWebView extends WebViewClient
{
	private Context context;
	private String text;

	/**
	 * This overload does not override WebViewClient's two-argument method; it is called directly
	 * and always reports the URL as handled.
	 */
	public boolean shouldOverrideUrlLoading(WebView view, String url, Context context, String text)
	{
		this.context = context;
		this.text = text;
		view.setVisibility(View.VISIBLE);
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		if (!url.contains("blank.html#access_token="))
			return;
		// Example: "…/blank.html#access_token=abc&user_id=7" gives "abc";
		// "access_token=&user_id=7" gives an empty string.
		final String token = url.replaceAll(".*access_token=([^&]*).*", "$1");
		view.setVisibility(View.GONE);
		// VK API's address is a setting, so that a run may point it at another server.
		final String api = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("vk_api", "https://api.vk.com/method/");
		// The network call runs on its own thread because Android forbids network access on the
		// main thread.
		new Thread(new Runnable()
		{
			public void run()
			{
				boolean published = false;
				try
				{
					Scanner answer = new Scanner(new URL(api + "status.set?v=5.131&access_token=" + token
							+ "&text=" + URLEncoder.encode(text, "UTF-8")).openStream(), "UTF-8").useDelimiter("\\A");
					// Only a JSON body whose response is 1 counts as success. An error object, an
					// unparsable body or any exception leaves published false.
					published = new JSONObject(answer.next()).optInt("response") == 1;
					answer.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				final String message = published ? "Статус опубликован" : "Не удалось опубликовать статус.";
				// Hands the result back to the main thread, where the toast is shown.
				new Handler(Looper.getMainLooper()).post(new Runnable()
				{
					public void run()
					{
						Toast.makeText(context, message, Toast.LENGTH_LONG).show();
					}
				});
			}
		}).start();
	}
}
