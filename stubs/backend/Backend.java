/*
 * Stand-in for the company's web API (the app's backend), which can't be had here. An HTTP/1.1 server on 127.0.0.1
 * (ephemeral port) answers every endpoint the app calls (form fields in, JSON out), computing each answer from its state:
 * the sample data of backend/sample.json, changed by the requests; the images its rows name are served from backend/img.
 * A plain socket server, as com.sun.net.httpserver refuses the "//path" requests the app sends. start() sets the system
 * property "backend.url" to its address.
 */
package backend;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import org.json.JSONArray;
import org.json.JSONObject;

public class Backend {
  static final String HIST = "id number amount service operator pkg update_time response charge history_status trnx route"
      + " customer modem customer_number source data op sop route_list comm now_route",
      PKG = "name price code comm icon iconf coin type_name cat_status type id exp top extra auto saller_profit",
      ITEM = "icon icon2 icon3 description category_id id delivery_charge delivery_charge_qty coin size colors"
          + " delivery_charge_dhaka cash_on_delivery_charge qty item_status buy_rate sell_rate discount flash exp_date supplier",
      INV = "id customer_name customer_mobile customer_id mobile amount due paid pay_type time cat_status cat_statusn"
          + " address email item delivery_charge discount coupon_discount receive qty courier vendor_pay fee track approve",
      AUTH = " balance_query vendor_apply vendor_query service/vendor vendor_package_list vendor_history"
          + " vendor_package_report vendor_withdraw_query vendor_withdraw item_list vendor_new_product invoice_list shop_category ";
  static final JSONObject DENIED = new JSONObject(Map.of("status", "0", "message", "Wrong mobile or password"));

  /** The state: accounts (the vendor's holding packages, history, products, invoices, withdrawals), services, ... */
  public final JSONObject data = new JSONObject();
  /** The address, http://127.0.0.1:PORT (no trailing slash). */
  public final String url;
  private final ServerSocket server;

  public static Backend start() {
    try { return new Backend(); } catch (IOException e) { throw new UncheckedIOException(e); }
  }

  private Backend() throws IOException {
    reset();
    server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    url = "http://127.0.0.1:" + server.getLocalPort();
    System.setProperty("backend.url", url);
    daemon(() -> {
      while (!server.isClosed()) try { Socket s = server.accept(); daemon(() -> handle(s)); } catch (IOException closed) { }
    });
  }

  static void daemon(Runnable r) {
    Thread t = new Thread(r, "backend");
    t.setDaemon(true);
    t.start();
  }

  public void stop() {
    try { server.close(); } catch (IOException ignored) { }
  }

