/*
 * Base for work handed to ComicsTasksManager; subclasses override only the hooks they need.
 */
package com.nornedex.comics.threadpool;

public class BaseTask {
    // 如果需要在后台执行操作
    public void run() {

    }

    //如果需要在后台执行操作，并且需要返回一个值
    public Object runReturn() {
        return null;
    }

    //对后台返回值进行的相应操作
    public void run(Object result) {

    }
}
