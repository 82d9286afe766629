/*
 * Stand-in for Huawei HMS tasks (no registry serves HMS here): a task that is already settled when handed out.
 */
package com.huawei.hmf.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
