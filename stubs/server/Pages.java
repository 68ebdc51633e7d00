/*
 * Stand-in for the company's server: the plain HTML pages the app opens in WebViews. The login and
 * sign-up pages post to login_submit / signup_submit and hand the JSON reply to
 * window.Android.loginCallback; the others show the user's data (profile, sales portal), corporate
 * chapters, e-learning courses, the enquiry's privacy and consent texts, the CAD preview and the performance table notes.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

import static server.StubServer.*;

/**
 * Renders the HTML pages and form endpoints chosen by name in page(), after handle has resolved
 * the language (default en) and the user from the token; a WsError thrown while building a page
 * becomes a 404 error page. The login and sign-up pages embed a script that posts the form to
 * login_submit or signup_submit, whose JSON reply comes from loginJson. signup checks the fields,
 * adds the account to SIGNUPS under its lower-cased username with a numbered customer id, then
 * logs it in. Labels come from the misc texts through rt and are escaped by t, and html wraps
 * every page in the same head, style and title.
 */
final class Pages {

    static JsonElement text(String key) {
        return data("misc").getAsJsonObject("texts").get(key);
    }

    static void handle(HttpExchange ex, String name, Map<String, String> q, String body) throws IOException {
        String lang = StringUtils.defaultIfBlank(q.get("lang"), "en").toLowerCase();
        JsonObject user = userForToken(q.get("token"));
        try {
            page(ex, name, q, body, lang, user);
        } catch (WsError e) {
            html(ex, 404, "Evdenix", "<p class=err>" + esc(e.getMessage()) + "</p>");
        }
    }

    private static void page(HttpExchange ex, String name, Map<String, String> q, String body, String lang, JsonObject user) throws IOException {
        switch (name) {
            case "login":
                html(ex, 200, rt("login", lang), form("login_submit", lang, "username", "password"));
                return;
            case "signup":
                html(ex, 200, rt("signup", lang), form("signup_submit", lang, "username", "password", "name", "email", "company"));
                return;
            case "login_submit": {
                Map<String, String> f = fields(body);
                json(ex, loginJson(f.get("username"), f.get("password"), lang));
                return;
            }
            case "signup_submit":
                json(ex, signup(fields(body), lang));
                return;
            case "profile":
                if (user == null) { html(ex, 403, rt("profile", lang), "<p class=err>" + t("not_logged", lang) + "</p>"); return; }
                StringBuilder b = new StringBuilder("<table>");
                for (String k : new String[] {"username", "name", "email", "company"}) row(b, t(k, lang), str(user, k));
                row(b, t("customer", lang), str(user, "sap_id"));
                StringBuilder perms = new StringBuilder();
                for (Map.Entry<String, JsonElement> e : user.getAsJsonObject("permissions").entrySet())
                    if (e.getValue().isJsonPrimitive() ? e.getValue().getAsBoolean() : e.getValue().toString().contains("true")) perms.append(e.getKey()).append(' ');
                row(b, t("permissions", lang), perms.toString());
                html(ex, 200, rt("profile", lang), b.append("</table>").toString());
                return;
            case "sales":
                if (user == null || !can(user, "sales_portal")) {
                    html(ex, 403, rt("sales", lang), "<p class=err>" + t(user == null ? "not_logged" : "not_allowed", lang) + "</p>");
                    return;
                }
                StringBuilder s = new StringBuilder("<p>" + esc(str(user, "company")) + " - " + t("customer", lang) + " " + esc(str(user, "sap_id")) + "</p><h2>"
                        + t("enquiries", lang) + "</h2><table><tr><th>#</th><th>Date</th><th>Product</th><th>Message</th></tr>");
                int n = 0;
                for (JsonObject e : enquiries())
                    if (str(e, "user").equals(str(user, "username"))) {
                        n++;
                        s.append("<tr><td>").append(str(e, "id")).append("</td><td>").append(esc(str(e, "received"))).append("</td><td>").append(esc(str(e, "_class")))
                                .append("</td><td>").append(esc(str(e, "message"))).append("</td></tr>");
                    }
                html(ex, 200, rt("sales", lang), s.append("</table>").append(n == 0 ? "<p>" + t("none", lang) + "</p>" : "").toString());
                return;
            case "corporate": {
                int chapter = NumberUtils.toInt(q.get("chapter"), -1);
                if (chapter < 0 || chapter >= data("misc").getAsJsonArray("corporate").size()) { html(ex, 404, "Evdenix", "<p class=err>Unknown chapter</p>"); return; }
                JsonObject c = data("misc").getAsJsonArray("corporate").get(chapter).getAsJsonObject();
                html(ex, 200, tr(c.get("title"), lang), tr(c.get("html"), lang));
                return;
            }
            case "privacy":
            case "consent":
                html(ex, 200, rt(name, lang), "<p>" + t(name + "_text", lang) + "</p>");
                return;
            case "elearning":
                elearning(ex, q, user, lang);
                return;
            case "cad_preview": {
                JsonObject log = LOGS.get(NumberUtils.toInt(q.get("log_id"), 0));
                if (log == null || !"cadenas".equals(str(log, "type"))) { html(ex, 404, "CAD", "<p class=err>Unknown CAD request</p>"); return; }
                SelectionWs.Conf c = SelectionWs.complete(str(log, "sap_class"), SelectionWs.sentValues(log.getAsJsonObject("values")), str(log, "lang"));
                StringBuilder p = new StringBuilder(SelectionWs.cad(c, "svg")).append("<table>");
                for (Map.Entry<String, String> e : c.ok.entrySet()) row(p, e.getKey(), c.text(e.getKey(), e.getValue()));
                html(ex, 200, c.code(), p.append("</table>").toString());
                return;
            }
            case "perf_info": {
                JsonObject def = Performances.def(StringUtils.defaultString(q.get("group")));
                StringBuilder p = new StringBuilder("<p>" + esc(tr(def.get("info"), lang)) + "</p><table>");
                for (JsonElement c : def.getAsJsonArray("cols"))
                    row(p, c.getAsJsonArray().get(2).getAsString(), esc(c.getAsJsonArray().get(1).getAsString()) + " " + c.getAsJsonArray().get(4).getAsString());
                html(ex, 200, q.get("group"), p.append("</table>").toString());
                return;
            }
            default:
                html(ex, 404, "Evdenix", "<p class=err>Page not found</p>");
        }
    }

