package fr.telrobex.jeu.motus.server;

import com.gigya.socialize.android.GSAPI;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

/**
 * Stand-in for the game server, the account proxy and the audience pings the app calls (the hosts
 * in ws/WsUrls): an HTTP server on 127.0.0.1 keeping users, duels, scores, notification settings
 * and review comments in memory, answering each call from what it was sent and holds. Unknown
 * users, duels or paths answer 404. start() runs it once per JVM and points the app at it through
 * the motus.ws.base system property; main(port) runs it alone.
 */
public class GameServer
{
	private static GameServer running;
	private final HttpServer http;
	private final Gson gson = new Gson();
	private final Random random = new Random();
	private final List<User> users = new ArrayList<>();
	private final List<Duel> duels = new ArrayList<>();
	private final List<String[]> comments = new ArrayList<>();
	/** Stars below this ceiling ask for a comment, the others for a store review. */
	private final int rateCeiling = 4;
	private int pings;
	private int lastId;

	/** A player, keyed by the sign-in UID the app sends as uuid; scores are added up. */
	private static class User {
		String id, uuid, email, displayname, facebookid, gcmtoken, medal;
		int scores, scored, scoret, sendnotif = 1, receivenotif = 1;
	}

	/** A duel; the sender's results are wordsfound/time, the receiver's respwordsfound/resptime. */
	private static class Duel {
		String id, sender, sendernick, receiver, receivernick, state, difficulty, letters, words, wordscount,
				wordsfound, time, resptime, respwordsfound, lastupdate;
	}

	private GameServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts the server on a free port, once per JVM, and sets motus.ws.base (before WsUrls loads). */
	public static GameServer start() {
		return start(0);
	}

	public static synchronized GameServer start(int port) {
		if (running == null) {
			try {
				running = new GameServer(port);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			System.setProperty("motus.ws.base", running.base());
		}
		return running;
	}

	public String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		synchronized (GameServer.class) {
			running = null;
		}
	}

