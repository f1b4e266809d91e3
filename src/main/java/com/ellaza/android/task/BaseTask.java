/*
 * Base of a tree of launch tasks. schedule or call runs runTask, which marks the task RUNNABLE and
 * calls doWork; doWork must lead to finish, now or later. finish marks the task FINISHED once and
 * reports to the parent, or, for a task with no parent, asks TaskManager to run the next task.
 * With sequential true, runSubTasks starts all children at once through TaskManager. Otherwise it
 * starts them one after another, each when the previous one finishes.
 */
package com.ellaza.android.task;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public abstract class BaseTask implements Callable {

    private BaseTask parentTask;

    private List<TaskManager.SkipTag> skipTags = new ArrayList<>();

    private List<BaseTask> subTasks = new ArrayList<BaseTask>();

    /**
     * Only grows, so runNextSubTask starts each subtask at most once.
     */
    private int nextSubTaskIndex = 0;

    private boolean sequential = false;

    private TaskManager.TaskStatus status = TaskManager.TaskStatus.UNSTART;

    public TaskManager.TaskStatus getStatus() {
        return status;
    }

    public BaseTask getParent() {
        return parentTask;
    }

    private void setParentTask(BaseTask parentTask) {
        this.parentTask = parentTask;
    }

    public BaseTask addSkipTags(TaskManager.SkipTag... tags) {
        skipTags.addAll(Arrays.asList(tags));
        return this;
    }

    protected boolean hasSkipTag(TaskManager.SkipTag tag) {
        return skipTags.contains(tag);
    }

    /**
     * Follows parent links up to the task with no parent. For A → B → C, C returns A, and a task
     * with no parent returns itself.
     */
    public BaseTask getRootTask() {
        return parentTask != null
                ? parentTask.getRootTask() == null
                ? parentTask
                : parentTask.getRootTask()
                : this;
    }

    public BaseTask addSubTask(BaseTask subTask) {
        // This parent link is what lets the subtask's finish report back to this task.
        subTask.setParentTask(this);
        subTasks.add(subTask);
        return BaseTask.this;
    }

    public List<BaseTask> getSubTasks() {
        return subTasks;
    }

    public boolean isSequential() {
        return sequential;
    }

    public void setSequential(boolean sequential) {
        this.sequential = sequential;
    }

    /**
     * 任务执行完成
     */
    public final synchronized void finish() {
        // The guard makes repeated finish calls no-ops, so the parent or TaskManager is notified
        // only once.
        if (TaskManager.TaskStatus.FINISHED != status) {
            status = TaskManager.TaskStatus.FINISHED;
            if (parentTask != null) {
                parentTask.onSubTaskFinished(this);
            } else {
                if (Log.isLoggable(LogTag.LAUNCH, Log.VERBOSE)) {
                    Log.d(LogTag.LAUNCH, " -->> 通知下一个任务节点");
                }
                TaskManager.getInstance().runNextTask();
            }
        }
    }

    protected synchronized void onSubTaskFinished(BaseTask task) {
        // With sequential true, the first subtask to finish finishes this task. Otherwise the next
        // subtask starts, and this task finishes only when none is left.
        if (sequential) {
            // 加载无序
            finish();
        } else {
            // 加载有序
            if (!runNextSubTask()) {
                finish();
            }
        }
    }

    public void runSubTasks() {
        // With no subtasks, nothing runs and this task is not finished here.
        if (subTasks.size() < 1) {
            return;
        }

        if (sequential) {
            // 顺序执行 ，不需等待
            for (BaseTask task : subTasks) {
                if (TaskManager.TaskStatus.UNSTART == task.getStatus()) {
                    TaskManager.getInstance().submitTask(task);
                }
            }
        } else {
            // 按顺序执行 ，等待前一个完成
            runNextSubTask();
        }

    }

    private boolean runNextSubTask() {
        boolean hasNext = false;
        // Example with three subtasks: indexes 0, 1 and 2 start in turn. At index 3, 2 >= 3 is
        // false, so false is returned and onSubTaskFinished finishes this task.
        if (!sequential && subTasks.size() - 1 >= nextSubTaskIndex) {
            BaseTask nextSubTask = subTasks.get(nextSubTaskIndex++);
            nextSubTask.schedule();
            hasNext = true;
        }

        return hasNext;
    }

    public final void schedule() {
        // Off the UI thread the run is posted to GlobalUtil's Handler; on the UI thread it runs
        // inline.
        if (GlobalUtil.isNotUIThread()) {
            GlobalUtil.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    runTask();
                }
            });
        } else {
            runTask();
        }
    }

    @Override
    public Object call() throws Exception {
        runTask();
        return null;
    }

    protected void runTask() {
        if (Log.isLoggable(LogTag.TASK, Log.VERBOSE)) {
            Log.d(LogTag.TASK, "当前执行的任务名称:"
                    + getClass().getSimpleName()
                    + "   当前线程名称："
                    + Thread.currentThread()
            );
        }


        status = TaskManager.TaskStatus.RUNNABLE;
        doWork();
    }

    public abstract void doWork();

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
