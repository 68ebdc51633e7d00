/*
 * Stand-in for the company's server: the performance tables (performances_ui, performances,
 * performances_configuration) over the rows of data/performances.json. A group code is
 * "<prefix>_<family>" (e.g. gear_reducer_h, motor_d_50_2-4); rows are filtered by family, ATEX,
 * series and parameter ranges, converted to US units for NEMA, sorted and paged by 20.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

import static server.StubServer.*;

final class Performances {

    static final int PAGE_SIZE = 20;

    static void register() {
        reg("performances_ui", true, "performances|applications", Performances::ui);
        reg("performances", true, "performances|applications", Performances::table);
        reg("performances_configuration", false, "performances|applications", Performances::configuration);
    }

    static JsonObject def(String group) {
        for (JsonElement e : data("performances").getAsJsonArray("groups"))
            if (group.startsWith(str(e.getAsJsonObject(), "prefix") + "_")) return e.getAsJsonObject();
        throw new WsError("unknown_group", "Unknown performance group " + group);
    }

    private static JsonArray col(JsonObject def, String name) {
        for (JsonElement c : def.getAsJsonArray("cols")) if (c.getAsJsonArray().get(0).getAsString().equals(name)) return c.getAsJsonArray();
        throw new IllegalStateException("No column " + name);
    }

    /** Unit of a column: the US unit for NEMA when the group converts it. */
    private static String udm(JsonObject def, JsonArray col, boolean nema, int index) {
        JsonObject conv = def.getAsJsonObject("nema");
        String name = col.get(0).getAsString();
        return nema && conv != null && conv.has(name) ? conv.getAsJsonArray(name).get(0).getAsString() : col.get(index).getAsString();
    }

    /** The rows of a group code as column -> text, "id" = "<prefix>.<row index>", converted for NEMA, ATEX rows only for ATEX. */
    static List<Map<String, String>> rows(JsonObject def, String group, String iecNema, String stdAtex) {
        String family = group.substring(str(def, "prefix").length() + 1);
        JsonArray keys = def.getAsJsonArray("keys"), rows = def.getAsJsonArray("rows");
        JsonObject conv = def.getAsJsonObject("nema");
        List<Map<String, String>> out = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            JsonArray row = rows.get(i).getAsJsonArray();
            if (!row.get(0).getAsString().equals(family)) continue;
            Map<String, String> m = new LinkedHashMap<>();
            m.put("id", str(def, "prefix") + "." + i);
            for (int k = 1; k < keys.size(); k++) {
                String key = keys.get(k).getAsString();
                if ("nema".equals(iecNema) && conv != null && conv.has(key)) m.put(key, num(row.get(k).getAsDouble() * conv.getAsJsonArray(key).get(1).getAsDouble()));
                else m.put(key, row.get(k).getAsString());
            }
            if ("atex".equals(stdAtex) && "0".equals(m.remove("atex"))) continue;
            m.remove("atex");
            out.add(m);
        }
        return out;
    }

    private static Set<String> series(List<Map<String, String>> rows) {
        Set<String> s = new LinkedHashSet<>();
        for (Map<String, String> r : rows) s.add(r.get("serie"));
        return s;
    }

    private static String seriesXml(Set<String> series) {
        StringBuilder x = new StringBuilder("<series>");
        for (String s : series) x.append("<e").append(xa("serie", s)).append("/>");
        return x.append("</series>").toString();
    }

    private static String ui(Req r) {
        String group = r.need("_group");
        JsonObject def = def(group);
        boolean nema = "nema".equals(r.p("iec_nema"));
        List<Map<String, String>> rows = rows(def, group, r.p("iec_nema"), r.p("std_atex"));
        if (rows.isEmpty()) throw new WsError("unknown_group", "No performances for " + group);
        StringBuilder x = new StringBuilder("<performances_ui>");
        for (JsonElement p : def.getAsJsonArray("params")) {
            JsonArray c = col(def, p.getAsString());
            x.append("<e").append(xa("name", p.getAsString())).append(xa("udm", udm(def, c, nema, 3))).append(xa("udm_html", udm(def, c, nema, 4)))
                    .append(xa("label", c.get(1).getAsString())).append(xa("label_html", c.get(2).getAsString())).append(xa("type", "range")).append("/>");
        }
        return x.append("</performances_ui>").append(seriesXml(series(rows))).toString();
    }

    private static double number(String s) {
        s = StringUtils.trimToEmpty(s).replace(',', '.');
        return NumberUtils.isCreatable(s) ? Double.parseDouble(s) : Double.NaN;
    }

    private static String table(Req r) {
        String group = r.need("_group"), orderName = StringUtils.defaultString(r.p("_order_name"));
        JsonObject def = def(group);
        boolean nema = "nema".equals(r.p("iec_nema")), asc = !"0".equals(r.p("_order_asc"));
        List<Map<String, String>> rows = rows(def, group, r.p("iec_nema"), r.p("std_atex"));
        Set<String> series = series(rows);
        Set<String> wanted = new LinkedHashSet<>();
        for (String s : StringUtils.defaultString(r.q.get("_filter")).split("\\|")) if (!s.trim().isEmpty()) wanted.add(s.trim());
        List<Map<String, String>> kept = new ArrayList<>();
        for (Map<String, String> row : rows) {
            boolean ok = wanted.isEmpty() || wanted.contains(row.get("serie"));
            for (JsonElement p : def.getAsJsonArray("params")) {
                String range = r.q.get(p.getAsString());
                if (range == null || !range.contains("|")) continue;
                double v = number(row.get(p.getAsString())), min = number(range.substring(0, range.indexOf('|'))), max = number(range.substring(range.indexOf('|') + 1));
                ok &= !Double.isNaN(v) && (Double.isNaN(min) || v >= min - 1e-9) && (Double.isNaN(max) || v <= max + 1e-9);
            }
            if (ok) kept.add(row);
        }
        boolean sortable = false;
        for (JsonElement c : def.getAsJsonArray("cols")) sortable |= c.getAsJsonArray().get(0).getAsString().equals(orderName) && c.getAsJsonArray().get(5).getAsInt() == 1;
        if (sortable) {
            String key = orderName;
            Comparator<Map<String, String>> cmp = (a, b) -> {
                double x = number(a.get(key)), y = number(b.get(key));
                return Double.isNaN(x) || Double.isNaN(y) ? a.get(key).compareToIgnoreCase(b.get(key)) : Double.compare(x, y);
            };
            kept.sort(asc ? cmp : cmp.reversed());
        } else {
            orderName = "";
        }
        int count = kept.size(), pages = Math.max(1, (count + PAGE_SIZE - 1) / PAGE_SIZE);
        int page = Math.min(Math.max(1, NumberUtils.toInt(r.p("_page"), 1)), pages), from = (page - 1) * PAGE_SIZE, to = Math.min(count, from + PAGE_SIZE);
        String info = def.has("info") ? base + "/pages/perf_info?group=" + group + "&lang=" + r.lang : "";
        StringBuilder x = new StringBuilder("<performances").append(xa("i_start", count == 0 ? 0 : from + 1)).append(xa("i_end", to))
                .append(xa("page", page)).append(xa("pages", pages)).append(xa("count", count)).append('>');
        x.append("<info").append(xa("url", info)).append("/><order").append(xa("name", orderName)).append(xa("asc", asc ? 1 : 0)).append("/><headers>");
        JsonArray cols = def.getAsJsonArray("cols");
        for (int i = 0; i < cols.size(); i++) {
            JsonArray c = cols.get(i).getAsJsonArray();
            x.append("<e").append(xa("name", c.get(0).getAsString())).append(xa("label", c.get(1).getAsString())).append(xa("label_html", c.get(2).getAsString()))
                    .append(xa("udm", udm(def, c, nema, 3))).append(xa("udm_html", udm(def, c, nema, 4))).append(xa("order", i + 1)).append(xa("sortable", c.get(5).getAsInt())).append("/>");
        }
        x.append("</headers>").append(seriesXml(series)).append("<results>");
        for (Map<String, String> row : kept.subList(from, to)) {
            x.append("<e");
            for (Map.Entry<String, String> e : row.entrySet()) x.append(xa(e.getKey(), e.getValue()));
            x.append("/>");
        }
        return x.append("</results></performances>").toString();
    }

    /** The configurator classes for a selected row and the characteristic values the row fixes in each. */
    private static JsonObject configuration(Req r) {
        String id = str(r.body(), "id");
        int dot = id.lastIndexOf('.');
        if (dot < 0) throw new WsError("not_found", "Unknown performance row");
        JsonObject def = def(id.substring(0, dot) + "_");
        JsonArray row = def.getAsJsonArray("rows").get(NumberUtils.toInt(id.substring(dot + 1), 0)).getAsJsonArray(), keys = def.getAsJsonArray("keys");
        Map<String, String> values = new LinkedHashMap<>();
        for (int k = 0; k < keys.size(); k++) values.put(keys.get(k).getAsString(), row.get(k).getAsString());
        JsonArray classes = new JsonArray();
        JsonObject assigned = new JsonObject();
        JsonArray sap = def.getAsJsonObject("classes").getAsJsonArray(values.get("serie"));
        if (sap != null) for (JsonElement s : sap) {
            JsonObject cls = SelectionWs.cls(s.getAsString()), a = new JsonObject();
            classes.add(SelectionWs.product(s.getAsString()));
            for (JsonElement ch : cls.getAsJsonArray("chars")) {
                for (Map.Entry<String, JsonElement> m : def.getAsJsonObject("map").entrySet())
                    if (SelectionWs.name(ch).equals(m.getValue().getAsString())) a.addProperty(m.getValue().getAsString(), values.get(m.getKey()));
                if (SelectionWs.name(ch).equals("ATEX") && "atex".equals(r.p("std_atex"))) a.addProperty("ATEX", "Y");
            }
            assigned.add(s.getAsString(), a);
        }
        return obj("classes", classes, "assigned_values_by_class", assigned);
    }
}