	public static void main(String[] args) {
		System.out.println("motus.ws.base=" + start(args.length > 0 ? Integer.parseInt(args[0]) : 0).base());
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	// HTTP
	/////////////////////////////////////////////////////////////////////////////////////////////////
	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Object out;
		int status = 200;
		try {
			JsonObject in = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
			synchronized (this) {
				out = answer(ex.getRequestMethod(), path, in);
			}
			if (out == null) {
				status = 404;
				out = map("error", "not found: " + path);
			}
		} catch (RuntimeException e) {
			status = 400;
			out = map("error", String.valueOf(e));
		}
		boolean text = out instanceof String;
		byte[] bytes = (text ? (String) out : gson.toJson(out)).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", (text ? "text/plain" : "application/json") + "; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	/** The reply: a String (text), another object (JSON), or null (404). */
	private Object answer(String method, String path, JsonObject in) {
		switch (path) {
			case "/user/register": return register(in);
			case "/user/info": {
				User u = byFacebookOrEmail(str(in, "facebookid"), str(in, "email"));
				return u == null ? map("code", 139) : map("data", map("uuid", u.uuid));
			}
			case "/user/checkpseudo": {
				String name = str(in, "displayname"), email = str(in, "email");
				return map("code", first(x -> name.equalsIgnoreCase(x.displayname) && (email == null || !email.equalsIgnoreCase(x.email))) == null ? 0 : 142);
			}
			case "/user/pseudo": {
				String name = str(in, "displayname");
				return map("data", first(x -> name.equalsIgnoreCase(x.displayname)) == null ? "KO" : "OK");
			}
			case "/user/getnotif": return data(byEmail(str(in, "email")));
			case "/user/setnotif": {
				User u = byEmail(str(in, "email"));
				if (u != null && in.has("sendnotif")) u.sendnotif = in.get("sendnotif").getAsInt();
				if (u != null && in.has("receivenotif")) u.receivenotif = in.get("receivenotif").getAsInt();
				return data(u);
			}
			case "/user/delete": {
				String uuid = str(in, "uuid");
				Object reply = data(first(x -> x.uuid.equals(uuid)));
				users.removeIf(x -> x.uuid.equals(uuid));
				duels.removeIf(d -> d.sender.equals(uuid) || d.receiver.equals(uuid));
				return reply;
			}
			case "/duel/register": return in.has("id") ? answerDuel(in) : newDuel(in);
			case "/duel/list": {
				User u = byEmail(str(in, "email"));
				String uuid = u == null ? null : u.uuid;
				return map("received", duels(d -> d.resptime == null && d.receiver.equals(uuid)),
						"sent", duels(d -> d.resptime == null && d.sender.equals(uuid)));
			}
			case "/duel/delete": {
				Duel d = duel(str(in, "id"));
				duels.remove(d);
				return d == null ? null : map("data", d);
			}
			case "/duel/history": {
				String uuid = str(in, "uuid");
				return first(x -> x.uuid.equals(uuid)) == null ? null
						: map("id", uuid, "duels", duels(d -> d.resptime != null && (d.sender.equals(uuid) || d.receiver.equals(uuid))));
			}
			case "/scores": {
				List<Object> scores = new ArrayList<>(), userScore = new ArrayList<>();
				User me = byEmail(str(in, "email"));
				List<User> ranking = ranking();
				for (User x : ranking) {
					scores.add(map("displayname", x.displayname, "scores", x.scores, "scored", x.scored, "scoret", x.scoret));
				}
				if (me != null) {
					userScore.add(map("scoret", me.scoret, "rank", ranking.indexOf(me) + 1));
				}
				return map("scores", scores, "userScore", userScore);
			}
			case "/getrate": return map("data", rateCeiling);
			case "/addcomment":
				comments.add(new String[] { str(in, "package"), str(in, "comment") });
				return map("data", comments.size());
			case "/mediametrie/Motus/android": return map("data", ++pings);
			case "/mdmdt/Motus/android": return String.valueOf(++pings);
		}
		String[] parts = path.split("/");
		if ("DELETE".equals(method) && parts.length == 7 && path.startsWith("/v2/motus/user/")) {
			String uid = decode(parts[4]);
			return GSAPI.deleteAccount(uid, decode(parts[5]), decode(parts[6])) ? uid : null;
		}
		return null;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	// USERS AND DUELS
	/////////////////////////////////////////////////////////////////////////////////////////////////
	/** Creates or updates the player of that uuid (or, with no uuid, reads the one of that email). */
	private Object register(JsonObject in) {
		String uuid = str(in, "uuid"), email = str(in, "email");
		User u = uuid == null || uuid.isEmpty() ? byEmail(email) : first(x -> x.uuid.equals(uuid));
		if (u == null) {
			u = new User();
			if (uuid != null && !uuid.isEmpty()) {
				u.id = String.valueOf(++lastId);
				u.uuid = uuid;
				users.add(u);
			}
		}
		u.email = or(str(in, "email"), u.email);
		u.displayname = or(str(in, "displayname"), u.displayname);
		u.facebookid = or(str(in, "facebookid"), u.facebookid);
		u.gcmtoken = or(str(in, "gcmtoken"), u.gcmtoken);
		u.scores += in.has("scores") ? in.get("scores").getAsInt() : 0;
		u.scored += in.has("scored") ? in.get("scored").getAsInt() : 0;
		u.scoret = u.scores + u.scored;
		return data(u);
	}

	private Object newDuel(JsonObject in) {
		String uuid = str(in, "uuid"), challenged = str(in, "challenged");
		User sender = first(x -> x.uuid.equals(uuid));
		List<User> others = new ArrayList<>(users);
		others.remove(sender);
		User receiver;
		if ("random".equals(challenged)) {
			receiver = others.isEmpty() ? null : others.get(random.nextInt(others.size()));
		} else if (challenged.startsWith("fb://")) {
			receiver = first(x -> challenged.substring(5).equals(x.facebookid));
		} else {
			receiver = first(x -> challenged.equalsIgnoreCase(x.displayname));
		}
		if (sender == null || receiver == null || receiver == sender) {
			return null;
		}
		Duel d = new Duel();
		d.id = String.valueOf(++lastId);
		d.sender = sender.uuid;
		d.sendernick = sender.displayname;
		d.receiver = receiver.uuid;
		d.receivernick = receiver.displayname;
		d.state = str(in, "state");
		d.difficulty = str(in, "difficulty");
		d.letters = str(in, "letters");
		d.words = String.valueOf(in.get("words"));
		d.wordscount = str(in, "wordscount");
		d.wordsfound = str(in, "wordsfound");
		d.time = str(in, "time");
		d.lastupdate = now();
		duels.add(d);
		return map("data", d);
	}

	/** Records the receiver's answer to a duel. */
	private Object answerDuel(JsonObject in) {
		Duel d = duel(str(in, "id"));
		if (d == null) {
			return null;
		}
		d.state = or(str(in, "state"), d.state);
		d.resptime = or(str(in, "resptime"), "0");
		d.respwordsfound = or(str(in, "respwordsfound"), "0");
		d.lastupdate = now();
		return map("data", d);
	}

	/** The player's record, with a medal for the first three scorers of the scores list ("" for the others). */
	private Object data(User u) {
		if (u == null) {
			return null;
		}
		int rank = ranking().indexOf(u);
		u.medal = rank < 0 ? null : rank < 3 && u.scoret > 0 ? new String[] { "gold", "silver", "bronze" }[rank] : "";
		return map("data", u);
	}

	private List<User> ranking() {
		List<User> ranking = new ArrayList<>(users);
		ranking.sort((a, b) -> b.scoret - a.scoret);
		return ranking;
	}

	private User first(Predicate<User> p) {
		for (User u : users) {
			if (p.test(u)) {
				return u;
			}
		}
		return null;
	}

	private User byEmail(String email) {
		return first(x -> x.email != null && x.email.equalsIgnoreCase(email));
	}

	private User byFacebookOrEmail(String facebookId, String email) {
		User u = facebookId == null || facebookId.isEmpty() ? null : first(x -> facebookId.equals(x.facebookid));
		return u != null ? u : byEmail(email);
	}

	private Duel duel(String id) {
		List<Duel> found = duels(d -> d.id.equals(id));
		return found.isEmpty() ? null : found.get(0);
	}

	private List<Duel> duels(Predicate<Duel> p) {
		List<Duel> found = new ArrayList<>();
		for (Duel d : duels) {
			if (p.test(d)) {
				found.add(d);
			}
		}
		return found;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	// HELPERS
	/////////////////////////////////////////////////////////////////////////////////////////////////
	private static String str(JsonObject in, String key) {
		JsonElement e = in.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static String or(String value, String otherwise) {
		return value == null || value.isEmpty() ? otherwise : value;
	}

	private static String decode(String part) {
		return URLDecoder.decode(part, StandardCharsets.UTF_8);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}
}
