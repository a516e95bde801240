/*
 * Replacement (stubs/): a small working replacement for the TCS app's backend, for the tests and the start
 * command. The real backend can't be had here. This one is a JDK com.sun.net.httpserver server on 127.0.0.1
 * (free port). It reads its data from stubs/backend-data.json and answers every endpoint the app calls from
 * that data and the request's parameters. It keeps in memory what the app changes: device registration,
 * mark read, alert switches and limits, service requests.
 * start(dataFile) sets the system property tcs.server to http://127.0.0.1:<port>. The app then sends its
 * requests here, keeping each path (/api/...). Paths and parameter names match without regard to case, and a
 * trailing slash before '?' is optional.
 * The licence check blackbox/TrialPeriodWithFuel always answers EXPIRED,<fuel flag of the customer>.
 * Run alone: java -cp <android-all jar>:<classes> backend.TcsBackend [dataFile]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TcsBackend {

	public static final String SERVER_PROPERTY = "tcs.server";
	/** Alert fields in the order of a vehicle's "alerts" array; 6 and 7 are the limits. */
	static final String[] ALERTS = { "IgnitionStatusAlert", "GeofenceAlert", "OverSpeedAlert", "BatteryDisconnection",
			"OnDemandSMS", "OverStopAlert", "OverSpeedLimit", "OverStopLimit" };
	private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final JSONObject data;
	private final Map<String, JSONObject> customers = new HashMap<>();
	private final JSONObject vehicles;
	private final HttpServer server;
	private final ExecutorService pool;
	private final String url;

	private TcsBackend(JSONObject data) throws IOException, JSONException {
		this.data = data;
		JSONArray list = data.getJSONArray("customers");
		for (int i = 0; i < list.length(); i++)
			customers.put(list.getJSONObject(i).getString("custId"), list.getJSONObject(i));
		vehicles = data.getJSONObject("vehicles");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "tcs-backend");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::handle);
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Loads the data file, starts the server and points the app's addresses at it (tcs.server). */
	public static TcsBackend start(String dataFile) throws IOException {
		try {
			String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
			TcsBackend backend = new TcsBackend(new JSONObject(text));
			backend.server.start();
			System.setProperty(SERVER_PROPERTY, backend.url);
			return backend;
		} catch (JSONException e) {
			throw new IOException("bad data file " + dataFile + ": " + e.getMessage(), e);
		}
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
		if (url.equals(System.getProperty(SERVER_PROPERTY)))
			System.clearProperty(SERVER_PROPERTY);
	}

	public String url() {
		return url;
	}

	/** The data as the server holds it now, changes included (read it under synchronized (backend)). */
	public JSONObject data() {
		return data;
	}

	public static void main(String[] args) throws Exception {
		TcsBackend backend = start(args.length > 0 ? args[0] : "stubs/backend-data.json");
		System.out.println("TCS backend on " + backend.url() + " (Ctrl-C stops it)");
		Thread.currentThread().join();
	}

	// ------------------------------------------------------------------ HTTP

	private void handle(HttpExchange ex) throws IOException {
		int code = 200;
		String body;
		try {
			Map<String, String> q = params(ex.getRequestURI().getRawQuery());
			if ("POST".equalsIgnoreCase(ex.getRequestMethod()))
				addBody(q, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String path = ex.getRequestURI().getRawPath().toLowerCase(Locale.ROOT).replaceAll("^/+|/+$", "");
			if (path.startsWith("api/"))
				path = path.substring(4);
			synchronized (this) {
				body = answer(path, q);
			}
			if (body != null && !body.contains("\\\\"))
				body = body.replace("\\/", "/"); // org.json writes '/' as "\/"; the app reads both
			if (body == null) {
				code = 404;
				body = "<!DOCTYPE html><html><body>404 - Not found: " + path + "</body></html>";
			}
		} catch (Exception e) {
			code = 500;
			body = "<!DOCTYPE html><html><body>500 - " + e + "</body></html>";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		String type = body.startsWith("{") || body.startsWith("[") ? "application/json" : body.startsWith("<") ? "text/html" : "text/plain";
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Query parameters, names lower-cased. '+' stays '+' (the app sends spaces as %20). */
	static Map<String, String> params(String raw) {
		Map<String, String> q = new LinkedHashMap<>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String name = decode(eq < 0 ? pair : pair.substring(0, eq)).trim().toLowerCase(Locale.ROOT);
				if (!name.isEmpty())
					q.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		return q;
	}

	private static void addBody(Map<String, String> q, String body) {
		try {
			JSONObject json = new JSONObject(body);
			for (java.util.Iterator<String> it = json.keys(); it.hasNext();) {
				String k = it.next();
				q.putIfAbsent(k.toLowerCase(Locale.ROOT), json.get(k).toString());
			}
		} catch (JSONException notJson) {
			// a body that is not a JSON object adds nothing
		}
	}

	static String decode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				out.write(b, 0, b.length);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}

	// ------------------------------------------------------------------ endpoints

	private String answer(String path, Map<String, String> q) throws Exception {
		String cust = q.getOrDefault("custid", "").trim();
		switch (path) {
		case "user/tcslogin":
			return login(q.get("userid"), q.get("password"), null);
		case "user/blackboxlogin":
			return login(q.get("userid"), q.get("password"), q.get("clearpass"));
		case "pumas/registerdevice":
			return registerDevice(cust, q.get("deviceid"), q.get("gcmid"));
		case "blackbox/trialperiodwithfuel": // the licence check: always refused
			return "EXPIRED," + (customers.containsKey(cust) ? customers.get(cust).optInt("fuel", 0) : 0);
		case "blackbox/badgenotification":
			int unread = 0;
			for (JSONObject n : notificationsOf(cust))
				if (!n.getBoolean("read"))
					unread++;
			return String.valueOf(unread);
		case "report/logoutforandroid":
			if (customers.containsKey(cust)) {
				customers.get(cust).remove("deviceId");
				customers.get(cust).remove("gcmId");
			}
			return "1";
		case "blackbox/updatepassword":
			return customerByLogin(q.get("login")) != null
					? "Your password has been sent to your registered mobile number and e-mail address."
					: "Login ID not found. Please check your login ID and try again.";
		case "blackbox/live":
			return live(q.getOrDefault("id", cust));
		case "report/vehiclelocation":
			return vehicleLocation(q.get("bbid"));
		case "blackbox/routeplaybackwithdistancecovered":
			return routePlayback(q.get("bbid"), q.get("from"), q.get("to"));
		case "report/daily":
			return daily(cust, q.get("fromdate"), q.get("todate"));
		case "kpit/all-vehicles-fuel-level-paging":
			return fuelLevels(q.getOrDefault("id", cust), q.get("pagesize"), q.get("pageindex"));
		case "kpit/fuel-filling":
			return fuelEvents("filling", "objFillingFuelReport", q);
		case "kpit/fuel-theft":
			return fuelEvents("theft", "objFuelTheftReport", q);
		case "blackbox/blackboxnotifications":
			return alertSettings(cust);
		case "blackbox/activeblackboxnotifications":
			return setAlert(cust, q);
		case "pumas/getnotificationshistory":
			return notificationHistory(cust);
		case "pumas/notificationmarkread":
			for (JSONObject n : list("notifications"))
				if (n.get("id").toString().equals(q.getOrDefault("messageid", "").trim())) {
					n.put("read", true);
					return "1";
				}
			return "0";
		case "blackbox/getcomplaintdescription":
			JSONArray out = new JSONArray();
			JSONArray c = data.getJSONArray("complaints");
			for (int i = 0; i < c.length(); i++)
				out.put(ok().put("ID", c.getJSONArray(i).getInt(0)).put("Description", c.getJSONArray(i).getString(1)));
			return out.toString();
		case "blackbox/addservicerequest":
			return String.valueOf(addServiceRequest(cust, q));
		case "blackbox/getaccountsummary":
			return accountSummary(cust);
		default:
			return null;
		}
	}

	private String login(String user, String sha1Hex, String clearPass) throws JSONException {
		JSONObject c = customerByLogin(user);
		boolean good = c != null && sha1Hex != null && sha1Hex.trim().equalsIgnoreCase(sha1(c.getString("password")))
				&& (clearPass == null || clearPass.equals(c.getString("password")));
		JSONObject r = new JSONObject().put("ResponseStatus", new JSONObject().put("Status", String.valueOf(good))
				.put("Message", good ? "Login successful" : "Invalid user name or password"));
		r.put("CustId", good ? c.getString("custId") : JSONObject.NULL);
		r.put("CustType", good ? c.getString("custType") : JSONObject.NULL);
		r.put("CustKey", good ? c.getString("custKey") : JSONObject.NULL);
		r.put("Announcement", good ? c.optString("announcement", "") : "");
		r.put("IsSubUser", good && c.optBoolean("subUser"));
		return r.toString();
	}

	private String registerDevice(String cust, String deviceId, String gcmId) throws JSONException {
		if (!customers.containsKey(cust))
			return "0";
		if (deviceId == null || deviceId.trim().isEmpty())
			return "2";
		customers.get(cust).put("deviceId", deviceId.trim()).put("gcmId", gcmId == null ? "" : gcmId.trim());
		return "1";
	}

	private String live(String cust) throws JSONException {
		JSONArray out = new JSONArray();
		for (String box : boxesOf(cust)) {
			JSONObject v = vehicles.getJSONObject(box);
			out.put(ok().put("VehName", v.getString("name")).put("BoxId", box).put("Lastdate", v.getString("last"))
					.put("VehicleStatus", v.getString("status")).put("Speed", v.get("speed")).put("Distance", v.get("distance"))
					.put("Location", v.getString("loc")).put("Latitude", v.get("lat")).put("Longitude", v.get("lon"))
					.put("ACStatus", v.optString("ac", "")));
		}
		return out.toString();
	}

	private String vehicleLocation(String box) throws JSONException {
		JSONObject v = vehicles.optJSONObject(box == null ? "" : box.trim());
		if (v == null)
			return new JSONObject().put("LastDate", "").put("Latitude", 0).put("Longitude", 0).put("Location", "").toString();
		return new JSONObject().put("LastDate", v.getString("last")).put("Latitude", v.get("lat"))
				.put("Longitude", v.get("lon")).put("Location", v.getString("loc")).toString();
	}

	private String routePlayback(String box, String from, String to) throws JSONException {
		LocalDateTime a = when(from, false), b = when(to, true);
		JSONArray points = data.getJSONObject("positions").optJSONArray(box == null ? "" : box.trim());
		JSONArray out = new JSONArray();
		double km = 0, lat = 0, lon = 0;
		for (int i = 0; points != null && a != null && b != null && i < points.length(); i++) {
			JSONArray p = points.getJSONArray(i);
			LocalDateTime t = LocalDateTime.parse(p.getString(0));
			if (t.isBefore(a) || t.isAfter(b))
				continue;
			if (out.length() > 0)
				km += haversine(lat, lon, p.getDouble(1), p.getDouble(2));
			lat = p.getDouble(1);
			lon = p.getDouble(2);
			out.put(ok().put("DateTime", p.getString(0)).put("Latitude", p.get(1)).put("Longitude", p.get(2))
					.put("Location", p.getString(4)).put("Speed", p.get(3)));
		}
		return new JSONObject().put("routePlaybackList", out)
				.put("distanceTravelled", String.format(Locale.US, "%.2f km", km)).toString();
	}

	static double haversine(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371.0088 * Math.asin(Math.sqrt(h));
	}

	/** Daily summary rows of the customer's vehicles whose day lies between the days of fromdate and Todate. */
	private String daily(String cust, String from, String to) throws JSONException {
		LocalDateTime a = when(from, false), b = when(to, true);
		List<String> boxes = boxesOf(cust);
		JSONArray rows = data.getJSONArray("daily"), out = new JSONArray();
		for (int i = 0; a != null && b != null && i < rows.length(); i++) {
			JSONArray r = rows.getJSONArray(i);
			LocalDate day = LocalDate.parse(r.getString(0));
			if (!boxes.contains(r.getString(1)) || day.isBefore(a.toLocalDate()) || day.isAfter(b.toLocalDate()))
				continue;
			out.put(new JSONObject().put("VehicleName", vehicles.getJSONObject(r.getString(1)).getString("name"))
					.put("DriverName", r.getString(2)).put("Distance", r.get(3)).put("MaxSpeed", r.get(4))
					.put("StoppageTime", r.getString(5)).put("OverStoppages", r.get(6)).put("OverSpeedings", r.get(7))
					.put("StartLocation", r.getString(8)).put("StopLocation", r.getString(9)));
		}
		return new JSONObject().put("objDailyReport", out).toString();
	}

	/** One page (pageindex from 0) of the fuel levels of the customer's vehicles that have a fuel sensor. */
	private String fuelLevels(String cust, String pageSize, String pageIndex) throws JSONException {
		JSONArray out = new JSONArray();
		JSONObject c = customers.get(cust);
		int size = number(pageSize, 10), index = number(pageIndex, 0);
		if (c == null || c.optInt("fuel", 0) != 1 || size <= 0 || index < 0)
			return out.toString();
		List<String> withFuel = new ArrayList<>();
		for (String box : boxesOf(cust))
			if (vehicles.getJSONObject(box).has("fuel"))
				withFuel.add(box);
		for (int i = index * size; i < withFuel.size() && i < (index + 1) * size; i++) {
			JSONObject v = vehicles.getJSONObject(withFuel.get(i));
			out.put(new JSONObject().put("VehicleName", v.getString("name")).put("BBID", withFuel.get(i))
					.put("FuelLevel", v.getJSONArray("fuel").get(0)).put("TankCapacity", v.getJSONArray("fuel").get(1)));
		}
		return out.toString();
	}

	/** Fuel fillings or thefts of box veh3 that start between date3 time3 and date4 time4 (MM-dd-yyyy, HH:mm:ss). */
	private String fuelEvents(String type, String key, Map<String, String> q) throws JSONException {
		LocalDateTime a = when(q.getOrDefault("date3", "") + " " + q.getOrDefault("time3", "").trim(), false);
		LocalDateTime b = when(q.getOrDefault("date4", "") + " " + q.getOrDefault("time4", "").trim(), true);
		String box = q.getOrDefault("veh3", "").trim();
		JSONArray out = new JSONArray();
		for (JSONObject e : list("fuelEvents")) {
			LocalDateTime start = LocalDateTime.parse(e.getString("start")), end = LocalDateTime.parse(e.getString("end"));
			if (a == null || b == null || !type.equals(e.getString("type")) || !box.equals(e.getString("box"))
					|| start.isBefore(a) || start.isAfter(b))
				continue;
			long s = Duration.between(start, end).getSeconds();
			out.put(new JSONObject().put("StartFuelLevel", String.format(Locale.US, "%.1f", e.getDouble("from")))
					.put("EndFuelLevel", String.format(Locale.US, "%.1f", e.getDouble("to")))
					.put("DifferenceFuelLevel", String.format(Locale.US, "%.1f", Math.abs(e.getDouble("to") - e.getDouble("from"))))
					.put("Duration", String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60))
					.put("Distance", e.getString("distance")).put("ActualDistance", e.getString("actual"))
					.put("StartDateTime", start.format(SHOWN)).put("EndateTime", end.format(SHOWN))
					.put("StartLocation", e.getString("startLoc")).put("EndLocation", e.getString("endLoc")));
		}
		return new JSONObject().put(key, out).toString();
	}

	private String alertSettings(String cust) throws JSONException {
		JSONArray out = new JSONArray();
		for (String box : boxesOf(cust)) {
			JSONObject v = vehicles.getJSONObject(box);
			JSONArray al = v.getJSONArray("alerts");
			JSONObject o = new JSONObject().put("BoxID", box).put("VehicleName", v.getString("name"));
			for (int i = 0; i < ALERTS.length; i++)
				o.put(ALERTS[i], al.get(i));
			out.put(o);
		}
		return out.toString();
	}

	/**
	 * messagetype 1 ignition, 2 geofence, 3 over-speed (with its limit), 4 battery, 5 on-demand SMS, 6 over-stop
	 * (with its limit), 7 limits only. A limit of 0 leaves the stored limit as it is. One box answers 1 (0 when
	 * unknown); allvehicle=true applies it to all the customer's vehicles and answers their count.
	 */
	private String setAlert(String cust, Map<String, String> q) throws JSONException {
		int type = number(q.get("messagetype"), 0);
		if (type < 1 || type > 7)
			return "0";
		boolean on = "true".equalsIgnoreCase(q.getOrDefault("alertstatus", "").trim());
		int speed = number(q.get("overspeedlimit"), 0), stop = number(q.get("overstoplimit"), 0);
		List<String> targets = new ArrayList<>();
		String box = q.getOrDefault("bbid", "").trim();
		boolean all = "true".equalsIgnoreCase(q.getOrDefault("allvehicle", "").trim());
		if (all)
			targets.addAll(boxesOf(cust));
		else if (vehicles.has(box) && (cust.isEmpty() || boxesOf(cust).contains(box)))
			targets.add(box);
		for (String b : targets) {
			JSONArray al = vehicles.getJSONObject(b).getJSONArray("alerts");
			if (type <= 6)
				al.put(type == 6 ? 5 : type - 1, on);
			if ((type == 3 || type == 7) && speed > 0)
				al.put(6, speed);
			if ((type == 6 || type == 7) && stop > 0)
				al.put(7, stop);
		}
		return all ? String.valueOf(targets.size()) : targets.isEmpty() ? "0" : "1";
	}

	private String notificationHistory(String cust) throws JSONException {
		List<JSONObject> mine = notificationsOf(cust);
		mine.sort((x, y) -> y.optString("date").compareTo(x.optString("date")));
		JSONArray out = new JSONArray();
		for (JSONObject n : mine)
			out.put(ok().put("MessageId", n.get("id")).put("NotificationMsg", n.getString("msg"))
					.put("NotificationDate", n.getString("date")).put("TypeId", n.get("type"))
					.put("NotificationRead", n.getBoolean("read") ? "Read" : "Unread"));
		return out.toString();
	}

	/** Stores the request (and an unread type-78 notification telling of it); false when a field is missing or the box is not the customer's. */
	private boolean addServiceRequest(String cust, Map<String, String> q) throws JSONException {
		String box = q.getOrDefault("bbid", "").trim(), name = q.getOrDefault("vehiclename", "").replace(" ", "");
		String what = q.getOrDefault("description", "").trim(), comment = q.getOrDefault("comment", "").trim();
		if (!customers.containsKey(cust) || !boxesOf(cust).contains(box) || what.isEmpty() || comment.isEmpty()
				|| !vehicles.getJSONObject(box).getString("name").replace(" ", "").equalsIgnoreCase(name))
			return false;
		JSONArray requests = data.getJSONArray("serviceRequests");
		int id = 302 + requests.length();
		String now = LocalDateTime.now().withNano(0).toString();
		String vehicle = vehicles.getJSONObject(box).getString("name");
		requests.put(new JSONObject().put("id", id).put("custId", cust).put("box", box).put("vehicle", vehicle)
				.put("description", what).put("comment", comment).put("date", now));
		int messageId = 6000 + requests.length();
		data.getJSONArray("notifications").put(new JSONObject().put("id", messageId).put("custId", cust).put("type", 78)
				.put("date", now).put("msg", "Service request " + id + " registered for " + vehicle + ": " + what).put("read", false));
		return true;
	}

	private String accountSummary(String cust) throws JSONException {
		JSONArray out = new JSONArray();
		JSONObject c = customers.get(cust);
		int lateFee = data.optInt("lateFee", 0);
		for (JSONObject i : list("invoices")) {
			if (c == null || !cust.equals(i.getString("custId")))
				continue;
			double net = i.getDouble("amount") + i.getDouble("other") - i.getDouble("discount") + i.getDouble("previous");
			double balance = net - i.getDouble("paid");
			out.put(new JSONObject().put("name", c.getString("name")).put("billplan", i.getString("plan"))
					.put("billperiodid", i.getString("periodId")).put("billperiod", i.getString("from") + " TO " + i.getString("to"))
					.put("billname", "Bill " + i.getString("from") + " - " + i.getString("to")).put("billno", i.getString("billno"))
					.put("BoxCount", i.get("boxes")).put("actualamount", money(i.getDouble("amount")))
					.put("VoiceCharges", money(0)).put("Adjustment", money(0)).put("ServiceCharges", money(0))
					.put("SmsCharges", money(0)).put("Reactivation", money(0)).put("OtherCharges", money(i.getDouble("other")))
					.put("Discount", money(i.getDouble("discount"))).put("PreviousBalance", money(i.getDouble("previous")))
					.put("NetPayableAmnt", money(net)).put("PaymentReceived", money(i.getDouble("paid")))
					.put("Balance", money(balance)).put("Status", balance > 0 ? "Not Paid" : "Paid")
					.put("FromDate", i.getString("from")).put("DueDate", i.getString("due"))
					.put("PayAfterDate", money(net + lateFee)).put("StandardBill", true));
		}
		return new JSONObject().put("objInvoice", out).toString();
	}

	// ------------------------------------------------------------------ helpers

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("ResponseStatus", new JSONObject().put("Status", "true"));
	}

	private static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	private static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	private JSONObject customerByLogin(String login) throws JSONException {
		for (JSONObject c : customers.values())
			if (login != null && c.getString("login").equalsIgnoreCase(login.trim()))
				return c;
		return null;
	}

	private List<String> boxesOf(String cust) throws JSONException {
		List<String> boxes = new ArrayList<>();
		JSONArray list = customers.containsKey(cust) ? customers.get(cust).getJSONArray("vehicles") : new JSONArray();
		for (int i = 0; i < list.length(); i++)
			if (vehicles.has(list.getString(i)))
				boxes.add(list.getString(i));
		return boxes;
	}

	private List<JSONObject> notificationsOf(String cust) throws JSONException {
		List<JSONObject> mine = new ArrayList<>();
		for (JSONObject n : list("notifications"))
			if (n.getString("custId").equals(cust))
				mine.add(n);
		return mine;
	}

	private List<JSONObject> list(String key) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		JSONArray a = data.getJSONArray(key);
		for (int i = 0; i < a.length(); i++)
			out.add(a.getJSONObject(i));
		return out;
	}

	/**
	 * A date and time as the app sends them: yyyy-MM-dd or MM-dd-yyyy, then HH:mm:ss, HH:mm or nothing, joined
	 * by a space or 'T'. A missing time is the start of the day, or its end when endOfDay. Null when unreadable.
	 */
	static LocalDateTime when(String text, boolean endOfDay) {
		if (text == null)
			return null;
		String[] parts = text.trim().replace('T', ' ').split("\\s+");
		try {
			String[] d = parts[0].split("-");
			LocalDate day = d[0].length() == 4 ? LocalDate.of(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2]))
					: LocalDate.of(Integer.parseInt(d[2]), Integer.parseInt(d[0]), Integer.parseInt(d[1]));
			if (parts.length < 2)
				return endOfDay ? day.atTime(LocalTime.MAX.withNano(0)) : day.atStartOfDay();
			return day.atTime(LocalTime.parse(parts[1].length() == 5 ? parts[1] + ":00" : parts[1]));
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String sha1(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
