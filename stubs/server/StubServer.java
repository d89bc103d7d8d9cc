/*
 * Stand-in for the merchant back end, for local runs and tests of the POS app (not production).
 * It answers http://gateway.paygate.example/ (port/pay/..., port/coupon/..., servlet/logupload),
 * http://www.paygate.example/tianfuPayEwm and https://business.merchant.example/business/device/*,
 * doing the work itself: users and tokens, orders and their states, refunds, shifts, bills,
 * messages, coupons, member cards, liquidation, apps and images. Seed data: stubs/server/seed.txt.
 * Request values are DES/ECB/PKCS5 + Base64 with the app's own key file (des.key, read, not copied).
 *
 * Own operations of the stand-in (plain parameters, query or form):
 *   /stub/customerPays?orderid=<order id or pay id>&result=paid|failed[&nickname=..][&reason=..]
 *   /stub/orders[?uid=..]   /stub/requestLog?uid=..   /stub/reset   /stub/shop?uid=..
 *
 * Settings: system properties stub.<name> or arguments <name>=<value>: httpPort (80), httpsPort
 * (443, 0 = off), bind (127.0.0.1), keystore (target/server/stub.p12), storepass (changeit),
 * desKey (src/main/resources/com/mirolio/ncmerchant/http/des.key), seed (stubs/server/seed.txt),
 * dataDir (target/server/data), baseUrl (http://gateway.paygate.example[:httpPort]).
 * Run from the repo root: stubs/server/start.sh, stubs/server/stop.sh.
 */
import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * One instance handles every request for both the HTTP and the HTTPS server, so both share the
 * same in-memory state. handle parses parameters, then, holding this object's lock, expires old
 * orders and calls route. route returns a map (sent as JSON), a byte array (sent as PNG or APK),
 * or null for an unknown path (sent as 404).
 */
public class StubServer implements HttpHandler {

	// order states: these texts reach the app, whose strings pay_state_success, payment_state_success
	// (PAID) and pay_state_part (PART) must be the same
	static final String WAIT = "待支付", PAID = "支付成功", PART = "部分退款", REFUNDED = "已退款", FAILED = "支付失败",
			CLOSED = "已关闭";
	// member-money direction texts (str_money_out must equal OUT)
	static final String IN = "收入", OUT = "支出";
	/**
	 * Page size used by slice and pages. For example, 23 items make 3 pages, and page 3 holds
	 * items 21 to 23.
	 */
	static final int PAGE = 10;
	/**
	 * Has scale 2, so untouched totals print as "0.00" through toPlainString.
	 */
	static final BigDecimal ZERO = new BigDecimal("0.00");
	// shift fields by pay type: history money, num, refund money, refund num; close ticket money, num
	static final Map<String, String[]> SHIFT_KEYS = Map.of(
			"wxpay", new String[] { "wxmoney", "wxnum", "wxretmoney", "wxretnum", "wxtotalmoney", "wxpaynum" },
			"alipay", new String[] { "alimoney", "alinum", "aliretmoney", "aliretnum", "alitotalmoney", "alipaynum" },
			"tenpay", new String[] { "qqpaymoney", "qqpaynum", "qqpayretmoney", "qqpayretnum", "qqtotalmoney", "qqpaynum" },
			"bestpay", new String[] { "yipaymoney", "yipaynum", "yipayretmoney", "yipayretnum", "yitotalmoney", "yipaynum" },
			"cupwallet", new String[] { "cupwalletMoney", "cupwalletNum", "cupwalletRetmoney", "cupwalletRetnum",
					"cupwalletMoney", "cupwalletNum" });

	/**
	 * Keyed by uid. types lists the pay type codes this merchant may take. pushType is 1 with no
	 * speaker and 2 when one is bound under sn. logWanted is set at login and by /stub/requestLog,
	 * read by checkCashierLog and cleared by a successful log upload.
	 */
	static class User {
		String uid, pwd, refundPwd, merchant, terminalNo, sn = "";
		int role, pushType = 1;
		List<String> types;
		boolean logWanted;
	}

	/**
	 * prefixes are the two leading digits of customer pay codes, and the first of them also starts
	 * generated pay ids. In smartScan, rate multiplies the price when no member card is given; the
	 * default of 1 leaves the price unchanged.
	 */
	static class PayType {
		String code, name;
		List<String> prefixes;
		BigDecimal rate = BigDecimal.ONE;
	}

	/**
	 * Found by id or by tel. credit gains one point per whole yuan of a saved bill. rate replaces
	 * the pay type's rate in smartScan.
	 */
	static class Card {
		String tel, id, name, level;
		long credit;
		BigDecimal rate;
	}

	/**
	 * money is what the customer pays and orig is the price before discount, so merfav = orig -
	 * money. refunded is the sum of refunds. outerId links a QR order to the caller's own order
	 * number.
	 */
	static class Order {
		String id, payId, uid, type, state = WAIT, nickname = "", remark = "", reason = "", code = "", outerId = "",
				vipcard = "", source;
		BigDecimal money, orig, merfav = ZERO, fee = ZERO, refunded = ZERO;
		/**
		 * Epoch millis. paid stays 0 until settle, and paid > 0 is the test that history, stats,
		 * liquidation, moneyList and shiftBegin use for a settled payment.
		 */
		long created, paid;
		List<Refund> refunds = new ArrayList<>();
	}

	/**
	 * no is "R" + order id + the refund's 1-based position in the order's list.
	 */
	static class Refund {
		String no;
		BigDecimal amount;
		long time;
	}

	/**
	 * stats is computed once when the shift closes and is not updated later.
	 */
	static class Shift {
		int num;
		long begin, end;
		Map<String, Object> stats;
	}

	/**
	 * isnew is cleared the first time messages returns this entry.
	 */
	static class Msg {
		String uid, type, title, content;
		long time;
		boolean isnew = true;
	}

	/**
	 * delivered of 0 means the coupon is not yet written off. couponList shows only written-off
	 * coupons, and couponSearch writes one off.
	 */
	static class Coupon {
		String uid, payid, code, sell, title;
		long delivered;
	}

	/**
	 * type is 0 or 1 only; saveBill maps every value other than "0" to 1.
	 */
	static class Bill {
		String uid, remark, vipcard;
		BigDecimal money;
		int type;
		long time;
	}

	/**
	 * downloads counts every served request for the APK file, HEAD requests included.
	 */
	static class App {
		String pkg, name, versionName, remark;
		int versionCode, downloads;
	}

	/**
	 * Business errors. handle turns them into a failure body with status 200, not an error status.
	 */
	static class Fail extends RuntimeException {
		Fail(String msg) {
			super(msg);
		}
	}

	/**
	 * Filled from seed "config" lines. The keys read are feeRate, orderTimeout (minutes) and
	 * instantLimit.
	 */
	final Properties cfg = new Properties();
	/**
	 * Raw key file bytes. DESKeySpec uses the first 8 of them.
	 */
	final byte[] desKey;
	final String baseUrl;
	final Path dataDir;
	final SecureRandom random = new SecureRandom();
	/**
	 * The earliest possible start of a user's first shift, when no earlier payment exists.
	 */
	final long started = System.currentTimeMillis();
	/**
	 * Order id counter. load does not reset it, so ids stay unique after /stub/reset.
	 */
	int seq;
	Map<String, User> users;
	Map<String, PayType> payTypes;
	/**
	 * Maps token to uid. Each login adds an entry and nothing removes one except load.
	 */
	Map<String, String> tokens;
	List<Card> cards;
	Map<String, Order> orders;
	Map<String, List<Shift>> shifts;
	List<Msg> msgs;
	List<Coupon> coupons;
	List<Bill> bills;
	Map<String, App> apps;
	/**
	 * Customer pay codes already accepted by smartScan; each is accepted once.
	 */
	Set<String> usedCodes;

	/**
	 * The port is read only to build the default baseUrl, which leaves out ":80". A missing key
	 * file or seed file makes construction throw an IOException.
	 */
	StubServer() throws IOException {
		desKey = Files.readAllBytes(Paths.get(prop("desKey", "src/main/resources/com/mirolio/ncmerchant/http/des.key")));
		int port = Integer.parseInt(prop("httpPort", "80"));
		baseUrl = prop("baseUrl", "http://gateway.paygate.example" + (port == 80 ? "" : ":" + port));
		dataDir = Paths.get(prop("dataDir", "target/server/data"));
		Files.createDirectories(dataDir);
		load();
	}

	static String prop(String name, String def) {
		return System.getProperty("stub." + name, def);
	}

