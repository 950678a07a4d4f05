/*
 * Callback run when the single button of a message dialog is pressed.
 */
package com.talbevel.rechargeonclick.errorhandler;

public interface OneButtonListener {
	void button1_Click();
}
