/*
 * Stand-in for the top-up service's server, which can't be had here: a small working
 * replacement on the JDK's com.sun.net.httpserver. It keeps accounts, recharges, payments
 * and disputes in memory and computes every answer from them. It answers
 * GET /mobile/<page>.aspx for whatever host the URL names, so the app reaches it through
 * the JVM's HTTP proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=<its port>).
 *
 * Run alone: java stubs/topup/TopupServer.java <port>
 */
package topup;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class TopupServer {

	public static class Account {
		public final String number, type, name;
		public String password;
		public double balance;

		Account(String number, String password, String type, String name, double balance) {
			this.number = number;
			this.password = password;
			this.type = type;
			this.name = name;
			this.balance = balance;
		}
	}

	public static class Recharge {
		public final int id;
		public final String user, rechargeType, company, number, dob;
		public final double amount;
		public final LocalDateTime date = LocalDateTime.now();
		public final String status = "Success";
		public String dispute;

		Recharge(int id, String user, String rechargeType, String company, String number, double amount, String dob) {
			this.id = id;
			this.user = user;
			this.rechargeType = rechargeType;
			this.company = company;
			this.number = number;
			this.amount = amount;
			this.dob = dob;
		}
	}

	public static class Payment {
		public final int id;
		public final String from, to;
		public final double amount;
		public final LocalDateTime date = LocalDateTime.now();

		Payment(int id, String from, String to, double amount) {
			this.id = id;
			this.from = from;
			this.to = to;
			this.amount = amount;
		}
	}

	/** The operator codes the service knows: mobile, postpaid, DTH, data card, electricity, gas, insurance. */
	static final Set<String> OPERATORS = Set.of("VF", "AS", "AT", "BS", "BR", "ID", "JIO", "LM", "ML", "MR", "MT",
			"RC", "RG", "ST", "T24", "T24S", "TD", "TL", "TA", "US", "UN", "VT", "VS", "VC", "VG",
			"PAT", "PBS", "PTD", "PID", "PLM", "PRL", "PRG", "TTP", "PVF",
			"AD", "DS", "BT", "SD", "TS", "VD",
			"AIC", "BSC", "MS", "RLC", "TDC", "TIC", "VFC",
			"BSES", "DGVCL", "MGVCL", "PGVCL", "TPE", "UGVCL",
			"GMN", "AGS", "GGC", "IGS",
			"LMT");

	static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
	static final DateTimeFormatter ASKED = DateTimeFormatter.ofPattern("yyyy/MM/dd");

	public final Map<String, Account> accounts = new LinkedHashMap<>();
	public final List<Recharge> recharges = new ArrayList<>();
	public final List<Payment> payments = new ArrayList<>();
	public String news = "Recharge any DTH today and earn 2% extra commission";
	private int nextId = 1001;
	private HttpServer http;

	public TopupServer() {
		accounts.put("9876543210", new Account("9876543210", "1234", "Retailer", "Ravi", 1000));
		accounts.put("9123456789", new Account("9123456789", "4321", "user", "Asha", 500));
	}

	/** Starts serving on 127.0.0.1; port 0 takes a free one. Returns the port. */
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
		int port = new TopupServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Top-up server stand-in on 127.0.0.1:" + port);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String page = exchange.getRequestURI().getPath();
		page = page.substring(page.lastIndexOf('/') + 1);
		String answer = answer(page, query(exchange.getRequestURI().getRawQuery()));
		byte[] body = (answer == null ? "Not found" : answer).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> params = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}

	synchronized String answer(String page, Map<String, String> q) {
		if (page.equals("news.aspx")) {
			return news;
		}
		Account me = accounts.get(q.get("UserName"));
		String password = q.getOrDefault("Password", "");
		if (page.equals("Authenticaton.aspx") && password.startsWith("news ")) {
			return me != null && me.password.equals(password.substring(5)) ? news : "Invalid User or Password";
		}
		if (me == null || !me.password.equals(password)) {
			return "Invalid User or Password";
		}
		switch (page) {
		case "Authenticaton.aspx":
			return "true," + me.type + "#" + money(me.balance) + "#" + me.name;
		case "Balance.aspx":
			return money(me.balance);
		case "MobRecharge.aspx":
			return recharge(me, q);
		case "CreditTransfer.aspx":
			return transfer(me, q);
		case "MobReport.aspx":
			return rechargeXml(me, null);
		case "MobNoReport.aspx":
			return rechargeXml(me, q.get("Number"));
		case "PayReport.aspx":
			return paymentXml(me);
		case "Dispute.aspx":
			return dispute(me, q);
		case "ChangePwd.aspx":
			return changePassword(me, q);
		case "Statistics.aspx":
			return statistics(me, q);
		default:
			return null;
		}
	}

	private static double amount(String text) {
		try {
			double amount = Double.parseDouble(text);
			return amount > 0 && amount < 1e9 ? amount : -1;
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static String money(double amount) {
		return String.format(Locale.US, "%.2f", amount);
	}

	private String recharge(Account me, Map<String, String> q) {
		String operator = q.getOrDefault("operatorcode", "");
		double amount = amount(q.get("amount"));
		if (!OPERATORS.contains(operator)) {
			return "Recharge Failed: Invalid Operator";
		}
		if (amount <= 0) {
			return "Recharge Failed: Invalid Amount";
		}
		if (amount > me.balance) {
			return "Recharge Failed: Insufficient Balance";
		}
		me.balance -= amount;
		Recharge r = new Recharge(nextId++, me.number, q.get("rechargeType"), operator, q.get("number"), amount, q.get("dob"));
		recharges.add(r);
		return "Recharge Successful. Id: " + r.id + ", Balance: " + money(me.balance);
	}

	private String transfer(Account me, Map<String, String> q) {
		Account to = accounts.get(q.get("CreditUser"));
		double amount = amount(q.get("Amount"));
		if (to == null) {
			return "Transfer Failed: Unknown User " + q.get("CreditUser");
		}
		if (amount <= 0) {
			return "Transfer Failed: Invalid Amount";
		}
		if (amount > me.balance) {
			return "Transfer Failed: Insufficient Balance";
		}
		me.balance -= amount;
		to.balance += amount;
		Payment p = new Payment(nextId++, me.number, to.number, amount);
		payments.add(p);
		return "Transfer Successful</br>Payment Id : " + p.id + "</br>Amount : " + money(amount) + " to " + to.number
				+ "</br>Balance : " + money(me.balance);
	}

	private String rechargeXml(Account me, String number) {
		StringBuilder xml = new StringBuilder("<Recharges>");
		for (Recharge r : recharges) {
			if (r.user.equals(me.number) && (number == null || number.equals(r.number))) {
				xml.append("<Recharge>").append(element("RechargeId", r.id)).append(element("Company", r.company))
						.append(element("Amount", money(r.amount))).append(element("RechargeDate", r.date.format(SHOWN)))
						.append(element("Status", r.status)).append(element("Number", r.number)).append("</Recharge>");
			}
		}
		return xml.append("</Recharges>").toString();
	}

	private String paymentXml(Account me) {
		StringBuilder xml = new StringBuilder("<Payments>");
		for (Payment p : payments) {
			boolean debit = p.from.equals(me.number);
			if (debit || p.to.equals(me.number)) {
				xml.append("<Payment>").append(element("PaymentId", p.id)).append(element("User", debit ? p.to : p.from))
						.append(element("Type", debit ? "Debit" : "Credit")).append(element("Amount", money(p.amount)))
						.append(element("PaymentDate", p.date.format(SHOWN))).append("</Payment>");
			}
		}
		return xml.append("</Payments>").toString();
	}

	private static String element(String name, Object value) {
		String text = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;");
		return "<" + name + ">" + text + "</" + name + ">";
	}

	private String dispute(Account me, Map<String, String> q) {
		String id = q.getOrDefault("RechargeId", "");
		Recharge found = null;
		for (Recharge r : recharges) {
			if (r.user.equals(me.number) && String.valueOf(r.id).equals(id)) {
				found = r;
			}
		}
		if ("RD".equals(q.get("TransType"))) {
			if (found == null) {
				return "Dispute Failed: Recharge Id " + id + " not found";
			}
			if (found.dispute != null) {
				return "Dispute already registered for Recharge Id " + id + "</br>Status : " + found.dispute;
			}
			found.dispute = "Open";
			return "Dispute registered for Recharge Id " + id + "</br>Status : " + found.dispute;
		}
		if (found == null || found.dispute == null) {
			return "No dispute found for Recharge Id " + id;
		}
		return "Recharge Id " + id + "</br>Dispute Status : " + found.dispute;
	}

	private String changePassword(Account me, Map<String, String> q) {
		String newPassword = q.getOrDefault("NewPassword", "");
		if (!me.password.equals(q.get("OldPassword")) || newPassword.isEmpty()) {
			return "Password not changed: wrong old or empty new password";
		}
		me.password = newPassword;
		return "Password change successfully";
	}

	private String statistics(Account me, Map<String, String> q) {
		LocalDate from, to;
		try {
			from = LocalDate.parse(q.getOrDefault("from", ""), ASKED);
			to = LocalDate.parse(q.getOrDefault("to", ""), ASKED);
		} catch (DateTimeParseException e) {
			return "Invalid date: use yyyy/MM/dd";
		}
		Map<String, double[]> byType = new LinkedHashMap<>();
		double[] total = new double[2];
		for (Recharge r : recharges) {
			LocalDate day = r.date.toLocalDate();
			if (r.user.equals(me.number) && !day.isBefore(from) && !day.isAfter(to)) {
				double[] sum = byType.computeIfAbsent(r.rechargeType, k -> new double[2]);
				sum[0]++;
				sum[1] += r.amount;
				total[0]++;
				total[1] += r.amount;
			}
		}
		StringBuilder text = new StringBuilder("Report from " + from.format(ASKED) + " to " + to.format(ASKED) + "\n");
		for (Map.Entry<String, double[]> e : byType.entrySet()) {
			text.append(line(e.getKey(), e.getValue()));
		}
		return text.append(line("Total", total)).toString();
	}

	private static String line(String name, double[] sum) {
		return name + " : " + (int) sum[0] + " recharge(s), Rs " + money(sum[1]) + "\n";
	}
}
