/*
 * Shows the progress of five fixed daily tasks, each in its own layout panel looked up by task
 * name. onCreate caches each panel's views and starts loadDailyTasks; a successful DailyTaskLoader
 * result fills the panels and clears the watch-daily-task flag in AppPrefs, while a failure shows
 * a tap-to-retry message. Each panel shows exactly one of three buttons, "go", "draw reward" or
 * "drawn", chosen from progress against the target and the rewarded flag. DrawRewardListener
 * handles the response to a reward draw and switches the matching panel to "drawn". The go and
 * draw buttons carry their task name as a tag, so one shared listener of each kind serves all five
 * panels.
 */
package com.norrirex.shaishai.ui.hold.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.TaskProgress;
import com.norrirex.shaishai.model.dailytask.DailyTaskLoader;
import com.norrirex.shaishai.model.dailytask.DrawRewardTask;
import com.norrirex.shaishai.session.AppPrefs;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.base.CustomSecondLevelActionBarActivity;
import com.norrirex.shaishai.util.TaskUtil;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 每日任务页面
 */

public class DailyTaskActivity extends CustomSecondLevelActionBarActivity {

    /**
     * Task names in the order bindAllTasks walks them; they match the server's task names and the
     * keys of taskPanels.
     */
    private static final String[] TASK_KEYS = new String[] {
            "flower",
            "memeda",
            "like",
            "comment",
            "share"
    };

    /**
     * Keyed by the same five names as TASK_KEYS; bindTask looks icons up by the name the server
     * returns.
     */
    private static final Map<String, Integer> ICON_RES = new HashMap<String, Integer>();
    static {
        ICON_RES.put("flower", R.drawable.daily_task_flower_icon);
        ICON_RES.put("memeda", R.drawable.daily_task_memeda_icon);
        ICON_RES.put("like", R.drawable.daily_task_like_icon);
        ICON_RES.put("comment", R.drawable.daily_task_comment_icon);
        ICON_RES.put("share", R.drawable.daily_task_share_icon);
    }

    /**
     * Each description string takes the task's target count as its format argument.
     */
    private static final Map<String, Integer> DESC_RES = new HashMap<String, Integer>();
    static {
        DESC_RES.put("flower", R.string.daily_task_flower_desc);
        DESC_RES.put("memeda", R.string.daily_task_memeda_desc);
        DESC_RES.put("like", R.string.daily_task_like_desc);
        DESC_RES.put("comment", R.string.daily_task_comment_desc);
        DESC_RES.put("share", R.string.daily_task_share_desc);
    }

    private ViewGroup loadingPanel;
    private ViewGroup emptyPanel;
    private TextView emptyText;

    private DailyTaskLoader fetchTasksTask;
    private TaskListListener taskListListener;
    /**
     * Null until the first successful load; each success replaces it.
     */
    private TaskProgress[] tasks;

    long lastActionTime = 0;
    /**
     * Package-private; onDestroy cancels whatever task is stored here.
     */
    DrawRewardTask drawRewardTask;
    DrawRewardListener drawRewardListener;

