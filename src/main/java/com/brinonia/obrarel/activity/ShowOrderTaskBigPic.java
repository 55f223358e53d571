/*
 * Shows one order task's ticket image full screen and tells the calling screen whether the user
 * asked to change it. onCreate binds the title bar, reads the OrderChildInfo extra, then loads its
 * ticket URL into the big image view. Close and back return
 * ShowOrderTaskBigPic_RESULTCODE_UNCHANGE with no data. The right "更改" button, shown only when the
 * bean allows modifying the ticket, returns ShowOrderTaskBigPic_RESULTCODE_CHANGE with the item's
 * position under STR_POSITON_KEY.
 */
package com.brinonia.obrarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinonia.obrarel.ObraRelApplication;
import com.brinonia.obrarel.beans.OrderChildInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrarel.R;

public class ShowOrderTaskBigPic extends BaseActivity implements
		View.OnClickListener {
	public static final String OBJ_ORDER_TASK_OBJ = "OBJ_ORDER_TASK_OBJ";
	public static final String STR_POSITON_KEY = "STR_POSITON_KEY";
	
	public static final int ShowOrderTaskBigPic_RESULTCODE_CHANGE = 1006;
	public static final int ShowOrderTaskBigPic_RESULTCODE_UNCHANGE = 1007;
	public static final int ShowOrderTaskBigPic_REQUESTCODE = 1005;

	private ImageView mIV_pic;
	private OrderChildInfo orderTaskBean;
	private String img_path;
	/**
	 * Copied from the bean so the change result can tell the caller which item to replace.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ordertask_pic);
		initView();
		// Must run before showBigPic, which reads orderTaskBean and img_path.
		getIntentMapData();
		showBigPic();
	}

	private void initView() {
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		iv_title_back.setVisibility(View.GONE);
		tv_title_left = (TextView) findViewById(R.id.tv_title_left);
		tv_title_left.setText("关闭");
		tv_title_left.setVisibility(View.VISIBLE);
		tv_title_left.setOnClickListener(this);
		tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		tv_title_content.setText("");
		tv_title_right = (TextView) findViewById(R.id.tv_title_right);
		tv_title_right.setText("更改");
		tv_title_right.setOnClickListener(this);
		tv_title_right.setVisibility(View.VISIBLE);
		mIV_pic = (ImageView) findViewById(R.id.iv_pic_big);
	}

	private void getIntentMapData() {
		// The caller must supply this extra; without it orderTaskBean is null and the next line
		// throws.
		orderTaskBean = (OrderChildInfo) getIntent().getSerializableExtra(
				OBJ_ORDER_TASK_OBJ);
		img_path = orderTaskBean.getTicketUrl();
		position = orderTaskBean.getPosition();
	}

	private void showBigPic() {
		// Overrides the visibility set in initView, so only modifiable tickets offer the change
		// button.
		if (orderTaskBean.isIs_ModifyTicket()) {
			tv_title_right.setVisibility(View.VISIBLE);
		} else {
			tv_title_right.setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(
				img_path,
				mIV_pic,
				ObraRelApplication.getInstance()
						.getDefaultImageLoaderOptions());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			setResult(ShowOrderTaskBigPic_RESULTCODE_UNCHANGE);
			finish();
			break;
		case R.id.tv_title_left:
			setResult(ShowOrderTaskBigPic_RESULTCODE_UNCHANGE);
			finish();
			break;
		case R.id.tv_title_right:
			Intent mIntent = new Intent();
			// Only this branch sends data back; the unchanged results carry no Intent.
			mIntent.putExtra(STR_POSITON_KEY, position);
			setResult(ShowOrderTaskBigPic_RESULTCODE_CHANGE, mIntent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back behaves like the close button rather than the default finish, so the caller always
		// gets a result code.
		setResult(ShowOrderTaskBigPic_RESULTCODE_UNCHANGE);
		finish();
	}

}
