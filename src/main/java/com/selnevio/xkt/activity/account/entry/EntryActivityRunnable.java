/*
 * Runnable that, when run, calls chooseEntry on the EntryActivity it was built with.
 */
package com.selnevio.xkt.activity.account.entry;

final class EntryActivityRunnable implements Runnable{

	final EntryActivity activity;
	
	EntryActivityRunnable(EntryActivity activity){
		this.activity = activity;
	}
	@Override
	public final void run() {
		EntryActivity.chooseEntry(activity);
	}

}
