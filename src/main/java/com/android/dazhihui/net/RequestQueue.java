/*
 * Runs one background thread that takes queued NetRequest2 objects in arrival order and passes
 * each to the subclass's execute. A request that needs a response and is not flagged by
 * isDuplicate stays in a pending list until it is removed or expires. hasCapacity stops new work
 * while five requests are pending. addRequest restarts a dead worker and notifies it, and
 * removeRequest and removePending free capacity and wake the worker.
 */
package com.android.dazhihui.net;

import android.os.Process;

import com.android.dazhihui.net.request.NetRequest2;

import java.util.Vector;

public abstract class RequestQueue implements Runnable {
    /**
     * Waiting requests: new ones are appended at the end and the worker takes them from index 0.
     */
    private Vector<NetRequest2> queue;
    /**
     * Executed requests still awaiting completion; its size alone decides hasCapacity.
     */
    private Vector<NetRequest2> pending;
    private Thread worker = null;
    private boolean running = true;

    /**
     * The worker starts before any subclass constructor body runs, and with the queue empty it
     * waits until addRequest notifies it.
     */
    public RequestQueue() {
        this.queue = new Vector<NetRequest2>(255);
        this.pending = new Vector<NetRequest2>(255);
        (this.worker = new Thread(this)).start();
    }

    /**
     * A dead worker means both lists are cleared before the restart, so earlier queued and pending
     * requests are dropped; a null argument only performs this restart.
     */
    public synchronized void addRequest(NetRequest2 netRequest2) {
        if (!isWorkerAlive()) {
            this.queue.clear();
            this.pending.clear();
            this.running = true;
            notifyAll();
            (this.worker = new Thread(this)).start();
        }
        if (netRequest2 != null) {
            this.queue.add(netRequest2);
            notifyAll();
        }
    }

    public synchronized void removeRequest(NetRequest2 netRequest2) {
        if (this.queue.contains(netRequest2)) {
            this.queue.remove(netRequest2);
        }
        if (this.pending.contains(netRequest2)) {
            this.pending.remove(netRequest2);
        }
        wakeUp();
    }

    public synchronized void removePending(NetRequest2 netRequest2) {
        if (this.pending.contains(netRequest2)) {
            this.pending.remove(netRequest2);
        }
        wakeUp();
    }

    public synchronized void clearPending() {
        this.pending.clear();
    }

    public synchronized void clearAll() {
        this.queue.clear();
        this.pending.clear();
    }

    // at most five requests may await completion at once
    protected boolean hasCapacity() {
        return this.pending.size() < 5;
    }

    public void processQueue() {
        while (this.running) {
            NetRequest2 request = null;
            try {
                synchronized (this) {
                    // Waits only on an empty queue; an interrupt is printed and the loop carries
                    // on.
                    if ((this.queue.size() <= 0)) {
                        this.wait();
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if ((hasCapacity() && (this.queue.size() > 0))) {
                synchronized (this) {
                    if (this.queue.size() > 0) {
                        request = this.queue.remove(0);
                        if (request != null) {
                            // Requests that need no response, or that isDuplicate flags, are still
                            // executed but never count toward the limit of five.
                            if (request.needsResponse() && !isDuplicate(request)) {
                                this.pending.add(request);
                            }
                        }
                    }
                }
                if (request != null) {
                    try {
                        // Runs outside the lock so other threads can add or remove meanwhile; a
                        // thrown exception drops the request from both lists.
                        this.execute(request);
                    } catch (Exception e) {
                        e.printStackTrace();
                        this.removeRequest(request);
                    }
                }
            } else {
                // drop the oldest pending request once its timeout has passed
                synchronized (this) {
                    if (this.pending.size() > 0) {
                        NetRequest2 request2 = this.pending.get(0);
                        // With a start time of 10000 and a timeout of 3000, the entry is removed
                        // once the clock passes 13000; each pass checks only index 0.
                        if (request2 != null && System.currentTimeMillis() > request2.getStartTime() + request2.getTimeout()) {
                            this.pending.remove(request2);
                        }
                    }
                }
            }
        }
    }

    public void wakeUp() {
        synchronized (this) {
            this.notifyAll();
        }
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        Thread.currentThread().setName("RequestHandler");
        this.worker = Thread.currentThread();
        this.processQueue();
    }

    private boolean isWorkerAlive() {
        return (this.worker != null) && (this.worker.isAlive());
    }

    protected abstract void execute(NetRequest2 request);

    protected abstract boolean isDuplicate(NetRequest2 request);
}
