package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app store's backend, which can't be had. It is not part of the app: a small
 * JDK-only HTTP server that answers every endpoint the client calls, for any host, computing each
 * reply from its own catalogue (stubs/catalogue.txt) and from what was posted. The app reaches it
 * through the JVM proxy settings http.proxyHost/http.proxyPort, so the app's URLs stay as written.
 */
public final class StoreServer {
	static final int PAGE = 20;
	static final String API = "http://m.app.store.example/apk/api/1/";
	static final String IMG = "http://img.store.example/img/";
	static final String FILE = "http://apk.store.example/apk/file/";

	final List<String[]> categories = new ArrayList<>();
	public final List<Map<String, String>> apps = new ArrayList<>();
	final List<String[]> topics = new ArrayList<>();
	final List<String[]> banners = new ArrayList<>();
	final List<String[]> words = new ArrayList<>();
	final Map<String, Integer> likes = new HashMap<>();
	final Set<String> liked = new HashSet<>();
	/** Every form posted, as the path followed by its fields, in arrival order. */
	public final List<Map<String, String>> posts = new CopyOnWriteArrayList<>();
	private HttpServer server;

	public StoreServer(Path catalogue) throws IOException {
		for (String line : Files.readAllLines(catalogue, StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#")) continue;
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
			case "category": categories.add(f); break;
			case "topic": topics.add(f); break;
			case "banner": banners.add(f); break;
			case "word": words.add(f); break;
			case "app":
				String[] keys = {"appid", "type", "category", "title", "package", "versioncode", "versionname", "bytes",
						"updatetime", "weekly", "total", "ding", "flags", "cost", "brief"};
				Map<String, String> app = new HashMap<>();
				for (int i = 0; i < keys.length; i++) app.put(keys[i], f[i + 1]);
				apps.add(app);
				likes.put(app.get("appid"), Integer.parseInt(app.get("ding")));
				break;
			}
		}
	}

	/** Starts the catalogue in stubs/ on a free loopback port and points this JVM's HTTP at it. */
	public static StoreServer startAsProxy() throws IOException {
		return startAsProxy(Paths.get("stubs", "catalogue.txt"));
	}

