/*
 * Stands in for the app's backend: the server behind SplitifyApi.BASE ("/api/v2/...", "/android_version",
 * the referral page "/api/pages/refer2")
 * and the asset host of the referral image, neither of which can be reached here. A small HTTP server on
 * 127.0.0.1 that keeps its data in memory and does the work of each endpoint the app calls: sessions,
 * users, activities and their members, expenses, payments and fines with their approval and deletion
 * workflow, totals and member balances by the app's own formulas, settlements and their transfer, comments,
 * notifications, currencies, categories, uploaded images and the settlement report.
 * Sign-in providers are trusted as they come: the phone login's authorization code is the verified full
 * phone number (what the Account Kit stand-in hands the app), Facebook and Google ids are taken as sent.
 * Start it with `SplitifyBackend <port>` or in-process with SplitifyBackend.start(port) ... stop().
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;

import javax.imageio.ImageIO;

import static backend.Http.*;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class SplitifyBackend {

    // ---- stored data ----

    static class User {
        long id;
        String firstName, lastName, phone, email, company, fbId, googleId, referralCode, referrer;
        Img avatar;
        Date created, lastSeen;
        final Set<String> devices = new LinkedHashSet<>();
        final List<String[]> categories = new ArrayList<>();
    }

    static class Session {
        long userId;
        String uuid;
    }

    static class Img {
        long id;
        String name, url, path;
    }

    static class Cur {
        String code, name;
        double rate;
    }

    /** A row of activities_users. */
    static class Member {
        long id, userId;
        double weight = 1;
        boolean admin, deleted;
    }

    /** An expense payer or payee, a payment payer or payee, or a fine member. */
    static class Share {
        long id, userId, amount;
        boolean userSet;
    }

    /** An expense, payment or fine (kind), with the fields each of them uses. */
    static class Item {
        String kind, name, note, category, reason, companyName;
        long id, value, owner;
        Long editor, approver, deleter, deletionApprover, finedUser;
        Act act;
        Date date, created, updated;
        Cur cur;
        List<Img> images = new ArrayList<>();
        List<Share> payers = new ArrayList<>(), payees = new ArrayList<>(), members = new ArrayList<>();
    }

    static class Act {
        long id, creator;
        int type;
        String name, company;
        Date created, updated;
        Long deleter;
        boolean removed;
        Cur cur;
        Img image;
        final List<Member> members = new ArrayList<>();
        final Set<Long> hiddenBy = new HashSet<>();
        final List<Item> items = new ArrayList<>();
    }

    /** One notification row for one recipient; comments are notifications of type activity_comment. */
    static class Note {
        long id, recipient, owner;
        Long added;
        String type, message, extras, comment;
        Act act;
        Date created;
        boolean read;
    }


    private static final String A = "/api/v2/activities/(\\d+)";
    private static final int ITEMS_PAGE = 10, NOTIFICATIONS_PAGE = 20, COMMENTS_PAGE = 30;
    private static final String[] VERBS = {"_delete_approve", "approved the deletion of", "_create", "added",
            "_update", "updated", "_delete", "deleted", "_approve", "approved"};

    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<Long, Act> acts = new LinkedHashMap<>();
    private final List<Note> notes = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<Cur> currencies = new ArrayList<>();
    private final List<String[]> categories = new ArrayList<>();
    private long lastId = 100;
    /** The newest app version; the app asks its users to update when this is above 4. */
    private int androidVersion = 4;
    private byte[] referralImage;
    /** The referral page: the app fills in the code (setReferralCode) and takes over the three invite links. */
    private static final String REFERRAL_PAGE = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\">"
            + "<title>Refer and earn</title></head><body><h2>Invite your friends</h2><p>Your code: <b id=\"code\"></b></p>"
            + "<p><a href=\"/invite-friends\">Invite by message</a></p><p><a href=\"/invite-friends-fb\">Share on Facebook</a></p>"
            + "<p><a href=\"/invite-friends-insta\">Share the picture</a></p><script>function setReferralCode(code) {"
            + " document.getElementById('code').textContent = code; }</script></body></html>";

    public static void main(String[] args) throws IOException {
        SplitifyBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Splitify backend stand-in listening at " + backend.getBaseUrl());
    }

    /** Starts a server on the loopback address; port 0 picks a free port (see getPort). */
    public static SplitifyBackend start(int port) throws IOException {
        return new SplitifyBackend(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the system property splitify.base (and splitify.assets), ending in "/". */
    public String getBaseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The referrer code the user with this full phone number registered with (null if none). */
    public synchronized String referrerOf(String phone) {
        return byPhone(phone).referrer;
    }

    /** The push tokens (device_add) stored for the user with this full phone number. */
    public synchronized List<String> devicesOf(String phone) {
        return new ArrayList<>(byPhone(phone).devices);
    }

    private SplitifyBackend(int port) throws IOException {
        String[][] currencyRows = {{"USD", "US Dollar", "1"}, {"EUR", "Euro", "0.92"}, {"GBP", "British Pound", "0.79"},
                {"INR", "Indian Rupee", "83.3"}, {"JPY", "Japanese Yen", "151.6"}, {"AUD", "Australian Dollar", "1.52"},
                {"CAD", "Canadian Dollar", "1.36"}, {"SGD", "Singapore Dollar", "1.35"}, {"AED", "UAE Dirham", "3.67"}};
        for (String[] row : currencyRows) {
            Cur c = new Cur();
            c.code = row[0];
            c.name = row[1];
            c.rate = Double.parseDouble(row[2]);
            currencies.add(c);
        }
        for (String name : new String[]{"Food", "Travel", "Shopping", "Rent", "Entertainment", "Bills", "Others"}) {
            categories.add(new String[]{name, "category-" + name.toLowerCase(Locale.US)});
        }

        route("GET", "/android_version", false, r -> obj("version", new JsonPrimitive(androidVersion)));
        route("POST", "/api/v2/create_accounts_session", false, this::accountsSession);
        route("POST", "/api/v2/create_(fb|google)_session", false, this::socialSession);
        route("POST", "/api/v2/device_add", true, this::deviceAdd);
        route("GET", "/api/v2/me_without_activities", true, r -> obj("user", currentUser(r.me)));
        route("POST", "/api/v2/profile_update", true, this::profileUpdate);
        route("POST", "/api/v2/avatar", true, this::avatar);
        route("GET", "/api/v2/users/(\\d+)/last_seen", true, this::lastSeen);
        route("GET", "/api/v2/activities", true, r -> activityList(r, false));
        route("GET", "/api/v2/hidden_activities", true, r -> activityList(r, true));
        route("POST", "/api/v2/activities", true, this::createActivity);
        route("GET", A, true, r -> obj("activity", activity(act(r), r)));
        route("PUT", A, true, this::addMembers);
        route("DELETE", A, true, this::deleteActivity);
        route("POST", A + "/deletion_approve", true, this::approveActivityDeletion);
        route("POST", A + "/(hide|unhide)", true, this::hide);
        route("POST", A + "/update_name", true, this::updateName);
        route("POST", A + "/image", true, this::activityImage);
        route("POST", A + "/opened", true, this::opened);
        route("POST", A + "/make_admin", true, this::makeAdmin);
        route("DELETE", A + "/activities_users/(\\d+)", true, r -> memberDeleted(r, true));
        route("PUT", A + "/activities_users/(\\d+)/undelete", true, r -> memberDeleted(r, false));
        route("GET", A + "/settlements", true, this::settlements);
        route("GET", A + "/settlement_pdf", true, this::settlementPdf);
        route("GET", A + "/comments", true, this::comments);
        route("POST", A + "/activity_comments", true, this::postComment);
        route("GET", A + "/(expenses|payments|fines)", true, this::listItems);
        route("POST", A + "/(expenses|payments|fines)", true, this::saveItem);
        route("DELETE", A + "/(expenses|payments|fines)/(\\d+)", true, this::deleteItem);
        route("POST", A + "/(expenses|payments|fines)/(\\d+)/(approve|deletion_approve)", true, this::approveItem);
        route("POST", A + "/expenses/(\\d+)/add_image", true, this::addExpenseImage);
        route("GET", "/api/v2/notifications", true, this::notifications);
        route("POST", "/api/v2/notifications/(\\d+)/mark_read", true, this::markRead);
        route("GET", "/api/v2/settlements/common_activities(_all)?", true, this::commonActivities);
        route("POST", "/api/v2/settlements/transfer(_all)?", true, this::transfer);
        route("GET", "/api/v2/currencies", true, this::currencyList);
        route("GET", "/api/v2/categories", true, r -> obj("categories", categoryList(r.me)));
        route("POST", "/api/v2/categories", true, this::createCategory);
        route("GET", "/uploads/([^/]+)", false, this::upload);
        route("GET", "/marketing/refer-red.png", false, r -> new Raw("image/png", referralImage()));
        route("GET", "/api/pages/refer2", false, r -> new Raw("text/html; charset=utf-8", REFERRAL_PAGE.getBytes(UTF_8)));

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    private void route(String method, String path, boolean auth, Handler handler) {
        routes.add(new Route(method, path, auth, handler));
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        try {
            out = dispatch(ex);
        } catch (Fail f) {
            status = f.status;
            out = errors(f.getMessage(), f.key);
        } catch (RuntimeException e) {
            status = 422;
            out = errors("Invalid request: " + e, null);
        }
        byte[] bytes = out instanceof Raw ? ((Raw) out).bytes : out.toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", out instanceof Raw ? ((Raw) out).type : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private synchronized Object dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        for (Route route : routes) {
            Matcher m = route.path.matcher(path);
            if (!route.method.equals(ex.getRequestMethod()) || !m.matches()) continue;
            Req r = new Req();
            r.m = m;
            r.query = query(ex.getRequestURI().getRawQuery());
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = host == null ? getBaseUrl() : "http://" + host + "/";
            readBody(ex, r);
            if (route.auth) {
                r.me = authenticate(ex.getRequestHeaders());
                r.me.lastSeen = new Date();
            }
            return route.handler.handle(r);
        }
        throw new Fail(404, "Not found");
    }

    private User authenticate(Headers h) {
        Session s = sessions.get(h.getFirst("splitter-session-id"));
        if (s == null || !String.valueOf(s.userId).equals(h.getFirst("splitter-user-id"))
                || !Objects.equals(s.uuid, h.getFirst("splitter-uuid"))) {
            throw new Fail(401, "Your session has ended. Please log in again");
        }
        return users.get(s.userId);
    }

    static String phone(String s) {
        return s == null ? null : s.replaceAll("[\\s().-]", "");
    }

    static String fullName(User u) {
        return u == null ? "Someone" : (u.firstName == null ? u.phone : u.firstName) + (u.lastName == null || u.lastName.isEmpty() ? "" : " " + u.lastName);
    }

    static String money(Cur c, long cents) {
        return c.code + " " + String.format(Locale.US, "%.2f", cents / 100.0);
    }

    private long next() {
        return ++lastId;
    }

    // ---- lookups ----

    private User newUser(String phone, String firstName, String lastName) {
        User u = new User();
        u.id = next();
        u.phone = phone.replace("+", ""); // full phone numbers are digits only, as the app keeps them
        u.firstName = firstName;
        u.lastName = lastName;
        u.created = new Date();
        u.referralCode = "SPL" + Long.toString(u.id, 36).toUpperCase(Locale.US);
        users.put(u.id, u);
        return u;
    }

    private User byPhone(String phone) {
        // a login gives "+15551234567", members are added with the digits only
        for (User u : users.values()) if (phone.replace("+", "").equals(u.phone)) return u;
        return null;
    }

    static Member memberOf(Act a, long userId) {
        for (Member m : a.members) if (m.userId == userId) return m;
        return null;
    }

    static boolean activeMember(Act a, long userId) {
        Member m = memberOf(a, userId);
        return m != null && !m.deleted;
    }

    static boolean sole(Act a) {
        return a.type == 1 || a.type == 2;
    }

    /** An activity the caller belongs to, or 404. */
    private Act act(Req r) {
        return act(r.id(1), r.me);
    }

    private Act act(long id, User me) {
        Act a = acts.get(id);
        if (a == null || a.removed || memberOf(a, me.id) == null) throw new Fail(404, "Activity not found");
        return a;
    }

    private void requireAdmin(Act a, User me) {
        Member m = memberOf(a, me.id);
        if (m == null || m.deleted || !m.admin) throw new Fail(403, "Only an admin of the activity can do this");
    }

    private static Item item(Act a, String kind, long id) {
        for (Item it : a.items) if (it.kind.equals(kind) && it.id == id) return it;
        throw new Fail(404, "No such " + kind);
    }

    private List<User> friends(User u) {
        Set<User> out = new LinkedHashSet<>();
        for (Act a : acts.values()) {
            if (a.removed || memberOf(a, u.id) == null) continue;
            for (Member m : a.members) if (m.userId != u.id) out.add(users.get(m.userId));
        }
        return new ArrayList<>(out);
    }

    private int unread(Act a, User me) {
        int count = 0;
        for (Note n : notes) if (n.recipient == me.id && n.act == a && !n.read) count++;
        return count;
    }

    // ---- balances, by the app's own formulas (Expense, Payment and Fine netCentsForUser) ----

    static boolean deleted(Item it) {
        return it.deleter != null && it.deletionApprover != null;
    }

    static long amountFor(List<Share> shares, long userId) {
        for (Share s : shares) if (s.userId == userId) return s.amount;
        return 0;
    }

    /** {net, paid, spent, money transfers, fines} of one user in cents; net > 0 means the user is owed. */
    static long[] balance(Act a, long userId) {
        long net = 0, paid = 0, spent = 0, transfers = 0, fines = 0;
        for (Item it : a.items) {
            boolean gone = deleted(it);
            if (it.kind.equals("expense")) {
                long p = gone ? 0 : sole(a) ? it.value : amountFor(it.payers, userId);
                long s = gone ? 0 : sole(a) ? it.value : amountFor(it.payees, userId);
                paid += p;
                spent += s;
                net += sole(a) ? it.value : p - s;
            } else if (it.kind.equals("payment")) {
                long t = a.type == 2 ? -it.value : gone || a.type == 1 ? 0
                        : (it.payers.get(0).userId == userId ? it.value : 0) - (it.payees.get(0).userId == userId ? it.value : 0);
                transfers += t;
                net += t;
            } else if (!gone && amountForMember(it, userId)) {
                long n = it.members.size(), split = it.value / n;
                long f = it.finedUser != userId ? split : it.value - (n - 1) * split - it.value;
                fines += f;
                net += f;
            }
        }
        return new long[]{net, paid, spent, transfers, fines};
    }

    private static boolean amountForMember(Item fine, long userId) {
        for (Share s : fine.members) if (s.userId == userId) return true;
        return false;
    }

    /** Who pays whom to settle the activity: {payer member id, receiver member id, cents}, debtors paying creditors. */
    static List<long[]> settle(Act a) {
        List<long[]> debtors = new ArrayList<>(), creditors = new ArrayList<>(), out = new ArrayList<>();
        for (Member m : a.members) {
            long net = balance(a, m.userId)[0];
            if (net < 0) debtors.add(new long[]{m.id, -net});
            if (net > 0) creditors.add(new long[]{m.id, net});
        }
        debtors.sort(Comparator.comparingLong(x -> -x[1]));
        creditors.sort(Comparator.comparingLong(x -> -x[1]));
        for (int i = 0, j = 0; i < debtors.size() && j < creditors.size(); ) {
            long amount = Math.min(debtors.get(i)[1], creditors.get(j)[1]);
            out.add(new long[]{debtors.get(i)[0], creditors.get(j)[0], amount});
            if ((debtors.get(i)[1] -= amount) == 0) i++;
            if ((creditors.get(j)[1] -= amount) == 0) j++;
        }
        return out;
    }

    // ---- rendering ----

    static JsonObject img(Img i) {
        if (i == null) return null;
        JsonObject o = new JsonObject();
        o.addProperty("id", i.id);
        o.addProperty("name", i.name);
        o.addProperty("url", i.url);
        o.addProperty("path", i.path);
        return o;
    }

    static JsonObject cur(Cur c, String id) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("code", c.code);
        o.addProperty("name", c.name);
        o.addProperty("exchange_rate", c.rate);
        return o;
    }

    static JsonObject user(User u) {
        if (u == null) return null;
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("first_name", u.firstName);
        o.addProperty("last_name", u.lastName);
        o.addProperty("full_phone_number", u.phone);
        o.addProperty("email", u.email);
        o.addProperty("company", u.company);
        o.add("avatar", img(u.avatar));
        return o;
    }

    private JsonObject userById(Long id) {
        return id == null ? null : user(users.get(id));
    }

    private JsonObject currentUser(User u) {
        JsonObject o = user(u);
        o.addProperty("referral_code", u.referralCode);
        JsonArray friends = new JsonArray();
        for (User f : friends(u)) friends.add(user(f));
        o.add("friends", friends);
        return o;
    }

    private JsonObject notificationUser(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("first_name", u.firstName);
        o.addProperty("last_name", u.lastName);
        o.addProperty("company", u.company);
        o.addProperty("full_phone_number", u.phone);
        o.addProperty("url", u.avatar == null ? null : u.avatar.url);
        return o;
    }

    private JsonObject member(Act a, Member m) {
        long[] b = balance(a, m.userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.add("user", userById(m.userId));
        o.addProperty("weight", m.weight);
        o.addProperty("activity_id", a.id);
        o.addProperty("admin", m.admin);
        o.addProperty("net_value", b[0]);
        o.addProperty("total_paid", b[1]);
        o.addProperty("total_spent", b[2]);
        o.addProperty("money_transfers", b[3]);
        o.addProperty("net_fines", b[4]);
        o.addProperty("deleted", m.deleted);
        return o;
    }

    private JsonArray members(Act a, Req r) {
        JsonArray list = r.memberMemo.get(a);
        if (list == null) {
            list = new JsonArray();
            for (Member m : a.members) list.add(member(a, m));
            r.memberMemo.put(a, list);
        }
        return list;
    }

    /** The fields shared by Activity, MiniActivity, ArchivedActivity and NotificationActivity. */
    private JsonObject activityHead(Act a, Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("activity_type", a.type);
        o.addProperty("name", a.name);
        o.addProperty("company", a.company);
        o.addProperty("created_at", stamp(a.created));
        o.addProperty("updated_at", stamp(a.updated));
        o.add("user", userById(a.creator));
        o.add("deleter", userById(a.deleter));
        o.addProperty("has_unread_notifications", unread(a, r.me) > 0);
        for (String list : new String[]{"members", "expenses", "payments", "fines"}) o.add(list, new JsonArray());
        return o;
    }

    private JsonObject mini(Act a, Req r) {
        JsonObject o = activityHead(a, r);
        o.add("members", members(a, r));
        return o;
    }

    private JsonObject activity(Act a, Req r) {
        JsonObject o = mini(a, r);
        o.add("currency", cur(a.cur, "activity_" + a.id));
        o.add("image", img(a.image));
        o.addProperty("unread_notifications_count", unread(a, r.me));
        long totalExpenses = 0, totalPayments = 0;
        JsonObject byCategory = new JsonObject();
        List<Item> items = new ArrayList<>(a.items);
        Collections.reverse(items);
        for (Item it : items) {
            o.getAsJsonArray(it.kind + "s").add(item(it, r));
            if (deleted(it)) continue;
            if (it.kind.equals("expense")) {
                totalExpenses += it.value;
                String category = it.category == null ? "Others" : it.category;
                byCategory.addProperty(category, lng(byCategory, category) + it.value);
            } else if (it.kind.equals("payment")) {
                totalPayments += it.value;
            }
        }
        o.addProperty("total_expenses", totalExpenses);
        o.addProperty("total_payments", totalPayments);
        o.addProperty("category_data", byCategory.toString());
        return o;
    }

    private JsonObject share(Share s) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s.id);
        o.addProperty("amount", s.amount);
        o.addProperty("user_set", s.userSet);
        o.add("user", userById(s.userId));
        return o;
    }

    private JsonArray shares(List<Share> list) {
        JsonArray out = new JsonArray();
        for (Share s : list) out.add(share(s));
        return out;
    }

    private JsonObject item(Item it, Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", it.id);
        o.addProperty("value_cents", it.value);
        o.add("currency", cur(it.cur, it.kind + "_" + it.id));
        o.add("activity", mini(it.act, r));
        o.add("user", userById(it.owner));
        o.add("editor", userById(it.editor));
        o.add("approver", userById(it.approver));
        o.add("deleter", userById(it.deleter));
        o.add("deletion_approver", userById(it.deletionApprover));
        o.addProperty("created_at", stamp(it.created));
        o.addProperty("updated_at", stamp(it.updated));
        JsonArray images = new JsonArray();
        for (Img i : it.images) images.add(img(i));
        if (it.kind.equals("fine")) {
            o.addProperty("reason", it.reason);
            o.add("fined_user", userById(it.finedUser));
            o.add("fine_members", shares(it.members));
            return o;
        }
        o.addProperty("name", it.name);
        o.addProperty("note", it.note);
        o.addProperty("date", stamp(it.date));
        o.add("image_urls", images);
        if (it.kind.equals("expense")) {
            o.addProperty("category", it.category);
            o.addProperty("archived", false);
            o.add("expense_payers", shares(it.payers));
            o.add("expense_payees", shares(it.payees));
        } else {
            o.addProperty("company_name", it.companyName);
            o.add("payment_payer", share(it.payers.get(0)));
            o.add("payment_payee", share(it.payees.get(0)));
        }
        return o;
    }

    private JsonObject notification(Note n, Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", n.id);
        o.addProperty("notification_type", n.type);
        o.addProperty("read", n.read);
        o.addProperty("created_at", stamp(n.created));
        o.addProperty("message", n.message);
        o.addProperty("extras", n.extras);
        o.add("activity", activityHead(n.act, r));
        o.add("owner", notificationUser(users.get(n.owner)));
        JsonArray added = new JsonArray();
        if (n.added != null) added.add(notificationUser(users.get(n.added)));
        o.add("notification_users", added);
        o.add("user", notificationUser(users.get(n.recipient)));
        return o;
    }

    /** A notification as the comments screen reads it (ActivityComment). */
    private JsonObject comment(Note n) {
        JsonObject o = new JsonObject();
        o.addProperty("id", n.id);
        o.addProperty("activity_comment", n.comment != null ? n.comment : n.message);
        o.addProperty("message", n.message);
        o.addProperty("notification_type", n.type);
        o.add("owner", userById(n.owner));
        o.add("user", userById(n.recipient));
        o.addProperty("created_at", stamp(n.created));
        o.addProperty("extras", n.extras);
        o.add("activity", obj("id", new JsonPrimitive(n.act.id)));
        return o;
    }

    /** One row for every active member; the actor's own row is already read. */
    private List<Note> notify(Act a, User actor, String type, String message, String extras, User added, String comment) {
        List<Note> created = new ArrayList<>();
        Date now = new Date();
        for (Member m : a.members) {
            if (m.deleted) continue;
            Note n = new Note();
            n.id = next();
            n.recipient = m.userId;
            n.owner = actor.id;
            n.type = type;
            n.message = message;
            n.extras = extras == null ? "{}" : extras;
            n.act = a;
            n.added = added == null ? null : added.id;
            n.comment = comment;
            n.created = now;
            n.read = m.userId == actor.id;
            notes.add(n);
            created.add(n);
        }
        return created;
    }

    private void notifyItem(Item it, User actor, String suffix) {
        String verb = "";
        for (int i = 0; i < VERBS.length; i += 2) if (suffix.equals(VERBS[i])) verb = VERBS[i + 1];
        JsonObject extras = new JsonObject();
        String what;
        if (it.kind.equals("expense")) {
            what = "the expense '" + it.name + "'";
            extras.add("expense", obj("name", it.name));
        } else if (it.kind.equals("payment")) {
            what = "the money transfer '" + it.name + "' of " + money(it.act.cur, it.value);
            JsonObject payment = obj("name", it.name);
            payment.addProperty("value_cents", it.value);
            payment.add("currency", obj("code", it.act.cur.code));
            extras.add("payment", payment);
        } else {
            User fined = users.get(it.finedUser);
            what = "the fine against " + fullName(fined);
            extras.add("fine", obj("fined_user", obj("full_phone_number", fined.phone)));
        }
        notify(it.act, actor, it.kind + suffix, fullName(actor) + " " + verb + " " + what + " in '" + it.act.name + "'",
                extras.toString(), null, null);
    }

    // ---- sessions and users ----

    private JsonObject session(User u, String uuid, Boolean newUser) {
        Session s = new Session();
        s.userId = u.id;
        s.uuid = uuid;
        String token = UUID.randomUUID().toString();
        sessions.put(token, s);
        JsonObject o = obj("session", obj("session_token", token));
        o.add("user", currentUser(u));
        if (newUser != null) o.addProperty("new_user", newUser);
        return o;
    }

    /** Phone login: the authorization code is the verified full phone number; the user is made on first sight. */
    private Object accountsSession(Req r) {
        String phone = phone(str(r.body, "accounts_auth_code"));
        if (phone == null || !phone.matches("\\+[1-9][0-9]{6,14}")) {
            throw new Fail(422, "The phone login could not be verified", "invalid_code");
        }
        User u = byPhone(phone);
        boolean created = u == null;
        if (created) u = newUser(phone, null, null);
        String fbId = blankToNull(str(r.body, "fb_user_id")), googleId = blankToNull(str(r.body, "google_user_id"));
        for (User other : users.values()) {
            if (fbId != null && fbId.equals(other.fbId)) other.fbId = null;
            if (googleId != null && googleId.equals(other.googleId)) other.googleId = null;
        }
        if (fbId != null) u.fbId = fbId;
        if (googleId != null) u.googleId = googleId;
        return session(u, str(r.body, "uuid"), created);
    }

    /** Facebook or Google login: known ids get a session; unknown ones are told to log in by phone first. */
    private Object socialSession(Req r) {
        boolean fb = r.m.group(1).equals("fb");
        String id = blankToNull(str(r.body, fb ? "fb_user_id" : "google_user_id"));
        if (id == null || blankToNull(str(r.body, fb ? "fb_user_access_token" : "google_user_access_token")) == null) {
            throw new Fail(422, "Sign-in details are missing", "invalid_token");
        }
        for (User u : users.values()) {
            if (id.equals(fb ? u.fbId : u.googleId)) return session(u, str(r.body, "uuid"), null);
        }
        throw new Fail(404, "No account uses this " + (fb ? "Facebook" : "Google") + " login yet",
                fb ? "no_such_fb_user" : "no_such_google_user");
    }

    private Object deviceAdd(Req r) {
        String device = blankToNull(str(r.body, "device_id"));
        if (device == null) throw new Fail(422, "device_id is missing");
        r.me.devices.add(device);
        JsonObject o = obj("os", str(r.body, "os"));
        o.addProperty("device_id", device);
        return obj("device", o);
    }

    private Object profileUpdate(Req r) {
        User u = r.me;
        String first = blankToNull(str(r.body, "first_name"));
        if (bool(r.body, "registration") && first == null) throw new Fail(422, "First name can't be blank");
        if (first != null) u.firstName = first;
        if (r.body.has("last_name") && !r.body.get("last_name").isJsonNull()) u.lastName = str(r.body, "last_name");
        if (r.body.has("email") && !r.body.get("email").isJsonNull()) u.email = blankToNull(str(r.body, "email"));
        if (r.body.has("company") && !r.body.get("company").isJsonNull()) u.company = str(r.body, "company");
        if (bool(r.body, "registration") && str(r.body, "referrer") != null) u.referrer = str(r.body, "referrer");
        return obj("user", currentUser(u));
    }

    private Img store(Req r, Part p) {
        Img i = new Img();
        i.id = next();
        i.name = p.filename;
        i.path = "uploads/" + i.id + "_" + p.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        i.url = r.base + i.path;
        uploads.put(i.path, p.data);
        return i;
    }

    private static Part file(Req r, String name) {
        List<Part> parts = r.files.get(name);
        if (parts == null || parts.isEmpty()) throw new Fail(422, "The file '" + name + "' is missing");
        return parts.get(0);
    }

    private Object avatar(Req r) {
        r.me.avatar = store(r, file(r, "avatar"));
        return obj("avatar", img(r.me.avatar));
    }

    private Object upload(Req r) {
        byte[] data = uploads.get("uploads/" + r.m.group(1));
        if (data == null) throw new Fail(404, "No such file");
        return new Raw("image/jpeg", data);
    }

    private Object lastSeen(Req r) {
        User u = users.get(r.id(1));
        if (u == null) throw new Fail(404, "No such user");
        return obj("time", stamp(u.lastSeen != null ? u.lastSeen : u.created));
    }

    // ---- activities and members ----

    private Object activityList(Req r, boolean hidden) {
        List<Act> list = new ArrayList<>();
        for (Act a : acts.values()) {
            if (!a.removed && activeMember(a, r.me.id) && a.hiddenBy.contains(r.me.id) == hidden) list.add(a);
        }
        list.sort((x, y) -> y.updated.compareTo(x.updated));
        JsonArray out = new JsonArray();
        for (Act a : list) out.add(activity(a, r));
        return obj("activities", out);
    }

    private Cur currency(JsonObject c, Cur fallback) {
        String code = c == null ? null : blankToNull(str(c, "code"));
        if (code == null) return fallback;
        Cur out = new Cur();
        out.code = code;
        out.name = str(c, "name");
        out.rate = str(c, "exchange_rate") == null ? 1 : Double.parseDouble(str(c, "exchange_rate"));
        for (Cur known : currencies) {
            if (known.code.equals(code) && out.name == null) out.name = known.name;
            if (known.code.equals(code) && out.rate <= 0) out.rate = known.rate;
        }
        return out;
    }

    private Member join(Act a, User u, double weight, boolean admin) {
        Member m = new Member();
        m.id = next();
        m.userId = u.id;
        m.weight = weight > 0 ? weight : 1;
        m.admin = admin;
        a.members.add(m);
        return m;
    }

    /** Adds the member a client sends (matched by full_phone_number); returns the user when newly added. */
    private User addMember(Act a, JsonObject member, JsonArray newMembers) {
        JsonObject u = child(member, "user");
        String phone = phone(str(u, "full_phone_number"));
        if (blankToNull(phone) == null) throw new Fail(422, "Every member needs a phone number");
        User user = byPhone(phone);
        if (user == null) {
            String first = blankToNull(str(u, "first_name"));
            user = newUser(phone, first == null ? phone : first, str(u, "last_name"));
            user.email = blankToNull(str(u, "email"));
            newMembers.add(obj("first_name", user.firstName));
        }
        Member m = memberOf(a, user.id);
        if (m == null) {
            join(a, user, str(member, "weight") == null ? 1 : Double.parseDouble(str(member, "weight")), false);
        } else if (m.deleted) {
            m.deleted = false;
        } else {
            return null;
        }
        return user;
    }

    private Object createActivity(Req r) {
        JsonObject f = child(r.body, "activity");
        String name = blankToNull(str(f, "name"));
        if (name == null) throw new Fail(422, "The activity needs a name");
        int type = (int) lng(f, "activity_type");
        if (type < 0 || type > 3) throw new Fail(422, "Unknown activity type");
        Act a = new Act();
        a.id = next();
        a.type = type;
        a.name = name;
        a.company = str(f, "company");
        a.created = a.updated = new Date();
        a.creator = r.me.id;
        a.cur = currency(child(f, "currency"), currencies.get(0));
        join(a, r.me, 1, true);
        JsonArray newMembers = new JsonArray();
        for (JsonObject m : list(f, "members")) addMember(a, m, newMembers);
        acts.put(a.id, a);
        notify(a, r.me, "activity_create", fullName(r.me) + " created a new activity '" + a.name + "'", null, null, null);
        JsonObject o = obj("activity", activity(a, r));
        o.add("new_members", newMembers);
        return o;
    }

    private Object addMembers(Req r) {
        Act a = act(r);
        JsonArray newMembers = new JsonArray();
        List<User> added = new ArrayList<>();
        for (JsonObject m : list(r.body, "members")) {
            User u = addMember(a, m, newMembers);
            if (u != null) added.add(u);
        }
        if (!added.isEmpty()) a.updated = new Date();
        for (User u : added) {
            notify(a, r.me, "activity_user_add", fullName(r.me) + " added " + fullName(u) + " to activity '" + a.name + "'", null, u, null);
        }
        JsonObject o = obj("members", members(a, r));
        o.add("new_members", newMembers);
        return o;
    }

    /** Sole-person activities (and ones nobody else is left in) go at once; others wait for another member's approval. */
    private Object deleteActivity(Req r) {
        Act a = act(r);
        if (a.deleter != null) throw new Fail(422, "This activity is already waiting for its deletion to be approved");
        boolean others = false;
        for (Member m : a.members) others |= !m.deleted && m.userId != r.me.id;
        notify(a, r.me, "activity_delete", fullName(r.me) + " deleted the activity '" + a.name + "'", null, null, null);
        if (sole(a) || !others) {
            a.removed = true;
        } else {
            a.deleter = r.me.id;
            a.updated = new Date();
        }
        return obj("activity", activity(a, r));
    }

    private Object approveActivityDeletion(Req r) {
        Act a = act(r);
        if (a.deleter == null) throw new Fail(422, "Nobody has asked to delete this activity");
        if (a.deleter == r.me.id) throw new Fail(422, "Another member has to approve the deletion");
        notify(a, r.me, "activity_delete_approve", fullName(r.me) + " approved the deletion of the activity '" + a.name + "'", null, null, null);
        a.removed = true;
        return obj("activity", activity(a, r));
    }

    private Object hide(Req r) {
        Act a = act(r);
        if (r.m.group(2).equals("hide")) a.hiddenBy.add(r.me.id);
        else a.hiddenBy.remove(r.me.id);
        return obj("activity", activity(a, r));
    }

    private Object updateName(Req r) {
        Act a = act(r);
        String name = blankToNull(str(r.body, "name"));
        if (name == null) throw new Fail(422, "The activity needs a name");
        a.name = name;
        a.updated = new Date();
        notify(a, r.me, "activity_update_name", fullName(r.me) + " changed the name of the activity to '" + name + "'", null, null, null);
        return obj("activity", activity(a, r));
    }

    private Object activityImage(Req r) {
        Act a = act(r);
        a.image = store(r, file(r, "image"));
        a.updated = new Date();
        return obj("image", img(a.image));
    }

    private Object opened(Req r) {
        Act a = act(r);
        for (Note n : notes) if (n.recipient == r.me.id && n.act == a) n.read = true;
        return obj("activity", activity(a, r));
    }

    private Object makeAdmin(Req r) {
        Act a = act(r);
        requireAdmin(a, r.me);
        Member m = memberOf(a, lng(r.body, "user_id"));
        if (m == null || m.deleted) throw new Fail(404, "This person is not a member of the activity");
        m.admin = true;
        return obj("members", members(a, r));
    }

    private Object memberDeleted(Req r, boolean deleted) {
        Act a = act(r);
        requireAdmin(a, r.me);
        Member target = null;
        for (Member m : a.members) if (m.id == r.id(2)) target = m;
        if (target == null) throw new Fail(404, "No such member");
        if (deleted && balance(a, target.userId)[0] != 0) throw new Fail(422, "Only a member whose balance is settled can be removed");
        target.deleted = deleted;
        a.updated = new Date();
        return obj("members", members(a, r));
    }

    // ---- settlements ----

    private JsonObject settlementUser(Act a, long memberId) {
        for (Member m : a.members) {
            if (m.id != memberId) continue;
            JsonObject o = member(a, m);
            o.addProperty("weight", (int) m.weight);
            return o;
        }
        return null;
    }

    private Object settlements(Req r) {
        Act a = act(r);
        JsonArray out = new JsonArray();
        for (long[] s : settle(a)) {
            JsonObject o = new JsonObject();
            o.add("payer", settlementUser(a, s[0]));
            o.add("receiver", settlementUser(a, s[1]));
            o.addProperty("amount", (double) s[2]);
            out.add(o);
        }
        return obj("settlements", out);
    }

    private Member memberById(Act a, long memberId) {
        for (Member m : a.members) if (m.id == memberId) return m;
        throw new Fail(404, "No such member");
    }

    /** The caller's other group or forum activities that hold every user concerned. */
    private Object commonActivities(Req r) {
        Act source = act(Long.parseLong(r.query.getOrDefault("activity_id", "0")), r.me);
        Set<Long> concerned = new HashSet<>();
        if (r.m.group(1) != null) {
            for (long[] s : settle(source)) {
                concerned.add(memberById(source, s[0]).userId);
                concerned.add(memberById(source, s[1]).userId);
            }
        } else {
            concerned.add(Long.parseLong(r.query.getOrDefault("from_user_id", "0")));
            concerned.add(Long.parseLong(r.query.getOrDefault("to_user_id", "0")));
        }
        JsonArray out = new JsonArray();
        for (Act a : acts.values()) {
            if (a == source || !transferTarget(a, r.me)) continue;
            boolean all = true;
            for (long userId : concerned) all &= activeMember(a, userId);
            if (all) out.add(mini(a, r));
        }
        return obj("activities", out);
    }

    private boolean transferTarget(Act a, User me) {
        return !a.removed && a.deleter == null && (a.type == 0 || a.type == 3) && activeMember(a, me.id);
    }

    private void transferPayment(Act a, long payerId, long payeeId, long cents, String note, User actor) {
        Item it = new Item();
        it.kind = "payment";
        it.id = next();
        it.act = a;
        it.owner = actor.id;
        it.created = it.updated = it.date = a.updated = new Date();
        it.value = cents;
        it.cur = a.cur;
        it.note = note;
        it.name = note;
        it.companyName = a.company;
        for (long[] side : new long[][]{{payerId, 0}, {payeeId, 1}}) {
            Share s = new Share();
            s.id = next();
            s.userId = side[0];
            s.amount = cents;
            (side[1] == 0 ? it.payers : it.payees).add(s);
        }
        a.items.add(it);
        notifyItem(it, actor, "_create");
    }

    /**
     * Moves debts to another activity: in the source a payment from the payer to the receiver clears the
     * debt, in the destination a payment from the receiver to the payer makes it again (at the rate between
     * the two activity currencies).
     */
    private Object transfer(Req r) {
        Act source = act(lng(child(r.body, "from_activity"), "id"), r.me);
        Act target = act(lng(child(r.body, "to_activity"), "id"), r.me);
        if (source == target || !transferTarget(target, r.me)) throw new Fail(422, "Settlements can only move to another group or forum activity");
        List<long[]> moves = new ArrayList<>();
        if (r.m.group(1) == null) {
            JsonObject s = child(r.body, "settlement");
            long amount = lng(s, "amount");
            if (amount <= 0) throw new Fail(422, "The amount must be more than zero");
            moves.add(new long[]{memberById(source, lng(s, "payer_id")).id, memberById(source, lng(s, "receiver_id")).id, amount});
        } else {
            moves = settle(source);
            if (moves.isEmpty()) throw new Fail(422, "Everything is already settled");
        }
        for (long[] move : moves) {
            if (!activeMember(target, memberById(source, move[0]).userId) || !activeMember(target, memberById(source, move[1]).userId)) {
                throw new Fail(422, "Both people must be members of '" + target.name + "'");
            }
        }
        for (long[] move : moves) {
            long payer = memberById(source, move[0]).userId, receiver = memberById(source, move[1]).userId;
            transferPayment(source, payer, receiver, move[2], "Settlement moved to '" + target.name + "'", r.me);
            transferPayment(target, receiver, payer, Math.round(move[2] * target.cur.rate / source.cur.rate),
                    "Settlement moved from '" + source.name + "'", r.me);
        }
        return obj("activity", activity(source, r));
    }

    /** A one-page PDF listing the balances and who pays whom. */
    private Object settlementPdf(Req r) {
        Act a = act(r);
        List<String> lines = new ArrayList<>();
        lines.add(a.name + " : Settlement");
        lines.add("Created " + stamp(new Date()));
        lines.add("");
        lines.add("Balances");
        for (Member m : a.members) lines.add(fullName(users.get(m.userId)) + ": " + money(a.cur, balance(a, m.userId)[0]));
        lines.add("");
        lines.add("Payments to settle");
        for (long[] s : settle(a)) {
            lines.add(fullName(users.get(memberById(a, s[0]).userId)) + " pays " + fullName(users.get(memberById(a, s[1]).userId)) + " " + money(a.cur, s[2]));
        }
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 800 Td 16 TL\n");
        for (String line : lines) text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        text.append("ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format(Locale.US, "%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return new Raw("application/pdf", pdf.toString().getBytes(ISO_8859_1));
    }

    // ---- comments and notifications ----

    /** The caller's notifications of the activity newer than last_comment_id, oldest first. */
    private Object comments(Req r) {
        Act a = act(r);
        long last = Long.parseLong(r.query.getOrDefault("last_comment_id", "0"));
        List<Note> rows = new ArrayList<>();
        for (Note n : notes) if (n.recipient == r.me.id && n.act == a && n.id > last) rows.add(n);
        JsonArray out = new JsonArray();
        for (Note n : rows.subList(0, Math.min(rows.size(), COMMENTS_PAGE))) out.add(comment(n));
        JsonObject o = obj("notifications", out);
        o.addProperty("more", rows.size() > COMMENTS_PAGE);
        return o;
    }

    private Object postComment(Req r) {
        Act a = act(r);
        String text = str(child(r.body, "activity_comment"), "message");
        if (blankToNull(text) == null) throw new Fail(422, "The comment is empty");
        Note mine = null;
        for (Note n : notify(a, r.me, "activity_comment", fullName(r.me) + " commented in '" + a.name + "': " + text, null, null, text)) {
            if (n.recipient == r.me.id) mine = n;
        }
        return obj("notification", comment(mine));
    }

    private Object notifications(Req r) {
        int page = Integer.parseInt(r.query.getOrDefault("page", "0"));
        List<Note> mine = new ArrayList<>();
        for (int i = notes.size() - 1; i >= 0; i--) if (notes.get(i).recipient == r.me.id) mine.add(notes.get(i));
        JsonArray out = new JsonArray();
        for (Note n : page(mine, page, NOTIFICATIONS_PAGE)) out.add(notification(n, r));
        return obj("notifications", out);
    }

    private Object markRead(Req r) {
        for (Note n : notes) {
            if (n.id != r.id(1) || n.recipient != r.me.id) continue;
            n.read = true;
            return obj("notification", notification(n, r));
        }
        throw new Fail(404, "No such notification");
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(page, 0) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    // ---- expenses, payments, fines ----

    private static String kind(Req r) {
        String plural = r.m.group(2);
        return plural.substring(0, plural.length() - 1);
    }

    private Object listItems(Req r) {
        Act a = act(r);
        String kind = kind(r);
        List<Item> items = new ArrayList<>();
        for (int i = a.items.size() - 1; i >= 0; i--) if (a.items.get(i).kind.equals(kind)) items.add(a.items.get(i));
        JsonArray out = new JsonArray();
        for (Item it : page(items, Integer.parseInt(r.query.getOrDefault("page", "0")), ITEMS_PAGE)) out.add(item(it, r));
        return obj(kind + "s", out);
    }

    /** Payers, payees or fine members as sent; ids of shares the item already has are kept. */
    private List<Share> readShares(Act a, List<JsonObject> sent, List<Share> old) {
        List<Share> out = new ArrayList<>();
        for (JsonObject j : sent) {
            Share s = new Share();
            s.userId = lng(child(j, "user"), "id");
            if (memberOf(a, s.userId) == null) throw new Fail(422, "Only members of the activity can take part");
            long id = lng(j, "id");
            s.id = next();
            for (Share o : old) if (o.id == id) s.id = id;
            s.amount = lng(j, "amount");
            s.userSet = bool(j, "user_set");
            out.add(s);
        }
        return out;
    }

    /** Create (no id) or update (an id): one POST with the multipart form the app builds. */
    private Object saveItem(Req r) {
        Act a = act(r);
        String kind = kind(r);
        JsonObject f = child(r.body, kind);
        if (f == null) throw new Fail(422, "The " + kind + " is missing");
        Item old = lng(f, "id") == 0 ? null : item(a, kind, lng(f, "id"));
        if (old != null && old.deleter != null) throw new Fail(422, "A deleted " + kind + " can't be changed");
        long value = lng(f, "value_cents");
        if (value <= 0) throw new Fail(422, "The amount must be more than zero");
        List<Share> payers, payees, members = new ArrayList<>();
        Long fined = null;
        String name;
        if (kind.equals("expense")) {
            name = blankToNull(str(f, "name"));
            if (name == null) throw new Fail(422, "The expense needs a name");
            payers = readShares(a, list(f, "expense_payers"), old == null ? members : old.payers);
            payees = readShares(a, list(f, "expense_payees"), old == null ? members : old.payees);
            if (!sole(a) && (payers.isEmpty() || payees.isEmpty())) throw new Fail(422, "Choose who paid and who shares the expense");
        } else if (kind.equals("payment")) {
            name = blankToNull(str(f, "note")) == null ? "Money transfer" : str(f, "note").trim();
            List<JsonObject> payer = new ArrayList<>(), payee = new ArrayList<>();
            if (child(f, "payment_payer") != null) payer.add(child(f, "payment_payer"));
            if (child(f, "payment_payee") != null) payee.add(child(f, "payment_payee"));
            payers = readShares(a, payer, old == null ? members : old.payers);
            payees = readShares(a, payee, old == null ? members : old.payees);
            for (List<Share> side : List.of(payers, payees)) {
                if (side.isEmpty()) {
                    // a work activity's payment comes from the company: the payer side is the person who records it
                    Share s = new Share();
                    s.id = next();
                    s.userId = r.me.id;
                    s.amount = value;
                    side.add(s);
                }
            }
        } else {
            name = null;
            fined = lng(child(f, "fined_user"), "id");
            if (!activeMember(a, fined)) throw new Fail(422, "Only a member of the activity can be fined");
            // every active member shares the fine, the fined one included
            for (Member m : a.members) {
                if (m.deleted) continue;
                Share s = new Share();
                s.id = next();
                if (old != null) for (Share o : old.members) if (o.userId == m.userId) s.id = o.id;
                s.userId = m.userId;
                members.add(s);
            }
            payers = payees = new ArrayList<>();
        }

        Item it = old != null ? old : new Item();
        Date now = new Date();
        if (old == null) {
            it.kind = kind;
            it.id = next();
            it.act = a;
            it.owner = r.me.id;
            it.created = now;
            a.items.add(it);
        } else {
            it.editor = r.me.id;
            it.approver = null;
        }
        it.updated = a.updated = now;
        it.value = value;
        it.cur = currency(child(f, "currency"), a.cur);
        it.name = name;
        it.note = str(f, "note");
        it.category = blankToNull(str(f, "category"));
        it.reason = str(f, "reason");
        it.companyName = str(f, "company_name");
        it.finedUser = fined;
        it.payers = payers;
        it.payees = payees;
        it.members = members;
        it.date = formDate(str(f, "date"), it.date != null ? it.date : now);
        List<Img> images = new ArrayList<>();
        for (JsonObject kept : list(f, "image_urls")) {
            for (Img i : it.images) if (i.path.equals(str(kept, "path"))) images.add(i);
        }
        for (Part p : r.files.getOrDefault("images[]", new ArrayList<>())) images.add(store(r, p));
        it.images = images;
        notifyItem(it, r.me, old == null ? "_create" : "_update");
        return obj(kind, item(it, r));
    }

    private Object deleteItem(Req r) {
        Act a = act(r);
        Item it = item(a, kind(r), r.id(3));
        if (it.deleter != null) throw new Fail(422, "This " + it.kind + " is already deleted");
        it.deleter = r.me.id;
        // nobody else could approve it in a sole-person activity
        if (sole(a)) it.deletionApprover = r.me.id;
        it.updated = a.updated = new Date();
        notifyItem(it, r.me, "_delete");
        return obj(it.kind, item(it, r));
    }

    private Object approveItem(Req r) {
        Act a = act(r);
        Item it = item(a, kind(r), r.id(3));
        if (r.m.group(4).equals("approve")) {
            if (it.deleter != null) throw new Fail(422, "A deleted " + it.kind + " can't be approved");
            if ((it.editor != null ? it.editor : it.owner) == r.me.id) throw new Fail(422, "Another member has to approve this " + it.kind);
            it.approver = r.me.id;
        } else {
            if (it.deleter == null) throw new Fail(422, "Nobody has asked to delete this " + it.kind);
            if (it.deleter == r.me.id) throw new Fail(422, "Another member has to approve the deletion");
            it.deletionApprover = r.me.id;
        }
        it.updated = a.updated = new Date();
        notifyItem(it, r.me, r.m.group(4).equals("approve") ? "_approve" : "_delete_approve");
        return obj(it.kind, item(it, r));
    }

    /** The expense share screen's upload: the picture joins the expense's images, and all of them are listed back. */
    private Object addExpenseImage(Req r) {
        Item it = item(act(r), "expense", r.id(2));
        it.images.add(store(r, file(r, "image")));
        JsonArray out = new JsonArray();
        for (Img i : it.images) out.add(img(i));
        return obj("image_urls", out);
    }

    // ---- currencies, categories, assets ----

    private Object currencyList(Req r) {
        JsonArray out = new JsonArray();
        for (Cur c : currencies) {
            JsonObject o = cur(c, null);
            o.remove("id");
            out.add(o);
        }
        return obj("currencies", out);
    }

    private JsonArray categoryList(User me) {
        JsonArray out = new JsonArray();
        List<String[]> all = new ArrayList<>(categories);
        all.addAll(me.categories);
        for (String[] c : all) {
            JsonObject o = obj("name", c[0]);
            o.addProperty("image_name", c[1]);
            out.add(o);
        }
        return out;
    }

    private Object createCategory(Req r) {
        String name = blankToNull(str(r.body, "name"));
        if (name == null) throw new Fail(422, "The category needs a name");
        boolean known = false;
        for (JsonElement c : categoryList(r.me)) known |= str(c.getAsJsonObject(), "name").equalsIgnoreCase(name);
        if (!known) r.me.categories.add(new String[]{name, "category-default"});
        return obj("categories", categoryList(r.me));
    }

    private byte[] referralImage() throws IOException {
        if (referralImage == null) {
            BufferedImage image = new BufferedImage(600, 315, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0xD32F2F));
            g.fillRect(0, 0, 600, 315);
            g.setColor(Color.WHITE);
            g.fillRoundRect(150, 110, 300, 95, 30, 30);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            referralImage = out.toByteArray();
        }
        return referralImage;
    }
}
