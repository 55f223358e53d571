// Stand-in for the app's own back end (api.courier.example, api.delivery.example,
// api.delivery-app.example): one small HTTP and HTTPS server on 127.0.0.1, ports 80 and 443, that
// keeps couriers, banks and orders in memory, seeded from stubs/stubserver/seed.json, and computes
// every answer from the request and that state. Started by the tests and by the README's start
// command; a hosts file points the API names at 127.0.0.1.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Request handling holds the server's monitor while it reads and changes state, and start()
 * reloads the seed and empties the payment and receipt maps. Receipt images and QR payment links
 * are answered first; other paths lose the prefix, are lowercased and go through route, where an
 * unknown name gives 404 and a runtime exception gives 500. Handlers answer Status, Message and
 * Result, with 1 from ok and -1 from fail. An order goes from 0 to 2 when taken, to 4 at pickup
 * and to 1 at completion, which credits its commission and logs a record; opening a payment's QR
 * link marks its child order paid.
 */
public class StubServer {
	static final String PREFIX = "/20150611/";
	static final String BASE = "https://api.delivery.example" + PREFIX;

	static class Account {
		int Id, ClienterId, AccountType, BelongType;
		String TrueName, AccountNo, OpenBank, OpenSubBank, CreateBy, UpdateBy;
		boolean IsEnable;
	}

	static class Record {
		String RecordTypeStr, Time, Remark, StatusStr;
		double Amount;
	}

	static class Courier {
		int Id, Status, IsBind, WorkStatus;
		String PhoneNo, Password, TrueName, IDCard;
		double AccountBalance, AllowWithdrawPrice, HasWithdrawPrice;
		List<Account> accounts = new ArrayList<Account>();
		List<Record> records = new ArrayList<Record>();
	}

	static class Good {
		String ProductName, Quantity, UnitPrice;
	}

	static class Child {
		int ChildId, PayStatus;
		String TotalPrice, TicketUrl, PayBy;
	}

	static class Order {
		String Id, City, PubDate, OriginalOrderNo, businessId, businessName, BusinessAddress, businessPhone2, Landline;
		String ReceviceName, receviceCity, RecevicePhoneNo, ReceviceAddress, Remark, Invoice;
		String OrderCommission, Amount, TotalAmount, PickupCode;
		int OrderFrom, MealsSettleMode, Status, ClienterId;
		double Latitude, Longitude;
		boolean InStore, IsPay;
		List<Good> goods = new ArrayList<Good>();
		List<Child> children = new ArrayList<Child>();
	}

	static class Seed {
		List<String> banks;
		List<Courier> couriers;
		List<Order> orders;
	}

	/** A payment created for a child order; opening its QR link pays it. */
	static class Payment {
		String orderId;
		int childId;
	}

	private static StubServer instance;
	private HttpServer[] servers;
	private final Gson gson = new GsonBuilder().serializeNulls().create();
	private Seed state;
	private final Map<String, Payment> payments = new HashMap<String, Payment>();
	private final Map<String, byte[]> tickets = new HashMap<String, byte[]>();

	/** Starts the server once per JVM, or puts the running one back to the seed state. */
	public static synchronized void start() throws Exception {
		if (instance == null) {
			StubServer server = new StubServer();
			server.listen();
			instance = server;
		}
		instance.reset();
	}

	/** Stops answering new requests, as a back end that cannot be reached; those under way still finish. */
	public static synchronized void stop() {
		if (instance != null) {
			for (HttpServer server : instance.servers) {
				server.stop(1);
			}
			instance = null;
		}
	}

	synchronized void reset() throws IOException {
		InputStreamReader in = new InputStreamReader(
				new FileInputStream("stubs/stubserver/seed.json"), StandardCharsets.UTF_8);
		try {
			state = gson.fromJson(in, Seed.class);
		} finally {
			in.close();
		}
		payments.clear();
		tickets.clear();
	}

