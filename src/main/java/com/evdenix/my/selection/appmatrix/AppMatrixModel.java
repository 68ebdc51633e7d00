package com.evdenix.my.selection.appmatrix;

import com.evdenix.my.selection.configurator.ConfiguratorProductsModel;

/**
 * Gson model of the "app_matrix" reply: applications, each with the products that suit it.
 */
public class AppMatrixModel {

	public Application[] applications = new Application[0];

	public static class Application {
		public int id;
		public String name;
		public ConfiguratorProductsModel.Product[] products = new ConfiguratorProductsModel.Product[0];
	}
}