	/**
	 * Arguments must become system properties before the constructor reads them through prop. A
	 * leading run of dashes is dropped, so "--httpPort=8080" sets stub.httpPort. An argument
	 * without '=', or starting with '=', is ignored.
	 */
	public static void main(String[] args) throws Exception {
		for (String a : args) {
			int i = a.indexOf('=');
			if (i > 0) {
				System.setProperty("stub." + a.substring(0, i).replaceFirst("^-+", ""), a.substring(i + 1));
			}
		}
		StubServer stub = new StubServer();
		String bind = prop("bind", "127.0.0.1");
		int httpPort = Integer.parseInt(prop("httpPort", "80")), httpsPort = Integer.parseInt(prop("httpsPort", "443"));
		// Backlog 50 and 8 worker threads. Because handle runs route under the instance lock, only
		// the parsing and the writing overlap between requests.
		HttpServer http = HttpServer.create(new InetSocketAddress(bind, httpPort), 50);
		http.createContext("/", stub);
		http.setExecutor(Executors.newFixedThreadPool(8));
		http.start();
		System.out.println("stand-in listening on http://" + bind + ":" + httpPort);
		Path ks = Paths.get(prop("keystore", "target/server/stub.p12"));
		// HTTPS starts only when httpsPort > 0 and the keystore file exists. It uses the same
		// handler instance, so both ports see the same orders and tokens.
		if (httpsPort > 0 && Files.exists(ks)) {
			char[] pass = prop("storepass", "changeit").toCharArray();
			KeyStore store = KeyStore.getInstance("PKCS12");
			try (InputStream in = Files.newInputStream(ks)) {
				store.load(in, pass);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(store, pass);
			SSLContext ssl = SSLContext.getInstance("TLS");
			// Null trust managers and random source select the platform defaults. Only the server
			// presents a certificate.
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress(bind, httpsPort), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", stub);
			https.setExecutor(Executors.newFixedThreadPool(4));
			https.start();
			System.out.println("stand-in listening on https://" + bind + ":" + httpsPort);
		} else if (httpsPort > 0) {
			System.out.println("no keystore at " + ks + ": https is off (start.sh makes it with keytool)");
		}
	}

	// ---------------------------------------------------------------- seed data

	synchronized void load() throws IOException {
		// Every collection is replaced, so /stub/reset drops all orders, tokens, shifts and bills
		// made since start; clients must log in again. cfg is not cleared: keys missing from the
		// seed keep their earlier values.
		users = new LinkedHashMap<>();
		payTypes = new LinkedHashMap<>();
		tokens = new HashMap<>();
		cards = new ArrayList<>();
		orders = new LinkedHashMap<>();
		shifts = new HashMap<>();
		msgs = new ArrayList<>();
		coupons = new ArrayList<>();
		bills = new ArrayList<>();
		apps = new LinkedHashMap<>();
		usedCodes = new HashSet<>();
		// Close lines are applied only after the whole file is read, so a shift's stats include
		// orders listed after the close line.
		List<String[]> closes = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get(prop("seed", "stubs/server/seed.txt")), StandardCharsets.UTF_8)) {
			line = line.trim();
			int sp = line.indexOf(' ');
			if (line.isEmpty() || line.startsWith("#") || sp < 0) {
				continue;
			}
			String kind = line.substring(0, sp);
			// The limit -1 keeps trailing empty fields, so a coupon line with an empty last field
			// still has f[5].
			String[] f = line.substring(sp + 1).split("\\|", -1);
			switch (kind) {
			case "config":
				// A config line is "key=value", split at the first '='. A line without '=' throws
				// and stops loading.
				cfg.setProperty(f[0].substring(0, f[0].indexOf('=')), f[0].substring(f[0].indexOf('=') + 1));
				break;
			case "paytype": {
				PayType t = new PayType();
				t.code = f[0];
				t.name = f[1];
				t.prefixes = Arrays.asList(f[2].split(","));
				if (f.length > 3) {
					t.rate = new BigDecimal(f[3]);
				}
				payTypes.put(t.code, t);
				break;
			}
			case "user": {
				User u = new User();
				u.uid = f[0];
				u.pwd = f[1];
				u.refundPwd = f[2];
				u.merchant = f[3];
				u.role = Integer.parseInt(f[4]);
				u.terminalNo = f[5];
				u.types = Arrays.asList(f[6].split(","));
				users.put(u.uid, u);
				// Every seeded user gets an empty shift list. shiftBegin, closeShift and shiftList
				// read this list without a null check.
				shifts.put(u.uid, new ArrayList<>());
				break;
			}
			case "card": {
				Card c = new Card();
				c.tel = f[0];
				c.id = f[1];
				c.name = f[2];
				c.level = f[3];
				c.credit = Long.parseLong(f[4]);
				c.rate = new BigDecimal(f[5]);
				cards.add(c);
				break;
			}
			case "order": {
				// Fields: uid|type|money|when|result|nickname|remark. result "failed" leaves the
				// order unpaid, and any other value settles it. "refund:<amount>" also refunds
				// that amount 300000 ms, i.e. 5 minutes, after payment, without checking it
				// against the order's money.
				long when = when(f[3]);
				Order o = newOrder(users.get(f[0]), f[1], money(f[2]), when, "seed");
				o.nickname = f[5];
				o.remark = f[6];
				if (f[4].equals("failed")) {
					o.state = FAILED;
					o.reason = "用户取消支付";
				} else {
					settle(o, when);
					if (f[4].startsWith("refund:")) {
						refund(o, money(f[4].substring(7)), when + 300_000);
					}
				}
				break;
			}
			case "close":
				closes.add(f);
				break;
			case "msg": {
				Msg m = new Msg();
				m.uid = f[0];
				m.type = f[1];
				m.title = f[2];
				m.content = f[3];
				m.time = when(f[4]);
				msgs.add(m);
				break;
			}
			case "coupon": {
				Coupon c = new Coupon();
				c.uid = f[0];
				c.payid = f[1];
				c.code = f[2];
				c.sell = f[3];
				c.title = f[4];
				c.delivered = f[5].isEmpty() ? 0 : when(f[5]);
				coupons.add(c);
				break;
			}
			case "app": {
				App a = new App();
				a.pkg = f[0];
				a.name = f[1];
				a.versionCode = Integer.parseInt(f[2]);
				a.versionName = f[3];
				// The remark may itself contain '|', so every field from the fifth on is joined
				// back together.
				a.remark = String.join("|", Arrays.copyOfRange(f, 4, f.length)); // "||" = new line in the app
				apps.put(a.pkg, a);
				break;
			}
			default:
				System.out.println("seed: unknown line " + line);
			}
		}
		for (String[] f : closes) {
			// A close line "uid|when" ends a shift at that time. Its begin is the previous close,
			// or the user's earliest payment.
			closeShift(users.get(f[0]), when(f[1]));
		}
	}

	/**
	 * Takes "<day offset> <time>" relative to today in the local zone. For example, "-1 09:30" is
	 * yesterday at 09:30, and "0 18:00:05" is today.
	 */
	static long when(String rel) {
		String[] p = rel.trim().split(" ");
		return LocalDate.now().plusDays(Integer.parseInt(p[0])).atTime(LocalTime.parse(p[1]))
				.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	// ---------------------------------------------------------------- HTTP plumbing

	@Override
	public void handle(HttpExchange ex) throws IOException {
		// from the raw request target: "//port/pay/billend" would parse as an authority "port"
		String raw = ex.getRequestURI().toString().replaceFirst("^https?://[^/]*", "");
		// The query is taken from the raw target, everything after the first '?'.
		String query = raw.contains("?") ? raw.substring(raw.indexOf('?') + 1) : null;
		// Runs of slashes collapse to one, so "/port//pay/test" routes as "/port/pay/test".
		String path = (query == null ? raw : raw.substring(0, raw.indexOf('?'))).replaceAll("/{2,}", "/");
		Object out;
		int status = 200;
		Map<String, String> p = new HashMap<>();
		// The body is read once. route also gets it raw because multipart log uploads are parsed
		// there.
		byte[] body = ex.getRequestBody().readAllBytes();
		try {
			if (query != null) {
				// '+' is kept: the log upload puts raw Base64 in the query
				form(query.replace("+", "%2B"), p);
			}
			// With no Content-Type header this becomes "null", which is treated as non-multipart.
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (!type.contains("multipart/")) {
				String text = new String(body, StandardCharsets.UTF_8).trim();
				// Values of a JSON object are flattened with String.valueOf: strings stay as they
				// are and a null becomes "null". Body parameters overwrite query parameters of the
				// same name.
				if (text.startsWith("{")) {
					((Map<?, ?>) new Json(text).value()).forEach((k, v) -> p.put(k.toString(), String.valueOf(v)));
				} else if (text.contains("=")) {
					// A body without '{' or '=' adds no parameters.
					form(text, p);
				}
			}
			// Every route runs under one lock, so handlers share the maps without further locking.
			// Orders time out lazily, on the next request after their limit.
			synchronized (this) {
				expireOrders();
				out = route(path, p, body, type);
			}
		} catch (Fail e) {
			// A log upload answers in its own shape (success/resultMsg) instead of
			// isResultTrue/resultMsg.
			out = path.equals("/servlet/logupload") ? m("success", false, "resultMsg", e.getMessage()) : fail(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			out = fail("服务器内部错误：" + e);
			status = 500;
		}
		if (out == null) {
			out = fail("接口不存在：" + path);
			status = 404;
		}
		byte[] bytes;
		String contentType;
		if (out instanceof byte[]) {
			bytes = (byte[]) out;
			// Only paths ending in .apk get the package-archive type; every other byte answer is
			// sent as PNG.
			contentType = path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png";
		} else {
			bytes = js(out).getBytes(StandardCharsets.UTF_8);
			contentType = "application/json; charset=UTF-8";
		}
		System.out.println(new SimpleDateFormat("HH:mm:ss").format(new Date()) + " " + ex.getRequestMethod() + " "
				+ path + " " + status + (out instanceof byte[] ? " [" + bytes.length + " bytes]" : " " + js(out)));
		ex.getResponseHeaders().set("Content-Type", contentType);
		// HEAD sends the length header by hand, and -1 tells the server there is no body. route
		// has already run, so the side effects (such as download counts) still happen.
		if (ex.getRequestMethod().equals("HEAD")) {
			ex.getResponseHeaders().set("Content-Length", "" + bytes.length);
			ex.sendResponseHeaders(status, -1);
		} else {
			ex.sendResponseHeaders(status, bytes.length);
			ex.getResponseBody().write(bytes);
		}
		ex.close();
	}

	/**
	 * A pair without '=' or with an empty name is skipped. A later duplicate overwrites an earlier
	 * one.
	 */
	static void form(String text, Map<String, String> p) {
		for (String pair : text.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/**
	 * Each case returns the response object. An unmatched path falls to file, whose null turns
	 * into a 404 in handle.
	 */
	Object route(String path, Map<String, String> p, byte[] body, String contentType) throws Exception {
		switch (path) {
		case "/port/pay/test":
			return ok("ok");
		case "/port/pay/login":
			return login(p);
		case "/port/pay/ospaymoney":
			return payCode(p);
		case "/port/pay/smartScan":
			return smartScan(p);
		case "/port/pay/mverify":
			return verify(p);
		case "/port/pay/orderhistory":
			return history(auth(p), p, null);
		case "/port/pay/findByPayidhistory": {
			User u = auth(p);
			// Unlike the listing, a search needs a non-empty encrypted findPayid. history then
			// ignores findtype.
			String id = dec(p.get("findPayid")).trim();
			if (id.isEmpty()) {
				throw new Fail("请输入支付单号");
			}
			return history(u, p, id);
		}
		case "/port/pay/rebatesRecord":
			return refund(p);
		case "/port/pay/refundPwd": {
			User u = auth(p);
			// The refund password must carry the "<reqtime>" suffix here; rebatesRecord also
			// accepts it without the suffix.
			return timed(dec(p.get("refundpwd"))).equals(u.refundPwd) ? ok("ok") : fail("退款密码错误");
		}
		case "/port/pay/findPrintMsg":
			return ok(js(view(order(auth(p), dec(p.get("out_trade_no"))))));
		// Closes the open shift at the current time. For each pay type it copies the history money
		// and count (SHIFT_KEYS indexes 0 and 1) to the close-ticket names (indexes 4 and 5).
		case "/port/pay/billend": {
			User u = auth(p);
			Shift s = closeShift(u, System.currentTimeMillis());
			Map<String, Object> r = m("name", u.merchant, "totalmoney", s.stats.get("totalmoney"), "begintime", time(s.begin),
					"endtime", time(s.end), "status", "1", "statusdesc", "日结成功");
			for (Map.Entry<String, String[]> e : SHIFT_KEYS.entrySet()) {
				r.put(e.getValue()[4], s.stats.get(e.getValue()[0]));
				r.put(e.getValue()[5], s.stats.get(e.getValue()[1]));
			}
			return ok(js(r));
		}
		case "/port/pay/findbilllist":
			return shiftList(auth(p), page(p));
		case "/port/pay/message":
			return messages(auth(p), page(p));
		case "/port/pay/appList": {
			List<Object> list = new ArrayList<>();
			apps.values().forEach(a -> list.add(market(a)));
			return ok(js(list));
		}
		case "/port/pay/checkNewVersion": {
			App a = apps.get(p.getOrDefault("packageName", ""));
			// A versionCode that is missing, non-numeric or longer than 9 digits counts as 0, so
			// any listed app is newer than it.
			int have = p.getOrDefault("versionCode", "").trim().matches("\\d{1,9}") ? Integer.parseInt(p.get("versionCode").trim()) : 0;
			return a == null ? fail("应用未上架") : a.versionCode > have ? ok(js(market(a))) : fail("当前已是最新版本");
		}
		case "/port/pay/updatepwd":
			return updatePwd(p);
		case "/port/pay/suggest": {
			User u = auth(p);
			String text = dec(p.get("suggestion")).trim();
			// Accepts 1 to 200 characters after trimming. Newlines are replaced so each entry
			// stays on one line of feedback.txt.
			if (text.isEmpty() || text.length() > 200) {
				throw new Fail("反馈内容需为1-200字");
			}
			Files.writeString(dataDir.resolve("feedback.txt"), time(System.currentTimeMillis()) + "\t" + u.uid + "\t"
					+ text.replace('\n', ' ') + "\n", StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			return ok("感谢您的反馈");
		}
		case "/port/coupon/delivercouponlist":
			return couponList(auth(p), page(p));
		case "/port/coupon/serch":
			return couponSearch(auth(p), dec(p.get("payId")).trim());
		case "/port/pay/saveWriteBill":
			return saveBill(p);
		case "/port/pay/getWriteBillList":
			return billList(auth(p), page(p));
		case "/port/pay/vipCredit": {
			auth(p);
			Card c = card(dec(p.get("carid")).trim());
			if (c == null) {
				throw new Fail("未找到该会员");
			}
			return ok(js(m("vipcarid", c.id, "tel", c.tel, "name", c.name, "vipLevel", c.level, "credit", "" + c.credit)));
		}
		case "/port/pay/pcHeartbeatCheck": {
			// configCode is the plain uid, with no encryption or token. All parameters are
			// appended to heartbeat.txt in sorted key order.
			User u = users.get(p.getOrDefault("configCode", ""));
			if (u == null) {
				throw new Fail("设备未登记");
			}
			Files.writeString(dataDir.resolve("heartbeat.txt"), time(System.currentTimeMillis()) + "\t" + new TreeMap<>(p)
					+ "\n", StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			return ok("ok");
		}
		case "/port/pay/checkCashierLog":
			return ok(auth(p).logWanted ? "1" : "0");
		case "/servlet/logupload":
			return logUpload(auth(p), body, contentType);
		case "/port/pay/tianFuBillingInfo":
			return liquidation(auth(p), p);
		case "/port/pay/tianFuMemberAccountDetails":
			return moneyList(auth(p), p);
		case "/tianfuPayEwm":
			// A link to the shop's QR image, which file draws on request.
			return ok(baseUrl + "/files/shopqr/" + auth(p).uid + ".png");
		case "/business/device/queryPushType": {
			// These device paths identify the terminal by a plain terminalNo with no token. Their
			// data field is a JSON object, not the JSON text used elsewhere.
			User u = terminal(p);
			return m("isResultTrue", true, "resultMsg", "ok", "data", m("pushType", u.pushType, "sn", u.sn));
		}
		case "/business/device/bindVoicebox":
			return bindSpeaker(terminal(p), p.getOrDefault("sn", "").trim(), p.getOrDefault("pushtype", ""));
		case "/stub/customerPays":
			return customerPays(p);
		case "/stub/orders": {
			List<Object> list = new ArrayList<>();
			// Lists every user's orders, newest first, optionally filtered by a plain uid, without
			// authentication.
			for (Order o : sorted(null)) {
				if (p.get("uid") == null || o.uid.equals(p.get("uid"))) {
					list.add(view(o));
				}
			}
			return m("isResultTrue", true, "resultMsg", "ok", "list", list);
		}
		case "/stub/requestLog": {
			User u = users.get(p.getOrDefault("uid", ""));
			if (u == null) {
				throw new Fail("用户不存在");
			}
			u.logWanted = true;
			return ok("ok");
		}
		case "/stub/reset":
			// Reloads the seed, which discards all live state (see load).
			load();
			return ok("ok");
		case "/stub/shop": {
			User u = users.get(p.getOrDefault("uid", ""));
			return u == null ? fail("商户不存在") : m("isResultTrue", true, "resultMsg", u.merchant, "terminalNo", u.terminalNo);
		}
		default:
			return file(path);
		}
	}

	// ---------------------------------------------------------------- parameters

	String dec(String v) {
		// A null or empty value decodes to "", so absent optional parameters read as empty. Bad
		// Base64, wrong padding or a wrong key all become one Fail.
		if (v == null || v.isEmpty()) {
			return "";
		}
		try {
			Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(desKey)));
			return new String(c.doFinal(Base64.getDecoder().decode(v)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new Fail("参数解密失败");
		}
	}

	/** "value<reqtime>yyyyMMddHHmmss" -> value */
	static String timed(String v) {
		// For example, "abc<reqtime>" followed by 14 digits gives "abc". Only the digit count is
		// checked, not the time itself. A value with the marker twice, or with no marker, fails.
		String[] a = v.split("<reqtime>", -1);
		if (a.length != 2 || !a[1].matches("\\d{14}")) {
			throw new Fail("请求参数格式错误");
		}
		return a[0];
	}

	User auth(Map<String, String> p) {
		// uid carries the time suffix and the token does not. The token must map to this same uid,
		// so a valid token of another user is rejected.
		String uid = timed(dec(p.get("uid"))), token = dec(p.get("token"));
		if (!users.containsKey(uid) || !uid.equals(tokens.get(token))) {
			throw new Fail("登录已失效，请重新登录");
		}
		return users.get(uid);
	}

	/** page numbers come plain from some DTOs and encrypted from others */
	int page(Map<String, String> p) {
		String v = p.getOrDefault("page", "").trim();
		try {
			// If the value does not decrypt, the plain text is used as it stands.
			v = dec(v).trim();
		} catch (Fail e) {
			// plain
		}
		try {
			// Non-numbers become page 1, and so do numbers below 1.
			return Math.max(1, Integer.parseInt(v));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	static BigDecimal money(String v) {
		try {
			// Rounds half up to 2 decimals, then requires 0 < amount < 1000000. For example,
			// "12.345" gives 12.35, while "0.004" rounds to 0.00 and is rejected.
			BigDecimal b = new BigDecimal(v.trim()).setScale(2, RoundingMode.HALF_UP);
			if (b.signum() > 0 && b.compareTo(new BigDecimal("1000000")) < 0) {
				return b;
			}
		} catch (NumberFormatException e) {
			// below
		}
		throw new Fail("金额无效：" + v);
	}

	User terminal(Map<String, String> p) {
		String t = p.getOrDefault("terminalNo", "");
		// Returns the first user, in seed order, with this terminal number.
		for (User u : users.values()) {
			if (u.terminalNo.equals(t)) {
				return u;
			}
		}
		throw new Fail("终端不存在");
	}

	// ---------------------------------------------------------------- JSON

	static Map<String, Object> m(Object... kv) {
		// Arguments alternate key, value. Keys must be Strings, and insertion order is kept in the
		// JSON.
		Map<String, Object> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			r.put((String) kv[i], kv[i + 1]);
		}
		return r;
	}

	/**
	 * Many callers pass js(...) as msg, so resultMsg then holds JSON text that the client parses a
	 * second time.
	 */
	static Map<String, Object> ok(String msg) {
		return m("isResultTrue", true, "resultMsg", msg);
	}

	static Map<String, Object> fail(String msg) {
		return m("isResultTrue", false, "resultMsg", msg);
	}

	/** JSON text; null values of maps are left out (the app's org.json getters fail on null) */
	static String js(Object o) {
		StringBuilder b = new StringBuilder();
		js(b, o);
		return b.toString();
	}

	static void js(StringBuilder b, Object o) {
		if (o instanceof Map) {
			b.append('{');
			int n = 0;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (e.getValue() != null) {
					b.append(n++ > 0 ? "," : "");
					js(b, e.getKey().toString());
					b.append(':');
					js(b, e.getValue());
				}
			}
			b.append('}');
		} else if (o instanceof Collection) {
			b.append('[');
			int n = 0;
			for (Object v : (Collection<?>) o) {
				b.append(n++ > 0 ? "," : "");
				js(b, v);
			}
			b.append(']');
		} else if (o instanceof BigDecimal) {
			b.append(((BigDecimal) o).toPlainString());
		} else if (o instanceof Number || o instanceof Boolean) {
			b.append(o);
		} else {
			b.append('"');
			for (char c : o.toString().toCharArray()) {
				if (c == '"' || c == '\\') {
					b.append('\\').append(c);
				} else if (c < 0x20) {
					b.append(String.format("\\u%04x", (int) c));
				} else {
					b.append(c);
				}
			}
			b.append('"');
		}
	}

	/** a small JSON reader, for clients that post a JSON object */
	static class Json {
		final String s;
		int i;

		Json(String s) {
			this.s = s;
		}

		/**
		 * Recursive reader with one shared cursor i. It does no error reporting: malformed or
		 * truncated text ends in an index exception, which handle answers with status 500. Numbers
		 * and true/false come back as raw strings.
		 */
		Object value() {
			while (Character.isWhitespace(s.charAt(i))) {
				i++;
			}
			char c = s.charAt(i);
			if (c == '{' || c == '[') {
				Map<String, Object> map = new LinkedHashMap<>();
				List<Object> list = new ArrayList<>();
				i++;
				// Objects and arrays share this loop, and commas are simply skipped. For an
				// object, a key is read as a value, then the cursor jumps past the next ':'.
				for (char end = c == '{' ? '}' : ']'; ; ) {
					while (Character.isWhitespace(s.charAt(i))) {
						i++;
					}
					if (s.charAt(i) == end) {
						i++;
						return c == '{' ? map : list;
					}
					if (s.charAt(i) == ',') {
						i++;
					} else if (c == '[') {
						list.add(value());
					} else {
						String k = value().toString();
						i = s.indexOf(':', i) + 1;
						map.put(k, value());
					}
				}
			}
			if (c == '"') {
				StringBuilder b = new StringBuilder();
				for (i++; (c = s.charAt(i++)) != '"'; ) {
					if (c == '\\') {
						c = s.charAt(i++);
						b.append(c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c);
						if (c == 'u') {
							b.setCharAt(b.length() - 1, (char) Integer.parseInt(s.substring(i, i + 4), 16));
							i += 4;
						}
					} else {
						b.append(c);
					}
				}
				return b.toString();
			}
			int st = i;
			// A bare word ends at a delimiter, at whitespace or at the end of the text; the word
			// "null" gives null.
			while (i < s.length() && ",]} \t\r\n".indexOf(s.charAt(i)) < 0) {
				i++;
			}
			String w = s.substring(st, i);
			return w.equals("null") ? null : w;
		}
	}

	// ---------------------------------------------------------------- time, money, lists

	static String time(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
	}

	static String day(long t) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
	}

	static String s2(BigDecimal b) {
		return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static int pages(int n) {
		// Ceiling division: 0 items give 0 pages and 10 give 1.
		return (n + PAGE - 1) / PAGE;
	}

	static <T> List<T> slice(List<T> all, int page) {
		// A page past the end gives an empty list. The result is a copy, not a view.
		int from = Math.min(all.size(), (page - 1) * PAGE);
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
	}

	String typeName(String code) {
		PayType t = payTypes.get(code);
		// An unknown code is shown as the code itself.
		return t == null ? code : t.name;
	}

	/** orders newest first, of one user or all */
	List<Order> sorted(User u) {
		List<Order> r = new ArrayList<>();
		for (Order o : orders.values()) {
			if (u == null || o.uid.equals(u.uid)) {
				r.add(o);
			}
		}
		// Newest created first. List.sort is stable, so orders created in the same millisecond
		// keep their insertion order.
		r.sort((a, b) -> Long.compare(b.created, a.created));
		return r;
	}

	// ---------------------------------------------------------------- login and account

	Object login(Map<String, String> p) {
		// uid and pwd both need the time suffix. loginPro only has to decrypt.
		String uid = timed(dec(p.get("uid"))), pwd = timed(dec(p.get("pwd")));
		dec(p.get("loginPro"));
		User u = users.get(uid);
		if (u == null || !u.pwd.equals(pwd)) {
			throw new Fail("用户名或密码错误");
		}
		byte[] t = new byte[16];
		random.nextBytes(t);
		// 16 random bytes as 32 hex characters. Earlier tokens of the user stay valid.
		String token = HexFormat.of().formatHex(t);
		tokens.put(token, uid);
		// Every login marks the user as owing a log upload.
		u.logWanted = true;
		List<Object> types = new ArrayList<>();
		for (String code : u.types) {
			types.add(m("paytype", code, "typename", typeName(code), "isSupportCode", true, "referenceNum", 0));
		}
		// data is sent as JSON text inside the JSON answer, not as an object.
		Map<String, Object> data = m("token", token, "merchantname", u.merchant, "role", u.role, "logo",
				baseUrl + "/files/logo/" + uid + ".png", "payTypeList", types);
		return m("isResultTrue", true, "resultMsg", "登录成功", "terminalNo", u.terminalNo, "data", js(data));
	}

	Object updatePwd(Map<String, String> p) {
		// Needs no token. The old password carries the time suffix and the new one does not. The
		// refund password is not changed.
		User u = users.get(timed(dec(p.get("uid"))));
		if (u == null || !u.pwd.equals(timed(dec(p.get("oldpwd"))))) {
			throw new Fail("原密码错误");
		}
		String np = dec(p.get("newpwd"));
		if (np.length() < 6) {
			throw new Fail("新密码至少6位");
		}
		if (np.equals(u.pwd)) {
			throw new Fail("新密码不能与原密码相同");
		}
		u.pwd = np;
		return ok("密码修改成功");
	}

	// ---------------------------------------------------------------- orders

	Order newOrder(User u, String type, BigDecimal money, long now, String source) {
		Order o = new Order();
		String stamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now));
		// The id is the 14-digit creation time plus the counter in 4 digits, e.g. counter 7 gives
		// "...0007". Past 9999 the counter simply grows longer.
		o.id = stamp + String.format("%04d", ++seq);
		String prefix = payTypes.containsKey(type) ? payTypes.get(type).prefixes.get(0) : "99";
		// The pay id is the type's first prefix ("99" for an unknown type), then the creation day
		// as yyyyMMdd, then a random number padded to 10 digits.
		o.payId = prefix + stamp.substring(0, 8) + String.format("%010d", Math.abs(random.nextLong()) % 10_000_000_000L);
		o.uid = u.uid;
		o.type = type;
		o.money = o.orig = money;
		o.created = now;
		o.source = source;
		orders.put(o.id, o);
		return o;
	}

	void settle(Order o, long now) {
		o.state = PAID;
		o.paid = now;
		// fee = money × feeRate (default 0.006), rounded half up. For example, 100.00 gives 0.60,
		// and 0.50 gives 0.003, which rounds to 0.00.
		o.fee = o.money.multiply(new BigDecimal(cfg.getProperty("feeRate", "0.006"))).setScale(2, RoundingMode.HALF_UP);
		if (o.nickname.isEmpty()) {
			// A payer with no nickname gets a fixed prefix plus the pay id's last four digits.
			o.nickname = "顾客" + o.payId.substring(o.payId.length() - 4);
		}
	}

	void refund(Order o, BigDecimal amount, long now) {
		Refund r = new Refund();
		r.no = "R" + o.id + (o.refunds.size() + 1);
		r.amount = amount;
		r.time = now;
		o.refunds.add(r);
		o.refunded = o.refunded.add(amount);
		// Once the refunds reach money the state is REFUNDED, otherwise PART. Callers must check
		// the amount first: the seed path does not, and rebatesRecord does.
		o.state = o.refunded.compareTo(o.money) >= 0 ? REFUNDED : PART;
	}

	void expireOrders() {
		// orderTimeout is in minutes (default 15). Only WAIT orders close, and a closed order
		// never reopens.
		long limit = System.currentTimeMillis() - Long.parseLong(cfg.getProperty("orderTimeout", "15")) * 60_000;
		for (Order o : orders.values()) {
			if (WAIT.equals(o.state) && o.created < limit) {
				o.state = CLOSED;
				o.reason = "订单超时未支付，已关闭";
			}
		}
	}

	/** by order id or pay id */
	Order find(String id) {
		// A direct order-id hit wins. Otherwise the scan keeps the first order whose pay id
		// matches.
		Order o = orders.get(id);
		for (Order x : orders.values()) {
			o = o == null && x.payId.equals(id) ? x : o;
		}
		return o;
	}

	Order order(User u, String id) {
		Order o = find(id);
		// An order of another user is reported the same way as a missing one.
		if (o == null || !o.uid.equals(u.uid)) {
			throw new Fail("订单不存在");
		}
		return o;
	}

	Map<String, Object> view(Order o) {
		// paidtime is null for an unpaid order, and js then leaves the key out.
		return m("orderid", o.id, "payId", o.payId, "uid", o.uid, "paytype", o.type, "typename", typeName(o.type), "paystate",
				o.state, "money", o.money, "original", o.orig, "merfav", o.merfav, "feeMoney", o.fee, "refunded", o.refunded,
				"created", time(o.created), "paidtime", o.paid > 0 ? time(o.paid) : null, "nickname", o.nickname, "remark",
				o.remark, "source", o.source);
	}

	Object payCode(Map<String, String> p) {
		User u = auth(p);
		BigDecimal money = money(dec(p.get("money")));
		String type = dec(p.get("type")), outer = dec(p.get("payorderid"));
		if (!u.types.contains(type)) {
			throw new Fail("商户未开通" + typeName(type));
		}
		// Placing a new code for the same payorderid closes the older order if it is still
		// waiting, so only one code per outside order can be paid.
		if (!outer.isEmpty()) {
			// a new code for the same outside order replaces the earlier unpaid one
			for (Order o : orders.values()) {
				if (outer.equals(o.outerId) && WAIT.equals(o.state)) {
					o.state = CLOSED;
					o.reason = "已重新下单";
				}
			}
		}
		Order o = newOrder(u, type, money, System.currentTimeMillis(), "qr");
		o.outerId = outer;
		// resultMsg carries the order id. code_url points at /stub/customerPays, so opening it
		// pays the order with the default result.
		return m("isResultTrue", true, "resultMsg", o.id, "payId", o.payId, "code_url",
				baseUrl + "/stub/customerPays?orderid=" + o.id, "money", o.money);
	}

	/**
	 * The customer's pay code (16-24 digits) names the pay type by its leading digits. Up to
	 * instantLimit the payment settles at once (isend true); above it the order waits for the
	 * customer (isend false: poll mverify with the pay id or order id, settle with
	 * /stub/customerPays). resultMsg is "<pay type name>|<pay id>" as in mverify. A member card
	 * lowers the price by its rate, else the pay type's promotion rate does. A code can be used once.
	 */
	Object smartScan(Map<String, String> p) {
		User u = auth(p);
		BigDecimal money = money(dec(p.get("money")));
		String code = dec(p.get("code")).trim(), vip = dec(p.get("vipcardid")).trim(), goods = dec(p.get("gc"));
		dec(p.get("rsv1"));
		dec(p.get("rsv2"));
		PayType type = null;
		if (code.matches("\\d{16,24}")) {
			for (PayType t : payTypes.values()) {
				// The loop does not break, so if several pay types share a prefix, the last one in
				// seed order wins.
				if (t.prefixes.contains(code.substring(0, 2))) {
					type = t;
				}
			}
		}
		if (type == null) {
			throw new Fail("付款码无效，请让顾客刷新付款码");
		}
		if (!u.types.contains(type.code)) {
			throw new Fail("商户未开通" + type.name);
		}
		// The code is recorded before the member-card check, so a request that fails on an unknown
		// card still uses up the code.
		if (!usedCodes.add(code)) {
			throw new Fail("付款码已使用，请让顾客刷新付款码");
		}
		Card card = vip.isEmpty() ? null : card(vip);
		if (!vip.isEmpty() && card == null) {
			throw new Fail("会员卡不存在");
		}
		// Uses the card's rate if given, otherwise the pay type's. For example, 100.00 at rate
		// 0.95 pays 95.00 with merfav 5.00. A result that rounds to 0 is charged 0.01.
		BigDecimal pay = money.multiply(card == null ? type.rate : card.rate).setScale(2, RoundingMode.HALF_UP);
		long now = System.currentTimeMillis();
		Order o = newOrder(u, type.code, pay.signum() > 0 ? pay : new BigDecimal("0.01"), now, "scan");
		o.orig = money;
		o.merfav = money.subtract(o.money);
		o.code = code;
		o.vipcard = card == null ? "" : card.id;
		if (!goods.isEmpty()) {
			// 货号,名称,数量,单价|... -> the names become the remark
			StringBuilder r = new StringBuilder();
			// Goods text "code,name,qty,price|..." becomes "namexqty" items joined by commas. An
			// item with fewer than three fields is kept whole.
			for (String g : goods.split("\\|")) {
				String[] f = g.split(",");
				r.append(r.length() > 0 ? "," : "").append(f.length > 2 ? f[1] + "x" + f[2] : g);
			}
			o.remark = r.toString();
		}
		// Compared against the discounted amount. For example, at the default 500, 480.00 settles
		// at once, and 600.00 waits for /stub/customerPays.
		boolean instant = o.money.compareTo(new BigDecimal(cfg.getProperty("instantLimit", "500"))) <= 0;
		if (instant) {
			settle(o, now);
		}
		Map<String, Object> discount = m("orderid", o.id, "payId", o.payId, "paytype", type.code, "typename", type.name,
				"paystate", o.state, "money", s2(money), "discount", s2(o.merfav), "relPay", s2(o.money));
		return m("isResultTrue", true, "isend", instant, "resultMsg", type.name + "|" + o.payId, "payId", o.payId, "money",
				o.money, "merfav", o.merfav, "feeMoney", o.fee, "type", instant ? 1 : 0, "data", js(discount));
	}

	Object verify(Map<String, String> p) {
		Order o = order(auth(p), dec(p.get("out_trade_no")));
		// PAID, PART and REFUNDED all fall to default and report success with the payment details.
		switch (o.state) {
		case WAIT:
			return m("isResultTrue", true, "isend", false, "resultMsg", "等待顾客支付");
		case FAILED:
		case CLOSED:
			return m("isResultTrue", false, "isend", true, "resultMsg", o.state + "：" + o.reason);
		default:
			return m("isResultTrue", true, "isend", true, "resultMsg", typeName(o.type) + "|" + o.payId, "money", o.money,
					"merfav", o.merfav, "feeMoney", o.fee);
		}
	}

	Object customerPays(Map<String, String> p) {
		// Uses plain parameters and no authentication. It accepts an order id or a pay id. An
		// empty nickname lets settle make the default one.
		String id = p.getOrDefault("orderid", "").trim();
		Order o = find(id);
		if (o == null) {
			throw new Fail("订单不存在：" + id);
		}
		if (!WAIT.equals(o.state)) {
			throw new Fail("订单" + o.state + "，不能再支付");
		}
		String result = p.getOrDefault("result", "paid");
		if (result.equals("paid")) {
			o.nickname = p.getOrDefault("nickname", "");
			settle(o, System.currentTimeMillis());
		} else if (result.equals("failed")) {
			o.state = FAILED;
			o.reason = p.getOrDefault("reason", "用户取消支付");
		} else {
			throw new Fail("result 只能是 paid 或 failed");
		}
		return m("isResultTrue", true, "resultMsg", o.state, "order", view(o));
	}

	Object history(User u, Map<String, String> p, String search) {
		// In search mode findtype is ignored, and "all" or empty shows every type.
		String findtype = search == null ? dec(p.get("findtype")).trim() : "all";
		List<Object> list = new ArrayList<>();
		List<Order> hit = new ArrayList<>();
		BigDecimal ali = ZERO, wx = ZERO, total = ZERO;
		for (Order o : sorted(u)) {
			// Waiting and closed orders are hidden; failed ones are listed but add nothing to the
			// totals.
			boolean shown = !WAIT.equals(o.state) && !CLOSED.equals(o.state);
			boolean typeOk = findtype.isEmpty() || findtype.equals("all") || findtype.equals(o.type);
			// Exact id matches always count. Substring matches need at least 6 characters.
			boolean idOk = search == null || o.payId.equals(search) || o.id.equals(search)
					|| (search.length() >= 6 && (o.payId.contains(search) || o.id.contains(search)));
			if (shown && typeOk && idOk) {
				hit.add(o);
				// The totals cover every match, not just the page, net of refunds.
				if (o.paid > 0) {
					BigDecimal net = o.money.subtract(o.refunded);
					total = total.add(net);
					ali = o.type.equals("alipay") ? ali.add(net) : ali;
					wx = o.type.equals("wxpay") ? wx.add(net) : wx;
				}
			}
		}
		for (Order o : slice(hit, page(p))) {
			// A failed order shows its full money, and other orders show money less refunds.
			list.add(m("id", o.id, "money", s2(FAILED.equals(o.state) ? o.money : o.money.subtract(o.refunded)), "payid",
					o.payId, "paystate", o.state, "time", time(o.paid > 0 ? o.paid : o.created), "paytype", typeName(o.type),
					"nickname", o.nickname, "merfav", o.merfav, "tradeRemark", o.remark));
		}
		return ok(js(m("pagecount", pages(hit.size()), "pagesize", PAGE, "list", list, "alipaymoney", s2(ali),
				"wxpaymoney", s2(wx), "totalmoney", s2(total))));
	}

	Object refund(Map<String, String> p) {
		User u = auth(p);
		Order o = order(u, dec(p.get("orderid")).trim());
		String pwd = dec(p.get("retmoneypwd"));
		// The refund password is accepted with or without the time suffix.
		if (!(pwd.contains("<reqtime>") ? timed(pwd) : pwd).equals(u.refundPwd)) {
			throw new Fail("退款密码错误");
		}
		BigDecimal amount = money(dec(p.get("rebatesMoney")));
		if (!PAID.equals(o.state) && !PART.equals(o.state)) {
			throw new Fail("订单" + o.state + "，不能退款");
		}
		// For example, with money 50.00 and refunded 20.00, up to 30.00 may be refunded. Refunding
		// exactly 30.00 makes the order REFUNDED.
		BigDecimal left = o.money.subtract(o.refunded);
		if (amount.compareTo(left) > 0) {
			throw new Fail("退款金额超过可退金额 " + s2(left));
		}
		refund(o, amount, System.currentTimeMillis());
		return ok(o.state);
	}

	// ---------------------------------------------------------------- shifts

	long shiftBegin(User u) {
		// The previous shift's end, or, before the first close, the earlier of server start and
		// the user's earliest payment.
		List<Shift> done = shifts.get(u.uid);
		if (!done.isEmpty()) {
			return done.get(done.size() - 1).end;
		}
		long first = started;
		for (Order o : orders.values()) {
			first = o.uid.equals(u.uid) && o.paid > 0 ? Math.min(first, o.paid) : first;
		}
		return first;
	}

	/** totals of a user's payments and refunds in [from, to) */
	Map<String, Object> stats(User u, long from, long to) {
		Map<String, BigDecimal[]> by = new LinkedHashMap<>();
		BigDecimal[] all = { ZERO, ZERO, ZERO, ZERO };
		for (Order o : orders.values()) {
			if (!o.uid.equals(u.uid)) {
				continue;
			}
			BigDecimal[] b = by.computeIfAbsent(o.type, k -> new BigDecimal[] { ZERO, ZERO, ZERO, ZERO });
			// Payments count by paid time and refunds by their own time, so a refund can fall into
			// a later shift than its payment.
			if (o.paid >= from && o.paid < to) {
				b[0] = b[0].add(o.money);
				b[1] = b[1].add(BigDecimal.ONE);
			}
			for (Refund r : o.refunds) {
				if (r.time >= from && r.time < to) {
					b[2] = b[2].add(r.amount);
					b[3] = b[3].add(BigDecimal.ONE);
				}
			}
		}
		Map<String, Object> s = new LinkedHashMap<>();
		List<Object> bills = new ArrayList<>();
		// Every known field starts at zero (money as 0.00, counts as int 0), so the answer has all
		// pay types even without orders. A type not in SHIFT_KEYS appears only in the totals and
		// payBills.
		for (String[] k : SHIFT_KEYS.values()) {
			for (int i = 0; i < 4; i++) {
				s.put(k[i], i % 2 == 0 ? ZERO : 0);
			}
		}
		for (Map.Entry<String, BigDecimal[]> e : by.entrySet()) {
			BigDecimal[] b = e.getValue();
			String[] k = SHIFT_KEYS.get(e.getKey());
			for (int i = 0; i < 4; i++) {
				all[i] = all[i].add(b[i]);
				if (k != null) {
					s.put(k[i], i % 2 == 0 ? b[i] : b[i].intValue());
				}
			}
			bills.add(m("billid", e.getKey(), "totalmoney", s2(b[0]), "totalnum", "" + b[1].intValue(), "totalremoney",
					s2(b[2]), "totalrenum", "" + b[3].intValue(), "paytype", e.getKey(), "typename", typeName(e.getKey())));
		}
		BigDecimal cm = ZERO;
		int cn = 0;
		for (Coupon c : coupons) {
			if (c.uid.equals(u.uid) && c.delivered >= from && c.delivered < to) {
				// Coupons written off in the window, summed by their sell text read as a decimal.
				cm = cm.add(new BigDecimal(c.sell));
				cn++;
			}
		}
		s.putAll(m("totalmoney", all[0], "totalnum", all[1].intValue(), "totalremoney", all[2], "totalrenum",
				all[3].intValue(), "coupenmoney", cm, "coupennum", cn, "payBills", bills));
		return s;
	}

	Shift closeShift(User u, long end) {
		Shift s = new Shift();
		List<Shift> done = shifts.get(u.uid);
		// Shifts are numbered from 1. begin is taken before this shift is added, so it follows the
		// previous close.
		s.num = done.size() + 1;
		s.begin = shiftBegin(u);
		s.end = end;
		s.stats = stats(u, s.begin, s.end);
		done.add(s);
		return s;
	}

	Map<String, Object> shiftView(Shift s) {
		Map<String, Object> r = m("num", s.num, "v_begintime", time(s.begin), "v_endtime", time(s.end));
		r.putAll(s.stats);
		return r;
	}

	/** page 1 starts with the open shift, then the closed ones, newest first */
	Object shiftList(User u, int page) {
		List<Shift> all = new ArrayList<>();
		Shift open = new Shift();
		open.num = shifts.get(u.uid).size() + 1;
		open.begin = shiftBegin(u);
		open.end = System.currentTimeMillis();
		// The end is exclusive in stats, so +1 includes a payment made in this very millisecond.
		open.stats = stats(u, open.begin, open.end + 1);
		all.add(open);
		for (int i = shifts.get(u.uid).size() - 1; i >= 0; i--) {
			all.add(shifts.get(u.uid).get(i));
		}
		List<Object> list = new ArrayList<>();
		slice(all, page).forEach(s -> list.add(shiftView(s)));
		return ok(js(m("pagecount", pages(all.size()), "list", list)));
	}

	// ---------------------------------------------------------------- messages, coupons, bills, cards

	Object messages(User u, int page) {
		List<Msg> mine = new ArrayList<>();
		// Only this user's messages, newest first.
		msgs.stream().filter(x -> x.uid.equals(u.uid)).forEach(mine::add);
		mine.sort((a, b) -> Long.compare(b.time, a.time));
		List<Object> list = new ArrayList<>();
		for (Msg x : slice(mine, page)) {
			list.add(m("title", x.title, "time", time(x.time), "content", x.content, "type", x.type, "isnew", x.isnew));
			// Only the returned page is marked read, so a second fetch of the same page shows
			// isnew false.
			x.isnew = false; // read once delivered
		}
		return ok(js(m("pagecount", pages(mine.size()), "list", list)));
	}

	List<Object> couponViews(List<Coupon> cs, User u) {
		List<Object> r = new ArrayList<>();
		for (Coupon c : cs) {
			r.add(m("payid", c.payid, "code", c.code, "sell", c.sell, "title", c.title, "merchantname", u.merchant,
					"delivertime", time(c.delivered)));
		}
		return r;
	}

	Object couponList(User u, int page) {
		List<Coupon> done = new ArrayList<>();
		coupons.stream().filter(c -> c.uid.equals(u.uid) && c.delivered > 0).forEach(done::add);
		done.sort((a, b) -> Long.compare(b.delivered, a.delivered));
		return ok(js(m("pagecount", pages(done.size()), "list", couponViews(slice(done, page), u))));
	}

	/** looks a coupon up by pay id or code; one not yet written off is written off now */
	Object couponSearch(User u, String id) {
		if (id.isEmpty()) {
			throw new Fail("请输入券码");
		}
		List<Coupon> hit = new ArrayList<>();
		for (Coupon c : coupons) {
			// Matches by pay id or code, and stamps any coupon not yet written off with the
			// current time. pagecount is 1 when anything matches, otherwise 0.
			if (c.uid.equals(u.uid) && (c.payid.equals(id) || c.code.equals(id))) {
				c.delivered = c.delivered > 0 ? c.delivered : System.currentTimeMillis();
				hit.add(c);
			}
		}
		return ok(js(m("pagecount", hit.isEmpty() ? 0 : 1, "list", couponViews(hit, u))));
	}

	Card card(String id) {
		for (Card c : cards) {
			// The first card, in seed order, whose id or phone number equals the value.
			if (c.id.equals(id) || c.tel.equals(id)) {
				return c;
			}
		}
		return null;
	}

	Object saveBill(Map<String, String> p) {
		User u = auth(p);
		Bill b = new Bill();
		b.uid = u.uid;
		b.type = "0".equals(dec(p.get("type"))) ? 0 : 1;
		b.money = money(dec(p.get("paymoney")));
		b.remark = dec(p.get("remark"));
		b.vipcard = dec(p.get("vipcardid")).trim();
		b.time = System.currentTimeMillis();
		// The card is checked before the bill is stored, so an unknown card saves nothing.
		Card c = b.vipcard.isEmpty() ? null : card(b.vipcard);
		if (!b.vipcard.isEmpty() && c == null) {
			throw new Fail("会员卡不存在");
		}
		bills.add(b);
		if (c != null) {
			// longValue truncates: 12.99 adds 12 points.
			c.credit += b.money.longValue(); // one point a yuan
		}
		return ok("保存成功");
	}

	Object billList(User u, int page) {
		List<Bill> mine = new ArrayList<>();
		bills.stream().filter(b -> b.uid.equals(u.uid)).forEach(mine::add);
		// Bills are kept in save order, so reversing gives newest first. Each item repeats
		// pagecount and page.
		Collections.reverse(mine);
		List<Object> list = new ArrayList<>();
		for (Bill b : slice(mine, page)) {
			list.add(m("pagecount", pages(mine.size()), "page", page, "remark", b.remark, "paymoney", s2(b.money), "type", b.type,
					"paytime", time(b.time), "vipcardid", b.vipcard.isEmpty() ? null : b.vipcard));
		}
		return ok(js(list));
	}

	// ---------------------------------------------------------------- liquidation and member money

	/** startDate/endDate (yyyy-MM-dd, both or none) as [from, to) millis */
	long[] range(Map<String, String> p) {
		// If either date is missing, the range is unlimited. The end date is inclusive, because
		// the upper bound is the start of the next day.
		String s = p.getOrDefault("startDate", "").trim(), e = p.getOrDefault("endDate", "").trim();
		if (s.isEmpty() || e.isEmpty()) {
			return new long[] { Long.MIN_VALUE, Long.MAX_VALUE };
		}
		try {
			LocalDate a = LocalDate.parse(s), b = LocalDate.parse(e);
			if (b.isBefore(a)) {
				// Fail is not a DateTimeParseException, so it passes the catch below unchanged.
				throw new Fail("结束日期不能早于开始日期");
			}
			ZoneId z = ZoneId.systemDefault();
			return new long[] { a.atStartOfDay(z).toInstant().toEpochMilli(), b.plusDays(1).atStartOfDay(z).toInstant().toEpochMilli() };
		} catch (java.time.format.DateTimeParseException x) {
			throw new Fail("日期格式错误");
		}
	}

	/** one clearing batch a day: that day's payments, less fees and refunds */
	Object liquidation(User u, Map<String, String> p) {
		long[] r = range(p);
		// yyyy-MM-dd keys sort in date order, so reverse order gives newest day first.
		TreeMap<String, BigDecimal[]> days = new TreeMap<>(Comparator.reverseOrder());
		for (Order o : orders.values()) {
			if (o.uid.equals(u.uid) && o.paid > 0) {
				BigDecimal[] d = days.computeIfAbsent(day(o.paid), k -> new BigDecimal[] { ZERO, ZERO, ZERO, ZERO, ZERO });
				d[0] = d[0].add(o.money);
				d[1] = d[1].add(BigDecimal.ONE);
				d[2] = d[2].add(o.fee);
				d[4] = d[4].add(o.merfav);
				for (Refund f : o.refunds) {
					// A refund is booked on its own day, which may create a day with refunds but
					// no payments (count 0).
					BigDecimal[] rd = days.computeIfAbsent(day(f.time), k -> new BigDecimal[] { ZERO, ZERO, ZERO, ZERO, ZERO });
					rd[3] = rd[3].add(f.amount);
				}
			}
		}
		List<Object> items = new ArrayList<>();
		for (Map.Entry<String, BigDecimal[]> e : days.entrySet()) {
			long t = LocalDate.parse(e.getKey()).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
			// A day is kept when its start lies inside [from, to).
			if (t >= r[0] && t < r[1]) {
				BigDecimal[] d = e.getValue();
				// clearingamount = total - fees - refunds of that day. The page is JSON text
				// nested inside JSON text.
				items.add(m("clearingbatchno", "B" + e.getKey().replace("-", "") + u.uid, "workdate", e.getKey(), "clearingcount",
						d[1].intValue(), "total_fee", d[0], "clearingcharge", d[2], "clearingamount",
						d[0].subtract(d[2]).subtract(d[3]), "activityFee", s2(d[4])));
			}
		}
		int page = page(p);
		return ok(js(m("pageCount", pages(items.size()), "content", js(slice(items, page)))));
	}

	/** the merchant account: payments in (less fee), refunds out, with the running balance */
	Object moneyList(User u, Map<String, String> p) {
		List<Object[]> moves = new ArrayList<>(); // time, no, name, amount, in?
		for (Order o : orders.values()) {
			if (o.uid.equals(u.uid) && o.paid > 0) {
				// A payment comes in as money less fee. For example, 100.00 with fee 0.60 adds
				// 99.40, and a later refund of 20.00 leaves 79.40.
				moves.add(new Object[] { o.paid, o.id, typeName(o.type) + "收款", o.money.subtract(o.fee), true });
				for (Refund f : o.refunds) {
					moves.add(new Object[] { f.time, f.no, typeName(o.type) + "退款", f.amount, false });
				}
			}
		}
		// Moves are sorted oldest first, so balance runs over the whole history. Moves outside the
		// date range or flag still change it.
		moves.sort(Comparator.comparingLong(x -> (Long) x[0]));
		long[] r = range(p);
		String flag = p.getOrDefault("transtypeflag", "").trim();
		BigDecimal balance = ZERO;
		List<Object> items = new ArrayList<>();
		for (Object[] x : moves) {
			boolean in = (Boolean) x[4];
			balance = in ? balance.add((BigDecimal) x[3]) : balance.subtract((BigDecimal) x[3]);
			long t = (Long) x[0];
			if (t >= r[0] && t < r[1] && (flag.isEmpty() || flag.equals(in ? "1" : "0"))) {
				// Inserting at the front lists the kept moves newest first.
				items.add(0, m("balance", balance, "transname", x[2], "transno", x[1], "currencytype", "CNY", "transamount", x[3],
						"transtypeflag", in ? IN : OUT, "date", time(t), "custno", "8800" + u.uid));
			}
		}
		return ok(js(m("pageCount", pages(items.size()), "content", js(slice(items, page(p))))));
	}

	// ---------------------------------------------------------------- devices, logs, files

	Object bindSpeaker(User u, String sn, String pushtype) {
		// pushtype "1" unbinds. "2" binds an alphanumeric SN of 6 to 32 characters. Any other
		// value fails.
		if (pushtype.equals("1")) {
			u.pushType = 1;
			u.sn = "";
			return ok("云喇叭已解绑");
		}
		if (!pushtype.equals("2")) {
			throw new Fail("pushtype 无效");
		}
		if (!sn.matches("[A-Za-z0-9]{6,32}")) {
			throw new Fail("云喇叭SN无效");
		}
		for (User x : users.values()) {
			// Rebinding the SN already held by this same terminal is allowed.
			if (x != u && x.sn.equals(sn)) {
				throw new Fail("该云喇叭已绑定其他终端");
			}
		}
		u.pushType = 2;
		u.sn = sn;
		return ok("云喇叭绑定成功");
	}

	Object logUpload(User u, byte[] body, String contentType) throws IOException {
		int bi = contentType.indexOf("boundary=");
		if (bi < 0) {
			throw new Fail("需要 multipart/form-data");
		}
		String boundary = "--" + contentType.substring(bi + 9).split(";")[0].replace("\"", "").trim();
		// ISO-8859-1 maps each byte to one char and back unchanged, so the file bytes survive the
		// string search.
		String s = new String(body, StandardCharsets.ISO_8859_1);
		int files = 0, entries = 0;
		for (int at = s.indexOf(boundary); at >= 0; ) {
			// A part ends at CRLF plus the boundary, and its headers end at the first blank line.
			int next = s.indexOf("\r\n" + boundary, at + boundary.length());
			int head = s.indexOf("\r\n\r\n", at);
			if (next < 0 || head < 0 || head > next) {
				break;
			}
			String headers = s.substring(at, head);
			java.util.regex.Matcher fm = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			if (headers.contains("name=\"file\"") && fm.find()) {
				byte[] data = s.substring(head + 4, next).getBytes(StandardCharsets.ISO_8859_1);
				int n = 0;
				try (ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(data))) {
					while (zin.getNextEntry() != null) {
						n++;
					}
				}
				// The file must read as a zip with at least one entry.
				if (n == 0) {
					throw new Fail("日志文件不是zip压缩包");
				}
				entries += n;
				// Saved as uid_time_name. Characters outside letters, digits, '.', '_' and '-' in
				// the name become '_'.
				String name = u.uid + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "_"
						+ fm.group(1).replaceAll("[^A-Za-z0-9._-]", "_");
				Files.createDirectories(dataDir.resolve("logs"));
				Files.write(dataDir.resolve("logs").resolve(name), data);
				files++;
			}
			// Skips the CRLF so the search resumes at the next boundary line.
			at = next + 2;
		}
		if (files == 0) {
			throw new Fail("未收到日志压缩包");
		}
		u.logWanted = false;
		return m("success", true, "resultMsg", "收到 " + entries + " 个日志文件");
	}

	Map<String, Object> market(App a) {
		// The download link includes the version, and file serves only the current version's name.
		return m("appName", a.name, "packageName", a.pkg, "appIconUrl", baseUrl + "/files/icon/" + a.pkg + ".png",
				"dowloadUrl", baseUrl + "/files/apk/" + a.pkg + "-" + a.versionCode + ".apk", "remark", a.remark,
				"downloadTimes", a.downloads, "versionCode", a.versionCode, "versionName", a.versionName);
	}

	Object file(String path) throws IOException {
		String[] f = path.split("/");
		// Splitting "/files/<kind>/<name>" gives four parts, the first empty. Any other shape
		// returns null, which handle answers with a 404.
		if (f.length != 4 || !f[1].equals("files")) {
			return null;
		}
		String name = f[3];
		switch (f[2]) {
		case "logo":
			// The badge is seeded by the file name, so the same name always gives the same image.
			return users.containsKey(name.replace(".png", "")) ? Png.badge(name) : null;
		case "icon":
			return apps.containsKey(name.replace(".png", "")) ? Png.badge(name) : null;
		case "shopqr": {
			User u = users.get(name.replace(".png", ""));
			return u == null ? null : Png.qr(baseUrl + "/stub/shop?uid=" + u.uid);
		}
		case "apk": {
			App a = apps.get(name.replaceFirst("-\\d+\\.apk$", ""));
			// An older version's file name, or any other name, is a 404.
			if (a == null || !name.equals(a.pkg + "-" + a.versionCode + ".apk")) {
				return null;
			}
			a.downloads++;
			// a zip like an apk, not installable: the manifest text names the package and version
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(out)) {
				zip.putNextEntry(new ZipEntry("AndroidManifest.txt"));
				zip.write(("package=" + a.pkg + "\nversionCode=" + a.versionCode + "\nversionName=" + a.versionName
						+ "\n").getBytes(StandardCharsets.UTF_8));
				zip.putNextEntry(new ZipEntry("res/icon.png"));
				zip.write(Png.badge(a.pkg + ".png"));
			}
			return out.toByteArray();
		}
		default:
			return null;
		}
	}
}
