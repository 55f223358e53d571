/*
 * Robolectric tests of one order's life on the detail screen: loading, grabbing, picking up,
 * completing with a pickup code, and the photo receipts attached to child orders. The static
 * helpers openDetail, press, childRow and rowStatus are reused by PaymentJobsTest. Checks read the
 * screen through the views and the stub server's stored order through details, which posts to the
 * server directly. takePhoto plays the camera's part and runs UploadService by hand, and
 * MediaStoreProvider answers the media-store call that flow makes.
 */
package com.brinonia.obrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinonia.obrarel.activity.BaiduMapActivity;
import com.brinonia.obrarel.activity.HomeDemoActivity;
import com.brinonia.obrarel.activity.MissionDetailActivity;
import com.brinonia.obrarel.activity.ShowOrderTaskBigPic;
import com.brinonia.obrarel.activity.VerificationActivity;
import com.brinonia.util.upload.RemoveService;
import com.brinonia.util.upload.UploadService;
import com.obrarel.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Order detail, grab / pickup / complete, receipt photos, receipt removal. */
public class OrderJobsTest extends AppTestBase {

	/**
	 * Waits for either the data or the no-data layout, so callers get the screen in whichever
	 * state the server produced, such as order 1005 already taken by another courier.
	 */
	static MissionDetailActivity openDetail(String orderId) {
		MissionDetailActivity detail = Robolectric.buildActivity(MissionDetailActivity.class,
				new Intent().putExtra(MissionDetailActivity.STR_ORDER_ID_KEY, orderId)).setup().get();
		waitFor(() -> shown(detail, R.id.layout_data) || shown(detail, R.id.layout_un_data));
		return detail;
	}

	/**
	 * The toast marks that the order request has come back, so status checks after press read the
	 * updated screen.
	 */
	static void press(MissionDetailActivity detail, int button, String toast) {
		detail.findViewById(button).performClick();
		waitForToast(toast);
	}

	static View childRow(MissionDetailActivity detail, int position) {
		// Child rows sit at every second child view of the list, so position p maps to child view
		// 2p: position 1 is view 2.
		return ((ViewGroup) detail.findViewById(R.id.lv_orderlist)).getChildAt(position * 2);
	}

	private static String details(String orderId) throws Exception {
		// Posts to the stub server's detail endpoint without going through the app, so tests check
		// what the server stored rather than what the screen shows.
		return request("http://api.courier.example/20150611/Order/GetDetails", "orderId=" + orderId);
	}

