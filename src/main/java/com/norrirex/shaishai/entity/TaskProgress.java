/*
 * Records a user's progress on one task: the task definition, a progress count and whether the
 * reward was granted. TaskInfo describes the task itself by name, with its own count and reward.
 */
package com.norrirex.shaishai.entity;

public class TaskProgress {

	private TaskInfo task;
	private int count;
	private boolean rewarded;
	
	public TaskInfo getTask() {
		return task;
	}
	public int getCount() {
		return count;
	}
	public boolean isRewarded() {
		return rewarded;
	}
	
	public static class TaskInfo {
		
		/**
		 * Known task names; getName() results are compared against these plain strings, and an
		 * unrecognised name matches none of them.
		 */
		public static final String MEMEDA_TASK_NAME 	= "memeda";
		public static final String SIGNIN_TASK_NAME 	= "signin";
		public static final String LIKE_TASK_NAME 		= "like";
		public static final String COMMENT_TASK_NAME 	= "comment";
		public static final String FLOWER_TASK_NAME 	= "flower";
		public static final String SHARE_TASK_NAME 	= "share";
		
		private String name;
		private int count;
		private int reward;
		
		public String getName() {
			return name;
		}
		public int getCount() {
			return count;
		}
		public int getReward() {
			return reward;
		}
	}
}
