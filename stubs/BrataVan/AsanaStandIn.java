// Stand-in for the Asana REST API (not Asana): an in-memory server on 127.0.0.1 for this driver's tests and tries.
//
// Serves /api/1.0/ with JSON envelopes, paging, opt_fields, errors, batch, events, typeahead and task search as Asana's
// public reference describes. Every request needs "Authorization: Bearer <token>"; the token is user U1 ("me").
// Run: java -cp target/asana-jdbc-1.0-SNAPSHOT.jar stubs/BrataVan/AsanaStandIn.java [port=8089] [token=token]
//
// Seeded (gid = 100000000000 + the 4 digits shown; created_at hourly from 2024-01-01T00:00:00.000Z in creation order):
//   workspace W1 0001 "Acme Corp" (organization); users U1 0101 "Ada Lovelace" (me), U2 0102 "Bob Builder" (both in W1 and T1);
//   team T1 0201 "Engineering"; user task lists 0301 (U1), 0302 (U2); custom fields Priority 0401 (enum: High 0402, Low 0403),
//   Estimate 0404 (number, precision 0), Cost 0405 (number, precision 2), Due 0406 (date), Code 0407 (text); projects P1 0501
//   "Website Launch" (T1, owner U1, members/followers U1+U2, all five field settings), P2 0502 "Old Project" (archived), P3 0503
//   "Bulk" (120 tasks, 2001..2120); sections S1 0601 "To do", S2 0602 "Done" (P1), S3 0603 "Bulk tasks" (P3); tasks A 0701
//   (P1/S1, assignee U1, tag G1, follower U2, all five field values, depends on B), B 0702 (P1/S2, completed), C 0703 (subtask
//   of A); tag G1 0801; stories 0901 (comment), 0902 (system); attachment 1001; project status 1101, status update 1201 (P1);
//   project template 1301; task template 1401 (P1); time entry 1501 (A); allocation 1601 (U2/P1); portfolio F1 1701 (owner U1,
//   item P1, Priority setting); time periods 1801 (Q1), 1802 (FY24, its parent); goal 1901 (member U1: membership 1911). Other
//   records get gids from 1000000000010000 up.
// Events decision: GET events?resource=R without a known sync token answers 412 with a new token, as Asana does; unlike Asana
//   (where a new token means "now") it points at the start of R's log, so reading with it returns R's events so far. Mutations
//   append events; those on tasks (and their stories, attachments, time entries) also go to the task's projects' logs, those
//   on sections and statuses to their project's.
package BrataVan;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.function.*;
import java.util.stream.Stream;
import static java.nio.charset.StandardCharsets.UTF_8;

public class AsanaStandIn {
	static final String ID = "100000000000";
	public static final String W1 = ID + "0001", U1 = ID + "0101", U2 = ID + "0102", T1 = ID + "0201", UTL1 = ID + "0301",
		UTL2 = ID + "0302", CF_PRIORITY = ID + "0401", OPT_HIGH = ID + "0402", OPT_LOW = ID + "0403", CF_ESTIMATE = ID + "0404",
		CF_COST = ID + "0405", CF_DUE = ID + "0406", CF_CODE = ID + "0407", P1 = ID + "0501", P2 = ID + "0502", P3 = ID + "0503",
		S1 = ID + "0601", S2 = ID + "0602", S3 = ID + "0603", TASK_A = ID + "0701", TASK_B = ID + "0702", TASK_C = ID + "0703",
		G1 = ID + "0801", STORY_COMMENT = ID + "0901", STORY_SYSTEM = ID + "0902", ATTACHMENT = ID + "1001",
		PROJECT_STATUS = ID + "1101", STATUS_UPDATE = ID + "1201", PROJECT_TEMPLATE = ID + "1301", TASK_TEMPLATE = ID + "1401",
		TIME_ENTRY = ID + "1501", ALLOCATION = ID + "1601", F1 = ID + "1701", TIME_PERIOD = ID + "1801",
		TIME_PERIOD_FY = ID + "1802", GOAL = ID + "1901", GOAL_MEMBERSHIP = ID + "1911";

	static final String HELP = "For more information on API status codes and how to handle them, read the docs on errors: https://developers.asana.com/docs/errors";
	static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	static final Map<String, String> TYPES = new HashMap<>(Map.of("organizations", "workspace")), PLURAL = new HashMap<>();
	static {
		for (String t : ("workspace user team project section task tag story attachment project_status status_update membership team_membership"
				+ " workspace_membership portfolio_membership portfolio goal time_period allocation task_template project_template custom_field"
				+ " custom_field_setting user_task_list time_tracking_entry job enum_option").split(" ")) {
			String p = t.endsWith("y") ? t.replaceFirst("y$", "ies") : t.endsWith("s") ? t + "es" : t + "s";
			TYPES.put(p, t);
			PLURAL.put(t, p);
		}
	}
	// Input keys holding a reference, a list of references, a boolean or a number.
	static final Set<String> REF = set("workspace organization assignee parent owner team project section user member portfolio time_period"
		+ " created_by author target task item custom_field completed_by attributable_to tag user_task_list insert_before insert_after"
		+ " before_section after_section new_task new_project _project _workspace"),
		REFS = set("followers projects tags members dependencies dependents items workspaces enum_options _supporting"),
		BOOLS = set("completed archived public is_pinned liked hearted is_workspace_level is_organization is_important should_skip_weekends"
			+ " is_admin is_guest is_active enabled is_limited_access"),
		NUMS = set("duration_minutes value precision number_value size"),
		HAS_CREATED = set("task project section tag story attachment project_status status_update portfolio task_template time_tracking_entry"
			+ " workspace_membership"),
		HAS_MODIFIED = set("task project project_status status_update"),
		TOP_CREATE = set("task project tag team portfolio goal status_update allocation membership"),
		TASK_LOCKED = set("projects memberships tags followers parent workspace dependencies"),
		TYPEAHEAD = set("custom_field goal portfolio project project_template tag task team user");
	static final Map<String, String> PARENT_FIELD = Map.of("story", "target", "attachment", "parent", "time_tracking_entry", "task",
		"project_status", "_project", "status_update", "parent", "section", "project", "membership", "parent", "custom_field_setting", "parent",
		"team_membership", "team", "portfolio_membership", "portfolio");

	static final class Obj extends LinkedHashMap<String, Object> { }
	static final class Q extends LinkedHashMap<String, String> { }
	static final class Ref { final String gid; Ref(String g) { gid = g; } }
	record Reply(int status, Object body) { }
	static final class ApiError extends RuntimeException {
		final int status; final Obj extra;
		ApiError(int s, String m, Obj x) { super(m); status = s; extra = x; }
	}

	final HttpServer server;
	final String token;
	final Map<String, Obj> store = new LinkedHashMap<>();
	final Map<String, List<Obj>> eventLog = new HashMap<>();
	final Map<String, Object[]> syncTokens = new HashMap<>();
	final Map<String, BiFunction<Obj, Q, List<Obj>>> links = new HashMap<>();
	final Map<String, String[]> childCreates = new HashMap<>(), listNeeds = new HashMap<>(), createNeeds = new HashMap<>();
	final Map<String, Map<String, BiPredicate<Obj, String>>> listParams = new HashMap<>();
	long seq = 1000000000010000L;
	double pos = 0;
	Instant last = Instant.parse("2023-12-31T23:00:00Z");
	boolean seeding = true;

	private AsanaStandIn(int port, String token) throws IOException {
		this.token = token;
		tables();
		seed();
		seeding = false;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts a server on 127.0.0.1 (port 0 = any free port) that accepts only "Bearer " + token. */
	public static AsanaStandIn start(int port, String token) throws IOException { return new AsanaStandIn(port, token); }
	public int getPort() { return server.getAddress().getPort(); }
	public String baseUrl() { return "http://127.0.0.1:" + getPort() + "/api/1.0/"; }
	public void stop() { server.stop(0); }

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		String tok = args.length > 1 ? args[1] : "token";
		System.out.println("Asana stand-in (not Asana) at " + start(port, tok).baseUrl() + " token " + tok);
	}

	void handle(HttpExchange ex) throws IOException {
		Reply r;
		try {
			String path = ex.getRequestURI().getRawPath();
			if (!("Bearer " + token).equals(ex.getRequestHeaders().getFirst("Authorization"))) throw new ApiError(401, "Not Authorized", null);
			if (!path.equals("/api/1.0") && !path.startsWith("/api/1.0/")) throw noRoute();
			Obj data = body(ex.getRequestBody().readAllBytes());
			synchronized (this) { r = dispatch(ex.getRequestMethod(), path.substring(8), ex.getRequestURI().getRawQuery(), data); }
		} catch (ApiError e) {
			r = error(e);
		} catch (RuntimeException e) {
			e.printStackTrace();
			r = error(new ApiError(500, "Server Error", null));
		}
		byte[] b = GSON.toJson(toJson(r.body())).getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(r.status(), b.length);
		try (OutputStream os = ex.getResponseBody()) { os.write(b); }
	}

	static Obj body(byte[] bytes) {
		String s = new String(bytes, UTF_8).trim();
		if (s.isEmpty()) return null;
		Object o;
		try { o = fromJson(JsonParser.parseString(s)); } catch (JsonParseException e) { throw bad("Could not parse request data, invalid JSON"); }
		if (o instanceof Obj m) return m.get("data") instanceof Obj d ? d : m;
		throw bad("data: Missing input");
	}

	Reply dispatch(String method, String path, String raw, Obj data) {
		try { return route(method, path, raw, data); } catch (ApiError e) { return error(e); }
	}

