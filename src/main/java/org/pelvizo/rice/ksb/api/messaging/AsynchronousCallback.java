package org.pelvizo.rice.ksb.api.messaging;

/**
 * Callback of an asynchronous service call. BAMTargetEntry holds one in a transient field and
 * calls none of its members.
 */
public interface AsynchronousCallback {
}
