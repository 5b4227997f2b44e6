package com.example.zerocloud.prot.model;

/**
 * 购买空间的一个套餐：价格（元）与空间（GB）
 */
public class TimedValue {
	public double price;
	public long space;
	public boolean selected;

	public double getPrice() {
		return price;
	}

	public long getSpace() {
		return space;
	}

	public boolean isSelected() {
		return selected;
	}
}
