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
		if (!this.agent.w) {
			FlurryAgent.access$1800(this.agent, this.context);
		}
		FlurryAgent.access$1900(this.agent, this.context, this.flag);
	}
}
