/*
 * Runs queued FragmentPermissionRequest objects one at a time from a retained fragment.
 * processQueue starts the head of requestQueue only while the fragment is attached and only if
 * that request is not already requesting. onAttach restarts the queue, and dequeueAndProcess
 * removes the finished head and starts the next. Permission results are routed by request code
 * through pendingRequests to the matching request's onPermissionsResult.
 */
package com.yj.mcsdk.permission;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import app.permission.FragmentPermissionRequest;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public final class PermissionFragment extends Fragment {

    // 权限请求计数器
    public AtomicInteger requestCounter = new AtomicInteger();

    public ArrayMap<Integer, FragmentPermissionRequest> pendingRequests = new ArrayMap<>();

    public ConcurrentLinkedQueue<FragmentPermissionRequest> requestQueue = new ConcurrentLinkedQueue<>();

    public boolean attached = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
        processQueue();
    }

    @Override
    public void onDetach() {
        attached = false;
        super.onDetach();
    }

    /**
     * Synchronized so concurrent callers check and start the head request one at a time. Calls
     * made while detached do nothing, and the queue waits for the next onAttach.
     */
    public final synchronized void processQueue() {

        if (!attached) {
            return;
        }

        if (requestQueue.isEmpty()) {
            return;
        }

        FragmentPermissionRequest request = requestQueue.peek();

        // 过滤无效的 request
        while (request == null) {
            if (requestQueue.isEmpty()) {
                break;
            }
            requestQueue.poll();
            request = requestQueue.peek();
        }

        if (request == null) {
            return;
        }

        if (request.requesting) {
            // already in progress, wait for its result
            return;
        }
        request.dispatchRequest();
    }

    /**
     * Must follow completion of the head request: processQueue never removes it, so the queue
     * stalls until this is called.
     */
    public void dequeueAndProcess() {
        requestQueue.poll();
        processQueue();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance survives activity recreation, so the queue and pendingRequests are
        // kept across a configuration change.
        setRetainInstance(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults);
        // Results whose code has no pending request are ignored.
        FragmentPermissionRequest request = pendingRequests.get(requestCode);
        if (request == null) {
            return;
        }
        request.onPermissionsResult(permissions, grantResults);
    }
}