    private static void elearning(HttpExchange ex, Map<String, String> q, JsonObject user, String lang) throws IOException {
        int section = NumberUtils.toInt(q.get("section"), 0), course = NumberUtils.toInt(q.get("course"), 0);
        JsonObject sec = null;
        for (JsonElement e : data("misc").getAsJsonArray("elearning")) if (e.getAsJsonObject().get("section").getAsInt() == section) sec = e.getAsJsonObject();
        if (user == null) { html(ex, 403, "Academy", "<p class=err>" + t("not_logged", lang) + "</p>"); return; }
        boolean allowed = sec != null && user.getAsJsonObject("permissions").getAsJsonArray("elearning_section").size() >= section
                && user.getAsJsonObject("permissions").getAsJsonArray("elearning_section").get(section - 1).getAsBoolean();
        if (!allowed) { html(ex, 403, "Academy", "<p class=err>" + t("not_allowed", lang) + "</p>"); return; }
        StringBuilder b = new StringBuilder();
        for (JsonElement e : sec.getAsJsonArray("courses")) {
            JsonObject c = e.getAsJsonObject();
            if (course > 0 && c.get("id").getAsInt() == course) {
                html(ex, 200, str(c, "title"), "<p>" + esc(str(c, "text")) + "</p><p><a href=\"elearning?section=" + section + "&amp;course=0&amp;token="
                        + esc(q.get("token")) + "&amp;lang=" + esc(lang) + "\">" + t("courses", lang) + "</a></p>");
                return;
            }
            b.append("<li><a href=\"elearning?section=").append(section).append("&amp;course=").append(str(c, "id")).append("&amp;token=").append(esc(q.get("token")))
                    .append("&amp;lang=").append(esc(lang)).append("\">").append(esc(str(c, "title"))).append("</a></li>");
        }
        html(ex, 200, "Academy - " + str(sec, "title"), "<h2>" + t("courses", lang) + "</h2><ul>" + b + "</ul>");
    }