	private void listen() throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		FileInputStream keyIn = new FileInputStream(System.getProperty("stub.keystore", "target/stub/server.p12"));
		try {
			keyStore.load(keyIn, password);
		} finally {
			keyIn.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		servers = new HttpServer[] { http, https };
		for (HttpServer server : servers) {
			server.createContext("/", this::handle);
			server.start();
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			byte[] body = readAll(exchange.getRequestBody());
			String path = exchange.getRequestURI().getPath();
			String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
			Object reply;
			synchronized (this) {
				if (path.startsWith(PREFIX + "tickets/")) {
					byte[] image = tickets.get(path.substring((PREFIX + "tickets/").length()));
					send(exchange, image == null ? 404 : 200, "image/jpeg", image == null ? new byte[0] : image);
					return;
				}
				if (path.startsWith(PREFIX + "pay/qr/")) {
					send(exchange, 200, "text/plain; charset=utf-8",
							payByQrCode(path.substring((PREFIX + "pay/qr/").length())).getBytes(StandardCharsets.UTF_8));
					return;
				}
				Map<String, String> p = new HashMap<String, String>();
				String api = path.substring(PREFIX.length()).toLowerCase();
				if (api.equals("order/ticketupload") && contentType.startsWith("multipart/form-data")) {
					reply = ticketUpload(parseMultipart(body, contentType, p), p);
				} else {
					reply = route(api, parseForm(new String(body, StandardCharsets.UTF_8), p));
				}
			}
			if (reply == null) {
				send(exchange, 404, "text/plain", new byte[0]);
			} else {
				send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", new byte[0]);
		}
	}

	private Object route(String api, Map<String, String> p) {
		switch (api) {
		case "clienterapi/postlogin_c": return login(p);
		case "clienterapi/postregisterinfo_c": return register(p);
		case "clienterapi/postaudit_c": return audit(p);
		case "clienterapi/getuserstatus": return userStatus(p);
		case "clienterapi/changeworkstatus": return changeWorkStatus(p);
		case "clienterapi/postmodifypwd_c": return modifyPassword(p);
		case "order/getjobc": return jobs(p);
		case "order/getmyjobc": return myJobs(p);
		case "order/getdetails": return details(p);
		case "order/receive": return receive(p);
		case "order/confirmtake": return confirmTake(p);
		case "order/complete": return complete(p);
		case "order/ticketremove": return ticketRemove(p);
		case "order/getchildpaystatus": return childPayStatus(p);
		case "pay/createpay": return createPay(p);
		case "clienter/get": return clienter(courier(p.get("ClienterId")));
		case "clienter/records": return records(p);
		case "bank/get": return banks();
		case "finance/cardbindc": return bindCard(p, false);
		case "finance/cardmodifyc": return bindCard(p, true);
		case "finance/withdrawc": return withdraw(p);
		default: return null;
		}
	}

	// ---- couriers ----

	private Object login(Map<String, String> p) {
		Courier c = courierByPhone(p.get("phoneNo"));
		if (c == null) {
			return fail("该手机号未注册");
		}
		if (!c.Password.equalsIgnoreCase(String.valueOf(p.get("passWord")))) {
			return fail("密码错误");
		}
		return ok("登录成功", userResult(c));
	}

	private Object register(Map<String, String> p) {
		String phone = String.valueOf(p.get("phoneNo"));
		if (!phone.matches("1\\d{10}")) {
			return fail("手机号格式不正确");
		}
		if (courierByPhone(phone) != null) {
			return fail("该手机号已注册");
		}
		Courier c = new Courier();
		for (Courier other : state.couriers) {
			c.Id = Math.max(c.Id, other.Id);
		}
		c.Id++;
		c.PhoneNo = phone;
		c.Password = p.get("passWord");
		c.TrueName = "";
		c.IDCard = "";
		c.Status = 2;
		state.couriers.add(c);
		return ok("注册成功", userResult(c));
	}

	private Object audit(Map<String, String> p) {
		Courier c = courier(p.get("userId"));
		if (c == null) {
			return fail("用户不存在");
		}
		if (isBlank(p.get("trueName")) || isBlank(p.get("IDCard"))) {
			return fail("请填写姓名和身份证号");
		}
		c.TrueName = p.get("trueName");
		c.IDCard = p.get("IDCard");
		c.Status = 3;
		return ok("已提交审核", userResult(c));
	}

	private Map<String, Object> userResult(Courier c) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("UserId", String.valueOf(c.Id));
		r.put("Status", c.Status);
		r.put("Amount", c.AccountBalance);
		r.put("IsBind", c.IsBind);
		return r;
	}

