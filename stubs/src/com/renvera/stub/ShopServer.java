/*
 * A stand-in for the shop's server, for tests and tries (not the real server).
 * ShopServer: a small HTTP server (JDK com.sun.net.httpserver) answering the app's requests from
 * the records of one JSON data file. It accepts both direct requests and proxied ones
 * (absolute-form "POST http://host/path"), and dispatches by the URI's path only.
 * The same endpoints are served over TLS too, with a certificate made at start for the login host
 * and 127.0.0.1: directly, and through a CONNECT tunnel for the https hosts the app names. Log-in
 * is answered over TLS only.
 */
package com.renvera.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class ShopServer {

	/** A refusal: answered as {success:false, msg}. */
	private static final class Refusal extends Exception {
		private static final long serialVersionUID = 1L;

		Refusal(String msg) {
			super(msg);
		}
	}

	/** One request as the endpoints see it. */
	private static final class Call {
		final Map<String, String> params;
		final HttpExchange exchange;
		/** the records as they were when the request came (a load() meanwhile does not mix them) */
		final Store store;
		Store.Session session;

		Call(Map<String, String> params, HttpExchange exchange, Store store) {
			this.params = params;
			this.exchange = exchange;
			this.store = store;
		}

		String get(String name) {
			String v = params.get(name);
			return v == null || v.isEmpty() ? null : v;
		}
	}

	/** What an endpoint answers: a JSON object, or raw text with its content type. */
	private interface Endpoint {
		Object answer(Call c) throws Refusal;
	}

	private static final class Raw {
		final String contentType, body;

		Raw(String contentType, String body) {
			this.contentType = contentType;
			this.body = body;
		}
	}

	private static final String NOT_LOGGED_IN = "未登录或登录已失效，请重新登录";
	private static final String BAD_LOGIN = "用户名或密码错误";
	private static final String NO_SHOP = "无权访问该店铺";
	private static final String NO_MEMBER = "无权访问该会员";
	private static final String NO_RIGHT = "该帐号无权进行此操作";
	private static final String BAD_DATE = "日期格式错误，应为yyyy-MM-dd";
	private static final String BAD_PAGE = "分页参数错误";
	private static final String EMPTY_CONTENT = "内容不能为空";
	private static final String ONLY_MEMBER = "只有会员帐号可以提交投诉";
	private static final String ONLY_TLS = "请通过HTTPS登录";
	/** The https host the app logs in at, named in the certificate beside 127.0.0.1. */
	private static final String LOGIN_HOST = "login.appserver.example";

	private final HttpServer server;
	private final HttpsServer tlsServer;
	private final ServerSocket tunnel;
	private final SSLContext tls;
	private final ExecutorService pool;
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private final SecureRandom random = new SecureRandom();
	private volatile Store store;

	private ShopServer(int port) throws IOException {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
		pool = Executors.newCachedThreadPool();
		HttpHandler handler = new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		};
		server.setExecutor(pool);
		server.createContext("/", handler);
		tls = selfSigned();
		tlsServer = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
		tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
		tlsServer.setExecutor(pool);
		tlsServer.createContext("/", handler);
		tunnel = new ServerSocket(0, 50, loopback);
		register();
	}

	/** A key and certificate for LOGIN_HOST and 127.0.0.1, made with the JDK's keytool. */
	private static SSLContext selfSigned() throws IOException {
		File file = File.createTempFile("stub", ".p12");
		file.delete();
		file.deleteOnExit();
		char[] pass = "stubpass".toCharArray();
		try {
			Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=stub",
					"-ext", "SAN=dns:" + LOGIN_HOST + ",ip:127.0.0.1", "-storetype", "PKCS12",
					"-keystore", file.getPath(), "-storepass", new String(pass)).inheritIO().start();
			if (p.waitFor() != 0) throw new IOException("keytool failed");
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (FileInputStream in = new FileInputStream(file)) {
				ks.load(in, pass);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
			kmf.init(ks, pass);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
			tmf.init(ks);
			SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
			ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			return ctx;
		} catch (GeneralSecurityException | InterruptedException e) {
			throw new IOException(e);
		}
	}

	/** Answers "CONNECT host:port" with a tunnel to the TLS server, whatever the host. */
	private void tunnel(Socket client) {
		try (Socket c = client; Socket up = new Socket(tunnel.getInetAddress(), tlsServer.getAddress().getPort())) {
			InputStream in = c.getInputStream();
			StringBuilder head = new StringBuilder();
			for (int b; !head.toString().endsWith("\r\n\r\n") && (b = in.read()) != -1;) head.append((char) b);
			OutputStream out = c.getOutputStream();
			if (!head.toString().startsWith("CONNECT ")) {
				out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				return;
			}
			out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			pool.execute(() -> pipe(up, c));
			pipe(c, up);
		} catch (IOException e) {
			// the client or the TLS server closed the tunnel
		}
	}

	/** Copies from one socket to the other until either ends, then closes both. */
	private static void pipe(Socket from, Socket to) {
		byte[] b = new byte[8192];
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			for (int n; (n = in.read(b)) != -1;) out.write(b, 0, n);
		} catch (IOException e) {
			// closed
		} finally {
			try {
				from.close();
				to.close();
			} catch (IOException e) {
				// closed
			}
		}
	}

	/** Starts a server on 127.0.0.1:port (0: a free port) with the data file named by "stub.data". */
	public static ShopServer start(int port) {
		try {
			ShopServer s = new ShopServer(port);
			s.load(System.getProperty("stub.data", "stubs/data.json"));
			s.server.start();
			s.tlsServer.start();
			s.pool.execute(() -> {
				while (!s.tunnel.isClosed()) {
					try {
						Socket c = s.tunnel.accept();
						s.pool.execute(() -> s.tunnel(c));
					} catch (IOException e) {
						// stopped
					}
				}
			});
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "https://127.0.0.1:" + tlsServer.getAddress().getPort();
	}

	/**
	 * Points the hosts the app names at this server, for this JVM: plain http through the proxy
	 * settings, https through the CONNECT tunnel, with this server's certificate trusted.
	 */
	public void pointHostsHere() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(getPort()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", Integer.toString(tunnel.getLocalPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
	}

	/** Replaces all records, sessions and added complaints with those of the data file. */
	public void load(String dataFile) {
		try {
			store = Store.load(dataFile);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		server.stop(0);
		tlsServer.stop(0);
		try {
			tunnel.close();
		} catch (IOException e) {
			// closed
		}
		pool.shutdownNow();
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		ShopServer s = start(port);
		System.out.println(s.getBaseUrl());
	}

	// ------------------------------------------------------------------ HTTP

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Endpoint e = path == null ? null : endpoints.get(path);
			if (e == null) {
				send(ex, 404, "application/json;charset=UTF-8",
						gson.toJson(fail("no such path: " + path)));
				return;
			}
			Call call = new Call(params(ex), ex, store);
			Object answer;
			try {
				answer = e.answer(call);
			} catch (Refusal r) {
				answer = fail(r.getMessage());
			}
			if (answer instanceof Raw) {
				send(ex, 200, ((Raw) answer).contentType, ((Raw) answer).body);
			} else {
				send(ex, 200, "application/json;charset=UTF-8", gson.toJson(answer));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		if (b.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(b);
			os.close();
		}
	}

	/** Query-string parameters, then form fields of the body (the body wins). */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new LinkedHashMap<String, String>();
		Charset charset = StandardCharsets.UTF_8;
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null) {
			for (String part : type.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					try {
						charset = Charset.forName(part.substring(8).trim().replace("\"", ""));
					} catch (IllegalArgumentException e) {
						// unknown charset: UTF-8
					}
				}
			}
		}
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) decode(query.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8, p);
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) != -1;) buf.write(b, 0, n);
		if (buf.size() > 0 && (type == null || type.toLowerCase().contains("x-www-form-urlencoded"))) {
			decode(buf.toByteArray(), charset, p);
		}
		return p;
	}

	/** Form decoding on bytes: '+' is a space, %XX a byte, other bytes as they come (raw UTF-8 too). */
	private static void decode(byte[] s, Charset charset, Map<String, String> into) {
		int i = 0;
		while (i < s.length) {
			int end = i;
			while (end < s.length && s[end] != '&') end++;
			int eq = i;
			while (eq < end && s[eq] != '=') eq++;
			if (end > i) {
				String k = unescape(s, i, eq, charset);
				String v = eq < end ? unescape(s, eq + 1, end, charset) : "";
				if (!k.isEmpty()) into.put(k, v);
			}
			i = end + 1;
		}
	}

	private static String unescape(byte[] s, int from, int to, Charset charset) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = from; i < to; i++) {
			byte c = s[i];
			if (c == '+') {
				out.write(' ');
			} else if (c == '%' && i + 2 < to && hex(s[i + 1]) >= 0 && hex(s[i + 2]) >= 0) {
				out.write(hex(s[i + 1]) * 16 + hex(s[i + 2]));
				i += 2;
			} else {
				out.write(c);
			}
		}
		return new String(out.toByteArray(), charset);
	}

	private static int hex(byte c) {
		if (c >= '0' && c <= '9') return c - '0';
		if (c >= 'a' && c <= 'f') return c - 'a' + 10;
		if (c >= 'A' && c <= 'F') return c - 'A' + 10;
		return -1;
	}

	// ------------------------------------------------------------------ common checks

	private static Map<String, Object> fail(String msg) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("success", false);
		o.put("msg", msg);
		return o;
	}

	private static Map<String, Object> ok() {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("success", true);
		return o;
	}

	private String newId() {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b) s.append(String.format("%02x", x & 0xff));
		return s.toString();
	}

	private Store.Session session(Store st, Call c) throws Refusal {
		String token = c.get("token");
		Store.Session s = token == null ? null : st.sessions.get(token);
		if (s == null) throw new Refusal(NOT_LOGGED_IN);
		c.session = s;
		return s;
	}

	/** The shop the call works on: the session's current shop; a shopId given must name it. */
	private static String shop(Call c) throws Refusal {
		String shopId = c.get("shopId");
		if (shopId != null && !shopId.equals(c.session.currentShopId)) throw new Refusal(NO_SHOP);
		return c.session.currentShopId;
	}

	/** Shop-level calls (lists and reports of the whole shop) are not for member accounts. */
	private static String shopLevel(Call c) throws Refusal {
		String shopId = shop(c);
		if (c.session.account.type == 3) throw new Refusal(NO_RIGHT);
		return shopId;
	}

	/** The member a member-scoped call is about: one of the current shop's, or, for a member account, itself. */
	private static Records.Member member(Store st, Call c) throws Refusal {
		String shopId = shop(c);
		String memberId = c.get("memberId");
		Records.Account a = c.session.account;
		if (a.type == 3) {
			if (memberId == null) memberId = a.memberId;
			if (!memberId.equals(a.memberId)) throw new Refusal(NO_MEMBER);
		}
		Records.Member m = memberId == null ? null : st.members.get(memberId);
		if (m == null || !m.shopId.equals(shopId)) throw new Refusal(NO_MEMBER);
		return m;
	}

	private static String date(Call c, String name) throws Refusal {
		String v = c.get(name);
		if (v == null) return null;
		try {
			return LocalDate.parse(v.trim()).toString();
		} catch (DateTimeParseException e) {
			throw new Refusal(BAD_DATE);
		}
	}

	private static Store.Range range(Call c) throws Refusal {
		return new Store.Range(date(c, "startDate"), date(c, "endDate"));
	}

	/** {success, total, list}: total counts all rows, list is the start/limit page when both are given. */
	private static Map<String, Object> page(Call c, List<?> rows) throws Refusal {
		Map<String, Object> o = ok();
		o.put("total", rows.size());
		String s = c.get("start"), l = c.get("limit");
		List<?> list = rows;
		if (s != null && l != null) {
			int start, limit;
			try {
				start = Integer.parseInt(s.trim());
				limit = Integer.parseInt(l.trim());
			} catch (NumberFormatException e) {
				throw new Refusal(BAD_PAGE);
			}
			if (start < 0 || limit < 0) throw new Refusal(BAD_PAGE);
			int from = Math.min(start, rows.size()), to = (int) Math.min((long) from + limit, rows.size());
			list = rows.subList(from, to);
		}
		o.put("list", list);
		return o;
	}

	private static String xml(String s) {
		return Store.nz(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ------------------------------------------------------------------ endpoints

	private void register() {
		endpoints.put("/version.xml", new Endpoint() {
			public Object answer(Call c) {
				Records.Version v = c.store.r.version;
				return new Raw("text/xml;charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><update><version>"
						+ xml(v == null ? null : v.version) + "</version><url>" + xml(v == null ? null : v.url)
						+ "</url></update>");
			}
		});
		endpoints.put("/khmd.jsp", new Endpoint() {
			public Object answer(Call c) {
				return new Raw("text/html;charset=UTF-8", Store.nz(c.store.r.modelCustomerPage));
			}
		});
		endpoints.put("/mobileLogin", new Endpoint() {
			public Object answer(Call c) throws Refusal {
				if (!(c.exchange instanceof HttpsExchange)) throw new Refusal(ONLY_TLS);
				Store st = c.store;
				String user = c.get("username"), pass = c.get("password");
				for (Records.Account a : st.r.accounts) {
					if (a.username.equals(user) && a.password.equals(pass)) {
						String token = newId();
						st.sessions.put(token, new Store.Session(token, a));
						c.exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + newId() + "; Path=/");
						Map<String, Object> o = ok();
						o.put("token", token);
						o.put("rightUrl", getBaseUrl());
						return o;
					}
				}
				throw new Refusal(BAD_LOGIN);
			}
		});
		shopPhone("getShopInfo.cloud", new Endpoint() {
			public Object answer(Call c) throws Refusal {
				Store st = c.store;
				Records.Account a = c.session.account;
				Records.Shop shop = st.shops.get(c.session.currentShopId);
				Map<String, Object> o = ok();
				o.put("type", a.type);
				o.put("obj", shop == null ? null : st.shopObject(shop));
				Records.Employee e = a.employeeId == null ? null : st.employees.get(a.employeeId);
				o.put("employee", a.type == 1 && e != null ? st.employeeRow(e) : null);
				Records.Member m = a.memberId == null ? null : st.members.get(a.memberId);
				o.put("member", a.type == 3 && m != null ? st.memberRow(m) : null);
				Map<String, Object> yh = new LinkedHashMap<String, Object>();
				Records.Company co = st.r.company == null ? new Records.Company() : st.r.company;
				yh.put("yunhaoPhone1", Store.nz(co.yunhaoPhone1));
				yh.put("yunhaoPhone2", Store.nz(co.yunhaoPhone2));
				yh.put("yunhaoFinacePhone", Store.nz(co.yunhaoFinacePhone));
				yh.put("yunhaoFax", Store.nz(co.yunhaoFax));
				yh.put("complaintsPhone", Store.nz(co.complaintsPhone));
				yh.put("complaintsName", Store.nz(co.complaintsName));
				yh.put("complaintsQQ", Store.nz(co.complaintsQQ));
				yh.put("designPhone", Store.nz(co.designPhone));
				yh.put("designQQ", Store.nz(co.designQQ));
				yh.put("yunhaoAddress", Store.nz(co.yunhaoAddress));
				yh.put("workTime", Store.nz(co.workTime));
				Records.BranchCompany bc = null;
				for (Records.BranchCompany x : st.r.branchCompanies) {
					if (shop != null && x.name.equals(shop.branchShopName)) bc = x;
				}
				Map<String, Object> rp = new LinkedHashMap<String, Object>();
				rp.put("servicePhone", bc == null ? "" : Store.nz(bc.servicePhone));
				rp.put("businessPhone", bc == null ? "" : Store.nz(bc.businessPhone));
				yh.put("rp", rp);
				o.put("yunhaoMessage", yh);
				List<Object> branches = new ArrayList<Object>();
				for (Records.Shop b : st.branchesOf(a.shopId)) branches.add(st.shopObject(b));
				o.put("branchShops", branches);
				return o;
			}
		});
		shopPhone("changeShopInSession.cloud", new Endpoint() {
			public Object answer(Call c) throws Refusal {
				Store st = c.store;
				String target = c.get("branchShopId");
				String home = c.session.account.shopId;
				boolean allowed = home.equals(target);
				for (Records.Shop b : st.branchesOf(home)) {
					if (b.id.equals(target)) allowed = true;
				}
				if (!allowed) throw new Refusal(NO_SHOP);
				c.session.currentShopId = target;
				Map<String, Object> o = ok();
				o.put("obj", st.shopObject(st.shops.get(target)));
				return o;
			}
		});
		shopPhone("getEmployee.cloud", new Endpoint() {
			public Object answer(Call c) throws Refusal {
				Store st = c.store;
				String shopId = shopLevel(c);
				String dutyId = c.get("dutyId"), query = c.get("query");
				List<Object> rows = new ArrayList<Object>();
				for (Records.Employee e : st.r.employees) {
					if (!shopId.equals(e.shopId)) continue;
					if (dutyId != null && !dutyId.equals(e.dutyId)) continue;
					if (!Store.matches(query, e.name, e.code, e.phone)) continue;
					rows.add(st.employeeRow(e));
				}
				return page(c, rows);
			}
		});
		shopPhone("getDuty.cloud", new Endpoint() {
			public Object answer(Call c) throws Refusal {
				Store st = c.store;
				String shopId = shopLevel(c);
				List<Object> rows = new ArrayList<Object>();
				for (Records.Duty d : st.r.duties) {
					if (!shopId.equals(d.shopId)) continue;
					int n = 0;
					for (Records.Employee e : st.r.employees) {
						if (d.id.equals(e.dutyId) && shopId.equals(e.shopId)) n++;
					}
					Map<String, Object> o = new LinkedHashMap<String, Object>();
					o.put("id", d.id);
					o.put("name", d.name);
					o.put("employeeCount", n);
					rows.add(o);
				}
				return page(c, rows);
			}
		});
		shopPhone("findCustomer.cloud", new Endpoint() {
			public Object answer(Call c) throws Refusal {
				Store st = c.store;
				String shopId = shopLevel(c);
				String query = c.get("query");
				List<Object> rows = new ArrayList<Object>();
				for (Records.Member m : st.r.members) {
					if (!shopId.equals(m.shopId)) continue;
					if (!Store.matches(query, m.name, m.cardNumber, m.mobilePhone)) continue;
					rows.add(st.memberRow(m));
				}
				return page(c, rows);
			}
		});
		shopPhone("getAchievementRecord.cloud", new Endpoint() {
			public Object answer(Call c) throws Refusal {
				Store st = c.store;
				String shopId = shopLevel(c);
				Store.Range range = range(c);
				String employeeId = c.get("employeeId");
				if (c.session.account.type == 1) employeeId = c.session.account.employeeId;
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Records.Achievement a : st.r.achievements) {
					Records.ConsumeBill b = st.consumeBills.get(a.billId);
					if (b == null || !shopId.equals(b.shopId) || !range.contains(b.billDate)) continue;
					if (employeeId != null && !employeeId.equals(a.employeeId)) continue;
					rows.add(st.achievementRow(a));
				}
				sortByCreateDate(rows);
				return page(c, rows);
			}
		});
		shopPhone("getVerify.cloud", new Endpoint() {
			public Object answer(Call c) throws Refusal {
				Store st = c.store;
				String shopId = shopLevel(c);
				Map<String, Object> o = ok();
				o.put("consume", st.verify(shopId, range(c)));
				return o;
			}
		});
		shopPhone("getBalanceSheet.cloud", new Endpoint() {
			public Object answer(Call c) throws Refusal {
				return c.store.balanceSheet(shopLevel(c));
			}
		});
		shopPhone("getMemberBalanceSheet.cloud", new Endpoint() {
			public Object answer(Call c) throws Refusal {
				Store st = c.store;
				return page(c, st.memberCards(shopLevel(c)));
			}
		});
		shopPhone("report/getInventory.cloud", new Endpoint() {
			public Object answer(Call c) throws Refusal {
				Store st = c.store;
				String shopId = shopLevel(c);
				return page(c, st.inventoryRows(shopId, range(c)));
			}
		});
		shopPhone("inventory/getStorageCounter.cloud", new Endpoint() {
			public Object answer(Call c) throws Refusal {
				Store st = c.store;
				String shopId = shopLevel(c);
				return page(c, st.storageRows(shopId, c.get("query")));
			}
		});
		shopPhone("report/getCrossShopStatistic.cloud", new Endpoint() {
			public Object answer(Call c) throws Refusal {
				Store st = c.store;
				String shopId = shopLevel(c);
				return page(c, st.crossShopRows(shopId, range(c)));
			}
		});
		ledgerList("member/getConsumeBill.cloud", (st, s) -> s.bill instanceof Records.ConsumeBill
				? st.consumeRow((Records.ConsumeBill) s.bill) : null);
		ledgerList("member/getRechargeCash.cloud", (st, s) -> s.bill instanceof Records.RechargeBill
				? st.rechargeRow((Records.RechargeBill) s.bill) : null);
		ledgerList("member/getTransaction.cloud", (st, s) -> st.transactionRow(s));
		shopPhone("member/getMemberTimes.cloud", new Endpoint() {
			public Object answer(Call c) throws Refusal {
				Store st = c.store;
				Records.Member m = member(st, c);
				Store.Range range = range(c);
				boolean availableOnly = !"false".equalsIgnoreCase(c.get("availableOnly"));
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Records.TimesRecord t : st.r.timesRecords) {
					if (!m.id.equals(t.memberId) || !range.contains(t.billDate)) continue;
					if (availableOnly && t.remainedTimes <= 0) continue;
					rows.add(st.timesRow(t));
				}
				sortByBillDate(rows);
				return page(c, rows);
			}
		});
		shopPhone("member/getMemberDirectedMoney.cloud", new Endpoint() {
			public Object answer(Call c) throws Refusal {
				Store st = c.store;
				Records.Member m = member(st, c);
				Store.Range range = range(c);
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Records.DirectedRecord d : st.r.directedRecords) {
					if (!m.id.equals(d.memberId) || !range.contains(d.billDate)) continue;
					rows.add(st.directedRow(d));
				}
				sortByBillDate(rows);
				return page(c, rows);
			}
		});
		shopPhone("club/getComplaint.cloud", new Endpoint() {
			public Object answer(Call c) throws Refusal {
				Store st = c.store;
				String shopId = shop(c);
				List<Object> rows = new ArrayList<Object>();
				for (Store.Complaint k : st.complaintsOf(shopId)) rows.add(st.complaintRow(k));
				return page(c, rows);
			}
		});
		shopPhone("club/addComplaint.cloud", new Endpoint() {
			public Object answer(Call c) throws Refusal {
				Store st = c.store;
				Records.Account a = c.session.account;
				if (a.type != 3 || a.memberId == null) throw new Refusal(ONLY_MEMBER);
				Records.Member m = member(st, c);
				String content = c.get("content");
				if (content == null || content.trim().isEmpty()) throw new Refusal(EMPTY_CONTENT);
				String title = c.get("title");
				Store.Complaint k = st.addComplaint(m.shopId, m.id, title == null ? "" : title, content);
				Map<String, Object> o = ok();
				o.put("obj", st.complaintRow(k));
				return o;
			}
		});
		shopPhone("club/getShopIntro.cloud", new Endpoint() {
			public Object answer(Call c) throws Refusal {
				Store st = c.store;
				String shopId = shop(c);
				Records.Account a = c.session.account;
				if (a.type == 3 && a.memberId != null && st.members.containsKey(a.memberId)) {
					shopId = st.members.get(a.memberId).shopId;
				}
				Records.Shop s = st.shops.get(shopId);
				Map<String, Object> o = ok();
				o.put("msg", s == null ? "" : Store.nz(s.activityPage));
				return o;
			}
		});
	}

	/** A /shopPhone/ endpoint: it needs a known token. */
	/** Makes the row of one step of a member's ledger, or null to leave the step out. */
	private interface StepRow {
		Map<String, Object> row(Store st, Store.Step s);
	}

	/** A list of the member's ledger steps in the date range, as rowOf makes them. */
	private void ledgerList(String name, final StepRow rowOf) {
		shopPhone(name, new Endpoint() {
			public Object answer(Call c) throws Refusal {
				Store st = c.store;
				Records.Member m = member(st, c);
				Store.Range range = range(c);
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Store.Step s : st.ledgers.get(m.id).steps) {
					Map<String, Object> row = range.contains(s.billDate) ? rowOf.row(st, s) : null;
					if (row != null) rows.add(row);
				}
				return page(c, rows);
			}
		});
	}

	private void shopPhone(String name, final Endpoint e) {
		endpoints.put("/shopPhone/" + name, new Endpoint() {
			public Object answer(Call c) throws Refusal {
				session(c.store, c);
				return e.answer(c);
			}
		});
	}

	private static void sortByCreateDate(List<Map<String, Object>> rows) {
		java.util.Collections.sort(rows, new java.util.Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Store.nz((String) a.get("createDate")).compareTo(Store.nz((String) b.get("createDate")));
			}
		});
	}

	private static void sortByBillDate(List<Map<String, Object>> rows) {
		java.util.Collections.sort(rows, new java.util.Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Store.nz((String) a.get("billDate")).compareTo(Store.nz((String) b.get("billDate")));
			}
		});
	}
}
