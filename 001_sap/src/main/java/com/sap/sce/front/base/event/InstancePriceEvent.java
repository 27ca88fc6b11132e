package com.sap.sce.front.base.event;

import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.Price;

/**
 * conveys a price change of an instance
 */
public class InstancePriceEvent extends InstanceEvent {
	/**
	 * The new price.
	 */
	public Price price;

	/**
	 * event ctor
	 * @param src the broadcaster
	 * @param inst the instance
	 * @param price the new price
	 */
	public InstancePriceEvent(Object src, Instance inst, Price price)
	{
		super(src, inst);
		this.price = price;
	}

	@Override
	public String toString()
	{
		return "InstancePriceEvent [" + ((price != null) ? ("price=" + price) : "") + "]";
	}
}
