/*
 * Holds the arguments of a performance query and flattens them into a string map of query
 * parameters. Options carries the series filter, the sort order and the page number, and
 * parameters maps each parameter name to an optional min/max range. getQueryParams reads all of
 * this state at call time, so it reflects whatever has been set on the object before it is called.
 */
package com.evdenix.my.selection.performances;

import com.google.gson.internal.LinkedTreeMap;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PerformanceArgsModel implements Serializable {
    public static class Order implements Serializable {
        public boolean asc = true;
        public String name = "";
    }

    public static class Options implements Serializable {
        public String[] filter = new String[] {};
        public Order order = new Order();
        public int page = 1;
    }

    public static class ParameterRange implements Serializable {
        public Double min = null;
        public Double max = null;

        // Bounds given in reverse order are swapped
        public ParameterRange(Double min, Double max) {
            // Bounds are swapped only when both are set, so (5.0, 2.0) is stored as min 2.0 and
            // max 5.0, while a null bound is kept as given and leaves that side open.
            if (min != null && max != null && min > max) {
                this.min = max;
                this.max = min;
            }
            else {
                this.min = min;
                this.max = max;
            }
        }
    }

    public String _group;
    public String iec_nema;
    public String std_atex;
    public Options options = new Options();

    /**
     * Each entry becomes one query parameter named after its key in getQueryParams.
     */
    public Map<String, ParameterRange> parameters = new LinkedTreeMap<>();

    public Map<String, String> getQueryParams() {
        Map<String, String> params = new HashMap<>();

        // These three may be null, and HashMap stores the null values as they are.
        params.put("_group", _group);
        params.put("iec_nema", iec_nema);
        params.put("std_atex", std_atex);

        // An empty filter array joins to an empty string, and {"A","B"} gives "A|B".
        params.put("_filter", StringUtils.join(options.filter, "|"));
        params.put("_page", String.valueOf(options.page));
        // Sort parameters are sent only for a non-blank name, with the direction as "1" for
        // ascending and "0" for descending.
        if (!StringUtils.isBlank(options.order.name)) {
            params.put("_order_name", options.order.name);
            params.put("_order_asc", options.order.asc ? "1" : "0");
        }

        for (String parameter : parameters.keySet()) {
            ParameterRange range = parameters.get(parameter);
            String value = "";
            // The value is "min|max" with six decimals, and a missing bound leaves its side empty;
            // min 2 with no max gives "2.000000|" where the default locale uses a point, and
            // "2,000000|" where it uses a comma.
            if (range.min != null) {
                value += String.format(Locale.getDefault(), "%.6f", range.min);
            }
            value += "|";
            if (range.max != null) {
                value += String.format(Locale.getDefault(), "%.6f", range.max);
            }

            params.put(parameter, value);
        }

        return params;
    }
}
