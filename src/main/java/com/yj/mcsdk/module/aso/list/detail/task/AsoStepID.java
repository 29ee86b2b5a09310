package com.yj.mcsdk.module.aso.list.detail.task;

import app.sign.task.flow.TaskStateCodes;

/**
 * The status ids of the ASO detail's steps (the keys of its message table): the SDK's one table,
 * TaskStateCodes, under the name the ASO code uses.
 */
public class AsoStepID extends TaskStateCodes {
}
