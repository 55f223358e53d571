/*
 * Shows a payment QR code for one child order and checks with the server whether it has been paid.
 * onCreate reads the payment data and the order from the intent, registers a receiver for push
 * broadcasts, and draws the amount, the order number and the QR bitmap. A server status query runs
 * when the title-bar refresh is tapped, or when a push broadcast names this same order and child
 * order. onResponse then closes the progress dialog; on a paid status it returns the order ids to
 * the caller and finishes. The receiver and the bitmap are released in onDestroy.
 */
package com.brinonia.obrarel.activity.user;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinonia.obrarel.activity.BaseActivity;
import com.brinonia.obrarel.beans.OrderChildInfo;
import com.brinonia.obrarel.beans.PayResultBean;
import com.brinonia.obrarel.beans.PaymentOrderVo;
import com.brinonia.obrarel.receiver.JPReceiver;
import com.brinonia.obrarel.utils.EtsCLog;
import com.brinonia.obrarel.utils.QRcodeEncodingHandler;
import com.brinonia.obrarel.utils.Utils;
import com.brinonia.obrarel.utils.VolleyTool;
import com.obrarel.R;

import java.util.HashMap;
import java.util.Map;

public class PaymentByQrCodeActivity extends BaseActivity implements
		View.OnClickListener, VolleyTool.HTTPListener {
	public static final int PaymentByQrCodeActivity_RESULTCODE_REQUEST_PAY = 2001;// 主动请求支付宝的支付记录
	public static final int PaymentByQrCodeActivity_RESULTCODE_RESPONSE_PAY_SUCCESS = 2002;// 主动请求成功
	public static final int PaymentByQrCodeActivity_RESULTCODE_RESPONSE_PAY_FAIL = 2003;// 主动请求失败
	private TextView payment_amount_tv;
	private TextView payment_order_id_tv;
	private ImageView payment_qr_iv;
    private PaymentOrderVo vo;
	private Bitmap bmp;
	/**
	 * Set to false right after registering in onCreate; while it is false, onDestroy unregisters
	 * mPaymentReceiver.
	 */
	private boolean isUnregisterReceiver=false;
	private PaymentReceiver mPaymentReceiver;
	private ProgressDialog dialog;
	private OrderChildInfo orderVo;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_qr);
		// Both extras are read without a null check. initValue needs vo with a non-null result,
		// and both the refresh path and the receiver need orderVo.
		vo=(PaymentOrderVo) getIntent().getSerializableExtra("vo");
		orderVo=(OrderChildInfo) getIntent().getSerializableExtra("orderBean");
		mPaymentReceiver=new PaymentReceiver();
		// The receiver only gets broadcasts for the push payment action from senders holding the
		// push message permission. It stays registered until onDestroy, so queries can start at
		// any time while the screen is alive.
		PaymentByQrCodeActivity.this.registerReceiver(mPaymentReceiver, new IntentFilter(JPReceiver.JP_PAYMENT_FILTER),
				com.obrarel.Manifest.permission.JPUSH_MESSAGE, null);
		isUnregisterReceiver=false;
		initView();
		initValue();
	}

	private void initView() {
		payment_amount_tv = (TextView) findViewById(R.id.payment_amount_tv);
		payment_qr_iv = (ImageView) findViewById(R.id.payment_qr_iv);
		payment_order_id_tv = (TextView) findViewById(R.id.payment_order_id_tv);
		tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		tv_title_content.setText("快速收款");
		tv_title_right = (TextView) findViewById(R.id.tv_title_right);
		tv_title_right.setVisibility(View.VISIBLE);
		tv_title_right.setText("刷新");
		tv_title_right.setOnClickListener(this);
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		iv_title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.setActivityFinish(PaymentByQrCodeActivity.this);
			}
		});
	}

	private void initValue() {
		payment_amount_tv.setText("支付金额：￥"+vo.getResult().getPayAmount());
		payment_order_id_tv.setText("订单号：" + vo.getResult().getOrderNo());

		try {
			// The QR content is the ali QR code string from the payment reply, drawn at the
			// qr_code_size dimension. If encoding throws, the trace is printed, the image stays
			// empty and bmp stays null.
			bmp = QRcodeEncodingHandler.createQRCode(
					vo.getResult().getAliQRCode(),
					getResources().getDimensionPixelSize(
							R.dimen.qr_code_size));
			payment_qr_iv.setImageBitmap(bmp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() {
		if(!isUnregisterReceiver){
			PaymentByQrCodeActivity.this.unregisterReceiver(mPaymentReceiver);
		}
		// bmp is null when QR creation failed, and the recycled check keeps recycle from running
		// twice.
		if(bmp!=null&&!bmp.isRecycled()){
			bmp.recycle();
		}
		super.onDestroy();
	}
	
	public void updateOrderState(OrderChildInfo vo) {
		// The dialog cannot be cancelled. Both onResponse and onErrorResponse dismiss it, so it
		// blocks repeat taps until the reply; one still shown from an earlier refresh is closed first.
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = ProgressDialog.show(this, "提示", "正在获取支付订单...", false, false);
		// The ids are read from the orderVo field taken from the intent. Request code 31 is echoed
		// back, so onResponse can pick out this reply.
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderVo.getOrder_Id());
		params.put("childId", String.valueOf(orderVo.getChildId()));
		params.put("Version", "1.0");
		VolleyTool.post("http://api.delivery.example/20150611/order/getchildpaystatus", params, this,
				31, PayResultBean.class);
	}

	@Override
	public <T> void onResponse(T t, int requestCode) {
		if (dialog != null) {
			dialog.dismiss();
		}
		switch (requestCode) {
		case 31:
			PayResultBean bean = (PayResultBean) t;
			int iStatus = bean.getStatus();
			// Status 1 means the query itself succeeded; any other status only shows a prompt, and
			// the screen stays open.
			if (iStatus == 1) {
				PayResultBean.PayResult beanResult=bean.getResult();
				switch (beanResult.getPayStatus()) {
				case 1:// 支付成功
					Toast.makeText(mContext, "支付成功",
							Toast.LENGTH_SHORT).show();
					 Intent mIntent=new Intent();
					   mIntent.putExtra("OrderId", beanResult.getOrderId());
					   mIntent.putExtra("ChildId", beanResult.getChildId());
					   mIntent.putExtra("unFinish", beanResult.getUnFinish());
					// On success, OrderId, ChildId and unFinish go back to the starting activity
					// under the RESPONSE_PAY_SUCCESS code, and the screen closes. Failed or
					// pending states (0, 2) only show a toast, so the user can refresh again.
					setResult(PaymentByQrCodeActivity_RESULTCODE_RESPONSE_PAY_SUCCESS, mIntent);
					finish();
					break;
				case 0:// 付款失败
					Toast.makeText(mContext, "付款失败",
							Toast.LENGTH_SHORT).show();
					break;
				case 2:// 付款中
					Toast.makeText(mContext, "付款中",
							Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}

			} else {
				Toast.makeText(mContext, "请买家扫码完成支付",
						Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		if (dialog != null) {
			dialog.dismiss();
		}
		// A null error only dismisses the dialog, with no message.
		if (error != null) {
			sendMsg("操作失败");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_right:
			updateOrderState(orderVo);
			break;

		default:
			break;
		}
	}
	class PaymentReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			EtsCLog.d("============================================PaymentReceiver");
			if (intent != null) {
				String content=intent.getStringExtra("content");
				EtsCLog.d("==============content:"+content+"==========orderid:"+orderVo.getOrder_Id()+
						"=========childId"+orderVo.getChildId()+"===========PaymentReceiver");
				if (content == null) {
					return;
				}
				// 广播内容格式：订单号_子订单号
				String[] args=content.split("_");
				// Example: content "A100_3" splits into "A100" and "3". It triggers a query only
				// when orderVo's order id is "A100" and its child id is 3. Content without an
				// underscore gives one part and is ignored.
				if(args.length>=2&&orderVo.getOrder_Id().equals(args[0])&&String.valueOf(orderVo.getChildId()).equals(args[1])){
					// 向服务器确认支付状态
					updateOrderState(orderVo);
				}
				
			}
		}
		
	}
}
