/*
 * Gson target for the configurator_products response: groups, each holding products. The arrays
 * default to empty, so a response without those keys yields zero groups or products instead of
 * null arrays.
 */
package com.evdenix.my.selection.configurator;

import java.io.Serializable;

public class ConfiguratorProductsModel implements Serializable {

    public Group[] groups = new Group[0];

    public static class Group implements Serializable {

        public int id;
        public String name;
        public Product[] products = new Product[0];
    }

    public static class Product implements Serializable {

        public int id;
        public String name;
        public String serie;
        public String sap_class;
        public String image_url;
        public boolean available;
        public boolean    fixed;
    }
}
