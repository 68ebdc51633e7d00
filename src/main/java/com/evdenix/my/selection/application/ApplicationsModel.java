package com.evdenix.my.selection.application;

import com.evdenix.my.selection.performances.PerformanceArgsModel;

/**
 * Gson model of the "applications" reply: each application carries the performance search that
 * suits it.
 */
public class ApplicationsModel {

	public Application[] applications = new Application[0];

	public static class Application {
		public int id;
		public String name;
		public String description;
		public PerformanceArgsModel args = new PerformanceArgsModel();
	}
}
