/*
 * Callbacks for a two-button dialog, one method per button.
 */
package com.talbevel.rechargeonclick.errorhandler;

public interface TwoButtonListener {
	void button1_Click();
	void button2_Click();
}
