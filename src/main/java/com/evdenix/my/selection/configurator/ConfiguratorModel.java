/*
 * Maps a product-configuration XML document onto Java fields through Simple XML annotations and
 * answers questions about the configuration it holds. The root holds one required product_cfg
 * block and several optional info blocks (MAC info, FC data, product info, datasheet, enquiry, two
 * drawings). Configuration holds the assigned and allowed characteristic values, the incomplete
 * and problem lists, and the groups with their per-group characteristics. Its helpers search these
 * lists linearly by characteristic name. getDisplayedChars builds the display order that
 * getConfigurationJSON turns into an "ord" field. A private static display-name cache is shared by
 * every Configuration instance: getCharDisplayName fills it on a miss and clearCharDisplayNames
 * empties it.
 */
package com.evdenix.my.selection.configurator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * strict = false makes Simple XML skip elements and attributes in the document that have no
 * matching field here, in this class and in every nested class below.
 */
@Root(strict = false)
public class ConfiguratorModel implements Serializable {

    /**
     * Required element, unlike the other blocks, so parsing fails when product_cfg is absent. When
     * an optional block is missing, its field keeps the default instance created here.
     */
    @Element(name = "product_cfg")
    public Configuration cfg = new Configuration();

    @Element(required =  false)
    public MacInfo mac_info = new MacInfo();

    @Element(required =  false)
    public CfgFC cfg_fc = new CfgFC();

    @Element(required =  false)
    public CfgInfo cfg_info = new CfgInfo();

    @Element(required =  false)
    public Datasheet datasheet = new Datasheet();

    @Element(required =  false)
    public Enquiry enquiry = new Enquiry();

    /**
     * Two separate Drawing blocks are read, under the element names drawing2d and drawing, which
     * come from the field names.
     */
    @Element(required =  false)
    public Drawing drawing2d = new Drawing();

    @Element(required =  false)
    public Drawing drawing = new Drawing();

    @Root(strict = false)
    public static class Configuration implements Serializable {

        /**
         * Keyed by characteristic name and shared across all Configuration instances, so entries
         * from an earlier configuration survive until clearCharDisplayNames runs. Missing keys
         * trigger a refill from the current instance only.
         */
        private static Map<String, String> CHAR_DISPLAY_NAMES = new HashMap<>();

        public static void clearCharDisplayNames() {
            CHAR_DISPLAY_NAMES.clear();
        }

        /**
         * Required list: a configuration without an assigned element fails to parse.
         */
        @ElementList
        public List<CharValue> assigned = new ArrayList<>();

        @ElementList(required = false)
        public List<CharValue> allowed = new ArrayList<>();

        @ElementList(required = false)
        public List<Char> incomplete = new ArrayList<>();

        @ElementList(required = false)
        public List<Problem> problems = new ArrayList<>();

        @ElementList(required = false)
        public List<Group> groups = new ArrayList<>();

        @ElementList(required = false)
        public List<GroupChar> group_chars = new ArrayList<>();

        @Element(name = "variant-matching", required = false)
        public VariantMatching variant_matching = new VariantMatching();


        /**
         * Builds a flat name-to-value object from the assigned values. A later entry with the same
         * name overwrites an earlier one. An entry whose put throws JSONException is skipped, and
         * the rest are still added.
         */
        public JSONObject getConfigurationValuesJSON() {

            JSONObject result = new JSONObject();

            for (CharValue charValue : assigned)
                try {
                    result.put(charValue.name, charValue.value);
                } catch (JSONException ignored) {
                }

            return result;
        }

        /**
         * For each assigned value, builds an object with value, display_name, display_value and
         * ord, keyed by characteristic name. ord is the position in the sorted getDisplayedChars
         * list. For example, if the displayed order is [A, B], B gets ord 1, while a
         * characteristic not in that list gets an empty string.
         */
        public JSONObject getConfigurationJSON() {

            JSONObject result = new JSONObject();
            List<GroupChar> displayedChars = getDisplayedChars();

            for (CharValue charValue : assigned)
                try {
                    JSONObject object = new JSONObject();
                    object.put("value", charValue.value);
                    object.put("display_name", charValue.display_name);
                    object.put("display_value", charValue.display_value);

                    // -1 marks "not displayed"; it is turned into an empty string below rather
                    // than emitted as a number.
                    int ord = -1;

                    /* Prendo l'indice dell'elemento se esiste
                     */
                    for (int i = 0; i < displayedChars.size(); i++) {
                        if (displayedChars.get(i).name.equals(charValue.name)) {
                            ord = i;
                            break;
                        }
                    }

                    object.put("ord", ord >= 0 ? ord : "");

                    result.put(charValue.name, object);
                } catch (JSONException ignored) { }

            return result;
        }