	static Reply error(ApiError e) {
		Obj b = M("errors", List.of(M("message", e.getMessage(), "help", HELP)));
		if (e.extra != null) b.putAll(e.extra);
		return new Reply(e.status, b);
	}
	static ApiError bad(String message) { return new ApiError(400, message, null); }
	static ApiError noRoute() { return new ApiError(404, "No matching route for request", null); }
	static ApiError unknown(String g) { return new ApiError(404, "Unknown object: " + g, null); }

	Reply route(String method, String path, String raw, Obj data) {
		Q q = query(raw);
		List<String> s = new ArrayList<>();
		for (String x : path.split("/")) if (!x.isEmpty()) s.add(dec(x));
		String m = method.toUpperCase(Locale.ROOT), s0 = s.isEmpty() ? "" : s.get(0), type = TYPES.get(s0), rel = String.join("/", s);
		if (m.equals("PATCH")) m = "PUT";
		boolean top = s.size() == 1;
		if (top && s0.equals("batch") && m.equals("POST")) return batch(data);
		if (top && s0.equals("events") && m.equals("GET")) return events(q);
		if (type == null) throw noRoute();
		if (top) {
			if (m.equals("GET") && listParams.containsKey(type)) return page(list(type, q), q, rel, raw);
			if (m.equals("POST") && TOP_CREATE.contains(type)) return one(201, create(type, data, null), q);
			throw noRoute();
		}
		if (s0.equals("users") && s.get(1).equals("me")) s.set(1, U1);
		Obj r = find(type, s.get(1)), d = data == null ? new Obj() : data;
		if (s.size() == 2) switch (m) {
			case "GET": return one(200, r, q);
			case "PUT": return one(200, update(r, d), q);
			case "DELETE": delete(r); return empty();
			default: throw noRoute();
		}
		String key = s0 + "/" + String.join("/", s.subList(2, s.size()));
		if (m.equals("GET")) {
			switch (key) {
				case "workspaces/typeahead": return typeahead(r, q);
				case "workspaces/tasks/search": return search(r, q);
				case "projects/task_counts": return taskCounts(r, q);
				case "users/user_task_list":
					String w = need(q, "workspace");
					return one(200, where("user_task_list", u -> is(u, "owner", gid(r)) && is(u, "workspace", w)).stream().findFirst().orElseThrow(() -> unknown(w)), q);
			}
			if (links.containsKey(key)) return page(links.get(key).apply(r, q), q, rel, raw);
		} else if (m.equals("POST")) {
			Reply a = act(key, r, d);
			if (a != null) return a;
			String[] cc = childCreates.get(key);
			if (cc != null) { d.put(cc[1], ref(r)); return one(201, create(cc[0], d, null), q); }
		}
		throw noRoute();
	}

	Obj find(String type, String g) {
		if (!g.matches("\\d+")) throw bad(type + ": Not a recognized ID: " + g);
		Obj r = store.get(g);
		if (r == null || !type.equals(type(r))) throw unknown(g);
		return r;
	}

	Obj view(Obj r, Q q) { return pick(full(r), q.get("opt_fields")); }
	Reply one(int status, Obj r, Q q) { return reply(status, view(r, q)); }
	Reply ok(Obj r) { return reply(200, full(r)); }
	static Reply empty() { return reply(200, new Obj()); }
	static Reply reply(int status, Object data) { return new Reply(status, M("data", data)); }

	Reply page(List<Obj> all, Q q, String rel, String raw) {
		int n = all.size(), from = q.get("offset") != null ? offset(q.get("offset")) : 0, to = n;
		Obj next = null;
		if (q.get("limit") != null && (to = Math.min(n, from + range(q.get("limit"), "limit"))) < n) {
			String tok = Base64.getUrlEncoder().withoutPadding().encodeToString(("{\"offset\":" + to + "}").getBytes(UTF_8)), p = "/" + rel + "?";
			if (raw != null) for (String x : raw.split("&")) if (!x.isEmpty() && !dec(x.split("=", 2)[0]).equals("offset")) p += x + "&";
			p += "offset=" + tok;
			next = M("offset", tok, "path", p, "uri", "http://127.0.0.1:" + getPort() + "/api/1.0" + p);
		}
		int f = Math.min(from, n);
		return new Reply(200, M("data", all.subList(f, Math.max(f, to)).stream().map(r -> view(r, q)).toList(), "next_page", next));
	}

	static int offset(String tok) {
		try {
			return JsonParser.parseString(new String(Base64.getUrlDecoder().decode(tok), UTF_8)).getAsJsonObject().get("offset").getAsInt();
		} catch (RuntimeException e) { throw bad("offset: Your pagination token is invalid or expired: " + tok); }
	}

	static int range(String v, String name) {
		try {
			int n = Integer.parseInt(v.trim());
			if (n >= 1 && n <= 100) return n;
		} catch (NumberFormatException e) { }
		throw bad(name + ": Must be between 1 and 100, got " + v);
	}

	static Obj pick(Obj o, String fields) {
		if (fields == null || fields.isBlank()) return o;
		Set<String> keep = new HashSet<>(List.of("gid", "resource_type"));
		// Only the part before the first dot counts, so "projects.name" keeps each project's whole
		// compact form; Asana trims nested records to the named fields.
		for (String p : fields.split(",")) if (!p.isBlank()) keep.add(p.trim().split("\\.")[0]);
		Obj r = new Obj();
		o.forEach((k, v) -> { if (keep.contains(k)) r.put(k, v); });
		return r;
	}

	// ---- lists, typeahead, search, counts, events

	List<Obj> list(String type, Q q) {
		needAny(listNeeds.get(type), k -> q.get(k) != null && !q.get(k).isEmpty());
		if (type.equals("task") && (Stream.of("project", "tag", "section", "user_task_list", "assignee").filter(q::containsKey).count() != 1
				|| q.containsKey("assignee") && !q.containsKey("workspace")))
			throw bad("Must specify exactly one of project, tag, section, user task list, or assignee + workspace");
		return where(type, r -> listParams.get(type).entrySet().stream().allMatch(e -> {
			String v = q.get(e.getKey());
			return v == null || v.isEmpty() || e.getValue().test(r, v);
		}));
	}

	Reply typeahead(Obj ws, Q q) {
		String rt = q.getOrDefault("resource_type", "user"), w = gid(ws);
		if (!TYPEAHEAD.contains(rt)) throw bad("resource_type: Not a valid value: " + rt);
		int count = q.containsKey("count") ? range(q.get("count"), "count") : 20;
		String text = q.getOrDefault("query", "").trim().toLowerCase(Locale.ROOT);
		return reply(200, where(rt, r -> (rt.equals("user") ? gids(r, "workspaces").contains(w) : w.equals(wsOf(r)))
			&& matches(str(r.get("name")), text)).stream().limit(count).map(r -> view(r, q)).toList());
	}

