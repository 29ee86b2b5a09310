package com.yj.mcsdk.module.cpa.list.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.yj.mcsdk.R;

import app.cpa.task.PatternBinder;
import app.cpa.task.SecondPatternBinder;
import app.cpa.task.ThirdPatternBinder;
import app.util2.EventBus;

/**
 * One identity input of a CPA task (IdentityType 1 phone, 2 ID card, 3 other; IdentityValue is
 * the pattern a phone or ID card must match). When the submit step asks for the identities
 * (CPA_SUBMIT_PhONE / _IDENTITIES / _OTHER), the type's binder puts its watcher on the input; the
 * watcher keeps the state (0 unchecked, 1 empty, 2 wrong or, for "other", filled, 3 valid) and the
 * last valid value in the statics the submit steps read.
 */
public class IdentityItemView extends LinearLayout {
    public static volatile int phoneState;
    public static volatile int identityState;
    public static volatile int otherState;
    public static volatile String phoneText = "";
    public static volatile String identityText = "";
    public static volatile String otherText = "";

    public String firstPattern = "";
    public String secondPattern = "";

    public IdentityItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.mc_cpa_identity_item, this);
    }

    /** A new input starts empty and unchecked. */
    public void setIdentity(int identityType, String identityValue) {
        EditText input = findViewById(R.id.et_step);
        EventBus bus = EventBus.BusHolder.DEFAULT_BUS;
        if (identityType == 1) {
            firstPattern = identityValue;
            phoneState = 0;
            phoneText = "";
            bus.subscribe("CPA_SUBMIT_PhONE", String.class, new PatternBinder(this, input)).bindTo(getContext());
        } else if (identityType == 2) {
            secondPattern = identityValue;
            identityState = 0;
            identityText = "";
            bus.subscribe("CPA_SUBMIT_IDENTITIES", String.class, new SecondPatternBinder(this, input)).bindTo(getContext());
        } else if (identityType == 3) {
            otherState = 0;
            otherText = "";
            bus.subscribe("CPA_SUBMIT_OTHER", String.class, new ThirdPatternBinder(this, input)).bindTo(getContext());
        }
    }

    public void setHint(String hint) {
        ((EditText) findViewById(R.id.et_step)).setHint(hint);
    }

    public void setLineTopVisibility(int visibility) {
        findViewById(R.id.line_top).setVisibility(visibility);
    }

    public void setLineBottomVisibility(int visibility) {
        findViewById(R.id.line_bottom).setVisibility(visibility);
    }
}