        /**
         * Answers from the static cache when the name is already a key. Otherwise it copies every
         * assigned, then every allowed, display name into the cache, so an allowed entry overrides
         * an assigned one with the same name. A blank or missing display name falls back to the
         * characteristic name itself. A name found in neither list is never cached, so each call
         * for it rescans both lists.
         */
        public String getCharDisplayName(String charName) {

            if (CHAR_DISPLAY_NAMES.containsKey(charName))
                return StringUtils.defaultIfBlank(CHAR_DISPLAY_NAMES.get(charName), charName);

            for (CharValue cv : assigned)
                CHAR_DISPLAY_NAMES.put(cv.name, cv.display_name);

            for (CharValue cv : allowed)
                CHAR_DISPLAY_NAMES.put(cv.name, cv.display_name);

            return StringUtils.defaultIfBlank(CHAR_DISPLAY_NAMES.get(charName), charName);
        }

        /**
         * Decides whether the user still has a choice for this characteristic. Traced cases:
         * allowed [X] with X assigned gives false; allowed [X] with Y or nothing assigned gives
         * true; two or more allowed values give true; no allowed values give false.
         */
        public boolean canSelectValues(String charName) {

            List<CharValue> allowedValues = getAllowedValues(charName);

            if(allowedValues.size() == 1) {
                CharValue assigned = getAssigned(charName);
                return assigned == null || !assigned.value.equals(allowedValues.get(0).value);

            } else // Se ho più di un valore consentito è possibile selezionare un valore
                return allowedValues.size() > 1;
        }

        /**
         * Returns the allowed entries for the name in their original order, or an empty list when
         * there are none, never null.
         */
        public List<CharValue> getAllowedValues(String charName) {
            List<CharValue> result = new ArrayList<>();
            for (CharValue charValue : allowed)
                if (charValue.name.equals(charName))
                    result.add(charValue);

            return result;
        }

        /**
         * Returns the first assigned entry with that name, or null when the characteristic has no
         * assigned value.
         */
        public CharValue getAssigned(String charName) {
            for (CharValue charValue : assigned)
                if (charValue.name.equals(charName))
                    return charValue;

            return null;
        }

        /**
         * A null incomplete list is treated as empty, so the characteristic counts as complete.
         */
        public boolean isIncomplete(String charName) {
            if (incomplete != null)
                for (Char charIncomplete : incomplete)
                    if (charIncomplete.name.equals(charName))
                        return true;

            return false;
        }

        /**
         * A null problems list is treated as empty. Only the problem name is compared; its type
         * plays no part here.
         */
        public boolean isProblem(String charName) {
            if (problems != null)
                for (Problem problem : problems)
                    if (problem.name.equals(charName))
                        return true;

            return false;
        }

        /**
         * Keeps the group_chars entries whose name appears among the assigned or allowed values.
         * If none match, it builds one entry per assigned value, skipping MV_VI_CONF. The result
         * is sorted by group order first, then by characteristic order within a group.
         */
        public List<GroupChar> getDisplayedChars() {

            List<GroupChar> result = new ArrayList<>();
            Set<String> present = new HashSet<>();

            for (CharValue cv : assigned)
                present.add(cv.name);

            for (CharValue cv : allowed)
                present.add(cv.name);

            for (GroupChar gc : group_chars)
                if (present.contains(gc.name))
                    result.add(gc);

            // Se MAI uso i gruppi
            if(result.size() == 0) {

                // i only advances for entries actually added, so the synthetic orders run 0..n-1
                // with no gap where MV_VI_CONF was skipped.
                int i = 0;
                for (CharValue cv : assigned) {

                    // Non prendo la caratteristica MV_VI_CONF
                    if(StringUtils.equals(cv.name, "MV_VI_CONF"))
                        continue;

                    // Every synthetic entry gets the same empty group, so the comparator orders
                    // them by their sequential order alone.
                    result.add(new GroupChar(cv.name, "", i));
                    i++;
                }
            }

            // Collections.sort is stable, so entries that compare equal keep their group_chars
            // order.
            Collections.sort(result, new Comparator<GroupChar>() {
                public int compare(GroupChar gc1, GroupChar gc2) {

                    if (gc1.group.equals(gc2.group)) {
                        return gc1.compareTo(gc2);
                    } else {
                        Group group1 = null, group2 = null;

                        // Looks up both groups by name. A group missing from groups sorts after
                        // any known group; two missing ones sort by name.
                        for (Group g : groups) {

                            if (gc1.group.equals(g.name))
                                group1 = g;

                            if (gc2.group.equals(g.name))
                                group2 = g;
                        }

                        if (group1 == null)
                            return group2 == null ? gc1.group.compareTo(gc2.group) : 1;

                        if (group2 == null)
                            return -1;

                        // Known groups are ordered by Group.order. For example, groups with orders
                        // 2 and 5 put every characteristic of the first before any of the second.
                        return group1.compareTo(group2);
                    }
                }
            });

            return result;
        }

