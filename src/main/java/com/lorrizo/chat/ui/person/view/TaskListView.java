/*
 * Callbacks for a task list: the list response, a task result given as task id plus message, and
 * tip text.
 */
package com.lorrizo.chat.ui.person.view;

import com.lorrizo.chat.common.base.BaseView;
import com.lorrizo.chat.data.response.TaskListResponse;

public interface TaskListView extends BaseView {
    //返回任务列表
    void showTaskList(TaskListResponse list);
    //完成任务
    void showTaskResult(String id,String msg);

    void showTaskTip(String error);
}