  /** Puts the sample data back. An account's "generate" {list: n} makes n rows of that list from its rows (templates):
   * row i gets id i+1, is i days old (the template's update_time/time is the time of day), varies number and name. */
  public synchronized void reset() {
    try (InputStream in = Backend.class.getResourceAsStream("/backend/sample.json")) {
      JSONObject d = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
      for (JSONArray n = data.names(); n != null && n.length() > 0; n.remove(0)) data.remove(n.getString(0));
      for (Iterator<String> it = d.keys(); it.hasNext(); ) { String k = it.next(); data.put(k, d.get(k)); }
      for (JSONObject a : list(data, "accounts")) {
        JSONObject g = a.optJSONObject("generate");
        for (Iterator<String> it = g == null ? null : g.keys(); it != null && it.hasNext(); ) {
          String k = it.next();
          List<JSONObject> t = list(a, k);
          JSONArray out = new JSONArray();
          for (int i = 0, n = t.size(); i < g.getInt(k); i++) {
            JSONObject r = new JSONObject(t.get(i % n).toString()).put("id", "" + (i + 1));
            for (String f : new String[] {"number", "customer_mobile"})
              if (r.optString(f).length() > 2) r.put(f, r.getString(f).replaceAll("..$", String.format(Locale.ROOT, "%02d", i % 100)));
            for (String f : new String[] {"update_time", "time"}) if (r.has(f)) r.put(f, LocalDate.now().minusDays(i) + " " + r.getString(f));
            if (i >= n && r.has("name")) r.put("name", r.getString("name") + " " + (i / n + 1));
            if (k.equals("history")) for (String f : new String[] {"op", "route_list"}) if (!r.has(f)) r.put(f, data.get(f));
            out.put(r);
          }
          a.put(k, out);
        }
        a.remove("generate");
      }
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /** The account with that phone, or null. */
  public synchronized JSONObject account(String phone) {
    for (JSONObject a : list(data, "accounts")) if (a.optString("phone").equals(phone)) return a;
    return null;
  }

  /** A path of the stand-in ("/img/x.png") as a full URL; other values unchanged. */
  public String abs(String path) {
    return path != null && path.startsWith("/") ? url + path : path;
  }

  private void handle(Socket s) {
    try (s) {
      InputStream in = new BufferedInputStream(s.getInputStream());
      String target = null, line;
      Object out;
      int len = 0, code;
      while (!(line = line(in)).isEmpty())
        if (target == null) target = line.split(" ")[1];
        else if (line.toLowerCase(Locale.ROOT).startsWith("content-length:")) len = Integer.parseInt(line.substring(15).trim());
      if (target == null) return;
      Map<String, String> p = new HashMap<>();
      int q = target.indexOf('?');
      form(q < 0 ? "" : target.substring(q + 1), p);
      form(new String(in.readNBytes(len), StandardCharsets.UTF_8), p);
      String path = dec(q < 0 ? target : target.substring(0, q)).replaceAll("/+", "/").replaceAll("^/|/$", "");
      InputStream img = path.startsWith("img/") ? Backend.class.getResourceAsStream("/backend/" + path) : null;
      try (img) { // a file needs no lock on the state
        if (img != null) out = img.readAllBytes();
        else synchronized (this) { out = answer(path, path.split("/"), p); }
        code = out == null ? 404 : out == DENIED ? 401 : 200;
      } catch (Exception e) {
        e.printStackTrace();
        code = 500;
        out = new JSONObject().put("status", "0").put("message", String.valueOf(e));
      }
      byte[] b = out instanceof byte[] ? (byte[]) out : (out == null ? "{\"status\":\"0\",\"message\":\"Not found\"}" : out.toString()).getBytes(StandardCharsets.UTF_8);
      OutputStream o = s.getOutputStream();
      o.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + (out instanceof byte[] ? "image/png" : "application/json; charset=utf-8")
          + "\r\nContent-Length: " + b.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
      o.write(b);
      o.flush();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** The answer (a JSONObject or JSONArray): null for an unknown path, DENIED for a wrong mobile/password. */
  private Object answer(String path, String[] s, Map<String, String> p) throws Exception {
    JSONObject h = find("history", p.get("payid"));
    JSONArray out = new JSONArray(), l;
    switch (path) { // the requests sent to full URLs, without mobile/password
      case "package_request_confrom":
        if (h != null) h.put("history_status", "Complete").put("trnx", get(p, "mid")).put("balance", get(p, "balance"));
        return msg(h != null);
      case "package_request_resend_or_delete":
        if (h != null && get(p, "note").equals("Failed")) h.put("history_status", "Cancel").put("response", get(p, "mid"));
        else if (h != null) { // a resend: "balance" and "note" carry the operator code and route id the app's spinners hold
          for (String v : new String[] {get(p, "balance"), get(p, "note")}) {
            JSONObject o = pick(h.optJSONArray("op"), "code", v), r = pick(h.optJSONArray("route_list"), "id", v);
            if (o != null) h.put("sop", v).put("operator", o.optString("name"));
            if (r != null) h.put("now_route", v).put("route", r.optString("name"));
          }
          h.put("history_status", "Pending");
        }
        return msg(h != null);
      case "delete_product":
      case "delete_package":
        if ((l = owner(path.equals("delete_product") ? "products" : "packages", get(p, "id"))) != null) l.remove(at(l, get(p, "id")));
        return msg(l != null);
      case "package_mark":
        boolean ok = false;
        for (String id : get(p, "ids").split(",")) {
          JSONObject k = find("packages", id.trim());
          if (k == null || !get(p, "type").matches("[012]")) continue;
          k.put("cat_status", get(p, "type")).put("exp", get(p, "exp").isEmpty() ? k.optString("exp") : get(p, "exp"));
          ok = true;
        }
        return msg(ok);
    }
    if (!AUTH.contains(" " + (path.startsWith("service") ? path : s[0]) + " ")) return null;
    JSONObject a = account(p.get("mobile")), r = new JSONObject().put("status", "0");
    if (a == null || !a.optString("password").equals(p.get("password"))) return DENIED;
    List<JSONObject> rows = new ArrayList<>();
    switch (s[0]) {
      case "balance_query":
        return new JSONObject().put("urabal", a.optString("urabal"));
      case "vendor_apply": {
        if (a.optInt("status") == 2) return r.put("message", "You are already a vendor");
        if (a.optInt("status") == 1 || a.has("application")) return r.put("message", "Application already submitted");
        JSONObject app = new JSONObject();
        for (String f : "company_name owner_name email address own_mobile".split(" ")) {
          if (get(p, f).trim().isEmpty()) return r.put("message", f.replace('_', ' ') + " is required");
          app.put(f, get(p, f).trim());
        }
        a.put("application", app).put("status", 1);
        return r.put("status", "1").put("message", "Application received");
      }
      case "vendor_query": {
        int sale = 0, pending = 0, unpaid = 0, sold = 0;
        for (JSONObject x : list(a, "history")) {
          sale += sale(x) ? 1 : 0;
          pending += x.optString("history_status").equals("Pending") ? 1 : 0;
        }
        for (JSONObject x : list(a, "invoices")) {
          unpaid += x.optString("due").equals("0") ? 0 : 1;
          sold += x.optString("cat_status").equals("delivered") ? (int) num(x.optString("qty")) : 0;
        }
        return new JSONObject().put("total_pkg", list(a, "packages").size()).put("total_product", list(a, "products").size())
            .put("pkg_sale", sale).put("product_sale", sold).put("pkg_sale/pending", pending).put("total_invoice", unpaid)
            .put("status", a.optInt("status"));
      }
      case "service":
        for (JSONObject x : list(data, "services")) out.put(row(x, "id name icon submenu fields status message"));
        return out;
      case "vendor_package_list":
        for (JSONObject x : list(a, "packages")) {
          String sv = p.get("service"), cd = p.get("code"), c = x.optString("code");
          if (!any(sv) && !sv.equals(x.optString("service")) || !any(cd) && !cd.equals(c) || !has(x.optString("name"), p.get("search")))
            continue;
          int all = 0, today = 0;
          for (JSONObject y : list(a, "history"))
            if (sale(y) && y.optString("code").equals(c)) {
              all++;
              today += y.optString("update_time").startsWith(LocalDate.now().toString()) ? 1 : 0;
            }
          out.put(row(x, PKG).put("total_sale", "" + all).put("today_sale", "" + today));
        }
        return out;
      case "vendor_history": { // view all, pending (Pending rows), payment (payment rows) or a service id
        String view = s.length > 1 ? s[1] : "all", f = p.get("status");
        for (JSONObject x : list(a, "history")) {
          String st = x.optString("history_status"), sv = x.optString("service");
          if (view.equals("pending") ? !st.equals("Pending") : view.equals("payment") ? !sv.equals("payment") : !any(view) && !view.equals(sv))
            continue;
          if ((any(f) || f.equalsIgnoreCase(st) || f.equalsIgnoreCase(sv)) && has(x.optString("number"), p.get("search"))
              && in(x.optString("update_time"), day(p.get("from")), day(p.get("to")))) rows.add(row(x, HIST));
        }
        return page(rows, p);
      }
      case "vendor_package_report": { // types "withdraw": the withdrawals; else the sales (Complete, not payment)
        boolean w = "withdraw".equals(p.get("types"));
        double total = 0;
        StringBuilder b = new StringBuilder("<html><body><h3>" + (w ? "Withdrawals" : "Sales") + "</h3><table border=\"1\">");
        tr(b, null, w ? "Date Method Number Amount Note" : "Date Number Package Amount Comm");
        for (JSONObject x : list(a, w ? "withdrawals" : "history"))
          if ((w || sale(x)) && in(x.optString(w ? "date" : "update_time"), day(p.get("start")), day(p.get("end")))) {
            tr(b, x, w ? "date type number amount note" : "update_time number pkg amount comm");
            total += num(x.optString("amount"));
          }
        b.append("</table><p>Total: ").append(fmt(total)).append("</p></body></html>");
        return out.put(new JSONObject().put("status", 1).put("body", b.toString()));
      }
      case "vendor_withdraw_query":
        for (JSONObject x : list(data, "withdraw_methods")) out.put(new JSONObject(x.toString()).put("balance", a.optString("urabal")));
        return out;
      case "vendor_withdraw": {
        double amount = num(p.get("amount")), balance = num(a.optString("urabal"));
        r.put("status", 0);
        if (!a.optString("pin").equals(p.get("pin"))) return r.put("message", "Wrong pin");
        if (amount <= 0) return r.put("message", "Invalid amount");
        if (amount > balance) return r.put("message", "Insufficient balance");
        if (any(p.get("type"))) return r.put("message", "Choose a withdrawal method");
        a.put("urabal", fmt(balance - amount));
        l = arr(a, "withdrawals");
        l.put(new JSONObject().put("id", "" + next(l)).put("date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
            .put("amount", fmt(amount)).put("type", get(p, "type")).put("number", get(p, "number")).put("note", get(p, "note")).put("status", "Pending"));
        return r.put("status", 1).put("message", "Withdrawal request received");
      }
      case "item_list": // kept in the form's terms, answered in the list's
        for (JSONObject x : list(a, "products")) {
          double sell = num(x.optString("sell_rate")), disc = num(x.optString("discount"));
          String cat = "";
          for (JSONObject c : list(a, "categorylist")) if (c.optString("id").equals(x.optString("category_id"))) cat = c.optString("name");
          JSONObject y = row(x, ITEM).put("title", x.optString("name")).put("rate", x.optString("sell_rate"))
              .put("old_rate", fmt(sell + disc)).put("cost", x.optString("extra_cost")).put("category", cat)
              .put("saller_profit", fmt(sell - disc - num(x.optString("buy_rate")) - num(x.optString("extra_cost"))));
          if (has(x.optString("name"), p.get("search"))) rows.add(y);
        }
        return page(rows, p);
      case "vendor_new_product": { // vendor_new_product or vendor_new_product/edit/<id>
        r.put("status", "error");
        l = arr(a, "products");
        boolean edit = s.length > 2 && s[1].equals("edit");
        if (!a.optString("pin").equals(p.get("pin"))) return r.put("message", "Wrong pin");
        if (edit && at(l, s[2]) < 0) return r.put("message", "Product not found");
        if (!edit && get(p, "name").trim().isEmpty()) return r.put("message", "Name is required");
        JSONObject x = edit ? l.getJSONObject(at(l, s[2])) : new JSONObject().put("id", "" + next(l)).put("item_status", "1");
        if (!edit) l.put(x);
        for (Map.Entry<String, String> e : p.entrySet())
          if (!List.of("mobile", "password", "pin", "id").contains(e.getKey())) x.put(e.getKey(), e.getValue());
        return r.put("status", "ok").put("message", "Product saved");
      }
      case "invoice_list": { // invoice_list, invoice_list/0/paid (due "0"), invoice_list/0/unpaid
        String tab = s[s.length - 1], q = p.get("search");
        for (JSONObject x : list(a, "invoices")) {
          boolean paid = x.optString("due").equals("0");
          if (!(tab.equals("paid") && !paid || tab.equals("unpaid") && paid) && (has(x.optString("customer_name"), q)
              || has(x.optString("customer_mobile"), q) || x.optString("id").equals(q))) rows.add(row(x, INV));
        }
        return page(rows, p);
      }
      default: // shop_category
        if (p.containsKey("fcm_token")) a.put("fcm_token", p.get("fcm_token"));
        for (JSONObject x : list(data, "shop_category")) out.put(row(x, "id name icon status message"));
        return out;
    }
  }

  static JSONObject msg(boolean ok) throws Exception { return new JSONObject().put("messege", ok ? "success" : "failed"); }

  static String get(Map<String, String> p, String k) { return p.getOrDefault(k, ""); }

  static boolean sale(JSONObject h) {
    return h.optString("history_status").equals("Complete") && !h.optString("service").equals("payment");
  }

  /** True for a filter value that filters nothing. */
  static boolean any(String v) { return v == null || v.isEmpty() || v.equals("null") || v.equalsIgnoreCase("all"); }

  static boolean has(String v, String q) { return any(q) || v.toLowerCase().contains(q.toLowerCase()); }

  static double num(String v) {
    try { return Double.parseDouble(v.trim()); } catch (Exception e) { return 0; }
  }

  static String fmt(double d) { return d == Math.rint(d) ? "" + (long) d : "" + Math.round(d * 100) / 100.0; }

  /** A "d-M-yyyy" date, or null. */
  static LocalDate day(String v) {
    try { return LocalDate.parse(v.trim(), DateTimeFormatter.ofPattern("d-M-uuuu")); } catch (Exception e) { return null; }
  }

  /** Whether a "yyyy-MM-dd ..." time lies in [from, to] (a null end is open). */
  static boolean in(String time, LocalDate from, LocalDate to) {
    try {
      LocalDate d = LocalDate.parse(time.substring(0, 10));
      return (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to));
    } catch (Exception e) {
      return from == null && to == null;
    }
  }

  static List<JSONObject> list(JSONObject o, String k) {
    List<JSONObject> l = new ArrayList<>();
    JSONArray a = o.optJSONArray(k);
    for (int i = 0; a != null && i < a.length(); i++) if (a.optJSONObject(i) != null) l.add(a.optJSONObject(i));
    return l;
  }

  static JSONArray arr(JSONObject o, String k) throws Exception {
    if (o.optJSONArray(k) == null) o.put(k, new JSONArray());
    return o.getJSONArray(k);
  }

  static int at(JSONArray l, String id) {
    for (int i = 0; i < l.length(); i++) if (l.optJSONObject(i) != null && l.optJSONObject(i).optString("id").equals(id)) return i;
    return -1;
  }

  static int next(JSONArray l) {
    int n = 0;
    for (int i = 0; i < l.length(); i++) n = Math.max(n, (int) num(l.optJSONObject(i).optString("id")));
    return n + 1;
  }

  static JSONObject pick(JSONArray l, String k, String v) {
    for (int i = 0; l != null && i < l.length(); i++) if (l.optJSONObject(i).optString(k).equals(v)) return l.optJSONObject(i);
    return null;
  }

  /** The list (of any account) holding the row with that id, or null. */
  private JSONArray owner(String list, String id) {
    for (JSONObject a : list(data, "accounts")) if (a.optJSONArray(list) != null && at(a.optJSONArray(list), id) >= 0) return a.optJSONArray(list);
    return null;
  }

  private JSONObject find(String list, String id) {
    JSONArray l = owner(list, id);
    return l == null ? null : l.optJSONObject(at(l, id));
  }

  /** A copy of the row for an answer: missing fields "", icon paths made full URLs. */
  private JSONObject row(JSONObject x, String fields) throws Exception {
    JSONObject c = new JSONObject(x.toString());
    for (String f : fields.split(" ")) if (!c.has(f)) c.put(f, "");
    for (String f : new String[] {"icon", "icon2", "icon3"}) c.put(f, abs(c.optString(f, null)));
    return c;
  }

  /** Page "page" (from 1) of 10 rows, each with total_page. */
  static JSONArray page(List<JSONObject> rows, Map<String, String> p) throws Exception {
    int n = rows.size(), pg = Math.max(1, (int) num(p.get("page")));
    JSONArray out = new JSONArray();
    for (int i = (pg - 1) * 10; i < Math.min(n, pg * 10); i++) out.put(rows.get(i).put("total_page", (n + 9) / 10));
    return out;
  }

  static void tr(StringBuilder b, JSONObject x, String keys) {
    String t = x == null ? "th>" : "td>";
    b.append("<tr>");
    for (String k : keys.split(" ")) b.append('<').append(t).append((x == null ? k : x.optString(k)).replace("&", "&amp;").replace("<", "&lt;")).append("</").append(t);
    b.append("</tr>");
  }

  static void form(String s, Map<String, String> p) {
    for (String kv : s.split("&"))
      if (!kv.isEmpty()) p.put(dec(kv.replaceAll("=.*", "")), kv.contains("=") ? dec(kv.substring(kv.indexOf('=') + 1)) : "");
  }

  static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

  static String line(InputStream in) throws IOException {
    StringBuilder b = new StringBuilder();
    for (int c; (c = in.read()) != -1 && c != '\n'; ) if (c != '\r') b.append((char) c);
    return b.toString();
  }
}
