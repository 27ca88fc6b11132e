package com.sap.sce.kbrt;

public interface cfg_ext_price_key {

	public String get_key();

	public int get_factor();

	public Object get_inst_id();

	public String getFactorAsChar15();
}
