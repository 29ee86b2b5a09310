package com.yj.mcsdk.task;

/**
 * What a step reports while it runs: a message, the status id of the screen's message table
 * (TaskStateCodes), and its kind.
 */
public final class StepStatus {
    public enum Status {
        NORMAL, INFO, PROGRESS, WARNING, ERROR
    }

    private final String name;
    private final int id;
    private final Status status;

    private StepStatus(String name, int id, Status status) {
        this.name = name;
        this.id = id;
        this.status = status;
    }

    public static StepStatus create(String name, int id) {
        return new StepStatus(name, id, Status.NORMAL);
    }

    public static StepStatus normal(String name, int id) {
        return new StepStatus(name, id, Status.NORMAL);
    }

    public static StepStatus info(String name, int id) {
        return new StepStatus(name, id, Status.INFO);
    }

    public static StepStatus progress(String name, int id) {
        return new StepStatus(name, id, Status.PROGRESS);
    }

    public static StepStatus warning(String name, int id) {
        return new StepStatus(name, id, Status.WARNING);
    }

    public static StepStatus error(String name, int id) {
        return new StepStatus(name, id, Status.ERROR);
    }

    public static StepStatus failed(String name, int id) {
        return error(name, id);
    }

    public static StepStatus createError(String name, int id) {
        return error(name, id);
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public Status getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "StepStatus{" + status + ", " + id + ", " + name + "}";
    }
}
