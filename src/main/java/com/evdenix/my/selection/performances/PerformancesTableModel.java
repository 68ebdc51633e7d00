/*
 * Maps the performances XML reply onto plain objects through Simple XML annotations. strict=false
 * lets unknown elements and attributes pass without error. A Performances object carries paging
 * counters, the current sort order, column headers with their display order, and result rows. Each
 * result row is read by a custom converter into a free-form attribute map, which the table looks
 * up by header name.
 */
package com.evdenix.my.selection.performances;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;
import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

@Root(strict=false)
public class PerformancesTableModel {

	@Root(strict=false)
	public static class Info {
		@Attribute public String url;
		public boolean isEmpty() {
			return StringUtils.isBlank(url);
		}
	}

	@Root(strict=false)
	public static class Order {
		@Attribute public String name;
		@Attribute public int asc;
		public boolean isAsc() {
			return asc == 1;
		}
	}

	@Root(strict=false)
	public static class Header implements Comparable<Header> {
		@Attribute public String name;
		@Attribute public String label;
		@Attribute public String label_html;
		@Attribute public String udm;
		@Attribute public String udm_html;
		/**
		 * The display position of the column; compareTo sorts headers ascending by this value.
		 */
		@Attribute public int order;
		@Attribute public int sortable;
		public boolean isSortable() {
			return sortable == 1;
		}
		@Override
		public int compareTo(Header another) {
			// Uses subtraction, so a header with order 2 compares lower than one with order 5.
			return (order - another.order);
		}
	}

	@Root(strict=false)
	public static class Serie {
		@Attribute public String serie;
	}

	public static class ResultMapper implements Converter<Result> {
		@Override
		public Result read(InputNode node) throws Exception {
			HashMap<String, String> values = new HashMap<>();
			// Every attribute of a result element becomes an entry keyed by the attribute name, so
			// rows can carry any set of columns.
			for (String k : node.getAttributes())
				values.put(k, node.getAttribute(k).getValue());
			Result res = new Result();
			res.values = values;
			return res;
		}
		@Override
		public void write(OutputNode node, Result value) throws Exception {
		}
	}

	@Root(strict=false)
	@Convert(ResultMapper.class)
	public static class Result {
		public HashMap<String, String> values = new HashMap<>();
		public JSONObject toJSONObject() {
			JSONObject res = new JSONObject();
			// Puts each map entry into the JSON object as a string, skipping any entry that put
			// rejects.
			for (String k : values.keySet()) {
				try {
					res.put(k, values.get(k));
				} catch (JSONException e) {
					// Ignore ex
				}
			}
			return res;
		}
	}

	@Root(strict=false)
	public static class Performances {
		@Element(required = false) public Info info = new Info();
		@Attribute public int i_start;
		@Attribute public int i_end;
		@Attribute public int page;
		@Attribute public int pages;
		@Attribute public int count;
		@Element public Order order = new Order();
		@ElementList public List<Header> headers = new ArrayList<>();
		@ElementList public List<Serie> series = new ArrayList<>();
		@ElementList public List<Result> results = new ArrayList<>();
		public List<Header> getSortedHeaders() {
			// Sorts the headers list in place, so later reads of headers also see the sorted
			// order; equal order values keep their relative position.
			Collections.sort(headers);
			return headers;
		}
	}

	@Element public Performances performances = new Performances();

}
