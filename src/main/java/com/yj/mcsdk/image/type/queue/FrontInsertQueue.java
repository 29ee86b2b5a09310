/*
 * Queue whose offer and remove both act on the head, so the newest offered element is removed
 * first.
 */
package com.yj.mcsdk.image.type.queue;

public class FrontInsertQueue<T> extends BaseDeque<T> {

    public static final long serialVersionUID = -4114786347960826192L;

    @Override
    public boolean offer(T t) {
        return super.offerFirst(t);
    }

    @Override
    public T remove() {
        return super.removeFirst();
    }
}
