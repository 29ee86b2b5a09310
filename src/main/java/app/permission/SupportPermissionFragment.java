/*
 * Hosts androidx permission requests for one activity. Requests wait in pendingRequests and run
 * one at a time, and only while the fragment is attached. System results are routed by request
 * code through requests to the matching request object, which calls finishCurrent when it is done
 * so the next queued request starts.
 */
package app.permission;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class SupportPermissionFragment extends Fragment
{
	public int requestCodeCounter = 1;
	public ArrayMap<Integer, SupportPermissionRequest> requests = new ArrayMap<>();
	public ConcurrentLinkedQueue<SupportPermissionRequest> pendingRequests = new ConcurrentLinkedQueue<>();
	public boolean attached = false;

	/**
	 * Dispatches only the queue head, and only when that head is not already requesting, so
	 * repeated calls while a request is in flight do nothing.
	 */
	public final synchronized void processQueue()
	{
		if(!attached)
			return;
		if(pendingRequests.isEmpty())
			return;
		SupportPermissionRequest request = pendingRequests.peek();
		while(request == null && !pendingRequests.isEmpty()){
			pendingRequests.poll();
			request = pendingRequests.peek();
		}
		if(request == null)
			return;
		if(request.requesting)
			return;
		request.dispatchRequest();
	}

	/**
	 * Removes the head, relying on the finishing request being the one at the front of the queue.
	 */
	public void finishCurrent(){
		pendingRequests.poll();
		processQueue();
	}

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

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps the requests map and the queue across configuration
		// changes.
		setRetainInstance(true);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		final SupportPermissionRequest request = this.requests.get(requestCode);
		if(request == null)
			return;
		request.onPermissionsResult(permissions, grantResults);
	}
}
