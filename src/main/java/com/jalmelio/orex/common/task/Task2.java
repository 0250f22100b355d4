package com.jalmelio.orex.common.task;

import com.jalmelio.orex.core.AdError;
import com.jalmelio.orex.core.ContextInitializer;
import com.jalmelio.orex.core.EventHandler;
import com.jalmelio.orex.open.GoldNativelv2;

import java.util.List;

/**
 * One ad loading task: load a placement, then the task calls its AdLoaderConfig back; the caller
 * completes it and reads the results or the error.
 */
public interface Task2 {

    interface AdLoaderConfig {
        void taskCallback(Task2 task);
    }

    void load(Object data);

    /**
     * Ends the current round: a result arriving later does not call back again.
     */
    void complete();

    List<ContextInitializer> getResults();

    List<GoldNativelv2> getNatives();

    AdError getError();

    void setEventHandler(EventHandler handler);

    void destroy();
}
