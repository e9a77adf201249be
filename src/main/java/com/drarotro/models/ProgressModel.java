/*
 * Tracks a task's progress for display: a kind (SIMPLE, PROGRESS or IMGS), the what and details
 * texts, a current value, and a set of image counters. The image counters, totalDone and
 * imgsFilled are read and written only through synchronized methods on this object, so several
 * threads can update them without losing increments. The type, what, details and current fields
 * have no such guard.
 */
package com.drarotro.models;

public class ProgressModel {
    private Type type;
    /**
     * Both texts start as empty strings rather than null, so they can be shown before any setter
     * runs.
     */
    private String what="";
    private String details="";
    /**
     * Defaults to 0. Unlike the counters below, it is read and written without a lock.
     */
    private int current;

    private int imgsTotal;
    private int imgsCompleted;
    private int imgsCancelled;
    private int imgsFailed;
    private int totalDone;
    private boolean imgsFilled;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getWhat() {
        return what;
    }

    public void setWhat(String what) {
        this.what = what;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }



    /**
     * Every synchronized accessor locks this instance. A read therefore sees the latest value
     * written by another thread through these methods.
     */
    public synchronized int getImgsTotal() {
        return imgsTotal;
    }

    public synchronized void setImgsTotal(int imgsTotal) {
        this.imgsTotal = imgsTotal;
    }

    /**
     * The ++ operator reads, adds and writes back. Holding the lock makes two concurrent calls
     * raise the count by exactly 2.
     */
    public synchronized void incImgsTotal() {
        imgsTotal++;
    }

    public synchronized int getImgsCompleted() {
        return imgsCompleted;
    }

    public synchronized void setImgsCompleted(int imgsCompleted) {
        this.imgsCompleted = imgsCompleted;
    }

    public synchronized void incImgsCompleted() {
        imgsCompleted++;
    }

    public synchronized int getImgsCancelled() {
        return imgsCancelled;
    }

    public synchronized void setImgsCancelled(int imgsCancelled) {
        this.imgsCancelled = imgsCancelled;
    }

    public synchronized void incImgsCancelled() {
        imgsCancelled++;
    }

    public synchronized int getImgsFailed() {
        return imgsFailed;
    }

    public synchronized void setImgsFailed(int imgsFailed) {
        this.imgsFailed = imgsFailed;
    }

    /**
     * Increments imgsFailed under the same lock as the other counters.
     */
    public synchronized void incImgssFailed() {
        imgsFailed++;
    }

    public synchronized int getTotalDone() {
        return totalDone;
    }

    public synchronized void setTotalDone(int totalDone) {
        this.totalDone = totalDone;
    }

    /**
     * A counter kept separate from the others. No other increment method changes it, so a caller
     * must call this one as well.
     */
    public synchronized void incTotalDone() {
        totalDone++;
    }

    public synchronized boolean isImgsFilled() {
        return imgsFilled;
    }

    public synchronized void setImgsFilled(boolean imgsFilled) {
        this.imgsFilled = imgsFilled;
    }

    public enum Type {
        SIMPLE,
        PROGRESS,
        IMGS
    }
}
