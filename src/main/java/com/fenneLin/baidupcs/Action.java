/*
 * Collects named update actions in a map keyed by name. Each action pairs an operator string, such
 * as the assign, subtract or add constants, with a value.
 */
package com.fenneLin.baidupcs;

import java.util.HashMap;
import java.util.Map;

public class Action extends PCSSerialized
{
  public static String ACTION_ASSIGN = "=";
  public static String ACTION_DECRESE = "-=";
  public static String ACTION_INCRESE = "+=";
  private Map<String, ActionValue> mActions = new HashMap<String, ActionValue>();
  
  /**
   * Adding the same name again replaces the earlier action.
   */
  public void addAction(String name, ActionValue value)
  {
    this.mActions.put(name, value);
  }
  
  /**
   * Returns the live map itself, so changes made by callers show up here.
   */
  public Map<String, ActionValue> getmActions()
  {
    return this.mActions;
  }
}
