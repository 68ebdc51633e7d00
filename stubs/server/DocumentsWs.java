/*
 * Stand-in for the company's server: the technical documents actions (MAC products and documents,
 * static PDFs, technical database lists, PDFs and search), computed from data/documents.json.
 * The PDFs it links are small generated files holding the requested texts.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import org.apache.commons.lang3.StringUtils;

import static server.StubServer.*;

/**
 * Serves the MAC, static-PDF and technical-database actions that register() binds through reg,
 * reading the documents data set through docs() and translating names and titles into the request
 * language with tr. Generated PDFs are wrapped by file under names slugged from the request's
 * filters and language, so a repeated request yields the same name. The predicate-taking techDb
 * walks chapters, arguments and paragraphs, deep-copies each kept paragraph and drops empty
 * branches; the listing, PDF, complete, search and static handlers start from it, with fits
 * narrowing by the IEC/NEMA and standard/ATEX flags. Search ranks paragraphs matching in their
 * name first and merges overlapping highlight spans.
 */
final class DocumentsWs {

    static void register() {
        reg("mac_products", false, "mac", DocumentsWs::macProducts);
        reg("mac_documents", false, "mac", DocumentsWs::macDocuments);
        reg("pdf_static_v2", false, "catalogs", DocumentsWs::staticPdf);
        reg("tech_db", false, "catalogs", DocumentsWs::techDb);
        reg("tech_db_pdf", false, "catalogs", DocumentsWs::techDbPdf);
        reg("tech_db_pdf_complete", false, "catalogs", DocumentsWs::techDbComplete);
        reg("tech_db_search", false, "catalogs", DocumentsWs::techDbSearch);
    }

    private static JsonObject docs() {
        return data("documents");
    }

    // ---- MAC ----------------------------------------------------------------------------------------

    private static JsonObject macProducts(Req r) {
        String serie = r.need("serie");
        JsonArray groups = new JsonArray();
        for (JsonElement e : docs().getAsJsonArray("mac_groups")) {
            JsonObject g = e.getAsJsonObject();
            if (!str(g, "serie").equalsIgnoreCase(serie)) continue;
            JsonArray products = new JsonArray();
            for (JsonElement p : g.getAsJsonArray("products")) products.add(macProduct(p.getAsJsonObject()));
            groups.add(obj("id", g.get("id"), "name", tr(g.get("name"), r.lang), "serie", str(g, "serie"), "products", products));
        }
        return obj("omologation_groups", groups);
    }

    private static JsonObject macProduct(JsonObject p) {
        return obj("id", p.get("id"), "name", str(p, "name"), "image_url", p.has("noimage") ? null : base + "/files/img/mac_" + str(p, "id") + ".png", "tag", str(p, "tag"));
    }

    /** Documents of a product (by id), of a homologation tag, or the general ones when neither is given. */
    private static JsonObject macDocuments(Req r) {
        String tag = r.p("tag");
        JsonObject product = null;
        for (JsonElement g : docs().getAsJsonArray("mac_groups"))
            for (JsonElement p : g.getAsJsonObject().getAsJsonArray("products")) {
                JsonObject po = p.getAsJsonObject();
                if (r.p("product") != null ? str(po, "id").equals(r.p("product")) : tag != null && str(po, "tag").equalsIgnoreCase(tag)) {
                    product = po;
                    break;
                }
            }
        if (r.p("product") != null) {
            if (product == null) throw new WsError("not_found", "Unknown product " + r.p("product"));
            tag = str(product, "tag");
        } else if (tag != null && !docs().getAsJsonObject("mac_tags").has(tag)) {
            throw new WsError("not_found", "No documentation for " + tag);
        }
        JsonArray ids = tag == null ? docs().getAsJsonArray("mac_general") : docs().getAsJsonObject("mac_tags").getAsJsonArray(tag);
        String owner = product != null ? str(product, "name") : tag != null ? tag : "MAC documentation";
        JsonArray categories = new JsonArray();
        for (JsonElement c : docs().getAsJsonArray("mac_categories")) {
            JsonArray documents = new JsonArray();
            for (JsonElement d : c.getAsJsonObject().getAsJsonArray("docs")) {
                JsonObject doc = d.getAsJsonObject();
                if (!ids.contains(doc.get("id"))) continue;
                String title = tr(doc.get("title"), r.lang), name = slug((tag == null ? "MAC" : tag) + "_" + str(doc, "key") + "_" + r.lang) + ".pdf";
                JsonObject f = file("mac/" + name, name, pdf(title, lines(owner, tag == null ? "" : "Homologation: " + tag, "", str(doc, "description"),
                        "", "Language: " + r.lang), null));
                f.add("id", doc.get("id"));
                f.addProperty("title", title);
                f.addProperty("description", str(doc, "description"));
                documents.add(f);
            }
            if (documents.size() > 0)
                categories.add(obj("id", c.getAsJsonObject().get("id"), "name", tr(c.getAsJsonObject().get("name"), r.lang), "documents", documents));
        }
        JsonObject p = product != null ? macProduct(product) : obj("id", 0, "name", owner, "image_url", null, "tag", StringUtils.defaultString(tag));
        return obj("product", p, "categories", categories);
    }

