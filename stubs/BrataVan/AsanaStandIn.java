// Stand-in for the Asana REST API (not Asana): an in-memory server on 127.0.0.1 for this driver's tests and tries.
//
// Serves /api/1.0/ with JSON envelopes, paging, opt_fields, errors, batch, events, typeahead and task search as
// Asana's public reference describes. Every request needs "Authorization: Bearer <token>"; the token is user U1 ("me").
// Run: java -cp target/asana-jdbc-1.0-SNAPSHOT.jar stubs/BrataVan/AsanaStandIn.java [port=8089] [token=token]
//
// Seeded gids (created_at hourly from 2024-01-01T00:00:00.000Z in creation order):
//   workspace W1 1000000000000001 "Acme Corp" (is_organization)
//   users     U1 1000000000000101 "Ada Lovelace" (me), U2 1000000000000102 "Bob Builder"; both in W1 and T1
//   team      T1 1000000000000201 "Engineering"; user task lists 1000000000000301 (U1), 1000000000000302 (U2)
//   custom fields: Priority 1000000000000401 (enum: High 1000000000000402, Low 1000000000000403),
//     Estimate 1000000000000404 (number, precision 0, format none), Cost 1000000000000405 (number, precision 2),
//     Due 1000000000000406 (date), Code 1000000000000407 (text)
//   projects  P1 1000000000000501 "Website Launch" (T1, owner U1, members/followers U1+U2, all five field settings),
//             P2 1000000000000502 "Old Project" (archived), P3 1000000000000503 "Bulk" (120 tasks, 1000000000002001..2120)
//   sections  S1 1000000000000601 "To do", S2 1000000000000602 "Done" (P1), S3 1000000000000603 "Bulk tasks" (P3)
//   tasks     A 1000000000000701 (P1/S1, assignee U1, tag G1, follower U2, due_on, all five field values, depends on B),
//             B 1000000000000702 (P1/S2, completed), C 1000000000000703 (subtask of A)
//   tag G1 1000000000000801; stories 1000000000000901 (comment), 1000000000000902 (system); attachment 1000000000001001
//   project status 1000000000001101, status update 1000000000001201 (P1); project template 1000000000001301;
//   task template 1000000000001401 (P1); time tracking entry 1000000000001501 (A); allocation 1000000000001601 (U2/P1)
//   portfolio F1 1000000000001701 (owner U1, item P1, member U1, Priority setting); time periods 1000000000001801 (Q1),
//   1000000000001802 (FY24, its parent);
//   goal 1000000000001901 (member U1: membership 1000000000001911). Other records get gids from 1000000000010000 up.
// Events decision: GET events?resource=R without sync (or with an unknown one) answers 412 with a new token, as Asana
//   does; unlike Asana (where a new token means "now") that token points at the start of R's retained log, so reading
//   with it returns the events seeded or recorded for R so far. Mutations append events; events on tasks (and on their
//   stories, attachments, time entries) also go to the logs of the task's projects; sections and statuses to their project.
package BrataVan;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.function.*;
import java.util.stream.Collectors;
import static java.nio.charset.StandardCharsets.UTF_8;

public class AsanaStandIn {
    public static final String W1 = "1000000000000001", U1 = "1000000000000101", U2 = "1000000000000102",
        T1 = "1000000000000201", UTL1 = "1000000000000301", UTL2 = "1000000000000302",
        CF_PRIORITY = "1000000000000401", OPT_HIGH = "1000000000000402", OPT_LOW = "1000000000000403",
        CF_ESTIMATE = "1000000000000404", CF_COST = "1000000000000405", CF_DUE = "1000000000000406",
        CF_CODE = "1000000000000407", P1 = "1000000000000501", P2 = "1000000000000502", P3 = "1000000000000503",
        S1 = "1000000000000601", S2 = "1000000000000602", S3 = "1000000000000603",
        TASK_A = "1000000000000701", TASK_B = "1000000000000702", TASK_C = "1000000000000703", G1 = "1000000000000801",
        STORY_COMMENT = "1000000000000901", STORY_SYSTEM = "1000000000000902", ATTACHMENT = "1000000000001001",
        PROJECT_STATUS = "1000000000001101", STATUS_UPDATE = "1000000000001201", PROJECT_TEMPLATE = "1000000000001301",
        TASK_TEMPLATE = "1000000000001401", TIME_ENTRY = "1000000000001501", ALLOCATION = "1000000000001601",
        F1 = "1000000000001701", TIME_PERIOD = "1000000000001801", TIME_PERIOD_FY = "1000000000001802", GOAL = "1000000000001901",
        GOAL_MEMBERSHIP = "1000000000001911";

    static final String HELP = "For more information on API status codes and how to handle them, read the docs on errors: https://developers.asana.com/docs/errors";
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final Map<String, String> TYPES = new HashMap<>(), PLURAL = new HashMap<>();
    static {
        String[] t = {"workspaces", "workspace", "organizations", "workspace", "users", "user", "teams", "team",
            "projects", "project", "sections", "section", "tasks", "task", "tags", "tag", "stories", "story",
            "attachments", "attachment", "project_statuses", "project_status", "status_updates", "status_update",
            "memberships", "membership", "team_memberships", "team_membership", "workspace_memberships",
            "workspace_membership", "portfolio_memberships", "portfolio_membership", "portfolios", "portfolio",
            "goals", "goal", "time_periods", "time_period", "allocations", "allocation", "task_templates",
            "task_template", "project_templates", "project_template", "custom_fields", "custom_field",
            "custom_field_settings", "custom_field_setting", "user_task_lists", "user_task_list",
            "time_tracking_entries", "time_tracking_entry", "jobs", "job", "enum_options", "enum_option"};
        for (int i = 0; i < t.length; i += 2) { TYPES.put(t[i], t[i + 1]); PLURAL.putIfAbsent(t[i + 1], t[i]); }
    }
    // Input keys holding one reference, a list of references, a boolean or a number.
    static final Set<String> REF = Set.of("workspace", "organization", "assignee", "parent", "owner", "team", "project",
        "section", "user", "member", "portfolio", "time_period", "created_by", "author", "target", "task", "item",
        "custom_field", "completed_by", "attributable_to", "tag", "user_task_list", "insert_before", "insert_after",
        "before_section", "after_section", "new_task", "new_project", "_project", "_workspace");
    static final Set<String> REFS = Set.of("followers", "projects", "tags", "members", "dependencies", "dependents",
        "items", "workspaces", "enum_options", "_supporting");
    static final Set<String> BOOLS = Set.of("completed", "archived", "public", "is_pinned", "liked", "hearted",
        "is_workspace_level", "is_organization", "is_important", "should_skip_weekends", "is_admin", "is_guest",
        "is_active", "enabled", "is_limited_access");
    static final Set<String> NUMS = Set.of("duration_minutes", "value", "precision", "number_value", "size");
    static final Set<String> HAS_CREATED = Set.of("task", "project", "section", "tag", "story", "attachment",
        "project_status", "status_update", "portfolio", "task_template", "time_tracking_entry", "workspace_membership");
    static final Set<String> HAS_MODIFIED = Set.of("task", "project", "project_status", "status_update");
    static final Set<String> TOP_CREATE = Set.of("task", "project", "tag", "team", "portfolio", "goal", "status_update",
        "allocation", "membership");
    static final Set<String> TASK_LOCKED = Set.of("projects", "memberships", "tags", "followers", "parent", "workspace", "dependencies");
    static final Set<String> TYPEAHEAD = Set.of("custom_field", "goal", "portfolio", "project", "project_template",
        "tag", "task", "team", "user");
    static final Map<String, String> PARENT_FIELD = Map.of("story", "target", "attachment", "parent",
        "time_tracking_entry", "task", "project_status", "_project", "status_update", "parent", "section", "project",
        "membership", "parent", "custom_field_setting", "parent", "team_membership", "team", "portfolio_membership", "portfolio");

    static final class Obj extends LinkedHashMap<String, Object> { }
    static final class Ref { final String gid; Ref(String gid) { this.gid = gid; } }
    record Reply(int status, Object body) { }
    static final class ApiError extends RuntimeException {
        final int status; final Obj extra;
        ApiError(int status, String message, Obj extra) { super(message); this.status = status; this.extra = extra; }
    }
    interface Link { List<Obj> get(Obj parent, Map<String, String> q); }
    interface Action { Reply run(Obj target, Obj data); }

    private final HttpServer server;
    private final String token;
    private final Map<String, Obj> store = new LinkedHashMap<>();
    private final Map<String, List<Obj>> eventLog = new HashMap<>();
    private final Map<String, Object[]> syncTokens = new HashMap<>();
    private final Map<String, Link> links = new HashMap<>();
    private final Map<String, Action> actions = new HashMap<>();
    private final Map<String, String[]> childCreates = new HashMap<>();
    private final Map<String, Map<String, BiPredicate<Obj, String>>> listParams = new HashMap<>();
    private final Map<String, String[]> listNeeds = new HashMap<>(), createNeeds = new HashMap<>();
    private long seq = 1000000000010000L;
    private double pos = 0;
    private Instant last = Instant.parse("2023-12-31T23:00:00Z");
    private boolean seeding = true;

