/*
 * Hooks that receive the running Script before its first line item, after each item succeeds or
 * fails, and after its last item.
 */
package org.lordaro.util.scripts;

public interface InstrumentationCallback {

	void beforeFirstLineItem(Script script);
	
	void onLineItemSuccess(Script script);
	void onLineItemFailure(Script script);
	
	void afterLastLineItem(Script script);
}
