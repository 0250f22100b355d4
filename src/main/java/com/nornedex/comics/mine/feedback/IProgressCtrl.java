package com.nornedex.comics.mine.feedback;

/**
 * Lets a long file walk in PathOperFunc ask whether it should stop.
 */
public interface IProgressCtrl {
    boolean isStop();
}
