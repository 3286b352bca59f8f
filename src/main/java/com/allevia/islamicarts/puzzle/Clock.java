/*
 * Keeps one shared countdown at a time: start replaces the task held in the static currentTask
 * with a new ClockTask, which passes each tick and the finish on to its listener.
 */
package com.allevia.islamicarts.puzzle;

public class Clock {

	public static ClockTask currentTask;
	public static Clock instance;

	public interface ClockListener {

		void onTick(long millisUntilFinished);
		void onFinish();

	}

	public static Clock getInstance() {

		if(instance == null) {
			instance = new Clock();
		}
		return instance;
	}

	public static class ClockTask extends CountdownTimer {

		public ClockListener listener;

		public ClockTask(long totalMillis, long tickInterval, boolean autoStart, ClockListener listener) {

			super(totalMillis, tickInterval, autoStart);
			this.listener = listener;
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// A null listener is allowed, and ticks and the finish are then dropped.
			if (listener != null)
				listener.onTick(millisUntilFinished);

		}

		@Override
		public void onFinish() {

			if (listener != null)
				listener.onFinish();
		}
	}

	public void start(long totalMillis, long tickTime, ClockListener listener) {

		// The earlier task gets removeCallbacks before the field is overwritten, because the field
		// is the only reference this class keeps to it.
		if (currentTask != null)
			currentTask.removeCallbacks();

		currentTask = new ClockTask(totalMillis, tickTime, true, listener);
		currentTask.start();
	}

	private Clock() {

	}

}
