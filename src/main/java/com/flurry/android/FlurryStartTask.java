/*
 * Initializes the agent only if it is not yet initialized, then starts a session with the stored
 * context and flag.
 */
package com.flurry.android;

import android.content.Context;

final class FlurryStartTask implements Runnable {
	private FlurryAgent agent;
	private Context context;
	private boolean flag;

	FlurryStartTask(FlurryAgent agent, Context context, boolean flag) {
		this.agent = agent;
		this.context = context;
		this.flag = flag;
	}

	public final void run() {
		if (!this.agent.initialized) {
			FlurryAgent.initialize(this.agent, this.context);
		}
		FlurryAgent.startSession(this.agent, this.context, this.flag);
	}
}
