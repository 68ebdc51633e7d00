/*
 * Chapters, arguments and paragraphs form a three-level tree parsed with Gson. Each paragraph
 * carries iec, nema, std and atex flags that the fragment uses to filter it. All lists start empty
 * rather than null.
 */
package com.evdenix.my.documents.tech_db;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TechDBModel implements Serializable {

	/**
	 * Gson maps the JSON key tech_db onto this list.
	 */
	@SerializedName("tech_db")
	public List<TechDBChapter> chapters = new ArrayList<>();

	public static class TechDBChapter implements Serializable {
		public int id;
		public String name;
		public List<TechDBArgument> arguments = new ArrayList<>();
	}

	public static class TechDBArgument implements Serializable {
		public int id;
		public String name;
		public List<TechDBParagraph> paragraphs = new ArrayList<>();
	}

	public static class TechDBParagraph implements Serializable {
		public int id;
		public String name;
		public boolean iec;
		public boolean nema;
		public boolean std;
		public boolean atex;
		public String[] series;
	}
}
