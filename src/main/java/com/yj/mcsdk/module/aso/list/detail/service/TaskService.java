/*
 * An Android Service that, on construction, inflates a floating-window layout against the tracked
 * Application and keeps its root and its text view in public fields. Binding returns the single
 * TaskBinder made in the constructor, so every client of one service instance gets the same binder
 * object. TaskBinder overrides the Binder methods, but each override only calls the superclass, so
 * transactions behave exactly as on a plain Binder.
 */
package com.yj.mcsdk.module.aso.list.detail.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yj.mcsdk.R;
import com.yj.mcsdk.manager.ActivityTracker;

import app.overlay.FloatingWindow;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * 加载浮窗布局的服务，绑定时返回沿用父类实现的 Binder
 */
public class TaskService   extends Service {

    public View floatingView;
    public TextView floatingTextView;
    public Binder binder;

    /**
     * The work happens in the constructor rather than in onCreate, so ActivityTracker.application
     * must already be set when the system instantiates this service.
     */
    public TaskService() {
        super();
        new FloatingWindow(0,0, Gravity.START|Gravity.TOP);
        LayoutInflater inflater= LayoutInflater.from(ActivityTracker.application);
        // Inflated with a null parent and attachToRoot false, so the view gets no layout params
        // from a parent and is not attached anywhere yet.
        floatingView=inflater.inflate(R.layout.mc_layout_flaoting_window,null,false);
        floatingTextView=floatingView.findViewById(R.id.tv);
        binder  =   new TaskBinder();
    }



    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns the same binder on every bind; it is non-null once the constructor has run.
        return binder;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Defers to Service, which returns its default restart mode.
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Because every method delegates unchanged to Binder, the service adds no transaction codes or
     * interface descriptor of its own.
     */
    public class TaskBinder extends Binder {
        @Override
        public void attachInterface(@Nullable IInterface owner, @NonNull String descriptor) {
            super.attachInterface(owner, descriptor);
        }

        @Override
        public void dump(@NonNull FileDescriptor fd, @Nullable String[] args) {
            super.dump(fd, args);
        }

        @Override
        public void dump(@NonNull FileDescriptor fd, @Nullable PrintWriter fout, @Nullable String[] args) {
            super.dump(fd, fout, args);
        }

        @Override
        public void dumpAsync(@NonNull FileDescriptor fd, @Nullable String[] args) {
            super.dumpAsync(fd, args);
        }

        @Nullable
        @Override
        public String getInterfaceDescriptor() {
            return super.getInterfaceDescriptor();
        }

        @Override
        public boolean isBinderAlive() {
            return super.isBinderAlive();
        }

        @Override
        public void linkToDeath(@NonNull DeathRecipient recipient, int flags) {
            super.linkToDeath(recipient, flags);
        }

        @Override
        public boolean onTransact(int code, @NonNull Parcel data, @Nullable Parcel reply, int flags) throws RemoteException {
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public boolean pingBinder() {
            return super.pingBinder();
        }

        @Nullable
        @Override
        public IInterface queryLocalInterface(@NonNull String descriptor) {
            return super.queryLocalInterface(descriptor);
        }

        @Override
        public boolean unlinkToDeath(@NonNull DeathRecipient recipient, int flags) {
            return super.unlinkToDeath(recipient, flags);
        }
    }
}