        /**
         * Returns the text of the first group with that name, or an empty string when no group
         * matches.
         */
        public String getGroupText(String group) {

            for(Group g : groups)
                if(group.equals(g.name))
                    return g.text;

            return "";
        }

        /**
         * A configuration is complete only when nothing is listed as incomplete and there are no
         * problems; null lists count as empty.
         */
        public boolean isComplete() {
            return !(incomplete != null && incomplete.size() > 0) && !hasProblems();
        }

        public boolean hasProblems() {
            return problems != null && problems.size() > 0;
        }

        /**
         * Matching is considered present only when the block exists and its code is non-blank; the
         * name attribute is not checked.
         */
        public boolean hasVariantMatching() {
            return variant_matching != null && !StringUtils.isBlank(variant_matching.code);
        }
    }

    /**
     * hasBom is true for any non-zero bom value, and hasDocumentation for any non-blank
     * omologation.
     */
    @Root(strict = false)
    public static class MacInfo implements Serializable {

        @Attribute
        public int bom = 0;

        @Attribute
        public String omologation = null;

        public boolean hasBom() {
            return bom != 0;
        }

        public boolean hasDocumentation() {
            return StringUtils.isNotBlank(omologation);
        }
    }

    /**
     * A configuration counts as FC when zconfig is non-blank; doc_num and posnr are not consulted.
     */
    @Root(strict = false)
    public static class CfgFC implements Serializable {

        @Attribute
        public String doc_num = null;

        @Attribute
        public String posnr = null;

        @Attribute
        public String zconfig = null;

        public boolean isFC() {
            return StringUtils.isNotBlank(zconfig);
        }
    }

    /**
     * Plain holder of product attributes. All four attributes are required when the cfg_info
     * element is present.
     */
    @Root(strict = false)
    public static class CfgInfo implements Serializable {

        @Attribute
        public String product_name = null;

        @Attribute
        public int product_id = 0;

        @Attribute
        public String sap_class = null;

        @Attribute
        public String serie = null;
    }

    /**
     * show_button is optional, so a missing attribute leaves 0 and the button is hidden. Any
     * positive value shows it.
     */
    @Root(strict = false)
    public static class Datasheet implements Serializable {

        @Attribute(required = false)
        public int show_button = 0;

        public boolean isShowButton() {
            return show_button > 0;
        }
    }

    /**
     * Same rule as Datasheet: the button is shown only for a positive show_button.
     */
    @Root(strict = false)
    public static class Enquiry implements Serializable {

        @Attribute(required = false)
        public int show_button = 0;

        public boolean isShowButton() {
            return show_button > 0;
        }
    }

    /**
     * url is taken from the element's text content and the rest from attributes. hasFile needs all
     * three strings non-blank and a positive filesize.
     */
    @Root(strict = false)
    public static class Drawing implements Serializable {

        @Text
        public String url;

        @Attribute
        public String filename;

        @Attribute
        public String filename_raw;

        @Attribute
        public int filesize;

        @Attribute
        public int id;

        public boolean hasFile() {
            return StringUtils.isNotBlank(filename_raw) && StringUtils.isNotBlank(filename) && filesize > 0 && StringUtils.isNotBlank(url);
        }
    }

    @Root(strict = false)
    public static class VariantMatching implements Serializable {

        @Attribute
        public String code = null;

        @Attribute
        public String name = null;
    }

    /**
     * Orders characteristics within a group by their order value. The getDisplayedChars comparator
     * uses this only when both entries share a group.
     */
    @Root(strict = false)
    public static class GroupChar implements Serializable, Comparable<GroupChar> {

        @Attribute
        public String name;

        @Attribute
        public String group;

        @Attribute
        public int order;

        public GroupChar() {
        }

        /**
         * Used by getDisplayedChars to build its fallback entries when no group_chars match.
         */
        public GroupChar(String name, String group, int order) {
            this.name = name;
            this.group = group;
            this.order = order;
        }

        @Override
        public int compareTo(GroupChar groupChar) {
            return this.order - groupChar.order;
        }
    }

    /**
     * Compared by order so that getDisplayedChars can sort whole groups relative to each other.
     */
    @Root(strict = false)
    public static class Group implements Serializable, Comparable<Group> {

        @Attribute
        public String name;

        @Attribute
        public String text;

        @Attribute
        public int order;

        @Override
        public int compareTo(Group group) {
            return this.order - group.order;
        }
    }

    @Root(strict = false)
    public static class Problem implements Serializable {

        @Attribute
        public String name;

        @Attribute
        public String type;
    }

    @Root(strict = false)
    public static class Char implements Serializable {

        @Attribute
        public String name;
    }

    /**
     * The XML attribute names display-name and display-value are mapped to underscore field names
     * here.
     */
    @Root(strict = false)
    public static class CharValue implements Serializable {

        @Attribute(name = "display-name")
        public String display_name;

        @Attribute(name = "display-value")
        public String display_value;

        @Attribute
        public String name;

        @Attribute
        public String value;
    }
}
