/*
 * Stub server: a small working replacement for the app's own server (the "<script>.asp" scripts
 * under HttpUtil.baseUrl), which can't be had. JDK only.
 * Seed tables are the tab-separated files in stubs/server/data/ (first line: column names), images
 * in stubs/server/data/pic/; all is loaded into memory at start and every reply is computed from that
 * state and what requests changed. Every request is logged on the console.
 *
 * Start (from the project folder): java stubs/server/StubServer.java [port]   (default 8080)
 * The app version it calls current is 1.0, the app's versionName; -Dversion=... sets another.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public class StubServer {
	/** table name → rows (column → value); seed tables plus the run-time ones. */
	public final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
	/** the app's current version; a client that sends another one is told "new". */
	public String version = System.getProperty("version", "1.0");
	private final File picDir;
	private final File uploadDir;
	private final Random random = new Random();
	private HttpServer http;

	public StubServer(File dataDir) throws IOException {
		File[] files = dataDir.listFiles((dir, name) -> name.endsWith(".tsv"));
		for (File file : files) {
			List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
			String[] columns = lines.get(0).split("\t", -1);
			List<Map<String, String>> rows = new ArrayList<>();
			for (String line : lines.subList(1, lines.size())) {
				if (line.isEmpty()) {
					continue;
				}
				String[] values = line.split("\t", -1);
				Map<String, String> row = new LinkedHashMap<>();
				for (int i = 0; i < columns.length; i++) {
					row.put(columns[i], i < values.length ? values[i] : "");
				}
				rows.add(row);
			}
			tables.put(file.getName().replace(".tsv", ""), rows);
		}
		for (String name : new String[] { "applications", "codes", "locations", "shopPictures" }) {
			tables.put(name, new ArrayList<>());
		}
		picDir = new File(dataDir, "pic");
		uploadDir = Files.createTempDirectory("stub-uploads").toFile();
	}

	/** Binds 127.0.0.1 on the port (0: any free one) and returns the port bound. */
	public int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		StubServer server = new StubServer(new File("stubs/server/data"));
		int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stub server on http://127.0.0.1:" + port + "/ (app version " + server.version + ")");
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String script = ex.getRequestURI().getPath().substring(1);
			String query = ex.getRequestURI().getRawQuery();
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			Map<String, String> p = new LinkedHashMap<>();
			if (script.equals("orderPictureUpload.asp")) {
				parse(query, Charset.forName("GBK"), p); // the app sends the comment GBK-encoded
			} else {
				parse(query, StandardCharsets.UTF_8, p);
			}
			byte[] file = null;
			if (type != null && type.startsWith("multipart/form-data")) {
				file = filePart(body, type.substring(type.indexOf("boundary=") + 9));
				p.put("file", file == null ? "" : fileName(body));
			} else {
				parse(new String(body, StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8, p);
			}
			System.out.println(ex.getRequestMethod() + " " + script + " " + p);
			if (script.startsWith("pic/")) {
				picture(ex, script.substring(4));
			} else {
				reply(ex, script, p, file);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", e.toString());
		}
	}

	private void reply(HttpExchange ex, String script, Map<String, String> p, byte[] file) throws IOException {
		String userid = p.get("userid");
		String host = "http://" + ex.getRequestHeaders().getFirst("Host") + "/pic/";
		switch (script) {
		case "logincheck.asp": {
			Map<String, String> user = first("users", "phone", p.get("username"));
			if (user == null || !user.get("password").equals(p.get("password"))) {
				send(ex, 200, "application/json", "{\"result\":\"fail\"}");
			} else {
				send(ex, 200, "application/json", json("result", "success", "userid", user.get("userid"),
						"version", version.equals(p.get("version")) ? "same" : "new"));
			}
			return;
		}
		case "mainview.asp":
			send(ex, 200, "application/json", json("findOrderNo", "" + orders("findOrder.asp", userid).size(),
					"myAssignOrderNo", "" + orders("myAssignOrder.asp", userid).size(),
					"myUnfinishedOrderNo", "" + orders("unfinishedOrder.asp", userid).size(),
					"myFinishedOrderNo", "" + orders("finishedOrder.asp", userid).size()));
			return;
		case "findOrder.asp":
		case "myAssignOrder.asp":
		case "unfinishedOrder.asp":
		case "finishedOrder.asp": {
			List<Map<String, String>> orders = orders(script, userid);
			String search = p.get("searchStr");
			if (orders.isEmpty()) {
				send(ex, 200, "text/plain", "-1");
				return;
			}
			List<String> rows = new ArrayList<>();
			for (Map<String, String> o : orders) {
				if (search != null && !(o.get("orderNo") + o.get("installAddress") + o.get("installType")).contains(search)) {
					continue;
				}
				List<String> fields = new ArrayList<>(List.of("orderNo", o.get("orderNo"), "installDate", o.get("installDate"),
						"installAddress", o.get("installAddress"), "installType", o.get("installType"), "seeState", o.get("seeState")));
				if (script.equals("findOrder.asp")) {
					fields.addAll(List.of("OrderApplyStatus", applied(o.get("orderNo"), userid) ? "已申请" : "未申请"));
				} else if (script.equals("finishedOrder.asp")) {
					fields.addAll(List.of("enterpriseName", first("enterprises", "id", o.get("enterprise")).get("enterpriseName")));
				}
				rows.add(json(fields.toArray(new String[0])));
			}
			send(ex, 200, "application/json", rows.isEmpty() ? "-2" : "[" + String.join(",", rows) + "]");
			return;
		}
		case "OrderTaskApply.asp":
		case "OrderTaskAssign.asp":
		case "orderUnfinishedDetail.asp":
		case "orderfinishedDetail.asp": {
			Map<String, String> order = first("orders", "orderNo", p.get("orderNo"));
			if (order != null && script.startsWith("OrderTask")) {
				order.put("seeState", "0");
			}
			List<String> rows = new ArrayList<>();
			for (Map<String, String> t : where("tasks", "orderNo", p.get("orderNo"))) {
				List<String> fields = new ArrayList<>(List.of("p_id", t.get("p_id"), "shopAddress", t.get("shopAddress"),
						"installType", t.get("installType")));
				if (script.equals("orderUnfinishedDetail.asp")) {
					fields.addAll(List.of("taskStatus", t.get("taskStatus")));
				}
				String row = json(fields.toArray(new String[0]));
				if (script.equals("OrderTaskApply.asp")) { // applystate is a number
					row = row.substring(0, row.length() - 1) + ",\"applystate\":" + (applied(p.get("orderNo"), userid) ? 1 : 0) + "}";
				}
				rows.add(row);
			}
			send(ex, 200, "application/json", "[" + String.join(",", rows) + "]");
			return;
		}
		case "OrderApply.asp": {
			Map<String, String> order = first("orders", "orderNo", p.get("orderNo"));
			if (order == null || !order.get("state").equals("open")) {
				send(ex, 200, "text/plain", "fail");
				return;
			}
			if (!applied(p.get("orderNo"), userid)) {
				tables.get("applications").add(row("orderNo", p.get("orderNo"), "userid", userid));
			}
			send(ex, 200, "text/plain", "success");
			return;
		}
		case "Ordercheck.asp": {
			Map<String, String> order = first("orders", "orderNo", p.get("orderNo"));
			String action = p.get("action");
			boolean ok = order != null && order.get("state").equals("assigned") && order.get("master").equals(userid)
					&& (action.equals("accept") || action.equals("refuse"));
			if (ok && action.equals("accept")) {
				order.put("state", "accepted");
			} else if (ok) {
				order.put("state", "open");
				order.put("master", "");
			}
			send(ex, 200, "application/json", json("result", ok ? "success" : "fail", "action", action));
			return;
		}
		case "FindOrderTaskDetail.asp":
		case "orderTaskfinishedDetail.asp": {
			Map<String, String> task = first("tasks", "p_id", p.get("p_id"));
			if (task == null) {
				send(ex, 404, "text/plain", "no such task");
				return;
			}
			Map<String, String> o = first("orders", "orderNo", task.get("orderNo"));
			Map<String, String> e = first("enterprises", "id", o.get("enterprise"));
			send(ex, 200, "application/json", json("contact", o.get("contact"), "contactPhone", o.get("contactPhone"),
					"installDate", o.get("installDate"), "installType", o.get("installType"), "installAddress", o.get("installAddress"),
					"price", o.get("price"), "installRequire", o.get("installRequire"), "enterpriseUserName", e.get("enterpriseUserName"),
					"enterpriseUserTelephone", e.get("enterpriseUserTelephone"), "enterpriseName", e.get("enterpriseName"),
					"enterpriseLogo", host + e.get("logo"), "auditcontent", task.get("auditcontent")));
			return;
		}
		case "orderPicture.asp": {
			List<String> fields = new ArrayList<>();
			for (String[] kind : new String[][] { { "effect", "effect" }, { "finished", "finished" }, { "problem", "Problem" } }) {
				List<String> links = new ArrayList<>();
				List<String> descriptions = new ArrayList<>();
				for (Map<String, String> pic : where("pictures", "p_id", p.get("p_id"))) {
					if (pic.get("type").equals(kind[0])) {
						String name = pic.get("file");
						int dot = name.lastIndexOf('.');
						links.add(host + name.substring(0, dot) + "_sl" + name.substring(dot));
						descriptions.add(pic.get("description"));
					}
				}
				fields.addAll(List.of(kind[1] + "PicCount", "" + links.size(), kind[1] + "PicSrc", String.join(",", links),
						kind[0] + "Description", String.join(",:", descriptions)));
			}
			send(ex, 200, "application/json", json(fields.toArray(new String[0])));
			return;
		}
		case "orderPictureUpload.asp": {
			String kind = p.get("type");
			boolean ok = first("tasks", "p_id", p.get("p_id")) != null && file != null
					&& ("problem".equals(kind) || "finished".equals(kind));
			if (ok) {
				tables.get("pictures").add(row("p_id", p.get("p_id"), "type", kind, "file", store(p.get("file"), file),
						"description", p.getOrDefault("comment", "")));
			}
			send(ex, 200, "text/plain", ok ? "1" : "0");
			return;
		}
		case "UPDataJJ.asp": {
			boolean ok = first("POP_Install", "ShopNo", p.get("ShopNo")) != null && file != null;
			if (ok) {
				tables.get("shopPictures").add(row("ShopNo", p.get("ShopNo"), "batch", p.getOrDefault("batch", ""),
						"file", store(p.get("file"), file)));
			}
			send(ex, 200, "text/plain", ok ? "1" : "0");
			return;
		}
		case "set.asp": {
			int changed = 0;
			for (Map<String, String> row : where(p.get("tableName"), "ShopNo", p.get("ShopNo"))) {
				if (row.containsKey(p.get("columName")) && (p.get("userID") == null || p.get("userID").equals(row.get("userID")))) {
					row.put(p.get("columName"), p.get("value"));
					changed++;
				}
			}
			send(ex, 200, "application/json", json("result", changed > 0 ? "success" : "fail"));
			return;
		}
		case "delete.asp": {
			List<Map<String, String>> rows = where(p.get("tableName"), p.get("columName"), p.get("id"));
			if (!rows.isEmpty()) {
				tables.get(p.get("tableName")).removeAll(rows);
			}
			send(ex, 200, "application/json", json("result", rows.isEmpty() ? "fail" : "success"));
			return;
		}
		case "code.asp": {
			String phone = p.get("phoneNo");
			Map<String, String> last = first("codes", "phone", phone);
			long now = System.currentTimeMillis();
			if (last != null && now - Long.parseLong(last.get("time")) < 60000) {
				send(ex, 200, "text/plain", "repeat");
				return;
			}
			String code = String.format("%04d", random.nextInt(10000));
			tables.get("codes").remove(last);
			tables.get("codes").add(row("phone", phone, "code", code, "time", "" + now));
			// The code is only printed here, whereas the app's server texts it by SMS; tests read
			// it from the codes table.
			System.out.println("SMS to " + phone + ": code " + code);
			send(ex, 200, "text/plain", "ok");
			return;
		}
		case "register.asp": {
			String phone = p.get("phoneNo");
			Map<String, String> code = first("codes", "phone", phone);
			String result;
			if (first("users", "phone", phone) != null) {
				result = "-1";
			} else if (code == null) {
				result = "-3";
			} else if (!code.get("code").equals(p.get("code"))) {
				result = "-2";
			} else {
				int max = 0;
				for (Map<String, String> u : tables.get("users")) {
					max = Math.max(max, Integer.parseInt(u.get("userid")));
				}
				tables.get("users").add(row("userid", "" + (max + 1), "phone", phone, "password", p.get("password"),
						"name", p.get("username"), "province", p.get("province"), "city", p.get("city"),
						"installType", p.get("installType")));
				result = "success";
			}
			send(ex, 200, "text/plain", result);
			return;
		}
		case "passwordset.asp": {
			Map<String, String> user = first("users", "userid", userid);
			boolean ok = user != null && user.get("password").equals(p.get("oldpassword"))
					&& p.get("newpassword1") != null && p.get("newpassword1").equals(p.get("newpassword2"));
			if (ok) {
				user.put("password", p.get("newpassword1"));
			}
			send(ex, 200, "application/json", json("result", ok ? "success" : "fail"));
			return;
		}
		case "count.asp":
			send(ex, 200, "application/json", json("result", orders("myAssignOrder.asp", userid).size() + ","
					+ tables.get("announcements").size()));
			return;
		case "knowledgelist.asp": {
			StringBuilder html = new StringBuilder("<html><body><ul>");
			for (Map<String, String> a : tables.get("announcements")) {
				html.append("<li><a href=\"javascript:demo.clickOnAndroid(").append(a.get("A_ID")).append(")\">")
						.append(a.get("title")).append("</a></li>");
			}
			send(ex, 200, "text/html", html.append("</ul></body></html>").toString());
			return;
		}
		case "knowledgeview.asp": {
			Map<String, String> a = first("announcements", "A_ID", p.get("A_ID"));
			if (a == null) {
				send(ex, 404, "text/html", "<html><body>no such announcement</body></html>");
			} else {
				send(ex, 200, "text/html", "<html><body><h3>" + a.get("title") + "</h3><p>" + a.get("body") + "</p></body></html>");
			}
			return;
		}
		case "apk.asp":
			send(ex, 200, "text/html", "<html><body>E安装 当前版本 " + version + "</body></html>");
			return;
		case "locationRecord.asp":
			tables.get("locations").add(row("userid", userid, "addr", p.get("addr"), "lat", p.get("lat"), "lon", p.get("lon"),
					"radius", p.get("radius"), "province", p.get("province"), "city", p.get("city")));
			System.out.println("location of " + userid + ": " + p.get("lat") + "," + p.get("lon") + " " + p.get("addr"));
			send(ex, 200, "text/plain", "ok");
			return;
		default:
			send(ex, 404, "text/plain", "no such script");
		}
	}

	/** The rows of one of the four order lists for this user. */
	private List<Map<String, String>> orders(String script, String userid) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> o : tables.get("orders")) {
			String state = o.get("state");
			boolean mine = o.get("master").equals(userid);
			if (script.equals("findOrder.asp") ? state.equals("open")
					: mine && state.equals(script.equals("myAssignOrder.asp") ? "assigned"
							: script.equals("unfinishedOrder.asp") ? "accepted" : "finished")) {
				rows.add(o);
			}
		}
		return rows;
	}

	private boolean applied(String orderNo, String userid) {
		for (Map<String, String> a : where("applications", "orderNo", orderNo)) {
			if (a.get("userid").equals(userid)) {
				return true;
			}
		}
		return false;
	}

	private List<Map<String, String>> where(String table, String column, String value) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> row : tables.getOrDefault(table, List.of())) {
			if (value != null && value.equals(row.get(column))) {
				rows.add(row);
			}
		}
		return rows;
	}

	private Map<String, String> first(String table, String column, String value) {
		List<Map<String, String>> rows = where(table, column, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static Map<String, String> row(String... keyValues) {
		Map<String, String> row = new LinkedHashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			row.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
		}
		return row;
	}

	private static String json(String... keyValues) {
		StringBuilder s = new StringBuilder("{");
		for (int i = 0; i < keyValues.length; i += 2) {
			s.append(i > 0 ? "," : "").append(quote(keyValues[i])).append(':').append(quote(keyValues[i + 1]));
		}
		return s.append('}').toString();
	}

	private static String quote(String value) {
		return "\"" + (value == null ? "" : value.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"";
	}

	/** Keeps an uploaded image under a new name, its original's ending kept; returns that name. */
	private String store(String original, byte[] data) throws IOException {
		int dot = original.lastIndexOf('.');
		String name = "up" + (uploadDir.list().length + 1) + (dot < 0 ? ".jpg" : original.substring(dot));
		Files.write(new File(uploadDir, name).toPath(), data);
		return name;
	}

	/** GET pic/<file>: the image; <name>_sl.<ext> is a copy of <name>.<ext> at half its width and height. */
	private void picture(HttpExchange ex, String name) throws IOException {
		boolean thumb = name.contains("_sl.");
		String original = name.replace("_sl.", ".");
		File file = new File(uploadDir, original);
		if (!file.isFile()) {
			file = new File(picDir, original);
		}
		if (original.contains("/") || !file.isFile()) {
			send(ex, 404, "text/plain", "no such picture");
			return;
		}
		byte[] data = Files.readAllBytes(file.toPath());
		BufferedImage image = thumb ? ImageIO.read(file) : null;
		if (image != null) {
			int w = Math.max(1, image.getWidth() / 2);
			int h = Math.max(1, image.getHeight() / 2);
			BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			small.getGraphics().drawImage(image.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(small, original.endsWith(".png") ? "png" : "jpg", out);
			data = out.toByteArray();
		}
		ex.getResponseHeaders().set("Content-Type", original.endsWith(".png") ? "image/png" : "image/jpeg");
		ex.sendResponseHeaders(200, data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(status, data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	private static void parse(String text, Charset charset, Map<String, String> into) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, charset), URLDecoder.decode(value, charset));
		}
	}

	/** The bytes of the first multipart part that carries a file, or null. */
	private static byte[] filePart(byte[] body, String boundary) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int part = text.indexOf("filename=\"");
		if (part < 0) {
			return null;
		}
		int start = text.indexOf("\r\n\r\n", part) + 4;
		int end = text.indexOf("\r\n--" + boundary, start);
		if (start < 4 || end < 0 || end == start) {
			return null;
		}
		byte[] data = new byte[end - start];
		System.arraycopy(body, start, data, 0, data.length);
		return data;
	}

	private static String fileName(byte[] body) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int start = text.indexOf("filename=\"") + 10;
		return new String(text.substring(start, text.indexOf('"', start)).getBytes(StandardCharsets.ISO_8859_1),
				StandardCharsets.UTF_8);
	}
}
