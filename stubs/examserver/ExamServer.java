// Stand-in for the app's exam server (the real one can't be had): serves the mobile/*.php endpoints on loopback for tests and the start command.
package examserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * In-memory exam server. State (users, exams, questions, subjects, results, purchases, packages,
 * notices) is loaded from the class-path resource {@code /examserver/seed.json} on every
 * {@link #start(int)} and then changed by requests. Every answer is {@code {"res":[...]}}.
 */
public final class ExamServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final JsonArray users, exams, questions, subjects, results, practiceResults, purchases, packages, notices;
    private int nextRecordId = 1;

    private ExamServer(HttpServer server, JsonObject seed) {
        this.server = server;
        users = seed.getAsJsonArray("users");
        exams = seed.getAsJsonArray("exams");
        questions = seed.getAsJsonArray("questions");
        subjects = seed.getAsJsonArray("subjects");
        results = seed.getAsJsonArray("results");
        practiceResults = seed.getAsJsonArray("practice_results");
        purchases = seed.getAsJsonArray("purchases");
        packages = seed.getAsJsonArray("packages");
        notices = seed.getAsJsonArray("notices");
        for (JsonArray list : List.of(results, practiceResults))
            for (JsonElement r : list) nextRecordId = Math.max(nextRecordId, num(s(r.getAsJsonObject(), "record_id")) + 1);
    }

    /** Starts serving on 127.0.0.1; port 0 picks any free port. */
    public static ExamServer start(int port) throws IOException {
        JsonObject seed;
        try (InputStream in = ExamServer.class.getResourceAsStream("/examserver/seed.json")) {
            if (in == null) throw new IOException("class-path resource /examserver/seed.json not found");
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        HttpServer hs = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExamServer es = new ExamServer(hs, seed);
        hs.createContext("/", es::handle);
        hs.start();
        return es;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/mobile/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        try {
            System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = ex.getRequestURI().getPath();
            while (path.endsWith("/") && path.length() > 1) path = path.substring(0, path.length() - 1);
            JsonElement body = null;
            if (path.startsWith("/mobile/") && path.endsWith(".php")) {
                String name = path.substring("/mobile/".length(), path.length() - ".php".length());
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                q.putAll(query(form));
                synchronized (this) { body = dispatch(name, q); }
            }
            if (body == null) ex.sendResponseHeaders(404, -1);
            else send(ex, 200, GSON.toJson(body));
        } catch (RuntimeException e) {
            send(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", code == 200 ? "application/json" : "text/plain");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    /** Returns the answer body, or null for an unknown endpoint (404). */
    private JsonElement dispatch(String name, Map<String, String> q) {
        JsonArray res = new JsonArray();
        switch (name) {
            case "mlogin8", "mlogin" -> {
                JsonObject u = first(users, o -> s(o, "email").equalsIgnoreCase(p(q, "user")));
                if (u == null || p(q, "user").isEmpty() || !s(u, "password").equals(p(q, "login"))) {
                    res.add(status(false));
                } else {
                    JsonObject r = status(true);
                    copy(u, r, "first_name", "last_name", "email", "user_id", "createdby", "phone", "accstat");
                    if (name.equals("mlogin"))
                        copy(details(s(u, "email"), s(u, "user_id")), r, "questions", "activeexam", "practiceexam", "passexam");
                    res.add(r);
                }
            }
            case "mreg" -> {
                String mobile = p(q, "mobile");
                boolean taken = first(users, o -> s(o, "phone").equals(mobile)) != null;
                if (!taken) {
                    int id = 1;
                    for (JsonElement e : users) id = Math.max(id, num(s(e.getAsJsonObject(), "user_id")) + 1);
                    JsonObject seedUser = users.get(0).getAsJsonObject();
                    users.add(obj("user_id", String.valueOf(id), "first_name", p(q, "fname"), "last_name", p(q, "lname"),
                            "email", p(q, "email"), "password", p(q, "password"), "phone", mobile,
                            "createdby", s(seedUser, "createdby"), "accstat", "0", "gender", "", "city", "", "img", ""));
                }
                JsonObject r = status(!taken);
                r.addProperty("name", p(q, "fname") + " " + p(q, "lname"));
                res.add(r);
            }
            case "mresetauth" -> res.add(status(userByEmail(p(q, "user")) != null));
            case "mprofile" -> {
                JsonObject u = userById(p(q, "user"));
                if (u != null) res.add(copy(u, new JsonObject(), "first_name", "last_name", "email", "phone", "gender", "city", "img"));
            }
            case "mnew_pw" -> {
                JsonObject u = userById(p(q, "id"));
                if (u == null) u = userByEmail(p(q, "id"));
                if (u == null) u = userByEmail(p(q, "email"));
                if (u == null || p(q, "pass1").isEmpty()) {
                    res.add(status(false));
                } else {
                    u.addProperty("password", p(q, "pass1"));
                    JsonObject r = status(true);
                    r.addProperty("msg", "Password changed successfully");
                    res.add(r);
                }
            }
            case "mdetails" -> res.add(details(p(q, "email"), p(q, "user_id")));
            case "mnotice" -> {
                for (JsonObject n : all(notices, o -> s(o, "createdby").equals(p(q, "user"))))
                    res.add(copy(n, new JsonObject(), "post_date", "title"));
            }
            case "mlivetest" -> {
                for (JsonObject e : examsOf("live"))
                    res.add(obj("exam_name", s(e, "exam_name"), "exam_id", s(e, "exam_id"), "edate", s(e, "date"),
                            "passmark", s(e, "passmark"), "duration", s(e, "duration"), "terms", s(e, "terms")));
            }
            case "mpracticetest" -> {
                for (JsonObject e : practiceFor(p(q, "user")))
                    res.add(copy(e, new JsonObject(), "exam_name", "exam_id", "date", "passmark", "duration", "subject"));
            }
            case "maddpractice" -> {
                String subject = p(q, "subject");
                JsonObject sub = first(subjects, o -> s(o, "name").equalsIgnoreCase(subject));
                if (sub == null || subject.isEmpty()) {
                    res.add(status(false));
                } else {
                    int n = 1;
                    while (exam(("P" + n)) != null) n++;
                    JsonObject e = obj("exam_id", "P" + n, "kind", "practice", "exam_name", p(q, "exam"), "subject", s(sub, "name"),
                            "date", p(q, "date"), "passmark", p(q, "passmark"), "duration", p(q, "duration"),
                            "instructions", p(q, "instructions"), "owner", p(q, "email"));
                    JsonArray qids = new JsonArray();
                    for (int i = 0; i < questions.size(); i++)
                        if (s(questions.get(i).getAsJsonObject(), "subject").equalsIgnoreCase(subject)) qids.add(i);
                    e.add("question_index", qids);
                    exams.add(e);
                    res.add(status(true));
                }
            }
            case "mexam" -> {
                for (JsonObject e : examsOf("list"))
                    res.add(obj("sub_topic", s(e, "exam_name"), "ques_quantity", String.valueOf(questionsOf(e).size()), "exam_id", s(e, "exam_id")));
            }
            case "maseestment", "mpraticeaseestment" -> {
                boolean practice = name.equals("mpraticeaseestment");
                JsonObject e = exam(p(q, "id"));
                if (e != null && practice == s(e, "kind").equals("practice")) {
                    JsonObject r = obj("exam_name", s(e, "exam_name"), "questions", String.valueOf(questionsOf(e).size()),
                            "duration", s(e, "duration"));
                    List<JsonObject> mine = all(practice ? practiceResults : results,
                            o -> s(o, "user_id").equals(p(q, "myid")) && s(o, "exam_id").equals(s(e, "exam_id")));
                    JsonObject last = mine.isEmpty() ? null : mine.get(mine.size() - 1);
                    r.addProperty("score", last != null && !practice ? s(last, "percent") : s(e, "passmark"));
                    r.addProperty("record_found", last == null ? 0 : 1);
                    if (last != null) {
                        r.addProperty("take_date", s(last, "date"));
                        r.addProperty("retakeconv", s(last, "nextretake"));
                    }
                    res.add(r);
                }
            }
            case "msubjectinfo" -> {
                JsonObject sub = first(subjects, o -> s(o, "name").equalsIgnoreCase(p(q, "id")));
                if (sub == null) return new JsonObject();
                res.add(obj("subject_description", s(sub, "description")));
            }
            case "mques" -> {
                JsonObject e = exam(p(q, "id"));
                if (e != null)
                    for (JsonObject qu : questionsOf(e))
                        res.add(copy(qu, new JsonObject(), "question", "option1", "option2", "option3", "option4", "answer"));
            }
            case "mres", "mpracticres" -> {
                JsonObject r = obj("record_id", String.valueOf(nextRecordId++), "date", LocalDate.now().toString());
                r.addProperty("user_id", p(q, "id"));
                for (String k : List.of("email", "percent", "status", "exam_name", "exam_id", "studentname", "score", "nextretake", "dcv"))
                    r.addProperty(k, p(q, k));
                (name.equals("mres") ? results : practiceResults).add(r);
                res.add(status(true));
            }
            case "mactiveexam" -> {
                for (JsonObject r : all(results, o -> s(o, "user_id").equals(p(q, "user"))))
                    res.add(obj("exam_name", s(r, "exam_name"), "exam_id", s(r, "exam_id"), "score", s(r, "percent"),
                            "status", s(r, "status"), "date", s(r, "date"), "record_id", s(r, "record_id")));
            }
            case "mpracticetesthistory" -> {
                List<JsonObject> mine = all(practiceResults, o -> s(o, "user_id").equals(p(q, "user")));
                for (JsonObject r : mine) {
                    long count = mine.stream().filter(o -> s(o, "exam_id").equals(s(r, "exam_id"))).count();
                    res.add(obj("exam_name", s(r, "exam_name"), "exam_id", s(r, "exam_id"), "score", s(r, "percent"),
                            "status", s(r, "status"), "date", s(r, "date"), "count", String.valueOf(count)));
                }
            }
            case "mpaymenthistory" -> {
                String email = p(q, "user");
                JsonObject u = userByEmail(email);
                int used = resultsOf(u != null ? s(u, "user_id") : "", email).size();
                for (JsonObject pu : all(purchases, o -> s(o, "email").equalsIgnoreCase(email))) {
                    JsonObject r = copy(pu, new JsonObject(), "package", "expirydate", "totalexam");
                    r.addProperty("usedexam", String.valueOf(used));
                    r.addProperty("remainingtest", String.valueOf(num(s(pu, "totalexam")) - used));
                    res.add(copy(pu, r, "purchasingdate", "totalcost"));
                }
            }
            case "mpackage" -> {
                for (JsonElement pk : packages) res.add(pk.deepCopy());
            }
            default -> {
                return null;
            }
        }
        JsonObject body = new JsonObject();
        body.add("res", res);
        return body;
    }

    /** The mdetails row of counts for the user given by e-mail and/or id. */
    private JsonObject details(String email, String userId) {
        JsonObject u = userById(userId);
        if (u == null) u = userByEmail(email);
        String mail = u != null ? s(u, "email") : email;
        List<JsonObject> mine = resultsOf(u != null ? s(u, "user_id") : userId, mail);
        return obj("activeexam", String.valueOf(examsOf("live").size()),
                "practiceexam", String.valueOf(practiceFor(mail).size()),
                "questions", String.valueOf(questions.size()),
                "subjects", String.valueOf(subjects.size()),
                "candidate", String.valueOf(users.size()),
                "passexam", String.valueOf(mine.stream().filter(r -> s(r, "status").equalsIgnoreCase("PASS")).count()),
                "failexam", String.valueOf(mine.stream().filter(r -> s(r, "status").equalsIgnoreCase("FAIL")).count()));
    }

    /** Exam results (mres) stored under that user_id or that e-mail. */
    private List<JsonObject> resultsOf(String id, String mail) {
        return all(results, r -> (!id.isEmpty() && s(r, "user_id").equals(id))
                || (!mail.isEmpty() && s(r, "email").equalsIgnoreCase(mail)));
    }

    private List<JsonObject> practiceFor(String email) {
        return all(exams, e -> s(e, "kind").equals("practice")
                && (s(e, "owner").isEmpty() || (!email.isEmpty() && s(e, "owner").equalsIgnoreCase(email))));
    }

    private List<JsonObject> questionsOf(JsonObject exam) {
        if (!exam.has("question_index")) return all(questions, qu -> s(qu, "exam_id").equals(s(exam, "exam_id")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement i : exam.getAsJsonArray("question_index")) out.add(questions.get(i.getAsInt()).getAsJsonObject());
        return out;
    }

    private List<JsonObject> examsOf(String kind) {
        return all(exams, e -> s(e, "kind").equals(kind));
    }

    private JsonObject exam(String id) {
        return first(exams, e -> s(e, "exam_id").equals(id));
    }

    private JsonObject userById(String id) {
        return id.isEmpty() ? null : first(users, u -> s(u, "user_id").equals(id));
    }

    private JsonObject userByEmail(String email) {
        return email.isEmpty() ? null : first(users, u -> s(u, "email").equalsIgnoreCase(email));
    }

    private static List<JsonObject> all(JsonArray arr, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr) if (test.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonObject first(JsonArray arr, Predicate<JsonObject> test) {
        return all(arr, test).stream().findFirst().orElse(null);
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String p(Map<String, String> q, String key) {
        return q.getOrDefault(key, "");
    }

    private static int num(String v) {
        return v.trim().matches("-?\\d{1,9}") ? Integer.parseInt(v.trim()) : 0;
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private static JsonObject copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) to.addProperty(k, s(from, k));
        return to;
    }

    private static JsonObject status(boolean ok) {
        JsonObject o = new JsonObject();
        o.addProperty("status", ok);
        return o;
    }
}
