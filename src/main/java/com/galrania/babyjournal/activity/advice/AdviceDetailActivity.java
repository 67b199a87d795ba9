/*
 * Shows one advice article. The topic's raw resource id comes from the "fileID" extra and defaults
 * to the feeding file. That id picks the title string and the article body, which is wrapped
 * between the advice_head and advice_foot raw files and rendered as HTML in a transparent WebView.
 * The same id picks the web address opened by the website button.
 */
package com.galrania.babyjournal.activity.advice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.galrania.babyjournal.R;
import com.facebook.Settings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AdviceDetailActivity extends Activity {
	/**
	 * Set once in onCreate; the title lookup, the page body and the button listener all read it.
	 */
	int fileID;	

	/**
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);		

		// The listener reads fileID when clicked, not when created, so it is fine that fileID is
		// assigned after this line.
		CustomClickListener customClickListener = new CustomClickListener();
		setContentView(R.layout.webview);

		Button websiteButton = ((Button)findViewById(R.id.websitebutton));
		websiteButton.setOnClickListener(customClickListener);
		
		fileID = getIntent().getIntExtra("fileID",R.raw.feeding);
		
		TextView titleView = (TextView)findViewById(R.id.title);
		titleView.setText(getTextFromFileId());
		
		// The page is head + article + foot, so each article file only needs its own markup
		// between the shared header and footer.
		String loadData =  readTextFromResource(R.raw.advice_head) + readTextFromResource(fileID) + readTextFromResource(R.raw.advice_foot);
		
		WebView webview = (WebView) findViewById(R.id.webview);
		// With a null base URL the WebView uses about:blank as the base, and no history URL is
		// recorded.
		webview.loadDataWithBaseURL(null, loadData, "text/html", "utf-8", null);

		// Fully transparent, letting the layout background show through.
		webview.setBackgroundColor(Color.TRANSPARENT);
		
	}

	/**
	 * Any id other than the first five, including an unknown one, gets the dad tips title.
	 */
	private String getTextFromFileId(){
		if(fileID == R.raw.feeding)
			return getString(R.string.advice_feeding);
		else if(fileID == R.raw.sleeping)
			return getString(R.string.advice_sleeping);
		else if(fileID == R.raw.diapers)
			return getString(R.string.advice_diapers);
		else if(fileID == R.raw.milestones)
			return getString(R.string.advice_milestone);
		else if(fileID == R.raw.mom_tips)
			return getString(R.string.advice_momtips);
		else
			return getString(R.string.advice_dadtips);
	}
	
	/**
	 * Reads text from a raw resource into a String
	 * @param resid the raw resource id
	 * @return the resource contents
	 */
	private String readTextFromResource(int resid) {
		InputStream is = getResources().openRawResource(resid);
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		
		try {
			// Copies the stream one byte at a time until read() returns -1 at end of stream.
			int i = is.read();
			while(i != -1)
			{
				byteArrayOutputStream.write(i);
				i = is.read();
			}
			is.close();
		} catch(IOException e)
		{
			// On a read error the trace is printed and the bytes read so far are still returned.
			e.printStackTrace();
		}
		// toString decodes with the platform default charset, which on Android is UTF-8, matching
		// the encoding given to the WebView.
		return byteArrayOutputStream.toString();
	}
	
	private class CustomClickListener implements OnClickListener
	{
		public void onClick(View view) {
			  	// Starts empty and is replaced only when fileID equals one of the six topic ids.
			  	String url = "";
			  	if(fileID == R.raw.feeding)
			  		url = getString(R.string.advice_feeding_url);
			  	else if(fileID == R.raw.sleeping)
			  		url = getString(R.string.advice_sleeping_url);
			  	else if(fileID == R.raw.diapers)
			  		url = getString(R.string.advice_diapers_url);
			  	else if(fileID == R.raw.milestones)
			  		url = getString(R.string.advice_milestones_url);
			  	else if(fileID == R.raw.mom_tips)
			  		url = getString(R.string.advice_mom_tips_url);
			  	else if(fileID == R.raw.dad_tips)
			  		url = getString(R.string.advice_dad_tips_url);
			  	
			  	// ACTION_VIEW hands the topic URL to whichever app the system picks.
			  	Intent i = new Intent(Intent.ACTION_VIEW);	
			  	i.setData(Uri.parse(url));
				startActivity(i);

		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	   // Reports the install through the Facebook SDK on every resume.
	   Settings.publishInstallAsync(getApplicationContext(), getString(R.string.facebook_application_id));
	    }
	   
	
	@Override
	protected void onStart() {
		super.onStart();
	}
}
