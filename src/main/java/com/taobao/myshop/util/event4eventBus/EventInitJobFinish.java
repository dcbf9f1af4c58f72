/*
 * Field-less marker event; receivers can tell it apart only by its class.
 */
package com.taobao.myshop.util.event4eventBus;

public class EventInitJobFinish {
	public EventInitJobFinish() {
	}
}
