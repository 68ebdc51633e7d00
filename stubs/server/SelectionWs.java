/*
 * Stand-in for the company's server: the product selection actions. A tiny rule-based configurator
 * (data/configurator.json: characteristics, values with conditions, variants, BOM rules) replaces
 * the SAP variant configurator behind product_cfg / product_lookup; datasheets, BOM exports,
 * drawings and CAD files are generated from the resolved configuration. Applications come from
 * data/misc.json; enquiries and logs are kept in memory.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

import static server.StubServer.*;

final class SelectionWs {

    static void register() {
        String cfg = "configurator|applications|app_matrix";
        reg("configurator_products", false, cfg, SelectionWs::products);
        reg("product_cfg", true, cfg, r -> xml(resolve(r.need("_class"), userValues(r.q), r.lang)));
        reg("product_lookup", true, cfg, SelectionWs::lookup);
        reg("datasheet_pdf", false, "datasheet", SelectionWs::datasheet);
        reg("mac_bom", false, "mac", SelectionWs::bom);
        reg("enquiry", false, cfg, SelectionWs::enquiry);
        reg("cadenas", false, "cadenas", SelectionWs::cadenas);
        reg("cadenas_file", false, "cadenas", SelectionWs::cadenasFile);
        reg("applications", false, "applications", r -> applications(r, false));
        reg("app_matrix", false, "app_matrix", r -> applications(r, true));
        reg("application_log", false, "applications|app_matrix", SelectionWs::applicationLog);
    }

    // ---- configurator model -------------------------------------------------------------------------

    /** A value of a characteristic: [value, text] or {"v", "t", "if": {CHAR: [values]}, "fc": off-catalogue}. */
    static final class Val {
        final String v; final JsonElement t; final JsonObject cond; final boolean fc;
        Val(JsonElement e) {
            JsonObject o = e.isJsonObject() ? e.getAsJsonObject() : null;
            v = o != null ? str(o, "v") : e.getAsJsonArray().get(0).getAsString();
            t = o != null ? o.get("t") : e.getAsJsonArray().get(1);
            cond = o != null && o.has("if") ? o.getAsJsonObject("if") : new JsonObject();
            fc = o != null && o.has("fc");
        }
    }

    /** A resolved configuration: consistent values (user and system), rejected user values, missing characteristics. */
    static final class Conf {
        final String sapClass; final JsonObject cls; final String lang;
        final Map<String, String> ok = new LinkedHashMap<>(), bad = new LinkedHashMap<>(), badType = new LinkedHashMap<>();
        final List<String> incomplete = new ArrayList<>();
        Conf(String sapClass, JsonObject cls, String lang) { this.sapClass = sapClass; this.cls = cls; this.lang = lang; }
        boolean complete() { return incomplete.isEmpty() && bad.isEmpty(); }
        Iterable<JsonElement> chars() { return cls.getAsJsonArray("chars"); }
        /** PREFIX-v1-v2-..: the values of the applicable characteristics in order ("" for an unset optional one). */
        String code() {
            StringBuilder b = new StringBuilder(str(cls, "code"));
            for (JsonElement c : chars()) if (applicable(c.getAsJsonObject(), ok)) b.append('-').append(StringUtils.defaultString(ok.get(name(c))));
            return StringUtils.stripEnd(b.toString(), "-");
        }
        JsonObject variant() {
            if (!complete() || !cls.has("variants")) return null;
            for (JsonElement v : cls.getAsJsonArray("variants")) {
                boolean match = true;
                for (Map.Entry<String, JsonElement> e : v.getAsJsonObject().getAsJsonObject("values").entrySet())
                    match &= e.getValue().getAsString().equals(ok.get(e.getKey()));
                if (match) return v.getAsJsonObject();
            }
            return null;
        }
        boolean offCatalogue() {
            for (JsonElement c : chars()) {
                Val v = val(c.getAsJsonObject(), ok.get(name(c)));
                if (v != null && v.fc) return true;
            }
            return false;
        }
        String text(String charName, String value) {
            for (JsonElement c : chars())
                if (name(c).equals(charName)) {
                    Val v = val(c.getAsJsonObject(), value);
                    return v == null ? value : tr(v.t, lang);
                }
            return value;
        }
    }

    static String name(JsonElement c) {
        return str(c.getAsJsonObject(), "name");
    }

    static JsonObject cls(String sapClass) {
        JsonObject c = data("configurator").getAsJsonObject("classes").getAsJsonObject(sapClass);
        if (c == null) throw new WsError("unknown_class", "Unknown product class " + sapClass);
        return c;
    }

    static Val val(JsonObject ch, String value) {
        if (value != null) for (JsonElement e : ch.getAsJsonArray("values")) {
            Val v = new Val(e);
            if (v.v.equalsIgnoreCase(value)) return v;
        }
        return null;
    }

    static boolean holds(JsonObject cond, Map<String, String> values, boolean strict) {
        for (Map.Entry<String, JsonElement> e : cond.entrySet()) {
            String v = values.get(e.getKey());
            if (v == null ? strict : !inList(e.getValue(), v)) return false;
        }
        return true;
    }

    /** A characteristic shows only when the characteristics its "if" names have one of the listed values. */
    static boolean applicable(JsonObject ch, Map<String, String> values) {
        return !ch.has("if") || holds(ch.getAsJsonObject("if"), values, true);
    }

    /** Whether setting name=value keeps every value's conditions true against the other set values. */
    static boolean consistent(Conf c, Map<String, String> base, String name, String value) {
        Map<String, String> t = new LinkedHashMap<>(base);
        t.put(name, value);
        for (JsonElement ch : c.chars()) {
            Val v = val(ch.getAsJsonObject(), t.get(name(ch)));
            if (v != null && !holds(v.cond, t, false)) return false;
        }
        return true;
    }

    static List<Val> allowed(Conf c, JsonObject ch) {
        List<Val> out = new ArrayList<>();
        Map<String, String> others = new LinkedHashMap<>(c.ok);
        others.remove(name(ch));
        for (JsonElement e : ch.getAsJsonArray("values")) {
            Val v = new Val(e);
            if (consistent(c, others, name(ch), v.v)) out.add(v);
        }
        return out;
    }

    /** Applies the user values in characteristic order, then sets every characteristic left with one possible value. */
    static Conf resolve(String sapClass, Map<String, String> user, String lang) {
        Conf c = new Conf(sapClass, cls(sapClass), lang);
        for (JsonElement e : c.chars()) {
            JsonObject ch = e.getAsJsonObject();
            String n = name(ch), u = user.get(n);
            if (u == null || !applicable(ch, c.ok)) continue;
            Val v = val(ch, u);
            if (v != null && consistent(c, c.ok, n, v.v)) {
                c.ok.put(n, v.v);
            } else {
                c.bad.put(n, u);
                c.badType.put(n, v == null ? "invalid_value" : "conflict");
            }
        }
        for (boolean changed = true; changed; ) {
            changed = false;
            for (JsonElement e : c.chars()) {
                JsonObject ch = e.getAsJsonObject();
                if (c.ok.containsKey(name(ch)) || c.bad.containsKey(name(ch)) || !applicable(ch, c.ok)) continue;
                List<Val> vals = allowed(c, ch);
                if (vals.size() == 1) {
                    c.ok.put(name(ch), vals.get(0).v);
                    changed = true;
                }
            }
        }
        for (JsonElement e : c.chars()) {
            JsonObject ch = e.getAsJsonObject();
            if (!ch.has("opt") && applicable(ch, c.ok) && !c.ok.containsKey(name(ch)) && !c.bad.containsKey(name(ch))) c.incomplete.add(name(ch));
        }
        return c;
    }

    /** Characteristic values of a request: every query parameter not starting with "_" besides action and lang. */
    static Map<String, String> userValues(Map<String, String> q) {
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : q.entrySet())
            if (!e.getKey().startsWith("_") && !e.getKey().equals("action") && !e.getKey().equals("lang") && StringUtils.isNotBlank(e.getValue()))
                m.put(e.getKey().toUpperCase(), e.getValue().trim());
        return m;
    }

    /** Values of a configuration JSON sent back by the app: {CHAR: {"value": ..}} or {CHAR: value}. */
    static Map<String, String> sentValues(JsonObject config) {
        if (config == null) throw new WsError("missing_parameter", "Missing configuration");
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : config.entrySet())
            m.put(e.getKey(), e.getValue().isJsonObject() ? str(e.getValue().getAsJsonObject(), "value") : e.getValue().getAsString());
        m.remove("MV_VI_CONF");
        return m;
    }

    static Conf complete(String sapClass, Map<String, String> values, String lang) {
        Conf c = resolve(sapClass, values, lang);
        if (!c.complete()) throw new WsError("configuration_incomplete", "The configuration of " + sapClass + " is not complete");
        return c;
    }

    // ---- XML of product_cfg / product_lookup ----------------------------------------------------------

    static String xml(Conf c) {
        JsonObject p = product(c.sapClass);
        StringBuilder x = new StringBuilder("<product_cfg><assigned>");
        for (JsonElement e : c.chars()) {
            JsonObject ch = e.getAsJsonObject();
            String n = name(ch), v = c.ok.containsKey(n) ? c.ok.get(n) : c.bad.get(n);
            if (v != null) x.append(cv(n, v, tr(ch.get("label"), c.lang), c.text(n, v)));
        }
        if (c.complete()) x.append(cv("MV_VI_CONF", c.code(), "Configuration code", c.code()));
        x.append("</assigned><allowed>");
        for (JsonElement e : c.chars()) {
            JsonObject ch = e.getAsJsonObject();
            if (applicable(ch, c.ok)) for (Val v : allowed(c, ch)) x.append(cv(name(ch), v.v, tr(ch.get("label"), c.lang), tr(v.t, c.lang)));
        }
        x.append("</allowed><incomplete>");
        for (String n : c.incomplete) x.append("<e").append(xa("name", n)).append("/>");
        x.append("</incomplete><problems>");
        for (Map.Entry<String, String> e : c.badType.entrySet()) x.append("<e").append(xa("name", e.getKey())).append(xa("type", e.getValue())).append("/>");
        x.append("</problems><groups>");
        JsonArray groups = c.cls.has("groups") ? c.cls.getAsJsonArray("groups") : null;
        if (groups == null) x.append("<e").append(xa("name", "MAIN")).append(xa("text", tr(Pages.text("configuration"), c.lang))).append(xa("order", 1)).append("/>");
        else for (int i = 0; i < groups.size(); i++)
            x.append("<e").append(xa("name", groups.get(i).getAsJsonArray().get(0).getAsString()))
                    .append(xa("text", tr(groups.get(i).getAsJsonArray().get(1), c.lang))).append(xa("order", i + 1)).append("/>");
        x.append("</groups><group_chars>");
        int order = 0;
        for (JsonElement e : c.chars())
            x.append("<e").append(xa("name", name(e))).append(xa("group", groups == null ? "MAIN" : str(e.getAsJsonObject(), "group"))).append(xa("order", ++order)).append("/>");
        x.append("</group_chars>");
        JsonObject variant = c.variant();
        if (variant != null) x.append("<variant-matching").append(xa("code", str(variant, "code"))).append(xa("name", str(variant, "name"))).append("/>");
        x.append("</product_cfg>");
        if (c.cls.has("mac")) {
            JsonObject mac = c.cls.getAsJsonObject("mac");
            x.append("<mac_info").append(xa("bom", mac.get("bom").getAsInt())).append(xa("omologation", str(mac, "omologation"))).append("/>");
        }
        boolean fc = c.complete() && c.offCatalogue();
        x.append("<cfg_fc").append(xa("doc_num", "")).append(xa("posnr", "")).append(xa("zconfig", fc ? "Z" + c.code() : "")).append("/>");
        x.append("<cfg_info").append(xa("product_name", str(p, "name"))).append(xa("product_id", str(p, "id")))
                .append(xa("sap_class", c.sapClass)).append(xa("serie", str(p, "serie"))).append("/>");
        x.append("<datasheet").append(xa("show_button", c.complete() && c.cls.has("datasheet") && c.cls.get("datasheet").getAsBoolean() ? 1 : 0)).append("/>");
        x.append("<enquiry").append(xa("show_button", c.complete() ? 1 : 0)).append("/>");
        if (c.complete() && c.cls.has("fixed")) {
            String code = slug(c.code());
            byte[] d2 = drawingPdf(c, str(p, "name"));
            x.append(drawing("drawing2d", 1, "drawings/" + code + "_2D.pdf", code + "_2D.pdf", code + "-2d", d2));
            x.append(drawing("drawing", 2, "drawings/" + code + "_3D.step", code + "_3D.step", code + "-3d", cad(c, "step").getBytes(StandardCharsets.UTF_8)));
        }
        return x.toString();
    }

    private static String cv(String name, String value, String displayName, String displayValue) {
        return "<e" + xa("name", name) + xa("value", value) + xa("display-name", displayName) + xa("display-value", displayValue) + "/>";
    }

    private static String drawing(String tag, int id, String path, String filename, String raw, byte[] bytes) {
        JsonObject f = file(path, filename, bytes);
        return "<" + tag + xa("filename", filename) + xa("filename_raw", raw) + xa("filesize", bytes.length) + xa("id", id) + ">" + esc(str(f, "url")) + "</" + tag + ">";
    }

    /** product_lookup: a variant code (VM...) or a configuration code PREFIX-v1-v2-.. decoded in characteristic order. */
    private static String lookup(Req r) {
        String code = r.need("_code").trim();
        for (Map.Entry<String, JsonElement> e : data("configurator").getAsJsonObject("classes").entrySet()) {
            JsonObject cl = e.getValue().getAsJsonObject();
            if (cl.has("variants")) for (JsonElement v : cl.getAsJsonArray("variants"))
                if (str(v.getAsJsonObject(), "code").equalsIgnoreCase(code)) {
                    Map<String, String> m = new LinkedHashMap<>();
                    for (Map.Entry<String, JsonElement> ve : v.getAsJsonObject().getAsJsonObject("values").entrySet()) m.put(ve.getKey(), ve.getValue().getAsString());
                    return xml(resolve(e.getKey(), m, r.lang));
                }
            String[] parts = code.split("-", -1);
            if (!str(cl, "code").equalsIgnoreCase(parts[0])) continue;
            Map<String, String> m = new LinkedHashMap<>();
            int i = 1;
            for (JsonElement ch : cl.getAsJsonArray("chars")) {
                if (i >= parts.length) break;
                if (!applicable(ch.getAsJsonObject(), m)) continue;
                Val v = val(ch.getAsJsonObject(), parts[i++]);
                if (v != null) m.put(name(ch), v.v);
                else if (!parts[i - 1].isEmpty()) throw new WsError("code_not_found", "Code " + code + " not found");
            }
            Conf c = resolve(e.getKey(), m, r.lang);
            if (i < parts.length || !c.complete()) break;
            return xml(c);
        }
        throw new WsError("code_not_found", "Code " + code + " not found");
    }

    // ---- JSON actions -------------------------------------------------------------------------------

    static JsonObject product(String sapClass) {
        for (JsonElement e : data("configurator").getAsJsonArray("products"))
            if (str(e.getAsJsonObject(), "sap_class").equals(sapClass)) return productJson(e.getAsJsonObject());
        throw new WsError("unknown_class", "Unknown product class " + sapClass);
    }

    static JsonObject productJson(JsonObject p) {
        return obj("id", p.get("id"), "name", str(p, "name"), "serie", str(p, "serie"), "sap_class", str(p, "sap_class"),
                "image_url", base + "/files/img/cfg_" + str(p, "id") + ".png", "available", p.get("available").getAsBoolean(), "fixed", p.has("fixed"));
    }

    private static JsonObject products(Req r) {
        String serie = r.need("serie");
        boolean teco = "1".equals(r.p("teco")), fixed = "1".equals(r.p("fixed"));
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonElement e : data("configurator").getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if (!str(p, "serie").equalsIgnoreCase(serie) || teco != p.has("teco") || !fixed && p.has("fixed")) continue;
            groups.computeIfAbsent(str(p, "group"), k -> new JsonArray()).add(productJson(p));
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) out.add(obj("id", out.size() + 1, "name", g.getKey(), "products", g.getValue()));
        return obj("groups", out);
    }

    private static JsonObject datasheet(Req r) {
        String sap = r.need("_class");
        JsonObject body = r.body(), config = body.getAsJsonObject("config");
        Conf c = resolve(sap, sentValues(config), r.lang);
        if (!c.complete() || !c.cls.has("datasheet") || !c.cls.get("datasheet").getAsBoolean())
            throw new WsError("datasheet_unavailable", "No datasheet is available for this configuration");
        JsonObject p = product(sap);
        List<String> lines = DocumentsWs.lines("Product: " + str(p, "name") + " (" + sap + ", serie " + StringUtils.defaultString(r.p("serie"), str(p, "serie")) + ")",
                "Configuration code: " + c.code());
        JsonObject vm = body.getAsJsonObject("variant_matching");
        if (vm != null) lines.add("Variant: " + str(vm, "code") + " - " + str(vm, "name"));
        JsonObject log = LOGS.get(NumberUtils.toInt(r.p("application_log_id"), 0));
        if (log != null) lines.add("Application: " + str(log, "application_name"));
        lines.add("");
        List<Map.Entry<String, JsonElement>> rows = new ArrayList<>(config.entrySet());
        rows.sort((a, b) -> Integer.compare(ord(a.getValue()), ord(b.getValue())));
        for (Map.Entry<String, JsonElement> e : rows)
            if (c.ok.containsKey(e.getKey())) lines.add(StringUtils.rightPad(labelOf(c, e.getKey()) + ":", 28) + c.text(e.getKey(), c.ok.get(e.getKey())));
        JsonArray texts = body.getAsJsonArray("user_texts");
        if (texts != null) {
            lines.add("");
            for (JsonElement t : texts) if (StringUtils.isNotBlank(t.getAsString())) lines.add(t.getAsString());
        }
        String name = slug("datasheet_" + c.code() + "_" + Integer.toHexString(lines.hashCode()) + "_" + r.lang) + ".pdf";
        return file("datasheet/" + name, slug(str(p, "name") + " " + c.code()) + ".pdf", pdf("Datasheet - " + str(p, "name"), lines, null));
    }

    private static int ord(JsonElement e) {
        JsonElement o = e.isJsonObject() ? e.getAsJsonObject().get("ord") : null;
        return o != null && o.isJsonPrimitive() && o.getAsJsonPrimitive().isNumber() ? o.getAsInt() : Integer.MAX_VALUE;
    }

    private static String labelOf(Conf c, String charName) {
        for (JsonElement ch : c.chars()) if (name(ch).equals(charName)) return tr(ch.getAsJsonObject().get("label"), c.lang);
        return charName;
    }

    private static JsonObject bom(Req r) {
        String sap = r.need("_class");
        Conf c = complete(sap, sentValues(r.body().getAsJsonObject("config")), r.lang);
        if (!c.cls.has("bom") || !c.cls.has("mac") || c.cls.getAsJsonObject("mac").get("bom").getAsInt() == 0)
            throw new WsError("not_allowed", "No bill of materials for " + sap);
        JsonArray items = new JsonArray();
        StringBuilder csv = new StringBuilder("Component;Description;Quantity;Unit\r\n");
        for (JsonElement e : c.cls.getAsJsonArray("bom")) {
            JsonObject b = e.getAsJsonObject();
            if (b.has("if") && !holds(b.getAsJsonObject("if"), c.ok, true)) continue;
            JsonElement q = b.get("q");
            double qt = q.isJsonObject() ? qty(q.getAsJsonObject(), c.ok) : q.getAsDouble();
            JsonObject item = obj("component", fill(str(b, "c"), c.ok), "description", fill(str(b, "d"), c.ok), "qt", qt, "um", str(b, "u"));
            items.add(item);
            csv.append(str(item, "component")).append(';').append(str(item, "description")).append(';').append(num(qt)).append(';').append(str(b, "u")).append("\r\n");
        }
        String name = "BOM_" + slug(c.code()) + ".csv";
        return obj("exported", file("bom/" + name, name, csv.toString().getBytes(StandardCharsets.UTF_8)), "bom", items);
    }

    private static double qty(JsonObject byChar, Map<String, String> values) {
        for (Map.Entry<String, JsonElement> e : byChar.entrySet()) {
            JsonElement q = e.getValue().getAsJsonObject().get(values.get(e.getKey()));
            if (q != null) return q.getAsDouble();
        }
        return 1;
    }

    private static String fill(String template, Map<String, String> values) {
        for (Map.Entry<String, String> e : values.entrySet()) template = template.replace("{" + e.getKey() + "}", e.getValue());
        return template;
    }

    private static JsonObject enquiry(Req r) {
        String sap = r.need("_class");
        cls(sap);
        JsonObject e = r.body().deepCopy();
        if (!e.has("configuration")) throw new WsError("missing_parameter", "Missing configuration");
        int id;
        synchronized (ENQUIRIES) {
            id = ENQUIRIES.size() + 1;
            e.addProperty("id", id);
            e.addProperty("_class", sap);
            e.addProperty("_model", "1".equals(r.p("_model")));
            e.addProperty("user", str(r.user, "username"));
            e.addProperty("received", new Date().toString());
            ENQUIRIES.add(e);
        }
        return obj("enquiry_id", id);
    }

    // ---- CAD ----------------------------------------------------------------------------------------

    private static JsonObject cadenas(Req r) {
        String sap = StringUtils.defaultString(r.p("sap_class"), r.p("_class"));
        if (sap == null) throw new WsError("missing_parameter", "Missing parameter sap_class");
        Conf c = complete(sap, sentValues(r.body()), r.lang);
        JsonObject values = new JsonObject();
        for (Map.Entry<String, String> e : c.ok.entrySet()) values.addProperty(e.getKey(), e.getValue());
        int id = newLog(obj("type", "cadenas", "sap_class", sap, "code", c.code(), "values", values, "user", str(r.user, "username"), "lang", r.lang));
        JsonObject formats = obj("2d", new JsonArray(), "3d", new JsonArray());
        JsonObject alternate = null;
        if ("none".equals(str(c.cls, "cad"))) {
            String name = slug(c.code()) + "_dimensions.pdf";
            alternate = file("cad/" + name, name, drawingPdf(c, str(product(sap), "name")));
        } else {
            formats.getAsJsonArray("2d").add(obj("name", "DXF", "version", "R12", "qualifier", "dxf"));
            formats.getAsJsonArray("2d").add(obj("name", "SVG", "version", "1.1", "qualifier", "svg"));
            formats.getAsJsonArray("3d").add(obj("name", "STEP AP214", "version", "", "qualifier", "step"));
            formats.getAsJsonArray("3d").add(obj("name", "STL", "version", "ASCII", "qualifier", "stl"));
        }
        return obj("download_formats", formats, "alternate_file", alternate, "preview_url", base + "/pages/cad_preview?log_id=" + id, "log_id", id);
    }

    private static JsonObject cadenasFile(Req r) {
        JsonObject log = LOGS.get(NumberUtils.toInt(r.need("log_id"), 0));
        if (log == null || !"cadenas".equals(str(log, "type"))) throw new WsError("not_found", "Unknown CAD request " + r.p("log_id"));
        String format = r.need("format").toLowerCase();
        Conf c = complete(str(log, "sap_class"), sentValues(log.getAsJsonObject("values")), str(log, "lang"));
        if ("none".equals(str(c.cls, "cad")) || !format.matches("dxf|svg|step|stl")) throw new WsError("unknown_format", "Format " + format + " is not available");
        String name = slug(c.code()) + "_" + r.p("log_id") + "." + format;
        JsonObject f = file("cad/" + name, name, cad(c, format).getBytes(StandardCharsets.UTF_8));
        return obj("url", f.get("url"), "filename", name, "filesize", f.get("filesize"));
    }

    /** Outer box of the product in mm, from the number in its size (or frame) value. */
    static int[] dims(Map<String, String> values) {
        String s = StringUtils.defaultString(values.get("SIZE"), StringUtils.defaultString(values.get("FRAME"), "50")).replaceAll("\\D", "");
        int n = s.isEmpty() ? 50 : Math.min(Integer.parseInt(s.substring(0, Math.min(3, s.length()))), 200);
        return new int[] {120 + 4 * n, 80 + 2 * n, 100 + 3 * n};
    }

    static String cad(Conf c, String format) {
        int[] d = dims(c.ok);
        int l = d[0], w = d[1], h = d[2];
        String code = c.code();
        switch (format) {
            case "dxf": {
                StringBuilder b = new StringBuilder("0\nSECTION\n2\nENTITIES\n");
                int[][] box = {{0, 0, l, 0}, {l, 0, l, h}, {l, h, 0, h}, {0, h, 0, 0}, {l / 2, -10, l / 2, h + 10}};
                for (int[] s : box) b.append("0\nLINE\n8\n0\n10\n").append(s[0]).append("\n20\n").append(s[1]).append("\n11\n").append(s[2]).append("\n21\n").append(s[3]).append('\n');
                b.append("0\nTEXT\n8\n0\n10\n0\n20\n").append(-25).append("\n40\n8\n1\n").append(code).append('\n');
                return b.append("0\nENDSEC\n0\nEOF\n").toString();
            }
            case "svg":
                return "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"" + (l + 40) + "\" height=\"" + (h + 60) + "\"><rect x=\"20\" y=\"20\" width=\"" + l + "\" height=\"" + h
                        + "\" fill=\"none\" stroke=\"black\"/><text x=\"20\" y=\"" + (h + 45) + "\" font-size=\"12\">" + esc(code) + "</text></svg>\n";
            case "stl": {
                StringBuilder b = new StringBuilder("solid " + slug(code) + "\n");
                int[][][] faces = {{{0, 0, 0}, {l, w, 0}, {l, 0, 0}}, {{0, 0, 0}, {0, w, 0}, {l, w, 0}}, {{0, 0, h}, {l, 0, h}, {l, w, h}}, {{0, 0, h}, {l, w, h}, {0, w, h}},
                        {{0, 0, 0}, {l, 0, 0}, {l, 0, h}}, {{0, 0, 0}, {l, 0, h}, {0, 0, h}}, {{0, w, 0}, {l, w, h}, {l, w, 0}}, {{0, w, 0}, {0, w, h}, {l, w, h}},
                        {{0, 0, 0}, {0, 0, h}, {0, w, h}}, {{0, 0, 0}, {0, w, h}, {0, w, 0}}, {{l, 0, 0}, {l, w, 0}, {l, w, h}}, {{l, 0, 0}, {l, w, h}, {l, 0, h}}};
                for (int[][] f : faces) {
                    b.append("facet normal 0 0 0\nouter loop\n");
                    for (int[] v : f) b.append("vertex ").append(v[0]).append(' ').append(v[1]).append(' ').append(v[2]).append('\n');
                    b.append("endloop\nendfacet\n");
                }
                return b.append("endsolid ").append(slug(code)).append('\n').toString();
            }
            default: {
                StringBuilder b = new StringBuilder("ISO-10303-21;\nHEADER;\nFILE_DESCRIPTION(('" + code + "'),'2;1');\nFILE_NAME('" + slug(code)
                        + ".step','',(''),(''),'server stand-in','','');\nFILE_SCHEMA(('AUTOMOTIVE_DESIGN'));\nENDSEC;\nDATA;\n");
                int n = 1;
                for (Map.Entry<String, String> e : c.ok.entrySet()) b.append("/* ").append(e.getKey()).append(" = ").append(e.getValue()).append(" */\n");
                for (int x : new int[] {0, l}) for (int y : new int[] {0, w}) for (int z : new int[] {0, h})
                    b.append('#').append(n++).append("=CARTESIAN_POINT('',(").append(x).append(".,").append(y).append(".,").append(z).append(".));\n");
                return b.append("ENDSEC;\nEND-ISO-10303-21;\n").toString();
            }
        }
    }

    /** A dimension sheet: the configuration as text and the outline of the product drawn to scale. */
    static byte[] drawingPdf(Conf c, String productName) {
        int[] d = dims(c.ok);
        double k = 300.0 / Math.max(d[0], d[2]);
        int w = (int) (d[0] * k), h = (int) (d[2] * k);
        String draw = "0.5 w 150 120 " + w + " " + h + " re S 150 100 m " + (150 + w) + " 100 l S 120 120 m 120 " + (120 + h) + " l S"
                + " BT /F1 9 Tf " + (140 + w / 2) + " 88 Td (" + d[0] + " mm) Tj ET BT /F1 9 Tf 80 " + (120 + h / 2) + " Td (" + d[2] + " mm) Tj ET";
        List<String> lines = DocumentsWs.lines(productName, "Code: " + c.code(), "");
        for (JsonElement ch : c.chars()) if (c.ok.containsKey(name(ch))) lines.add(labelOf(c, name(ch)) + ": " + c.text(name(ch), c.ok.get(name(ch))));
        return pdf("Dimensions - " + c.code(), lines, draw);
    }

    // ---- applications -------------------------------------------------------------------------------

    private static JsonObject applications(Req r, boolean matrix) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data("misc").getAsJsonArray("applications")) {
            JsonObject a = e.getAsJsonObject(), o = obj("id", a.get("id"), "name", tr(a.get("name"), r.lang));
            if (matrix) {
                JsonArray products = new JsonArray();
                for (JsonElement s : a.getAsJsonArray("products")) products.add(product(s.getAsString()));
                o.add("products", products);
            } else {
                o.addProperty("description", tr(a.get("description"), r.lang));
                o.add("args", a.get("args"));
            }
            out.add(o);
        }
        return obj("applications", out);
    }

    private static JsonObject applicationLog(Req r) {
        String id = r.need("application_id");
        for (JsonElement e : data("misc").getAsJsonArray("applications")) {
            JsonObject a = e.getAsJsonObject();
            if (!str(a, "id").equals(id)) continue;
            if (r.p("sap_class") != null) cls(r.p("sap_class"));
            return obj("application_log_id", newLog(obj("type", "application", "application_id", a.get("id"), "application_name", tr(a.get("name"), "en"),
                    "sap_class", r.p("sap_class"), "user", str(r.user, "username"))));
        }
        throw new WsError("not_found", "Unknown application " + id);
    }
}
