/*
 * Stand-in for the app's remote recharge server, which can't be had here. It serves the app's
 * JSON requests on this machine, keeps users, balances, recharges, credits, complaints and
 * feedback in memory while it runs, and computes every reply from that state. Users and
 * operators are seeded from stubs/rechargeserver/seed.json.
 */
package rechargeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeServer {
	public static final String SEED = "stubs/rechargeserver/seed.json";
	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM-dd-yyyy");
	static final double COMMISSION_RATE = 0.02;

	private final HttpServer http;
	private final List<JSONObject> users = new ArrayList<>();
	private final JSONArray services = new JSONArray();
	private final List<JSONObject> recharges = new ArrayList<>();
	private final List<JSONObject> credits = new ArrayList<>();
	private final List<JSONObject> complaints = new ArrayList<>();
	private final List<JSONObject> feedbacks = new ArrayList<>();
	private long nextTransactionNo = 100001;

	public RechargeServer(int port) throws IOException, JSONException {
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
		JSONArray seedUsers = seed.getJSONArray("users");
		for (int i = 0; i < seedUsers.length(); i++) {
			users.add(seedUsers.getJSONObject(i));
		}
		JSONObject operators = seed.getJSONObject("operators");
		for (Iterator<String> types = operators.keys(); types.hasNext();) {
			String type = types.next();
			JSONArray names = operators.getJSONArray(type);
			for (int i = 0; i < names.length(); i++) {
				services.put(new JSONObject().put("service_type", type).put("operator_name", names.getString(i))
						.put("operator_circle", seed.getString("operator_circle")));
			}
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
	}

	public RechargeServer start() {
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	/** The balance the server holds for a user, as the app would be told it. */
	public synchronized String balanceOf(String userId) {
		return money(user(userId, null).optDouble("balance"));
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String action = path.substring(path.lastIndexOf('/') + 1);
		byte[] reply;
		int status = 200;
		try {
			reply = answer(action, new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))).toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException | IllegalArgumentException e) {
			status = 400;
			reply = ("Bad request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	private synchronized JSONObject answer(String action, JSONObject request) throws JSONException {
		switch (action) {
		case "login": return login(request);
		case "get_service": return getService(request);
		case "forgot_password": return forgotPassword(request);
		case "recharge": return recharge(request);
		case "recharge_details": return rechargeDetails(request);
		case "credit_details": return creditDetails(request);
		case "request_credit": return requestCredit(request);
		case "complaint": return complaint(request);
		case "complaint_details": return complaintDetails(request);
		case "feedback": return feedback(request);
		default: throw new IllegalArgumentException("no such request " + action);
		}
	}

	private JSONObject login(JSONObject request) throws JSONException {
		for (JSONObject user : users) {
			if (user.getString("user_name").equals(request.optString("user_name"))
					&& user.getString("password").equals(request.optString("password"))) {
				return new JSONObject().put("code", 1).put("message", "Login successful")
						.put("user_id", user.getString("user_id")).put("user_level", user.getString("user_level"))
						.put("merchant_id", user.getString("merchant_id")).put("user_balance", money(user.getDouble("balance")))
						.put("Data", new JSONObject().put("data", services));
			}
		}
		return new JSONObject().put("code", 0).put("message", "Invalid user name or password.");
	}

	private JSONObject getService(JSONObject request) throws JSONException {
		JSONObject user = user(request.optString("user_id"), request.optString("user_level"));
		if (user == null) {
			return new JSONObject().put("code", 0).put("message", "User not found.");
		}
		return new JSONObject().put("code", 1).put("message", "Success")
				.put("user_balance", money(user.getDouble("balance"))).put("data", services);
	}

	private JSONObject forgotPassword(JSONObject request) throws JSONException {
		for (JSONObject user : users) {
			if (user.getString("user_name").equals(request.optString("user_name"))
					&& user.getString("email").equalsIgnoreCase(request.optString("user_email"))) {
				// No mail leaves this machine: this is the line the real server would send.
				System.out.println("Password of " + user.getString("user_name") + " would be mailed to " + user.getString("email"));
				return new JSONObject().put("code", "1").put("message", "Password sent to your Email Id.");
			}
		}
		return new JSONObject().put("code", "0").put("message", "No user has that name and email.");
	}

	private JSONObject recharge(JSONObject request) throws JSONException {
		JSONObject user = user(request.optString("user_id"), request.optString("user_level"));
		if (user == null) {
			return new JSONObject().put("code", 0).put("message", "User not found.");
		}
		String operator = request.optString("operator_name");
		String type = request.optString("type");
		double amount = request.optDouble("amount", 0);
		double balance = user.getDouble("balance");
		String errorCode = "0", message;
		if (!serves(type, operator)) {
			errorCode = "2";
			message = "Operator " + operator + " is not served for " + type + ".";
		} else if (!(amount > 0)) {
			errorCode = "2";
			message = "Enter a valid amount.";
		} else if (amount > balance) {
			errorCode = "1";
			message = "Insufficient balance: your balance is Rs." + money(balance) + ", the recharge needs Rs." + money(amount) + ".";
		} else {
			balance -= amount;
			user.put("balance", balance);
			message = "Recharge of Rs." + money(amount) + " on " + request.optString("op_account_no") + " is successful.";
		}
		boolean done = errorCode.equals("0");
		long transactionNo = nextTransactionNo++;
		recharges.add(new JSONObject().put("user_id", user.getString("user_id")).put("user_name", user.getString("user_name"))
				.put("op_name", operator).put("op_circle", request.optString("op_circle")).put("service_type", type)
				.put("op_account_no", request.optString("op_account_no")).put("amount", money(amount))
				.put("comission_amount", money(done ? amount * COMMISSION_RATE : 0)).put("user_final_balance", money(balance))
				.put("admin_final_balance", money(admin().getDouble("balance"))).put("TXN_ID", "TXN" + transactionNo)
				.put("transcation_no", String.valueOf(transactionNo)).put("error_code", errorCode).put("error_message", message)
				.put("request_date", today()));
		return new JSONObject().put("code", 1).put("data", new JSONObject().put("Error_code", errorCode)
				.put("Error_Message", message).put("final_balance_of_user", money(balance)));
	}

	private JSONObject rechargeDetails(JSONObject request) throws JSONException {
		List<JSONObject> rows = inRange(recharges, request, "request_date");
		if (rows == null) {
			return new JSONObject().put("code", "0").put("count", "0").put("message", "Invalid user or dates.");
		}
		double total = 0, commission = 0;
		for (JSONObject row : rows) {
			if (row.getString("error_code").equals("0")) {
				total += row.getDouble("amount");
				commission += row.getDouble("comission_amount");
			}
		}
		return new JSONObject().put("code", "1").put("count", String.valueOf(rows.size())).put("r_amount", money(total))
				.put("c_amount", money(commission)).put("data", page(rows, request));
	}

	private JSONObject creditDetails(JSONObject request) throws JSONException {
		List<JSONObject> rows = inRange(credits, request, "date");
		if (rows == null) {
			return new JSONObject().put("code", "0").put("count", "0").put("message", "Invalid user or dates.");
		}
		double total = 0;
		for (JSONObject row : rows) {
			total += row.getDouble("amount");
		}
		return new JSONObject().put("code", "1").put("count", String.valueOf(rows.size())).put("amount", money(total))
				.put("data", page(rows, request));
	}

	private JSONObject requestCredit(JSONObject request) throws JSONException {
		JSONObject user = user(request.optString("user_id"), request.optString("user_level"));
		double amount = request.optDouble("amount", 0);
		if (user == null || !(amount > 0)) {
			return new JSONObject().put("error_code", "0").put("message", user == null ? "User not found." : "Enter a valid amount.");
		}
		user.put("balance", user.getDouble("balance") + amount);
		addCredit(user, "payment", amount);
		return new JSONObject().put("error_code", "1").put("message", "Credit of Rs." + money(amount) + " added.");
	}

	private JSONObject complaint(JSONObject request) throws JSONException {
		String referenceNo = request.optString("reference_no");
		JSONObject user = user(request.optString("user_id"), null);
		JSONObject recharge = null;
		for (JSONObject row : recharges) {
			if (user != null && row.getString("user_id").equals(user.getString("user_id"))
					&& row.getString("transcation_no").equals(referenceNo)) {
				recharge = row;
			}
		}
		if (recharge == null) {
			return new JSONObject().put("code", "0").put("message", "No recharge of yours has reference no " + referenceNo + ".");
		}
		for (JSONObject done : complaints) {
			if (done.getString("transcation_no").equals(referenceNo)) {
				return new JSONObject().put("code", "0").put("message", "A complaint on " + referenceNo + " is already registered.");
			}
		}
		// A recharge that was charged is refunded; one that failed charged nothing, so it has no refund.
		boolean refund = recharge.getString("error_code").equals("0");
		if (refund) {
			double amount = recharge.getDouble("amount");
			user.put("balance", user.getDouble("balance") + amount);
			addCredit(user, "refund", amount);
		}
		complaints.add(new JSONObject().put("user_id", user.getString("user_id"))
				.put("op_account_no", recharge.getString("op_account_no")).put("amount", recharge.getString("amount"))
				.put("complain_date", today()).put("status", refund ? "0" : "1").put("op_name", recharge.getString("op_name"))
				.put("op_circle", recharge.getString("op_circle")).put("transcation_no", referenceNo));
		return new JSONObject().put("code", "1").put("message", "Complaint on " + referenceNo + " registered.");
	}

	private JSONObject complaintDetails(JSONObject request) throws JSONException {
		List<JSONObject> rows = inRange(complaints, request, "complain_date");
		if (rows == null) {
			return new JSONObject().put("code", "0").put("message", "Invalid user or dates.");
		}
		return new JSONObject().put("code", "1").put("message", "Success").put("data", new JSONArray(rows));
	}

	private JSONObject feedback(JSONObject request) throws JSONException {
		for (JSONObject user : users) {
			if (user.getString("merchant_id").equals(request.optString("mid"))) {
				feedbacks.add(new JSONObject().put("merchant_id", user.getString("merchant_id"))
						.put("feedbacktype", request.optString("feedbacktype")).put("message", request.optString("message")));
				return new JSONObject().put("code", "1").put("message", "Thank you for your feedback.");
			}
		}
		return new JSONObject().put("code", "0").put("message", "Unknown merchant.");
	}

	private JSONObject user(String userId, String level) {
		for (JSONObject user : users) {
			if (user.optString("user_id").equals(userId) && (level == null || user.optString("user_level").equals(level))) {
				return user;
			}
		}
		return null;
	}

	private JSONObject admin() {
		for (JSONObject user : users) {
			if (user.optString("user_level").equals("0")) {
				return user;
			}
		}
		throw new IllegalStateException("the seed has no admin");
	}

	private boolean serves(String type, String operator) throws JSONException {
		for (int i = 0; i < services.length(); i++) {
			JSONObject service = services.getJSONObject(i);
			if (service.getString("service_type").equals(type) && service.getString("operator_name").equals(operator)) {
				return true;
			}
		}
		return false;
	}

	private void addCredit(JSONObject user, String remarks, double amount) throws JSONException {
		credits.add(new JSONObject().put("user_id", user.getString("user_id")).put("date", today())
				.put("remarks", remarks).put("amount", money(amount)));
	}

	/** The user's rows (every user's for level "0") dated within from_date..to_date, or null. */
	private List<JSONObject> inRange(List<JSONObject> all, JSONObject request, String dateKey) throws JSONException {
		JSONObject user = user(request.optString("user_id"), request.optString("user_level"));
		LocalDate from, to;
		try {
			from = LocalDate.parse(request.optString("from_date"), DATE);
			to = LocalDate.parse(request.optString("to_date"), DATE);
		} catch (DateTimeParseException e) {
			return null;
		}
		if (user == null) {
			return null;
		}
		boolean everyone = user.getString("user_level").equals("0");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject row : all) {
			LocalDate date = LocalDate.parse(row.getString(dateKey), DATE);
			if ((everyone || row.getString("user_id").equals(user.getString("user_id"))) && !date.isBefore(from) && !date.isAfter(to)) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** Rows from_limit to to_limit, both included. */
	private static JSONArray page(List<JSONObject> rows, JSONObject request) {
		JSONArray page = new JSONArray();
		int last = Math.min(request.optInt("to_limit", rows.size() - 1), rows.size() - 1);
		for (int i = Math.max(request.optInt("from_limit", 0), 0); i <= last; i++) {
			page.put(rows.get(i));
		}
		return page;
	}

	static String today() {
		return LocalDate.now().format(DATE);
	}

	static String money(double value) {
		return String.format(Locale.US, "%.2f", value);
	}
}
