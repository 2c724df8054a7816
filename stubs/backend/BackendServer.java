/*
 * Stand-in for the app's PHP backend (the goBikeProject/*.php calls of APIService) and for Google's
 * web APIs under the maps base URL (directions, place autocomplete, place details, and a plain
 * one-colour static map image), so the app runs
 * on loopback. State lives in memory, seeded from stubs/backend/seed.json (relative to the working
 * directory). Start: BackendServer.start(port), or main with the port as its argument.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class BackendServer {

    public static final String SEED = "stubs/backend/seed.json";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpServer server;
    private final ExecutorService pool;
    private JsonArray users, restaurants, orders, places, support;
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private final Map<String, Integer> failures = new HashMap<>(), calls = new HashMap<>();

    private BackendServer(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.start();
    }

    /** Starts on 127.0.0.1 at the port (0 = a free one). */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in on http://127.0.0.1:" + s.port() + "/ (maps: http://127.0.0.1:" + s.port() + "/maps/)");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Drops all changes: state again as in the seed file, no uploads. */
    public synchronized void reset() {
        JsonObject seed;
        try {
            seed = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (NoSuchFileException e) {
            throw new UncheckedIOException("seed file " + SEED + " not found from " + Paths.get("").toAbsolutePath(), e);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        users = seed.getAsJsonArray("users");
        restaurants = seed.getAsJsonArray("restaurants");
        orders = seed.getAsJsonArray("orders");
        places = seed.getAsJsonArray("places");
        support = new JsonArray();
        uploads.clear();
        failures.clear();
        calls.clear();
    }

    /** For tests: the API file (e.g. "support.php") answers with this HTTP code; 0 closes the connection unanswered. */
    public synchronized void failWith(String name, int code) { failures.put(name, code); }
    /** How often the API file was asked for since the last reset. */
    public synchronized int calls(String name) { return calls.getOrDefault(name, 0); }

    // Copies of the state, for tests.
    public synchronized JsonArray users() { return users.deepCopy(); }
    public synchronized JsonArray restaurants() { return restaurants.deepCopy(); }
    public synchronized JsonArray orders() { return orders.deepCopy(); }
    public synchronized JsonArray places() { return places.deepCopy(); }
    public synchronized JsonArray supportMessages() { return support.deepCopy(); }
    public synchronized Map<String, byte[]> uploads() { return new LinkedHashMap<>(uploads); }

    /* ------------------------------ HTTP ------------------------------ */

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JsonObject reply;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String rawType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String type = rawType.toLowerCase(Locale.ROOT);
            if (path.endsWith("/api/staticmap")) {
                staticMap(ex, query);
                return;
            } else if (path.endsWith("/api/directions/json")) {
                reply = directions(query);
            } else if (path.endsWith("/api/place/autocomplete/json")) {
                reply = autocomplete(query);
            } else if (path.endsWith("/api/place/details/json")) {
                reply = placeDetails(query);
            } else {
                Map<String, String> f = new HashMap<>(query);
                if (!type.startsWith("multipart/") && !type.startsWith("application/json"))
                    f.putAll(form(new String(body, StandardCharsets.UTF_8)));
                String name = path.substring(path.lastIndexOf('/') + 1);
                synchronized (this) {
                    calls.merge(name, 1, Integer::sum);
                    Integer failure = failures.get(name);
                    if (failure != null && failure == 0) {
                        ex.close();
                        return;
                    }
                    code = failure != null ? failure : 200;
                    reply = failure != null ? fail("Failing as asked") : api(name, f, body, rawType);
                }
            }
            if (reply == null) {
                code = 404;
                reply = fail("Unknown path " + path);
            }
        } catch (Exception e) {
            code = 500;
            reply = fail("Server error: " + e);
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject api(String name, Map<String, String> f, byte[] body, String type) {
        switch (name) {
            case "login.php": return login(f);
            case "logout.php": return logout(f);
            case "register_ios.php": return register(f);
            case "forgot_password.php": return forgotPassword(f);
            case "support.php": return support(f);
            case "restaurantList.php": return restaurantList(f);
            case "searchResturant.php": return search(f);
            case "productList.php": return productList(f);
            case "placeOrderBike.php": return placeOrder(body);
            case "getMyOrders.php": return myOrders(f);
            case "getRunnerId.php": return runnerId(f);
            case "getMyTasks.php": return myTasks(f);
            case "acceptOrRejectOrder.php": return acceptOrReject(f);
            case "changeOrderStatus.php": return changeStatus(f);
            case "changePassword.php": return changePassword(f);
            case "register_ios_edit.php": return editProfile(f);
            case "upload_image.php": return upload(body, type);
            default: return null;
        }
    }

    /* ------------------------------ account ------------------------------ */

    private JsonObject login(Map<String, String> f) {
        String email = get(f, "email"), password = get(f, "password");
        if (email.isEmpty() || password.isEmpty()) return fail("Please enter email and password.");
        JsonObject u = userByEmail(email);
        if (u == null) return fail("Email is not registered.");
        if (!s(u, "password").equals(password)) return fail("Incorrect password.");
        u.addProperty("loginstatus", "1");
        u.addProperty("device_token", get(f, "device_token"));
        u.addProperty("devicetype", get(f, "devicetype"));
        JsonObject r = ok("Login successfully.");
        r.add("data", publicUser(u));
        return r;
    }

    private JsonObject logout(Map<String, String> f) {
        JsonObject u = byKey(users, "id", get(f, "userid"));
        if (u == null) return fail("User not found.");
        u.addProperty("loginstatus", "0");
        u.addProperty("device_token", "");
        return ok("Logout successfully.");
    }

    private JsonObject register(Map<String, String> f) {
        String name = get(f, "fullname"), email = get(f, "email"), password = get(f, "password");
        if (name.isEmpty() || password.isEmpty() || !email.contains("@"))
            return fail("Please enter full name, a valid email and password.");
        if (userByEmail(email) != null) return fail("Email already registered.");
        JsonObject u = new JsonObject();
        u.addProperty("id", String.valueOf(nextId(users, "id", 1)));
        u.addProperty("fullname", name);
        u.addProperty("email", email);
        u.addProperty("password", password);
        u.addProperty("phoneno", get(f, "phoneno"));
        u.addProperty("address", get(f, "address"));
        u.addProperty("usertype", "runner".equals(get(f, "usertype")) ? "runner" : "user");
        u.addProperty("runnerid", "");
        u.addProperty("imgpath", get(f, "imgname"));
        u.addProperty("current_latitude", get(f, "current_lat"));
        u.addProperty("current_longitude", get(f, "current_long"));
        u.addProperty("device_token", get(f, "device_token"));
        u.addProperty("devicetype", get(f, "devicetype"));
        u.addProperty("loginstatus", "0");
        users.add(u);
        JsonObject r = ok("Registration successful.");
        r.add("data", publicUser(u));
        return r;
    }

    private JsonObject forgotPassword(Map<String, String> f) {
        String email = get(f, "email");
        if (email.isEmpty()) return fail("Please enter email.");
        if (userByEmail(email) == null) return fail("Email is not registered.");
        return ok("Password reset instructions have been sent to " + email + ".");
    }

    private JsonObject changePassword(Map<String, String> f) {
        JsonObject u = userByEmail(get(f, "email"));
        String next = get(f, "newPassword");
        if (u == null) return fail("User not found.");
        if (!s(u, "password").equals(get(f, "oldPassword"))) return fail("Old password is incorrect.");
        if (next.isEmpty() || !next.equals(get(f, "confirmPassword"))) return fail("New and confirm password do not match.");
        u.addProperty("password", next);
        return ok("Password changed successfully.");
    }

    private JsonObject editProfile(Map<String, String> f) {
        JsonObject u = byKey(users, "id", get(f, "userId"));
        if (u == null) return fail("User not found.");
        String email = get(f, "email");
        JsonObject other = email.isEmpty() ? null : userByEmail(email);
        if (other != null && other != u) return fail("Email already registered.");
        if (!email.isEmpty()) u.addProperty("email", email);
        for (String[] k : new String[][]{{"fullname", "fullname"}, {"phoneno", "phoneno"}, {"address", "address"},
                {"password", "password"}, {"imgname", "imgpath"}}) {
            if (!get(f, k[0]).isEmpty()) u.addProperty(k[1], get(f, k[0]));
        }
        JsonObject r = ok("Profile updated successfully.");
        r.add("profileImage", s(u, "imgpath").isEmpty() ? JsonNull.INSTANCE : u.get("imgpath"));
        r.add("data", publicUser(u));
        return r;
    }

    /** Multipart part "img": keeps the bytes under the part's file name. */
    private JsonObject upload(byte[] body, String type) {
        byte[][] file = new byte[1][];
        String[] fileName = new String[1];
        multipart(body, type, (name, filename, content) -> {
            if ("img".equals(name)) {
                file[0] = content;
                fileName[0] = filename;
            }
        });
        JsonObject r = new JsonObject();
        if (file[0] == null || file[0].length == 0) {
            r.addProperty("success", "0");
            r.addProperty("msg", "No image received.");
            return r;
        }
        String stored = fileName[0] == null ? "" : fileName[0].replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        if (stored.isEmpty() || stored.startsWith(".")) stored = "img_" + (uploads.size() + 1) + ".jpg";
        uploads.put(stored, file[0]);
        r.addProperty("success", "1");
        r.addProperty("msg", "Image uploaded successfully.");
        r.addProperty("name", stored);
        return r;
    }

    private JsonObject support(Map<String, String> f) {
        String email = get(f, "email"), message = get(f, "message");
        if (email.isEmpty() || message.isEmpty()) return fail("Please enter email and message.");
        JsonObject m = new JsonObject();
        m.addProperty("id", String.valueOf(support.size() + 1));
        m.addProperty("userid", get(f, "userid"));
        m.addProperty("email", email);
        m.addProperty("message", message);
        m.addProperty("created", now());
        support.add(m);
        return ok("Thank you for contacting us. We will get back to you soon.");
    }

    /* ------------------------------ restaurants ------------------------------ */

    private JsonObject restaurantList(Map<String, String> f) {
        double[] at = point(get(f, "latitude"), get(f, "longitude"));
        if (at == null) {
            JsonObject r = fail("Location not found.");
            r.add("data", new JsonArray());
            return r;
        }
        JsonObject r = ok("Restaurants found.");
        r.add("data", restaurantRows(restaurants, at));
        return r;
    }

    private JsonObject search(Map<String, String> f) {
        String q = get(f, "searchParams").trim().toLowerCase(Locale.ROOT);
        double[] at = point(get(f, "latitude"), get(f, "longitude"));
        JsonArray found = new JsonArray();
        if (!q.isEmpty())
            for (JsonElement e : restaurants)
                if (s(e.getAsJsonObject(), "name").toLowerCase(Locale.ROOT).contains(q)) found.add(e);
        JsonObject r = found.size() > 0 ? ok("Restaurants found.") : fail("No restaurant found.");
        r.add("data", restaurantRows(found, at));
        return r;
    }

    /** Restaurant rows, nearest first when the point is known; distance in km. */
    private JsonArray restaurantRows(JsonArray list, double[] at) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject src = e.getAsJsonObject(), row = new JsonObject();
            for (String k : new String[]{"id", "name", "address", "lat", "lon", "bus_contact", "bus_hours", "fromTime", "toTime"})
                row.addProperty(k, s(src, k));
            row.addProperty("image_path", s(src, "image"));
            if (at != null) {
                row.addProperty("distance", String.format(Locale.US, "%.2f", km(at, latLon(src, "lat", "lon"))));
                row.addProperty("user_lat", String.valueOf(at[0]));
                row.addProperty("user_long", String.valueOf(at[1]));
            }
            rows.add(row);
        }
        if (at != null) rows.sort((a, b) -> Double.compare(Double.parseDouble(s(a, "distance")), Double.parseDouble(s(b, "distance"))));
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }

    private JsonObject productList(Map<String, String> f) {
        JsonObject rest = byKey(restaurants, "id", get(f, "restaurant_id"));
        JsonArray data = new JsonArray();
        if (rest != null)
            for (JsonElement c : rest.getAsJsonArray("categories"))
                if (c.getAsJsonObject().getAsJsonArray("products").size() > 0) data.add(c.deepCopy());
        if (data.size() == 0) {
            JsonObject r = fail("Data not found!");
            r.addProperty("data", "Data not found!");
            return r;
        }
        JsonObject r = ok("Products found.");
        r.add("data", data);
        return r;
    }

    /* ------------------------------ orders ------------------------------ */

    /**
     * JSON body, as DeliveryAddressActivity sends it: user_id, resturantid, productdata (each item's
     * productid, productname, price, quantity), amount, tip, address, lat, lon. A repeated order's
     * items carry no productid, so they are found by name. Prices come from the restaurant's menu
     * where the product is found there; amount is the total only when no item has a price.
     */
    private JsonObject placeOrder(byte[] body) {
        JsonObject in;
        try {
            in = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail("Invalid order data.");
        }
        JsonObject user = byKey(users, "id", s(in, "user_id"));
        if (user == null) return fail("User not found.");
        JsonObject rest = byKey(restaurants, "id", s(in, "resturantid"));
        if (rest == null) return fail("Restaurant not found.");

        JsonArray items = in.has("productdata") && in.get("productdata").isJsonArray() ? in.getAsJsonArray("productdata") : new JsonArray();
        JsonArray lines = new JsonArray();
        double sum = 0;
        boolean priced = true;
        for (JsonElement e : items) {
            if (!e.isJsonObject()) return fail("Invalid item.");
            JsonObject it = e.getAsJsonObject();
            String id = s(it, "productid");
            String name = s(it, "productname");
            JsonObject p = product(rest, id, name);
            int qty;
            try {
                qty = (int) Double.parseDouble(s(it, "quantity"));
            } catch (NumberFormatException ex) {
                return fail("Invalid quantity.");
            }
            if (qty <= 0) continue;
            Double price = p != null ? num(s(p, "price")) : num(s(it, "price"));
            if (price == null) priced = false;
            double line = price == null ? 0 : price * qty;
            sum += line;
            JsonObject l = new JsonObject();
            l.addProperty("productid", p != null ? s(p, "product_id") : id);
            l.addProperty("productname", p != null ? s(p, "prd_name") : name);
            l.addProperty("price", price == null ? "0" : money(price));
            l.addProperty("quantity", String.valueOf(qty));
            l.addProperty("totalprice", money(line));
            lines.add(l);
        }
        if (lines.size() == 0) return fail("Please add items to your order.");
        if (!priced) {
            Double total = num(s(in, "amount"));
            if (total == null) return fail("Order total missing.");
            sum = total;
        }
        Double tip = num(s(in, "tip").replace("INR", "").trim());
        double t = tip == null ? 0 : tip;
        String address = s(in, "address");
        String lat = s(in, "lat");
        String lon = s(in, "lon");

        JsonObject o = new JsonObject();
        String id = String.valueOf(nextId(orders, "sr_no", 1001));
        o.addProperty("sr_no", id);
        o.addProperty("user_id", s(user, "id"));
        o.addProperty("resturantid", s(rest, "id"));
        o.addProperty("status", "0");
        o.addProperty("runnerid", "");
        o.add("items", lines);
        o.addProperty("amount", money(sum));
        o.addProperty("tip", money(t));
        o.addProperty("itemPrice", money(sum + t));
        o.addProperty("deliveryfees", "0");
        o.addProperty("address", address.isEmpty() ? s(user, "address") : address);
        o.addProperty("lat", lat.isEmpty() ? s(user, "current_latitude") : lat);
        o.addProperty("lon", lon.isEmpty() ? s(user, "current_longitude") : lon);
        String time = now();
        o.addProperty("order_date_time", time);
        o.addProperty("order_place_time", time);
        o.addProperty("transactionId", "TXN" + id);
        orders.add(o);
        return ok("Order placed successfully.");
    }

    /** The restaurant's product with the id, else with the name. */
    private JsonObject product(JsonObject rest, String id, String name) {
        for (int pass = 0; pass < 2; pass++)
            for (JsonElement c : rest.getAsJsonArray("categories"))
                for (JsonElement p : c.getAsJsonObject().getAsJsonArray("products")) {
                    JsonObject po = p.getAsJsonObject();
                    if (pass == 0 ? !id.isEmpty() && s(po, "product_id").equals(id) : !name.isEmpty() && s(po, "prd_name").equalsIgnoreCase(name))
                        return po;
                }
        return null;
    }

    /** "data": current orders (0-3), oldest first; "past_order": 4 and 100, newest first. */
    private JsonObject myOrders(Map<String, String> f) {
        JsonObject user = byKey(users, "id", get(f, "userId"));
        if (user == null) return fail("User not found.");
        JsonArray current = new JsonArray();
        List<JsonObject> past = new ArrayList<>();
        for (JsonElement e : sortedOrders()) {
            JsonObject o = e.getAsJsonObject();
            if (!s(o, "user_id").equals(s(user, "id"))) continue;
            String st = s(o, "status");
            if (st.equals("4") || st.equals("100")) past.add(0, orderRow(o));
            else current.add(orderRow(o));
        }
        JsonObject r = ok(current.size() + past.size() > 0 ? "Orders found." : "No order found.");
        r.add("data", current);
        JsonArray p = new JsonArray();
        past.forEach(p::add);
        r.add("past_order", p);
        return r;
    }

    private JsonObject runnerId(Map<String, String> f) {
        JsonObject u = byKey(users, "id", get(f, "userid"));
        if (u == null) return fail("User not found.");
        if (s(u, "runnerid").isEmpty()) return fail("Runner id not assigned");
        JsonObject r = ok("Runner id found.");
        r.addProperty("runnerid", s(u, "runnerid"));
        return r;
    }

    /** userId is the runner id (a runner's user id is also taken). */
    private JsonObject myTasks(Map<String, String> f) {
        JsonObject runner = runner(get(f, "userId"));
        if (runner == null) return fail("Please assign the Runner id.");
        double[] at = point(get(f, "lat"), get(f, "longitude"));
        JsonArray waiting = new JsonArray(), mine = new JsonArray();
        for (JsonElement e : sortedOrders()) {
            JsonObject o = e.getAsJsonObject();
            String st = s(o, "status");
            if (st.equals("0")) waiting.add(taskRow(o, at));
            else if ((st.equals("1") || st.equals("2") || st.equals("3")) && s(o, "runnerid").equals(s(runner, "runnerid")))
                mine.add(taskRow(o, at));
        }
        if (waiting.size() + mine.size() == 0) return fail("No Task found");
        JsonObject data = new JsonObject();
        data.add("orderToaccepted", waiting);
        data.add("acceptedOrder", mine);
        JsonObject r = ok("Tasks found.");
        r.add("data", data);
        return r;
    }

    /** status "1" accepts a waiting order for the runner, "100" rejects it; either way the runner stays on it. */
    private JsonObject acceptOrReject(Map<String, String> f) {
        JsonObject runner = runner(get(f, "runnerId"));
        if (runner == null) return fail("Please assign the Runner id.");
        JsonObject o = byKey(orders, "sr_no", get(f, "orderId"));
        if (o == null) return fail("Order not found.");
        String status = get(f, "status");
        if (!status.equals("1") && !status.equals("100")) return fail("Invalid status.");
        if (!s(o, "status").equals("0")) return fail("Order is no longer waiting.");
        o.addProperty("status", status);
        o.addProperty("runnerid", s(runner, "runnerid"));
        return ok(status.equals("1") ? "Order accepted." : "Order rejected.");
    }

    /** "2" on route, "3" at the door, "4" completed; only forward from an accepted order. */
    private JsonObject changeStatus(Map<String, String> f) {
        JsonObject o = byKey(orders, "sr_no", get(f, "orderId"));
        if (o == null) return fail("Order not found.");
        String status = get(f, "status");
        if (!status.equals("2") && !status.equals("3") && !status.equals("4")) return fail("Invalid status.");
        String cur = s(o, "status");
        if (!cur.equals("1") && !cur.equals("2") && !cur.equals("3") && !cur.equals(status))
            return fail("Order is not in delivery.");
        if (Integer.parseInt(status) < Integer.parseInt(cur)) return fail("Order status cannot go back.");
        o.addProperty("status", status);
        return ok(status.equals("4") ? "Order completed." : status.equals("2") ? "Order is on route." : "Runner is at the door.");
    }

    private JsonArray sortedOrders() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : orders) list.add(e.getAsJsonObject());
        list.sort((a, b) -> Long.compare(Long.parseLong(s(a, "sr_no")), Long.parseLong(s(b, "sr_no"))));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    /** An order as the screens read it: stored fields, the restaurant's, productdata, runnerDetails. */
    private JsonObject orderRow(JsonObject o) {
        JsonObject row = new JsonObject(), rest = byKey(restaurants, "id", s(o, "resturantid"));
        for (String k : new String[]{"sr_no", "user_id", "resturantid", "status", "amount", "tip", "itemPrice", "deliveryfees",
                "address", "lat", "lon", "order_date_time", "order_place_time", "transactionId"})
            row.addProperty(k, s(o, k));
        row.addProperty("vendorStatus", "1");
        if (rest == null) rest = new JsonObject();
        row.addProperty("bus_name", s(rest, "name"));
        row.addProperty("bus_contact", s(rest, "bus_contact"));
        row.addProperty("bus_hours", s(rest, "bus_hours"));
        row.addProperty("bus_lat", s(rest, "lat"));
        row.addProperty("bus_lon", s(rest, "lon"));
        row.addProperty("fromTime", s(rest, "fromTime"));
        row.addProperty("toTime", s(rest, "toTime"));
        row.addProperty("image_path", s(rest, "image"));
        row.addProperty("product_image", s(rest, "image"));
        row.addProperty("product_address", s(rest, "address"));
        List<String> names = new ArrayList<>();
        for (JsonElement i : o.getAsJsonArray("items")) names.add(s(i.getAsJsonObject(), "productname"));
        row.addProperty("product_desc", String.join(", ", names));
        row.add("productdata", o.getAsJsonArray("items").deepCopy());
        JsonObject runner = s(o, "runnerid").isEmpty() ? null : runner(s(o, "runnerid"));
        row.add("runnerDetails", runner == null ? JsonNull.INSTANCE : person(runner));
        return row;
    }

    private JsonObject taskRow(JsonObject o, double[] at) {
        JsonObject row = orderRow(o);
        row.addProperty("runnerId", s(o, "runnerid"));
        row.addProperty("runner_lat", at == null ? "" : String.valueOf(at[0]));
        row.addProperty("runner_long", at == null ? "" : String.valueOf(at[1]));
        double[] shop = point(s(row, "bus_lat"), s(row, "bus_lon"));
        row.addProperty("distance", at == null || shop == null ? "" : String.format(Locale.US, "%.2f", km(at, shop)));
        JsonObject customer = byKey(users, "id", s(o, "user_id"));
        row.add("customerDetails", customer == null ? JsonNull.INSTANCE : person(customer));
        return row;
    }

    /* ------------------------------ people ------------------------------ */

    private JsonObject userByEmail(String email) {
        for (JsonElement e : users)
            if (s(e.getAsJsonObject(), "email").equalsIgnoreCase(email.trim())) return e.getAsJsonObject();
        return null;
    }

    /** A runner user by runner id, or by user id when that user has a runner id. */
    private JsonObject runner(String id) {
        if (id.isEmpty()) return null;
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            if (!s(u, "runnerid").isEmpty() && (s(u, "runnerid").equals(id) || s(u, "id").equals(id))) return u;
        }
        return null;
    }

    private static JsonObject publicUser(JsonObject u) {
        JsonObject p = person(u);
        p.addProperty("usertype", s(u, "usertype"));
        p.addProperty("profileImage", s(u, "imgpath"));
        return p;
    }

    /** A user as runnerDetails / customerDetails carry it (no password). */
    private static JsonObject person(JsonObject u) {
        JsonObject p = new JsonObject();
        for (String k : new String[]{"id", "fullname", "email", "phoneno", "address", "imgpath", "current_latitude",
                "current_longitude", "device_token", "loginstatus", "runnerid"})
            p.addProperty(k, s(u, k));
        p.addProperty("type", s(u, "usertype"));
        p.addProperty("chat_id", s(u, "id"));
        return p;
    }

    /* ------------------------------ Google web APIs ------------------------------ */

    /**
     * A plain stand-in for Google's map renderer: a PNG of the requested size ("600x300") in one
     * solid colour. It draws nothing, no pins and no route.
     */
    private static void staticMap(HttpExchange ex, Map<String, String> q) throws IOException {
        String[] size = get(q, "size").split("x");
        // Google's Static Maps API rejects a request with no size or no valid key. This stub reads
        // only size, ignores the key, center, zoom, markers and path, and uses 600x300 whenever
        // size does not split into two parts. A non-numeric size throws here and handle answers it
        // with a JSON 500.
        int w = size.length == 2 ? Integer.parseInt(size[0]) : 600, h = size.length == 2 ? Integer.parseInt(size[1]) : 300;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xE5E3DF));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream os = ex.getResponseBody()) {
            png.writeTo(os);
        }
    }

    /** A straight line from origin to destination ("lat,lng"): its overview polyline and the status. */
    private JsonObject directions(Map<String, String> q) {
        // Google's Directions API also returns legs, bounds and geocoded_waypoints and geocodes
        // addresses given as origin or destination. Here a route carries only overview_polyline,
        // travel mode and key are ignored, and any origin or destination that is not two in-range
        // numbers gives NOT_FOUND.
        JsonObject r = new JsonObject();
        r.add("routes", new JsonArray());
        double[] a = where(get(q, "origin")), b = where(get(q, "destination"));
        if (a == null || b == null) {
            r.addProperty("status", "NOT_FOUND");
            return r;
        }
        JsonObject route = new JsonObject(), poly = new JsonObject();
        poly.addProperty("points", polyline(a, b));
        route.add("overview_polyline", poly);
        r.getAsJsonArray("routes").add(route);
        r.addProperty("status", "OK");
        return r;
    }

    /** Seeded places whose description holds every word of the input (up to 5). */
    private JsonObject autocomplete(Map<String, String> q) {
        JsonObject r = new JsonObject();
        JsonArray out = new JsonArray();
        r.add("predictions", out);
        String input = get(q, "input").trim().toLowerCase(Locale.ROOT);
        // Google's Place Autocomplete always answers with a status, and INVALID_REQUEST when input
        // is missing. This stub never adds a status and gives an empty prediction list for empty
        // input. Its predictions carry only description and place_id, and a place matches when
        // every typed word is a substring of its description.
        if (input.isEmpty()) return r;
        synchronized (this) {
            for (JsonElement e : places) {
                JsonObject p = e.getAsJsonObject();
                if (out.size() < 5 && matches(s(p, "description"), input)) {
                    JsonObject pr = new JsonObject();
                    pr.addProperty("description", s(p, "description"));
                    pr.addProperty("place_id", s(p, "place_id"));
                    out.add(pr);
                }
            }
        }
        return r;
    }

    private JsonObject placeDetails(Map<String, String> q) {
        JsonObject r = new JsonObject();
        String id = get(q, "placeid");
        JsonObject p;
        synchronized (this) {
            p = id.isEmpty() ? null : byKey(places, "place_id", id);
        }
        if (p == null) {
            r.addProperty("status", id.isEmpty() ? "INVALID_REQUEST" : "NOT_FOUND");
            return r;
        }
        // Google's Place Details returns many more result fields, such as name and formatted
        // address; this stub returns only geometry.location and ignores any fields or key
        // parameter.
        JsonObject res = new JsonObject(), geometry = new JsonObject();
        geometry.add("location", latLng(latLon(p, "lat", "lng")));
        res.add("geometry", geometry);
        r.add("result", res);
        r.addProperty("status", "OK");
        return r;
    }

    private static double[] where(String text) {
        String[] parts = text.split(",");
        return parts.length == 2 ? point(parts[0].trim(), parts[1].trim()) : null;
    }

    private static boolean matches(String description, String input) {
        String d = description.toLowerCase(Locale.ROOT);
        for (String w : input.split("[\\s,]+"))
            if (!w.isEmpty() && !d.contains(w)) return false;
        return true;
    }

    /** Google's encoded polyline of the points. */
    static String polyline(double[]... points) {
        StringBuilder sb = new StringBuilder();
        long pLat = 0, pLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encode(lat - pLat, sb);
            encode(lng - pLng, sb);
            pLat = lat;
            pLng = lng;
        }
        return sb.toString();
    }

    private static void encode(long v, StringBuilder sb) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }

    private static JsonObject latLng(double[] p) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", p[0]);
        o.addProperty("lng", p[1]);
        return o;
    }

    /* ------------------------------ small helpers ------------------------------ */

    private static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", "1");
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", "0");
        o.addProperty("message", message);
        return o;
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** A member as text; "" when absent or null. */
    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String get(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null ? "" : v.trim();
    }

    private static JsonObject byKey(JsonArray list, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonElement e : list)
            if (s(e.getAsJsonObject(), key).equalsIgnoreCase(value.trim())) return e.getAsJsonObject();
        return null;
    }

    private static long nextId(JsonArray list, String key, long first) {
        long max = first - 1;
        for (JsonElement e : list) {
            try {
                max = Math.max(max, Long.parseLong(s(e.getAsJsonObject(), key)));
            } catch (NumberFormatException ignored) {
                // ids that aren't numbers don't count
            }
        }
        return max + 1;
    }

    private static Double num(String text) {
        try {
            return text.isEmpty() ? null : Double.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** 550.0 -> "550", 90.5 -> "90.5". */
    private static String money(double v) {
        BigDecimal d = BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        return d.scale() < 0 ? d.setScale(0).toPlainString() : d.toPlainString();
    }

    private static double[] point(String lat, String lon) {
        Double a = num(lat), b = num(lon);
        if (a == null || b == null || Math.abs(a) > 90 || Math.abs(b) > 180) return null;
        return new double[]{a, b};
    }

    private static double[] latLon(JsonObject o, String lat, String lon) {
        return point(s(o, lat), s(o, lon));
    }

    /** Great-circle distance in km. */
    private static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0088 * 2 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private interface PartSink {
        void part(String name, String filename, byte[] content);
    }

    /** Splits a multipart/form-data body into its parts. */
    private static void multipart(byte[] body, String type, PartSink sink) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int hdrEnd = indexOf(body, crlf2, start);
            if (hdrEnd >= 0 && hdrEnd < next) {
                String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, next - 2));
                sink.part(param(headers, "name"), param(headers, "filename"), content);
            }
            pos = next;
        }
    }

    private static String param(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition")) continue;
            for (String piece : line.split(";")) {
                String t = piece.trim();
                if (t.startsWith(key + "=")) return t.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++)
                if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
