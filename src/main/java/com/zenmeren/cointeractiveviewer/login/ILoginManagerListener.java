/*
 * Receives the outcome of a login prompt: entered credentials, or a cancel.
 */
package com.zenmeren.cointeractiveviewer.login;

public interface ILoginManagerListener {

	void loginWithUsername(String username, String password);

	void loginCancelled();
}