	static boolean matches(String name, String text) {
		if (text.isEmpty()) return true;
		if (name == null) return false;
		List<String> words = List.of(name.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+"));
		for (String p : text.split("[^\\p{L}\\p{N}]+")) if (!p.isEmpty() && words.stream().noneMatch(x -> x.startsWith(p))) return false;
		return true;
	}

	/**
	 * Task search answers here for any workspace; Asana offers this endpoint only to premium
	 * workspaces and answers 402 otherwise.
	 */
	Reply search(Obj ws, Q q) {
		int limit = q.containsKey("limit") ? range(q.get("limit"), "limit") : 20;
		String w = gid(ws), text = q.getOrDefault("text", "").toLowerCase(Locale.ROOT), by = q.getOrDefault("sort_by", "modified_at");
		List<Obj> hits = where("task", t -> {
			if (!is(t, "workspace", w) || !text.isEmpty() && !lower(t.get("name")).contains(text) && !lower(t.get("notes")).contains(text)) return false;
			for (Map.Entry<String, String> e : q.entrySet()) {
				String k = e.getKey(), v = e.getValue(), dk;
				int dot = k.lastIndexOf('.');
				String base = dot < 0 ? k : k.substring(0, dot), op = dot < 0 ? "" : k.substring(dot + 1);
				List<String> have = Set.of("any", "not", "all").contains(op) && set("projects sections tags followers created_by assignee portfolios")
					.contains(base) ? refs(t, base) : null;
				if (have != null) {
					List<String> want = new ArrayList<>();
					for (String x : v.split(",")) if (!x.isBlank()) want.add(me(x.trim()));
					boolean any = want.stream().anyMatch(have::contains);
					if (op.equals("any") && !any || op.equals("not") && any || op.equals("all") && !have.containsAll(want)) return false;
				} else if ((dk = dateKey(base)) != null && Set.of("after", "before", "").contains(op)) {
					String h = str(t.get(dk));
					if (h == null) return false;
					int c = base.endsWith("_on") ? h.substring(0, 10).compareTo(v.trim().substring(0, Math.min(10, v.trim().length()))) : instant(h, base).compareTo(instant(v, k));
					if (op.equals("after") && c <= 0 || op.equals("before") && c >= 0 || op.isEmpty() && c != 0) return false;
				} else if (Set.of("completed", "resource_subtype").contains(k) && !String.valueOf(t.get(k)).equalsIgnoreCase(v)
					|| k.equals("is_subtask") && (t.get("parent") != null) != Boolean.parseBoolean(v)) return false;
			}
			return true;
		});
		Function<Obj, String> key = by.equals("due_date") ? t -> str(or(t.get("due_on"), t.get("due_at")))
			: by.equals("likes") ? t -> String.format("%012d", ((Number) t.getOrDefault("num_likes", 0L)).longValue())
			: t -> str(t.get(Set.of("created_at", "completed_at").contains(by) ? by : "modified_at"));
		hits.sort(Comparator.comparing(key, Comparator.nullsLast(Boolean.parseBoolean(q.get("sort_ascending")) ? Comparator.<String>naturalOrder() : Comparator.<String>reverseOrder())));
		return reply(200, hits.stream().limit(limit).map(t -> view(t, q)).toList());
	}

	static String dateKey(String base) {
		return switch (base) {
			case "created_at", "modified_at", "completed_at", "due_at", "due_on", "start_on" -> base;
			case "created_on", "modified_on", "completed_on" -> base.replace("_on", "_at");
			default -> null;
		};
	}

	Reply taskCounts(Obj p, Q q) {
		List<Obj> ts = tasksIn(gid(p));
		Predicate<Obj> done = t -> yes(t.get("completed")), ms = t -> "milestone".equals(t.get("resource_subtype"));
		Function<Predicate<Obj>, Long> n = f -> ts.stream().filter(f).count();
		Obj c = M("num_tasks", (long) ts.size(), "num_incomplete_tasks", n.apply(done.negate()), "num_completed_tasks", n.apply(done),
			"num_milestones", n.apply(ms), "num_incomplete_milestones", n.apply(ms.and(done.negate())), "num_completed_milestones", n.apply(ms.and(done)));
		return reply(200, q.get("opt_fields") == null ? new Obj() : pick(c, q.get("opt_fields")));
	}

	Reply events(Q q) {
		String res = need(q, "resource");
		if (!store.containsKey(res)) throw unknown(res);
		Object[] st = syncTokens.get(q.get("sync"));
		if (st == null || !res.equals(st[0]))
			throw new ApiError(412, "Sync token invalid or too old. If you are attempting to keep resources in sync, you must fetch the full dataset for this query now and use the new sync token for the next sync.",
				M("sync", syncToken(res, 0)));
		List<Obj> log = eventLog.getOrDefault(res, List.of());
		int from = Math.min((Integer) st[1], log.size()), to = Math.min(from + 100, log.size());
		return new Reply(200, M("data", log.subList(from, to).stream().map(e -> pick(e, q.get("opt_fields"))).toList(), "sync", syncToken(res, to), "has_more", to < log.size()));
	}

	String syncToken(String res, int at) {
		String t = UUID.randomUUID().toString().replace("-", "");
		syncTokens.put(t, new Object[] {res, at});
		return t;
	}

	void event(String action, Obj r, Obj change) {
		String g = gid(r), type = type(r), parent = null;
		Set<String> targets = new LinkedHashSet<>(List.of(g));
		if (type.equals("task")) {
			targets.addAll(taskProjects(r));
			parent = or(gidOf(r.get("parent")), taskProjects(r).stream().findFirst().orElse(null));
		} else if (PARENT_FIELD.containsKey(type)) {
			Obj pr = store.get(parent = gidOf(r.get(PARENT_FIELD.get(type))));
			if (pr != null) { targets.add(parent); if ("task".equals(type(pr))) targets.addAll(taskProjects(pr)); }
		}
		Obj ev = M("user", compact(U1), "created_at", nowTs(), "type", type, "action", action, "resource",
			M("gid", g, "resource_type", type, "name", r.containsKey("name") ? r.get("name") : r.get("text")), "parent", compact(parent), "change", change);
		for (String t : targets) eventLog.computeIfAbsent(t, k -> new ArrayList<>()).add(ev);
	}

	/** Event ea on r for field f, whose value v was a: added, removed or changed. */
	void change(String ea, Obj r, String f, String a, Object v) { event(ea, r, M("field", f, "action", a, a.equals("changed") ? "new_value" : a + "_value", v)); }

	Reply batch(Obj d) {
		if (d == null || !(d.get("actions") instanceof List<?> acts)) throw bad("actions: Missing input");
		if (acts.isEmpty() || acts.size() > 10) throw bad("actions: A batch request must contain between 1 and 10 actions, got " + acts.size());
		List<Object> out = new ArrayList<>();
		for (Object o : acts) {
			Obj act = o instanceof Obj x ? x : new Obj(), h = new Obj();
			String rel = str(act.get("relative_path")), method = act.get("method") == null ? "get" : str(act.get("method"));
			Reply r;
			if (rel == null) r = error(bad("relative_path: Missing input"));
			else {
				int i = rel.indexOf("/api/1.0");
				if (i >= 0) rel = rel.substring(i + 8);
				List<String> qs = new ArrayList<>();
				if ((i = rel.indexOf('?')) >= 0) { if (i + 1 < rel.length()) qs.add(rel.substring(i + 1)); rel = rel.substring(0, i); }
				Obj data = act.get("data") instanceof Obj x ? x : null;
				boolean get = method.equalsIgnoreCase("get");
				if (get && data != null) data.forEach((k, v) -> qs.add(enc(k) + "=" + enc(str(v))));
				if (act.get("options") instanceof Obj opt) {
					for (String k : List.of("limit", "offset")) if (opt.get(k) != null) qs.add(k + "=" + enc(str(opt.get(k))));
					if (opt.get("fields") instanceof List<?> f) qs.add("opt_fields=" + enc(String.join(",", f.stream().map(String::valueOf).toList())));
				}
				r = rel.replace("/", "").equals("batch") ? error(bad("batch: Batch requests cannot be nested"))
					: dispatch(method, rel, qs.isEmpty() ? null : String.join("&", qs), get ? null : data);
			}
			if (r.status() == 201 && r.body() instanceof Obj b && b.get("data") instanceof Obj bd && bd.get("gid") != null)
				h.put("location", "/" + PLURAL.get(str(bd.get("resource_type"))) + "/" + bd.get("gid"));
			out.add(M("status_code", (long) r.status(), "headers", h, "body", r.body()));
		}
		return reply(200, out);
	}

	// ---- writes

	Obj insert(String type, String g, Obj fields) {
		Obj r = M("gid", g != null ? g : String.valueOf(seq++), "resource_type", type);
		if (HAS_CREATED.contains(type)) r.put("created_at", stamp());
		fields.forEach((k, v) -> r.put(k, conv(k, v)));
		if (HAS_MODIFIED.contains(type)) r.putIfAbsent("modified_at", r.get("created_at"));
		r.put("_pos", pos++);
		store.put(gid(r), r);
		event("added", r, null);
		return r;
	}

	Obj create(String type, Obj in, String g) {
		Obj d = in == null ? new Obj() : in, c = new Obj();
		needAny(createNeeds.get(type), k -> d.get(k) != null && !"".equals(d.get(k)));
		Object cf = d.remove("custom_fields");
		d.forEach((k, v) -> c.put(k, conv(k, v)));
		switch (type) {
			case "task" -> {
				List<Obj> ms = new ArrayList<>();
				if (c.get("memberships") instanceof List<?> l) for (Object o : l)
					if (o instanceof Obj m && m.get("project") instanceof Ref p) ms.add(M("project", p, "section", m.get("section") instanceof Ref s ? s : firstSection(p.gid)));
				for (String p : gids(c, "projects")) if (ms.stream().noneMatch(m -> is(m, "project", p))) ms.add(M("project", new Ref(p), "section", firstSection(p)));
				c.remove("projects");
				c.put("memberships", ms);
				Obj from = at(ms.isEmpty() ? c.get("parent") : ms.get(0).get("project"));
				if (c.get("workspace") == null && from != null) c.put("workspace", from.get("workspace"));
				List<Ref> fol = new ArrayList<>(c.get("followers") instanceof List<?> f ? refList(f) : List.of(u1()));
				if (c.get("assignee") instanceof Ref a && fol.stream().noneMatch(x -> x.gid.equals(a.gid))) fol.add(a);
				c.put("followers", fol);
				defaults(c, "name= resource_subtype=default_task notes= completed=false completed_at completed_by assignee due_on due_at start_on start_at"
					+ " tags=[] dependencies=[] parent liked=false num_likes=0 hearted=false num_hearts=0 created_by=me is_rendered_as_separator=false html_notes=#");
			}
			case "project" -> {
				if (c.get("workspace") == null) c.put("workspace", at(c.get("team")).get("organization"));
				defaults(c, "archived=false color completed=false completed_at completed_by default_view=list due_on start_on notes= public=true"
					+ " privacy_setting=public_to_workspace owner=me followers=[me] team current_status current_status_update icon=list html_notes=#");
			}
			case "tag" -> defaults(c, "name= color notes= followers=[]");
			case "section" -> defaults(c, "project");
			case "story" -> {
				if (c.get("text") == null) c.put("text", str(c.get("html_text")).replaceAll("<[^>]*>", ""));
				defaults(c, "html_text=# type=comment resource_subtype=comment_added created_by=me is_pinned=false is_edited=false source=api hearted=false"
					+ " num_hearts=0 liked=false num_likes=0 sticker_name");
			}
			case "project_status" -> defaults(c, "html_text=# title= author=me created_by=me");
			case "status_update" -> defaults(c, "html_text=# title= resource_subtype=? author=me created_by=me hearted=false num_hearts=0 liked=false num_likes=0",
				type(at(c.get("parent"))) + "_status_update");
			case "team" -> defaults(c, "html_description=# description= visibility=request_to_join");
			case "portfolio" -> defaults(c, "color=none public=false owner=me created_by=me due_on start_on items=[] current_status_update");
			case "goal" -> defaults(c, "html_notes=# notes= owner=me team time_period due_on start_on status is_workspace_level=false liked=false num_likes=0"
				+ " followers=[me] current_status_update metric _supporting=[]");
			case "allocation" -> defaults(c, "effort created_by=me resource_subtype=project_allocation _workspace=?", new Ref(wsOf(at(c.get("parent")))));
			case "membership" -> {
				String pt = type(at(c.get("parent")));
				if (pt.equals("goal")) { c.putIfAbsent("role", c.getOrDefault("access_level", "commenter")); c.putIfAbsent("access_level", c.get("role")); }
				defaults(c, "resource_subtype=? access_level=editor", pt + "_membership");
			}
			case "time_tracking_entry" -> {
				List<String> ps = taskProjects(at(c.get("task")));
				defaults(c, "entered_on=? created_by=me attributable_to=? approval_status=DRAFT billable_status=billable", nowTs().substring(0, 10),
					ps.isEmpty() ? null : new Ref(ps.get(0)));
			}
		}
		Object more = type.equals("portfolio") ? c.remove("members") : null;
		Obj r = insert(type, g, c);
		if (cf != null) setCustomFields(r, cf);
		if (type.equals("task") && yes(r.get("completed")) && r.get("completed_at") == null) { r.put("completed_at", r.get("created_at")); r.put("completed_by", u1()); }
		if (type.equals("project") || type.equals("portfolio")) join(r, gidOf(r.get("owner")), "admin");
		if (type.equals("team")) join(r, U1, true);
		if (more instanceof List<?> l) for (Ref u : refList(l)) join(r, u.gid, "editor");
		return r;
	}

	/** Gives c each absent key of spec: "k" null, "k=" "", "k=v" true, false, a whole number, [], [me], me or text; "k=?" the
	 *  next x; "html_f=#" (also when null) field f as HTML. */
	static void defaults(Obj c, String spec, Object... x) {
		int i = 0;
		for (String s : spec.split(" ")) {
			String k = s.replaceAll("=.*", ""), v = s.contains("=") ? s.substring(k.length() + 1) : null;
			Object o = v == null ? null : v.equals("?") ? x[i++] : v.equals("me") ? u1() : v.startsWith("[") ? new ArrayList<>(v.equals("[me]") ? List.of(u1()) : List.of())
				: v.matches("true|false") ? (Object) Boolean.valueOf(v) : v.matches("\\d+") ? (Object) Long.valueOf(v) : v;
			if (v != null && v.equals("#")) c.putIfAbsent(k, html(c.get(k.substring(5))));
			else if (!c.containsKey(k)) c.put(k, o);
		}
	}

	Obj update(Obj r, Obj d) {
		String type = type(r);
		for (Map.Entry<String, Object> e : d.entrySet()) {
			String k = e.getKey(), h = "html_" + k;
			if (Set.of("gid", "resource_type", "created_at", "modified_at").contains(k) || k.startsWith("_")) continue;
			if (type.equals("task") && TASK_LOCKED.contains(k)) throw bad(k + ": Cannot write this property; use the matching add/remove endpoint");
			if (k.equals("custom_fields")) { setCustomFields(r, e.getValue()); continue; }
			Object v = conv(k, e.getValue());
			if (r.get(k) instanceof Obj old && v instanceof Obj nv) { Obj mg = new Obj(); mg.putAll(old); mg.putAll(nv); v = mg; }
			r.put(k, v);
			if (k.equals("completed") && type.equals("task")) { r.put("completed_at", yes(v) ? nowTs() : null); r.put("completed_by", yes(v) ? u1() : null); }
			if (Set.of("notes", "text", "description").contains(k) && !d.containsKey(h) && r.containsKey(h)) r.put(h, html(v));
			change("changed", r, k, "changed", out(v));
		}
		if (HAS_MODIFIED.contains(type)) r.put("modified_at", stamp());
		return r;
	}

	void delete(Obj r) { event("deleted", r, null); store.remove(gid(r)); }

	void setCustomFields(Obj r, Object in) {
		if (!(in instanceof Map<?, ?> m)) throw bad("custom_fields: Must be an object of custom field gids to values");
		Obj vals = r.get("_cf") instanceof Obj x ? x : new Obj();
		for (Map.Entry<?, ?> e : m.entrySet()) {
			String fg = String.valueOf(e.getKey());
			Obj f = store.get(fg);
			if (f == null || !"custom_field".equals(type(f))) throw bad("custom_fields: Not a recognized ID: " + fg);
			Object v = e.getValue();
			if (v == null || "".equals(v)) { vals.remove(fg); continue; }
			switch (str(f.get("type"))) {
				case "enum" -> {
					if (!gids(f, "enum_options").contains(str(v))) throw bad("custom_fields: " + v + " is not an enum option of " + f.get("name"));
					vals.put(fg, str(v));
				}
				case "number" -> {
					try { vals.put(fg, v instanceof Number n ? n : num(str(v))); } catch (NumberFormatException x) { throw bad("custom_fields: Not a number: " + v); }
				}
				case "date" -> {
					String date = null, dt = null;
					if (v instanceof Map<?, ?> dm) { date = str(dm.get("date")); dt = str(dm.get("date_time")); } else date = str(v);
					if (dt != null) date = (dt = TS.format(instant(dt, "custom_fields"))).substring(0, 10);
					vals.put(fg, M("date", date == null ? null : date.substring(0, Math.min(10, date.length())), "date_time", dt));
				}
				default -> vals.put(fg, v instanceof Map || v instanceof List ? v : str(v));
			}
		}
		r.put("_cf", vals);
		if (!seeding) change("changed", r, "custom_fields", "changed", null);
	}

	/** Membership type, parent field and user field for members of p. */
	static String[] memberKeys(Obj p) {
		String t = type(p);
		return t.equals("project") ? new String[] {"membership", "parent", "member"} : new String[] {t + "_membership", t, "user"};
	}

	Obj member(Obj p, String u, boolean add, Object... extra) {
		String[] k = memberKeys(p);
		Optional<Obj> ex = where(k[0], m -> is(m, k[1], gid(p)) && is(m, k[2], u)).stream().findFirst();
		if (add && ex.isEmpty()) {
			Obj m = M(k[1], ref(p), k[2], new Ref(u));
			m.putAll(M(extra));
			return insert(k[0], null, m);
		}
		if (!add) ex.ifPresent(this::delete);
		return ex.orElse(null);
	}

	/** Adds user u to p: access level x (projects, portfolios) or admin flag x (teams, workspaces). */
	Obj join(Obj p, String u, Object x) {
		return switch (type(p)) {
			case "project" -> member(p, u, true, "resource_subtype", "project_membership", "access_level", x);
			case "portfolio" -> member(p, u, true, "access_level", x);
			case "team" -> member(p, u, true, "is_guest", false, "is_limited_access", false, "is_admin", x);
			default -> {
				Obj utl = where("user_task_list", l -> is(l, "owner", u) && is(l, "workspace", gid(p))).stream().findFirst()
					.orElseGet(() -> insert("user_task_list", null, M("name", "My Tasks", "owner", u, "workspace", gid(p))));
				yield member(p, u, true, "user_task_list", ref(utl), "is_active", true, "is_admin", x, "is_guest", false, "vacation_dates", null);
			}
		};
	}

	void editList(Obj r, String field, List<Ref> refs, boolean add) {
		List<Ref> cur = refList(r.get(field) instanceof List<?> l ? l : List.of());
		for (Ref x : refs) {
			boolean has = cur.stream().anyMatch(c -> c.gid.equals(x.gid));
			if (add && !has) cur.add(x);
			if (!add) cur.removeIf(c -> c.gid.equals(x.gid));
			if (add != has) change("changed", r, field, add ? "added" : "removed", compact(x.gid));
		}
		r.put(field, cur);
	}

	/** Puts task t in project p, section s (null: as it is, or the first). */
	void inProject(Obj t, Ref p, Ref s) {
		List<Obj> ms = mships(t);
		Obj m = ms.stream().filter(x -> is(x, "project", p.gid)).findFirst().orElse(null);
		if (m == null) ms.add(M("project", p, "section", s != null ? s : firstSection(p.gid)));
		else if (s != null) m.put("section", s);
		t.put("memberships", ms);
	}

	void place(Obj x, List<Obj> siblings, Obj d) { place(x, siblings, opt(d, "insert_before"), opt(d, "insert_after")); }

	/** Moves x before or after a sibling, by position. */
	void place(Obj x, List<Obj> siblings, Ref before, Ref after) {
		if (before == null && after == null) return;
		List<Obj> sib = siblings.stream().filter(s -> !gid(s).equals(gid(x))).toList();
		double[] p = sib.stream().mapToDouble(s -> (Double) s.get("_pos")).toArray();
		int k = slot(sib.stream().map(AsanaStandIn::gid).toList(), before, after, ": Not a sibling: " + (before != null ? before : after).gid);
		x.put("_pos", k == 0 ? p[0] - 1 : k == p.length ? p[k - 1] + 1 : (p[k - 1] + p[k]) / 2);
	}

	/** The index at which to insert next to before or after in gs; 400 naming the key and `missing` when absent. */
	static int slot(List<String> gs, Ref before, Ref after, String missing) {
		int i = gs.indexOf((before != null ? before : after).gid);
		if (i < 0) throw bad((before != null ? "insert_before" : "insert_after") + missing);
		return before != null ? i : i + 1;
	}

	Reply job(String subtype, String field, Obj made) {
		Obj j = insert("job", null, M("resource_subtype", subtype, "status", "succeeded", "new_project", null, "new_task", null, "new_task_template", null));
		j.put(field, ref(made));
		return reply(201, full(j));
	}

	Obj dupTask(Obj t, String name, Set<String> inc, Ref parent, Map<String, String> remap) {
		Obj d = M("name", name, "workspace", t.get("workspace"), "resource_subtype", t.get("resource_subtype"));
		if (inc.contains("assignee")) d.put("assignee", t.get("assignee"));
		if (inc.contains("dates")) for (String f : List.of("due_on", "due_at", "start_on", "start_at")) d.put(f, t.get(f));
		if (inc.contains("notes")) { d.put("notes", t.get("notes")); d.put("html_notes", t.get("html_notes")); }
		for (String f : List.of("followers", "tags", "dependencies")) if (inc.contains(f)) d.put(f, t.get(f));
		if (parent != null) d.put("parent", parent); else if (inc.contains("parent")) d.put("parent", t.get("parent"));
		List<Obj> ms = new ArrayList<>();
		for (Obj m : mships(t)) {
			String p = gidOf(m.get("project")), s = gidOf(m.get("section"));
			if (remap != null && remap.containsKey(p)) ms.add(M("project", new Ref(remap.get(p)), "section", s != null && remap.containsKey(s) ? new Ref(remap.get(s)) : null));
			else if (remap == null && inc.contains("projects")) ms.add(M("project", m.get("project"), "section", m.get("section")));
		}
		d.put("memberships", ms);
		Obj n = create("task", d, null);
		if (t.get("_cf") instanceof Obj v) { Obj cp = new Obj(); cp.putAll(v); n.put("_cf", cp); }
		if (inc.contains("subtasks")) for (Obj c : kids("task", "parent", gid(t))) dupTask(c, str(c.get("name")), inc, ref(n), null);
		if (inc.contains("attachments")) for (Obj a : kids("attachment", "parent", gid(t))) {
			Obj cp = new Obj();
			a.forEach((k, v) -> { if (!Set.of("gid", "resource_type", "created_at", "_pos").contains(k)) cp.put(k, v); });
			cp.put("parent", ref(n));
			insert("attachment", null, cp);
		}
		return n;
	}

	static Set<String> includes(Object v) {
		Set<String> s = new HashSet<>();
		for (Object o : v instanceof List<?> l ? l : List.of(String.valueOf(v == null ? "" : v).split(","))) if (o != null && !str(o).isBlank()) s.add(str(o).trim());
		return s;
	}

	/** POST {type}/{gid}/{action}; null if there is no such action. */
	Reply act(String key, Obj r, Obj d) {
		boolean add = key.contains("/add");
		switch (key) {
			case "tasks/addProject" -> {
				Ref p = req(d, "project"), s = opt(d, "section");
				if (!"project".equals(type(store.get(p.gid)))) throw bad("project: Not a project: " + p.gid);
				if (s != null && !is(store.get(s.gid), "project", p.gid)) throw bad("section: Section " + s.gid + " is not in project " + p.gid);
				inProject(r, p, s);
				place(r, tasksIn(p.gid), d);
				change("added", r, "projects", "added", compact(p.gid));
			}
			case "tasks/removeProject" -> {
				Ref p = req(d, "project");
				List<Obj> ms = mships(r);
				if (ms.removeIf(x -> is(x, "project", p.gid))) change("removed", r, "projects", "removed", compact(p.gid));
				r.put("memberships", ms);
			}
			case "tasks/addFollowers", "tasks/removeFollowers", "projects/addFollowers", "projects/removeFollowers", "goals/addFollowers", "goals/removeFollowers" -> {
				editList(r, "followers", refsIn(d, "followers"), add);
				return ok(r);
			}
			case "tasks/addTag", "tasks/removeTag" -> editList(r, "tags", List.of(req(d, "tag")), add);
			case "tasks/addDependencies", "tasks/removeDependencies" -> editList(r, "dependencies", deps(r, d, "dependencies", add), add);
			case "tasks/addDependents", "tasks/removeDependents" -> { for (Ref x : deps(r, d, "dependents", add)) editList(store.get(x.gid), "dependencies", List.of(ref(r)), add); }
			case "projects/addMembers", "projects/removeMembers", "portfolios/addMembers", "portfolios/removeMembers" -> {
				for (Ref u : refsIn(d, "members")) if (add) join(r, u.gid, "editor"); else {
					member(r, u.gid, false);
					if (key.startsWith("projects")) editList(r, "followers", List.of(u), false);
				}
				return ok(r);
			}
			case "tasks/setParent" -> {
				if (!d.containsKey("parent")) throw bad("parent: Missing input");
				Ref p = opt(d, "parent");
				for (String a = p == null ? null : p.gid; a != null; a = gidOf(store.getOrDefault(a, new Obj()).get("parent")))
					if (a.equals(gid(r))) throw bad("parent: A task cannot be its own ancestor");
				r.put("parent", p);
				if (p != null) place(r, kids("task", "parent", p.gid), d);
				change("changed", r, "parent", "changed", p == null ? null : compact(p.gid));
				return ok(r);
			}
			case "tasks/duplicate" -> { return job("duplicate_task", "new_task", dupTask(r, need(d, "name"), includes(d.get("include")), null, null)); }
			case "sections/addTask" -> {
				Obj t = find("task", req(d, "task").gid);
				inProject(t, new Ref(gidOf(r.get("project"))), ref(r));
				place(t, where("task", x -> taskSections(x).contains(gid(r))), d);
				change("changed", t, "memberships", "changed", compact(gid(r)));
			}
			case "projects/sections/insert" -> {
				Obj s = find("section", req(d, "section").gid);
				Ref before = opt(d, "before_section"), after = opt(d, "after_section");
				if (before == null && after == null) throw bad("before_section: Missing input");
				if (!is(s, "project", gid(r))) throw bad("section: Section " + gid(s) + " is not in project " + gid(r));
				place(s, kids("section", "project", gid(r)), before, after);
			}
			case "projects/duplicate" -> {
				Set<String> inc = includes(d.get("include")), tinc = new HashSet<>();
				for (String i : inc) if (i.startsWith("task_")) tinc.add(i.substring(5));
				Obj np = create("project", M("name", need(d, "name"), "workspace", r.get("workspace"), "team", or(d.get("team"), r.get("team")), "color", r.get("color"),
					"default_view", r.get("default_view"), "public", r.get("public"), "privacy_setting", r.get("privacy_setting"), "notes", inc.contains("notes") ? r.get("notes") : ""), null);
				if (d.get("schedule_dates") instanceof Obj sd) for (String f : List.of("due_on", "start_on")) if (sd.get(f) != null) np.put(f, sd.get(f));
				if (inc.contains("members")) for (Obj m : kids("membership", "parent", gid(r))) join(np, gidOf(m.get("member")), m.get("access_level"));
				for (Obj s : kids("custom_field_setting", "parent", gid(r)))
					insert("custom_field_setting", null, M("custom_field", s.get("custom_field"), "project", ref(np), "parent", ref(np), "is_important", s.get("is_important")));
				Map<String, String> remap = new HashMap<>(Map.of(gid(r), gid(np)));
				for (Obj s : kids("section", "project", gid(r))) remap.put(gid(s), gid(insert("section", null, M("name", s.get("name"), "project", ref(np)))));
				for (Obj t : tasksIn(gid(r))) dupTask(t, str(t.get("name")), tinc, null, remap);
				return job("duplicate_project", "new_project", np);
			}
			case "task_templates/instantiateTask" -> {
				Obj tmpl = r.get("template") instanceof Obj x ? x : new Obj();
				String name = d.get("name") != null && !str(d.get("name")).isEmpty() ? str(d.get("name")) : str(tmpl.getOrDefault("name", r.get("name"))), p = gidOf(r.get("project"));
				return job("instantiate_task", "new_task", create("task", M("name", name, "notes", tmpl.getOrDefault("description", ""),
					"projects", p == null ? List.of() : List.of(p), "workspace", p == null ? new Ref(W1) : store.get(p).get("workspace")), null));
			}
			case "portfolios/addItem" -> {
				Ref i = req(d, "item"), before = opt(d, "insert_before"), after = opt(d, "insert_after");
				editList(r, "items", List.of(i), true);
				if (before != null || after != null) {
					List<Ref> items = refList((List<?>) r.get("items"));
					items.removeIf(x -> x.gid.equals(i.gid));
					items.add(slot(items.stream().map(x -> x.gid).toList(), before, after, ": Not an item of the portfolio"), i);
					r.put("items", items);
				}
			}
			case "portfolios/removeItem" -> editList(r, "items", List.of(req(d, "item")), false);
			case "workspaces/addUser", "workspaces/removeUser" -> {
				String u = add ? userFor(need(d, "user")) : req(d, "user").gid;
				if (add) join(r, u, false); else member(r, u, false);
				editList(store.get(u), "workspaces", List.of(ref(r)), add);
				if (add) return ok(store.get(u));
			}
			case "teams/addUser" -> { return ok(join(r, req(d, "user").gid, false)); }
			case "teams/removeUser" -> member(r, req(d, "user").gid, false);
			default -> { return null; }
		}
		return empty();
	}

	// ---- tables: list filters, links, needs

	void tables() {
		// Per listed type, the query parameters that filter it: "k" field k is the value; "k!" the same, "me" allowed; "k~" field k
		// as text, ignoring case; "k^" the record's workspace; "k@f" list field f holds the value. Odd ones are added below.
		for (String l : ("workspace;task assignee! workspace tag@tags project@projects section@sections;project workspace team archived~;user workspace@workspaces;"
				+ "tag workspace;membership parent member!;team_membership team user!;portfolio_membership portfolio user!;portfolio workspace owner!;"
				+ "project_template workspace^ team;goal workspace team is_workspace_level~ project@_supporting portfolio@_supporting;status_update parent;"
				+ "time_period workspace^;allocation parent assignee! workspace^;task_template project;attachment parent").split(";")) {
			String[] a = l.split(" ");
			Map<String, BiPredicate<Obj, String>> ps = listParams.computeIfAbsent(a[0], k -> new HashMap<>());
			for (String s : Arrays.copyOfRange(a, 1, a.length)) {
				String k = s.replaceAll("\\W.*", ""), x = s.substring(k.length()), f = x.length() > 1 ? x.substring(1) : null;
				ps.put(k, x.isEmpty() ? (r, v) -> is(r, k, v) : x.equals("!") ? (r, v) -> is(r, k, me(v)) : x.equals("~") ? (r, v) -> String.valueOf(r.get(k)).equalsIgnoreCase(v)
					: x.equals("^") ? (r, v) -> v.equals(wsOf(r)) : (r, v) -> refs(r, f).contains(v));
			}
		}
		Map<String, BiPredicate<Obj, String>> tp = listParams.get("task"), tm = listParams.get("team_membership");
		tp.put("user_task_list", (t, v) -> { Obj l = store.get(v); return l != null && is(t, "assignee", gidOf(l.get("owner"))) && is(t, "workspace", gidOf(l.get("workspace"))); });
		tp.put("modified_since", (t, v) -> after(t.get("modified_at"), v) || str(t.get("modified_at")).equals(TS.format(instant(v, "modified_since"))));
		tp.put("completed_since", (t, v) -> !yes(t.get("completed")) || !v.equals("now") && after(t.get("completed_at"), v));
		listParams.get("user").put("team", (r, v) -> !where("team_membership", m -> is(m, "team", v) && is(m, "user", gid(r))).isEmpty());
		tm.put("workspace", (r, v) -> is(at(r.get("team")), "organization", v));
		listParams.get("portfolio_membership").put("workspace", (r, v) -> is(at(r.get("portfolio")), "workspace", v));
		listParams.get("goal").put("time_periods", (r, v) -> Arrays.asList(v.split(",")).contains(gidOf(r.get("time_period"))));
		listParams.get("status_update").put("created_since", (r, v) -> after(r.get("created_at"), v));
		listParams.get("time_period").put("start_on", (r, v) -> str(r.get("start_on")).compareTo(v) >= 0);
		listParams.get("time_period").put("end_on", (r, v) -> str(r.get("end_on")).compareTo(v) <= 0);

		// GET {type}/{gid}/{child} lists, "path[=type]" then: ".field[.q]" records of the type (by default the one the path ends
		// in) whose field is the parent, filtered by query parameter q when given (a leading + also creates them on POST);
		// "@field" records whose list field holds the parent; "*" the parent's list field that the path ends in.
		for (String l : ("+projects/project_statuses._project +tasks/subtasks=task.parent organizations/teams.organization workspaces/teams.organization"
				+ " +workspaces/tags.workspace +projects/sections.project +tasks/stories.target tasks/attachments.parent users/workspace_memberships.user"
				+ " teams/team_memberships.team projects/custom_field_settings.parent portfolios/custom_field_settings.parent workspaces/custom_fields._workspace"
				+ " +tasks/time_tracking_entries.task teams/projects.team.archived workspaces/projects.workspace.archived"
				+ " workspaces/workspace_memberships.workspace.user portfolios/portfolio_memberships.portfolio.user workspaces/users@workspaces tags/tasks@tags"
				+ " projects/tasks@projects sections/tasks@sections tasks/dependents=task@dependencies users/workspaces* tasks/projects* tasks/tags*"
				+ " portfolios/items* tasks/dependencies*").split(" ")) {
			String[] a = l.replaceAll("\\+?([\\w/]+)=?(\\w*)([.@*])(\\w*)\\.?(\\w*)", "$1 $2 $3 $4 $5").split(" ", -1);
			String path = a[0], last = path.replaceAll(".*/", ""), t = a[1].isEmpty() ? TYPES.get(last) : a[1], f = a[3], qk = a[4];
			if (a[2].equals("*")) links.put(path, (p, q) -> deref(refs(p, last)));
			else if (a[2].equals("@")) links.put(path, (p, q) -> where(t, r -> refs(r, f).contains(gid(p))));
			else links.put(path, (p, q) -> where(t, r -> is(r, f, gid(p)) && (qk.isEmpty() || q.get(qk) == null
				|| (qk.equals("archived") ? String.valueOf(r.get(qk)).equalsIgnoreCase(q.get(qk)) : is(r, qk, me(q.get(qk)))))));
			if (l.startsWith("+")) childCreates.put(path, new String[] {t, f});
		}
		links.put("teams/users", (p, q) -> deref(kids("team_membership", "team", gid(p)).stream().map(m -> gidOf(m.get("user"))).toList()));
		links.put("user_task_lists/tasks", (p, q) -> where("task", t -> tp.get("user_task_list").test(t, gid(p))
			&& (q.get("completed_since") == null || tp.get("completed_since").test(t, q.get("completed_since")))));
		links.put("users/teams", (p, q) -> {
			String w = need(q, "organization");
			return where("team", t -> is(t, "organization", w) && !where("team_membership", m -> is(m, "team", gid(t)) && is(m, "user", gid(p))).isEmpty());
		});
		links.put("users/team_memberships", (p, q) -> {
			String w = need(q, "workspace");
			return where("team_membership", m -> is(m, "user", gid(p)) && tm.get("workspace").test(m, w));
		});

		// Required inputs, "type:alternative,alternative" (an alternative is keys joined by +).
		for (String s : ("membership:parent team_membership:team,user+workspace portfolio_membership:portfolio,workspace+user portfolio:workspace+owner"
				+ " project_template:workspace,team goal:workspace,team,project,portfolio,time_periods status_update:parent time_period:workspace"
				+ " allocation:parent,assignee,workspace task_template:project attachment:parent").split(" "))
			listNeeds.put(s.split(":")[0], s.split(":")[1].split(","));
		for (String s : ("task:workspace,projects,parent,memberships project:workspace,team section:name tag:workspace story:text,html_text"
				+ " project_status:text+color status_update:parent+status_type+text team:organization+name portfolio:workspace+name goal:workspace+name"
				+ " allocation:parent+assignee+start_date+end_date membership:parent+member time_tracking_entry:duration_minutes").split(" "))
			createNeeds.put(s.split(":")[0], s.split(":")[1].split(","));
	}

	/** Passes when every key of one alternative ("a+b") is present, else 400 naming the first missing key. */
	static void needAny(String[] alts, Predicate<String> has) {
		if (alts == null) return;
		for (String alt : alts) if (Arrays.stream(alt.split("\\+")).allMatch(has)) return;
		String missing = Arrays.stream(alts[0].split("\\+")).filter(has.negate()).findFirst().orElse(alts[0]);
		throw bad(missing + ": Missing input" + (alts.length > 1 ? " (give one of: " + String.join(", ", alts).replace("+", " and ") + ")" : ""));
	}

	static String need(Map<String, ?> m, String k) {
		Object v = m.get(k);
		if (v == null || str(v).isEmpty()) throw bad(k + ": Missing input");
		return str(v);
	}

	String userFor(String v) {
		if (!v.contains("@")) return ((Ref) conv("user", v)).gid;
		for (Obj u : where("user", u -> v.equalsIgnoreCase(str(u.get("email"))))) return gid(u);
		return gid(insert("user", null, M("name", v.substring(0, v.indexOf('@')), "email", v, "photo", null, "workspaces", new ArrayList<>())));
	}

	// ---- rendering

	Obj full(Obj r) {
		Obj o = (Obj) out(r);
		String g = gid(r), type = type(r);
		switch (type) {
			case "task" -> {
				List<Object> ms = new ArrayList<>(), ps = new ArrayList<>();
				for (Obj m : mships(r)) {
					ms.add(M("project", compact(gidOf(m.get("project"))), "section", compact(gidOf(m.get("section")))));
					ps.add(compact(gidOf(m.get("project"))));
				}
				o.put("projects", ps);
				o.put("memberships", ms);
				o.put("num_subtasks", (long) kids("task", "parent", g).size());
				o.put("dependents", where("task", t -> gids(t, "dependencies").contains(g)).stream().map(t -> compact(gid(t))).toList());
				o.put("custom_fields", cfValues(r, taskProjects(r)));
				o.put("permalink_url", "https://app.asana.com/0/" + (ps.isEmpty() ? "0" : taskProjects(r).get(0)) + "/" + g);
			}
			case "project", "portfolio" -> {
				String[] k = memberKeys(r);
				boolean p = type.equals("project");
				o.put("members", kids(k[0], k[1], g).stream().map(m -> compact(gidOf(m.get(k[2])))).toList());
				o.put("custom_field_settings", kids("custom_field_setting", "parent", g).stream().map(this::full).toList());
				if (p) o.put("custom_fields", cfValues(r, where("portfolio", f -> gids(f, "items").contains(g)).stream().map(AsanaStandIn::gid).toList()));
				o.put("permalink_url", "https://app.asana.com/0/" + (p ? "" : "portfolio/") + g);
			}
			case "custom_field_setting" -> o.put("custom_field", full(at(r.get("custom_field"))));
			case "custom_field" -> { if (str(r.get("type")).endsWith("enum")) o.put("enum_options", options(r)); }
			case "team", "tag", "goal" -> o.put("permalink_url", "https://app.asana.com/0/" + g);
		}
		return o;
	}

	List<Object> options(Obj field) { return deref(gids(field, "enum_options")).stream().map(this::out).toList(); }

	List<Object> cfValues(Obj r, List<String> parents) {
		Set<String> fields = new LinkedHashSet<>();
		for (String p : parents) for (Obj s : kids("custom_field_setting", "parent", p)) fields.add(gidOf(s.get("custom_field")));
		Obj vals = r.get("_cf") instanceof Obj x ? x : new Obj();
		fields.addAll(vals.keySet());
		List<Object> list = new ArrayList<>();
		for (String fg : fields) {
			Obj f = store.get(fg);
			if (f == null) continue;
			Object v = vals.get(fg);
			String type = str(f.get("type")), disp = str(v);
			Obj e = M("gid", fg, "resource_type", "custom_field", "name", f.get("name"), "type", type, "resource_subtype", type, "enabled", true);
			switch (type) {
				case "enum" -> {
					Obj opt = v == null ? null : store.get(str(v));
					e.put("enum_options", options(f));
					e.put("enum_value", out(opt));
					disp = opt == null ? null : str(opt.get("name"));
				}
				case "number" -> {
					e.put("precision", f.get("precision"));
					e.put("number_value", v);
					disp = v == null ? null : String.format(Locale.ROOT, "%." + ((Number) f.get("precision")).intValue() + "f", ((Number) v).doubleValue());
				}
				case "text" -> e.put("text_value", v);
				case "date" -> {
					e.put("date_value", v);
					disp = v instanceof Obj dv ? str(or(dv.get("date_time"), dv.get("date"))) : null;
				}
			}
			e.put("display_value", disp);
			list.add(e);
		}
		return list;
	}

	Object out(Object v) {
		if (v instanceof Ref r) return compact(r.gid);
		if (v instanceof List<?> l) {
			List<Object> o = new ArrayList<>();
			for (Object x : l) { Object y = out(x); if (y != null || !(x instanceof Ref)) o.add(y); }
			return o;
		}
		if (!(v instanceof Map<?, ?> m)) return v;
		Obj o = new Obj();
		m.forEach((a, b) -> { if (!String.valueOf(a).startsWith("_")) o.put(String.valueOf(a), out(b)); });
		return o;
	}

	Obj compact(String g) {
		Obj r = g == null ? null : store.get(g);
		return r == null ? null : M("gid", g, "resource_type", type(r), "name", r.containsKey("name") ? r.get("name") : r.get("display_name"));
	}

	// ---- store helpers

	List<Obj> where(String type, Predicate<Obj> p) {
		List<Obj> l = new ArrayList<>();
		for (Obj r : store.values()) if (type.equals(type(r)) && p.test(r)) l.add(r);
		l.sort(Comparator.comparingDouble(r -> (Double) r.get("_pos")));
		return l;
	}
	List<Obj> kids(String type, String f, String g) { return where(type, r -> is(r, f, g)); }
	List<Obj> tasksIn(String project) { return where("task", t -> taskProjects(t).contains(project)); }
	List<Obj> deref(List<String> gs) { return gs.stream().filter(store::containsKey).map(store::get).toList(); }
	Obj at(Object ref) { return store.get(gidOf(ref)); }

	List<Obj> mships(Obj t) {
		List<Obj> l = new ArrayList<>();
		if (t != null && t.get("memberships") instanceof List<?> ms) for (Object o : ms) if (o instanceof Obj m && store.containsKey(gidOf(m.get("project")))) l.add(m);
		return l;
	}
	List<String> taskProjects(Obj t) { return mships(t).stream().map(m -> gidOf(m.get("project"))).toList(); }
	List<String> taskSections(Obj t) { return mships(t).stream().map(m -> gidOf(m.get("section"))).filter(Objects::nonNull).toList(); }
	/** The gids in field f (a list or one reference); a task's projects, sections and portfolios come from its memberships. */
	List<String> refs(Obj r, String f) {
		return switch (f) {
			case "projects" -> taskProjects(r);
			case "sections" -> taskSections(r);
			case "portfolios" -> where("portfolio", p -> taskProjects(r).stream().anyMatch(gids(p, "items")::contains)).stream().map(AsanaStandIn::gid).toList();
			default -> r.get(f) instanceof Ref x ? List.of(x.gid) : gids(r, f);
		};
	}
	Ref firstSection(String project) { return kids("section", "project", project).stream().findFirst().map(AsanaStandIn::ref).orElse(null); }

	String wsOf(Obj r) {
		if (r == null) return null;
		for (String k : List.of("workspace", "organization", "_workspace")) if (gidOf(r.get(k)) != null) return gidOf(r.get(k));
		Object p = r.get("project") instanceof Ref ? r.get("project") : r.get("parent");
		return p instanceof Ref x ? wsOf(store.get(x.gid)) : null;
	}

	List<Ref> deps(Obj t, Obj d, String k, boolean add) {
		List<Ref> refs = refsIn(d, k);
		if (add) for (Ref r : refs) if (r.gid.equals(gid(t))) throw bad("A task cannot depend on itself: " + r.gid);
		return refs;
	}

	Ref req(Obj d, String k) { need(d, k); return opt(d, k); }
	Ref opt(Obj d, String k) { return (Ref) conv(k, d.get(k)); }

	List<Ref> refsIn(Obj d, String k) {
		if (d.get(k) == null) throw bad(k + ": Missing input");
		return refList((List<?>) conv(k, d.get(k)));
	}

	/** Converts an input value by key: references (gid, "me", comma lists), booleans and numbers from text. */
	Object conv(String k, Object v) {
		if (v == null) return null;
		if (REF.contains(k)) {
			String s = str(v).trim();
			return s.isEmpty() || s.equals("null") ? null : new Ref(resolve(k, s));
		}
		if (REFS.contains(k)) {
			List<Ref> l = new ArrayList<>();
			for (Object o : v instanceof List<?> in ? in : List.of(String.valueOf(v).split(","))) {
				String s = o == null ? "" : str(o).trim();
				if (!s.isEmpty()) l.add(new Ref(resolve(k, s)));
			}
			return l;
		}
		if (BOOLS.contains(k) && v instanceof String s && (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false"))) return Boolean.parseBoolean(s);
		if (NUMS.contains(k) && v instanceof String s) {
			try { return num(s.trim()); } catch (NumberFormatException e) { throw bad(k + ": Not a number: " + s); }
		}
		if (v instanceof Map<?, ?> m) { Obj o = new Obj(); m.forEach((a, b) -> o.put(String.valueOf(a), conv(String.valueOf(a), b))); return o; }
		return v instanceof List<?> l ? l.stream().map(x -> conv(k, x)).toList() : v;
	}

	String resolve(String k, String s) {
		if (s.equals("me")) return U1;
		if (!store.containsKey(s)) throw bad(k.replaceFirst("^_", "") + ": Not a recognized ID: " + s);
		return s;
	}

	static List<Ref> refList(Iterable<?> l) {
		List<Ref> r = new ArrayList<>();
		for (Object o : l) if (o instanceof Ref x) r.add(x);
		return r;
	}
	static Ref ref(Obj r) { return new Ref(gid(r)); }
	static Ref u1() { return new Ref(U1); }
	static String gid(Obj r) { return str(r.get("gid")); }
	static String type(Obj r) { return str(r.get("resource_type")); }
	static String gidOf(Object v) { return v instanceof Ref r ? r.gid : null; }
	static boolean is(Obj r, String f, String g) { return r != null && g != null && g.equals(gidOf(r.get(f))); }
	static boolean yes(Object v) { return Boolean.TRUE.equals(v); }
	static List<String> gids(Obj r, String f) { return r.get(f) instanceof List<?> l ? refList(l).stream().map(x -> x.gid).toList() : List.of(); }
	static String me(String v) { return v.equals("me") ? U1 : v; }
	static <T> T or(T a, T b) { return a != null ? a : b; }
	static String lower(Object o) { return o == null ? "" : str(o).toLowerCase(Locale.ROOT); }
	static String html(Object o) { return "<body>" + (o == null ? "" : str(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")) + "</body>"; }
	static Set<String> set(String s) { return Set.of(s.split(" ")); }
	static String str(Object o) { return o == null ? null : o instanceof Ref r ? r.gid : String.valueOf(o); }
	static Number num(String s) { return s.matches("-?\\d{1,18}") ? (Number) Long.parseLong(s) : (Number) Double.parseDouble(s); }

	static Obj M(Object... kv) {
		Obj o = new Obj();
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	String stamp() {
		Instant n = seeding ? last.plusSeconds(3600) : Instant.now().truncatedTo(ChronoUnit.MILLIS);
		return TS.format(last = n.isAfter(last) ? n : last.plusMillis(1));
	}
	String nowTs() { return TS.format(seeding ? last : Instant.now()); }

	/** Reads date-times leniently: 'T' or space, optional fraction and zone (none: UTC), +hhmm or +hh:mm; or a date. */
	static Instant instant(String s, String name) {
		String t = s.trim();
		if (t.matches(".*\\d\\d:\\d\\d(:\\d\\d(\\.\\d+)?)? \\d\\d:?\\d\\d$")) t = t.substring(0, t.lastIndexOf(' ')) + "+" + t.substring(t.lastIndexOf(' ') + 1);
		t = t.replaceFirst("^(\\d{4}-\\d\\d-\\d\\d) ", "$1T").replaceFirst("([+-]\\d\\d)(\\d\\d)$", "$1:$2");
		try {
			if (t.length() == 10) return LocalDate.parse(t).atStartOfDay(ZoneOffset.UTC).toInstant();
			if (t.matches(".*(Z|[+-]\\d\\d:\\d\\d)$")) return OffsetDateTime.parse(t).toInstant();
			return LocalDateTime.parse(t).toInstant(ZoneOffset.UTC);
		} catch (DateTimeException e) { throw bad(name + ": Not a valid date-time: " + s); }
	}
	static boolean after(Object ts, String v) { return ts != null && instant(str(ts), "date").isAfter(instant(v, "date")); }

	static Q query(String raw) {
		Q q = new Q();
		if (raw != null) for (String p : raw.split("&")) {
			String[] kv = p.split("=", 2);
			if (!p.isEmpty()) q.put(dec(kv[0]), kv.length > 1 ? dec(kv[1]) : "");
		}
		return q;
	}
	static String dec(String s) { try { return URLDecoder.decode(s, UTF_8); } catch (IllegalArgumentException e) { return s; } }
	static String enc(String s) { return URLEncoder.encode(s == null ? "" : s, UTF_8); }

	static Object fromJson(JsonElement e) {
		if (e == null || e.isJsonNull()) return null;
		if (e.isJsonObject()) { Obj o = new Obj(); e.getAsJsonObject().entrySet().forEach(x -> o.put(x.getKey(), fromJson(x.getValue()))); return o; }
		if (e.isJsonArray()) { List<Object> l = new ArrayList<>(); e.getAsJsonArray().forEach(x -> l.add(fromJson(x))); return l; }
		JsonPrimitive p = e.getAsJsonPrimitive();
		return p.isBoolean() ? (Object) p.getAsBoolean() : p.isNumber() ? num(p.getAsString()) : p.getAsString();
	}

	static JsonElement toJson(Object v) {
		if (v == null) return JsonNull.INSTANCE;
		if (v instanceof Map<?, ?> m) { JsonObject o = new JsonObject(); m.forEach((a, b) -> o.add(String.valueOf(a), toJson(b))); return o; }
		if (v instanceof List<?> l) { JsonArray a = new JsonArray(); l.forEach(x -> a.add(toJson(x))); return a; }
		if (v instanceof Boolean b) return new JsonPrimitive(b);
		return v instanceof Number n ? new JsonPrimitive(n) : new JsonPrimitive(String.valueOf(v));
	}

	// ---- seed

	void seed() {
		insert("workspace", W1, M("name", "Acme Corp", "is_organization", true, "email_domains", List.of("acme.example")));
		insert("user", U1, M("name", "Ada Lovelace", "email", "ada@acme.example", "photo", null, "workspaces", List.of(W1)));
		insert("user", U2, M("name", "Bob Builder", "email", "bob@acme.example", "photo", null, "workspaces", List.of(W1)));
		insert("user_task_list", UTL1, M("name", "My Tasks", "owner", U1, "workspace", W1));
		insert("user_task_list", UTL2, M("name", "My Tasks", "owner", U2, "workspace", W1));
		join(store.get(W1), U1, true);
		join(store.get(W1), U2, false);
		create("team", M("name", "Engineering", "description", "Builds the product", "organization", W1), T1);
		join(store.get(T1), U2, false);
		insert("enum_option", OPT_HIGH, M("name", "High", "enabled", true, "color", "red"));
		insert("enum_option", OPT_LOW, M("name", "Low", "enabled", true, "color", "green"));
		field(CF_PRIORITY, "Priority", "enum", "enum_options", List.of(OPT_HIGH, OPT_LOW));
		field(CF_ESTIMATE, "Estimate", "number", "precision", 0L, "format", "none");
		field(CF_COST, "Cost", "number", "precision", 2L, "format", "currency", "currency_code", "USD");
		field(CF_DUE, "Due", "date");
		field(CF_CODE, "Code", "text");
		create("project", M("name", "Website Launch", "workspace", W1, "team", T1, "owner", U1, "followers", List.of(U1, U2), "notes", "Launch the new website.",
			"color", "dark-green", "due_on", "2024-03-29", "start_on", "2024-01-02"), P1);
		join(store.get(P1), U2, "editor");
		String[] fields = {CF_PRIORITY, CF_ESTIMATE, CF_COST, CF_DUE, CF_CODE};
		for (int i = 0; i < fields.length; i++) insert("custom_field_setting", ID + "051" + (i + 1), M("custom_field", fields[i], "project", P1, "parent", P1, "is_important", i < 2));
		create("project", M("name", "Old Project", "workspace", W1, "team", T1, "archived", true, "notes", "Finished long ago."), P2);
		create("section", M("name", "To do", "project", P1), S1);
		create("section", M("name", "Done", "project", P1), S2);
		create("tag", M("name", "urgent", "color", "dark-red", "notes", "Needs attention", "workspace", W1, "followers", List.of(U1)), G1);
		create("task", M("name", "Write launch plan", "notes", "Plan the launch steps.", "projects", List.of(P1), "assignee", U1, "tags", List.of(G1),
			"followers", List.of(U2), "due_on", "2024-02-01", "start_on", "2024-01-15"), TASK_A);
		setCustomFields(store.get(TASK_A), M(CF_PRIORITY, OPT_HIGH, CF_ESTIMATE, 5L, CF_COST, 12.5, CF_DUE, M("date_time", "2024-02-01T15:30:00.000Z"), CF_CODE, "WL-1"));
		create("task", M("name", "Review design", "notes", "Check the mock-ups.", "memberships", List.of(M("project", P1, "section", S2)), "assignee", U2,
			"due_on", "2024-01-20"), TASK_B);
		update(store.get(TASK_B), M("completed", true));
		setCustomFields(store.get(TASK_B), M(CF_PRIORITY, OPT_LOW, CF_ESTIMATE, 2L));
		create("task", M("name", "Draft outline", "parent", TASK_A, "assignee", U1, "due_on", "2024-01-25"), TASK_C);
		store.get(TASK_A).put("dependencies", new ArrayList<>(List.of(new Ref(TASK_B))));
		create("story", M("target", TASK_A, "text", "Looks good to me.", "created_by", U2), STORY_COMMENT);
		create("story", M("target", TASK_A, "text", "Ada Lovelace assigned to you", "type", "system", "resource_subtype", "assigned"), STORY_SYSTEM);
		insert("attachment", ATTACHMENT, M("name", "plan.pdf", "resource_subtype", "asana", "host", "asana", "parent", TASK_A, "size", 1024L, "download_url",
			"https://files.example/plan.pdf", "permanent_url", "https://app.asana.com/app/asana/-/get_asset?asset_id=" + ATTACHMENT, "view_url",
			"https://files.example/view/plan.pdf", "connected_to_app", false));
		create("project_status", M("_project", P1, "title", "On track", "text", "Everything is on schedule.", "color", "green"), PROJECT_STATUS);
		create("status_update", M("parent", P1, "title", "Week 1", "text", "Design approved.", "status_type", "on_track"), STATUS_UPDATE);
		insert("project_template", PROJECT_TEMPLATE, M("name", "Launch template", "description", "Steps for a launch", "html_description", "<body>Steps for a launch</body>",
			"owner", U1, "team", T1, "public", false, "color", "light-green", "requested_dates", List.of(), "requested_roles", List.of(), "_workspace", W1));
		insert("task_template", TASK_TEMPLATE, M("name", "Bug report", "project", P1, "created_by", U1, "template", M("name", "Bug: ", "description", "Steps to reproduce",
			"html_description", "<body>Steps to reproduce</body>", "assignee", null, "memberships", List.of(), "custom_fields", List.of(), "dependencies", List.of(),
			"dependents", List.of(), "subtasks", List.of())));
		create("time_tracking_entry", M("task", TASK_A, "duration_minutes", 90L, "entered_on", "2024-01-03"), TIME_ENTRY);
		create("allocation", M("parent", P1, "assignee", U2, "start_date", "2024-01-08", "end_date", "2024-01-19", "effort", M("type", "hours", "value", 10L)), ALLOCATION);
		create("portfolio", M("name", "Q1 portfolio", "workspace", W1, "color", "light-blue", "items", List.of(P1), "due_on", "2024-03-31", "start_on", "2024-01-01"), F1);
		insert("custom_field_setting", ID + "1702", M("custom_field", CF_PRIORITY, "project", null, "parent", F1, "is_important", true));
		store.get(P1).put("_cf", M(CF_PRIORITY, OPT_HIGH));
		insert("time_period", TIME_PERIOD_FY, M("display_name", "FY24", "period", "FY", "start_on", "2024-01-01", "end_on", "2024-12-31", "parent", null, "_workspace", W1));
		insert("time_period", TIME_PERIOD, M("display_name", "Q1 FY24", "period", "Q1", "start_on", "2024-01-01", "end_on", "2024-03-31", "parent", TIME_PERIOD_FY, "_workspace", W1));
		create("goal", M("name", "Grow revenue", "workspace", W1, "team", T1, "time_period", TIME_PERIOD, "owner", U1, "due_on", "2024-03-31", "start_on", "2024-01-01",
			"notes", "Double the launch revenue.", "status", "green", "is_workspace_level", true, "_supporting", List.of(P1, F1)), GOAL);
		create("membership", M("parent", GOAL, "member", U1, "role", "editor"), GOAL_MEMBERSHIP);
		create("project", M("name", "Bulk", "workspace", W1, "team", T1, "notes", "Many tasks, for paging."), P3);
		create("section", M("name", "Bulk tasks", "project", P3), S3);
		for (int i = 1; i <= 120; i++) create("task", M("name", String.format("Bulk task %03d", i), "projects", List.of(P3)), String.valueOf(1000000000002000L + i));
	}

	void field(String g, String name, String type, Object... extra) {
		Obj f = M("name", name, "type", type, "resource_subtype", type, "description", name + " of the work", "enabled", true, "is_global_to_workspace", true,
			"has_notifications_enabled", true, "created_by", U1, "_workspace", W1);
		f.putAll(M(extra));
		insert("custom_field", g, f);
	}
}
