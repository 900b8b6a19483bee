/*
 * Plain mutable holder for a rank, a label and a note. Rank and label have both getters and
 * setters, while note can only be set.
 */
package com.peltemex.travel.model;

public class ValueHolder {
    private int rank;
    private String label;
    private String note;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
