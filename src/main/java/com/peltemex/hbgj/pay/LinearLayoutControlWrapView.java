/*
 * Gives LinearLayout subclasses a LayoutInflater built from the constructor's context, through an
 * overridable initInflater hook.
 */
package com.peltemex.hbgj.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * Base LinearLayout that keeps a LayoutInflater for its subclasses. Subclasses typically inflate their layout
 * resource into this view in onFinishInflate() and then bind their controls.
 */
public abstract class LinearLayoutControlWrapView extends LinearLayout
{
    
    protected LayoutInflater inflater;
    
    private Context context;
    
    public LinearLayoutControlWrapView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initInflater();
    }
    
    public LinearLayoutControlWrapView(Context context)
    {
        super(context);
        this.context = context;
        initInflater();
    }
    
    /**
     * Called from both constructors, so a subclass override runs before that subclass's own field
     * initializers; any field it assigns must have no initializer, or it will be overwritten.
     */
    protected void initInflater()
    {
        inflater = LayoutInflater.from(context);
    }
}