    // ---- static PDFs --------------------------------------------------------------------------------

    private static JsonObject staticPdf(Req r) {
        String serie = r.need("serie").toUpperCase(), iec = StringUtils.defaultString(r.p("iec_nema"), "iec"), std = StringUtils.defaultString(r.p("std_atex"), "std");
        boolean teco = "1".equals(r.p("teco"));
        JsonArray groups = new JsonArray();
        for (JsonElement e : docs().getAsJsonArray("static_groups")) {
            JsonObject g = e.getAsJsonObject();
            JsonArray pdfs = new JsonArray();
            for (JsonElement pe : g.getAsJsonArray("pdfs")) {
                JsonObject p = pe.getAsJsonObject();
                if (!inList(p.get("series"), serie) || !inList(p.get("iec_nema"), iec) || !inList(p.get("std_atex"), std)
                        || teco != (p.has("teco") && p.get("teco").getAsBoolean())) continue;
                String lang = inList(p.get("langs"), r.lang) ? r.lang : "en", title = tr(p.get("title"), lang);
                String name = slug(serie + "_" + str(p, "key") + "_" + iec + "_" + std + "_" + lang) + ".pdf";
                JsonObject f = file("static/" + name, name, pdf(title, lines("Serie " + serie + (teco ? " (TECO)" : ""),
                        iec.toUpperCase() + " - " + ("atex".equals(std) ? "ATEX" : "Standard"), "Language: " + lang, "Edition: " + str(p, "filetime")), null));
                f.addProperty("title", title);
                f.add("filetime", p.get("filetime"));
                pdfs.add(f);
            }
            if (pdfs.size() > 0) groups.add(obj("id", g.get("id"), "label", tr(g.get("label"), r.lang), "is_tech_db", false, "pdfs", pdfs));
        }
        if (!teco && techDb(r.lang, p -> inList(p.get("series"), serie)).size() > 0)
            groups.add(obj("id", 99, "label", tr(docs().get("tech_db_label"), r.lang), "is_tech_db", true, "pdfs", new JsonArray()));
        return obj("groups", groups);
    }

    // ---- technical database -------------------------------------------------------------------------

    /** The chapters, arguments and paragraphs (translated) whose paragraphs pass the test; empty branches are dropped. */
    private static JsonArray techDb(String lang, Predicate<JsonObject> keep) {
        JsonArray chapters = new JsonArray();
        for (JsonElement c : docs().getAsJsonArray("tech_db")) {
            JsonArray arguments = new JsonArray();
            for (JsonElement a : c.getAsJsonObject().getAsJsonArray("arguments")) {
                JsonArray paragraphs = new JsonArray();
                for (JsonElement p : a.getAsJsonObject().getAsJsonArray("paragraphs")) {
                    JsonObject po = p.getAsJsonObject();
                    if (!keep.test(po)) continue;
                    JsonObject out = po.deepCopy();
                    out.addProperty("name", tr(po.get("name"), lang));
                    out.addProperty("text", tr(po.get("text"), lang));
                    paragraphs.add(out);
                }
                if (paragraphs.size() > 0) arguments.add(node(a, lang, "paragraphs", paragraphs));
            }
            if (arguments.size() > 0) chapters.add(node(c, lang, "arguments", arguments));
        }
        return chapters;
    }

    private static JsonObject node(JsonElement e, String lang, String childKey, JsonArray children) {
        return obj("id", e.getAsJsonObject().get("id"), "name", tr(e.getAsJsonObject().get("name"), lang), childKey, children);
    }

