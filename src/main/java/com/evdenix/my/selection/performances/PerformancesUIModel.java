/*
 * Maps the performances_ui XML reply with Simple XML. The parameters list is required, series is
 * optional and stays empty when absent, and unknown elements are ignored.
 */
package com.evdenix.my.selection.performances;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PerformancesUIModel {
    @ElementList(name = "performances_ui") public List<Parameter> parameters;
    @ElementList(required = false) public List<PerformancesTableModel.Serie> series = new ArrayList<>();


    @Root(strict = false)
    public static class Parameter {
        /**
         * Every attribute is required by default, so a parameter missing one fails the whole
         * parse.
         */
        @Attribute public String name;
        @Attribute public String udm;
        @Attribute public String udm_html;
        @Attribute public String label;
        @Attribute public String label_html;
        @Attribute public String type;
    }
}