	/** Status 0 is success here, as the caller reads it. */
	private Object userStatus(Map<String, String> p) {
		Courier c = courier(p.get("userId"));
		return c == null ? fail("用户不存在") : reply(0, "", userResult(c));
	}

	/** WorkStatus 0 goes on duty (answer 1), 1 goes off duty (answer 2). */
	private Object changeWorkStatus(Map<String, String> p) {
		Courier c = courier(p.get("Id"));
		if (c == null) {
			return fail("用户不存在");
		}
		boolean on = "0".equals(p.get("WorkStatus"));
		c.WorkStatus = on ? 2 : 0;
		return reply(on ? 1 : 2, on ? "上班成功" : "下班成功", null);
	}

	/** Status 0 is success here, as the caller reads it. */
	private Object modifyPassword(Map<String, String> p) {
		Courier c = courierByPhone(p.get("phoneNo"));
		if (c == null) {
			return fail("用户不存在");
		}
		if (!String.valueOf(p.get("newPassword")).matches("[0-9a-fA-F]{32}")) {
			return fail("密码格式错误");
		}
		c.Password = p.get("newPassword");
		return reply(0, "修改成功", null);
	}

	private Object clienter(Courier c) {
		if (c == null) {
			return fail("用户不存在");
		}
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("Id", c.Id);
		r.put("PhoneNo", c.PhoneNo);
		r.put("TrueName", c.TrueName);
		r.put("IDCard", c.IDCard);
		r.put("Status", c.Status);
		r.put("WorkStatus", c.WorkStatus);
		r.put("AccountBalance", c.AccountBalance);
		r.put("AllowWithdrawPrice", c.AllowWithdrawPrice);
		r.put("HasWithdrawPrice", c.HasWithdrawPrice);
		r.put("listcFAcount", c.accounts);
		return ok("", r);
	}