    private static boolean fits(JsonObject p, String iecNema, String stdAtex) {
        return (iecNema == null || p.get("nema".equalsIgnoreCase(iecNema) ? "nema" : "iec").getAsBoolean())
                && (stdAtex == null || p.get("atex".equalsIgnoreCase(stdAtex) ? "atex" : "std").getAsBoolean());
    }

    private static JsonObject techDb(Req r) {
        String serie = r.need("serie");
        JsonArray chapters = techDb(r.lang, p -> inList(p.get("series"), serie));
        for (JsonElement c : chapters)
            for (JsonElement a : c.getAsJsonObject().getAsJsonArray("arguments"))
                for (JsonElement p : a.getAsJsonObject().getAsJsonArray("paragraphs")) p.getAsJsonObject().remove("text");
        return obj("tech_db", chapters);
    }

    /** Argument form {serie, iec_nema, std_atex, argument} or paragraph form {serie[], iec_nema[], std_atex[], paragraphs[]}. */
    private static JsonObject techDbPdf(Req r) {
        JsonObject b = r.body();
        JsonArray chapters;
        String title, key;
        if (b.has("argument")) {
            String serie = str(b, "serie"), iec = str(b, "iec_nema"), std = str(b, "std_atex"), arg = str(b, "argument");
            chapters = techDb(r.lang, p -> inList(p.get("series"), serie) && fits(p, iec, std));
            chapters = only(chapters, a -> str(a, "id").equals(arg));
            if (chapters.size() == 0) throw new WsError("not_found", "No paragraphs of argument " + arg + " for " + serie);
            title = str(first(chapters, "arguments"), "name");
            key = "arg" + arg + "_" + serie + "_" + iec + "_" + std;
        } else {
            JsonArray ids = b.getAsJsonArray("paragraphs");
            if (ids == null || ids.size() == 0) throw new WsError("missing_parameter", "No paragraphs requested");
            chapters = techDb(r.lang, p -> ids.contains(p.get("id")));
            if (chapters.size() == 0) throw new WsError("not_found", "Unknown paragraphs " + ids);
            title = str(first(first(chapters, "arguments"), "paragraphs"), "name");
            key = "par" + StringUtils.join(strings(ids), "-") + "_" + StringUtils.join(strings(b.getAsJsonArray("serie")), "-")
                    + "_" + StringUtils.join(strings(b.getAsJsonArray("iec_nema")), "-") + "_" + StringUtils.join(strings(b.getAsJsonArray("std_atex")), "-");
        }
        String name = slug(key + "_" + r.lang) + ".pdf";
        return file("techdb/" + name, slug(title) + ".pdf", pdf(title, text(chapters), null));
    }

    private static JsonObject techDbComplete(Req r) {
        String serie = r.need("serie").toUpperCase(), iec = StringUtils.defaultString(r.p("iec_nema"), "iec"), std = StringUtils.defaultString(r.p("std_atex"), "std");
        JsonArray chapters = techDb(r.lang, p -> inList(p.get("series"), serie) && fits(p, iec, std));
        if (chapters.size() == 0) throw new WsError("not_found", "No technical database for " + serie);
        String name = slug(serie + "_technical_database_" + iec + "_" + std + "_" + r.lang) + ".pdf";
        List<String> lines = lines(iec.toUpperCase() + " - " + ("atex".equals(std) ? "ATEX" : "Standard") + " - " + r.lang, "");
        lines.addAll(text(chapters));
        return file("techdb/" + name, name, pdf(tr(docs().get("tech_db_label"), r.lang) + " - " + serie, lines, null));
    }

