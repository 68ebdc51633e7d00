/*
 * Holds the parsed documents response: one product and its categories, each with its documents.
 * The array initializers mean a fresh or partly filled model yields empty arrays, not null.
 */
package com.evdenix.my.documents.mac;

public class MacDocumentsModel
{
    public MacProductsModel.Product product = new MacProductsModel.Product();

    public DocumentCategory[] categories = new DocumentCategory[0];

    public static class DocumentCategory
    {
        public int id;
        public String name;

        public Document[] documents = new Document[0];
    }


    public static class Document
    {
        public int id;
        public String title;
        public String description;
        public String url;
        
        public String filename;
        public long filesize;
    }
    
}
