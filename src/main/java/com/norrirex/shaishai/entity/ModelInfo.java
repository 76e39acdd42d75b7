/*
 * Carries a model's info record; of its fields, only the model id and the description have
 * getters.
 */
package com.norrirex.shaishai.entity;

public class ModelInfo {

	private int id;
	private int modelid;
	private String description;
	private int status;
	private String startdate;
	private String createtime;
	private String updatetime;
	
	public int getModelid() {
		return modelid;
	}
	public String getDescription() {
		return description;
	}
	
}