    /** Creates an account with the sign-up permissions and logs it in (same reply as the login page). */
    static String signup(Map<String, String> f, String lang) {
        String username = StringUtils.trimToEmpty(f.get("username")), password = StringUtils.defaultString(f.get("password"));
        if (!username.matches("[A-Za-z0-9._-]{3,30}") || password.length() < 4 || !StringUtils.defaultString(f.get("email")).matches("[^@\\s]+@[^@\\s]+"))
            return GSON.toJson(obj("error", true, "error_code", "invalid_signup", "error_message", "Invalid sign-up data", "localized_error", t("signup_invalid", lang)));
        synchronized (SIGNUPS) {
            if (user(username) != null)
                return GSON.toJson(obj("error", true, "error_code", "username_taken", "error_message", "Username already in use", "localized_error", t("taken", lang)));
            SIGNUPS.put(username.toLowerCase(), obj("username", username, "password", password, "name", StringUtils.trimToEmpty(f.get("name")),
                    "email", f.get("email").trim(), "company", StringUtils.trimToEmpty(f.get("company")), "sap_id", String.format("%010d", 200001 + SIGNUPS.size()),
                    "permissions", data("users").getAsJsonObject("signup_permissions").deepCopy()));
        }
        return loginJson(username, password, lang);
    }

    private static String rt(String key, String lang) {
        return tr(text(key), lang);
    }

    private static String t(String key, String lang) {
        return esc(rt(key, lang));
    }

    private static void row(StringBuilder b, String label, String value) {
        b.append("<tr><th>").append(label).append("</th><td>").append(esc(value)).append("</td></tr>");
    }

    private static Map<String, String> fields(String body) {
        if (!StringUtils.trimToEmpty(body).startsWith("{")) return StubServer.form(body);
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : GSON.fromJson(body, JsonObject.class).entrySet()) m.put(e.getKey(), e.getValue().getAsString());
        return m;
    }

    /** A form whose script posts the fields and passes the JSON reply to the app (or shows it in a plain browser). */
    private static String form(String action, String lang, String... fields) {
        StringBuilder b = new StringBuilder("<form onsubmit=\"return send(this)\">");
        for (String f : fields)
            b.append("<p><label>").append(t(f, lang)).append("<br><input name=\"").append(f).append("\" type=\"").append(f.equals("password") ? "password" : f.equals("email") ? "email" : "text")
                    .append("\" autocapitalize=\"none\"></label></p>");
        return b.append("<p><button type=\"submit\">").append(t(action.startsWith("login") ? "login" : "signup", lang)).append("</button></p></form><p id=\"msg\" class=\"err\"></p>")
                .append("<script>function send(f){var d=[];for(var i=0;i<f.elements.length;i++){var e=f.elements[i];")
                .append("if(e.name)d.push(encodeURIComponent(e.name)+'='+encodeURIComponent(e.value));}")
                .append("var x=new XMLHttpRequest();x.open('POST','").append(action).append("?lang=").append(esc(lang)).append("');")
                .append("x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');")
                .append("x.onload=function(){if(window.Android&&window.Android.loginCallback){window.Android.loginCallback(x.responseText);}")
                .append("else{var r=JSON.parse(x.responseText);document.getElementById('msg').textContent=r.error?(r.localized_error||r.error_message):'OK '+r.user_data.username;}};")
                .append("x.send(d.join('&'));return false;}</script>").toString();
    }

    private static void html(HttpExchange ex, int status, String title, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + esc(title)
                + "</title><style>body{font-family:sans-serif;margin:16px;color:#333}input{width:100%;padding:8px;font-size:16px;box-sizing:border-box}"
                + "button{padding:10px 24px;font-size:16px}table{border-collapse:collapse}th,td{border:1px solid #ccc;padding:4px 8px;text-align:left}.err{color:#b00}</style>"
                + "</head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
        send(ex, status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void json(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}
