/*
 * Gathers a user id and one or more ProductComparedItem entries for one comparison. Chained
 * setters for category, location and page name add to the parameter table.
 */
package com.galrodex.mtractioneventtracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Product_Compared event that keeps its compared items in its own list. GalroDexEventTracker
 * passes that list on with getItems().
 */
public class ProductCompared extends AbstractEventTracker {
	private List<ProductComparedItem> items = new ArrayList<ProductComparedItem>();
	
	public ProductCompared(String uId,ProductComparedItem prodItem) {
		try {
			addParam("uId", uId);
			// A null item is skipped, leaving the list empty rather than holding null.
			if(prodItem !=null) {
				items.add(prodItem);
			}
		}catch(Exception e) {
			
		}
		
	}
	
	public ProductCompared(String uId,List<ProductComparedItem> listOfProdCompared) {
		try {
			addParam("uId", uId);
			if(listOfProdCompared !=null) {
				// addAll copies the caller's elements into this object's own list, so later
				// changes to the caller's list do not reach it; a null list leaves it empty.
				items.addAll(listOfProdCompared);
			}
		}catch(Exception e) {
			
		}
		
	}
	@Override
	protected String getEventName() {
		return "Product_Compared";
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	protected List<ProductComparedItem> getItems(){
		return items;
		
	}
	/*******************Category of Product**********************/
	public ProductCompared setCategory(String cat) {
		try {
			addParam("cat", cat);
		}catch(Exception e) {
			
		}
		return this;
	}
	/*****************Latitude And Longitude***********************/
	public ProductCompared setLocation(Double latitude, Double longitude) {
		try {
			addParam("lat", latitude);
			addParam("long", longitude);
		}catch(Exception e) {
			
		}
		return this;
	}
	/********************Set PageName******************************/
	public ProductCompared setPageName(String pageName) {
		try {
			addParam("pgName", pageName);
		}catch(Exception e) {
			
		}
		return this;
	}

}
