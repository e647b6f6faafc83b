/*
 * Runnable that closes the controller's current connection, if one is set.
 */
package com.sina.push;

class RefreshTask implements Runnable {
	final PushController controller;
	RefreshTask(PushController controller) { this.controller = controller; }

	@Override
	public void run() {
		PushController c = controller;
		if (c.connection != null) {
			c.connection.closeConnection();			
		}
	}
}
