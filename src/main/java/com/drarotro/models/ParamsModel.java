/*
 * Holds a single float vote weight, which defaults to zero.
 */
package com.drarotro.models;

public class ParamsModel {
    private float voteWeight;

    public float getVoteWeight() {
        return voteWeight;
    }

    public void setVoteWeight(float voteWeight) {
        this.voteWeight = voteWeight;
    }

}
