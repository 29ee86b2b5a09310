/*
 * Two queue orderings: first-in-first-out and last-in-first-out.
 */
package com.yj.mcsdk.image.type;

public enum QueueOrder {
    FIFO, LIFO
}
