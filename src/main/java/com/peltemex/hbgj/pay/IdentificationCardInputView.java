/*
 * Configures InputView for an identification number: single line, non-numeric characters allowed,
 * a 999 length limit, and start and end hide indexes of 7 and 14.
 */
package com.peltemex.hbgj.pay;

import android.content.Context;
import android.util.AttributeSet;

public class IdentificationCardInputView extends InputView
{
    public IdentificationCardInputView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setSingleLine(true);
    }
    
    @Override
    public int getEndHideIndex()
    {
        return 14;
    }
    
    @Override
    public int getMaxLenth()
    {
        return 999;
    }
    
    @Override
    public boolean isNumericOnly()
    {
        return false;
    }
    
    @Override
    public int getStartHideIndex()
    {
        return 7;
    }
}
