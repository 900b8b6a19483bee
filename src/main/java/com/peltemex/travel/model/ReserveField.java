package com.peltemex.travel.model;

import java.io.Serializable;

/**
 * Paging state held in public fields: the page number, the page size, the start offset, the total
 * item count, the total page count, next and previous page flags, and an int type. Every field
 * starts at 0 or false.
 */
public class ReserveField implements Serializable {

    public boolean hasNextPage;
    public boolean hasPreviousPage;
    public int page;
    public int pageSize;
    public int start;
    public int total;
    public int totalPages;
    public int type;

}