	private Object banks() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < state.banks.size(); i++) {
			Map<String, Object> bank = new LinkedHashMap<String, Object>();
			bank.put("Id", i + 1);
			bank.put("Name", state.banks.get(i));
			list.add(bank);
		}
		return ok("", list);
	}

	private Object bindCard(Map<String, String> p, boolean modify) {
		Courier c = courier(p.get("ClienterId"));
		if (c == null) {
			return fail("用户不存在");
		}
		String accountNo = String.valueOf(p.get("AccountNo"));
		if (!accountNo.matches("\\d{15,19}") || !accountNo.equals(p.get("AccountNo2"))) {
			return fail("银行卡号不正确");
		}
		if (isBlank(p.get("TrueName")) || isBlank(p.get("OpenBank"))) {
			return fail("请填写开户行和开户人");
		}
		Account a = null;
		if (modify) {
			a = account(c, p.get("Id"));
			if (a == null) {
				return fail("提现账户不存在");
			}
			a.UpdateBy = p.get("UpdateBy");
		} else {
			if (!c.accounts.isEmpty()) {
				return fail("已绑定银行卡，请修改");
			}
			a = new Account();
			for (Courier other : state.couriers) {
				for (Account each : other.accounts) {
					a.Id = Math.max(a.Id, each.Id);
				}
			}
			a.Id++;
			a.ClienterId = c.Id;
			a.IsEnable = true;
			a.BelongType = 1;
			a.CreateBy = p.get("CreateBy");
			c.accounts.add(a);
		}
		a.TrueName = p.get("TrueName");
		a.AccountNo = accountNo;
		a.OpenBank = p.get("OpenBank");
		a.OpenSubBank = p.get("OpenSubBank");
		a.AccountType = parseInt(p.get("AccountType"));
		return clienter(c);
	}

	private Object withdraw(Map<String, String> p) {
		Courier c = courier(p.get("ClienterId"));
		if (c == null) {
			return fail("用户不存在");
		}
		double amount;
		try {
			amount = Double.parseDouble(String.valueOf(p.get("WithdrawPrice")));
		} catch (NumberFormatException e) {
			return fail("提现金额不正确");
		}
		Account account = account(c, p.get("FinanceAccountId"));
		if (account == null) {
			return fail("提现账户不存在");
		}
		if (amount <= 0 || amount > c.AllowWithdrawPrice) {
			return fail("提现金额超过可提现金额");
		}
		c.AccountBalance -= amount;
		c.AllowWithdrawPrice -= amount;
		c.HasWithdrawPrice += amount;
		addRecord(c, "提现", "提现到" + account.OpenBank, -amount, "处理中");
		return ok("提现申请已提交", null);
	}

	private Object records(Map<String, String> p) {
		Courier c = courier(p.get("ClienterId"));
		if (c == null) {
			return fail("用户不存在");
		}
		TreeMap<String, List<Map<String, Object>>> months = new TreeMap<String, List<Map<String, Object>>>(
				Comparator.reverseOrder());
		List<Record> sorted = new ArrayList<Record>(c.records);
		sorted.sort(Comparator.comparing((Record r) -> r.Time).reversed());
		for (Record r : sorted) {
			Map<String, Object> bill = new LinkedHashMap<String, Object>();
			bill.put("RecordTypeStr", r.RecordTypeStr);
			bill.put("DateInfo", r.Time.substring(0, 10));
			bill.put("TimeInfo", r.Time.substring(11));
			bill.put("Remark", r.Remark);
			bill.put("Amount", r.Amount);
			bill.put("StatusStr", r.StatusStr);
			months.computeIfAbsent(r.Time.substring(0, 7), k -> new ArrayList<Map<String, Object>>()).add(bill);
		}
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Map.Entry<String, List<Map<String, Object>>> month : months.entrySet()) {
			Map<String, Object> group = new LinkedHashMap<String, Object>();
			group.put("MonthIfo", month.getKey());
			group.put("Datas", month.getValue());
			result.add(group);
		}
		return ok("", result);
	}

	private void addRecord(Courier c, String type, String remark, double amount, String status) {
		Record r = new Record();
		r.RecordTypeStr = type;
		r.Time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
		r.Remark = remark;
		r.Amount = amount;
		r.StatusStr = status;
		c.records.add(r);
	}

	// ---- orders ----

	/** searchType 0 all, 1 nearby (within 5 km, nearest first), 2 in-store (bound couriers only). */
	private Object jobs(Map<String, String> p) {
		int type = parseInt(p.get("searchType"));
		double lat = parseDouble(p.get("latitude"));
		double lng = parseDouble(p.get("longitude"));
		if (type == 2) {
			Courier c = courier(p.get("ClienterId"));
			if (c == null || c.IsBind != 1) {
				return reply(-1, "未绑定商户，无法查看店内任务", new ArrayList<Object>());
			}
		}
		List<Order> found = new ArrayList<Order>();
		for (Order o : state.orders) {
			if (o.Status == 0 && o.City.equals(p.get("city")) && o.InStore == (type == 2)
					&& (type != 1 || distance(o, lat, lng) <= 5000)) {
				found.add(o);
			}
		}
		if (type == 1) {
			found.sort(Comparator.comparingDouble(o -> distance(o, lat, lng)));
		}
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Order o : found) {
			Map<String, Object> job = new LinkedHashMap<String, Object>();
			job.put("Id", o.Id);
			job.put("PubDate", o.PubDate);
			job.put("OrderCount", o.children.size());
			job.put("BusinessName", o.businessName);
			job.put("BusinessAddress", o.BusinessAddress);
			job.put("BusinessCity", o.City);
			job.put("Longitude", o.Longitude);
			job.put("Latitude", o.Latitude);
			job.put("UserCity", o.receviceCity);
			job.put("UserAddress", o.ReceviceAddress);
			job.put("DistanceToBusiness", formatDistance(distance(o, lat, lng)));
			job.put("OrderCommission", o.OrderCommission);
			job.put("Amount", o.Amount);
			result.add(job);
		}
		return ok("", result);
	}

	private Object myJobs(Map<String, String> p) {
		Courier c = courier(p.get("ClienterId"));
		if (c == null) {
			return fail("用户不存在");
		}
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Order o : state.orders) {
			if (o.ClienterId == c.Id && String.valueOf(o.Status).equals(p.get("status"))) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("UserId", String.valueOf(c.Id));
				m.put("OrderNo", o.Id);
				m.put("Income", o.OrderCommission);
				m.put("PubDate", o.PubDate);
				m.put("BusinessName", o.businessName);
				m.put("PickUpCity", o.City);
				m.put("PickUpAddress", o.BusinessAddress);
				m.put("BusinessPhone", o.businessPhone2);
				m.put("ReceviceName", o.ReceviceName);
				m.put("ReceviceCity", o.receviceCity);
				m.put("ReceviceAddress", o.ReceviceAddress);
				m.put("RecevicePhone", o.RecevicePhoneNo);
				m.put("Amount", o.Amount);
				m.put("IsPay", o.IsPay);
				m.put("Remark", o.Remark);
				m.put("Status", o.Status);
				m.put("OrderCount", String.valueOf(o.children.size()));
				result.add(m);
			}
		}
		return ok("", result);
	}

	private Object details(Map<String, String> p) {
		Order o = order(p.get("orderId"));
		if (o == null) {
			return fail("订单不存在");
		}
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("Id", o.Id);
		r.put("OrderNo", o.Id);
		r.put("OriginalOrderNo", o.OriginalOrderNo);
		r.put("OrderFrom", o.OrderFrom);
		r.put("OrderCommission", o.OrderCommission);
		r.put("distance", formatDistance(distance(o, parseDouble(p.get("latitude")), parseDouble(p.get("longitude")))));
		r.put("PubDate", o.PubDate);
		r.put("businessId", o.businessId);
		r.put("businessName", o.businessName);
		r.put("BusinessAddress", o.BusinessAddress);
		r.put("pickUpCity", o.City);
		r.put("PickUpAddress", o.BusinessAddress);
		r.put("businessPhone2", o.businessPhone2);
		r.put("Landline", o.Landline);
		r.put("Longitude", o.Longitude);
		r.put("Latitude", o.Latitude);
		r.put("ReceviceName", o.ReceviceName);
		r.put("receviceCity", o.receviceCity);
		r.put("RecevicePhoneNo", o.RecevicePhoneNo);
		r.put("ReceviceAddress", o.ReceviceAddress);
		r.put("Remark", o.Remark);
		r.put("Invoice", o.Invoice);
		r.put("Status", o.Status);
		r.put("ClienterId", o.ClienterId);
		r.put("MealsSettleMode", o.MealsSettleMode);
		r.put("IsPay", o.IsPay);
		r.put("Amount", o.Amount);
		r.put("TotalAmount", o.TotalAmount);
		r.put("OrderCount", String.valueOf(o.children.size()));
		// only whether a pickup code is needed, not the code itself
		r.put("PickupCode", isBlank(o.PickupCode) ? "" : "******");
		r.put("IsModifyTicket", canModifyTicket(o));
		r.put("IsExistsUnFinish", hasUnpaidChild(o, -1));
		r.put("HadUploadCount", o.children.size() - missingTickets(o));
		r.put("NeedUploadCount", missingTickets(o));
		List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
		for (Good g : o.goods) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("OrderNo", o.Id);
			m.put("ProductName", g.ProductName);
			m.put("Quantity", g.Quantity);
			m.put("UnitPrice", g.UnitPrice);
			goods.add(m);
		}
		r.put("listOrderDetail", goods);
		List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
		for (Child ch : o.children) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("ChildId", ch.ChildId);
			m.put("TotalPrice", ch.TotalPrice);
			m.put("PayStatus", ch.PayStatus);
			m.put("PayBy", ch.PayBy);
			m.put("TicketUrl", ch.TicketUrl);
			m.put("HasUploadTicket", !isBlank(ch.TicketUrl));
			children.add(m);
		}
		r.put("listOrderChild", children);
		return ok("", r);
	}

	private Object receive(Map<String, String> p) {
		Courier c = courier(p.get("userId"));
		Order o = order(p.get("orderId"));
		if (c == null || o == null) {
			return fail("订单或用户不存在");
		}
		if (c.Status != 1) {
			return fail("您的身份尚未通过审核");
		}
		if (o.Status != 0) {
			return fail("订单已被抢");
		}
		if (o.InStore && c.IsBind != 1) {
			return fail("店内任务仅限绑定商户的骑士");
		}
		o.Status = 2;
		o.ClienterId = c.Id;
		return reply(1, "抢单成功", null);
	}

	private Object confirmTake(Map<String, String> p) {
		Order o = order(p.get("orderId"));
		if (o == null || !String.valueOf(o.ClienterId).equals(p.get("ClienterId"))) {
			return fail("不是您的订单");
		}
		if (o.Status != 2) {
			return fail("订单不在取货中，无法确认取货");
		}
		o.Status = 4;
		return reply(1, "取货成功", null);
	}

	private Object complete(Map<String, String> p) {
		Order o = order(p.get("orderId"));
		Courier c = courier(p.get("userId"));
		if (o == null || c == null || o.ClienterId != c.Id) {
			return fail("不是您的订单");
		}
		if (o.Status != 4) {
			return fail("订单不在送货中，无法完成");
		}
		if (!isBlank(o.PickupCode) && !o.PickupCode.equals(p.get("pickupCode"))) {
			return fail("取货码错误");
		}
		if (hasUnpaidChild(o, -1)) {
			return fail("还有子订单未支付");
		}
		o.Status = 1;
		double commission = parseDouble(o.OrderCommission);
		c.AccountBalance += commission;
		c.AllowWithdrawPrice += commission;
		addRecord(c, "订单佣金", "订单 " + o.Id + " 配送完成", commission, "已入账");
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("IsModifyTicket", canModifyTicket(o));
		return reply(1, "完成订单", r);
	}

	private Object ticketUpload(byte[] image, Map<String, String> p) {
		Order o = order(p.get("OrderId"));
		Child ch = child(o, parseInt(p.get("OrderChildId")));
		if (ch == null || !String.valueOf(o.ClienterId).equals(p.get("ClienterId"))) {
			return fail("不是您的订单");
		}
		if (image == null || image.length == 0) {
			return fail("小票图片为空");
		}
		String name = o.Id + "_" + ch.ChildId + "_" + UUID.randomUUID() + ".jpg"; // never reused
		tickets.put(name, image);
		ch.TicketUrl = BASE + "tickets/" + name;
		Map<String, Object> img = new LinkedHashMap<String, Object>();
		img.put("OrderChildId", String.valueOf(ch.ChildId));
		img.put("TicketUrl", ch.TicketUrl);
		List<Object> list = new ArrayList<Object>();
		list.add(img);
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("OrderId", o.Id);
		r.put("NeedUploadCount", missingTickets(o));
		r.put("HadUploadCount", o.children.size() - missingTickets(o));
		r.put("OrderChildList", list);
		return ok("上传成功", r);
	}

	private Object ticketRemove(Map<String, String> p) {
		Child ch = child(order(p.get("OrderId")), parseInt(p.get("OrderChildId")));
		if (ch == null || isBlank(ch.TicketUrl) || !ch.TicketUrl.equals(p.get("ReceiptPicAddress"))) {
			return fail("小票不存在");
		}
		tickets.remove(ch.TicketUrl.substring((BASE + "tickets/").length()));
		ch.TicketUrl = null;
		return reply(1, "删除成功", null);
	}

	// ---- payment ----

	private Object createPay(Map<String, String> p) {
		Order o = order(p.get("orderId"));
		Child ch = child(o, parseInt(p.get("childId")));
		if (ch == null) {
			return fail("订单不存在");
		}
		if (o.Status != 4) {
			return fail("订单不在送货中");
		}
		if (ch.PayStatus == 1) {
			return fail("该订单已支付");
		}
		String payNo = o.Id + "-" + ch.ChildId;
		Payment payment = new Payment();
		payment.orderId = o.Id;
		payment.childId = ch.ChildId;
		payments.put(payNo, payment);
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("OrderNo", payNo);
		r.put("PayAmount", ch.TotalPrice);
		r.put("AliQRCode", BASE + "pay/qr/" + payNo);
		r.put("NotifyUrl", BASE + "pay/notify");
		return ok("", r);
	}

	/** What the buyer's phone does: opening the QR link pays the child order. */
	private String payByQrCode(String payNo) {
		Payment payment = payments.get(payNo);
		if (payment == null) {
			return "支付单不存在";
		}
		Child ch = child(order(payment.orderId), payment.childId);
		ch.PayStatus = 1;
		ch.PayBy = "Alipay";
		return "支付成功";
	}

	/** unFinish "0" means other children are still unpaid, as the callers read it. */
	private Object childPayStatus(Map<String, String> p) {
		Order o = order(p.get("orderId"));
		Child ch = child(o, parseInt(p.get("childId")));
		if (ch == null) {
			return fail("订单不存在");
		}
		if (ch.PayStatus != 1) {
			return reply(0, "未支付", null);
		}
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("PayStatus", 1);
		r.put("OrderId", o.Id);
		r.put("ChildId", String.valueOf(ch.ChildId));
		r.put("TotalPrice", ch.TotalPrice);
		r.put("unFinish", hasUnpaidChild(o, ch.ChildId) ? "0" : "1");
		return ok("", r);
	}

	// ---- helpers ----

	/** Unpaid children hold up an order only when the courier collects online (settle mode 1). */
	private static boolean hasUnpaidChild(Order o, int exceptChildId) {
		for (Child ch : o.children) {
			if (o.MealsSettleMode == 1 && ch.PayStatus != 1 && ch.ChildId != exceptChildId) {
				return true;
			}
		}
		return false;
	}

	private static int missingTickets(Order o) {
		int missing = 0;
		for (Child ch : o.children) {
			missing += isBlank(ch.TicketUrl) ? 1 : 0;
		}
		return missing;
	}

	/** Receipts can be changed while the order is under way, and after it while some are missing. */
	private static boolean canModifyTicket(Order o) {
		return o.Status == 2 || o.Status == 4 || (o.Status == 1 && missingTickets(o) > 0);
	}

	private Courier courier(String id) {
		for (Courier c : state.couriers) {
			if (String.valueOf(c.Id).equals(id)) {
				return c;
			}
		}
		return null;
	}

	private Courier courierByPhone(String phone) {
		for (Courier c : state.couriers) {
			if (c.PhoneNo.equals(phone)) {
				return c;
			}
		}
		return null;
	}

	private static Account account(Courier c, String id) {
		for (Account a : c.accounts) {
			if (String.valueOf(a.Id).equals(id)) {
				return a;
			}
		}
		return null;
	}

	private Order order(String id) {
		for (Order o : state.orders) {
			if (o.Id.equals(id)) {
				return o;
			}
		}
		return null;
	}

	private static Child child(Order o, int childId) {
		for (int i = 0; o != null && i < o.children.size(); i++) {
			if (o.children.get(i).ChildId == childId) {
				return o.children.get(i);
			}
		}
		return null;
	}

	/** Metres between the order's shop and a point, on a sphere. */
	private static double distance(Order o, double lat, double lng) {
		double dLat = Math.toRadians(o.Latitude - lat);
		double dLng = Math.toRadians(o.Longitude - lng);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
				* Math.cos(Math.toRadians(o.Latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static String formatDistance(double metres) {
		return metres < 1000 ? Math.round(metres) + "m" : String.format("%.1fkm", metres / 1000);
	}

	private static Map<String, Object> reply(int status, String message, Object result) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("Status", status);
		r.put("Message", message);
		r.put("Result", result);
		return r;
	}

	private static Map<String, Object> ok(String message, Object result) {
		return reply(1, message, result);
	}

	private static Map<String, Object> fail(String message) {
		return reply(-1, message, null);
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static double parseDouble(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException | NullPointerException e) {
			return 0;
		}
	}

	private static Map<String, String> parseForm(String body, Map<String, String> params) {
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	/** Puts the text parts into params and returns the file part's bytes (null when there is none). */
	private static byte[] parseMultipart(byte[] body, String contentType, Map<String, String> params) {
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
		String text = new String(body, StandardCharsets.ISO_8859_1);
		byte[] file = null;
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			String value = part.substring(headerEnd + 4, part.length() - 2);
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			if (!name.find()) {
				continue;
			}
			byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
			if (headers.contains("filename=")) {
				file = bytes;
			} else {
				params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}
		return file;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