    /**
     * Filled in onCreate and read by bindTask and DrawRewardListener through the task name.
     */
    private Map<String, ViewGroup> taskPanels = new HashMap<String, ViewGroup>();
    /**
     * One instance of each listener is shared by all panels; the buttons' tags hold the task name
     * that tells them apart.
     */
    private View.OnClickListener gotoClickListener = new HoldTabClickListener(this);
    private View.OnClickListener drawClickListener = new DailyTaskClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.daily_task);

        //loading和错误提示
        loadingPanel = (ViewGroup) findViewById(R.id.panel_loading);
        emptyPanel = (ViewGroup) findViewById(R.id.panel_nodata);
        emptyText = (TextView) emptyPanel.findViewById(R.id.text_nodata);
        // Tapping this text starts a RefreshClickListener built with this activity.
        emptyText.setText("拉取日常任务失败，点击重试");

        //绑定各个任务的节点
        bindTaskPanel((ViewGroup) findViewById(R.id.panel_daily_task_flower), "flower");
        bindTaskPanel((ViewGroup) findViewById(R.id.panel_daily_task_memeda), "memeda");
        bindTaskPanel((ViewGroup) findViewById(R.id.panel_daily_task_like), "like");
        bindTaskPanel((ViewGroup) findViewById(R.id.panel_daily_task_comment), "comment");
        bindTaskPanel((ViewGroup) findViewById(R.id.panel_daily_task_share), "share");

        taskListListener = new TaskListListener();
        emptyText.setOnClickListener(new RefreshClickListener(this));

        loadDailyTasks();
    }

    /**
     * Cancels any earlier load, then shows the loading panel and hides the retry panel before
     * starting a new DailyTaskLoader.
     */
    final void loadDailyTasks() {
        TaskUtil.cancelTask(fetchTasksTask);

        loadingPanel.setVisibility(View.VISIBLE);
        emptyPanel.setVisibility(View.GONE);

        fetchTasksTask = new DailyTaskLoader(this, taskListListener);
        fetchTasksTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TaskUtil.cancelTask(fetchTasksTask);
        TaskUtil.cancelTask(drawRewardTask);
    }

    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        return new CustomSecondLevelActionBar(this, "日常任务");
    }

    /**
     * Stores a TaskViewHolder as the panel's tag so later binds can skip findViewById; the "drawn"
     * button gets no listener.
     */
    private void bindTaskPanel(ViewGroup holderView, String taskKey) {
        taskPanels.put(taskKey, holderView);

        TaskViewHolder vh = new TaskViewHolder();
        vh.iconView = (ImageView) holderView.findViewById(R.id.image_daily_task_icon);
        vh.descText = (TextView) holderView.findViewById(R.id.text_daily_task_desc);
        vh.rewardText = (TextView) holderView.findViewById(R.id.text_daily_task_reward);
        vh.finishCountText = (TextView) holderView.findViewById(R.id.text_daily_task_finish_count);
        vh.gotoButton = (Button) holderView.findViewById(R.id.button_daily_task_goto);
        vh.gotoButton.setTag(taskKey);
        vh.gotoButton.setOnClickListener(gotoClickListener);
        vh.drawButton = (Button) holderView.findViewById(R.id.button_daily_task_draw_reward);
        vh.drawButton.setTag(taskKey);
        vh.drawButton.setOnClickListener(drawClickListener);
        vh.drawnButton = (Button) holderView.findViewById(R.id.button_daily_task_has_drawn);

        holderView.setTag(vh);
    }

    /**
     * A name missing from the response leaves that panel as it was. The watch flag is cleared
     * after every successful load, even if no task matched.
     */
    private void bindAllTasks() {
        for (String taskKey: TASK_KEYS) {
            TaskProgress taskProgress = findTaskByKey(taskKey);
            if (taskProgress != null) {
                bindTask(taskProgress);
            }
        }

        AppPrefs.setWatchDailyTask(false);
    }

    /**
     * Progress is capped for display: 7 done out of 5 shows as 5 of 5. Below the target the go
     * button shows; at or above it, draw shows unless the reward was already taken, in which case
     * drawn shows.
     */
    private void bindTask(TaskProgress taskProgress) {
        TaskProgress.TaskInfo taskInfo = taskProgress.getTask();
        int progress = taskProgress.getCount();

        if (taskInfo != null) {
            String taskName = taskInfo.getName();
            int totalCount = taskInfo.getCount();

            ViewGroup holderView = taskPanels.get(taskName);
            TaskViewHolder vh = (TaskViewHolder) holderView.getTag();

            vh.iconView.setImageResource(ICON_RES.get(taskName));
            vh.descText.setText(getString(DESC_RES.get(taskName), totalCount));
            vh.rewardText.setText(getString(R.string.daily_task_reward, taskInfo.getReward()));
            vh.finishCountText.setText(getString(R.string.daily_task_finish_count, Math.min(progress, totalCount), totalCount));

            if (progress < totalCount) {    //去完成
                vh.gotoButton.setVisibility(View.VISIBLE);
                vh.drawButton.setVisibility(View.INVISIBLE);
                vh.drawnButton.setVisibility(View.INVISIBLE);
            } else {    //完成状态
                if (taskProgress.isRewarded()) {    //已领奖
                    vh.gotoButton.setVisibility(View.INVISIBLE);
                    vh.drawButton.setVisibility(View.INVISIBLE);
                    vh.drawnButton.setVisibility(View.VISIBLE);
                } else {    //未领奖
                    vh.gotoButton.setVisibility(View.INVISIBLE);
                    vh.drawButton.setVisibility(View.VISIBLE);
                    vh.drawnButton.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Linear search that returns the first match; entries with no TaskInfo are skipped, and a null
     * or empty array gives null.
     */
    private TaskProgress findTaskByKey(String taskKey) {
        if (!ArrayUtils.isEmptyArray(tasks)) {
            for (TaskProgress task: tasks) {
                if (task.getTask() != null && TextUtils.equals(task.getTask().getName(), taskKey)) {
                    return task;
                }
            }
        }

        return null;
    }

    private static class TaskViewHolder {
        public ImageView iconView;
        public TextView descText;
        public TextView rewardText;
        public TextView finishCountText;
        public Button gotoButton;
        public Button drawButton;
        public Button drawnButton;
    }

    /**
     * The loading panel is hidden on every result; a null result or a nonzero errno shows the
     * retry panel.
     */
    private class TaskListListener implements WeakCallbackTask.ResultCallback<ApiResult<TaskProgress[]>> {
        @Override
        public void onSuccess(ApiResult<TaskProgress[]> result) {
            loadingPanel.setVisibility(View.GONE);

            if (result == null) {
                emptyPanel.setVisibility(View.VISIBLE);
            } else {
                if (result.getErrno() == 0) {
                    tasks = result.getData();
                    bindAllTasks();
                } else {
                    emptyPanel.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onCancelled(ApiResult<TaskProgress[]> result) {
            //ignore
        }
    }

    class DrawRewardListener implements WeakCallbackTask.ResultCallback<ApiResult<DrawRewardTask.RewardResult>> {
        @Override
        public void onSuccess(ApiResult<DrawRewardTask.RewardResult> result) {
            // A null result means a network error, and a nonzero errno is shown with its code.
            // With errno 0, credit below 0 means the draw was rejected, and null data does
            // nothing.
            if (result == null) {
                ToastUtils.showToastRes(DailyTaskActivity.this, R.string.daily_task_draw_failed_net_error);
            } else {
                int errno = result.getErrno();
                if (errno == 0) {
                    DrawRewardTask.RewardResult rewardResult = result.getData();
                    if (rewardResult != null) {
                        if (rewardResult.credit >= 0) {
                            // The panel is found by the task name in the response; an unknown name
                            // leaves the screen unchanged.
                            ViewGroup panel = taskPanels.get(rewardResult.taskname);
                            if (panel != null) {
                                TaskViewHolder vh = (TaskViewHolder) panel.getTag();
                                vh.gotoButton.setVisibility(View.INVISIBLE);
                                vh.drawButton.setVisibility(View.INVISIBLE);
                                vh.drawnButton.setVisibility(View.VISIBLE);

                                // A successful draw with increment 0 still switches to "drawn" but
                                // shows no toast.
                                if (rewardResult.increment > 0) {
                                    ToastUtils.showFormattedToast(DailyTaskActivity.this, R.string.daily_task_draw_success, rewardResult.increment);
                                }
                            }
                        } else {
                            ToastUtils.showToastRes(DailyTaskActivity.this, R.string.daily_task_draw_failed_rejected);
                        }
                    }
                } else {
                    ToastUtils.showFormattedToast(DailyTaskActivity.this, R.string.daily_task_draw_failed_withcode, errno);
                }
            }
        }

        @Override
        public void onCancelled(ApiResult<DrawRewardTask.RewardResult> result) {
            //ignore
        }
    }
}
