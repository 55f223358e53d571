/*
 * Shows a web page whose title and address come from the "STR_TITLE" and "STR_CONTENT_URL" extras
 * of the starting Intent. A back arrow hands the activity to Utils.setActivityFinish.
 */
package com.brinonia.obrarel.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinonia.obrarel.utils.Utils;
import com.obrarel.R;

/**
 * 显示网页：标题 STR_TITLE，地址 STR_CONTENT_URL
 */
public class webviewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_layout);

		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		iv_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.setActivityFinish(webviewActivity.this);
			}
		});
		tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		tv_title_content.setText(getIntent().getStringExtra("STR_TITLE"));

		WebView webView = (WebView) findViewById(R.id.webview_help);
		// With a plain WebViewClient set, links the page follows open inside this WebView instead
		// of being handed to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("STR_CONTENT_URL"));
	}
}
