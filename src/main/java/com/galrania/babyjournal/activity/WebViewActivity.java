/*
 * Shows a title bar and a WebView that loads a fixed remote privacy-policy page. The title comes
 * from the "titleText" extra and falls back to the app name when that extra is absent. The WebView
 * stays hidden until its client reports that a page has finished loading. A "fileID" extra is also
 * read as a raw resource id, defaulting to the feeding text.
 */
package com.galrania.babyjournal.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.facebook.Settings;

public class WebViewActivity extends Activity {

	/**
	 * Raw resource id taken from the "fileID" extra; the default applies when the extra is absent.
	 */
	int fileID;	
	

	final Context context = this;
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_webview);
		//fileID is the raw resource id of the text to read
		fileID = getIntent().getIntExtra("fileID",R.raw.feeding);
		//if there's no title for this page, use the app name.
		String title = getIntent().getStringExtra("titleText");
		if (title == null) title = getString(R.string.app_name);
		
		TextView titleView = (TextView)findViewById(R.id.title);
		titleView.setText(title);
		final WebView webview = (WebView)findViewById(R.id.webview);
		BabyJournalUtils.readTextFromResource(context, fileID);
		// The view stays hidden during loading so a blank or half-drawn page is not shown;
		// onPageFinished makes it visible.
		webview.setVisibility(View.GONE);
		
		webview.loadUrl("https://baby-guide.example/privacy-policy");
		
		// onPageFinished can fire more than once, for example across redirects; setting VISIBLE
		// again is harmless.
		webview.setWebViewClient(new WebViewClient() {
 

		    @Override
		    public void onPageFinished(WebView view, String url)
		    {
		        webview.setVisibility(View.VISIBLE);
		    }
		});
		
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