	/** The same with another catalogue file. */
	public static StoreServer startAsProxy(Path catalogue) throws IOException {
		StoreServer s = new StoreServer(catalogue);
		s.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.port()));
		return s;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public Map<String, String> app(String appId) {
		for (Map<String, String> a : apps) if (a.get("appid").equals(appId)) return a;
		return null;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			Map<String, String> form = new LinkedHashMap<>();
			form.put("path", path);
			parseForm(ex.getRequestURI().getRawQuery(), form);
			if ("POST".equals(ex.getRequestMethod())) {
				parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), form);
				posts.add(form);
			}
			Matcher m;
			if (path.startsWith("/img/")) {
				image(ex, path);
			} else if ((m = match("/apk/file/(\\d+)\\.apk", path)) != null) {
				apk(ex, app(m.group(1)));
			} else if ((m = match(".*/app/(lastest|weekly-top)/(soft|game)/(\\d+)/p(\\d+)\\.json", path)) != null) {
				String type = m.group(2), cat = m.group(3);
				List<Map<String, String>> list = select(a -> a.get("type").equals(type)
						&& ("0".equals(cat) || a.get("category").equals(cat)));
				list.sort(order(m.group(1).equals("lastest") ? "updatetime" : "weekly"));
				json(ex, page(list, Integer.parseInt(m.group(4)), path, null));
			} else if ((m = match(".*/app/search/(.+)/p(\\d+)\\.json", path)) != null) {
				String keyword = URLDecoder.decode(m.group(1), "UTF-8").trim();
				List<Map<String, String>> list = select(a -> a.get("title").contains(keyword));
				// No title matches: no result list at all, which the app shows as its no-result view.
				if (list.isEmpty()) notFound(ex);
				else json(ex, page(list, Integer.parseInt(m.group(2)), path, "\"searchCount\":" + q(list.size() + "")));
			} else if (path.endsWith("/editor/headline.json")) {
				StringBuilder sb = new StringBuilder();
				for (String[] b : banners) {
					String url = b[1].equals("topic") ? API + "topic/detail/" + b[2] + ".json" : details(b[2]);
					sb.append(sb.length() > 0 ? "," : "").append("{\"id\":").append(q(b[2])).append(",\"slideimg\":")
							.append(q(IMG + "slide/" + b[1] + b[2] + ".png")).append(",\"toppicURL\":").append(q(url)).append('}');
				}
				json(ex, "{\"code\":\"200\",\"data\":{\"slider\":[" + sb + "]}}");
			} else if (path.endsWith("/editor/recommended.json")) {
				json(ex, "{\"code\":\"200\",\"data\":{\"apps\":" + apps(select(a -> a.get("flags").contains("R"))) + "}}");
			} else if ((m = match(".*/editor/hotest/p(\\d+)\\.json", path)) != null) {
				List<Map<String, String>> list = select(a -> true);
				list.sort(order("total"));
				json(ex, page(list, Integer.parseInt(m.group(1)), path, null));
			} else if ((m = match(".*/editor/essential/(soft|game)\\.json", path)) != null) {
				StringBuilder sb = new StringBuilder();
				for (String[] c : categories) {
					List<Map<String, String>> list = select(a -> a.get("category").equals(c[2]) && a.get("flags").contains("E"));
					if (c[1].equals(m.group(1)) && !list.isEmpty())
						sb.append(sb.length() > 0 ? "," : "").append(q(c[3])).append(':').append(apps(list));
				}
				json(ex, "{\"code\":\"200\",\"data\":{" + sb + "}}");
			} else if ((m = match(".*/category/(soft|game)\\.json", path)) != null) {
				StringBuilder sb = new StringBuilder();
				for (String[] c : categories) {
					if (!c[1].equals(m.group(1))) continue;
					int num = select(a -> a.get("category").equals(c[2])).size();
					sb.append(sb.length() > 0 ? "," : "").append("{\"category\":").append(q(c[3])).append(",\"categoryid\":")
							.append(q(c[2])).append(",\"categoryURL\":").append(q(API + "app/lastest/" + c[1] + "/" + c[2] + "/p1.json"))
							.append(",\"icon\":").append(q(IMG + "category/" + c[2] + ".png")).append(",\"num\":").append(q(num + "")).append('}');
				}
				json(ex, "{\"code\":\"200\",\"data\":{\"category\":[" + sb + "]}}");
			} else if ((m = match(".*/topic/p(\\d+)\\.json", path)) != null) {
				int p = Integer.parseInt(m.group(1));
				StringBuilder sb = new StringBuilder();
				for (int i = (p - 1) * PAGE; i < Math.min(topics.size(), p * PAGE); i++)
					sb.append(sb.length() > 0 ? "," : "").append(topic(topics.get(i)));
				json(ex, "{\"code\":\"200\",\"context\":{\"moreURL\":" + q(topics.size() > p * PAGE ? API + "topic/p" + (p + 1) + ".json" : "")
						+ "},\"data\":[" + sb + "]}");
			} else if ((m = match(".*/topic/detail/(\\d+)\\.json", path)) != null) {
				for (String[] t : topics) {
					if (!t[1].equals(m.group(1))) continue;
					List<Map<String, String>> list = new ArrayList<>();
					for (String id : t[4].split(",")) list.add(app(id));
					json(ex, "{\"code\":\"200\",\"context\":{\"topic\":" + topic(t) + "},\"data\":{\"apps\":" + apps(list) + "}}");
				}
				notFound(ex);
			} else if ((m = match(".*/app/detail/(\\d+)\\.json", path)) != null && app(m.group(1)) != null) {
				json(ex, "{\"code\":\"200\",\"data\":" + appJson(app(m.group(1))) + "}");
			} else if (path.endsWith("/integration/suggestion/daily.json")) {
				json(ex, "{\"code\":\"200\",\"data\":{\"tag\":{\"soft\":" + words("soft") + ",\"game\":" + words("game") + "}}}");
			} else if (path.endsWith("/integration/like/detail.json")) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; form.containsKey("appid[" + i + "]"); i++) {
					Integer n = likes.get(form.get("appid[" + i + "]").split("_")[0]);
					sb.append(i > 0 ? "," : "").append(n == null ? 0 : n);
				}
				json(ex, "{\"code\":\"200\",\"data\":{\"ding\":\"[" + sb + "]\"}}");
			} else if (path.endsWith("/integration/like/post.json")) {
				String id = String.valueOf(form.get("appid[0]")).split("_")[0];
				boolean first;
				synchronized (likes) {
					first = likes.containsKey(id) && liked.add(id);
					if (first) likes.put(id, likes.get(id) + 1);
				}
				json(ex, "{\"code\":\"" + (first ? 900 : likes.containsKey(id) ? 902 : 901) + "\",\"data\":\"\"}");
			} else if (path.endsWith("/integration/advice/post.json")) {
				boolean ok = form.get("sug") != null && !form.get("sug").isEmpty();
				json(ex, "{\"code\":\"" + (ok ? 920 : 921) + "\",\"data\":\"\"}");
			} else if (path.contains("/stat/")) {
				json(ex, "{\"code\":\"200\",\"data\":\"" + posts.size() + "\"}");
			} else if (path.endsWith("get_upinfo_androidclient.php")) {
				json(ex, updates(form.get("items")));
			} else {
				notFound(ex);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private static Matcher match(String regex, String path) {
		Matcher m = Pattern.compile(regex).matcher(path);
		return m.matches() ? m : null;
	}

	private static void parseForm(String s, Map<String, String> form) throws IOException {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private List<Map<String, String>> select(Predicate<Map<String, String>> p) {
		List<Map<String, String>> list = new ArrayList<>();
		for (Map<String, String> a : apps) if (p.test(a)) list.add(a);
		return list;
	}

	private static Comparator<Map<String, String>> order(String key) {
		return Collections.reverseOrder(Comparator.comparing(
				a -> key.equals("updatetime") ? a.get(key) : String.format("%010d", Long.parseLong(a.get(key)))));
	}

	/** One page of 20, with moreURL naming the next page while more remain. */
	private String page(List<Map<String, String>> list, int p, String path, String extraContext) {
		boolean more = list.size() > p * PAGE;
		String next = more ? "http://m.app.store.example" + path.replaceAll("/p\\d+\\.json$", "/p" + (p + 1) + ".json") : "";
		return "{\"code\":\"200\",\"context\":{\"moreURL\":" + q(next) + (extraContext == null ? "" : "," + extraContext)
				+ "},\"data\":{\"apps\":" + apps(list.subList(Math.min(list.size(), (p - 1) * PAGE), Math.min(list.size(), p * PAGE))) + "}}";
	}

	private String apps(List<Map<String, String>> list) {
		StringBuilder sb = new StringBuilder("[");
		for (Map<String, String> a : list) sb.append(sb.length() > 1 ? "," : "").append(appJson(a));
		return sb.append(']').toString();
	}

	static String details(String appId) {
		return API + "app/detail/" + appId + ".json";
	}

	private String categoryName(String id) {
		for (String[] c : categories) if (c[2].equals(id)) return c[3];
		return "";
	}

	private String appJson(Map<String, String> a) {
		String id = a.get("appid");
		String shots = IMG + "shot/" + id + "_1.png;" + IMG + "shot/" + id + "_2.png;" + IMG + "shot/" + id + "_3.png";
		return "{\"appId\":" + q(id) + ",\"appType\":" + q(a.get("type")) + ",\"title\":" + q(a.get("title"))
				+ ",\"category\":" + q(categoryName(a.get("category"))) + ",\"icon\":" + q(IMG + "icon/" + id + ".png")
				+ ",\"size\":" + q(size(a)) + ",\"ding\":" + q(String.valueOf(likes.get(id))) + ",\"cost\":" + q(a.get("cost"))
				+ ",\"brief\":" + q(a.get("brief")) + ",\"screenshots\":" + q(shots)
				+ ",\"updateInfo\":" + q("修复已知问题;版本 " + a.get("versionname")) + ",\"updateTime\":" + q(a.get("updatetime"))
				+ ",\"versionName\":" + q(a.get("versionname")) + ",\"versionCode\":" + q(a.get("versioncode"))
				+ ",\"packageName\":" + q(a.get("package")) + ",\"packageUrl\":" + q(FILE + id + ".apk")
				+ ",\"shareLink\":" + q("http://m.app.store.example/share/" + id) + ",\"signature\":" + q(signature(a))
				+ ",\"detailsURL\":" + q(details(id)) + "}";
	}

	static String size(Map<String, String> a) {
		return String.format("%.1fM", Long.parseLong(a.get("bytes")) / 1048576.0);
	}

	/** The catalogue's apps are all signed by one key; its digest stands for their signature. */
	static String signature(Map<String, String> a) {
		return Integer.toHexString(a.get("package").hashCode() & 0xffff);
	}

	private String topic(String[] t) {
		return "{\"applistURL\":" + q(API + "topic/detail/" + t[1] + ".json") + ",\"brief\":" + q(t[3]) + ",\"icon\":"
				+ q(IMG + "topic/" + t[1] + ".png") + ",\"title\":" + q(t[2]) + ",\"topicId\":" + q(t[1]) + "}";
	}

	private String words(String type) {
		StringBuilder sb = new StringBuilder("[");
		for (String[] w : words) {
			if (!w[1].equals(type)) continue;
			List<Map<String, String>> match = select(a -> a.get("title").contains(w[2]));
			sb.append(sb.length() > 1 ? "," : "").append("{\"title\":").append(q(w[2])).append(",\"detailsURL\":")
					.append(q(match.isEmpty() ? "" : details(match.get(0).get("appid")))).append('}');
		}
		return sb.append(']').toString();
	}

	/** The update check: each posted package whose catalogue versioncode is above the posted one. */
	private String updates(String items) {
		StringBuilder sb = new StringBuilder();
		int count = 0;
		Matcher m = Pattern.compile("\\{[^}]*\\}").matcher(items == null ? "" : items);
		while (m.find()) {
			Matcher pkg = Pattern.compile("\"packagename\":\"([^\"]*)\"").matcher(m.group());
			Matcher ver = Pattern.compile("\"version\":\"?(\\d+)").matcher(m.group());
			if (!pkg.find()) continue;
			int posted = ver.find() ? Integer.parseInt(ver.group(1)) : 0;
			for (Map<String, String> a : select(x -> x.get("package").equals(pkg.group(1)))) {
				if (Integer.parseInt(a.get("versioncode")) <= posted) continue;
				String id = a.get("appid");
				sb.append(count++ > 0 ? "," : "").append("{\"uid\":").append(q(id)).append(",\"stype\":").append(q(a.get("type")))
						.append(",\"packageName\":").append(q(a.get("package"))).append(",\"title\":").append(q(a.get("title")))
						.append(",\"version\":").append(q(a.get("versioncode"))).append(",\"versionName\":").append(q(a.get("versionname")))
						.append(",\"size\":").append(q(size(a))).append(",\"features\":").append(q(a.get("brief")))
						.append(",\"iconPath\":").append(q(IMG + "icon/" + id + ".png")).append(",\"category\":")
						.append(q(categoryName(a.get("category")))).append(",\"upDate\":").append(q(a.get("updatetime")))
						.append(",\"downUrl\":").append(q(FILE + id + ".apk")).append(",\"preface\":").append(q(a.get("brief")))
						.append(",\"updateInfo\":").append(q("修复已知问题;版本 " + a.get("versionname")))
						.append(",\"detailsURL\":").append(q(details(id))).append(",\"signature\":true,\"imagePath\":[")
						.append(q(IMG + "shot/" + id + "_1.png")).append("]}");
			}
		}
		return "{\"RESULT\":\"1\",\"upcount\":\"" + count + "\",\"items\":[" + sb + "]}";
	}

	/** A solid PNG for any image URL, its colour taken from the path so that images tell apart. */
	private static void image(HttpExchange ex, String path) throws IOException {
		boolean slide = path.contains("/slide/");
		BufferedImage img = new BufferedImage(slide ? 96 : 48, slide ? 40 : 48, BufferedImage.TYPE_INT_RGB);
		Color c = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.85f);
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++) img.setRGB(x, y, c.getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		send(ex, 200, "image/png", out.toByteArray());
	}

	/** The app's package bytes: sizebytes long, a pattern of its id; honours Range. */
	private static void apk(HttpExchange ex, Map<String, String> a) throws IOException {
		if (a == null) {
			notFound(ex);
			return;
		}
		long total = Long.parseLong(a.get("bytes"));
		long from = 0;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) from = Long.parseLong(range.substring(6, range.indexOf('-')));
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		if (from > 0) ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (total - 1) + "/" + total);
		ex.sendResponseHeaders(from > 0 ? 206 : 200, total - from);
		OutputStream out = ex.getResponseBody();
		byte[] buf = new byte[8192];
		int seed = Integer.parseInt(a.get("appid"));
		for (long pos = from; pos < total;) {
			int n = (int) Math.min(buf.length, total - pos);
			for (int i = 0; i < n; i++) buf[i] = apkByte(seed, pos + i);
			out.write(buf, 0, n);
			pos += n;
		}
	}

	public static byte apkByte(int appId, long pos) {
		return (byte) ((pos * 31 + appId) % 251);
	}

	private static void json(HttpExchange ex, String body) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void notFound(HttpExchange ex) throws IOException {
		if (ex.getResponseCode() == -1) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
	}

	private static String q(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char ch : String.valueOf(s).toCharArray()) {
			if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
			else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
			else sb.append(ch);
		}
		return sb.append('"').toString();
	}
}
