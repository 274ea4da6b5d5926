/*
 * Shows stored statuses one per page in a swipeable pager: either every favorite row, or every row
 * sharing the cid of the row passed in the "id" extra. runQuery reads the matching rows and calls
 * AddPage for each one, building the pages list before the adapter is made. The fields _id and
 * vktext follow the shown page. The posted start task and onPageSelected set them, and the star,
 * copy, share and web buttons read them at click time. A star click writes the favorite flag back
 * to the database through runQuery and to the matching page view.
 */
package dev.cyvinia.nstatusrus;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class ViewActivity extends Activity
{
	private String sql;
	private ViewPager flipper;
	/**
	 * Index of the page whose _id equals the "id" extra. In favorites mode with no "id" extra,
	 * getInt returns 0, so current stays 0 unless a row has _id 0.
	 */
	private int current;
	private ImageButton shareBt1;
	
	private ArrayList<View> pages;
	private Typeface tf;
    /**
     * Row id of the shown page, read back from its ScrollView id.
     */
    private int _id;
	/**
	 * Text of the shown page, used by the copy, share and web buttons.
	 */
	private String vktext;
    private ImageButton check;
    private ImageButton copy;
    private View adLayout;
    
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view);
		
		tf = Typeface.createFromAsset(getAssets(), "rew.ttf");
		TextView tvTitle = (TextView) findViewById(R.id.app_name);
		tvTitle.setTypeface(tf);
		adLayout = findViewById(R.id.adlin);
		// The ad is requested only while a network is connected or connecting; otherwise its whole
		// container is hidden.
		if (isInternetOn())
    	{
    		AdView adView = (AdView) findViewById(R.id.adView);
    		AdRequest adRequest = new AdRequest.Builder().build();
    		adView.loadAd(adRequest);		
    	} else
    			adLayout.setVisibility(View.GONE);
		
		pages = new ArrayList<View>();
		// Without the favorite extra, the subquery picks the cid of the given row, so all rows of
		// that group become pages, including the given row.
		if (getIntent().hasExtra("favorite"))
			sql = "SELECT data, _id, favorite FROM data WHERE favorite = 1";
		else 
			sql = "SELECT data, _id, favorite FROM data WHERE cid IN (SELECT cid FROM data WHERE _id=" + getIntent().getExtras().getInt("id") + ")";
		
		// This must run before the adapter is built, because the adapter is given the already
		// filled pages list, which stays empty when no row matches (no favorites left).
		if (runQuery(sql, 1, getIntent().getExtras().getInt("id")) && !pages.isEmpty())
		{
			    // The posted task runs only after onCreate returns, when flipper and check have
			    // been assigned and the adapter is set; run inline here, both fields would still
			    // be null.
			    new Handler().post(new Runnable()
			    {
			        public void run()
			        {
			            flipper.setCurrentItem(current, true);
			            ScrollView scroll = (ScrollView) ((RelativeLayout) pages.get(current)).getChildAt(0);
			            _id = scroll.getId();
			            vktext = ((TextView)scroll.getChildAt(0)).getText().toString();
                        // A content description of "1" marks a favorite (filled star); any other
                        // value shows the empty star.
                        if (scroll.getChildAt(0).getContentDescription().equals("1"))
                        {
                        	check.setContentDescription("1");
                        	check.setImageDrawable(ViewActivity.this.getResources().getDrawable(R.drawable.stard));
                        }
                        else
                        {
                        	check.setContentDescription("0");
                        	check.setImageDrawable(ViewActivity.this.getResources().getDrawable(R.drawable.starl));
                        }
			        }
			    });
		}
		
		check = (ImageButton) findViewById(R.id.check);
		check.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final ImageButton bt = (ImageButton)v;
				if(bt.getContentDescription() == "0")
				{
					// The row is updated first, then the button's own flag and icon are switched
					// so the next click toggles back.
					runQuery("UPDATE data SET favorite=1 WHERE _id=" + _id, 2, _id);
					bt.setContentDescription("1");
					bt.setImageDrawable(getResources().getDrawable(R.drawable.stard));
				} 
				else
				{
					runQuery("UPDATE data SET favorite=0 WHERE _id=" + _id, 2, _id);
					bt.setContentDescription("0");
					bt.setImageDrawable(getResources().getDrawable(R.drawable.starl));
				}
				// The page keeps the new flag too, so the star is right when the user pages back to it.
				for (View page : pages)
				{
					ScrollView scroll = (ScrollView) ((RelativeLayout) page).getChildAt(0);
					if (scroll.getId() == _id)
						scroll.getChildAt(0).setContentDescription(bt.getContentDescription());
				}
			}
		});
		
		copy = (ImageButton) findViewById(R.id.copyButton);
		copy.setOnClickListener(new View.OnClickListener()
		{
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) 
			{
				// Before Honeycomb only the text clipboard exists; newer versions take a ClipData
				// holding the plain text.
				if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				{
					android.text.ClipboardManager clipboard = (android.text.ClipboardManager) ViewActivity.this.getSystemService(CLIPBOARD_SERVICE);
					clipboard.setText(vktext);
				}
				else
				{
					android.content.ClipboardManager clipboard = (android.content.ClipboardManager) ViewActivity.this.getSystemService(CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("Copy", vktext);
					clipboard.setPrimaryClip(clip);
				}
				Toast.makeText(getApplicationContext(), "Статус скопирован", Toast.LENGTH_SHORT).show();
			}
		});
		
		
		
		ImageButton btFavorite = (ImageButton) findViewById(R.id.btFavorite);
		btFavorite.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) { 
	        	Intent favorites = new Intent(getApplicationContext(), FavoriteActivity.class);
	        	startActivity(favorites);
	        }
	    });
		
		ImageButton btShare = (ImageButton) findViewById(R.id.btShare);
		new ShareButton().setShareButton(this, btShare);
		
		ImageButton btAbout = (ImageButton) findViewById(R.id.btAbout);
		btAbout.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) { 
	        	Intent about = new Intent(getApplicationContext(), AboutActivity.class);
	        	startActivity(about);
	        }
	    });
		// The web view stays hidden; it gets JavaScript and cookies so that the page swv loads on
		// a vkButton click can run.
		final WebView webview = (WebView) findViewById(R.id.webView1);
		final StWebView swv = new StWebView();
		webview.setWebViewClient(swv);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSaveFormData(true);
		webview.getSettings().setSavePassword(false); 
		CookieManager.getInstance().setAcceptCookie(true);
		webview.setVisibility(WebView.GONE);
		
		ImageButton vkButton = (ImageButton) findViewById(R.id.vkButton);
		vkButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Connectivity is checked at click time and requires isConnected, which is
				// stricter than isInternetOn, where connecting also counts.
				ConnectivityManager conMgr = (ConnectivityManager) ViewActivity.this.getSystemService(CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
				if (activeNetwork != null && activeNetwork.isConnected()) 
					swv.shouldOverrideUrlLoading(webview,"https://oauth.vk.com/authorize?client_id=YOUR_VK_APP_ID&redirect_uri=https://oauth.vk.com/blank.html&scope=1024&display=mobile&response_type=token", ViewActivity.this.getApplicationContext(), vktext);
				else
				{
					Toast.makeText(getApplicationContext(), "Не удалось опубликовать статус.\nПроверьте подключение к сети Интернет.", Toast.LENGTH_LONG).show();
				}
				
			}
		});
		
		
		shareBt1 = (ImageButton) findViewById(R.id.sendmail1);
		// The listener is bound once; it reads vktext only when clicked, so it shares the text of
		// the page shown at that moment.
		shareBt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				// The shared text is the shown status, a blank line, and the shareBody string.
				shareIntent.putExtra(Intent.EXTRA_TEXT, vktext + "\n\n" + getString(R.string.shareBody));
				startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.sharePozdr)));
			}
		});
		
		// The pager is built in code and added to flipcontainer only after its listener and
		// adapter are set.
		flipper = new ViewPager(this);
		flipper.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
	        @Override
	        public void onPageSelected(int position) {
	        	TextView counter = (TextView) findViewById(R.id.textView1);
	        	
	        	// For example, selecting position 2 of 5 pages shows "3/5".
	        	counter.setText((position+1) + "/" + pages.size());
	        	// The casts follow the RelativeLayout, ScrollView, TextView nesting that AddPage
	        	// builds.
	        	ScrollView scroll = (ScrollView) ((RelativeLayout) pages.get(position)).getChildAt(0);
	            _id = scroll.getId();
	            vktext = ((TextView)scroll.getChildAt(0)).getText().toString();
	            if (scroll.getChildAt(0).getContentDescription().equals("1"))
	            {
                	check.setContentDescription("1");
                	check.setImageDrawable(ViewActivity.this.getResources().getDrawable(R.drawable.stard));
                }
                else
                {
                	check.setContentDescription("0");
                	check.setImageDrawable(ViewActivity.this.getResources().getDrawable(R.drawable.starl));
                }
	        }
	        @Override
	        public void onPageScrollStateChanged(int state) {}
	        @Override
	        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
	    });
		
		SamplePagerAdapter pagerAdapter = new SamplePagerAdapter(pages);
		flipper.setAdapter(pagerAdapter);
		
		LinearLayout flipcontainer = (LinearLayout) findViewById(R.id.flipcontainer);
		flipcontainer.addView(flipper);
		
		 
		 TextView counter = (TextView) findViewById(R.id.textView1);
		 // The counter starts at "1" whatever current is, and reads "1/0" when no row matched.
		 counter.setText("1" + "/" + pages.size());
	}
	 
	@Override
	protected void onResume()
	{
	    super.onResume();
	}


	

    /**
     * Type 1 turns each result row into a page and sets current; type 2 executes the statement.
     * Exceptions are printed and swallowed, and every normal return gives true, so the emptiness
     * of pages is what tells the caller whether rows were found.
     */
    private boolean runQuery(String query, int type, int id) {
    	DatabaseHelper myDbHelper = new DatabaseHelper(this);
        myDbHelper.initializeDataBase();
        SQLiteDatabase myDb = null;
    	try
    	{
	    	myDb  = myDbHelper.getWritableDatabase();
	    	Cursor cursor;
	    	
	    	// type 1: load pages from a select, type 2: execute an update
	    	if (type == 1)
	    	{
	    		   cursor = myDb.rawQuery(query, null);
	    		
	    		
	    		// The cursor starts before the first row, so moveToNext on each pass steps to row
	    		// i.
	    		for (int i=0; i<cursor.getCount(); i++)
	    		{
	    			cursor.moveToNext();
	    			// Column indices follow the SELECT order data, _id, favorite. Stored
	    			// backslash-quote pairs become plain quotes, so say \"hi\" shows as say "hi".
	    			AddPage(i, cursor.getString(0).replace("\\\"", "\""), cursor.getCount(), cursor.getInt(1), cursor.getInt(2));
	    			
	    			// The page of the row that opened the screen becomes the starting page.
	    			if (getIntent().getExtras().getInt("id") == cursor.getInt(1))
	    				current = i;
	    			
	    			
	    		}
	    		cursor.close();
	    	}
	    	
	    	if (type == 2)
	    	{
	    		 myDb.execSQL(query);
	    	}
    	}
    	catch(Exception e){
    		e.printStackTrace();
        }
    	finally       
    	{
    		// Nested finally blocks make sure the database close runs even when closing the helper
    		// throws.
    		try
    		{
    			myDbHelper.close();
    		}
    		catch(Exception e){
    			e.printStackTrace();
    		}
    		finally       
    		{
    			myDb.close();
    		}
    		
    	}
		return true;
    }

    /**
     * The list index becomes the RelativeLayout id and the row id becomes the ScrollView id. Other
     * code gets the row id back through scroll.getId() and the favorite flag through the
     * TextView's content description.
     */
    public void AddPage(int i, String term, int count, int id, int favorite)
	{
	        RelativeLayout main = new RelativeLayout(this);
	        main.setId(i);
	        main.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
	        ScrollView scr = new ScrollView(this);
	        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
	            		        ViewGroup.LayoutParams.MATCH_PARENT,
	            		        ViewGroup.LayoutParams.WRAP_CONTENT);
	        
	        scr.setId(id);
	        scr.setLayoutParams(lp);
	        TextView txt = new TextView(this);
	        txt.setText(term);
	        txt.setTextSize(16);
	        // the content description carries the favorite flag of the status
	        txt.setContentDescription(favorite + "");
	        txt.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
	        txt.setPadding(20,20,20,20);
	        scr.addView(txt);
	        main.addView(scr);
	        
	        pages.add(main);
	    }
	/**
	 * True when an active network is connected or still connecting; false when there is no active
	 * network.
	 */
	public final boolean isInternetOn() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }
    
}