    // ---------------------------------------------------------------- lifecycle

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
        AsanaStandIn s = start(port, tok);
        System.out.println("Asana stand-in (not Asana) at " + s.baseUrl() + " token " + tok);
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String path = ex.getRequestURI().getRawPath();
            if (!("Bearer " + token).equals(ex.getRequestHeaders().getFirst("Authorization"))) r = error(401, "Not Authorized", null);
            else if (!path.equals("/api/1.0") && !path.startsWith("/api/1.0/")) r = error(404, "No matching route for request", null);
            else {
                Obj data = body(ex.getRequestBody().readAllBytes());
                synchronized (this) { r = dispatch(ex.getRequestMethod(), path.substring(8), ex.getRequestURI().getRawQuery(), data); }
            }
        } catch (ApiError e) {
            r = error(e.status, e.getMessage(), e.extra);
        } catch (RuntimeException e) {
            e.printStackTrace();
            r = error(500, "Server Error", null);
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

    Reply dispatch(String method, String path, String rawQuery, Obj data) {
        try { return route(method, path, rawQuery, data); } catch (ApiError e) { return error(e.status, e.getMessage(), e.extra); }
    }

    static Reply error(int status, String message, Obj extra) {
        Obj b = M("errors", List.of(M("message", message, "help", HELP)));
        if (extra != null) b.putAll(extra);
        return new Reply(status, b);
    }
    static ApiError bad(String message) { return new ApiError(400, message, null); }
    static ApiError noRoute() { return new ApiError(404, "No matching route for request", null); }

    // ---------------------------------------------------------------- router

    Reply route(String method, String path, String rawQuery, Obj data) {
        Map<String, String> q = query(rawQuery);
        List<String> s = new ArrayList<>();
        for (String x : path.split("/")) if (!x.isEmpty()) s.add(dec(x));
        String m = method.toUpperCase(Locale.ROOT);
        if (m.equals("PATCH")) m = "PUT";
        if (s.isEmpty()) throw noRoute();
        if (s.size() == 1 && s.get(0).equals("batch") && m.equals("POST")) return batch(data);
        if (s.size() == 1 && s.get(0).equals("events") && m.equals("GET")) return events(q);
        String type = TYPES.get(s.get(0));
        if (type == null) throw noRoute();
        String rel = String.join("/", s);
        if (s.size() == 1) {
            if (m.equals("GET") && listParams.containsKey(type)) return page(list(type, q), q, rel, rawQuery);
            if (m.equals("POST") && TOP_CREATE.contains(type)) return created(create(type, data, null), q);
            throw noRoute();
        }
        if (s.get(0).equals("users") && s.get(1).equals("me")) s.set(1, U1);
        Obj r = find(type, s.get(1));
        if (s.size() == 2) {
            switch (m) {
                case "GET": return one(r, q);
                case "PUT": return one(update(r, data), q);
                case "DELETE": delete(r); return new Reply(200, M("data", new Obj()));
                default: throw noRoute();
            }
        }
        String key = s.get(0) + "/" + String.join("/", s.subList(2, s.size()));
        if (m.equals("GET")) {
            switch (key) {
                case "workspaces/typeahead": return typeahead(r, q);
                case "workspaces/tasks/search": return search(r, q);
                case "projects/task_counts": return taskCounts(r, q);
                case "users/user_task_list": {
                    String w = need(q, "workspace");
                    return one(where("user_task_list", u -> is(u, "owner", gid(r)) && is(u, "workspace", w)).stream()
                        .findFirst().orElseThrow(() -> new ApiError(404, "Unknown object: " + w, null)), q);
                }
                default:
                    Link l = links.get(key);
                    if (l != null) return page(l.get(r, q), q, rel, rawQuery);
            }
        } else if (m.equals("POST")) {
            Action a = actions.get(key);
            if (a != null) return a.run(r, data == null ? new Obj() : data);
            String[] cc = childCreates.get(key);
            if (cc != null) {
                Obj d = data == null ? new Obj() : data;
                d.put(cc[1], new Ref(gid(r)));
                return created(create(cc[0], d, null), q);
            }
        }
        throw noRoute();
    }

    Obj find(String type, String g) {
        if (!g.matches("\\d+")) throw bad(type + ": Not a recognized ID: " + g);
        Obj r = store.get(g);
        if (r == null || !type.equals(r.get("resource_type"))) throw new ApiError(404, "Unknown object: " + g, null);
        return r;
    }

    Reply one(Obj r, Map<String, String> q) { return new Reply(200, M("data", pick(full(r), q.get("opt_fields")))); }
    Reply created(Obj r, Map<String, String> q) { return new Reply(201, M("data", pick(full(r), q.get("opt_fields")))); }
    Reply ok(Obj r) { return new Reply(200, M("data", full(r))); }
    static Reply empty() { return new Reply(200, M("data", new Obj())); }

    Reply page(List<Obj> all, Map<String, String> q, String rel, String rawQuery) {
        int from = 0, to = all.size();
        Obj next = null;
        if (q.get("offset") != null) from = offset(q.get("offset"));
        if (q.get("limit") != null) {
            to = Math.min(all.size(), from + range(q.get("limit"), "limit"));
            if (to < all.size()) {
                String tok = Base64.getUrlEncoder().withoutPadding().encodeToString(("{\"offset\":" + to + "}").getBytes(UTF_8));
                StringBuilder qs = new StringBuilder();
                if (rawQuery != null) for (String p : rawQuery.split("&"))
                    if (!p.isEmpty() && !dec(p.split("=", 2)[0]).equals("offset")) qs.append(p).append('&');
                String p = "/" + rel + "?" + qs + "offset=" + tok;
                next = M("offset", tok, "path", p, "uri", baseUrl().substring(0, baseUrl().length() - 1) + p);
            }
        }
        List<Object> data = new ArrayList<>();
        for (Obj r : all.subList(Math.min(from, all.size()), Math.max(Math.min(from, all.size()), to))) data.add(pick(full(r), q.get("opt_fields")));
        return new Reply(200, M("data", data, "next_page", next));
    }

    static int offset(String tok) {
        try {
            String j = new String(Base64.getUrlDecoder().decode(tok), UTF_8);
            return JsonParser.parseString(j).getAsJsonObject().get("offset").getAsInt();
        } catch (RuntimeException e) {
            throw bad("offset: Your pagination token is invalid or expired: " + tok);
        }
    }

    static int range(String v, String name) {
        try {
            int n = Integer.parseInt(v.trim());
            if (n >= 1 && n <= 100) return n;
        } catch (NumberFormatException e) { /* falls through */ }
        throw bad(name + ": Must be between 1 and 100, got " + v);
    }

    static Obj pick(Obj o, String fields) {
        if (fields == null || fields.isBlank()) return o;
        Set<String> keep = new HashSet<>(List.of("gid", "resource_type"));
        for (String p : fields.split(",")) if (!p.isBlank()) keep.add(p.trim().split("\\.")[0]);
        Obj r = new Obj();
        o.forEach((k, v) -> { if (keep.contains(k)) r.put(k, v); });
        return r;
    }

    // ---------------------------------------------------------------- lists, typeahead, search, counts, events

    List<Obj> list(String type, Map<String, String> q) {
        needAny(listNeeds.get(type), k -> q.get(k) != null && !q.get(k).isEmpty());
        if (type.equals("task")) {
            long n = List.of("project", "tag", "section", "user_task_list", "assignee").stream().filter(q::containsKey).count();
            if (n != 1 || (q.containsKey("assignee") && !q.containsKey("workspace")))
                throw bad("Must specify exactly one of project, tag, section, user task list, or assignee + workspace");
        }
        Map<String, BiPredicate<Obj, String>> ps = listParams.get(type);
        return where(type, r -> {
            for (Map.Entry<String, BiPredicate<Obj, String>> e : ps.entrySet()) {
                String v = q.get(e.getKey());
                if (v != null && !v.isEmpty() && !e.getValue().test(r, v)) return false;
            }
            return true;
        });
    }

    Reply typeahead(Obj ws, Map<String, String> q) {
        String rt = q.getOrDefault("resource_type", "user");
        if (!TYPEAHEAD.contains(rt)) throw bad("resource_type: Not a valid value: " + rt);
        int count = q.containsKey("count") ? range(q.get("count"), "count") : 20;
        String text = q.getOrDefault("query", "").trim().toLowerCase(Locale.ROOT), w = gid(ws);
        List<Object> data = new ArrayList<>();
        for (Obj r : where(rt, r -> (rt.equals("user") ? gids(r, "workspaces").contains(w) : w.equals(wsOf(r))) && matches(str(r.get("name")), text)))
            if (data.size() < count) data.add(pick(full(r), q.get("opt_fields")));
        return new Reply(200, M("data", data));
    }

    static boolean matches(String name, String text) {
        if (text.isEmpty()) return true;
        if (name == null) return false;
        List<String> words = Arrays.asList(name.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+"));
        for (String p : text.split("[^\\p{L}\\p{N}]+"))
            if (!p.isEmpty() && words.stream().noneMatch(x -> x.startsWith(p))) return false;
        return true;
    }

    Reply search(Obj ws, Map<String, String> q) {
        int limit = q.containsKey("limit") ? range(q.get("limit"), "limit") : 20;
        String w = gid(ws), text = q.getOrDefault("text", "").toLowerCase(Locale.ROOT);
        Map<String, Function<Obj, List<String>>> lists = Map.of("projects", this::taskProjects, "sections", this::taskSections,
            "tags", t -> gids(t, "tags"), "followers", t -> gids(t, "followers"), "created_by", t -> single(t, "created_by"),
            "assignee", t -> single(t, "assignee"), "portfolios", t -> where("portfolio", f -> taskProjects(t).stream().anyMatch(p -> gids(f, "items").contains(p))).stream().map(AsanaStandIn::gid).collect(Collectors.toList()));
        List<Obj> hits = where("task", t -> {
            if (!is(t, "workspace", w)) return false;
            if (!text.isEmpty() && !(lower(t.get("name")).contains(text) || lower(t.get("notes")).contains(text))) return false;
            for (Map.Entry<String, String> e : q.entrySet()) {
                String k = e.getKey(), v = e.getValue();
                int dot = k.lastIndexOf('.');
                String base = dot < 0 ? k : k.substring(0, dot), op = dot < 0 ? "" : k.substring(dot + 1);
                if (lists.containsKey(base) && Set.of("any", "not", "all").contains(op)) {
                    List<String> have = lists.get(base).apply(t), want = new ArrayList<>();
                    for (String x : v.split(",")) if (!x.isBlank()) want.add(x.trim().equals("me") ? U1 : x.trim());
                    boolean any = want.stream().anyMatch(have::contains);
                    if (op.equals("any") && !any || op.equals("not") && any || op.equals("all") && !have.containsAll(want)) return false;
                } else if (dateField(base) != null && (op.equals("after") || op.equals("before") || op.isEmpty())) {
                    String have = dateField(base).apply(t);
                    if (have == null) return false;
                    int c = base.endsWith("_on") ? have.substring(0, 10).compareTo(v.trim().substring(0, Math.min(10, v.trim().length())))
                        : instant(have, base).compareTo(instant(v, k));
                    if (op.equals("after") && c <= 0 || op.equals("before") && c >= 0 || op.isEmpty() && c != 0) return false;
                } else if (Set.of("completed", "resource_subtype").contains(k) && !String.valueOf(t.get(k)).equalsIgnoreCase(v)) {
                    return false;
                } else if (k.equals("is_subtask") && (t.get("parent") != null) != Boolean.parseBoolean(v)) {
                    return false;
                }
            }
            return true;
        });
        String by = q.getOrDefault("sort_by", "modified_at");
        Function<Obj, String> key = by.equals("due_date") ? t -> str(t.get("due_on") != null ? t.get("due_on") : t.get("due_at"))
            : by.equals("likes") ? t -> String.format("%012d", ((Number) t.getOrDefault("num_likes", 0L)).longValue())
            : t -> str(t.get(Set.of("created_at", "completed_at").contains(by) ? by : "modified_at"));
        Comparator<Obj> cmp = Comparator.comparing(key, Comparator.nullsLast(Comparator.naturalOrder()));
        if (!Boolean.parseBoolean(q.getOrDefault("sort_ascending", "false"))) cmp = Comparator.comparing(key, Comparator.nullsLast(Comparator.<String>reverseOrder()));
        hits.sort(cmp);
        List<Object> data = new ArrayList<>();
        for (Obj t : hits.subList(0, Math.min(limit, hits.size()))) data.add(pick(full(t), q.get("opt_fields")));
        return new Reply(200, M("data", data));
    }

    static Function<Obj, String> dateField(String base) {
        switch (base) {
            case "created_at": case "modified_at": case "completed_at": case "due_at": case "due_on": case "start_on":
                return t -> str(t.get(base));
            case "created_on": case "modified_on": case "completed_on":
                return t -> str(t.get(base.replace("_on", "_at")));
            default: return null;
        }
    }

    Reply taskCounts(Obj p, Map<String, String> q) {
        List<Obj> ts = where("task", t -> taskProjects(t).contains(gid(p)));
        Predicate<Obj> done = t -> Boolean.TRUE.equals(t.get("completed")), ms = t -> "milestone".equals(t.get("resource_subtype"));
        Obj c = M("num_tasks", (long) ts.size(), "num_incomplete_tasks", ts.stream().filter(done.negate()).count(),
            "num_completed_tasks", ts.stream().filter(done).count(), "num_milestones", ts.stream().filter(ms).count(),
            "num_incomplete_milestones", ts.stream().filter(ms.and(done.negate())).count(),
            "num_completed_milestones", ts.stream().filter(ms.and(done)).count());
        // As in Asana, task_counts returns only the fields named in opt_fields.
        return new Reply(200, M("data", q.get("opt_fields") == null ? new Obj() : pick(c, q.get("opt_fields"))));
    }

    Reply events(Map<String, String> q) {
        String res = need(q, "resource");
        if (!store.containsKey(res)) throw new ApiError(404, "Unknown object: " + res, null);
        Object[] st = syncTokens.get(q.get("sync"));
        if (st == null || !res.equals(st[0]))
            throw new ApiError(412, "Sync token invalid or too old. If you are attempting to keep resources in sync, you must fetch the full dataset for this query now and use the new sync token for the next sync.",
                M("sync", syncToken(res, 0)));
        List<Obj> log = eventLog.getOrDefault(res, List.of());
        int from = Math.min((Integer) st[1], log.size()), to = Math.min(from + 100, log.size());
        List<Object> data = new ArrayList<>();
        for (Obj e : log.subList(from, to)) data.add(pick(e, q.get("opt_fields")));
        return new Reply(200, M("data", data, "sync", syncToken(res, to), "has_more", to < log.size()));
    }

    String syncToken(String res, int at) {
        String t = UUID.randomUUID().toString().replace("-", "");
        syncTokens.put(t, new Object[] {res, at});
        return t;
    }

    void event(String action, Obj r, Obj change) {
        String g = gid(r), type = str(r.get("resource_type")), parent = null;
        LinkedHashSet<String> targets = new LinkedHashSet<>(List.of(g));
        if (type.equals("task")) {
            targets.addAll(taskProjects(r));
            parent = gidOf(r.get("parent")) != null ? gidOf(r.get("parent")) : taskProjects(r).stream().findFirst().orElse(null);
        } else if (PARENT_FIELD.containsKey(type)) {
            parent = gidOf(r.get(PARENT_FIELD.get(type)));
            Obj pr = parent == null ? null : store.get(parent);
            if (pr != null) { targets.add(parent); if ("task".equals(pr.get("resource_type"))) targets.addAll(taskProjects(pr)); }
        }
        Obj ev = M("user", compact(U1), "created_at", nowTs(), "type", type,
            "action", action, "resource", M("gid", g, "resource_type", type, "name", r.containsKey("name") ? r.get("name") : r.get("text")),
            "parent", parent == null ? null : compact(parent), "change", change);
        for (String t : targets) eventLog.computeIfAbsent(t, k -> new ArrayList<>()).add(ev);
    }

    // ---------------------------------------------------------------- batch

    Reply batch(Obj d) {
        if (d == null || !(d.get("actions") instanceof List<?> acts)) throw bad("actions: Missing input");
        if (acts.isEmpty() || acts.size() > 10) throw bad("actions: A batch request must contain between 1 and 10 actions, got " + acts.size());
        List<Object> out = new ArrayList<>();
        for (Object o : acts) {
            Obj act = o instanceof Obj x ? x : new Obj();
            String rel = str(act.get("relative_path")), method = act.get("method") == null ? "get" : str(act.get("method"));
            Reply r;
            if (rel == null) r = error(400, "relative_path: Missing input", null);
            else {
                int i = rel.indexOf("/api/1.0");
                if (i >= 0) rel = rel.substring(i + 8);
                List<String> qs = new ArrayList<>();
                int qi = rel.indexOf('?');
                if (qi >= 0) { if (qi + 1 < rel.length()) qs.add(rel.substring(qi + 1)); rel = rel.substring(0, qi); }
                Obj data = act.get("data") instanceof Obj x ? x : null;
                boolean get = method.equalsIgnoreCase("get");
                if (get && data != null) data.forEach((k, v) -> qs.add(enc(k) + "=" + enc(str(v))));
                if (act.get("options") instanceof Obj opt) {
                    for (String k : List.of("limit", "offset")) if (opt.get(k) != null) qs.add(k + "=" + enc(str(opt.get(k))));
                    if (opt.get("fields") instanceof List<?> f) qs.add("opt_fields=" + enc(f.stream().map(String::valueOf).collect(Collectors.joining(","))));
                }
                r = rel.replace("/", "").equals("batch") ? error(400, "batch: Batch requests cannot be nested", null)
                    : dispatch(method, rel, qs.isEmpty() ? null : String.join("&", qs), get ? null : data);
            }
            Obj h = new Obj();
            if (r.status() == 201 && r.body() instanceof Obj b && b.get("data") instanceof Obj bd && bd.get("gid") != null)
                h.put("location", "/" + PLURAL.get(str(bd.get("resource_type"))) + "/" + bd.get("gid"));
            out.add(M("status_code", (long) r.status(), "headers", h, "body", r.body()));
        }
        return new Reply(200, M("data", out));
    }

    // ---------------------------------------------------------------- writes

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
        Obj d = in == null ? new Obj() : in;
        needAny(createNeeds.get(type), k -> d.get(k) != null && !"".equals(d.get(k)));
        Object cf = d.remove("custom_fields");
        Obj c = new Obj();
        d.forEach((k, v) -> c.put(k, conv(k, v)));
        switch (type) {
            case "task": {
                List<Obj> ms = new ArrayList<>();
                if (c.get("memberships") instanceof List<?> l) for (Object o : l)
                    if (o instanceof Obj m && m.get("project") instanceof Ref p) ms.add(M("project", p, "section", m.get("section") instanceof Ref s ? s : firstSection(p.gid)));
                for (String p : gids(c, "projects"))
                    if (ms.stream().noneMatch(m -> is(m, "project", p))) ms.add(M("project", new Ref(p), "section", firstSection(p)));
                c.remove("projects");
                c.put("memberships", ms);
                Obj from = ms.isEmpty() ? store.get(gidOf(c.get("parent"))) : store.get(gidOf(ms.get(0).get("project")));
                if (c.get("workspace") == null && from != null) c.put("workspace", from.get("workspace"));
                List<Ref> fol = new ArrayList<>(c.get("followers") instanceof List<?> f ? refList(f) : List.of(new Ref(U1)));
                if (c.get("assignee") instanceof Ref a && fol.stream().noneMatch(x -> x.gid.equals(a.gid))) fol.add(a);
                c.put("followers", fol);
                defaults(c, "name", "", "resource_subtype", "default_task", "notes", "", "completed", false,
                    "completed_at", null, "completed_by", null, "assignee", null, "due_on", null, "due_at", null, "start_on", null,
                    "start_at", null, "tags", new ArrayList<>(), "dependencies", new ArrayList<>(), "parent", null, "liked", false,
                    "num_likes", 0L, "hearted", false, "num_hearts", 0L, "created_by", new Ref(U1), "is_rendered_as_separator", false);
                c.putIfAbsent("html_notes", "<body>" + html(c.get("notes")) + "</body>");
                break;
            }
            case "project":
                if (c.get("workspace") == null) c.put("workspace", store.get(gidOf(c.get("team"))).get("organization"));
                defaults(c, "archived", false, "color", null, "completed", false, "completed_at", null, "completed_by", null,
                    "default_view", "list", "due_on", null, "start_on", null, "notes", "", "public", true,
                    "privacy_setting", "public_to_workspace", "owner", new Ref(U1), "followers", new ArrayList<>(List.of(new Ref(U1))),
                    "team", null, "current_status", null, "current_status_update", null, "icon", "list");
                c.putIfAbsent("html_notes", "<body>" + html(c.get("notes")) + "</body>");
                break;
            case "tag": defaults(c, "name", "", "color", null, "notes", "", "followers", new ArrayList<>()); break;
            case "section": defaults(c, "project", null); break;
            case "story":
                if (c.get("text") == null) c.put("text", str(c.get("html_text")).replaceAll("<[^>]*>", ""));
                c.putIfAbsent("html_text", "<body>" + html(c.get("text")) + "</body>");
                defaults(c, "type", "comment", "resource_subtype", "comment_added", "created_by", new Ref(U1), "is_pinned", false,
                    "is_edited", false, "source", "api", "hearted", false, "num_hearts", 0L, "liked", false, "num_likes", 0L, "sticker_name", null);
                break;
            case "project_status":
                c.putIfAbsent("html_text", "<body>" + html(c.get("text")) + "</body>");
                defaults(c, "title", "", "author", new Ref(U1), "created_by", new Ref(U1));
                break;
            case "status_update":
                c.putIfAbsent("html_text", "<body>" + html(c.get("text")) + "</body>");
                defaults(c, "title", "", "resource_subtype", store.get(gidOf(c.get("parent"))).get("resource_type") + "_status_update",
                    "author", new Ref(U1), "created_by", new Ref(U1), "hearted", false, "num_hearts", 0L, "liked", false, "num_likes", 0L);
                break;
            case "team":
                c.putIfAbsent("html_description", "<body>" + html(c.getOrDefault("description", "")) + "</body>");
                defaults(c, "description", "", "visibility", "request_to_join");
                break;
            case "portfolio":
                defaults(c, "color", "none", "public", false, "owner", new Ref(U1), "created_by", new Ref(U1), "due_on", null,
                    "start_on", null, "items", new ArrayList<>(), "current_status_update", null);
                break;
            case "goal":
                c.putIfAbsent("html_notes", "<body>" + html(c.getOrDefault("notes", "")) + "</body>");
                defaults(c, "notes", "", "owner", new Ref(U1), "team", null, "time_period", null, "due_on", null, "start_on", null,
                    "status", null, "is_workspace_level", false, "liked", false, "num_likes", 0L,
                    "followers", new ArrayList<>(List.of(new Ref(U1))), "current_status_update", null, "metric", null, "_supporting", new ArrayList<>());
                break;
            case "allocation":
                defaults(c, "effort", null, "created_by", new Ref(U1), "resource_subtype", "project_allocation", "_workspace", new Ref(wsOf(store.get(gidOf(c.get("parent"))))));
                break;
            case "membership": {
                boolean goal = "goal".equals(store.get(gidOf(c.get("parent"))).get("resource_type"));
                if (goal) { c.putIfAbsent("role", c.getOrDefault("access_level", "commenter")); c.putIfAbsent("access_level", c.get("role")); }
                defaults(c, "resource_subtype", goal ? "goal_membership" : store.get(gidOf(c.get("parent"))).get("resource_type") + "_membership", "access_level", "editor");
                break;
            }
            case "time_tracking_entry": {
                List<String> ps = taskProjects(store.get(gidOf(c.get("task"))));
                defaults(c, "entered_on", nowTs().substring(0, 10),
                    "created_by", new Ref(U1), "attributable_to", ps.isEmpty() ? null : new Ref(ps.get(0)), "approval_status", "DRAFT", "billable_status", "billable");
                break;
            }
            default: throw noRoute();
        }
        Object extraMembers = type.equals("portfolio") ? c.remove("members") : null;
        Obj r = insert(type, g, c);
        if (cf != null) setCustomFields(r, cf);
        if (completedNow(r)) { r.put("completed_at", r.get("created_at")); r.put("completed_by", new Ref(U1)); }
        if (type.equals("project")) member("membership", "parent", "member", r, gidOf(r.get("owner")), true, "resource_subtype", "project_membership", "access_level", "admin");
        if (type.equals("team")) member("team_membership", "team", "user", r, U1, true, "is_guest", false, "is_limited_access", false, "is_admin", true);
        if (type.equals("portfolio")) {
            member("portfolio_membership", "portfolio", "user", r, gidOf(r.get("owner")), true, "access_level", "admin");
            if (extraMembers instanceof List<?> l) for (Ref u : refList(l)) member("portfolio_membership", "portfolio", "user", r, u.gid, true, "access_level", "editor");
        }
        return r;
    }

    static boolean completedNow(Obj r) { return "task".equals(r.get("resource_type")) && Boolean.TRUE.equals(r.get("completed")) && r.get("completed_at") == null; }

    Obj update(Obj r, Obj d) {
        String type = str(r.get("resource_type"));
        if (d == null) d = new Obj();
        for (Map.Entry<String, Object> e : d.entrySet()) {
            String k = e.getKey();
            if (Set.of("gid", "resource_type", "created_at", "modified_at").contains(k) || k.startsWith("_")) continue;
            if (type.equals("task") && TASK_LOCKED.contains(k)) throw bad(k + ": Cannot write this property; use the matching add/remove endpoint");
            if (k.equals("custom_fields")) { setCustomFields(r, e.getValue()); continue; }
            Object v = conv(k, e.getValue());
            if (r.get(k) instanceof Obj old && v instanceof Obj nv) { Obj mg = new Obj(); mg.putAll(old); mg.putAll(nv); v = mg; }
            r.put(k, v);
            if (k.equals("completed") && type.equals("task")) {
                r.put("completed_at", Boolean.TRUE.equals(v) ? nowTs() : null);
                r.put("completed_by", Boolean.TRUE.equals(v) ? new Ref(U1) : null);
            }
            String h = Map.of("notes", "html_notes", "text", "html_text", "description", "html_description").get(k);
            if (h != null && !d.containsKey(h) && r.containsKey(h)) r.put(h, "<body>" + html(v) + "</body>");
            event("changed", r, M("field", k, "action", "changed", "new_value", out(v)));
        }
        if (HAS_MODIFIED.contains(type)) r.put("modified_at", stamp());
        return r;
    }

    void delete(Obj r) {
        event("deleted", r, null);
        store.remove(gid(r));
    }

    void setCustomFields(Obj r, Object in) {
        if (!(in instanceof Map<?, ?> m)) throw bad("custom_fields: Must be an object of custom field gids to values");
        Obj vals = r.get("_cf") instanceof Obj x ? x : new Obj();
        for (Map.Entry<?, ?> e : m.entrySet()) {
            String fg = String.valueOf(e.getKey());
            Obj f = store.get(fg);
            if (f == null || !"custom_field".equals(f.get("resource_type"))) throw bad("custom_fields: Not a recognized ID: " + fg);
            Object v = e.getValue();
            if (v == null || "".equals(v)) { vals.remove(fg); continue; }
            switch (str(f.get("type"))) {
                case "enum":
                    if (!gids(f, "enum_options").contains(str(v))) throw bad("custom_fields: " + v + " is not an enum option of " + f.get("name"));
                    vals.put(fg, str(v));
                    break;
                case "number":
                    try { vals.put(fg, v instanceof Number n ? n : num(str(v))); } catch (NumberFormatException x) { throw bad("custom_fields: Not a number: " + v); }
                    break;
                case "date": {
                    String date = null, dt = null;
                    if (v instanceof Map<?, ?> dm) { date = str(dm.get("date")); dt = str(dm.get("date_time")); } else date = str(v);
                    if (dt != null) { dt = TS.format(instant(dt, "custom_fields")); date = dt.substring(0, 10); }
                    vals.put(fg, M("date", date == null ? null : date.substring(0, Math.min(10, date.length())), "date_time", dt));
                    break;
                }
                default: vals.put(fg, v instanceof Map || v instanceof List ? v : str(v));
            }
        }
        r.put("_cf", vals);
        if (!seeding) event("changed", r, M("field", "custom_fields", "action", "changed", "new_value", null));
    }

    /** Adds or removes the membership record (type) linking parent (field pk) and user (field mk). */
    Obj member(String type, String pk, String mk, Obj parent, String user, boolean add, Object... extra) {
        Optional<Obj> ex = where(type, m -> is(m, pk, gid(parent)) && is(m, mk, user)).stream().findFirst();
        if (add && ex.isEmpty()) {
            Obj m = M(pk, new Ref(gid(parent)), mk, new Ref(user));
            for (int i = 0; i < extra.length; i += 2) m.put((String) extra[i], extra[i + 1]);
            return insert(type, null, m);
        }
        if (!add) ex.ifPresent(this::delete);
        return ex.orElse(null);
    }

    void editList(Obj r, String field, List<Ref> refs, boolean add) {
        List<Ref> cur = refList(r.get(field) instanceof List<?> l ? l : List.of());
        for (Ref x : refs) {
            boolean has = cur.stream().anyMatch(c -> c.gid.equals(x.gid));
            if (add && !has) cur.add(x);
            if (!add) cur.removeIf(c -> c.gid.equals(x.gid));
            if (add != has) event("changed", r, M("field", field, "action", add ? "added" : "removed", add ? "added_value" : "removed_value", compact(x.gid)));
        }
        r.put(field, cur);
    }

    /** Moves x just before or after a sibling, by position. */
    void place(Obj x, List<Obj> siblings, Ref before, Ref after) {
        if (before == null && after == null) return;
        List<Obj> sib = new ArrayList<>(siblings);
        sib.removeIf(s -> gid(s).equals(gid(x)));
        String target = before != null ? before.gid : after.gid;
        int i = 0;
        while (i < sib.size() && !gid(sib.get(i)).equals(target)) i++;
        if (i == sib.size()) throw bad((before != null ? "insert_before" : "insert_after") + ": Not a sibling: " + target);
        double at = (Double) sib.get(i).get("_pos");
        Obj other = before != null ? (i > 0 ? sib.get(i - 1) : null) : (i + 1 < sib.size() ? sib.get(i + 1) : null);
        x.put("_pos", other == null ? at + (before != null ? -1 : 1) : (at + (Double) other.get("_pos")) / 2);
    }

    Reply job(String subtype, String field, Obj made) {
        Obj j = insert("job", null, M("resource_subtype", subtype, "status", "succeeded", "new_project", null, "new_task", null, "new_task_template", null));
        j.put(field, new Ref(gid(made)));
        return new Reply(201, M("data", full(j)));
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
        if (t.get("_cf") instanceof Obj v) { Obj copy = new Obj(); copy.putAll(v); n.put("_cf", copy); }
        if (inc.contains("subtasks")) for (Obj c : where("task", x -> is(x, "parent", gid(t)))) dupTask(c, str(c.get("name")), inc, new Ref(gid(n)), null);
        if (inc.contains("attachments")) for (Obj a : where("attachment", x -> is(x, "parent", gid(t)))) {
            Obj copy = new Obj();
            a.forEach((k, v) -> { if (!Set.of("gid", "resource_type", "created_at", "_pos").contains(k)) copy.put(k, v); });
            copy.put("parent", new Ref(gid(n)));
            insert("attachment", null, copy);
        }
        return n;
    }

    static Set<String> includes(Object v) {
        Set<String> s = new HashSet<>();
        for (Object o : v instanceof List<?> l ? l : Arrays.asList(String.valueOf(v == null ? "" : v).split(","))) if (o != null && !str(o).isBlank()) s.add(str(o).trim());
        return s;
    }

    // ---------------------------------------------------------------- tables: links, actions, list filters, needs

    private void tables() {
        links.put("users/workspaces", (p, q) -> deref(gids(p, "workspaces")));
        links.put("workspaces/users", (p, q) -> where("user", u -> gids(u, "workspaces").contains(gid(p))));
        links.put("teams/users", (p, q) -> deref(where("team_membership", m -> is(m, "team", gid(p))).stream().map(m -> gidOf(m.get("user"))).collect(Collectors.toList())));
        links.put("tasks/projects", (p, q) -> deref(taskProjects(p)));
        links.put("teams/projects", (p, q) -> where("project", r -> is(r, "team", gid(p)) && (q.get("archived") == null || String.valueOf(r.get("archived")).equalsIgnoreCase(q.get("archived")))));
        links.put("workspaces/projects", (p, q) -> where("project", r -> is(r, "workspace", gid(p)) && (q.get("archived") == null || String.valueOf(r.get("archived")).equalsIgnoreCase(q.get("archived")))));
        links.put("projects/project_statuses", (p, q) -> where("project_status", r -> is(r, "_project", gid(p))));
        links.put("projects/tasks", (p, q) -> where("task", t -> taskProjects(t).contains(gid(p))));
        links.put("sections/tasks", (p, q) -> where("task", t -> taskSections(t).contains(gid(p))));
        links.put("tasks/subtasks", (p, q) -> where("task", t -> is(t, "parent", gid(p))));
        links.put("tags/tasks", (p, q) -> where("task", t -> gids(t, "tags").contains(gid(p))));
        links.put("user_task_lists/tasks", (p, q) -> where("task", t -> is(t, "assignee", gidOf(p.get("owner"))) && is(t, "workspace", gidOf(p.get("workspace")))
            && (q.get("completed_since") == null || !Boolean.TRUE.equals(t.get("completed")) || !q.get("completed_since").equals("now") && after(t.get("completed_at"), q.get("completed_since")))));
        links.put("users/teams", (p, q) -> { String w = need(q, "organization"); return where("team", t -> is(t, "organization", w)
            && !where("team_membership", m -> is(m, "team", gid(t)) && is(m, "user", gid(p))).isEmpty()); });
        links.put("organizations/teams", (p, q) -> where("team", t -> is(t, "organization", gid(p))));
        links.put("workspaces/teams", links.get("organizations/teams"));
        links.put("workspaces/tags", (p, q) -> where("tag", t -> is(t, "workspace", gid(p))));
        links.put("tasks/tags", (p, q) -> deref(gids(p, "tags")));
        links.put("projects/sections", (p, q) -> where("section", s -> is(s, "project", gid(p))));
        links.put("tasks/stories", (p, q) -> where("story", s -> is(s, "target", gid(p))));
        links.put("tasks/attachments", (p, q) -> where("attachment", a -> is(a, "parent", gid(p))));
        links.put("workspaces/workspace_memberships", (p, q) -> where("workspace_membership", m -> is(m, "workspace", gid(p)) && (q.get("user") == null || is(m, "user", me(q.get("user"))))));
        links.put("users/workspace_memberships", (p, q) -> where("workspace_membership", m -> is(m, "user", gid(p))));
        links.put("teams/team_memberships", (p, q) -> where("team_membership", m -> is(m, "team", gid(p))));
        links.put("users/team_memberships", (p, q) -> { String w = need(q, "workspace"); return where("team_membership", m -> is(m, "user", gid(p))
            && is(store.getOrDefault(gidOf(m.get("team")), new Obj()), "organization", w)); });
        links.put("projects/custom_field_settings", (p, q) -> where("custom_field_setting", s -> is(s, "parent", gid(p))));
        links.put("portfolios/custom_field_settings", links.get("projects/custom_field_settings"));
        links.put("workspaces/custom_fields", (p, q) -> where("custom_field", f -> is(f, "_workspace", gid(p))));
        links.put("portfolios/portfolio_memberships", (p, q) -> where("portfolio_membership", m -> is(m, "portfolio", gid(p)) && (q.get("user") == null || is(m, "user", me(q.get("user"))))));
        links.put("portfolios/items", (p, q) -> deref(gids(p, "items")));
        links.put("tasks/time_tracking_entries", (p, q) -> where("time_tracking_entry", e -> is(e, "task", gid(p))));
        links.put("tasks/dependencies", (p, q) -> deref(gids(p, "dependencies")));
        links.put("tasks/dependents", (p, q) -> where("task", t -> gids(t, "dependencies").contains(gid(p))));

        childCreates.put("tasks/subtasks", new String[] {"task", "parent"});
        childCreates.put("tasks/stories", new String[] {"story", "target"});
        childCreates.put("tasks/time_tracking_entries", new String[] {"time_tracking_entry", "task"});
        childCreates.put("projects/sections", new String[] {"section", "project"});
        childCreates.put("projects/project_statuses", new String[] {"project_status", "_project"});
        childCreates.put("workspaces/tags", new String[] {"tag", "workspace"});

        actions.put("tasks/addProject", (t, d) -> {
            Ref p = refIn(d, "project", true), s = refIn(d, "section", false);
            if (!"project".equals(store.get(p.gid).get("resource_type"))) throw bad("project: Not a project: " + p.gid);
            if (s != null && !is(store.get(s.gid), "project", p.gid)) throw bad("section: Section " + s.gid + " is not in project " + p.gid);
            List<Obj> ms = mships(t);
            Obj m = ms.stream().filter(x -> is(x, "project", p.gid)).findFirst().orElse(null);
            if (m == null) ms.add(M("project", p, "section", s != null ? s : firstSection(p.gid)));
            else if (s != null) m.put("section", s);
            t.put("memberships", ms);
            place(t, where("task", x -> taskProjects(x).contains(p.gid)), refIn(d, "insert_before", false), refIn(d, "insert_after", false));
            event("added", t, M("field", "projects", "action", "added", "added_value", compact(p.gid)));
            return empty();
        });
        actions.put("tasks/removeProject", (t, d) -> {
            Ref p = refIn(d, "project", true);
            List<Obj> ms = mships(t);
            if (ms.removeIf(x -> is(x, "project", p.gid))) event("removed", t, M("field", "projects", "action", "removed", "removed_value", compact(p.gid)));
            t.put("memberships", ms);
            return empty();
        });
        for (String tp : List.of("tasks", "projects", "goals")) {
            actions.put(tp + "/addFollowers", (r, d) -> { editList(r, "followers", refsIn(d, "followers"), true); return ok(r); });
            actions.put(tp + "/removeFollowers", (r, d) -> { editList(r, "followers", refsIn(d, "followers"), false); return ok(r); });
        }
        actions.put("tasks/addTag", (t, d) -> { editList(t, "tags", List.of(refIn(d, "tag", true)), true); return empty(); });
        actions.put("tasks/removeTag", (t, d) -> { editList(t, "tags", List.of(refIn(d, "tag", true)), false); return empty(); });
        actions.put("tasks/addDependencies", (t, d) -> { editList(t, "dependencies", notSelf(t, refsIn(d, "dependencies")), true); return empty(); });
        actions.put("tasks/removeDependencies", (t, d) -> { editList(t, "dependencies", refsIn(d, "dependencies"), false); return empty(); });
        actions.put("tasks/addDependents", (t, d) -> { for (Ref x : notSelf(t, refsIn(d, "dependents"))) editList(store.get(x.gid), "dependencies", List.of(new Ref(gid(t))), true); return empty(); });
        actions.put("tasks/removeDependents", (t, d) -> { for (Ref x : refsIn(d, "dependents")) editList(store.get(x.gid), "dependencies", List.of(new Ref(gid(t))), false); return empty(); });
        actions.put("tasks/setParent", (t, d) -> {
            if (!d.containsKey("parent")) throw bad("parent: Missing input");
            Ref p = refIn(d, "parent", false);
            for (String a = p == null ? null : p.gid; a != null; a = gidOf(store.getOrDefault(a, new Obj()).get("parent")))
                if (a.equals(gid(t))) throw bad("parent: A task cannot be its own ancestor");
            t.put("parent", p);
            if (p != null) place(t, where("task", x -> is(x, "parent", p.gid)), refIn(d, "insert_before", false), refIn(d, "insert_after", false));
            event("changed", t, M("field", "parent", "action", "changed", "new_value", p == null ? null : compact(p.gid)));
            return ok(t);
        });
        actions.put("tasks/duplicate", (t, d) -> job("duplicate_task", "new_task", dupTask(t, need(d, "name"), includes(d.get("include")), null, null)));
        actions.put("sections/addTask", (s, d) -> {
            Obj t = find("task", refIn(d, "task", true).gid);
            String p = gidOf(s.get("project"));
            List<Obj> ms = mships(t);
            Obj m = ms.stream().filter(x -> is(x, "project", p)).findFirst().orElse(null);
            if (m == null) ms.add(M("project", new Ref(p), "section", new Ref(gid(s)))); else m.put("section", new Ref(gid(s)));
            t.put("memberships", ms);
            place(t, where("task", x -> taskSections(x).contains(gid(s))), refIn(d, "insert_before", false), refIn(d, "insert_after", false));
            event("changed", t, M("field", "memberships", "action", "changed", "new_value", compact(gid(s))));
            return empty();
        });
        actions.put("projects/sections/insert", (p, d) -> {
            Obj s = find("section", refIn(d, "section", true).gid);
            Ref before = refIn(d, "before_section", false), after = refIn(d, "after_section", false);
            if (before == null && after == null) throw bad("before_section: Missing input");
            if (!is(s, "project", gid(p))) throw bad("section: Section " + gid(s) + " is not in project " + gid(p));
            place(s, where("section", x -> is(x, "project", gid(p))), before, after);
            return empty();
        });
        actions.put("projects/addMembers", (p, d) -> { for (Ref u : refsIn(d, "members")) member("membership", "parent", "member", p, u.gid, true, "resource_subtype", "project_membership", "access_level", "editor"); return ok(p); });
        actions.put("projects/removeMembers", (p, d) -> {
            for (Ref u : refsIn(d, "members")) { member("membership", "parent", "member", p, u.gid, false); editList(p, "followers", List.of(u), false); }
            return ok(p);
        });
        actions.put("projects/duplicate", (p, d) -> {
            Set<String> inc = includes(d.get("include")), tinc = new HashSet<>();
            for (String i : inc) if (i.startsWith("task_")) tinc.add(i.substring(5));
            Obj np = create("project", M("name", need(d, "name"), "workspace", p.get("workspace"), "team", d.get("team") != null ? d.get("team") : p.get("team"),
                "color", p.get("color"), "default_view", p.get("default_view"), "public", p.get("public"), "privacy_setting", p.get("privacy_setting"),
                "notes", inc.contains("notes") ? p.get("notes") : ""), null);
            if (d.get("schedule_dates") instanceof Obj sd) for (String f : List.of("due_on", "start_on")) if (sd.get(f) != null) np.put(f, sd.get(f));
            if (inc.contains("members")) for (Obj m : where("membership", m -> is(m, "parent", gid(p)))) member("membership", "parent", "member", np, gidOf(m.get("member")), true, "resource_subtype", "project_membership", "access_level", m.get("access_level"));
            for (Obj s : where("custom_field_setting", s -> is(s, "parent", gid(p)))) insert("custom_field_setting", null, M("custom_field", s.get("custom_field"), "project", new Ref(gid(np)), "parent", new Ref(gid(np)), "is_important", s.get("is_important")));
            Map<String, String> remap = new HashMap<>(Map.of(gid(p), gid(np)));
            for (Obj s : where("section", s -> is(s, "project", gid(p)))) remap.put(gid(s), gid(insert("section", null, M("name", s.get("name"), "project", new Ref(gid(np))))));
            for (Obj t : where("task", t -> taskProjects(t).contains(gid(p)))) dupTask(t, str(t.get("name")), tinc, null, remap);
            return job("duplicate_project", "new_project", np);
        });
        actions.put("task_templates/instantiateTask", (tt, d) -> {
            Obj tmpl = tt.get("template") instanceof Obj x ? x : new Obj();
            String name = d.get("name") != null && !str(d.get("name")).isEmpty() ? str(d.get("name")) : str(tmpl.getOrDefault("name", tt.get("name")));
            String p = gidOf(tt.get("project"));
            Obj t = create("task", M("name", name, "notes", tmpl.getOrDefault("description", ""), "projects", p == null ? List.of() : List.of(p),
                "workspace", p == null ? new Ref(W1) : store.get(p).get("workspace")), null);
            return job("instantiate_task", "new_task", t);
        });
        actions.put("portfolios/addMembers", (f, d) -> { for (Ref u : refsIn(d, "members")) member("portfolio_membership", "portfolio", "user", f, u.gid, true, "access_level", "editor"); return ok(f); });
        actions.put("portfolios/removeMembers", (f, d) -> { for (Ref u : refsIn(d, "members")) member("portfolio_membership", "portfolio", "user", f, u.gid, false); return ok(f); });
        actions.put("portfolios/addItem", (f, d) -> {
            Ref i = refIn(d, "item", true);
            Ref before = refIn(d, "insert_before", false), after = refIn(d, "insert_after", false);
            editList(f, "items", List.of(i), true);
            if (before != null || after != null) {
                List<Ref> items = refList((List<?>) f.get("items"));
                items.removeIf(x -> x.gid.equals(i.gid));
                int at = items.stream().map(x -> x.gid).collect(Collectors.toList()).indexOf(before != null ? before.gid : after.gid);
                if (at < 0) throw bad((before != null ? "insert_before" : "insert_after") + ": Not an item of the portfolio");
                items.add(before != null ? at : at + 1, i);
                f.put("items", items);
            }
            return empty();
        });
        actions.put("portfolios/removeItem", (f, d) -> { editList(f, "items", List.of(refIn(d, "item", true)), false); return empty(); });
        actions.put("workspaces/addUser", (w, d) -> {
            String u = userFor(need(d, "user"), w);
            Obj utl = where("user_task_list", l -> is(l, "owner", u) && is(l, "workspace", gid(w))).stream().findFirst()
                .orElseGet(() -> insert("user_task_list", null, M("name", "My Tasks", "owner", u, "workspace", gid(w))));
            member("workspace_membership", "workspace", "user", w, u, true, "user_task_list", new Ref(gid(utl)), "is_active", true, "is_admin", false, "is_guest", false, "vacation_dates", null);
            editList(store.get(u), "workspaces", List.of(new Ref(gid(w))), true);
            return ok(store.get(u));
        });
        actions.put("workspaces/removeUser", (w, d) -> {
            String u = refIn(d, "user", true).gid;
            member("workspace_membership", "workspace", "user", w, u, false);
            editList(store.get(u), "workspaces", List.of(new Ref(gid(w))), false);
            return empty();
        });
        actions.put("teams/addUser", (t, d) -> {
            String u = refIn(d, "user", true).gid;
            Obj m = member("team_membership", "team", "user", t, u, true, "is_guest", false, "is_limited_access", false, "is_admin", false);
            return ok(m != null ? m : where("team_membership", x -> is(x, "team", gid(t)) && is(x, "user", u)).get(0));
        });
        actions.put("teams/removeUser", (t, d) -> { member("team_membership", "team", "user", t, refIn(d, "user", true).gid, false); return empty(); });

        BiPredicate<Obj, String> inWs = (r, v) -> v.equals(wsOf(r));
        listParams.put("workspace", Map.of());
        listParams.put("task", Map.of("project", (t, v) -> taskProjects(t).contains(v), "section", (t, v) -> taskSections(t).contains(v),
            "tag", (t, v) -> gids(t, "tags").contains(v), "assignee", (t, v) -> is(t, "assignee", me(v)), "workspace", (t, v) -> is(t, "workspace", v),
            "user_task_list", (t, v) -> { Obj l = store.get(v); return l != null && is(t, "assignee", gidOf(l.get("owner"))) && is(t, "workspace", gidOf(l.get("workspace"))); },
            "modified_since", (t, v) -> after(t.get("modified_at"), v) || str(t.get("modified_at")).equals(TS.format(instant(v, "modified_since"))),
            "completed_since", (t, v) -> !Boolean.TRUE.equals(t.get("completed")) || !v.equals("now") && after(t.get("completed_at"), v)));
        listParams.put("project", Map.of("workspace", (r, v) -> is(r, "workspace", v), "team", (r, v) -> is(r, "team", v),
            "archived", (r, v) -> String.valueOf(r.get("archived")).equalsIgnoreCase(v)));
        listParams.put("user", Map.of("workspace", (r, v) -> gids(r, "workspaces").contains(v),
            "team", (r, v) -> !where("team_membership", m -> is(m, "team", v) && is(m, "user", gid(r))).isEmpty()));
        listParams.put("tag", Map.of("workspace", (r, v) -> is(r, "workspace", v)));
        listParams.put("membership", Map.of("parent", (r, v) -> is(r, "parent", v), "member", (r, v) -> is(r, "member", me(v))));
        listParams.put("team_membership", Map.of("team", (r, v) -> is(r, "team", v), "user", (r, v) -> is(r, "user", me(v)),
            "workspace", (r, v) -> is(store.getOrDefault(gidOf(r.get("team")), new Obj()), "organization", v)));
        listParams.put("portfolio_membership", Map.of("portfolio", (r, v) -> is(r, "portfolio", v), "user", (r, v) -> is(r, "user", me(v)),
            "workspace", (r, v) -> is(store.getOrDefault(gidOf(r.get("portfolio")), new Obj()), "workspace", v)));
        listParams.put("portfolio", Map.of("workspace", (r, v) -> is(r, "workspace", v), "owner", (r, v) -> is(r, "owner", me(v))));
        listParams.put("project_template", Map.of("workspace", inWs, "team", (r, v) -> is(r, "team", v)));
        listParams.put("goal", Map.of("workspace", (r, v) -> is(r, "workspace", v), "team", (r, v) -> is(r, "team", v),
            "project", (r, v) -> gids(r, "_supporting").contains(v), "portfolio", (r, v) -> gids(r, "_supporting").contains(v),
            "time_periods", (r, v) -> Arrays.asList(v.split(",")).contains(gidOf(r.get("time_period"))),
            "is_workspace_level", (r, v) -> String.valueOf(r.get("is_workspace_level")).equalsIgnoreCase(v)));
        listParams.put("status_update", Map.of("parent", (r, v) -> is(r, "parent", v), "created_since", (r, v) -> after(r.get("created_at"), v)));
        listParams.put("time_period", Map.of("workspace", inWs, "start_on", (r, v) -> str(r.get("start_on")).compareTo(v) >= 0,
            "end_on", (r, v) -> str(r.get("end_on")).compareTo(v) <= 0));
        listParams.put("allocation", Map.of("parent", (r, v) -> is(r, "parent", v), "assignee", (r, v) -> is(r, "assignee", me(v)), "workspace", inWs));
        listParams.put("task_template", Map.of("project", (r, v) -> is(r, "project", v)));
        listParams.put("attachment", Map.of("parent", (r, v) -> is(r, "parent", v)));

        listNeeds.put("membership", new String[] {"parent"});
        listNeeds.put("team_membership", new String[] {"team", "user+workspace"});
        listNeeds.put("portfolio_membership", new String[] {"portfolio", "workspace+user"});
        listNeeds.put("portfolio", new String[] {"workspace+owner"});
        listNeeds.put("project_template", new String[] {"workspace", "team"});
        listNeeds.put("goal", new String[] {"workspace", "team", "project", "portfolio", "time_periods"});
        listNeeds.put("status_update", new String[] {"parent"});
        listNeeds.put("time_period", new String[] {"workspace"});
        listNeeds.put("allocation", new String[] {"parent", "assignee", "workspace"});
        listNeeds.put("task_template", new String[] {"project"});
        listNeeds.put("attachment", new String[] {"parent"});

        createNeeds.put("task", new String[] {"workspace", "projects", "parent", "memberships"});
        createNeeds.put("project", new String[] {"workspace", "team"});
        createNeeds.put("section", new String[] {"name"});
        createNeeds.put("tag", new String[] {"workspace"});
        createNeeds.put("story", new String[] {"text", "html_text"});
        createNeeds.put("project_status", new String[] {"text+color"});
        createNeeds.put("status_update", new String[] {"parent+status_type+text"});
        createNeeds.put("team", new String[] {"organization+name"});
        createNeeds.put("portfolio", new String[] {"workspace+name"});
        createNeeds.put("goal", new String[] {"workspace+name"});
        createNeeds.put("allocation", new String[] {"parent+assignee+start_date+end_date"});
        createNeeds.put("membership", new String[] {"parent+member"});
        createNeeds.put("time_tracking_entry", new String[] {"duration_minutes"});
    }

    /** Passes when every key of one alternative ("a+b") is present; otherwise 400 naming the first missing key. */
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

    String userFor(String v, Obj w) {
        if (!v.contains("@")) return ((Ref) conv("user", v)).gid;
        for (Obj u : where("user", u -> v.equalsIgnoreCase(str(u.get("email"))))) return gid(u);
        return gid(insert("user", null, M("name", v.substring(0, v.indexOf('@')), "email", v, "photo", null, "workspaces", new ArrayList<>())));
    }

    // ---------------------------------------------------------------- rendering

    Obj full(Obj r) {
        Obj o = (Obj) out(r);
        String g = gid(r);
        switch (str(r.get("resource_type"))) {
            case "task": {
                List<Object> ms = new ArrayList<>(), ps = new ArrayList<>();
                for (Obj m : mships(r)) { ms.add(M("project", compact(gidOf(m.get("project"))), "section", compact(gidOf(m.get("section"))))); ps.add(compact(gidOf(m.get("project")))); }
                o.put("projects", ps);
                o.put("memberships", ms);
                o.put("num_subtasks", (long) where("task", t -> is(t, "parent", g)).size());
                o.put("dependents", where("task", t -> gids(t, "dependencies").contains(g)).stream().map(t -> compact(gid(t))).collect(Collectors.toList()));
                o.put("custom_fields", cfValues(r, taskProjects(r)));
                o.put("permalink_url", "https://app.asana.com/0/" + (ps.isEmpty() ? "0" : gidOf(mships(r).get(0).get("project"))) + "/" + g);
                break;
            }
            case "project":
                o.put("members", where("membership", m -> is(m, "parent", g)).stream().map(m -> compact(gidOf(m.get("member")))).collect(Collectors.toList()));
                o.put("custom_field_settings", where("custom_field_setting", s -> is(s, "parent", g)).stream().map(this::full).collect(Collectors.toList()));
                o.put("custom_fields", cfValues(r, where("portfolio", f -> gids(f, "items").contains(g)).stream().map(AsanaStandIn::gid).collect(Collectors.toList())));
                o.put("permalink_url", "https://app.asana.com/0/" + g);
                break;
            case "portfolio":
                o.put("members", where("portfolio_membership", m -> is(m, "portfolio", g)).stream().map(m -> compact(gidOf(m.get("user")))).collect(Collectors.toList()));
                o.put("custom_field_settings", where("custom_field_setting", s -> is(s, "parent", g)).stream().map(this::full).collect(Collectors.toList()));
                o.put("permalink_url", "https://app.asana.com/0/portfolio/" + g);
                break;
            case "custom_field_setting": o.put("custom_field", full(store.get(gidOf(r.get("custom_field"))))); break;
            case "custom_field": if (str(r.get("type")).endsWith("enum")) o.put("enum_options", options(r)); break;
            case "team": case "tag": case "goal": o.put("permalink_url", "https://app.asana.com/0/" + g); break;
            default:
        }
        return o;
    }

    List<Object> options(Obj field) { return deref(gids(field, "enum_options")).stream().map(this::out).collect(Collectors.toList()); }

    List<Object> cfValues(Obj r, List<String> parents) {
        LinkedHashSet<String> fields = new LinkedHashSet<>();
        for (String p : parents) for (Obj s : where("custom_field_setting", s -> is(s, "parent", p))) fields.add(gidOf(s.get("custom_field")));
        Obj vals = r.get("_cf") instanceof Obj x ? x : new Obj();
        fields.addAll(vals.keySet());
        List<Object> list = new ArrayList<>();
        for (String fg : fields) {
            Obj f = store.get(fg);
            if (f == null) continue;
            Object v = vals.get(fg);
            String type = str(f.get("type")), disp = null;
            Obj e = M("gid", fg, "resource_type", "custom_field", "name", f.get("name"), "type", type, "resource_subtype", type, "enabled", true);
            switch (type) {
                case "enum": {
                    Obj opt = v == null ? null : store.get(str(v));
                    e.put("enum_options", options(f));
                    e.put("enum_value", opt == null ? null : out(opt));
                    disp = opt == null ? null : str(opt.get("name"));
                    break;
                }
                case "number":
                    e.put("precision", f.get("precision"));
                    e.put("number_value", v);
                    disp = v == null ? null : String.format(Locale.ROOT, "%." + ((Number) f.get("precision")).intValue() + "f", ((Number) v).doubleValue());
                    break;
                case "text": e.put("text_value", v); disp = str(v); break;
                case "date":
                    e.put("date_value", v);
                    disp = v instanceof Obj dv ? str(dv.get("date_time") != null ? dv.get("date_time") : dv.get("date")) : null;
                    break;
                default: disp = v == null ? null : String.valueOf(v);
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
        if (v instanceof Map<?, ?> m) {
            Obj o = new Obj();
            m.forEach((a, b) -> { if (!String.valueOf(a).startsWith("_")) o.put(String.valueOf(a), out(b)); });
            return o;
        }
        return v;
    }

    Obj compact(String g) {
        Obj r = g == null ? null : store.get(g);
        if (r == null) return null;
        return M("gid", g, "resource_type", r.get("resource_type"), "name", r.containsKey("name") ? r.get("name") : r.get("display_name"));
    }

    // ---------------------------------------------------------------- store helpers

    List<Obj> where(String type, Predicate<Obj> p) {
        List<Obj> l = new ArrayList<>();
        for (Obj r : store.values()) if (type.equals(r.get("resource_type")) && p.test(r)) l.add(r);
        l.sort(Comparator.comparingDouble(r -> (Double) r.get("_pos")));
        return l;
    }

    List<Obj> deref(List<String> gs) {
        List<Obj> l = new ArrayList<>();
        for (String g : gs) if (store.containsKey(g)) l.add(store.get(g));
        return l;
    }

    List<Obj> mships(Obj t) {
        List<Obj> l = new ArrayList<>();
        if (t != null && t.get("memberships") instanceof List<?> ms) for (Object o : ms)
            if (o instanceof Obj m && store.containsKey(gidOf(m.get("project")))) l.add(m);
        return l;
    }
    List<String> taskProjects(Obj t) { return mships(t).stream().map(m -> gidOf(m.get("project"))).collect(Collectors.toList()); }
    List<String> taskSections(Obj t) { return mships(t).stream().map(m -> gidOf(m.get("section"))).filter(Objects::nonNull).collect(Collectors.toList()); }
    Ref firstSection(String project) { return where("section", s -> is(s, "project", project)).stream().findFirst().map(s -> new Ref(gid(s))).orElse(null); }

    String wsOf(Obj r) {
        if (r == null) return null;
        for (String k : List.of("workspace", "organization", "_workspace")) if (gidOf(r.get(k)) != null) return gidOf(r.get(k));
        if (r.get("project") instanceof Ref p) return wsOf(store.get(p.gid));
        if (r.get("parent") instanceof Ref p) return wsOf(store.get(p.gid));
        return null;
    }

    static List<Ref> notSelf(Obj t, List<Ref> refs) {
        for (Ref r : refs) if (r.gid.equals(gid(t))) throw bad("A task cannot depend on itself: " + r.gid);
        return refs;
    }

    Ref refIn(Obj d, String k, boolean required) {
        if (required) need(d, k);
        return (Ref) conv(k, d.get(k));
    }

    @SuppressWarnings("unchecked")
    List<Ref> refsIn(Obj d, String k) {
        if (d.get(k) == null) throw bad(k + ": Missing input");
        return (List<Ref>) conv(k, d.get(k));
    }

    /** Converts an input value by key: references (gid, "me", comma lists), booleans and numbers from strings. */
    Object conv(String k, Object v) {
        if (v == null) return null;
        if (REF.contains(k)) {
            String s = v instanceof Ref r ? r.gid : String.valueOf(v).trim();
            return s.isEmpty() || s.equals("null") ? null : new Ref(resolve(k, s));
        }
        if (REFS.contains(k)) {
            List<Ref> l = new ArrayList<>();
            for (Object o : v instanceof List<?> in ? in : Arrays.asList(String.valueOf(v).split(","))) {
                String s = o instanceof Ref r ? r.gid : o == null ? "" : String.valueOf(o).trim();
                if (!s.isEmpty()) l.add(new Ref(resolve(k, s)));
            }
            return l;
        }
        if (BOOLS.contains(k) && v instanceof String s && (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false"))) return Boolean.parseBoolean(s);
        if (NUMS.contains(k) && v instanceof String s) {
            try { return num(s.trim()); } catch (NumberFormatException e) { throw bad(k + ": Not a number: " + s); }
        }
        if (v instanceof Map<?, ?> m) { Obj o = new Obj(); m.forEach((a, b) -> o.put(String.valueOf(a), conv(String.valueOf(a), b))); return o; }
        if (v instanceof List<?> l) return l.stream().map(x -> conv(k, x)).collect(Collectors.toList());
        return v;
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
    static String gid(Obj r) { return str(r.get("gid")); }
    static String gidOf(Object v) { return v instanceof Ref r ? r.gid : null; }
    static boolean is(Obj r, String f, String g) { return g != null && g.equals(gidOf(r.get(f))); }
    static List<String> gids(Obj r, String f) { return r.get(f) instanceof List<?> l ? refList(l).stream().map(x -> x.gid).collect(Collectors.toList()) : List.of(); }
    static List<String> single(Obj r, String f) { return gidOf(r.get(f)) == null ? List.of() : List.of(gidOf(r.get(f))); }
    static String me(String v) { return v.equals("me") ? U1 : v; }
    static String lower(Object o) { return o == null ? "" : str(o).toLowerCase(Locale.ROOT); }
    static String html(Object o) { return o == null ? "" : str(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    static Obj M(Object... kv) {
        Obj o = new Obj();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }
    static void defaults(Obj o, Object... kv) { for (int i = 0; i < kv.length; i += 2) if (!o.containsKey((String) kv[i])) o.put((String) kv[i], kv[i + 1]); }
    static String str(Object o) { return o == null ? null : o instanceof Ref r ? r.gid : String.valueOf(o); }
    static Number num(String s) { return s.matches("-?\\d{1,18}") ? (Number) Long.parseLong(s) : (Number) Double.parseDouble(s); }

    String stamp() {
        Instant n = seeding ? last.plusSeconds(3600) : Instant.now().truncatedTo(ChronoUnit.MILLIS);
        if (!n.isAfter(last)) n = last.plusMillis(1);
        last = n;
        return TS.format(n);
    }

    String nowTs() { return TS.format(seeding ? last : Instant.now()); }

    /** Reads ISO-8601 date-times leniently: 'T' or space, optional fraction and zone (none = UTC), +hhmm or +hh:mm, or a date. */
    static Instant instant(String s, String name) {
        String t = s.trim();
        if (t.matches(".*\\d\\d:\\d\\d(:\\d\\d(\\.\\d+)?)? \\d\\d:?\\d\\d$")) t = t.substring(0, t.lastIndexOf(' ')) + "+" + t.substring(t.lastIndexOf(' ') + 1);
        t = t.replaceFirst("^(\\d{4}-\\d\\d-\\d\\d) ", "$1T").replaceFirst("([+-]\\d\\d)(\\d\\d)$", "$1:$2");
        try {
            if (t.length() == 10) return LocalDate.parse(t).atStartOfDay(ZoneOffset.UTC).toInstant();
            if (t.matches(".*(Z|[+-]\\d\\d:\\d\\d)$")) return OffsetDateTime.parse(t).toInstant();
            return LocalDateTime.parse(t).toInstant(ZoneOffset.UTC);
        } catch (DateTimeException e) {
            throw bad(name + ": Not a valid date-time: " + s);
        }
    }
    static boolean after(Object ts, String v) { return ts != null && instant(str(ts), "date").isAfter(instant(v, "date")); }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) for (String p : raw.split("&")) {
            if (p.isEmpty()) continue;
            String[] kv = p.split("=", 2);
            q.put(dec(kv[0]), kv.length > 1 ? dec(kv[1]) : "");
        }
        return q;
    }
    static String dec(String s) { try { return URLDecoder.decode(s, UTF_8); } catch (IllegalArgumentException e) { return s; } }
    static String enc(String s) { return URLEncoder.encode(s == null ? "" : s, UTF_8); }

    static Object fromJson(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) { Obj o = new Obj(); for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) o.put(x.getKey(), fromJson(x.getValue())); return o; }
        if (e.isJsonArray()) { List<Object> l = new ArrayList<>(); for (JsonElement x : e.getAsJsonArray()) l.add(fromJson(x)); return l; }
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isBoolean() ? (Object) p.getAsBoolean() : p.isNumber() ? num(p.getAsString()) : p.getAsString();
    }

    static JsonElement toJson(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof Map<?, ?> m) { JsonObject o = new JsonObject(); m.forEach((a, b) -> o.add(String.valueOf(a), toJson(b))); return o; }
        if (v instanceof List<?> l) { JsonArray a = new JsonArray(); l.forEach(x -> a.add(toJson(x))); return a; }
        if (v instanceof Boolean b) return new JsonPrimitive(b);
        if (v instanceof Number n) return new JsonPrimitive(n);
        return new JsonPrimitive(String.valueOf(v));
    }

    // ---------------------------------------------------------------- seed

    private void seed() {
        insert("workspace", W1, M("name", "Acme Corp", "is_organization", true, "email_domains", List.of("acme.example")));
        insert("user", U1, M("name", "Ada Lovelace", "email", "ada@acme.example", "photo", null, "workspaces", List.of(W1)));
        insert("user", U2, M("name", "Bob Builder", "email", "bob@acme.example", "photo", null, "workspaces", List.of(W1)));
        insert("user_task_list", UTL1, M("name", "My Tasks", "owner", U1, "workspace", W1));
        insert("user_task_list", UTL2, M("name", "My Tasks", "owner", U2, "workspace", W1));
        Obj w = store.get(W1);
        member("workspace_membership", "workspace", "user", w, U1, true, "user_task_list", new Ref(UTL1), "is_active", true, "is_admin", true, "is_guest", false, "vacation_dates", null);
        member("workspace_membership", "workspace", "user", w, U2, true, "user_task_list", new Ref(UTL2), "is_active", true, "is_admin", false, "is_guest", false, "vacation_dates", null);
        create("team", M("name", "Engineering", "description", "Builds the product", "organization", W1), T1);
        member("team_membership", "team", "user", store.get(T1), U2, true, "is_guest", false, "is_limited_access", false, "is_admin", false);
        insert("enum_option", OPT_HIGH, M("name", "High", "enabled", true, "color", "red"));
        insert("enum_option", OPT_LOW, M("name", "Low", "enabled", true, "color", "green"));
        field(CF_PRIORITY, "Priority", "enum", "enum_options", List.of(OPT_HIGH, OPT_LOW));
        field(CF_ESTIMATE, "Estimate", "number", "precision", 0L, "format", "none");
        field(CF_COST, "Cost", "number", "precision", 2L, "format", "currency", "currency_code", "USD");
        field(CF_DUE, "Due", "date");
        field(CF_CODE, "Code", "text");
        create("project", M("name", "Website Launch", "workspace", W1, "team", T1, "owner", U1, "followers", List.of(U1, U2),
            "notes", "Launch the new website.", "color", "dark-green", "due_on", "2024-03-29", "start_on", "2024-01-02"), P1);
        member("membership", "parent", "member", store.get(P1), U2, true, "resource_subtype", "project_membership", "access_level", "editor");
        String[] fields = {CF_PRIORITY, CF_ESTIMATE, CF_COST, CF_DUE, CF_CODE};
        for (int i = 0; i < fields.length; i++)
            insert("custom_field_setting", "100000000000051" + (i + 1), M("custom_field", fields[i], "project", P1, "parent", P1, "is_important", i < 2));
        create("project", M("name", "Old Project", "workspace", W1, "team", T1, "archived", true, "notes", "Finished long ago."), P2);
        create("section", M("name", "To do", "project", P1), S1);
        create("section", M("name", "Done", "project", P1), S2);
        create("tag", M("name", "urgent", "color", "dark-red", "notes", "Needs attention", "workspace", W1, "followers", List.of(U1)), G1);
        create("task", M("name", "Write launch plan", "notes", "Plan the launch steps.", "projects", List.of(P1), "assignee", U1,
            "tags", List.of(G1), "followers", List.of(U2), "due_on", "2024-02-01", "start_on", "2024-01-15"), TASK_A);
        setCustomFields(store.get(TASK_A), M(CF_PRIORITY, OPT_HIGH, CF_ESTIMATE, 5L, CF_COST, 12.5, CF_DUE, M("date_time", "2024-02-01T15:30:00.000Z"), CF_CODE, "WL-1"));
        create("task", M("name", "Review design", "notes", "Check the mock-ups.", "memberships", List.of(M("project", P1, "section", S2)),
            "assignee", U2, "due_on", "2024-01-20"), TASK_B);
        update(store.get(TASK_B), M("completed", true));
        setCustomFields(store.get(TASK_B), M(CF_PRIORITY, OPT_LOW, CF_ESTIMATE, 2L));
        create("task", M("name", "Draft outline", "parent", TASK_A, "assignee", U1, "due_on", "2024-01-25"), TASK_C);
        store.get(TASK_A).put("dependencies", new ArrayList<>(List.of(new Ref(TASK_B))));
        create("story", M("target", TASK_A, "text", "Looks good to me.", "created_by", U2), STORY_COMMENT);
        create("story", M("target", TASK_A, "text", "Ada Lovelace assigned to you", "type", "system", "resource_subtype", "assigned"), STORY_SYSTEM);
        insert("attachment", ATTACHMENT, M("name", "plan.pdf", "resource_subtype", "asana", "host", "asana", "parent", TASK_A, "size", 1024L,
            "download_url", "https://files.example/plan.pdf", "permanent_url", "https://app.asana.com/app/asana/-/get_asset?asset_id=" + ATTACHMENT,
            "view_url", "https://files.example/view/plan.pdf", "connected_to_app", false));
        create("project_status", M("_project", P1, "title", "On track", "text", "Everything is on schedule.", "color", "green"), PROJECT_STATUS);
        create("status_update", M("parent", P1, "title", "Week 1", "text", "Design approved.", "status_type", "on_track"), STATUS_UPDATE);
        insert("project_template", PROJECT_TEMPLATE, M("name", "Launch template", "description", "Steps for a launch", "html_description",
            "<body>Steps for a launch</body>", "owner", U1, "team", T1, "public", false, "color", "light-green",
            "requested_dates", List.of(), "requested_roles", List.of(), "_workspace", W1));
        insert("task_template", TASK_TEMPLATE, M("name", "Bug report", "project", P1, "created_by", U1, "template", M("name", "Bug: ",
            "description", "Steps to reproduce", "html_description", "<body>Steps to reproduce</body>", "assignee", null,
            "memberships", List.of(), "custom_fields", List.of(), "dependencies", List.of(), "dependents", List.of(), "subtasks", List.of())));
        create("time_tracking_entry", M("task", TASK_A, "duration_minutes", 90L, "entered_on", "2024-01-03"), TIME_ENTRY);
        create("allocation", M("parent", P1, "assignee", U2, "start_date", "2024-01-08", "end_date", "2024-01-19", "effort", M("type", "hours", "value", 10L)), ALLOCATION);
        create("portfolio", M("name", "Q1 portfolio", "workspace", W1, "color", "light-blue", "items", List.of(P1), "due_on", "2024-03-31", "start_on", "2024-01-01"), F1);
        insert("custom_field_setting", "1000000000001702", M("custom_field", CF_PRIORITY, "project", null, "parent", F1, "is_important", true));
        store.get(P1).put("_cf", M(CF_PRIORITY, OPT_HIGH));
        insert("time_period", TIME_PERIOD_FY, M("display_name", "FY24", "period", "FY", "start_on", "2024-01-01", "end_on", "2024-12-31", "parent", null, "_workspace", W1));
        insert("time_period", TIME_PERIOD, M("display_name", "Q1 FY24", "period", "Q1", "start_on", "2024-01-01", "end_on", "2024-03-31", "parent", TIME_PERIOD_FY, "_workspace", W1));
        create("goal", M("name", "Grow revenue", "workspace", W1, "team", T1, "time_period", TIME_PERIOD, "owner", U1, "due_on", "2024-03-31",
            "start_on", "2024-01-01", "notes", "Double the launch revenue.", "status", "green", "is_workspace_level", true, "_supporting", List.of(P1, F1)), GOAL);
        create("membership", M("parent", GOAL, "member", U1, "role", "editor"), GOAL_MEMBERSHIP);
        create("project", M("name", "Bulk", "workspace", W1, "team", T1, "notes", "Many tasks, for paging."), P3);
        create("section", M("name", "Bulk tasks", "project", P3), S3);
        for (int i = 1; i <= 120; i++)
            create("task", M("name", String.format("Bulk task %03d", i), "projects", List.of(P3)), String.valueOf(Long.parseLong("1000000000002000") + i));
    }

    private void field(String g, String name, String type, Object... extra) {
        Obj f = M("name", name, "type", type, "resource_subtype", type, "description", name + " of the work", "enabled", true,
            "is_global_to_workspace", true, "has_notifications_enabled", true, "created_by", U1, "_workspace", W1);
        for (int i = 0; i < extra.length; i += 2) f.put((String) extra[i], extra[i + 1]);
        insert("custom_field", g, f);
    }
}
