/*
 * Field-less marker event; subscribers match on its class, since it carries no data.
 */
package com.taobao.myshop.util.event4eventBus;

public class EventOrangeConfigUpdate {
	public EventOrangeConfigUpdate() {
	}
}
