/*
 * Gson target for the product list reply: homologation groups, each holding products with a name,
 * image address and tag.
 */
package com.evdenix.my.documents.mac;

import java.io.Serializable;

public class MacProductsModel {

    public static class OmologationGroup implements Serializable {
        public int id;
        public String name;
        public String serie;
        /**
         * An empty default lets loops over a missing list run zero times.
         */
        public Product[] products = new Product[0];
    }

    public static class Product implements Serializable {
        public int id;
        public String name;
        public String image_url;
        public String tag;
    }

    public OmologationGroup[] omologation_groups = new OmologationGroup[0];

}
