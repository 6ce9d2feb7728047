/*
 * Plain holder pairing an operator string with the value it applies, as stored in Action.
 */
package com.fenneLin.baidupcs;

public class ActionValue
{
  public String action;
  public Object value;
  
  public ActionValue() {}
  
  public ActionValue(String action, Object value)
  {
    this.action = action;
    this.value = value;
  }
}
