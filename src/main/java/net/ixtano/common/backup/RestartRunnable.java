package net.ixtano.common.backup;

final class RestartRunnable implements Runnable{
	final BackupTask task;
	
	RestartRunnable(BackupTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		// Assumes the manager has a callback. The runnable is only scheduled after a successful
		// restore.
		task.manager.callback.restartApp();
	}
	
}
