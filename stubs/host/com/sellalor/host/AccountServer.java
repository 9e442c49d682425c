/*
 * Stand-in for the operator's account server, which can't be had: a small HTTP server on this
 * machine, at the address that app_network_server_port names, speaking the app's JSON protocol.
 * It keeps accounts, cards and records in memory and computes every reply from them.
 */
package com.sellalor.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountServer {
	public static class Account {
		public final String number;
		public volatile String password;
		public volatile String bindnum;
		public volatile BigDecimal balance;
		public final List<JSONObject> calls = new CopyOnWriteArrayList<JSONObject>();
		public final List<JSONObject> recharges = new CopyOnWriteArrayList<JSONObject>();
		public final List<String[]> messages = new CopyOnWriteArrayList<String[]>();
		public final List<String> feedback = new CopyOnWriteArrayList<String>();

		Account(String number, String password, String balance, String bindnum) {
			this.number = number;
			this.password = password;
			this.balance = new BigDecimal(balance);
			this.bindnum = bindnum;
		}
	}

	public static class Card {
		final String password;
		final int value;
		final int type;
		volatile boolean used = false;

		Card(String password, int value, int type) {
			this.password = password;
			this.value = value;
			this.type = type;
		}
	}

	private static final String[] CARD_TYPES = { "", "中国移动充值卡", "中国联通充值卡", "中国电信充值卡", "97CALL充值卡" };
	private static AccountServer running;

	public final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	public final Map<String, Card> cards = new ConcurrentHashMap<String, Card>();
	public final List<JSONObject> orders = new CopyOnWriteArrayList<JSONObject>();
	public volatile String newsLastUpdateTime = "2013-10-01 01:01:01";
	private final AtomicInteger orderSeq = new AtomicInteger(1000);
	private final String appPath;

	private AccountServer(String appPath) {
		this.appPath = appPath;
	}

	/** Starts the server once, at baseUrl, serving the app's pages under appPath; later calls empty it. */
	public static synchronized AccountServer start(String baseUrl, String appPath) throws Exception {
		if (running == null) {
			URI uri = URI.create(baseUrl);
			running = new AccountServer(appPath);
			HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
			server.createContext("/", running::handle);
			server.start();
		}
		running.accounts.clear();
		running.cards.clear();
		running.orders.clear();
		return running;
	}

	public Account addAccount(String number, String password, String balance, String bindnum) {
		Account account = new Account(number, password, balance, bindnum);
		accounts.put(number, account);
		return account;
	}

	public void addCard(String number, String password, int value, int type) {
		cards.put(number, new Card(password, value, type));
	}

	private void handle(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
			byte[] reply;
			String type = "application/json;charset=UTF-8";
			if (path.startsWith("/m/")) {
				reply = infoPage(path).getBytes(StandardCharsets.UTF_8);
				type = "text/html;charset=UTF-8";
			} else {
				String page = path.startsWith(appPath) ? path.substring(appPath.length()) : "/" + path.substring(1);
				JSONObject request = new JSONObject(readBody(exchange.getRequestBody()));
				String[] answer = answer(page, request);
				JSONObject json = new JSONObject();
				json.put("result", answer[0]);
				json.put("replystr", answer[1]);
				if (answer.length > 2) {
					json.put("newsLastUpdateTime", newsLastUpdateTime);
					json.put("bindnum", answer[2]);
					json.put("tongzhiIfShow", "0");
					json.put("tongzhiContent", "");
				}
				reply = json.toString().getBytes(StandardCharsets.UTF_8);
			}
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : reply.length);
			if (reply != null) {
				OutputStream out = exchange.getResponseBody();
				out.write(reply);
				out.close();
			}
		} catch (Exception e) {
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			exchange.close();
		}
	}

	private static String readBody(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}

	private static String yuan(BigDecimal value) {
		return "￥" + value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	private static String now(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	private String[] answer(String page, JSONObject req) throws Exception {
		Account account = accounts.get(req.optString("zhanghao", req.optString("benji")));
		boolean signedIn = account != null && account.password.equals(req.optString("mima"));
		switch (page) {
		case "LoginCheck.jsp":
			return signedIn ? new String[] { "ok", yuan(account.balance), account.bindnum }
					: new String[] { "err", "账号或密码错误" };
		case "BalanceQuery.jsp":
			return signedIn ? new String[] { "okbalance", yuan(account.balance) } : new String[] { "errbalance", "账号或密码错误" };
		case "GetBalance.jsp":
			return account != null ? new String[] { "ok", "您的账户" + account.number + "余额为" + yuan(account.balance) }
					: new String[] { "err", "账号不存在" };
		case "ClientCall.jsp": {
			String callee = req.optString("duifang").trim();
			if (account == null) return new String[] { "errcall", "账号不存在" };
			if (account.balance.signum() <= 0) return new String[] { "errcall", "您的余额不足，请充值" };
			if (callee.length() == 0) return new String[] { "errcall", "被叫号码不能为空" };
			JSONObject call = new JSONObject();
			call.put("beijiao", callee);
			call.put("riqishijian", now("yyyy-MM-dd HH:mm:ss"));
			call.put("shichang", "0");
			call.put("koufei", "0.00");
			account.calls.add(call);
			return new String[] { "okcall", "回拨请求已提交，请注意接听来电" };
		}
		case "SendSMS.jsp": {
			if (account == null) return new String[] { "errsms", "账号不存在" };
			String text = URLDecoder.decode(req.optString("neirong"), "UTF-8");
			int sent = 0;
			for (String to : req.optString("fasonghaoma").split(",")) {
				if (to.trim().length() > 0) {
					account.messages.add(new String[] { to.trim(), text });
					sent++;
				}
			}
			return sent > 0 ? new String[] { "oksms", "成功发送" + sent + "条短信" } : new String[] { "errsms", "没有短信接收号码" };
		}
		case "ModifyPswd.jsp":
			if (account == null || !account.password.equals(req.optString("jiumima"))) return new String[] { "errmodpswd", "原密码不正确" };
			account.password = req.optString("xinmima");
			return new String[] { "okmodpswd", "密码修改成功" };
		case "ModBindNum.jsp": {
			String bindnum = req.optString("bindnum").trim();
			if (!signedIn) return new String[] { "errmodbindnum", "账号或密码错误" };
			if (!bindnum.matches("1[0-9]{10}")) return new String[] { "errmodbindnum", "请输入正确的11位手机号码" };
			account.bindnum = bindnum;
			return new String[] { "okmodbindnum", "绑定号码已修改为" + bindnum };
		}
		case "GetCallList.jsp":
		case "GetRechargeList.jsp":
			if (!signedIn) return new String[] { "err", "账号或密码错误" };
			return new String[] { "ok", new JSONObject().put("RcdLists", new JSONObject().put("RcdList",
					new JSONArray(page.equals("GetCallList.jsp") ? account.calls : account.recharges))).toString() };
		case "/m_android_FeedBack.jsp":
			if (!signedIn) return new String[] { "errfeedback", "账号或密码错误" };
			if (req.optString("fb_content").trim().length() == 0) return new String[] { "errfeedback", "反馈内容不能为空" };
			account.feedback.add(req.optString("fb_content"));
			return new String[] { "okfeedback", "感谢您的反馈" };
		case "/kq/AndroidClientRechargeCard": {
			Card card = cards.get(req.optString("kahao"));
			if (account == null) return new String[] { "errrechargecardsubmit", "账号不存在" };
			if (card == null || !card.password.equals(req.optString("mima"))) return new String[] { "errrechargecardsubmit", "充值卡号或密码错误" };
			if (card.used) return new String[] { "errrechargecardsubmit", "该充值卡已经使用过" };
			if (card.value != req.optInt("mianzhi") || card.type != req.optInt("kaleixing")) return new String[] { "errrechargecardsubmit", "充值卡面额或类型不符" };
			card.used = true;
			account.balance = account.balance.add(new BigDecimal(card.value));
			JSONObject recharge = new JSONObject();
			recharge.put("riqi", now("yyyy-MM-dd"));
			recharge.put("shijian", now("HH:mm:ss"));
			recharge.put("jinE", card.value + "元");
			recharge.put("qudao", CARD_TYPES[card.type]);
			account.recharges.add(recharge);
			return new String[] { "okrechargecardsubmit", "充值成功，充值金额" + card.value + "元" };
		}
		case "/upmp/gettn":
			return order(account, req.optInt("chongzhijine"), "upaysign", "银联");
		case "/msp/sign2":
			return order(account, req.optInt("jine") * 100, "alipaysign", "支付宝");
		case "/weixin/WxAppGetPrevIdServlet.do":
			return order(account, req.optInt("mianzhi") * 100, "weixinpaysign", "微信");
		default:
			return new String[] { "err", "未知的请求" };
		}
	}

	/** Makes an unpaid order of amountFen for the account and answers the page's ok code with what its payment SDK needs. */
	private String[] order(Account account, int amountFen, String code, String channel) throws Exception {
		if (account == null || amountFen <= 0) return new String[] { "err" + code, "无法生成" + channel + "支付订单" };
		String orderId = now("yyyyMMddHHmmss") + orderSeq.incrementAndGet();
		JSONObject order = new JSONObject();
		order.put("id", orderId);
		order.put("zhanghao", account.number);
		order.put("fen", amountFen);
		order.put("qudao", channel);
		orders.add(order);
		if (code.equals("alipaysign")) {
			return new String[] { "ok" + code, "out_trade_no=\"" + orderId + "\"&subject=\"97call充值\"&total_fee=\"" + new BigDecimal(amountFen).movePointLeft(2) + "\"" };
		}
		if (code.equals("weixinpaysign")) {
			JSONObject pay = new JSONObject();
			pay.put("appid", "wx-standin");
			pay.put("partnerid", "standin");
			pay.put("prepayid", orderId);
			pay.put("noncestr", Integer.toHexString(orderId.hashCode()));
			pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			pay.put("package", "Sign=WXPay");
			pay.put("sign", Integer.toHexString((orderId + amountFen).hashCode()));
			return new String[] { "ok" + code, pay.toString() };
		}
		return new String[] { "ok" + code, orderId };
	}

	private String infoPage(String path) {
		String title = path.equals("/m/ratedesc.jsp") ? "资费查询" : path.equals("/m/FAQ.jsp") ? "常见问题" : path.equals("/m/announcement.jsp") ? "最新公告" : null;
		return title == null ? null : "<html><body><h3>" + title + "</h3><p>更新时间 " + newsLastUpdateTime + "</p></body></html>";
	}
}
