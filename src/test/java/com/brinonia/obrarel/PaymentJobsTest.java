/*
 * Robolectric tests of collecting payment for the child orders of order 1001 while it is being
 * delivered. A helper grabs and picks up the order, then drives the payment dialog on a child row,
 * either to the QR code screen or to the other payment button. The QR image is decoded with ZXing,
 * and its link is fetched from the stub server to play the buyer paying. Payment news reaches the
 * open screens either as the QR screen's activity result or as JPush notification broadcasts built
 * by push, and the done button stays disabled until every child row shows paid.
 */
package com.brinonia.obrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.brinonia.obrarel.activity.MissionDetailActivity;
import com.brinonia.obrarel.activity.user.PaymentByQrCodeActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obrarel.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Collect payment for a child order, push relay. */
public class PaymentJobsTest extends AppTestBase {

	/** Order 1001 picked up by courier 1: two child orders the buyer has not paid. */
	private static MissionDetailActivity deliveringWithUnpaidChildren() {
		signIn("13800000001");
		// Grabbing then picking up leaves 1001 delivering, with its child rows and payment icons
		// shown.
		MissionDetailActivity detail = OrderJobsTest.openDetail("1001");
		OrderJobsTest.press(detail, R.id.btnGetOrder, "抢单成功");
		OrderJobsTest.press(detail, R.id.btnTakeOrder, "取货成功");
		return detail;
	}

	private static void choosePayment(MissionDetailActivity detail, int child, int button) {
		// The unpaid icon on a child row opens a dialog of payment methods, and button selects one
		// of them.
		OrderJobsTest.childRow(detail, child).findViewById(R.id.iv_orderdish_unpay).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
	}

	private static boolean paidShown(MissionDetailActivity detail, int child) {
		View row = OrderJobsTest.childRow(detail, child);
		// Both views are checked, so a row with only one of them updated does not count as paid.
		return row.findViewById(R.id.tv_orderdish_pay).getVisibility() == View.VISIBLE
				&& row.findViewById(R.id.iv_orderdish_unpay).getVisibility() == View.GONE;
	}

	private static PaymentByQrCodeActivity openQrCode(MissionDetailActivity detail, int child) {
		choosePayment(detail, child, R.id.qr_code_btn);
		// The start may lag the click, so the test polls before taking the intent.
		waitFor(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
		Intent qr = shadowOf(detail).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(PaymentByQrCodeActivity.class, qr).setup().get();
	}

	private static String decode(ImageView image) throws Exception {
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// getPixels fills one ARGB int per pixel, row by row with a stride equal to the width;
		// ZXing turns them into luminance, binarizes and decodes, and throws if no QR code is
		// found.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
	}

	@Test
	public void aQrCodePaymentIsPaidWhenTheBuyerOpensItsLink() throws Exception {
		MissionDetailActivity detail = deliveringWithUnpaidChildren();
		assertFalse(detail.findViewById(R.id.btnDone).isEnabled());

		PaymentByQrCodeActivity qr = openQrCode(detail, 0);
		assertEquals("支付金额：￥30.0", text(qr, R.id.payment_amount_tv));
		assertEquals("订单号：1001-1", text(qr, R.id.payment_order_id_tv));
		String link = decode(qr.findViewById(R.id.payment_qr_iv));
		assertEquals("https://api.delivery.example/20150611/pay/qr/1001-1", link);

		// Before the buyer pays, the title action only toasts and keeps the screen open; after the
		// link is fetched, the same press finishes with the success result code and unFinish set
		// to "0".
		qr.findViewById(R.id.tv_title_right).performClick();
		waitForToast("请买家扫码完成支付");
		assertFalse(qr.isFinishing());

		assertEquals("支付成功", request(link, null));
		qr.findViewById(R.id.tv_title_right).performClick();
		waitForToast("支付成功");
		assertTrue(qr.isFinishing());
		assertEquals(PaymentByQrCodeActivity.PaymentByQrCodeActivity_RESULTCODE_RESPONSE_PAY_SUCCESS,
				shadowOf(qr).getResultCode());
		assertEquals("0", shadowOf(qr).getResultIntent().getStringExtra("unFinish"));

		// Fed back to the detail screen, the result marks only child 1 paid.
		shadowOf(detail).receiveResult(qr.getIntent(), shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
		assertTrue(paidShown(detail, 0));
		assertFalse(paidShown(detail, 1));
		assertFalse(detail.findViewById(R.id.btnDone).isEnabled()); // the other child is still unpaid
	}

	@Test
	public void alipayGoesToTheBillingStandInWhichAnswersUnpaid() throws Exception {
		MissionDetailActivity detail = deliveringWithUnpaidChildren();
		// This button ends in a failure dialog, and the server still reports child 1 of 1001 as
		// unpaid.
		choosePayment(detail, 0, R.id.qishi_btn);
		waitForDialog("支付失败：支付未完成");
		assertFalse(paidShown(detail, 0));
		assertTrue(request("https://api.delivery.example/20150611/order/getchildpaystatus", "orderId=1001&childId=1")
				.contains("\"Status\":0"));
	}

	private static void push(String extras) {
		Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
		// Sends the JPush notification-received action with the given extras JSON through the
		// application, as the push SDK would on receipt.
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
	}

	@Test
	public void aPaymentPushUpdatesTheOpenDetailAndQrScreens() throws Exception {
		MissionDetailActivity detail = deliveringWithUnpaidChildren();
		PaymentByQrCodeActivity qr = openQrCode(detail, 1);

		// Malformed JSON, extras without Content and a payment for order 1002 all leave the open
		// screens unchanged; idle() runs the broadcasts' work before the checks.
		push("{\"Content\":");
		push("{\"Other\":\"1001_2_1\"}");
		push("{\"Content\":\"1002_1_1\"}"); // another order's payment
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(paidShown(detail, 1));
		assertFalse(qr.isFinishing());
		assertFalse(detail.findViewById(R.id.btnDone).isEnabled());

		// Once the server has recorded the payment, a push for 1001's second child finishes the QR
		// screen and marks row 1 paid.
		request("https://api.delivery.example/20150611/pay/qr/1001-2", null);
		push("{\"Content\":\"1001_2_0\"}");
		waitFor(qr::isFinishing);
		assertTrue(paidShown(detail, 1));
		assertFalse(detail.findViewById(R.id.btnDone).isEnabled());

		PaymentByQrCodeActivity first = openQrCode(detail, 0);
		request("https://api.delivery.example/20150611/pay/qr/1001-1", null);
		push("{\"Content\":\"1001_1_1\"}");
		waitFor(first::isFinishing);
		assertTrue(paidShown(detail, 0));
		// Done is enabled only after both child rows show paid.
		assertTrue(detail.findViewById(R.id.btnDone).isEnabled());
		detail.findViewById(R.id.btnDone).performClick();
		waitForToast("完成订单成功");

		// order 1001's second child is paid while order 1002, with one child, is open
		MissionDetailActivity other = OrderJobsTest.openDetail("1002");
		// A late push for 1001 leaves 1002's open detail screen showing its data layout.
		push("{\"Content\":\"1001_2_1\"}");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(shown(other, R.id.layout_data));
	}
}
