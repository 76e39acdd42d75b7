/*
 * Runs queued animations one at a time on the thread that created the queue's Handler. A
 * background worker waits on the shared lock until nothing is busy and a task is queued. It then
 * takes the oldest task, marks busy and posts the task's play to the handler. Each task must call
 * finish when done, which clears busy and wakes the worker. start launches the worker and stop
 * interrupts it.
 */
package com.norrirex.shaishai.ui.comp.anim;

import android.os.Handler;

import java.util.ArrayList;

public class AnimationQueue {

	/**
	 * Bound to the Looper of the creating thread, so the queue must be constructed on a thread
	 * that has one, usually the main thread.
	 */
	private Handler handler = new Handler();
	private Thread worker;

	private final Object lock = new Object();
	private ArrayList<QueuedAnimation> tasks = new ArrayList<AnimationQueue.QueuedAnimation>();

	private boolean running = false;
	private boolean busy = false;

	public void start() {
		this.running = true;
		this.worker = new Thread(new QueueWorker());
		this.worker.start();
	}

	public void stop() {
		this.running = false;
		this.worker.interrupt();
	}

	public void enqueue(QueuedAnimation task) {
		synchronized (lock) {
			if (task != null) {
				task.attach(this);

				this.tasks.add(task);
				this.lock.notifyAll();
			}
		}
	}

	public void clear() {
		synchronized (lock) {
			this.tasks.clear();
			this.lock.notifyAll();
		}
	}

	/**
	 * Reached only through QueuedAnimation.finish; if a task never calls finish, busy stays true
	 * and no later task runs.
	 */
	private void onTaskDone() {
		synchronized (lock) {
			this.busy = false;
			this.lock.notifyAll();
		}
	}

	class QueueWorker implements Runnable {

		private QueueWorker() {
		}

		@Override
		public void run() {
			while(running) {
				QueuedAnimation task = null;
				synchronized (lock) {
					// wait until the current animation has finished and another one is queued
					while (busy || tasks.isEmpty()) {
						try {
							lock.wait();
						} catch (InterruptedException ex) {

							// just exit anyway
							return;
						}
					}

					// Taking index 0 gives first-in, first-out order.
					task = tasks.remove(0);
					busy = true;
				}

				if (task != null) {
					handler.post(new AnimationRunnable(this, task));
				}
			}
		}
	}

	public static abstract class QueuedAnimation {

		private AnimationQueue queue;

		private final void attach(AnimationQueue queue) {
			this.queue = queue;
		}

		public void onStart() {
		}

		public abstract void play();

		/**
		 * Clears the queue reference afterwards, so finish must be called exactly once per
		 * enqueue.
		 */
		public void finish() {
			this.queue.onTaskDone();
			this.queue = null;
		}
	}
}