    /** Paragraphs whose name and text hold every word of q, with an excerpt and the offsets of the words in it. */
    private static JsonObject techDbSearch(Req r) {
        String[] terms = r.need("q").trim().split("\\s+");
        String serie = r.p("serie"), iec = r.p("iec_nema"), std = r.p("std_atex");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement c : techDb(r.lang, p -> (serie == null || inList(p.get("series"), serie)) && fits(p, iec, std)))
            for (JsonElement a : c.getAsJsonObject().getAsJsonArray("arguments"))
                for (JsonElement pe : a.getAsJsonObject().getAsJsonArray("paragraphs")) {
                    JsonObject p = pe.getAsJsonObject();
                    String name = str(p, "name"), text = str(p, "text");
                    boolean all = true, inName = false;
                    for (String t : terms) {
                        all &= StringUtils.containsIgnoreCase(name + "\n" + text, t);
                        inName |= StringUtils.containsIgnoreCase(name, t);
                    }
                    if (!all) continue;
                    int at = -1;
                    for (String t : terms) {
                        int i = StringUtils.indexOfIgnoreCase(text, t);
                        if (i >= 0 && (at < 0 || i < at)) at = i;
                    }
                    int start = at <= 60 ? 0 : text.lastIndexOf(' ', at - 40) + 1, end = Math.min(text.length(), start + 180);
                    if (end < text.length() && text.lastIndexOf(' ', end) > start) end = text.lastIndexOf(' ', end);
                    String excerpt = (start > 0 ? "..." : "") + text.substring(start, end) + (end < text.length() ? "..." : "");
                    List<int[]> marks = new ArrayList<>();
                    for (String t : terms)
                        for (int i = StringUtils.indexOfIgnoreCase(excerpt, t); i >= 0; i = StringUtils.indexOfIgnoreCase(excerpt, t, i + t.length()))
                            marks.add(new int[] {i, i + t.length()});
                    marks.sort(Comparator.comparingInt(m -> m[0]));
                    JsonArray highlights = new JsonArray();
                    int[] open = null;
                    for (int[] m : marks) {
                        if (open != null && m[0] <= open[1]) open[1] = Math.max(open[1], m[1]);
                        else { if (open != null) highlights.add(pair(open)); open = m; }
                    }
                    if (open != null) highlights.add(pair(open));
                    p.remove("text");
                    p.addProperty("argument_id", a.getAsJsonObject().get("id").getAsInt());
                    p.addProperty("argument_name", str(a.getAsJsonObject(), "name"));
                    p.addProperty("chapter_id", c.getAsJsonObject().get("id").getAsInt());
                    p.addProperty("chapter_name", str(c.getAsJsonObject(), "name"));
                    p.add("description", obj("excerpt", excerpt, "highlights", highlights));
                    p.addProperty("_rank", inName ? 0 : 1);
                    hits.add(p);
                }
        hits.sort(Comparator.comparingInt(h -> h.get("_rank").getAsInt()));
        JsonArray out = new JsonArray();
        for (JsonObject h : hits) {
            h.remove("_rank");
            out.add(h);
        }
        return obj("tech_db", out);
    }

    // ---- helpers ------------------------------------------------------------------------------------

    private static JsonArray pair(int[] m) {
        JsonArray a = new JsonArray();
        a.add(m[0]);
        a.add(m[1]);
        return a;
    }

    private static JsonArray only(JsonArray chapters, Predicate<JsonObject> argument) {
        JsonArray out = new JsonArray();
        for (JsonElement c : chapters) {
            JsonArray args = new JsonArray();
            for (JsonElement a : c.getAsJsonObject().getAsJsonArray("arguments")) if (argument.test(a.getAsJsonObject())) args.add(a);
            if (args.size() > 0) out.add(obj("id", c.getAsJsonObject().get("id"), "name", str(c.getAsJsonObject(), "name"), "arguments", args));
        }
        return out;
    }

    private static JsonObject first(JsonArray a, String childKey) {
        return a.get(0).getAsJsonObject().getAsJsonArray(childKey).get(0).getAsJsonObject();
    }

    private static JsonObject first(JsonObject o, String childKey) {
        return o.getAsJsonArray(childKey).get(0).getAsJsonObject();
    }

    private static List<String> text(JsonArray chapters) {
        List<String> lines = new ArrayList<>();
        for (JsonElement c : chapters) {
            lines.add(str(c.getAsJsonObject(), "name").toUpperCase());
            for (JsonElement a : c.getAsJsonObject().getAsJsonArray("arguments")) {
                lines.add("  " + str(a.getAsJsonObject(), "name"));
                for (JsonElement p : a.getAsJsonObject().getAsJsonArray("paragraphs")) {
                    JsonObject po = p.getAsJsonObject();
                    lines.add("    " + str(po, "name") + "   [" + StringUtils.join(strings(po.getAsJsonArray("series")), " ") + "]");
                    lines.add("    " + str(po, "text"));
                    lines.add("");
                }
            }
        }
        return lines;
    }

    private static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) out.add(e.getAsString());
        return out;
    }

    static List<String> lines(String... lines) {
        List<String> out = new ArrayList<>();
        Collections.addAll(out, lines);
        return out;
    }
}
