/*
 * The queue worker posts this so that a task's play runs on the handler's thread instead of the
 * worker thread.
 */
package com.norrirex.shaishai.ui.comp.anim;

class AnimationRunnable implements Runnable {
			final AnimationQueue.QueueWorker worker;
			private final AnimationQueue.QueuedAnimation task;

			AnimationRunnable(AnimationQueue.QueueWorker worker,
					AnimationQueue.QueuedAnimation task) {
				this.worker = worker;
				this.task = task;
			}

			@Override
			public void run() {
				this.task.play();
			}
		};
