/*
 * Shows one place passed in the starting Intent: its name, its city joined to its detail address
 * with a space, and its coordinates when present. The back arrow hands the activity to
 * Utils.setActivityFinish.
 */
package com.brinonia.obrarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinonia.obrarel.utils.Utils;
import com.obrarel.R;

/**
 * 取货或送货地点：名称、地址和经纬度（地图绘制不在此实现）
 */
public class BaiduMapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidumap_layout);

		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		iv_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.setActivityFinish(BaiduMapActivity.this);
			}
		});
		tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		tv_title_content.setText("位置");

		Intent intent = getIntent();
		((TextView) findViewById(R.id.tv_name)).setText(intent.getStringExtra("name"));
		((TextView) findViewById(R.id.tv_address)).setText(intent.getStringExtra("city") + " "
				+ intent.getStringExtra("detailAddress"));
		// Both coordinates default to 0 when the extra is absent. The info line is filled only if
		// at least one is non-zero, so a place without coordinates, or at exactly 0,0, keeps the
		// layout's own text; e.g. longitude 116.4 with latitude 0 is still shown.
		double dLongitude = intent.getDoubleExtra("STR_MAP_LONGITUDE_KEY", 0);
		double dLatitude = intent.getDoubleExtra("STR_MAP_LATITUDE_KEY", 0);
		if (dLongitude != 0 || dLatitude != 0) { // 送货地点没有经纬度
			((TextView) findViewById(R.id.info)).setText("经度 " + dLongitude + "，纬度 " + dLatitude);
		}
	}
}