	/**
	 * The xhdpi qualifier gives density 2, which the goods-row height check below relies on.
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "xhdpi")
	public void aHomeRowOpensTheOrderWithItsGoodsPhonesAndPlaces() {
		signIn("13800000001");
		HomeDemoActivity home = Robolectric.setupActivity(HomeDemoActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		ListView list = home.findViewById(R.id.listView);
		waitFor(() -> shown(home, R.id.listView));
		// Builds the first row's view from the adapter and clicks it directly, so no layout pass
		// of the list is needed.
		list.getAdapter().getView(0, null, list).performClick();
		Intent intent = nextStarted(home);
		assertEquals("1001", intent.getStringExtra(MissionDetailActivity.STR_ORDER_ID_KEY));

		MissionDetailActivity detail = Robolectric.buildActivity(MissionDetailActivity.class, intent).setup().get();
		waitFor(() -> shown(detail, R.id.layout_data));
		assertEquals("1001", text(detail, R.id.tv_order_num_value));
		assertEquals("6.5元", text(detail, R.id.incomeMoney));
		assertEquals("待抢中", text(detail, R.id.tv_order_status));
		assertEquals("买家未付", text(detail, R.id.tv_order_pay));
		assertEquals("老王包子铺", text(detail, R.id.shopName));
		assertEquals("赵先生", text(detail, R.id.toUserName));
		assertEquals("多放辣", text(detail, R.id.remark));
		assertEquals("北京某科技有限公司", text(detail, R.id.tv_order_receipt));
		assertEquals("速达商家", text(detail, R.id.tv_original_ordersource));
		ViewGroup goods = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.linear_order_dishes)).getChildAt(0);
		TextView good = (TextView) ((ViewGroup) goods.getChildAt(0)).getChildAt(0);
		assertEquals("鲜肉包 x 6", good.getText().toString());
		assertEquals(40, good.getLayoutParams().height); // 20dp at density 2
		assertFalse(shown(detail, R.id.lv_orderlist)); // child orders only once grabbed

		detail.findViewById(R.id.sellerPhone).performClick();
		Intent call = nextStarted(detail);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13911110001", call.getDataString());

		// Each map icon starts BaiduMapActivity; building it from the captured intent shows what
		// was passed along, and for the receiver, with no coordinates, the info line is empty.
		detail.findViewById(R.id.fromAddressIcon).performClick();
		BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class, nextStarted(detail)).setup().get();
		assertEquals("老王包子铺", text(map, R.id.tv_name));
		assertEquals("北京市 朝阳区建国路88号", text(map, R.id.tv_address));
		assertEquals("经度 116.4605，纬度 39.9087", text(map, R.id.info));
		detail.findViewById(R.id.toAddressIcon).performClick();
		map = Robolectric.buildActivity(BaiduMapActivity.class, nextStarted(detail)).setup().get();
		assertEquals("赵先生", text(map, R.id.tv_name));
		assertEquals("", text(map, R.id.info));
	}

	@Test
	public void anOrderAnotherCourierTookIsNotShownNorGrabbed() throws Exception {
		signIn("13800000001");
		MissionDetailActivity detail = openDetail("1005");
		assertTrue(shown(detail, R.id.layout_un_data));
		assertEquals("订单已被抢,请选择其他订单", text(detail, R.id.tv_no_data_msg));

		MissionDetailActivity open = openDetail("1001");
		// Courier 2 takes 1001 on the server after this screen loaded, so the click meets a stale
		// order: the screen keeps its loaded status and the server keeps courier 2.
		request("http://api.courier.example/20150611/order/receive", "userId=2&orderId=1001");
		press(open, R.id.btnGetOrder, "订单已被抢");
		assertEquals("待抢中", text(open, R.id.tv_order_status));
		assertTrue(details("1001").contains("\"ClienterId\":2"));
	}

	@Test
	public void grabPickUpAndCompleteWithThePickupCode() throws Exception {
		signIn("13800000001");
		MissionDetailActivity detail = openDetail("1002");
		press(detail, R.id.btnGetOrder, "抢单成功");
		assertEquals("取货中", text(detail, R.id.tv_order_status));
		assertTrue(shown(detail, R.id.lv_orderlist));
		press(detail, R.id.btnTakeOrder, "取货成功");
		assertEquals("送货中", text(detail, R.id.tv_order_status));

		// Completing asks for a pickup code in an alert dialog; the wrong code is refused with a
		// toast and the status unchanged, and the matching code completes the order and hides the
		// button bar.
		detail.findViewById(R.id.btnDone).performClick();
		android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ask.findViewById(R.id.et_validate)).setText("1111");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("取货码错误");
		assertEquals("送货中", text(detail, R.id.tv_order_status));

		detail.findViewById(R.id.btnDone).performClick();
		ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ask.findViewById(R.id.et_validate)).setText("6688");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("完成订单成功");
		assertEquals("已完成", text(detail, R.id.tv_order_status));
		assertFalse(shown(detail, R.id.relative_btn_order));
		assertTrue(details("1002").contains("\"Status\":1,\"ClienterId\":1"));
	}

	@Test
	public void unverifiedCouriersAreSentToVerifyAndThoseUnderReviewAreRefused() throws Exception {
		// Courier 3 starts unverified, so grabbing opens VerificationActivity; after the audit
		// request, signing in again loads the under-review state, which refuses the grab and
		// leaves 1001 at status 0 on the server.
		signIn("13800000003");
		MissionDetailActivity detail = openDetail("1001");
		detail.findViewById(R.id.btnGetOrder).performClick();
		assertEquals(VerificationActivity.class.getName(), nextStarted(detail).getComponent().getClassName());

		request("http://api.courier.example/20150611/ClienterAPI/PostAudit_C", "userId=3&trueName=王五&IDCard=110101");
		signIn("13800000003");
		MissionDetailActivity review = openDetail("1001");
		press(review, R.id.btnGetOrder, "你的身份正在审核中... 暂时无法进行抢单等操作");
		assertTrue(details("1001").contains("\"Status\":0"));
	}

	/** The device's media store, which Android asks to scan the camera's output file. */
	public static class MediaStoreProvider extends android.content.ContentProvider {
		/**
		 * Answers every call, whatever method is named, by wrapping the given path as a file Uri
		 * under EXTRA_STREAM.
		 */
		@Override
		public android.os.Bundle call(String method, String path, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new File(path)));
			return out;
		}

		/**
		 * Returning true reports the provider as loaded; the other operations hold no data and
		 * answer null or 0.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String s, String[] a) {
			return 0;
		}
	}

	/** Takes a photo for the child order row as the camera would, and returns the file it wrote. */
	static File takePhoto(MissionDetailActivity detail, int position, boolean empty) throws Exception {
		// The row's image opens the choice dialog, and the provider is registered under
		// MediaStore.AUTHORITY before the take-photo button is pressed.
		childRow(detail, position).findViewById(R.id.item_img_iv).performClick();
		Dialog choose = ShadowDialog.getLatestDialog();
		Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
		choose.findViewById(R.id.btn_take_photo).performClick();
		// The camera intent carries the output Uri the app chose, and the test writes the file
		// there itself, as the camera would.
		Intent camera = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// With empty set the file stays at zero bytes, which the receipt test expects to end
			// as an upload failure; otherwise a 40 by 30 JPEG at quality 90 gives the upload real
			// content.
			if (!empty) {
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		}
		// The result is handed back with no data intent, so the activity must rely on the output
		// path it chose; the row then reads as waiting for upload and an upload service start is
		// recorded.
		shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals("等待上传", rowStatus(detail, position));
		// the service gets its own copy of the task, as Android parcels a started service's intent
		android.os.Parcel parcel = android.os.Parcel.obtain();
		shadowOf(detail).getNextStartedService().writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent upload = Intent.CREATOR.createFromParcel(parcel);
		// Robolectric only records started services, so the test creates the service and runs one
		// command with flags 0 and start id 1.
		Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
		return photo;
	}

	static String rowStatus(MissionDetailActivity detail, int position) {
		return ((TextView) childRow(detail, position).findViewById(R.id.item_status_tv)).getText().toString();
	}

	@Test
	public void aReceiptPhotoIsQueuedUploadedShownLargeAndCanBeChanged() throws Exception {
		signIn("13800000001");
		MissionDetailActivity detail = openDetail("1002");
		press(detail, R.id.btnGetOrder, "抢单成功");

		// The empty photo fails and offers the reset action; a second photo for the same row
		// replaces it.
		takePhoto(detail, 0, true);
		waitFor(() -> "上传失败".equals(rowStatus(detail, 0)));
		assertEquals(View.VISIBLE, childRow(detail, 0).findViewById(R.id.item_reset_tv).getVisibility());

		takePhoto(detail, 0, false);
		waitFor(() -> "上传完成".equals(rowStatus(detail, 0)));
		// (?s) lets .* span line breaks and the group keeps only the TicketUrl value; if the field
		// is missing, the whole body comes back unchanged and the prefix check fails.
		String ticket = details("1002").replaceAll("(?s).*\"TicketUrl\":\"([^\"]+)\".*", "$1");
		assertTrue(ticket.startsWith("https://api.delivery.example/20150611/tickets/1002_1_"));
		// Fetching the URL shows that the file is served, not just named.
		assertTrue(request(ticket, null).length() > 0);

		// Once uploaded, the image opens the large view for a result; its right title action
		// returns a result that, fed back to the detail screen, reopens the photo choice dialog.
		childRow(detail, 0).findViewById(R.id.item_img_iv).performClick();
		Intent big = shadowOf(detail).getNextStartedActivityForResult().intent;
		ShowOrderTaskBigPic pic = Robolectric.buildActivity(ShowOrderTaskBigPic.class, big).setup().get();
		waitFor(() -> ((android.widget.ImageView) pic.findViewById(R.id.iv_pic_big)).getDrawable() != null);
		assertTrue(shown(pic, R.id.tv_title_right));
		pic.findViewById(R.id.tv_title_right).performClick();
		shadowOf(detail).receiveResult(big, shadowOf(pic).getResultCode(), shadowOf(pic).getResultIntent());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photo).isShown());

		// the receipt removal service, started with its three extras, removes it on the server; asked
		// again before the first reply, it sends the request again
		Intent remove = new Intent().putExtra(RemoveService.STR_REMOVERSERVICE_ORDER_ID, "1002")
				.putExtra(RemoveService.STR_REMOVERSERVICE_CHILD_ID, 1).putExtra(RemoveService.STR_REMOVERSERVICE_URL, ticket);
		Robolectric.buildService(RemoveService.class, remove).create().startCommand(0, 1).startCommand(0, 2);
		// details declares Exception, so the poll rethrows it unchecked; waiting ends once the
		// server stores no TicketUrl string.
		waitFor(() -> {
			try {
				return !details("1002").contains("\"TicketUrl\":\"");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}
}
