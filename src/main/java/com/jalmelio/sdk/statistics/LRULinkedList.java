/*
 * A bounded recency list: put moves an item to the front and drops the oldest past capacity; e.g.
 * with capacity 2, putting a, b, c leaves c, b, and a is gone.
 */
package com.jalmelio.sdk.statistics;

import java.util.LinkedList;

/**
 * 定长的最近使用列表：put 把元素放到表头，超出容量时丢弃表尾
 */
public class LRULinkedList<T> {
    private final LinkedList<T> mList = new LinkedList<>();
    private final int mCapacity;

    public LRULinkedList(int capacity) {
        mCapacity = capacity;
    }

    public synchronized void put(T item) {
        mList.remove(item);
        mList.addFirst(item);
        if (mList.size() > mCapacity) {
            mList.removeLast();
        }
    }

    public synchronized boolean contains(T item) {
        return mList.contains(item);
    }
}
