/*
 * Callback that receives a selected index as an int.
 */
package com.fenneLin.activityComm;

public interface IndexCallback 
{
    public abstract void onIndexSelected(int i);
}
